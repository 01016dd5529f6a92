package com.brivilin.recorder;

import android.content.Intent;
import android.widget.RemoteViews;

/** Gives the views of a notification and the intent its click sends. */
public interface RemoteViewsProvider {
    RemoteViews getContentView();

    RemoteViews getBigContentView();

    Intent getIntent();
}
