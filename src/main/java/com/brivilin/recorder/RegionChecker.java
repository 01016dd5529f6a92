/*
 * Decides whether the user's country is in a fixed set of two-letter codes that require consent.
 * The SIM country is preferred, with the default locale's country as the fallback.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Tells whether the user is in the EU/EEA, where consent must be asked. */
public class RegionChecker {
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    /** The SIM's country, else the locale's. */
    public static boolean isConsentRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        // With no SIM or no telephony service, country is null or empty, so the locale decides.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Uppercased with Locale.US so the result does not depend on the device language; an empty
        // country matches nothing and gives false.
        return CONSENT_REGIONS.contains(country.toUpperCase(Locale.US));
    }
}
