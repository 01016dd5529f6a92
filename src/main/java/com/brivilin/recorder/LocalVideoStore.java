package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local videos made for promotions (saved after a product video is downloaded), kept as a
 * JSON list in preferences. Videos whose file is gone are left out.
 */
public class LocalVideoStore {

    private static final String PREFS = "promotion_local_videos";
    private static final String KEY = "videos";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<ShareVideoInfo> read(Context context) {
        String json = prefs(context).getString(KEY, null);
        List<ShareVideoInfo> list = json == null ? null
                : new Gson().fromJson(json, new TypeToken<List<ShareVideoInfo>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static List<ShareVideoInfo> getVideos(Context context) {
        List<ShareVideoInfo> videos = new ArrayList<>();
        for (ShareVideoInfo info : read(context)) {
            if (info.getPath() != null && new File(info.getPath()).exists()) {
                videos.add(info);
            }
        }
        return videos;
    }

    /** Records a saved promotion video; a second save of the same path replaces the first. */
    public static void add(Context context, ShareVideoInfo info) {
        List<ShareVideoInfo> list = read(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (info.getPath() != null && info.getPath().equals(list.get(i).getPath())) {
                list.remove(i);
            }
        }
        list.add(info);
        prefs(context).edit().putString(KEY, new Gson().toJson(list)).apply();
    }
}
