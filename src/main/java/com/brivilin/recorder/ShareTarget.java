package com.brivilin.recorder;

/** An app component a share is sent to. */
public class ShareTarget {

    public static class ShareTargetBuilder {
        public String packageName;
        public String className;
    }
}
