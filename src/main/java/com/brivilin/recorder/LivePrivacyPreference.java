package com.brivilin.recorder;

import android.content.Context;

/** Who may watch the next live: "public", "private" or "unlisted" (AccountManager's live status). */
public class LivePrivacyPreference {

    private final Context context;

    public LivePrivacyPreference(Context context) {
        this.context = context;
    }

    public String getPrivacy() {
        return AccountManager.getInstance(context).getLiveStatus();
    }

    public void setPrivacy(String privacy) {
        AccountManager.getInstance(context).setLiveStatus(privacy);
    }
}
