package com.brivilin.recorder;

/** The YouTube video categories a live can be filed under. */
public class LiveCategoryResponse {

    public static class Category {
        /** The YouTube category id, sent with the broadcast. */
        public String id;
        public String name;
        /** The game kind the category stands for. */
        public String kind;
    }
}
