package com.brivilin.recorder;

/**
 * Revenue earned from promotion downloads (Revenue screen, "downloads" tab).
 */
public class RewardRecord extends RevenueRecord {
}
