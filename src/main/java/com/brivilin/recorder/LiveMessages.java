package com.brivilin.recorder;

/** Messages of a live chat or comments on a video, as the feed server sends them. */
public class LiveMessages {

    public static class Message {
        private String id;
        private String userId;
        private String userName;
        private String message;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getMessage() {
            return message;
        }
    }
}
