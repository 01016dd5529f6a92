/*
 * Shows the alert sound names from a string array as a single-choice list, for the sound type
 * given in the launch intent's "type" extra. The current choice is a row position that is read
 * from and saved to AccountStore under the subscription or donation index. It is saved on every
 * tap, and both the old and new rows are redrawn. The chosen sound name is kept in selectedSound
 * and reported to AnalyticsReporter when the screen finishes.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.SoundType;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

public class NewsNotificationSelectAudioActivity extends LiveBaseActivity {
    /**
     * Holds both the highlighted row position and the value saved in AccountStore, so the two are
     * always the same number.
     */
    private int selectedIndex;
    private String defaultSound = "none";    // hardcode
    /**
     * The name reported when the screen finishes. Tapping the first row sets it to defaultSound
     * instead of a list name.
     */
    private String selectedSound = defaultSound;

    private List<NewsNotificationSelectAudioActivity.SoundItem> soundItems = new ArrayList<>();
    private RecyclerView soundList;
    private RecyclerView.Adapter soundAdapter;

    /**
     * The extra must be SoundType.TYPE_SUBSCRIPTION or TYPE_DONATION. onCreate, saveSelectedIndex
     * and finish all read it back from the intent.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, NewsNotificationSelectAudioActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an unknown or missing type, the screen closes before any layout is set. The
        // overridden finish then reports nothing, because neither type matches.
        int type = getIntent().getIntExtra("type", -1);
        if (type == SoundType.TYPE_SUBSCRIPTION) {
            selectedIndex = AccountStore.getInstance(this).getSubscriptionSoundIndex();
        } else if (type == SoundType.TYPE_DONATION) {
            selectedIndex = AccountStore.getInstance(this).getDonationSoundIndex();
        } else {
            finish();
            return;
        }

        setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_news_notification_select_audio_activity);
        initHeader();
        // This must run after selectedIndex is set, because it reads names[selectedIndex].
        loadSoundItems();
        soundList = (RecyclerView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.live_new_notification_sound_recyclerview);
        soundAdapter = new RecyclerView.Adapter() {
            // Created lazily from the first parent's context and reused for every row after that.
            private LayoutInflater inflater;

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindViewHolder((NewsNotificationSelectAudioActivity.SoundViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return inflateViewHolder(parent, viewType);
            }

            public NewsNotificationSelectAudioActivity.SoundViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
                Context context = parent.getContext();
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                View resultItem = inflater.inflate(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_news_notification_sound_item, parent, false);
                return new NewsNotificationSelectAudioActivity.SoundViewHolder(resultItem);
            }

            // Each bind redraws highlight and icon from selectedIndex. It also replaces the click
            // listener, because recycled holders keep the one from their previous position.
            public void bindViewHolder(NewsNotificationSelectAudioActivity.SoundViewHolder holder, final int position) {
                int itemViewType = getItemViewType(position);
                Resources resources = getResources();
                if (position == selectedIndex) {
                    holder.nameView.setTextColor(resources.getColor(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_highlight_color));
                    holder.iconView.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_radiobutton_checked);
                } else {
                    holder.nameView.setTextColor(resources.getColor(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_sound_name_normal_color));
                    holder.iconView.setImageResource(com.screenrecorder.screencapture.videoeditor.R.drawable.screenrec_radiobutton_normal);
                }
                NewsNotificationSelectAudioActivity.SoundItem item = soundItems.get(position);
                holder.nameView.setText(item.name);
                if (itemViewType == 1) {
                    // Other rows play their sound by position, then become the selection. For
                    // example, if row 2 is selected and row 4 is tapped, index 4 is saved and only
                    // rows 2 and 4 are rebound. Tapping the selected row rebinds it twice.
                    holder.itemView.setOnClickListener(v -> {
                        // Play audio
                        SoundType.playSound(NewsNotificationSelectAudioActivity.this, position);
                        // Update selection
                        int prevIndex = selectedIndex;
                        selectedIndex = position;
                        saveSelectedIndex(selectedIndex);
                        selectedSound = soundItems.get(selectedIndex).name;
                        soundAdapter.notifyItemChanged(prevIndex);
                        soundAdapter.notifyItemChanged(selectedIndex);
                    });
                } else if (itemViewType == 0) {
                    // The first row plays nothing and records defaultSound as the chosen name.
                    holder.itemView.setOnClickListener(v -> {
                        int prevIndex = selectedIndex;
                        selectedIndex = position;
                        saveSelectedIndex(selectedIndex);
                        selectedSound = defaultSound;
                        soundAdapter.notifyItemChanged(prevIndex);
                        soundAdapter.notifyItemChanged(selectedIndex);
                    });
                }
            }

            // Maps row 0 to view type 0 and every later row to type 1. bindViewHolder uses this
            // type to choose the click behaviour.
            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return 0;
                } else if (position > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }

            public int getItemCount() {
                return soundItems.size();
            }

        };
        soundList.setAdapter(soundAdapter);
        soundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Turns off the list's layout animation.
        soundList.setLayoutAnimation(null);
    }

    private void initHeader() {
        TextView titleText = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_title);
        titleText.setText(com.screenrecorder.screencapture.videoeditor.R.string.screenrec_audio_sound_alert_title);
        findViewById(com.screenrecorder.screencapture.videoeditor.R.id.screenrec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one item per entry in the same string array that NewsNotificationActivity indexes.
     * This keeps positions here aligned with the stored indices shown there.
     */
    private void loadSoundItems() {
        String[] names = getResources().getStringArray(com.screenrecorder.screencapture.videoeditor.R.array.screenrec_live_alert_sound_names);
        for (int i = 0; i < names.length; i++) {
            soundItems.add(new NewsNotificationSelectAudioActivity.SoundItem(names[i]));
        }
        selectedSound = names[selectedIndex];
    }

    /**
     * Writes to the store that matches the launch type. Any other type writes nothing.
     */
    private void saveSelectedIndex(int selectedIndex) {
        int type = getIntent().getIntExtra("type", -1);
        if (type == SoundType.TYPE_SUBSCRIPTION) {
            AccountStore.getInstance(NewsNotificationSelectAudioActivity.this).setSubscriptionSoundIndex(selectedIndex);
        } else if (type == SoundType.TYPE_DONATION) {
            AccountStore.getInstance(NewsNotificationSelectAudioActivity.this).setDonationSoundIndex(selectedIndex);
        }
    }

    /**
     * Reports the final choice once, when the screen closes through this method, as the back
     * button does. Taps only save the index and do not report.
     */
    @Override
    public void finish() {
        super.finish();
        int type = getIntent().getIntExtra("type", -1);
        if (type == SoundType.TYPE_SUBSCRIPTION) {
            AnalyticsReporter.reportSubscriptionSoundSelected(selectedSound);
        } else if (type == SoundType.TYPE_DONATION) {
            AnalyticsReporter.reportDonationSoundSelected(selectedSound);
        }
    }

    @Override
    public String getPageName() {
        return "NewsNotificationSelectAudioActivity";
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }

    /**
     * Looks up the name and icon views once per inflated row, so binds do not search again.
     */
    class SoundViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        SoundViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.news_notification_item_name);
            iconView = (ImageView) itemView.findViewById(com.screenrecorder.screencapture.videoeditor.R.id.news_notification_item_icon);
        }
    }

    /**
     * Holds a display name from the string array. Its list position is the sound index.
     */
    class SoundItem {
        String name;

        SoundItem(String name) {
            this.name = name;
        }
    }
}
