package com.brivilin.recorder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Patterns;

import java.util.Locale;

/** E-mail check, title clean-up and money formatting. */
public class EmailValidator {

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Removes the characters live titles may not hold: '<' and '>'. */
    public static String stripIllegal(String text) {
        return text == null ? null : text.replaceAll("[<>]", "");
    }

    /** An amount in cents as dollars with two decimals: 1234 gives "12.34". */
    public static String format(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** A dollar amount with two decimals: 12.3 gives "12.30". */
    public static String formatAmount(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * "$" and the amount text, the sign at signSizeSp and the amount at textSizeSp.
     */
    public static CharSequence format(Context context, String amount, int textSizeSp, int signSizeSp) {
        SpannableString text = new SpannableString("$" + amount);
        text.setSpan(new AbsoluteSizeSpan(signSizeSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(textSizeSp, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
