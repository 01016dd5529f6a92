package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's country group, decided once from the operator (else the SIM's country, else the
 * locale's) and stored: 1 mainland China, 2 Hong Kong/Macao/Taiwan, 3 India, 4 Indonesia,
 * 5 Mexico, 6 USA, 7 Malaysia, 8 Russia, 9 Brazil, 0 any other; -1 = not decided yet.
 */
public class CountryManager {

    public static final Companion Companion = new Companion();

    private static final int UNDECIDED = -1;
    private static final List<String> COUNTRIES = Arrays.asList("CN", "HK|MO|TW", "IN", "ID", "MX", "US", "MY", "RU", "BR");
    // The mobile country codes (MCC) of the same groups.
    private static final List<String> MCCS = Arrays.asList("460|461", "454|455|466", "404|405|406", "510", "334",
            "310|311|312|313|314|315|316", "502", "250", "724");

    private final Context context;

    private CountryManager(Context context) {
        this.context = context;
    }

    public static class Companion {

        public CountryManager getInstance(Context context) {
            return new CountryManager(context.getApplicationContext());
        }
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("country_manager", Context.MODE_PRIVATE);
    }

    /** The stored country code; an undecided one is decided and stored first. */
    public int getCountryCode() {
        int code = getPrefs().getInt("country_code", UNDECIDED);
        if (code == UNDECIDED) {
            code = decide();
            setCountryCode(code);
        }
        return code;
    }

    public void setCountryCode(int code) {
        getPrefs().edit().putInt("country_code", code).apply();
    }

    /**
     * The group of the operator's MCC (the operator entered by hand, else the SIM's); else the
     * group of the SIM's country, else of the locale's. Not stored.
     */
    public int decide() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = OperatorPrefs.getInstance(context).getManualOperator();
        if (TextUtils.isEmpty(op)) {
            op = tm != null ? tm.getSimOperator() : null;
        }
        String mcc = op != null && op.length() >= 3 ? op.substring(0, 3) : "";
        for (int i = 0; i < MCCS.size(); i++) {
            if (Arrays.asList(MCCS.get(i).split("\\|")).contains(mcc)) {
                return i + 1;
            }
        }
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        country = country.toUpperCase(Locale.US);
        for (int i = 0; i < COUNTRIES.size(); i++) {
            if (!country.isEmpty() && Arrays.asList(COUNTRIES.get(i).split("\\|")).contains(country)) {
                return i + 1;
            }
        }
        return 0;
    }
}
