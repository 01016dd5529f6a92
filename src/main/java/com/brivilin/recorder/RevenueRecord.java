package com.brivilin.recorder;

/**
 * One line of a revenue list: what earned it, how many views/downloads/orders, the amount in cents
 * and when (ms).
 */
public class RevenueRecord {
    public String title;
    public long count;
    public long amount;
    public long time;
}
