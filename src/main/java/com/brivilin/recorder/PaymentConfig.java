package com.brivilin.recorder;

/** What the app server last said about PayPal in the user's region. */
public class PaymentConfig {

    private static final PaymentConfig INSTANCE = new PaymentConfig();
    private static boolean paypalAvailable = true;

    public static PaymentConfig getInstance() {
        return INSTANCE;
    }

    public static void setPaypalAvailable(boolean available) {
        paypalAvailable = available;
    }

    /** The donation settings mark the PayPal row while PayPal is limited. */
    public static boolean shouldShowLimitedMark() {
        return !paypalAvailable;
    }
}
