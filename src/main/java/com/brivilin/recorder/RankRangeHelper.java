package com.brivilin.recorder;

import android.content.Context;

import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/** The donation ranking's time ranges (days: 0 all, 1 this stream, 7 a week, 30 a month). */
public class RankRangeHelper {

    private static final int[] RANGES = {0, 1, 7, 30};
    private static final int[] TITLES = {R.string.screenrec_live_tools_rank_range_all,
            R.string.screenrec_live_tools_rank_range_by_single_stream,
            R.string.screenrec_live_tools_rank_range_by_week,
            R.string.screenrec_live_tools_rank_range_by_month};

    private static int currentRange;

    /** The range the ranking is asked for from now on. */
    public static void applyRankRange(Context context, int range) {
        currentRange = range;
    }

    public static int getCurrentRange() {
        return currentRange;
    }

    public static String getRangeText(Context context, int range) {
        for (int i = 0; i < RANGES.length; i++) {
            if (RANGES[i] == range) {
                return context.getString(TITLES[i]);
            }
        }
        return context.getString(TITLES[0]);
    }

    /** The range labels, in the order of the ranges. */
    public static List<String> getRangeOptions(Context context) {
        List<String> options = new ArrayList<>();
        for (int title : TITLES) {
            options.add(context.getString(title));
        }
        return options;
    }
}
