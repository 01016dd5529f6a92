package com.brivilin.recorder;

/** A platform account as the live pages show it: avatar and nickname. */
public class LoginInfo {

    private final String avatarUrl;
    private final String nickName;

    public LoginInfo(String avatarUrl, String nickName) {
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
