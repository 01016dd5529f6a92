/*
 * Builds the app's dialogs on one shared layout, whose title, close button, content frame and two
 * buttons are looked up once in the constructor. Window settings (width, gravity, window mode)
 * live in fields and applyWindow writes them to the window both at each setter and again in show,
 * so they can be set in any order and the last value wins. DialogBuilder gathers the title,
 * message or view, listeners, width and buttons, and create() copies them onto a new dialog,
 * leaving out each part that was never set.
 */
package com.brivilin.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/**
 * The app's dialog: an optional title with a close button, a content view, and up to two
 * buttons. A button with a listener leaves closing to the listener; without one it dismisses.
 */
public class AlertDialogBuilder extends Dialog {

    /** Window mode: a dialog of the activity's window. */
    public static final int WINDOW_MODE_ACTIVITY = 0;
    /** Window mode: an overlay window, for dialogs shown without an activity. */
    public static final int WINDOW_MODE_OVERLAY = 1;

    private final TextView titleView;
    private final View closeView;
    private final FrameLayout contentFrame;
    private final Button positiveButton;
    private final Button negativeButton;
    private int width;
    /**
     * -1 means no gravity was chosen, so applyWindow leaves the window's own gravity as it is.
     */
    private int gravity = -1;
    private int windowMode = WINDOW_MODE_ACTIVITY;
    /**
     * Also handed to Dialog, which offers no getter for it; this copy lets getDismissListener
     * return it.
     */
    private OnDismissListener dismissListener;

