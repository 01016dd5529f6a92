/*
 * Builds the JSON text of a live message: each chained setter writes one fixed key and returns
 * this, and build() turns only the keys set so far into a string.
 */
package com.brivilin.recorder;

import com.google.gson.JsonObject;

/** A message for the live message server; build() gives its JSON text. */
public class SocketMessage {
    private final JsonObject json = new JsonObject();

    public SocketMessage setType(String type) {
        // Setting the same key again replaces its earlier value, because addProperty overwrites.
        json.addProperty("type", type);
        return this;
    }

    public SocketMessage setCode(String code) {
        json.addProperty("code", code);
        return this;
    }

    public SocketMessage setContent(String content) {
        json.addProperty("content", content);
        return this;
    }

    public SocketMessage setUserId(String userId) {
        json.addProperty("userId", userId);
        return this;
    }

    public String build() {
        return json.toString();
    }
}
