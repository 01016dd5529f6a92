package com.bralevex.boom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Finds layouts and views by resource name, for code that is shipped without the app's R class.
 */
public class Boom {
    private final Context context;
    private final View root;

    private Boom(Context context, View root) {
        this.context = context;
        this.root = root;
    }

    /** Sets the named layout as the activity's content and binds to it. */
    public static Boom bind(Activity activity, String layoutName) {
        activity.setContentView(getLayoutId(activity, layoutName));
        return new Boom(activity, activity.getWindow().getDecorView());
    }

    public static Boom bind(Context context, View view) {
        return new Boom(context, view);
    }

    /** The view with the named id, or null when there is no such id or view. */
    public View findViewById(String idName) {
        int id = getId(context, "id", idName);
        return id == 0 ? null : root.findViewById(id);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getId(context, "layout", layoutName);
    }

    private static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
