/*
 * Logs an ad that was not shown, under the ad_details category.
 */
package com.brivilin.recorder;

/** Ad analytics. */
public class AdReporter {
    public static void reportAdNotShown(String placement) {
        EventLogger.logEvent("ad_details", "ad_not_show", placement);
    }
}
