/*
 * Asks the app server, once per send call, for an account's anchor status with a Volley GET,
 * parses the JSON body into VipQueryStatusResponse with Gson, and hands the result or the error
 * text to the callback.
 */
package com.brivilin.recorder;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.google.gson.Gson;

/** Asks the app server for an account's anchor (VIP) status; each send() asks again. */
public class VipQueryStatusRequest {

    private final ApiCallbacks.Callback<VipQueryStatusResponse> callback;
    private final String loginName;

    public VipQueryStatusRequest(ApiCallbacks.Callback<VipQueryStatusResponse> callback, String loginName) {
        this.callback = callback;
        this.loginName = loginName;
    }

    public void send() {
        // A null login name fails at once, and no request is queued.
        if (loginName == null) {
            callback.onFailure("not signed in");
            return;
        }
        // Uri.encode escapes the account, so a space or an & in it cannot split the query.
        StringRequest request = new StringRequest(Request.Method.GET,
                RequestManager.url("vip/status?account=" + Uri.encode(loginName)),
                body -> callback.onSuccess(new Gson().fromJson(body, VipQueryStatusResponse.class)),
                error -> callback.onFailure(String.valueOf(error)));
        // Sharing YoutubeLiveManager's tag means a cancel by that tag on the Volley queue drops
        // these requests along with the live ones.
        request.setTag(YoutubeLiveManager.TAG);
        RequestManager.getInstance(RecorderRecorderApplication.getInstance()).add(request);
    }
}
