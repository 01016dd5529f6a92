/*
 * Chooses at most one extra-info item to show after a recording and builds the view that presents
 * it. pickRecommendation first checks the raye switch in RecordResultExtraPrefs. selectCandidate
 * then parses config entry 19, filters items by stored show counts, flags and validity, and keeps
 * only the best priority group that has a usable item. One item of that group is picked at random
 * and its show count is raised in the same prefs store, so each returned item uses up one showing.
 * createPresenter then maps the item's type to a view.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordResultAdHelper {

    /**
     * Returns null when the switch is off, when nothing qualifies, or when the chosen item's type
     * has no matching view.
     */
    public static ExtraInfoView pickRecommendation(Context context) {
        if (!RecordResultExtraPrefs.getInstance(context).isRayeEnabled()) {
            return null;
        }

        ExtraInfoItem candidate = selectCandidate(
                context, ConfigManager.getInstance(context).getConfig(19));
        if (candidate == null) {
            return null;
        }
        return createPresenter(context, candidate);
    }

    private static ExtraInfoView createPresenter(Context context, ExtraInfoItem item) {
        ExtraInfoView presenter = null;
        // Any type other than these four leaves presenter null, so the caller gets null even
        // though selectCandidate has already raised that item's count.
        if (TextUtils.equals(item.type, "video")) {
            presenter = new VideoExtraInfoView(context);
        } else if (TextUtils.equals(item.type, "apprecommender")) {
            presenter = new AppRecommendExtraInfoView(context);
        } else if (TextUtils.equals(item.type, "function")) {
            presenter = new FunctionExtraInfoView(context);
        } else if (TextUtils.equals(item.type, "banner")) {
            presenter = new BannerExtraInfoView(context);
        }

        if (presenter != null) {
            presenter.setExtraInfoData(item);
        }
        return presenter;
    }

    private static ExtraInfoItem selectCandidate(Context context, String data) {
        AppLog.d("eim", data);
        List<ExtraInfoItem> items = ExtraInfoParser.parse(data);
        if (items == null || items.isEmpty()) {
            return null;
        }

        Collections.sort(items, new Comparator<ExtraInfoItem>() {
            @Override
            public int compare(ExtraInfoItem o1, ExtraInfoItem o2) {
                // The difference is clamped to -1, 0 or 1, so items sort by ascending priority and
                // the smallest priority value is tried first.
                int res = o1.priority - o2.priority;
                return Math.max(Math.min(res, 1), -1);
            }
        });

        List<ExtraInfoItem> shows = new ArrayList<>();
        int validGroup = -1;
        for (ExtraInfoItem item : items) {
            // Pass if exceed max show count.
            int count = RecordResultExtraPrefs.getInstance(context).getCount(item.id);
            boolean flag = RecordResultExtraPrefs.getInstance(context).isItemFlagged(item.id);
            // A negative maxShowCount means no limit, and a flagged item is skipped whatever its
            // count.
            if ((item.maxShowCount < 0 || count < item.maxShowCount) && !flag) {
                // Check if is legal
                if (isCandidateValid(context, item)) {
                    // Only items sharing the priority of the first valid item are collected.
                    // Example: sorted A(1), B(1), C(2) with A over its limit; B sets validGroup to
                    // 1 and is added, then C breaks the loop, so shows is [B]. Items that fail the
                    // checks never set the group, so a later group is used when no earlier one has
                    // a usable item.
                    if (validGroup != -1 && validGroup != item.priority) {
                        break;
                    }

                    validGroup = item.priority;
                    shows.add(item);
                }
            }
        }

        int size = shows.size();
        if (size > 0) {
            // Math.random() is in [0,1), so the index always falls in 0..size-1.
            ExtraInfoItem item = shows.get((int) (Math.random() * size));

            // The count is raised when the item is selected, before any view is built or shown.
            int count = RecordResultExtraPrefs.getInstance(context).getCount(item.id);
            RecordResultExtraPrefs.getInstance(context).setCount(item.id, count + 1);
            return item;
        }

        return null;
    }

    private static boolean isCandidateValid(Context context, ExtraInfoItem item) {
        // Only app recommendations are checked: they need app info, a package name and a download
        // URL, and the app must not already be installed. Every other type passes.
        if (TextUtils.equals(item.type, "apprecommender")) {
            if (item.recommendInfo == null || item.recommendInfo.appInfo == null
                    || TextUtils.isEmpty(item.packageName)
                    || TextUtils.isEmpty(item.recommendInfo.appInfo.downloadUrl)
                    || AppStoreHelper.isAppInstalled(context, item.packageName)) {
                AppLog.d("eim", "应用已安装或数据不合法");
                return false;
            }
        }

        return true;
    }
}
