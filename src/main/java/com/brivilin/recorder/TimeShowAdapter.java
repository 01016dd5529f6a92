/*
 * Shows a list of promotion rows, each a ProductItem, with a different layout and behaviour per
 * row kind, for the screen that TimeShowActivity hosts. replaceItems fills the list, and
 * getItemViewType maps each item's type code to one of the TYPE_ constants. buildViewHolder turns
 * that constant into a holder, and onBindViewHolder hands the item to that holder's bindItem.
 * Holders read the shared activity, referrer and channelName fields when they bind or are clicked.
 * The download, link-copy and selection paths change item state or app-wide promotion state and
 * report each action through ReportLogger.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.module.receivead.timeshow.ui.TimeShowActivity;
import com.brivilin.screen.recorder.main.player.PlayerActivity;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeShowAdapter extends RecyclerView.Adapter {

    /**
     * View-type ids passed between getItemViewType and buildViewHolder; they are not the item type
     * codes. The values run from 0 to 10 with 4 left out, and only need to differ from one
     * another.
     */
    public static int TYPE_INTRO_OUTRO = 0;
    public static int TYPE_LOGO = 1;
    public static int TYPE_VIDEO_ON_VIDEO = 2;
    public static int TYPE_SHOWTIME = 3;
    public static int TYPE_PRODUCT_LINK = 5;
    public static int TYPE_PRODUCT_VIDEO = 6;
    public static int TYPE_DOWNLOAD = 7;
    public static int TYPE_CHANNEL = 8;
    public static int TYPE_BANNER = 9;
    public static int TYPE_TEXT = 10;

    /**
     * Adapter-owned backing list. replaceItems copies into it, so the caller's list is never held;
     * every position RecyclerView asks for indexes this list.
     */
    private List<ProductItem> items = new ArrayList<>();
    /**
     * Shown by every ChannelHolder row; it is kept here rather than in an item so one setter
     * updates all channel rows.
     */
    private String channelName;
    /**
     * Created on the first buildViewHolder call from that parent's context and reused for every
     * later row.
     */
    private LayoutInflater inflater;

    /**
     * Supplies the ad id, name, description and set type, strings, progress UI and the context for
     * dialogs. Many handlers check it for null before using it.
     */
    private TimeShowActivity activity;
    /**
     * Read inside click handlers and saveShareInfo, so a click uses whatever value is set when it
     * happens, not the value at bind time.
     */
    private String referrer;

    public TimeShowAdapter(TimeShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears first, then copies, so the adapter never shares the caller's list, then redraws every
     * row. Passing an empty list leaves the adapter empty; passing null throws from addAll after
     * the old items are already gone.
     */
    public void replaceItems(List<ProductItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * No redraw here, because the referrer is only read when a Showtime row is clicked or its
     * share info is saved.
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * With no items there are no rows to redraw, so the notification is skipped; rows bound later
     * still read the new name.
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
        if (items.isEmpty()) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy; changing it directly does not notify RecyclerView,
     * so callers must refresh the adapter themselves.
     */
    public List<ProductItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. The holder's
     * constructor then looks up its child views once, so binding only fills them.
     */
    public ItemViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Intro/outro, logo, video-on-video and banner rows share one layout; each holder looks up
        // its own extra group by id inside it.
        if (viewType == TYPE_INTRO_OUTRO) {
            View v = inflater.inflate(R.layout.screenrec_time_show_item, parent, false);
            return new IntroOutroHolder(v);
        } else if (viewType == TYPE_LOGO) {
            View v = inflater.inflate(R.layout.screenrec_time_show_item, parent, false);
            return new LogoHolder(v);
        } else if (viewType == TYPE_VIDEO_ON_VIDEO) {
            View v = inflater.inflate(R.layout.screenrec_time_show_item, parent, false);
            return new VideoOnVideoHolder(v);
        } else if (viewType == TYPE_SHOWTIME) {
            View v = inflater.inflate(R.layout.screenrec_time_show_live_pause_item, parent, false);
            return new ShowtimeHolder(v);
        } else if (viewType == TYPE_PRODUCT_LINK) {
            View v = inflater.inflate(R.layout.screenrec_time_show_product_link_item, parent, false);
            return new ProductLinkHolder(v);
        } else if (viewType == TYPE_PRODUCT_VIDEO) {
            View v = inflater.inflate(R.layout.screenrec_time_show_product_video_item, parent, false);
            return new ProductVideoHolder(v);
        } else if (viewType == TYPE_DOWNLOAD) {
            View v = inflater.inflate(R.layout.screenrec_time_show_download_item, parent, false);
            return new DownloadHolder(v);
        } else if (viewType == TYPE_CHANNEL) {
            View v = inflater.inflate(R.layout.screenrec_time_show_channel_item, parent, false);
            return new ChannelHolder(v);
        } else if (viewType == TYPE_BANNER) {
            View v = inflater.inflate(R.layout.screenrec_time_show_item, parent, false);
            return new BannerHolder(v);
        } else  if (viewType == TYPE_TEXT) {
            View v = inflater.inflate(R.layout.screenrec_time_show_tips_item, parent, false);
            return new TipsHolder(v);
        }
        // getItemViewType only ever returns one of the ten constants checked above, so rows
        // created by this adapter reach one of the branches.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        ProductItem item = items.get(position);
        if (item.type == 100) {
            return TYPE_INTRO_OUTRO;
        } else if (item.type == 102) {
            return TYPE_LOGO;
        } else if (item.type == 103) {
            return TYPE_VIDEO_ON_VIDEO;
        } else if (item.type == 104) {
            return TYPE_SHOWTIME;
        } else if (item.type == 2) {
            return TYPE_PRODUCT_LINK;
        } else if (item.type == 3) {
            return TYPE_PRODUCT_VIDEO;
        } else if (item.type == 4) {
            return TYPE_DOWNLOAD;
        } else if (item.type == 5) {
            return TYPE_CHANNEL;
        } else if (item.type == 101) {
            return TYPE_BANNER;
        } else if (item.type == 105) {
            return TYPE_TEXT;
        }

        // Any other code, such as 1 or 106, is drawn as an intro/outro row.
        return TYPE_INTRO_OUTRO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * The cast in onBindViewHolder holds because buildViewHolder only returns ItemViewHolder
     * subclasses.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        holder.bindItem(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Common base so the adapter can bind any row through a single bindItem(item, position) call.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindItem(ProductItem item, int position);

    }

    /**
     * Intro/outro row: the shared toggle row plus a collapsible example ad view whose background
     * image is loaded from imageUrl.
     */
    public class IntroOutroHolder extends CommonItemHolder {

        View adView;

        public IntroOutroHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_intro_outro_ad);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            super.bindItem(item, position);

            // Each bind starts with the example collapsed, so a recycled holder does not keep the
            // expanded state of the row it showed before.
            adView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            Glide.with(backgroundImage).load(item.imageUrl)
                    .placeholder(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .error(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .into(backgroundImage);

            // Attached only after super.bindItem has set the switch from the item, so that
            // restoring the checked state does not write back into the item.
            switchButton.setOnCheckedChangeListener((view, check) -> {
                item.enabled = check;
            });

            // Chooses the arrow to match the example's current visibility: the expand arrow when
            // hidden, the close arrow when shown.
            if (adView.getVisibility() == View.GONE) {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
            } else {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
            }

            // Each tap flips the example and its background together and swaps the arrow, so all
            // three always agree.
            exampleLayout.setOnClickListener(view -> {
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
                } else {
                    adView.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
                }
            });
        }
    }

    /**
     * Base for the switchable rows: it binds title, subtitle, switch state and benefit, and holds
     * the example views that subclasses expand and collapse.
     */
    public class CommonItemHolder extends ItemViewHolder {

        TextView titleText;
        TextView benefitText;
        TextView subtitleText;
        RecorderSwitchButton switchButton;
        ImageView backgroundImage;
        View exampleLayout;
        ImageView exampleArrow;

        public CommonItemHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_title);
            benefitText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_benefit);
            subtitleText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_subtitle);
            switchButton = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_switch);
            backgroundImage = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_background);
            exampleLayout = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_show_example_layout);
            exampleArrow = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_show_example_arrow);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            // A null item leaves the views showing what they held before.
            if (item == null) {
                return;
            }
            titleText.setText(item.title);
            subtitleText.setText(item.subtitle);
            // A recycled holder still has the previous item's listener; setChecked would fire it
            // and write this item's state into the old item, so the listener is removed first.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(item.enabled);
            // Benefit text is shown only for impression-charged items with a non-empty benefit. An
            // item with charge type "CLICK" and benefit "$1", for example, hides it.
            if ("IMPRESSION".equals(item.chargeType) && !TextUtils.isEmpty(item.benefit)) {
                benefitText.setText(item.benefit);
                benefitText.setVisibility(View.VISIBLE);
            } else {
                benefitText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Video-on-video row: the example group shows the item's image over a gradient background.
     */
    public class VideoOnVideoHolder extends CommonItemHolder {

        ImageView videoImage;
        View groupView;

        public VideoOnVideoHolder(View itemView) {
            super(itemView);

            groupView = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_videoonvideo_group);
            videoImage = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_videoonvideo);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            super.bindItem(item, position);

            groupView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            // The background here is a fixed gradient drawable, unlike the intro/outro row, which
            // loads it from the item's imageUrl.
            backgroundImage.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_receivead_gradient_background);
            Glide.with(videoImage).load(item.imageUrl)
                    .placeholder(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .error(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .into(videoImage);

            switchButton.setOnCheckedChangeListener((view, check) -> {
                item.enabled = check;
            });

            if (groupView.getVisibility() == View.GONE) {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
            } else {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
            }

            exampleLayout.setOnClickListener(view -> {
                if (groupView.getVisibility() == View.GONE) {
                    groupView.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
                } else {
                    groupView.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
                }
            });
        }
    }

    /**
     * Logo row: the example group shows the item's icon and logo name over the gradient
     * background.
     */
    public class LogoHolder extends CommonItemHolder {

        ImageView logoImage;
        TextView logoName;
        View logoGroup;

        public LogoHolder(View itemView) {
            super(itemView);

            logoGroup = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_logo_layout);
            logoImage = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_logo);
            logoName = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_logo_name);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            super.bindItem(item, position);

            logoGroup.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            logoName.setText(item.logoName);
            backgroundImage.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_receivead_gradient_background);
            // No placeholder or error drawable is set, so while loading, or if the load fails, the
            // logo image may keep whatever Glide or the view left there.
            Glide.with(logoImage).load(item.iconUrl).into(logoImage);

            switchButton.setOnCheckedChangeListener((view, check) -> {
                item.enabled = check;
            });

            if (logoGroup.getVisibility() == View.GONE) {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
            } else {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
            }

            exampleLayout.setOnClickListener(view -> {
                if (logoGroup.getVisibility() == View.GONE) {
                    logoGroup.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
                } else {
                    logoGroup.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
                }
            });
        }
    }

    /**
     * Banner row: the example group shows the item's image as a bottom banner over the gradient
     * background.
     */
    public class BannerHolder extends CommonItemHolder {
        View bannerGroup;
        ImageView bannerImage;

        public BannerHolder(View itemView) {
            super(itemView);

            bannerGroup = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_bottom_banner_group);
            bannerImage = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_bottom_banner);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            super.bindItem(item, position);

            bannerGroup.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            backgroundImage.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_receivead_gradient_background);
            Glide.with(bannerImage).load(item.imageUrl)
                    .placeholder(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .error(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .into(bannerImage);

            switchButton.setOnCheckedChangeListener((view, check) -> {
                item.enabled = check;
            });

            if (bannerGroup.getVisibility() == View.GONE) {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
            } else {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
            }

            exampleLayout.setOnClickListener(view -> {
                if (bannerGroup.getVisibility() == View.GONE) {
                    bannerGroup.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
                } else {
                    bannerGroup.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
                }
            });
        }
    }

    /**
     * Showtime row: instead of a switch it has a select button tied to the activity's ad, plus a
     * collapsible live-pause example. It binds its own fields because it does not extend
     * CommonItemHolder.
     */
    public class ShowtimeHolder extends ItemViewHolder {

        private ImageView backgroundImage;
        private ImageView pauseImage;
        private TextView titleText;
        private TextView subtitleText;
        private TextView selectButton;
        private TextView benefitText;
        private View pauseGroup;
        private View exampleLayout;
        private ImageView exampleArrow;

        public ShowtimeHolder(View itemView) {
            super(itemView);

            pauseGroup = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_livepause_group);
            pauseImage = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_livepause);
            titleText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_title);
            benefitText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_benefit);
            subtitleText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_subtitle);
            selectButton = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_select);
            backgroundImage = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_item_background);
            exampleLayout = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_show_example_layout);
            exampleArrow = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_showtime_show_example_arrow);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            titleText.setText(item.title);
            subtitleText.setText(item.subtitle);
            if ("IMPRESSION".equals(item.chargeType)
                    && !TextUtils.isEmpty(item.benefit)) {
                benefitText.setText(item.benefit);
                benefitText.setVisibility(View.VISIBLE);
            } else {
                benefitText.setVisibility(View.GONE);
            }
            pauseGroup.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.GONE);
            backgroundImage.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_receivead_gradient_background);
            Glide.with(pauseImage).load(item.imageUrl)
                    .placeholder(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .error(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_promotion_pic_placeholde)
                    .into(pauseImage);

            // The row shows as selected when the activity's ad id equals the id stored in
            // ReceiveAdConfig. The comparison uses ==, so it compares values when the ids are
            // primitives.
            boolean selected = activity.getAdId() == ReceiveAdConfig.getInstance(activity.getApplicationContext()).getSelectedAdId();
            updateSelectButton(selected);
            // The button toggles selection: the new state is the opposite of whether the stored id
            // matched when the tap happened.
            selectButton.setOnClickListener(v -> {
                boolean newSelected = activity.getAdId() != ReceiveAdConfig.getInstance(activity.getApplicationContext()).getSelectedAdId();
                updateSelectButton(newSelected);
                // Selecting saves the share info, turns the promotion switch on and records the
                // item's promotion key; deselecting clears the saved share info.
                if (newSelected) {
                    saveShareInfo(item);
                    PromotionSwitch.turnOn();
                    PromotionAdManager.getInstance().record(item.promotionKey);
                } else {
                    clearShareInfo();
                }
                // Report label for the config's mode: "flip" when flip mode is on, otherwise
                // "classic".
                String upperCaseName = ReceiveAdConfig.getInstance(activity.getApplicationContext()).isFlipMode() ? "flip" : "classic";
                ReportLogger.reportSelect(activity.getAdId(), activity.getAdName(), referrer, newSelected, upperCaseName);
            });

            if (pauseGroup.getVisibility() == View.GONE) {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
            } else {
                exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
            }

            exampleLayout.setOnClickListener(view -> {
                if (pauseGroup.getVisibility() == View.GONE) {
                    pauseGroup.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_close);
                } else {
                    pauseGroup.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    exampleArrow.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_grey_arrow_expand);
                }
            });
        }

        /**
         * Selected rows get the "selected" text on the disabled-style background; unselected rows
         * get the "select" text on the normal reverse background, each with its own text colour.
         */
        private void updateSelectButton(boolean selected) {
            if (selected) {
                selectButton.setText(activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_selected));
                selectButton.setBackgroundResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_common_ok_btn_disable);
                selectButton.setTextColor(activity.getResources().getColor(R.color.screenrec_timeshow_select_selected_color));
            } else {
                selectButton.setText(activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_select));
                selectButton.setBackgroundResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_common_ok_btn_normal_reverse);
                selectButton.setTextColor(activity.getResources().getColor(R.color.screenrec_subscribe_accent_color));
            }
        }

        /**
         * Combines the activity's ad fields with this item's ad type and image URL and the
         * adapter's current referrer, and hands the result to ShowtimeTracker.
         */
        private void saveShareInfo(ProductItem item) {
            ShareAdInfo info = new ShareAdInfo();
            info.adId = activity.getAdId();
            info.adName = activity.getAdName();
            info.adSetType = activity.getAdSetType();
            info.adDesc = activity.getAdDesc();
            info.adType = item.adType;
            info.imageUrl = item.imageUrl;
            info.referrer = referrer;
            ShowtimeTracker.save(activity.getApplicationContext(), info);
        }

        /**
         * Counterpart of saveShareInfo, run when the row is deselected.
         */
        private void clearShareInfo() {
            ShowtimeTracker.clear(activity.getApplicationContext());
        }
    }

    /**
     * Product-link row: it shows the link text and benefit and copies the link when its button is
     * tapped.
     */
    public class ProductLinkHolder extends ItemViewHolder {

        private TextView linkTextView;
        private View linkButton;
        private TextView revenueText;

        public ProductLinkHolder(View itemView) {
            super(itemView);
            linkTextView = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_product_link);
            linkButton = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_product_link_button);
            revenueText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_product_revenue);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            // A non-empty benefit is written to the revenue view; otherwise the view is cleared.
            if (!TextUtils.isEmpty(item.benefit)) {
                revenueText.setText(item.benefit);
            } else {
                revenueText.setText("");
            }
            // The copy and toast happen even without an activity; only the report needs it, for
            // the ad name and mode.
            linkButton.setOnClickListener(view -> {
                EventTracker.copyText("Product-Link", getLinkText(item));
                ToastUtil.showInfo(com.screenrecorder.screencapture.videoeditor.R.string.copy_success);
                if (activity != null) {
                    String upperCaseName = ReceiveAdConfig.getInstance(activity.getApplicationContext()).isFlipMode() ? "flip" : "classic";
                    ReportLogger.reportLinkCopied(item.id, activity.getAdName(), item.productType, upperCaseName);
                }
            });

            linkTextView.setText(item.subtitle);
        }

        /**
         * The subtitle is the link; a null item or subtitle gives an empty string, so copyText
         * never receives null.
         */
        private String getLinkText(ProductItem item) {
            if (item == null || item.subtitle == null) {
                return "";
            }

            return item.subtitle.toString();
        }
    }

    /**
     * Product-video row: it previews the video (a local copy if one exists, otherwise online) and
     * can download it, showing the remote file size when known.
     */
    public class ProductVideoHolder extends ItemViewHolder {

        private TextView videoButton;
        private View previewView;
        private TextView sizeText;
        /**
         * URL of the most recent size request; a response for any other URL is ignored.
         */
        private String sizeUrl;

        public ProductVideoHolder(View itemView) {
            super(itemView);

            videoButton = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.timeshow_item_product_video_button);
            previewView = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.timeshow_item_product_video_preview);
            sizeText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.timeshow_item_product_video_size);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            updateDownloadButton(item.downloaded);
            previewView.setOnClickListener(v -> {
                if (activity != null) {
                    ReportLogger.reportPreviewClick(item.id, activity.getAdName());
                    // The local path is looked up off the UI thread. A non-empty path plays the
                    // downloaded file; an empty one falls back to online playback.
                    ThreadUtils.runInBackground(() -> {
                        String path = DownloadManager.getInstance().getLocalPath(item.videoUrl);
                        if (!TextUtils.isEmpty(path)) {
                            PlayerActivity.start(activity, path, "receivead");
                        } else {
                            // Moves back to the UI thread because showNetworkPrompt may show a
                            // dialog.
                            ThreadUtils.runOnUiThread(() -> {
                                showNetworkPrompt(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_mobile_network_watch_video_prompt, () -> {
                                    PlayerActivity.startOnline(activity, item.videoUrl);
                                });
                            });
                        }
                    });
                }
            });

            // The download handler is only attached for items not yet downloaded; the button is
            // already disabled for the others.
            if (!item.downloaded) {
                videoButton.setOnClickListener(v -> {
                    showNetworkPrompt(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_mobile_network_download_prompt, () -> {
                        activity.showProgress(true);
                        downloadVideo(item);
                        ReportLogger.reportVideoDownload(item.id, activity.getAdName());
                    });
                });
            }

            // Hidden until a size arrives, so a recycled holder does not show the size of its
            // previous video.
            sizeText.setVisibility(View.GONE);
            loadContentSize(item.videoUrl);
        }

        /**
         * Three outcomes: with no network an error toast appears and the action is dropped; on
         * mobile data a confirm dialog guards the action; on any other connection the action runs
         * at once.
         */
        private void showNetworkPrompt(int promptRes, Runnable runnable) {
            if (activity == null) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtil.showError(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_network_error);
                return;
            }
            // on a mobile connection, ask before going on
            if (NetworkUtils.getNetworkType(activity) == NetworkUtils.TYPE_MOBILE) {
                showConfirmDialog(activity, promptRes, runnable);
            } else {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }

        /**
         * Stores the URL before enqueueing, so the callback can tell whether this holder has since
         * been bound to another video. Retrofit runs the call asynchronously and reports back
         * through the Callback.
         */
        private void loadContentSize(String url) {
            sizeUrl = url;
            ApiClient.create(ContentSizeService.class)
                    .head(url)
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> result) {
                            // The response can arrive after the holder was bound to another
                            // video. Then, or without the activity or the text view, there is
                            // nothing to update.
                            if (activity == null || sizeText == null || !TextUtils.equals(url, sizeUrl)) {
                                return;
                            }
                            // Only the Content-Length header is read; the response body type is
                            // Void.
                            Headers headers = result.headers();
                            if (headers != null) {
                                String size = headers.get("Content-Length");
                                // A missing or non-numeric length gives null, and then the size
                                // text stays hidden.
                                size = formatSize(size);
                                if (size != null) {
                                    sizeText.setText(activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_file_size, size));
                                    sizeText.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // On failure the size text stays hidden, as bind left it.
                        @Override
                        public void onFailure(Call<Void> call, Throwable error) {

                        }
                    });
        }

        // byte count to megabytes, null if it is not a plain number
        private String formatSize(String size) {
            if (TextUtils.isEmpty(size)) {
                return null;
            }
            // Every character must be a digit, so values such as "-1" or "1.5" are rejected before
            // parsing.
            char[] chars = size.toCharArray();
            for (char c : chars) {
                if (!Character.isDigit(c)) {
                    return null;
                }
            }
            // The byte count is divided by 1024 twice. For example, "1000000" gives 1000000 /
            // 1048576, about 0.9537, and "5242880" gives exactly 5.0.
            long imageSize = Long.parseLong(size);
            float mb = ((float) imageSize) / 1024 / 1024;
            // "0.##" keeps at most two decimals and drops trailing zeros. For example, 0.9537
            // gives "0.95", 1.5 gives "1.5" and 5.0 gives "5".
            DecimalFormat format = new DecimalFormat("0.##");
            return format.format(mb);
        }

        /**
         * A downloaded item disables the button and shows "downloaded"; otherwise the button is
         * enabled and shows "download". The null check guards a layout without the button.
         */
        private void updateDownloadButton(boolean downloaded) {
            if (videoButton != null) {
                videoButton.setEnabled(!downloaded);
                int textRes = downloaded ?
                        com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_downloaded : com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_download;
                videoButton.setText(textRes);
            }
        }

        /**
         * Runs the download off the UI thread. The caller has already shown the progress overlay,
         * so every path that ends the download (no directory, success, cancel, failure) hides it
         * again.
         */
        private void downloadVideo(ProductItem item) {
            ThreadUtils.runInBackground(() -> {
                // Without a download directory the job ends here, and the progress overlay shown
                // before it is closed.
                String url = ProductConfig.downloadDir.get();
                if (TextUtils.isEmpty(url)) {
                    ThreadUtils.runOnUiThread(() -> activity.showProgress(false));
                    return;
                }
                // One entry, file name to URL, built from the video URL, is passed with the target
                // directory.
                ArrayMap<String, String> urls = new ArrayMap<>();
                urls.put(DownloadManager.getInstance().getFileName(item.videoUrl), item.videoUrl);
                DownloadManager.getInstance().download(url, urls, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {
                        if (activity != null) {
                            activity.updateProgress(progress);
                        }
                    }

                    // Marks the item as downloaded and redraws every row, so this row rebinds with
                    // the disabled "downloaded" button, then hides the progress overlay.
                    @Override
                    public void onSuccess(List<String> paths) {
                        if (activity != null) {
                            item.downloaded = true;
                            notifyDataSetChanged();
                            activity.showProgress(false);
                            String path = null;
                            // Only the first returned path is used; with no path the saving,
                            // reporting and share steps are skipped.
                            if (paths != null && !paths.isEmpty()) {
                                path = paths.get(0);
                            }
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            // With a path, the video is saved through PurchaseHelper, the success
                            // is reported, and a share dialog is offered for a ShareVideoInfo
                            // built from the item and the activity's ad fields.
                            PurchaseHelper.saveVideo(activity, path, false, item.id, null, activity.getAdName(), activity.getAdDesc(), "SALE");
                            ReportLogger.reportVideoDownloadSuccess(item.id, activity.getAdName());
                            ShareVideoInfo videoInfo = new ShareVideoInfo();
                            videoInfo.setProductId(item.id);
                            videoInfo.setAdName(activity.getAdName());
                            videoInfo.setAdDesc(activity.getAdDesc());
                            videoInfo.setPath(path);
                            videoInfo.setType(2);
                            showShareDialog(videoInfo);
                        }
                    }

                    // A cancelled download only closes the progress overlay; the item stays not
                    // downloaded.
                    @Override
                    public void onCancel() {
                        if (activity != null) {
                            activity.showProgress(false);
                        }
                    }

                    // Failure shows an error toast, closes the overlay and reports the message;
                    // the item stays not downloaded, so the row can be tried again.
                    @Override
                    public void onFailure(String msg) {
                        if (activity != null) {
                            ToastUtil.showError(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_download_product_video_failed);
                            activity.showProgress(false);
                            ReportLogger.reportVideoDownloadFailed(item.id, activity.getAdName(), msg);
                        }
                    }
                });
            });
        }
    }

    /**
     * Download row: it shows revenue, benefit and a download link, and lets the user copy the link
     * or open it.
     */
    public class DownloadHolder extends ItemViewHolder {

        Context appContext;
        TextView revenueText;
        TextView viewRevenueText;
        TextView linkText;
        View linkButton;
        View downloadButton;

        public DownloadHolder(View itemView) {
            super(itemView);

            // Application context kept so the mode lookup during bind does not depend on the
            // activity field.
            appContext = itemView.getContext().getApplicationContext();
            revenueText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_download_revenue);
            viewRevenueText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_download_view_revenue);
            linkText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_download_link);
            linkButton = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_download_link_button);
            downloadButton = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_download_button);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            revenueText.setText(item.revenue);
            if (!TextUtils.isEmpty(item.benefit)) {
                viewRevenueText.setVisibility(View.VISIBLE);
                viewRevenueText.setText(item.benefit);
            } else {
                viewRevenueText.setVisibility(View.GONE);
            }
            linkText.setText(item.downloadLink);

            // The mode label is computed once per bind and captured by all three handlers, so a
            // mode change after binding is not seen until the row is bound again.
            String upperCaseName = ReceiveAdConfig.getInstance(appContext.getApplicationContext()).isFlipMode() ? "flip" : "classic";

            // Copying the link also turns the promotion on, records the promotion key, reports the
            // copy when the activity exists, and notifies ClipboardHelper with the key and mode.
            linkButton.setOnClickListener(view -> {
                EventTracker.copyText("Download-Link", item.downloadLink);
                ToastUtil.showInfo(com.screenrecorder.screencapture.videoeditor.R.string.copy_success);
                PromotionSwitch.turnOn();
                PromotionAdManager.getInstance().record(item.promotionKey);
                if (activity != null) {
                    ReportLogger.reportLinkCopied(item.id, activity.getAdName(), item.productType, upperCaseName);
                }
                ClipboardHelper.onLinkCopied(item.promotionKey, upperCaseName);
            });
            // Tapping the link text reports the tap, opens the link, turns the promotion on and
            // records the key.
            linkText.setOnClickListener(view -> {
                ReportLogger.reportLinkClick(item.id, activity.getAdName(), upperCaseName);
                openLink(item.downloadLink);
                PromotionSwitch.turnOn();
                PromotionAdManager.getInstance().record(item.promotionKey);
            });
            // The download button follows the same steps as the link text, but is reported as a
            // download click.
            downloadButton.setOnClickListener(view -> {
                ReportLogger.reportDownloadClick(item.id, activity.getAdName(), upperCaseName);
                openLink(item.downloadLink);
                PromotionSwitch.turnOn();
                PromotionAdManager.getInstance().record(item.promotionKey);
            });
        }
    }

    /**
     * When ClickGuard reports a fast click the tap is dropped; otherwise an info toast is shown
     * and the link is handed to AppStoreHelper with the activity.
     */
    private void openLink(String link) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        ToastUtil.showInfo(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_divided_into_jump_google_play);
        AppStoreHelper.openInGooglePlay(activity, link);
    }

    /**
     * Delegates to the shared DownloadManager; nothing in the adapter's own list or holders
     * changes.
     */
    public void clearCache() {
        DownloadManager.getInstance().clearCache();
    }

    /**
     * Shows a success message with a smile icon and a Share button that passes the video info to
     * ShareDialogHelper and then closes the dialog.
     */
    private void showShareDialog(ShareVideoInfo info) {
        if (activity == null) {
            return;
        }

        View shareContentView = LayoutInflater.from(activity)
                .inflate(R.layout.screenrec_emoji_dialog_content, null);
        shareContentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) shareContentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_emoji_smile);
        shareContentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) (shareContentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message))).setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_download_product_video_success);
        // There is no negative button, but the dialog can be cancelled, so dismissing it skips
        // sharing.
        new AlertDialogBuilder.DialogBuilder(activity)
                .setTitle(null)
                .setView(shareContentView)
                .setCancelable(true)
                .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_share, (dialog, which) -> {
                    ShareDialogHelper.share(activity, info, null, null);
                    dialog.dismiss();
                })
                .create(activity)
                .show();
    }

    /**
     * Warning dialog with the given prompt text. Confirm closes it and then runs the action;
     * Cancel or dismissing drops the action.
     */
    private void showConfirmDialog(Context context, int promptRes, Runnable runnable) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.screenrec_emoji_dialog_content, null);
        contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) (contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_message))).setText(promptRes);
        ((ImageView) contentView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.emoji_icon)).setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_emoji_dialog_warn);

        new AlertDialogBuilder.DialogBuilder(context).setView(contentView)
                .setCancelable(true)
                .setPositiveButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (runnable != null) {
                        runnable.run();
                    }
                })
                .setNegativeButton(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_common_cancel, null)
                .buildAndShow();
    }

    /**
     * Channel row: it shows the adapter-wide channel name and the item's icon.
     */
    public class ChannelHolder extends ItemViewHolder {

        TextView channelNameText;
        ImageView channelIcon;

        public ChannelHolder(View itemView) {
            super(itemView);
            channelNameText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_ytb_channel_name);
            channelIcon = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_timeshow_ytb_channel_icon);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            channelNameText.setText(channelName);
            // Glide accepts either a resource id or a URL string as the model. An empty iconUrl
            // loads the app icon directly, and a failed URL load also falls back to it.
            Object model = TextUtils.isEmpty(item.iconUrl) ? R.drawable.screenrec_app_icon : item.iconUrl;
            Glide.with(channelIcon)
                    .load(model)
                    .error(R.drawable.screenrec_app_icon)
                    .into(channelIcon);
        }
    }

    /**
     * Tips row: it shows fixed, numbered instructions from string resources.
     */
    public class TipsHolder extends ItemViewHolder {

        TextView tipsText;
        public TipsHolder(View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_ad_receive_timeshow_tip_content);
        }

        @Override
        public void bindItem(ProductItem item, int position) {
            String p1 = activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_promotion_video_share_auto_add_link_tips);
            String p2 = activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_promotion_download_youself_tips);
            String p3 = activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_promotion_copy_your_link_share_tips);
            String p4 = activity.getString(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_promotion_download_and_use_tips);
            // The four strings are joined as lines numbered 1 to 4, separated by newlines, with no
            // trailing newline.
            String text = "1. " + p1 + "\n" + "2. " + p2 + "\n" + "3. " + p3 + "\n" + "4. " + p4;
            tipsText.setText(text);
        }
    }
}
