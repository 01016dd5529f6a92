package com.brivilin.recorder;

/** The app server's answer to a donation account change: the account as the server now holds it. */
public class AccountResponse {
    public AccountInfo info;

    public static class AccountInfo {
        /** The PayPal account donations go to. */
        public String account;
        public String rewardUrl;
        public String donationId;
        /** The smallest donation, in cents. */
        public long minReward;
        public boolean donationEnabled;

        public boolean isDonationEnabled() {
            return donationEnabled;
        }
    }
}
