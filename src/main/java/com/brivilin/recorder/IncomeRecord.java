package com.brivilin.recorder;

/**
 * Revenue earned from promotion views (Revenue screen, "views" tab).
 */
public class IncomeRecord extends RevenueRecord {
}
