/*
 * Fetches YouTube's video categories for the device's region using the signed-in account's token,
 * turns the raw JSON map into Category objects, and shows their names in an AlertDialog. The
 * listener is read only when an item is tapped, so it can be set before or after show(). A failed
 * call or an answer without a body shows a toast and no dialog.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the YouTube categories a live can be filed under; the picked one goes to the listener as
 * a LiveCategoryResponse.Category.
 */
public class YoutubeCategoryPickerDialog {

    private final Context context;
    private SelectionDialog.OnSelectListener listener;

    public YoutubeCategoryPickerDialog(Context context) {
        this.context = context;
    }

    public void setListener(SelectionDialog.OnSelectListener listener) {
        this.listener = listener;
    }

    /** Loads the categories, then shows them; a failed load shows a toast instead. */
    public void show() {
        String token = AccountManager.getInstance(RecorderRecorderApplication.getInstance()).getToken();
        // The region code is the default locale's country, so the offered categories follow the
        // device's region setting.
        ApiClient.create(ListPickerService.class).getYoutubeCategories("Bearer " + token, "snippet",
                Locale.getDefault().getCountry()).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    ToastUtil.show(R.string.screenrec_failed_to_connect_youtube);
                    return;
                }
                List<LiveCategoryResponse.Category> categories = new ArrayList<>();
                // Each item's id and snippet title are read from the generic map; String.valueOf
                // turns a missing id into the text "null" instead of throwing.
                for (Object o : (List<?>) response.body().get("items")) {
                    Map<?, ?> item = (Map<?, ?>) o;
                    LiveCategoryResponse.Category category = new LiveCategoryResponse.Category();
                    category.id = String.valueOf(item.get("id"));
                    category.name = String.valueOf(((Map<?, ?>) item.get("snippet")).get("title"));
                    categories.add(category);
                }
                // The names keep the order of categories, so the index the dialog reports maps
                // straight back through categories.get(which).
                String[] names = new String[categories.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = categories.get(i).name;
                }
                new AlertDialog.Builder(context)
                        .setTitle(R.string.screenrec_live_choose_category)
                        .setItems(names, (dialog, which) -> {
                            // With no listener set, a tap only closes the dialog.
                            if (listener != null) {
                                listener.onSelected(categories.get(which));
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                ToastUtil.show(R.string.screenrec_failed_to_connect_youtube);
            }
        });
    }
}
