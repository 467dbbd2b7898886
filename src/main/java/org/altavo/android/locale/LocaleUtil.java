/*
 * Resolves the app's locale from three default shared preferences, caches it statically, and
 * applies it to the JVM default and to an activity's resource configuration. updateLocale and
 * storeLocaleInArguments record the locale in the activity intent or the fragment arguments under
 * "app_locale". The two is...LocaleChanged methods later compare that record with getAppLocale and
 * rewrite it when they differ, so a change is reported once.
 */
package org.altavo.android.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.Locale;

public class LocaleUtil {
    /**
     * Set on the first getAppLocale call and reused afterwards; nothing in this class clears it.
     */
    private static Locale cachedLocale;
    private static final String TAG = LocaleUtil.class.getSimpleName();

    private LocaleUtil() {
    }

    public static Locale getAppLocale(Context context) {
        if (cachedLocale == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String language = preferences.getString("app_locale_language", "app_locale_no_language");
            String country = preferences.getString("app_locale_COUNTRY", "app_locale_NO_COUNTRY");
            String variant = preferences.getString("app_locale_VARIANT", "app_locale_NO_VARIANT");

            // All three keys must be stored; if any one is missing the device default locale is
            // used, so a stored language with no stored variant still falls back.
            if (language.equals("app_locale_no_language") || country.equals("app_locale_NO_COUNTRY")
                    || variant.equals("app_locale_NO_VARIANT")) {
                cachedLocale = Locale.getDefault();
            } else {
                cachedLocale = new Locale(language, country, variant);
            }
        }

        return cachedLocale;
    }

    public static void storeLocaleInArguments(Fragment fragment) {
        if (hasNoArguments(fragment)) {
            return;
        }

        Locale appLocale = getAppLocale(fragment.getActivity());
        fragment.getArguments().putSerializable("app_locale", appLocale);
    }

    public static void updateLocale(FragmentActivity activity) {
        Locale appLocale = LocaleUtil.getAppLocale(activity);
        // Setting the JVM default first means later Locale-dependent formatting in the process
        // follows the app locale too.
        Locale.setDefault(appLocale);

        // maybe use another Locale, so need be updated
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        if (!config.locale.equals(appLocale)) {
            Log.w(TAG, "updateLocale from " + config.locale + " to " + appLocale);
            config.locale = appLocale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        // Recording the applied locale here gives isActivityLocaleChanged its baseline.
        activity.getIntent().putExtra("app_locale", appLocale);
    }

    public static boolean isFragmentLocaleChanged(Fragment fragment) {
        if (hasNoArguments(fragment)) {
            return false;
        }

        Locale selfLocale = (Locale) fragment.getArguments().getSerializable("app_locale");
        Locale appLocale = getAppLocale(fragment.getActivity());

        // Expects a locale already stored by storeLocaleInArguments. On a mismatch the stored
        // value is replaced, so a second call with no new change returns false.
        if (selfLocale.equals(appLocale)) {
            return false;
        } else {
            fragment.getArguments().putSerializable("app_locale", appLocale);
            return true;
        }
    }

    public static boolean isActivityLocaleChanged(FragmentActivity activity) {
        Locale selfLocale = (Locale) activity.getIntent().getSerializableExtra("app_locale");
        Locale appLocale = getAppLocale(activity);

        // Same pattern as the fragment check, with the intent extra written by updateLocale as the
        // baseline.
        if (selfLocale.equals(appLocale)) {
            return false;
        } else {
            activity.getIntent().putExtra("app_locale", appLocale);
            return true;
        }
    }

    private static boolean hasNoArguments(Fragment fragment) {
        if (fragment.getArguments() == null) {
            Log.w(TAG, "Fragment.getArguments() should NOT be null if you need locale switching function.");
            return true;
        } else {
            return false;
        }
    }
}
