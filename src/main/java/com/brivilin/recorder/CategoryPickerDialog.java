package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** Picks the YouTube category of the live (YouTube's own category ids). */
public class CategoryPickerDialog {

    private static final String[][] CATEGORIES = {
            {"20", "Gaming", "game"},
            {"24", "Entertainment", "entertainment"},
            {"22", "People & Blogs", "blog"},
            {"10", "Music", "music"},
            {"17", "Sports", "sports"},
            {"27", "Education", "education"}};

    private final Context context;
    private SelectionDialog.OnSelectListener listener;

    public CategoryPickerDialog(Context context) {
        this.context = context;
    }

    public void setOnSelectListener(SelectionDialog.OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        List<String> names = new ArrayList<>();
        for (String[] category : CATEGORIES) {
            names.add(category[1]);
        }
        new OptionsDialog.OptionsDialogBuilder()
                .setLabels(names)
                .setHeader(context.getString(R.string.screenrec_live_choose_category))
                .setOnOptionClickListener((view, position, option) -> {
                    LiveCategoryResponse.Category category = new LiveCategoryResponse.Category();
                    category.id = CATEGORIES[position][0];
                    category.name = CATEGORIES[position][1];
                    category.kind = CATEGORIES[position][2];
                    if (listener != null) {
                        listener.onSelected(category);
                    }
                })
                .setContext(context)
                .show();
    }
}
