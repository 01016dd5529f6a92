package com.brivilin.recorder;

/** Whether a PayPal account can receive payments (false: limited). */
public class PaypalCheckResponse {
    public Data data;

    public static class Data {
        public boolean available;
    }
}
