package com.brivilin.recorder;

/** Whether donations through PayPal are available in the user's region. */
public class DonateAvailableResponse {
    public Result result;

    public static class Result {
        public boolean available;
    }
}
