package com.brivilin.recorder;

/**
 * Revenue earned from promotion orders (Revenue screen, "orders" tab).
 */
public class WithdrawRecord extends RevenueRecord {
}
