package com.brivilin.recorder;

/**
 * A multicast live session: which platforms it streams to (1 YouTube, 2 Facebook, 4 Twitch, one
 * bit each), the titles per platform, the Twitch channel and the YouTube category.
 */
public class LiveSessionData implements LiveSession {

    public Titles titles = new Titles();
    public LiveStreamSettings facebookSettings = new LiveStreamSettings();
    public TwitchSettings twitchSettings = new TwitchSettings();
    public Category category = new Category();

    private int platforms;

    public boolean isPlatformSelected(int platform) {
        return (platforms & platform) != 0;
    }

    /** While the session is live, every selected platform is live. */
    public boolean isPlatformLive(int platform) {
        return LiveStatus.isLiving && isPlatformSelected(platform);
    }

    public void addPlatform(int platform) {
        platforms |= platform;
    }

    public void removePlatform(int platform) {
        platforms &= ~platform;
    }

    /** The broadcast title on each platform, and the YouTube description. */
    public static class Titles {
        private String youtubeTitle;
        private String facebookTitle;
        private String twitchTitle;
        private String youtubeDescription;

        public String getYoutubeTitle() {
            return youtubeTitle;
        }

        public void setYoutubeTitle(String title) {
            youtubeTitle = title;
        }

        /** YouTube is the primary platform. */
        public void setPrimaryTitle(String title) {
            youtubeTitle = title;
        }

        public String getFacebookTitle() {
            return facebookTitle;
        }

        public void setFacebookTitle(String title) {
            facebookTitle = title;
        }

        public String getTwitchTitle() {
            return twitchTitle;
        }

        public void setTwitchTitle(String title) {
            twitchTitle = title;
        }

        public String getYoutubeDescription() {
            return youtubeDescription;
        }

        public void setYoutubeDescription(String description) {
            youtubeDescription = description;
        }
    }

    /** The Twitch user and channel streamed to. */
    public static class TwitchSettings {
        private String userId;
        private String channelId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }

    /** The YouTube category of the broadcast; null id = none. */
    public static class Category {
        private String categoryId;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }
    }
}
