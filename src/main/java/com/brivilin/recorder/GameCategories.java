package com.brivilin.recorder;

/** The game a live is played in, as its YouTube category. */
public class GameCategories {

    public static class Category {
        public String categoryId;
        public String categoryName;
    }
}
