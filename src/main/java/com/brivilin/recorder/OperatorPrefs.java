package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/** A network operator (MCC+MNC) entered by hand for testing, kept in preferences. */
public class OperatorPrefs {
    private final SharedPreferences prefs;

    private OperatorPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("operator_prefs", Context.MODE_PRIVATE);
    }

    public static OperatorPrefs getInstance(Context context) {
        return new OperatorPrefs(context);
    }

    /** The operator entered, or null when none is. */
    public String getManualOperator() {
        return prefs.getString("manual_operator", null);
    }

    public void setManualOperator(String operator) {
        prefs.edit().putString("manual_operator", operator).apply();
    }
}
