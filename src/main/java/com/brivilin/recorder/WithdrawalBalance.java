package com.brivilin.recorder;

/**
 * The withdrawable balance and the withdrawal limits from the app server. Amounts are in cents.
 */
public class WithdrawalBalance {
    private long amount;
    private long minWithdraw;
    private int minWithdrawCount;
    private long unavailableAmount;
    private int withdrawLimitTimes;

    public long getAmount() {
        return amount;
    }

    public long getMinWithdraw() {
        return minWithdraw;
    }

    /**
     * Number of promoted videos needed before a withdrawal.
     */
    public int getMinWithdrawCount() {
        return minWithdrawCount;
    }

    /**
     * Earned but not yet withdrawable (still under review).
     */
    public long getUnavailableAmount() {
        return unavailableAmount;
    }

    /**
     * Withdrawals allowed per month.
     */
    public int getWithdrawLimitTimes() {
        return withdrawLimitTimes;
    }
}
