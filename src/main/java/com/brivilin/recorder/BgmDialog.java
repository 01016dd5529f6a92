/*
 * Runs a background-music dialog in which the user picks a range of a music track, sets its
 * volume, sets the volume of a second audio source when hasAudio is true, chooses looping, then
 * previews and confirms. show() prepares a MusicPlayer on the track path and, only when hasAudio,
 * an AudioPlayer on the constructor's audioPath argument, on a background thread, and shows the
 * dialog only if both prepare. The Preview button toggles playback of the players, and while the
 * AudioPlayer plays, a ticker task maps its position through the clip list. Confirm reports the
 * range panel and seek bar values to the listener, and any dismissal stops the players.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brivilin.screen.recorder.main.videos.edit.activities.music.BGMRangePickView;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

public class BgmDialog extends AlertDialogBuilder {
    /**
     * onConfirm gets the volumes as seek-bar progress divided by 100, so 0 to 2, plus the loop
     * flag and the music range. onDismissed fires on each dismissal, including after confirm.
     * onError fires when a player fails to prepare or reports an error.
     */
    public interface BgmDialogListener {
        void onConfirm(float audioVolume, float musicVolume, boolean loop, Pair<Integer, Integer> range);
        void onDismissed(boolean loop);
        void onError();
    }

    /**
     * Filled from the track's path; the music player and the range panel both read it.
     */
    private String audioPath;
    private boolean loop;
    /**
     * Built from the track's startTime and endTime. The int casts drop any fraction. It is the
     * range the audio player previews.
     */
    private Pair<Integer, Integer> playRange;

    private View audioItem;
    private SeekBar musicSeekBar;
    private SeekBar audioSeekBar;
    private RecorderSwitchButton loopSwitch;
    private BGMRangePickView rangePanel;

    private boolean hasAudio;
    private MusicPlayer musicPlayer;
    private AudioPlayer audioPlayer;
    /**
     * Holds the constructor's audioPath argument, which show() gives to the audio player as its
     * data source.
     */
    private String musicPath;
    private float musicVolume;
    private float audioVolume;
    /**
     * BgmUtils.toPlayerPosition uses these clips to turn the audio player's real position into the
     * value passed to updatePosition.
     */
    private List<BgmData.BgmClip> clips;
    /**
     * Added to playRange.first to build the audio preview range when looping is on.
     */
    private int rangeLength;
    /**
     * Starts as the track's musicStart and musicEnd. captureRange replaces it from the range panel
     * before each preview start and before confirm.
     */
    private Pair<Integer, Integer> selectedRange;

    private BgmDialogListener callback;

    private ProgressTicker ticker = new ProgressTicker();

    /**
     * Constructed with 200 and 200. While the audio player is playing, each tick pushes its
     * converted position and returns false. Once the player is null or not playing, it returns
     * true; the ticker receives that value.
     */
    private ProgressTicker.TickTask tickTask = new ProgressTicker.TickTask(200, 200) {
        @Override
        public boolean onTick(Object tick) {
            // Reads the field once into a local, so the check and the calls below all use the same
            // player.
            final AudioPlayer player = audioPlayer;
            if (player != null && player.isPlaying()) {
                int realMsec = player.getCurrentPosition();
                int playerMsec = BgmUtils.toPlayerPosition(realMsec, clips);
                player.updatePosition(playerMsec);
                return false;
            }
            return true;
        }
    };

    public BgmDialog(Context context, String audioPath, float audioVolume, List<BgmData.BgmClip> clips,
                     boolean hasAudio, int rangeLength, BgmData.BgmTrack track, BgmDialogListener listener) {
        super(context);
        this.musicPath = audioPath;
        this.audioVolume = audioVolume;
        this.clips = clips;
        this.hasAudio = hasAudio;
        this.rangeLength = rangeLength;

        this.audioPath = track.path;
        playRange = new Pair<Integer, Integer>((int) track.startTime, (int) track.endTime);
        selectedRange = new Pair<Integer, Integer>((int) track.musicStart, (int) track.musicEnd);
        musicVolume = track.volume;
        loop = track.loop;
        this.callback = listener;

        setWidth(context.getResources().getDimensionPixelSize(R.dimen.screenrec_bgm_dialog_width));

        View content = LayoutInflater.from(context).inflate(R.layout.screenrec_bgm_dialog,
                null);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // bindViews also creates the players, so they exist before any button listener below can
        // run.
        setView(content);
        bindViews(content);

        setTitle(R.string.screenrec_background_music);
        setCloseButtonVisible(true);
        setCanceledOnTouchOutside(true);

        // Acts as a toggle. If a player is playing, the players pause, the label returns to
        // Preview, the range panel is re-enabled and the tick task is removed. Otherwise playback
        // starts, the label becomes Stop and the range panel stays disabled while the preview
        // runs.
        setNegativeButton(R.string.screenrec_common_preview, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying() || musicPlayer.isPlaying()) {
                        audioPlayer.pause();
                        musicPlayer.pause();
                        ((AlertDialogBuilder) dialog).setNegativeButtonText(R.string.screenrec_common_preview);
                        rangePanel.setEnabled(true);
                        ticker.removeTask(tickTask);
                    } else {
                        // Reads the panel first, so the preview uses the range now shown rather
                        // than the last confirmed one.
                        captureRange();
                        // With looping on, the audio range spans rangeLength from playRange.first.
                        // For example, playRange (1000, 5000) with rangeLength 8000 gives (1000,
                        // 9000). Without looping, playRange is used as it is.
                        if (loop) {
                            audioPlayer.setRange(new Pair<Integer, Integer>(playRange.first,
                                    playRange.first + rangeLength));
                        } else {
                            audioPlayer.setRange(playRange);
                        }
                        audioPlayer.seekTo((long) playRange.first);
                        audioPlayer.start();
                        // If the panel returned null, the music player keeps whatever range it had
                        // from show() or an earlier preview.
                        if (selectedRange != null) {
                            musicPlayer.setRange(selectedRange);
                        }
                        musicPlayer.seekTo(0);
                        musicPlayer.start();
                        ((AlertDialogBuilder) dialog).setNegativeButtonText(R.string.screenrec_common_stop);
                        StatsReporter.reportBgmPreview();
                        rangePanel.setEnabled(false);
                        ticker.addTask(tickTask);
                    }
                } else {
                    // With no audio player, only the music player is toggled and no tick task is
                    // added.
                    if (musicPlayer.isPlaying()) {
                        musicPlayer.pause();
                        ((AlertDialogBuilder) dialog).setNegativeButtonText(R.string.screenrec_common_preview);
                        rangePanel.setEnabled(true);
                    } else {
                        captureRange();
                        if (selectedRange != null) {
                            musicPlayer.setRange(selectedRange);
                        }
                        musicPlayer.seekTo(0);
                        musicPlayer.start();
                        ((AlertDialogBuilder) dialog).setNegativeButtonText(R.string.screenrec_common_stop);
                        StatsReporter.reportBgmPreview();
                        rangePanel.setEnabled(false);
                    }
                }
            }
        });

        setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the panel again so the confirmed range is the one on screen. A range whose
                // end is not after its start, such as (3000, 3000), shows a prompt and leaves the
                // dialog open.
                captureRange();
                if (selectedRange.second - selectedRange.first <= 0) {
                    ToastUtil.show(R.string.screenrec_music_duration_limit_prompt);
                    return;
                }
                // The seek bars run from 0 to 200, so dividing by 100 gives 0 to 2. For example,
                // progress 150 reports 1.5, while the player was set to toVolume(1.5) = 0.75.
                // Without audio, only the music volume is read and audioVolume keeps the
                // constructor's value.
                if (hasAudio) {
                    BgmDialog.this.audioVolume = audioSeekBar.getProgress() / 100f;
                    musicVolume = musicSeekBar.getProgress() / 100f;
                } else {
                    musicVolume = musicSeekBar.getProgress() / 100f;
                }
                if (callback != null) {
                    callback.onConfirm(BgmDialog.this.audioVolume, musicVolume, loop, selectedRange);
                }
                // Dismissing triggers the dismiss listener below, so onDismissed follows
                // onConfirm.
                dismiss();
            }
        });

        // Runs on each dismissal, including after confirm and after a player error. It stops the
        // players, reports the current loop flag and drops the tick task.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                musicPlayer.stop();
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                if (callback != null) {
                    callback.onDismissed(loop);
                }
                if (ticker != null) {
                    ticker.removeTask(tickTask);
                }
            }
        });
    }

    /**
     * Finds the views and creates the players, then gives each control its stored value before
     * attaching its listener. The listeners call into the players, so the players are created
     * first.
     */
    private void bindViews(View content) {
        audioItem = content.findViewById(R.id.bgm_audio_item);
        musicSeekBar = (SeekBar) content.findViewById(R.id.bgm_music_seekbar);
        audioSeekBar = (SeekBar) content.findViewById(R.id.bgm_audio_seekbar);
        loopSwitch = (RecorderSwitchButton) content.findViewById(R.id.bgm_loop_switch);
        loopSwitch.setChecked(loop);
        rangePanel = (BGMRangePickView) content.findViewById(R.id.bgm_range_panel);

        initMusicPlayer();
        initAudioPlayer();

        // A maximum of 200 with progress set to volume*100 puts volume 1.0 at the midpoint. For
        // example, musicVolume 0.8 gives progress 80 and a player volume of toVolume(0.8) = 0.4.
        musicSeekBar.setMax(200);
        musicSeekBar.setProgress((int) (musicVolume * 100));
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                musicPlayer.setVolume(toVolume(progress / 100f));
                // Keeps the range panel's playback volume in step with the music player.
                rangePanel.setAudioVolume(toVolume(progress / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatsReporter.reportBgmVolumeChanged();
            }
        });

        audioSeekBar.setMax(200);
        audioSeekBar.setProgress((int) (audioVolume * 100));
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show() makes the audio seek bar's row visible only when hasAudio is true, which
                // is also the only case in which initAudioPlayer creates a player.
                audioPlayer.setVolume(toVolume(progress / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatsReporter.reportVolumeChanged("music");
            }
        });

        loopSwitch.setOnCheckedChangeListener(new RecorderSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RecorderSwitchButton switchButton, boolean checked) {
                // The loop field also picks the audio preview range at the next start, and it is
                // passed to onConfirm and onDismissed.
                loop = checked;
                musicPlayer.setLooping(loop);
            }
        });

        // The panel reads the same track path that show() gives the music player, and it starts on
        // the track's music range.
        rangePanel.setDataSource(audioPath);
        rangePanel.setAudioVolume(toVolume(musicVolume));
        if (selectedRange != null) {
            rangePanel.setRange(selectedRange);
        }
    }

    /**
     * Volume and looping come from the track values. show() sets the volume again after the data
     * source. Completion is routed to onPlaybackFinished.
     */
    private void initMusicPlayer() {
        musicPlayer = new MusicPlayer();
        musicPlayer.setVolume(toVolume(musicVolume));
        musicPlayer.setLooping(loop);
        musicPlayer.setCompletionListener(new MusicPlayer.MusicPlayerListener() {
            @Override
            public void onCompletion(MusicPlayer player) {
                onPlaybackFinished();
            }
        });
    }

    /**
     * Called when either player completes. It pauses whichever player is still playing, so the two
     * stop together, then posts the label and panel changes to the UI thread.
     */
    private void onPlaybackFinished() {
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNegativeButtonText(R.string.screenrec_common_preview);
                rangePanel.setEnabled(true);
            }
        });
    }

    /**
     * Leaves audioPlayer null when hasAudio is false; the preview, dismiss, stopPreview and show
     * code test for that null.
     */
    private void initAudioPlayer() {
        if (!hasAudio) {
            return;
        }
        audioPlayer = new AudioPlayer();
        audioPlayer.setCompletionListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onCompletion(AudioPlayer player) {
                onPlaybackFinished();
            }
        });
        // Because the error path dismisses, the dismiss listener then also stops the players and
        // calls onDismissed.
        audioPlayer.setErrorListener(new AudioPlayer.AudioPlayerErrorListener() {
            @Override
            public void onError(AudioPlayer player, Exception e) {
                // notify the error and dismiss the dialog
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * Overwrites selectedRange with the panel's current range. Callers run it just before starting
     * a preview and on confirm.
     */
    private void captureRange() {
        selectedRange = rangePanel.getRange();
    }

    private float toVolume(float progress) {
        // halves the value, so the seek bar range 0..2 maps to 0..1
        return progress / 2F;
    }

    /**
     * GONE removes the audio row from the layout instead of only hiding it.
     */
    private void setAudioVisible(boolean visible) {
        if (visible) {
            audioItem.setVisibility(View.VISIBLE);
        } else {
            audioItem.setVisibility(View.GONE);
        }
    }

    /**
     * Gives callers the same pause and UI reset as the Stop branch of the Preview button.
     */
    public void stopPreview() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        setNegativeButtonText(R.string.screenrec_common_preview);
        rangePanel.setEnabled(true);
    }

    /**
     * Defers the real show. Data sources are set and the players prepared on a new thread named
     * "BGM Thread", and the outcome is posted to the UI thread. If any prepare fails, only onError
     * is called and the dialog never appears.
     */
    @Override
    public void show() {
        Thread operator = new Thread(new Runnable() {
            @Override
            public void run() {
                // init music data source
                musicPlayer.setDataSource(audioPath);
                if (selectedRange != null) {
                    musicPlayer.setRange(selectedRange);
                }
                musicPlayer.setVolume(toVolume(musicVolume));

                boolean available = musicPlayer.prepare();

                if (audioPlayer != null) {
                    audioPlayer.setDataSource(musicPath);
                    audioPlayer.setVolume(toVolume(audioVolume));

                    // The audio player's prepare still runs when the music player failed, because
                    // the call is evaluated before the results are combined.
                    available &= audioPlayer.prepare();
                }

                if (!available) {
                    // a player can not be prepared
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                } else {
                    // show the dialog
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the audio row before the dialog first appears when there is no
                            // second audio source.
                            setAudioVisible(hasAudio);
                            BgmDialog.super.show();
                        }
                    });
                }
            }
        }, "BGM Thread");
        // Returns at once; the dialog appears later, from the posted UI-thread task.
        operator.start();
    }
}
