package com.brivilin.recorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which version of the app runs: the overseas one (live platforms, video sharing) or the
 * domestic one. The version type is decided once from the user's country and stored:
 * 0 = not decided yet, 1 = overseas, 2 = domestic.
 */
public class AccountUtils {

    public static final Companion Companion = new Companion();

    private static final int VERSION_UNDECIDED = 0;
    private static final int VERSION_OVERSEAS = 1;
    private static final int VERSION_DOMESTIC = 2;

    private static AccountUtils instance;

    private final Context context;

    private AccountUtils(Context context) {
        this.context = context;
    }

    public static class Companion {

        public AccountUtils getInstance(Context context) {
            Context appContext = context.getApplicationContext();
            // A new application context (each Robolectric test has one) gets a new instance.
            if (instance == null || instance.context != appContext) {
                instance = new AccountUtils(appContext);
            }
            return instance;
        }
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("account_utils", Context.MODE_PRIVATE);
    }

    public int getVersionType() {
        return getPrefs().getInt("version_type", VERSION_UNDECIDED);
    }

    public void setVersionType(int versionType) {
        getPrefs().edit().putInt("version_type", versionType).apply();
    }

    /** True unless this is the domestic version. An undecided type is decided first. */
    public static boolean isOverseas(Context context) {
        AccountUtils utils = Companion.getInstance(context);
        int type = utils.getVersionType();
        if (type == VERSION_UNDECIDED) {
            type = isChina(context) ? VERSION_DOMESTIC : VERSION_OVERSEAS;
            utils.setVersionType(type);
        }
        return type != VERSION_DOMESTIC;
    }

    /** Live streaming (the live tab) is offered only in the overseas version. */
    public static boolean isSupported(Context context) {
        return isOverseas(context);
    }

    /**
     * The live platforms with their own login (YouTube, Facebook, Twitch) can be used: only in
     * the overseas version.
     */
    public static boolean isEnabled(Context context) {
        return isOverseas(context);
    }

    /** Mainland China (country group 1), decided as CountryManager decides it. */
    private static boolean isChina(Context context) {
        return CountryManager.Companion.getInstance(context).decide() == 1;
    }
}
