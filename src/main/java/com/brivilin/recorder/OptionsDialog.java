/*
 * The builder collects labels, optional sub-texts, the selected label, a header and a listener.
 * setContext then builds all the views at once and wraps them in a dialog titled with the header.
 * Each row's RadioButton is kept in buttons, so setSelectedIndex can recheck them later by
 * position. Nothing appears until show is called.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list: one row per label, with optional sub-text under it; the row whose label
 * is the current selection is checked. Tapping a row tells the listener and closes the dialog.
 */
public class OptionsDialog {

    public interface OnOptionClickListener {
        void onOptionClick(View view, int position, Option option);
    }

    public static class Option {
        public String label;
    }

    private final AlertDialogBuilder dialog;
    private final List<RadioButton> buttons = new ArrayList<>();

    private OptionsDialog(OptionsDialogBuilder builder, Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        dialog = new AlertDialogBuilder.DialogBuilder(context)
                .setTitle(builder.header)
                .setView(list)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create();
        // labels must be set before setContext; a null list fails here. When subOptions is set, it
        // needs an entry for every label index.
        for (int i = 0; i < builder.labels.size(); i++) {
            final int position = i;
            final Option option = new Option();
            option.label = builder.labels.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            RadioButton button = new RadioButton(context);
            button.setText(option.label);
            // Checked by text, so every row equal to the selected label is checked, and a null
            // selection checks none.
            button.setChecked(option.label.equals(builder.selected));
            // The button does not take taps itself, so a tap anywhere in the row, the button
            // included, goes to the row's listener.
            button.setClickable(false);
            buttons.add(button);
            row.addView(button);
            String[] sub = builder.subOptions != null ? builder.subOptions.get(i) : null;
            if (sub != null) {
                for (String text : sub) {
                    TextView subView = new TextView(context);
                    subView.setText(text);
                    row.addView(subView);
                }
            }
            // The listener gets the row view, not the button, with its index and a fresh Option
            // carrying only the label. The dialog closes whether or not a listener is set, and the
            // tap does not move the check marks.
            row.setOnClickListener(v -> {
                if (builder.listener != null) {
                    builder.listener.onOptionClick(v, position, option);
                }
                dialog.dismiss();
            });
            list.addView(row);
        }
    }

    /** Checks the entry at the index only; -1 checks none. */
    public void setSelectedIndex(int index) {
        // An index outside 0 to size-1 leaves every button unchecked.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(i == index);
        }
    }

    public void show() {
        dialog.show();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Setters return the builder for chaining; nothing is built until setContext.
     */
    public static class OptionsDialogBuilder {
        private OnOptionClickListener listener;
        private List<String> labels;
        private List<String[]> subOptions;
        private String selected;
        private String header;

        public OptionsDialogBuilder setOnOptionClickListener(OnOptionClickListener listener) {
            this.listener = listener;
            return this;
        }

        public OptionsDialogBuilder setLabels(List<String> labels) {
            this.labels = labels;
            return this;
        }

        /** One entry per label; a null entry has no sub-text. */
        public OptionsDialogBuilder setSubOptions(List<String[]> subOptions) {
            this.subOptions = subOptions;
            return this;
        }

        /** The label of the current selection. */
        public OptionsDialogBuilder setTitle(String selected) {
            this.selected = selected;
            return this;
        }

        public OptionsDialogBuilder setHeader(String header) {
            this.header = header;
            return this;
        }

        /** Makes the dialog in the given context. */
        public OptionsDialog setContext(Context context) {
            return new OptionsDialog(this, context);
        }
    }
}
