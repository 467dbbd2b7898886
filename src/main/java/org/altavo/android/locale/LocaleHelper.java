/*
 * Static front over LocaleUtil. It forwards fragment and activity registration and the
 * locale-change checks, and picks one of three string variants for the app locale. The variant is
 * chosen from a locale cached across calls, so the choice is only recomputed when the locale
 * differs from the last one seen.
 */
package org.altavo.android.locale;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.Locale;

public final class LocaleHelper {

    private static final Locale ENGLISH_US = new Locale("en", "US");
    private static final Locale SIMPLIFIED_CHINESE = new Locale("zh", "CN");
    private static final Locale HONG_KONG_CHINESE = new Locale("zh", "HK");
    private static final Locale TAIWAN_CHINESE = new Locale("zh", "TW");

    /**
     * Static cache of the last locale seen and its index (0 English, 1 simplified, 2 Hong Kong, 3
     * Taiwan), shared by all callers in the process.
     */
    private static Locale currentLocale;
    private static int localeIndex;

    /**
     * Hong Kong and Taiwan both get traditionalString, other zh locales get simplifiedString, and
     * everything else gets englishString.
     */
    public static String pickLocalizedString(final Context context, final String simplifiedString,
            final String traditionalString, final String englishString) {
        final Locale locale = LocaleUtil.getAppLocale(context);
        if (!locale.equals(currentLocale)) {
            currentLocale = locale;
            final String language = locale.getLanguage();
            final String country = locale.getCountry();
            // These are substring checks, not equality. zh with TW gives 3, zh with HK gives 2,
            // any other zh country (or none) gives 1, and any other language gives 0.
            if (language.contains("zh")) {
                if (country.contains("TW")) {
                    localeIndex = 3;
                } else if (country.contains("HK")) {
                    localeIndex = 2;
                } else {
                    localeIndex = 1;
                }
            } else {
                localeIndex = 0;
            }
        }

        String text = englishString;
        // Cases 3 and 2 both return traditionalString, so zh_HK gives index 2 and then the
        // traditional text. text starts as englishString, so an index outside 0-3 would still give
        // English.
        switch (localeIndex) {
            case 3:
                text = traditionalString;
                break;
            case 2:
                text = traditionalString;
                break;
            case 1:
                text = simplifiedString;
                break;
            case 0:
                text = englishString;
                break;
        }
        return text;
    }

    public static void registerFragment(final Fragment fragment) {
        LocaleUtil.storeLocaleInArguments(fragment);
    }

    public static void registerActivity(final FragmentActivity activity) {
        LocaleUtil.updateLocale(activity);
    }

    public static boolean isFragmentLocaleChanged(final Fragment fragment) {
        return LocaleUtil.isFragmentLocaleChanged(fragment);
    }

    public static boolean isActivityLocaleChanged(final FragmentActivity activity) {
        return LocaleUtil.isActivityLocaleChanged(activity);
    }
}
