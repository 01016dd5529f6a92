package com.brivilin.recorder;

/** A signed-in live platform account, as a settings row offers to log it out. */
public class PlatformAccountItem {

    public static class LogoutInfo {
        public enum Platform {
            YOUTUBE,
            FACEBOOK,
            TWITCH
        }

        public final Platform platform;
        public final String message;

        public LogoutInfo(Platform platform, String message) {
            this.platform = platform;
            this.message = message;
        }
    }
}
