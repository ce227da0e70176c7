/*
 * Reads the stored language preference and pushes the matching locale into the application's
 * resources, so strings read through them afterwards follow it.
 */
package com.bt.scooter.Util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.bt.scooter.Application.MyApplication;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Applies the stored language to the application's resources: "ch" is Simplified Chinese and
     * "en" English; any other value leaves the locale as it is. The configuration keeps the very
     * Locale constant, which MainActivity compares by identity.
     */
    public static void switchLanguage() {
        // An unset preference reads as the empty default, which matches neither code and returns
        // before touching the configuration.
        String language = SharePreferenceUtil.getStringSP("language", "");
        Locale locale;
        if (language.equals("ch")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("en")) {
            locale = Locale.ENGLISH;
        } else {
            return;
        }
        Resources resources = MyApplication.getInstance().getResources();
        Configuration config = resources.getConfiguration();
        // The resources' own configuration is changed and written back with updateConfiguration,
        // so later lookups use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
