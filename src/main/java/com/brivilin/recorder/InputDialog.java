/*
 * Builds an AlertDialog around one EditText from a Builder. show() then replaces the OK button's
 * handler so that a press runs the listener's validate on the trimmed text. Only a value that
 * passes closes the dialog through OK, while Cancel closes it without any check. The listener must
 * be set before OK is pressed.
 */
package com.brivilin.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog asking for one value. OK checks the typed value with the listener's validate; a valid
 * value is shown in its format() form and the dialog closes, an invalid one keeps it open.
 */
public class InputDialog {

    public interface InputListener {
        String format(String input);

        boolean validate(String value);
    }

    private final AlertDialog dialog;
    private final EditText input;
    private final InputListener listener;

    private InputDialog(Builder builder) {
        input = new EditText(builder.context);
        input.setText(builder.text);
        input.setInputType(builder.inputType);
        listener = builder.listener;
        // OK gets a null handler here, which would simply dismiss the dialog; show() replaces it
        // once the button exists.
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(input)
                .setCancelable(builder.cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
        // getButton returns nothing until the dialog is shown, so the handler is set after show().
        // A handler set this way does not dismiss the dialog on its own, which is what keeps the
        // dialog open on invalid input.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Validation sees the trimmed text, so "  42 " is checked as "42".
            String value = input.getText().toString().trim();
            if (listener.validate(value)) {
                // The formatted value is written back into the field just before the dialog
                // closes.
                input.setText(listener.format(value));
                dialog.dismiss();
            }
        });
    }

    /**
     * Fields left unset stay null, 0 or false. The context is required because it creates both the
     * field and the dialog.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String text;
        private int inputType;
        private boolean cancelable;
        private InputListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(InputListener listener) {
            this.listener = listener;
            return this;
        }

        public InputDialog build() {
            return new InputDialog(this);
        }
    }
}
