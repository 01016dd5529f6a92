package com.brivilin.recorder;

/** YouTube live categories. */
public class YoutubeCategories {

    public static class YoutubeCategory {
        public String id;
        public String name;
        /** The title format for lives in this category: the category name and the app name. */
        public String titleTemplate;
    }
}
