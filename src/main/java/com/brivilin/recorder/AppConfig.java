package com.brivilin.recorder;

/** Build-wide switches. */
public class AppConfig {
    /** Debug output such as stack traces of handled errors. */
    public static boolean DEBUG = false;
}
