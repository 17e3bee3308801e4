/*
 * Activity base that applies the language code stored under the LANG preference, with en as the
 * default. It applies it when the base context is attached and again after each configuration
 * change.
 */
package app.biodata.support;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.common.locale.helper.LocaleHelper;

public class LocalizedActivity extends AppCompatActivity {

    @Override
    public void applyOverrideConfiguration(final Configuration overrideConfiguration) {
        // Start from the current base configuration, keeping only the requested ui mode
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        // A null override is passed on unchanged.
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(final Context base) {
        // Runs before onCreate, so resources the activity loads already use the stored language.
        super.attachBaseContext(LocaleHelper.setLocale(base, PreferenceManager.getDefaultSharedPreferences(base).getString("LANG", "en")));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied to this activity after the superclass has handled the change.
        LocaleHelper.setLocale(this, PreferenceManager.getDefaultSharedPreferences(this).getString("LANG", "en"));
    }

}
