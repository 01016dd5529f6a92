package com.brivilin.recorder;

import java.util.List;

/**
 * One page of the user's withdrawal history from the app server.
 */
public class WithdrawalHistory {
    public List<WithdrawalHistoryItem> items;

    public static class WithdrawalHistoryItem {
        public long id;
        public String account;
        /** Cents. */
        public long amount;
        /** Request time, ms. */
        public long time;
        /** "processing", "paid" or "rejected". */
        public String status;
    }
}
