package com.brivilin.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.List;

/** A single-choice list dialog: picking an option reports it and closes the dialog. */
public class OptionsDialog {

    public static class Option {
        public final String label;

        public Option(String label) {
            this.label = label;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position, Option option);
    }

    private final AlertDialog dialog;

    private OptionsDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class OptionsDialogBuilder {
        private OnItemSelectedListener listener;
        private List<Option> options;
        private String selected;
        private String title;

        public OptionsDialogBuilder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public OptionsDialogBuilder setOptions(List<Option> options) {
            this.options = options;
            return this;
        }

        /** The label of the option shown as chosen. */
        public OptionsDialogBuilder setSelectedOption(String label) {
            this.selected = label;
            return this;
        }

        public OptionsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Builds the dialog in the given context. */
        public OptionsDialog setContext(Context context) {
            String[] labels = new String[options.size()];
            int checked = -1;
            for (int i = 0; i < labels.length; i++) {
                labels[i] = options.get(i).label;
                if (labels[i].equals(selected)) {
                    checked = i;
                }
            }
            return new OptionsDialog(new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setSingleChoiceItems(labels, checked, (d, which) -> {
                        listener.onItemSelected(((AlertDialog) d).getListView(), which, options.get(which));
                        d.dismiss();
                    })
                    .create());
        }
    }
}
