/*
 * Applies a chosen language to a context's resources and returns that context wrapped. The four
 * static helpers hide the difference between the single locale field used before API 24 and the
 * locale list used from API 24 on.
 */
package com.talrilin.totalvolumecontrol.ui.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class TVCContextWrapper extends ContextWrapper {

    public TVCContextWrapper(Context base) {
        super(base);
    }

    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        String sysLanguage = Build.VERSION.SDK_INT >= 24 ? getSystemLocale(config).getLanguage() : getSystemLocaleLegacy(config).getLanguage();

        // Only language codes are compared. With language "fr" and a system locale of fr_CA
        // nothing changes; with system "en" the config switches to a plain fr locale. An empty
        // language keeps the system locale, and a null one throws here.
        if (!language.equals("") && !sysLanguage.equals(language)) {
            Locale locale = new Locale(language);
            // This changes the process-wide default Locale, and updateConfiguration writes into
            // the passed context's own Resources, so the change reaches beyond the returned
            // wrapper.
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= 24)
                setSystemLocale(config, locale);
            else
                setSystemLocaleLegacy(config, locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new TVCContextWrapper(context);
    }


    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        // From API 24 a configuration holds a list of locales, and its first entry is taken as the
        // system locale.
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}
