package com.brivilin.recorder;

import android.content.Context;
import android.view.View;

/** The app's message dialog, as the multicast pages build it (the same dialog as AlertDialogBuilder). */
public class ThemedDialog extends AlertDialogBuilder {

    public ThemedDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private View view;
        private boolean cancelable = true;
        private int positiveText;
        private OnClickListener positiveListener;
        private int negativeText;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            positiveText = textId;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            negativeText = textId;
            negativeListener = listener;
            return this;
        }

        public ThemedDialog create() {
            ThemedDialog dialog = new ThemedDialog(context);
            dialog.setTitle(title);
            dialog.setView(view);
            dialog.setCancelable(cancelable);
            if (positiveText != 0) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != 0) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
