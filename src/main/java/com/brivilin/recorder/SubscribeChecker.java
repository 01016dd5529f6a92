package com.brivilin.recorder;

import android.content.Context;
import android.text.TextUtils;

/** Whether the signed-in user may subscribe to a channel: not to their own. */
public class SubscribeChecker {

    public static boolean canSubscribe(Context context, String channelId) {
        return !TextUtils.equals(channelId, AccountManager.getInstance(context).getAccountId());
    }
}
