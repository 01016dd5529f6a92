/*
 * Binds one row of a target picker list: a title, an optional avatar, and a selector mark that is
 * checked when the row matches the target given to setTarget. item.type tells rows apart and
 * decides what item.data holds: a String, a ChannelInfo, a GroupTarget or an Integer image
 * resource. Missing avatar URLs are fetched through FacebookLiveApi and loaded with Glide, and a
 * view tag guard stops a reused row from being overwritten. Clicks on the row container go to the
 * OnTargetClickListener together with this holder.
 */
package com.brivilin.recorder;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

public class TargetItemHolder extends SelectableItemBinder implements View.OnClickListener {

    /**
     * The chosen target, compared against each row. It may be a String, a ChannelInfo or a
     * GroupTarget; anything else counts as no target.
     */
    private Object target;
    private int itemType;

    @Override
    public int getLayoutId() {
        return R.layout.screenrec_fb_live_target_item;
    }

    private OnTargetClickListener listener;

    private TextView titleView;
    private ImageView selectorIcon;
    private ImageView avatarIcon;
    private CardView avatarContainer;
    private LinearLayout container;
    private TargetItem item;

    @Override
    public void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.item_name);
        selectorIcon = (ImageView) view.findViewById(R.id.item_selector_icon);
        avatarIcon = (ImageView) view.findViewById(R.id.item_avatar_icon);
        avatarContainer = (CardView) view.findViewById(R.id.item_avatar_icon_container);
        container = (LinearLayout) view.findViewById(R.id.item_container);
        container.setOnClickListener(this);
    }

    public void setIconSelected(boolean isSelected) {
        selectorIcon.setSelected(isSelected);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object dataO, int position) {
        // The base class records the position and source first. A null row returns right after, so
        // a reused view keeps its previous content.
        super.bindData(dataO, position);
        if (dataO == null) {
            return;
        }
        onViewReady();
        setSelectedState(getSource().isSelected());
        item = (TargetItem) dataO;

        titleView.setText(item.title);
        itemType = item.type;

        if (itemType == 5) {
            selectorIcon.setVisibility(View.INVISIBLE);
        } else {
            selectorIcon.setVisibility(View.VISIBLE);
        }

        // The target is reduced to an id string for comparison: a String target is used as is, the
        // other two types give their id, and no target gives an empty string.
        String targetLocalStr = "";
        if (target instanceof String) {
            targetLocalStr = (String) target;
        } else if (target instanceof ChannelInfo) {
            ChannelInfo channelInfo = (ChannelInfo) target;
            targetLocalStr = channelInfo.id;
        } else if (target instanceof GroupTarget) {
            GroupTarget groupTarget = (GroupTarget) target;
            targetLocalStr = groupTarget.id;
        }
        AppLog.d("stitem", "targetLocalStr = " + targetLocalStr);

        if (item.data != null) {
            String varStr = "";
            if (item.type == 1) {
                varStr = (String) item.data;
                avatarContainer.setVisibility(View.GONE);
                // Type 1 rows carry a plain String and never show an avatar; the tag value marks
                // the row as having none.
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, "privacy_no_avatar");
            } else if (item.type == 2) {
                ChannelInfo info = (ChannelInfo) item.data;
                varStr = info.id;
                avatarContainer.setVisibility(View.VISIBLE);
                // The tag records which channel this row shows, so the async callback can check
                // that the row was not rebound in the meantime.
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, varStr);
                if (TextUtils.isEmpty(info.avatarUrl)) {
                    loadAvatar(null);
                    FacebookLiveApi.fetchChannelInfo(varStr, new FacebookLiveApi.UserInfoCallback() {
                        @Override
                        public void onSuccess(ChannelInfo channelInfo) {
                            // The result is applied only if the row still shows the same id. The
                            // URL is also stored in the item, so the next bind loads it directly
                            // without fetching.
                            if (avatarIcon != null && avatarIcon.getTag(R.id.fb_live_target_item_avatar).equals(channelInfo.id)) {
                                if (item != null && item.data != null) {
                                    ((ChannelInfo)item.data).avatarUrl = channelInfo.avatarUrl;
                                }
                                Glide.with(avatarIcon.getContext()).load(channelInfo.avatarUrl)
                                        .placeholder(R.drawable.screenrec_live_default_icon_small)
                                        .error(R.drawable.screenrec_live_default_icon_small)
                                        .into(avatarIcon);
                            }
                        }

                        @Override
                        public void onFailure() {
                            return;
                        }

                        @Override
                        public void onFinish() {
                            return;
                        }
                    });
                } else {
                    loadAvatar(info.avatarUrl);
                }
            } else if (item.type == 4) {
                GroupTarget target = (GroupTarget) item.data;
                varStr = target.id;
                avatarContainer.setVisibility(View.VISIBLE);
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, varStr);
                if (TextUtils.isEmpty(target.avatarUrl)) {
                    loadAvatar(null);
                    FacebookLiveApi.fetchGroupInfo(varStr, new FacebookLiveApi.GroupInfoCallback() {
                        @Override
                        public void onSuccess(GroupTarget groupTarget) {
                            if (avatarIcon != null && avatarIcon.getTag(R.id.fb_live_target_item_avatar).equals(groupTarget.id)) {
                                if (item != null && item.data != null) {
                                    ((GroupTarget)item.data).avatarUrl = groupTarget.avatarUrl;
                                }
                                Glide.with(avatarIcon.getContext()).load(groupTarget.avatarUrl)
                                        .placeholder(R.drawable.screenrec_live_default_icon_small)
                                        .error(R.drawable.screenrec_live_default_icon_small)
                                        .into(avatarIcon);
                            }
                        }

                        @Override
                        public void onFailure() {
                            return;
                        }

                        @Override
                        public void onFinish() {
                            return;
                        }
                    });
                } else {
                    loadAvatar(target.avatarUrl);
                }
            } else if (item.type == 5) {
                // Type 5 rows show a fixed image from an Integer resource on a white background.
                // They skip the selection logic below, so their selector state is left as it was.
                avatarContainer.setVisibility(View.VISIBLE);
                avatarIcon.setTag(R.id.fb_live_target_item_avatar, "add_group_sub_target");
                if (avatarIcon != null) {
                    avatarIcon.setBackgroundColor(0xFFFFFFFF);
                    avatarIcon.setImageResource((Integer) item.data);
                }
                return;
            }

            AppLog.d("stitem", "varStr = " + varStr);
            // With no target chosen, only the type 1 row whose data is "EVERYONE" starts selected.
            // Example: a ChannelInfo target with id 123 selects the type 2 row whose channel id is
            // 123 and clears all the others.
            if (TextUtils.isEmpty(targetLocalStr)) {
                if (item.type == 1 && item.data.equals("EVERYONE")) {
                    selectorIcon.setSelected(true);
                } else {
                    selectorIcon.setSelected(false);
                }
            } else {
                if (targetLocalStr.equals(varStr)) {
                    selectorIcon.setSelected(true);
                } else {
                    selectorIcon.setSelected(false);
                }
            }
        } else {
            // A row without data shows no avatar and is never selected.
            avatarContainer.setVisibility(View.GONE);
            selectorIcon.setSelected(false);
        }
    }

    private void loadAvatar(String avatarUrl) {
        if (avatarIcon != null) {
            // With a null URL, Glide shows the default icon instead of loading anything.
            Glide.with(avatarIcon.getContext()).load(avatarUrl)
                    .placeholder(R.drawable.screenrec_live_default_icon_small)
                    .error(R.drawable.screenrec_live_default_icon_small)
                    .into(avatarIcon);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Uses the bound row's data and title, so the row must have been bound with data
            // before a click arrives.
            listener.onTargetClick(v, item.data, item.title, getPosition(), this);
        }
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public int getItemType() {
        return itemType;
    }

    public void setOnTargetClickListener(OnTargetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelectedState(boolean selectedState) {

    }

    @Override
    public void toggleSelection() {

    }

    @Override
    public void onViewReady() {

    }

    public interface OnTargetClickListener {
        void onTargetClick(View View, Object data, String defaultTitle, int position, TargetItemHolder element);
    }
}
