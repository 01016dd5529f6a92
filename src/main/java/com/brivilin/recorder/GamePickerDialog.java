/*
 * Fetches the Twitch game list with the signed-in account's token and, on success, shows the game
 * names in a list dialog; a tap hands the matching GameInfo to the listener. A failed call, or a
 * response that is unsuccessful or has no body, shows a toast and no dialog.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Lists the Twitch games to stream under; the picked one goes to the listener as a GameInfo. */
public class GamePickerDialog {

    public interface Listener {
        void onItemSelected(Object item);
    }

    private final Context context;
    /**
     * Read when an item is tapped, not when show is called, so it can be set or replaced while the
     * request is still running.
     */
    private Listener listener;

    public GamePickerDialog(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the games, then shows them; a failed load shows a toast instead. */
    public void show() {
        String token = TwitchAccountManager.getInstance(RecorderRecorderApplication.getInstance()).getToken();
        // The token is sent with a "Bearer " prefix; Retrofit runs the request off the main thread
        // and calls back on it, which lets onResponse build the dialog directly.
        ApiClient.create(ListPickerService.class).getTwitchGames("Bearer " + token).enqueue(new Callback<List<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<List<Map<String, Object>>> call, Response<List<Map<String, Object>>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    ToastUtil.show(R.string.screenrec_fail_to_connect_twitch);
                    return;
                }
                List<GameInfo> games = new ArrayList<>();
                for (Map<String, Object> item : response.body()) {
                    GameInfo game = new GameInfo();
                    // String.valueOf turns a missing or null field into the text "null" rather
                    // than failing.
                    game.id = String.valueOf(item.get("id"));
                    game.name = String.valueOf(item.get("name"));
                    games.add(game);
                }
                // names[i] and games.get(i) share the index, so the which of a tap picks the
                // GameInfo whose name was shown in that row.
                String[] names = new String[games.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = games.get(i).name;
                }
                new AlertDialog.Builder(context)
                        .setTitle(R.string.screenrec_live_choose_category)
                        .setItems(names, (dialog, which) -> {
                            if (listener != null) {
                                listener.onItemSelected(games.get(which));
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(Call<List<Map<String, Object>>> call, Throwable t) {
                ToastUtil.show(R.string.screenrec_fail_to_connect_twitch);
            }
        });
    }
}
