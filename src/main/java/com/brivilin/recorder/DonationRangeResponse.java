package com.brivilin.recorder;

/** The smallest and largest minimum donation the server allows, in cents. */
public class DonationRangeResponse {
    public int code = -1;
    public Result result;

    public boolean isSuccess() {
        return code == 0 && result != null;
    }

    public static class Result {
        public long min;
        public long max;
    }
}
