/*
 * Switches the app's language in three places at once: the JVM default locale, the given context's
 * own resources (updated in place), and a new configuration context that is returned for the
 * caller to use.
 */
package app.common.locale.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Applies the language code to the context's own resources and returns a context whose
     * configuration is in that language.
     */
    public static Context setLocale(final Context context, final String language) {
        final Locale locale = new Locale(language);
        Locale.setDefault(locale);
        final Resources resources = context.getResources();
        // Works on a copy, so the changed locale reaches the resources only through
        // updateConfiguration.
        final Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
