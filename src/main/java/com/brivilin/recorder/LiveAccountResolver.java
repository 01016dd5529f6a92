/*
 * Converts a live target to and from a JSON object with a "type" key. "page" and "group" carry id,
 * name and avatarUrl, and any other audience is kept under "privacy". parseAudience reads back
 * what toJson writes for all three kinds. The default audience is just the "EVERYONE" privacy
 * passed through toJson.
 */
package com.brivilin.recorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a Facebook live goes, as stored JSON: a privacy ("EVERYONE", ...) on the user's timeline,
 * a page (ChannelInfo) or a group (GroupTarget).
 */
public class LiveAccountResolver {

    /** The user's timeline, visible to everyone. */
    public static String getDefaultAudienceJson() {
        return toJson("EVERYONE").toString();
    }

    /** A ChannelInfo, a GroupTarget or a privacy String; null for unreadable JSON. */
    public static Object parseAudience(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // getString throws when "type" is missing, so such JSON yields null rather than a
            // privacy.
            String type = o.getString("type");
            if ("page".equals(type)) {
                ChannelInfo page = new ChannelInfo();
                // optString with a null fallback keeps an absent key as null instead of an empty
                // string.
                page.id = o.optString("id", null);
                page.name = o.optString("name", null);
                page.avatarUrl = o.optString("avatarUrl", null);
                return page;
            } else if ("group".equals(type)) {
                GroupTarget group = new GroupTarget();
                group.id = o.optString("id", null);
                group.name = o.optString("name", null);
                group.avatarUrl = o.optString("avatarUrl", null);
                return group;
            }
            // Any type other than page or group, "privacy" included, is read as a privacy string;
            // e.g. {"type":"privacy","privacy":"EVERYONE"} gives "EVERYONE".
            return o.optString("privacy", null);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject toJson(Object audience) {
        JSONObject o = new JSONObject();
        try {
            if (audience instanceof ChannelInfo) {
                ChannelInfo page = (ChannelInfo) audience;
                o.put("type", "page").put("id", page.id).put("name", page.name).put("avatarUrl", page.avatarUrl);
            } else if (audience instanceof GroupTarget) {
                GroupTarget group = (GroupTarget) audience;
                o.put("type", "group").put("id", group.id).put("name", group.name).put("avatarUrl", group.avatarUrl);
            } else {
                // If audience is null, org.json's put removes the key, so the object then holds
                // only "type".
                o.put("type", "privacy").put("privacy", audience);
            }
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so callers of toJson need no try.
            throw new IllegalStateException(e);
        }
        return o;
    }
}
