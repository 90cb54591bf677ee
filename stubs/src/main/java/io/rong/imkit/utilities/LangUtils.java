// Stand-in for the IM SDK's UI kit: the language the kit shows.
package io.rong.imkit.utilities;

import android.content.Context;

import java.util.Locale;

public class LangUtils {

    public enum RCLocale {
        LOCALE_CHINA("zh"), LOCALE_US("en");

        private final String mValue;

        RCLocale(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    /** Chinese when the device's language is Chinese, else English. */
    public static RCLocale getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) ? RCLocale.LOCALE_CHINA : RCLocale.LOCALE_US;
    }
}
