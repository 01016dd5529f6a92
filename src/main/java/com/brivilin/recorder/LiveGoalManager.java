package com.brivilin.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the live goal overlay while a live runs with a goal on: the donation goal when that is on,
 * else the subscriber goal, with the count reached since the live started (from the app server,
 * asked again every 10 s) against the target.
 */
public class LiveGoalManager {

    /** What a live has reached so far: new subscribers and donations (dollars). */
    public static class GoalProgress {
        public int subscribers;
        public float donations;
    }

    private static final long REFRESH_MS = 10000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static LiveGoalFloatingWindow window;
    private static long liveStart;

    private static final Runnable REFRESH = new Runnable() {
        @Override
        public void run() {
            ApiClient.create(PaypalService.class).getGoalProgress(PaypalService.userId(), liveStart)
                    .enqueue(new Callback<GoalProgress>() {
                        @Override
                        public void onResponse(Call<GoalProgress> call, Response<GoalProgress> response) {
                            if (window != null && response.body() != null) {
                                update(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<GoalProgress> call, Throwable t) {
                        }
                    });
            MAIN.postDelayed(this, REFRESH_MS);
        }
    };

    /** The live started: shows the goal overlay if a goal is on. */
    public static void onLiveStarted(Context context) {
        NewsSettings settings = NewsSettings.getInstance(context);
        if (window != null || !settings.isDonationEnabled() && !settings.isSubscribeEnabled()) {
            return;
        }
        liveStart = System.currentTimeMillis();
        window = new LiveGoalFloatingWindow(context);
        window.setMode(1);
        update(new GoalProgress());
        window.show();
        REFRESH.run();
    }

    /** The live ended: removes the overlay. */
    public static void onLiveStopped() {
        MAIN.removeCallbacks(REFRESH);
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    private static void update(GoalProgress progress) {
        AccountStore store = AccountStore.getInstance(window.context);
        if (NewsSettings.getInstance(window.context).isDonationEnabled()) {
            float target = store.getDonationTarget();
            window.update(1, EmailValidator.formatAmount(target), EmailValidator.formatAmount(progress.donations),
                    (int) (progress.donations * 100 / target));
        } else {
            int target = store.getSubscribeTargetCount();
            window.update(0, String.valueOf(target), String.valueOf(progress.subscribers),
                    progress.subscribers * 100 / target);
        }
    }
}
