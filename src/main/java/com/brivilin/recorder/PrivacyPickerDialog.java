/*
 * Wraps OptionsDialog in a chained builder that offers the three privacy values public, private
 * and unlisted. Their labels are resolved through StringResolver, and the last two carry a status
 * line underneath. The dialog is built lazily on the first show(), and a click is reported to the
 * listener as a PrivacyOption pairing the raw value with its shown label. setTitleRes must name a
 * real string resource before show(), because buildDialog passes it to getString.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.view.View;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPickerDialog {
    private String[] options;

    public interface OnOptionClickListener {
        void onItemClick(View view, int i, PrivacyOption privacyOption);
    }

    public static class PrivacyOption {
        public String label;
        public String value;
    }

    private Context context;
    private OnOptionClickListener listener;

    private OptionsDialog dialog;
    private List<String> labels;
    private int titleRes;
    private List<String[]> subOptions;
    private String title;

    public PrivacyPickerDialog(Context context) {
        this.context = context;
    }

    public PrivacyPickerDialog setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public PrivacyPickerDialog setTitle(String title) {
        // Resolved immediately, so the Context given to the constructor must still be set.
        this.title = StringResolver.resolve(context, title);
        return this;
    }

    public PrivacyPickerDialog setListener(OnOptionClickListener listener) {
        this.listener = listener;
        return this;
    }

    private OptionsDialog buildDialog() {
        // Return values are ignored; these calls fill the labels and subOptions fields that the
        // builder chain below reads.
        getLabels();
        getSubOptions();

        return new OptionsDialog.OptionsDialogBuilder()
                .setOnOptionClickListener((view, position, item) -> {
                    if (listener != null) {
                        PrivacyOption privacyOption = new PrivacyOption();
                        // The click position indexes options, which runs parallel to labels and
                        // subOptions. All three must keep the same order and length: position 2
                        // gives "unlisted" along with its label and unlisted status text.
                        privacyOption.value = options[position];
                        privacyOption.label = item.label;
                        listener.onItemClick(view, position, privacyOption);
                    }
                })
                .setLabels(labels)
                .setSubOptions(subOptions)
                .setTitle(title)
                .setHeader(context.getString(titleRes))
                .setContext(context);
    }

    private List<String> getLabels() {
        if (options == null) {
            // Options are filled only once, and labels are then built from them, so the two lists
            // always match one to one.
            options = new String[]{"public", "private", "unlisted"};
        }

        if (labels == null) {
            labels = new ArrayList<>();
            for (int i = 0; i < options.length; i++) {
                labels.add(StringResolver.resolve(context, options[i]));
            }

        }
        return labels;
    }

    private List<String[]> getSubOptions() {
        if (subOptions == null) {
            subOptions = new ArrayList<>();
            // The null slot keeps the indexes aligned and leaves "public" without a status line.
            subOptions.add(null);
            subOptions.add(new String[]{context.getString(R.string.screenrec_detail_private_status)});
            subOptions.add(new String[]{context.getString(R.string.screenrec_detail_unlisted_status)});
        }
        return subOptions;
    }

    public void show() {
        // A repeated show() while the dialog is still held reuses it instead of building a second
        // one.
        if (dialog == null) {
            dialog = buildDialog();
            dialog.setOnDismissListener(di -> {
                // Dropping both references on dismissal releases the dialog and the Context once
                // the user closes it.
                dialog = null;
                context = null;
            });
        }
        dialog.show();
    }
}
