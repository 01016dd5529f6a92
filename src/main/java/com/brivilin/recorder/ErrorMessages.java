/*
 * Maps event-name keys to readable Chinese error texts, kept in insertion order. getErrorKeys
 * fills the map before listing the keys, and getMessage returns the key itself when no text is
 * stored for it.
 */
package com.brivilin.recorder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErrorMessages {

    private static Map<String, String> messages = new LinkedHashMap<>();

    /**
     * Putting an existing key again keeps its first position in the LinkedHashMap, so repeated
     * fills leave the key order unchanged.
     */
    public static void fillMessages() {
        messages.put(EventNames.eventWhiteBox10Sec, "白盒测试界面崩溃分支");
        messages.put(EventNames.eventYoutubeLiveStartFail, "youtube请求失败");
        messages.put(EventNames.eventLiveEncodeError, "推流编码失败");
        messages.put(EventNames.eventLivePublishError, "推流连接失败");
    }

    public static List<String> getErrorKeys() {
        fillMessages();
        return new ArrayList<>(messages.keySet());
    }

    /**
     * Reads the map without filling it, so until fillMessages or getErrorKeys has run, every key
     * comes back unchanged.
     */
    public static String getMessage(String key) {
        String msg = messages.get(key);
        return msg == null ? key : msg;
    }
}
