package com.brivilin.recorder;

/**
 * The popups the home screen may show when it comes to the front. At most one is shown per
 * resume, so they never stack on top of each other.
 */
public class HomePopups {

    public static class Queue {

        /** Each method shows its popup if it is due and returns whether it showed it. */
        public interface Callback {
            boolean tryPromotionGuide();

            boolean tryPromotedShare();

            boolean tryRate();

            boolean tryShareGuide();
        }

        /** Tries the popups in priority order and stops at the first one that shows. */
        public static void show(Callback callback) {
            if (callback.tryPromotionGuide()) {
                return;
            }
            if (callback.tryPromotedShare()) {
                return;
            }
            if (callback.tryRate()) {
                return;
            }
            callback.tryShareGuide();
        }
    }
}
