/*
 * Holds the string keys that name reported events; ErrorMessages uses these four as its lookup
 * keys.
 */
package com.brivilin.recorder;

public class EventNames {
    public static String eventWhiteBox10Sec = "white_box_10_sec";
    public static String eventYoutubeLiveStartFail = "youtube_live_start_request_fail";
    public static String eventLiveEncodeError = "live_publisher_encode_error";
    public static String eventLivePublishError = "live_publisher_publish_error";
}
