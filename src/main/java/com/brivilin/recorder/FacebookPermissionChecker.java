package com.brivilin.recorder;

import com.facebook.AccessToken;

/** Whether the Facebook login granted a permission. */
public class FacebookPermissionChecker {

    public static boolean hasPermission(String permission) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getPermissions().contains(permission);
    }
}
