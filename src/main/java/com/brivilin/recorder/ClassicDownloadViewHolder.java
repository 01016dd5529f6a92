/*
 * Binds one row of the classic promotion list: a rounded cover image, a title, an optional bonus,
 * a "new" badge and three click targets. bind sets up detail, share and download listeners. Each
 * listener reports statistics under a key built from the item's mode, bonus and show time.
 * bindPlaceholder clears the text and detaches the listeners for rows whose data has not loaded
 * yet. The list reuses holders, so each bind resets the badge, bonus and download visibility from
 * the current item.
 */
package com.brivilin.recorder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivilin.recorder.module.receivead.timeshow.ui.TimeShowActivity;
import com.screenrecorder.screencapture.videoeditor.R;

public class ClassicDownloadViewHolder extends PromotionViewHolder {
    /**
     * Taken from the row view; the share click casts it to Activity, so the row must be inflated
     * under an Activity context.
     */
    Context context;
    private View container;
    private ImageView picView;
    private ImageView newBadge;
    private TextView titleView;
    private ImageView iconView;
    private TextView bonusView;
    private TextView shareView;
    private TextView downloadView;
    private View moreView;

    public ClassicDownloadViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        container = itemView.findViewById(R.id.promotion_classic_download_container);
        picView = itemView.findViewById(R.id.promotion_classic_download_pic);
        newBadge = itemView.findViewById(R.id.promotion_classic_download_new);
        titleView = itemView.findViewById(R.id.promotion_classic_download_title);
        iconView = itemView.findViewById(R.id.promotion_classic_download_icon);
        bonusView = itemView.findViewById(R.id.promotion_classic_download_bouns);
        shareView = itemView.findViewById(R.id.promotion_classic_download_share);
        downloadView = itemView.findViewById(R.id.promotion_classic_download_download);
        moreView = itemView.findViewById(R.id.promotion_classic_download_more);
    }

    @Override
    public void bind(final PromotionItem item) {
        Glide.with(context)
                .load(item.imageUrl)
                .transform(new RoundedCornersTransform(context, 5))
                .centerCrop()
                .placeholder(R.drawable.screenrec_promotion_pic_placeholde)
                .error(R.drawable.screenrec_promotion_pic_placeholde)
                .into(picView);

        // Computed once per bind and captured by all three click listeners, so every event from
        // this row is reported under the same key.
        final String statKey = PromotionStatistics.buildKey(item.mode, item.bonus, item.showTime);

        // When details are disabled, no container listener is set here and the "more" indicator is
        // hidden.
        if (PromotionConfig.getInstance(context).isDetailEnabled()) {
            container.setOnClickListener(v -> {
                // Only items in "IMPRESSION" mode open the timed detail screen, but every mode
                // still reports the click and clears the badge below.
                if (TextUtils.equals(item.mode, "IMPRESSION")) {
                    TimeShowActivity.start(context, item.id, item.mode, item.title, item.packageName, item.bonus, item.showTime, item.content, statKey, item.adId);
                }

                PromotionStatistics.reportItemClick(statKey);
                newBadge.setVisibility(View.GONE);
                // Cleared on the item as well as on the view, so the badge stays hidden when this
                // row is bound again.
                item.isNew = false;
            });
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
        titleView.setText(item.title);
        // INVISIBLE rather than GONE keeps the icon and bonus space reserved when an item has no
        // bonus.
        if (!TextUtils.isEmpty(item.bonus)) {
            iconView.setVisibility(View.VISIBLE);
            bonusView.setVisibility(View.VISIBLE);
            bonusView.setText(EmailValidator.format(context, item.bonus, 12, 11));
        } else {
            iconView.setVisibility(View.INVISIBLE);
            bonusView.setVisibility(View.INVISIBLE);
        }
        shareView.setOnClickListener(view -> {
            // Ignores taps that ClickGuard reports as too close to the previous one, so a double
            // tap opens a single dialog.
            if (ClickGuard.isFastClick()) {
                return;
            }

            PromotionStatistics.reportShareClick(item.id, item.title, statKey);

            String shareContent = context.getResources().getString(R.string.screenrec_promotion_share_link, item.packageName);
            ShareTargetResolver.ShareListener resolverListener = new ShareTargetResolver.ShareListener() {
                @Override
                public void onShareClicked(String name, String className, String packageName) {
                    AppLog.d("PromotionClassicDownloa", "onShareClick: ");
                    // A target whose package name equals "share_item_copy_nam" also reports a copy
                    // event; the ad click is recorded for every chosen target.
                    if ("share_item_copy_nam".equals(packageName)) {
                        PromotionStatistics.reportShareCopy(item.id, item.title, statKey);
                    }
                    PromotionAdManager.getInstance().recordClick(item.adId);
                }

                @Override
                public String getShareText(String content, String packageName) {
                    // Returns the prepared share link unchanged for every target.
                    return content;
                }

                @Override
                public void onCancel() {
                }
            };

            ShareDialogHelper.showShareDialog((Activity) context, shareContent, resolverListener);
        });
        downloadView.setVisibility(View.VISIBLE);
        downloadView.setOnClickListener(view -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            // Records the ad click and the clipboard entry before leaving for the store, then
            // notifies the switch and reports the download.
            ToastUtil.show(R.string.screenrec_divided_into_jump_google_play);
            PromotionAdManager.getInstance().recordClick(item.adId);
            ClipboardHelper.record(item.adId, "classic");

            AppStoreHelper.openGooglePlay(context, item.packageName);
            PromotionSwitch.notifyDownload();
            PromotionStatistics.reportDownloadClick(item.id, item.title, statKey);
        });

        // Set on every bind because a recycled holder may still show the badge of its previous
        // item.
        if (item.isNew) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindPlaceholder() {
        Glide.with(context)
                .load(R.drawable.screenrec_promotion_pic_placeholde)
                .transform(new RoundedCornersTransform(context, 5))
                .centerCrop()
                .placeholder(R.drawable.screenrec_promotion_pic_placeholde)
                .error(R.drawable.screenrec_promotion_pic_placeholde)
                .into(picView);
        titleView.setText("");
        bonusView.setText("");
        // Detaching the listeners stops a recycled placeholder row from acting on the previous
        // item's data when tapped.
        container.setOnClickListener(null);
        shareView.setOnClickListener(null);
        downloadView.setOnClickListener(null);

        newBadge.setVisibility(View.GONE);
    }
}
