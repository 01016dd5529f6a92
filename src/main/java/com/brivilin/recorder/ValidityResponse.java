package com.brivilin.recorder;

import java.util.List;

/** The violating videos of a validity check, as id and title items. */
public class ValidityResponse {
    public List<ValidityItem> items;

    public static class ValidityItem {
        public String id;
        public String title;
    }
}
