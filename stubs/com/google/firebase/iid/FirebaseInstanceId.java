package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivilin.screen.recorder.RecorderRecorderApplication;

import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is not served): the token is an id made
 * once per install and kept in the app's preferences, as the instance id is.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token of this install. */
    public synchronized String getToken() {
        SharedPreferences prefs = RecorderRecorderApplication.getInstance()
                .getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