    public AlertDialogBuilder(Context context) {
        super(context);
        // Has to come before the content is set, because a window feature cannot be requested once
        // the window has content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every findViewById below looks in this layout, so each of the five ids must exist in it.
        super.setContentView(R.layout.screenrec_common_dialog);
        titleView = findViewById(R.id.screenrec_dialog_title);
        closeView = findViewById(R.id.screenrec_dialog_close);
        contentFrame = findViewById(R.id.screenrec_dialog_content);
        positiveButton = findViewById(R.id.screenrec_dialog_positive);
        negativeButton = findViewById(R.id.screenrec_dialog_negative);
        // Closing uses cancel rather than dismiss, so a cancel listener runs first and the dismiss
        // listener after it.
        closeView.setOnClickListener(v -> cancel());
        // Integer pixels, multiplied before dividing: a 1080 px wide screen gives 1080 * 5 / 6 =
        // 900.
        width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
        if (getWindow() != null) {
            // Takes away the default window background so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Puts the view in the content area at once, so its parent is known on return. */
    public void setView(View view) {
        // Clearing first makes a second call replace the content instead of stacking views, and
        // passing null leaves the area empty.
        contentFrame.removeAllViews();
        if (view != null) {
            contentFrame.addView(view);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload, so the visibility rule
        // there applies to resource titles too.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the title row; DialogBuilder.create passes null when no
        // title was set, so such a dialog shows none.
        setTitleVisible(title != null && title.length() > 0);
    }

    /**
     * Can show the title row even with no text, or hide one that has text.
     */
    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Width of the dialog window in pixels (or a LayoutParams constant). */
    public void setWidth(int width) {
        // Applied to the window at once and again in show, so calling it before or after show both
        // take effect.
        this.width = width;
        applyWindow();
    }

    public void setContentPadding(int padding) {
        // The same padding goes on all four sides of the content frame.
        contentFrame.setPadding(padding, padding, padding, padding);
    }

    public void setWindowMode(int mode) {
        // Needs calling before show, so that show's applyWindow sets the overlay type before the
        // window is added.
        this.windowMode = mode;
        applyWindow();
    }

    public void setGravity(int gravity) {
        // Any value other than -1 replaces the window's gravity at the next applyWindow.
        this.gravity = gravity;
        applyWindow();
    }

    public void setAnimationStyle(int style) {
        // Skipped when there is no window.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(style);
        }
    }

    public void setDimAmount(float amount) {
        if (getWindow() != null) {
            // Affects only windows whose flags ask for dimming behind them.
            getWindow().setDimAmount(amount);
        }
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        // The listener receives BUTTON_POSITIVE as which, so one listener can serve both buttons.
        bindButton(positiveButton, textId, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        bindButton(negativeButton, textId, listener, BUTTON_NEGATIVE);
    }

    /**
     * Changes only the label; the button's listener and visibility stay as they were.
     */
    public void setNegativeButtonText(int textId) {
        negativeButton.setText(textId);
    }

    /**
     * Makes the button visible, so a button that is never bound keeps the visibility the layout
     * gives it.
     */
    private void bindButton(Button button, int textId, final OnClickListener listener, final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the button's previous click handler.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(AlertDialogBuilder.this, which);
            } else {
                // dismiss rather than cancel, so a cancel listener does not run for a button
                // click.
                dismiss();
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Sets both the copy and the Dialog's own listener, so the listener fires on dismissal and
        // can still be read back.
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    public OnDismissListener getDismissListener() {
        return dismissListener;
    }

    @Override
    public void show() {
        // Writes every stored window setting just before the window appears.
        applyWindow();
        super.show();
    }

    private void applyWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The attributes are read, changed and written back, so fields not touched here keep their
        // values.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        // Height always wraps the content, whatever setter ran before.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (gravity != -1) {
            params.gravity = gravity;
        }
        if (windowMode == WINDOW_MODE_OVERLAY) {
            // TYPE_APPLICATION_OVERLAY exists only from API 26, so older versions get TYPE_PHONE;
            // in activity mode the type is left untouched.
            params.type = Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
        }
        window.setAttributes(params);
    }

    /** Collects a dialog's parts and makes the dialog on create(). */
    public static class DialogBuilder {
        private final Context context;
        private String title;
        private CharSequence message;
        /**
         * -1 means the message view keeps its default gravity.
         */
        private int messageGravity = -1;
        private View view;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnCancelListener cancelListener;
        private OnDismissListener dismissListener;
        /**
         * Null means setWidth was never called, so the dialog keeps its five-sixths default.
         */
        private Integer width;
        /**
         * 0 means no positive button; resource ids are never 0.
         */
        private int positiveText;
        private OnClickListener positiveListener;
        private int negativeText;
        private OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DialogBuilder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, OnClickListener listener) {
            this.positiveText = textId;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, OnClickListener listener) {
            this.negativeText = textId;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder create() {
            return create(context);
        }

        /** Makes the dialog in the given context (DialogActivity passes itself). */
        public AlertDialogBuilder create(Context context) {
            // The given context may differ from the builder's; the message view and its colour are
            // made from this one.
            AlertDialogBuilder dialog = new AlertDialogBuilder(context);
            dialog.setTitle(title);
            // A custom view wins: a message set together with a view is not shown.
            if (view != null) {
                dialog.setView(view);
            } else if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(context.getResources().getColor(R.color.screenrec_dialog_message_color));
                // TextView takes this size in sp.
                messageView.setTextSize(15);
                if (messageGravity != -1) {
                    messageView.setGravity(messageGravity);
                }
                dialog.setView(messageView);
            }
            // False also stops the back key from cancelling, not only touches outside.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                // Goes through the overriding setter, so getDismissListener returns this listener
                // too.
                dialog.setOnDismissListener(dismissListener);
            }
            if (width != null) {
                dialog.setWidth(width);
            }
            // Buttons whose text id is still 0 are not bound and keep the layout's visibility.
            if (positiveText != 0) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != 0) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            return dialog;
        }

        public AlertDialogBuilder show() {
            // Made with the builder's own context.
            AlertDialogBuilder dialog = create();
            dialog.show();
            return dialog;
        }

        public AlertDialogBuilder buildAndShow() {
            // Same as show: builds a new dialog each call and shows it.
            return show();
        }
    }
}
