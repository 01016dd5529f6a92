package com.brivilin.recorder;

/** The consent request's answer, given to ConsentActivity.show. */
public class ConsentChecker {

    public interface Callback {
        void onResult(boolean consent);
    }
}
