package com.brivilin.recorder;

/** The app server's answer about the account's anchor (VIP) application. */
public class VipQueryStatusResponse {

    public Result result;

    public static class Result {
        /** 1 not applied, 2 under review, 3 approved, 4 refused. */
        public int status;
    }
}
