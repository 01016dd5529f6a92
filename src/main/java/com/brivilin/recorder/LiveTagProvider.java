package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** The hashtags put before a live description: the app's name and the live's category. */
public class LiveTagProvider {

    /** A new list each time, so the caller may add to it. */
    public static List<String> getTags(Context context) {
        List<String> tags = new ArrayList<>();
        tags.add(context.getString(R.string.app_name));
        LiveCategoryResponse.Category category = AccountManager.getInstance(context).getCategory();
        if (category != null) {
            tags.add(category.name);
        }
        return tags;
    }
}
