package com.brivilin.recorder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Reads the extra info entries from their JSON array; null when there is none or it is broken. */
public class ExtraInfoParser {
    public static List<ExtraInfoItem> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<ExtraInfoItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            AppLog.warn("ExtraInfoParser", "Bad extra info: " + e);
            return null;
        }
    }
}
