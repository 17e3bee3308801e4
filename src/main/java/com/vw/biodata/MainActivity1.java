/*
 * Home screen of the app. On create it applies the stored day/night choice (prefs "dm", key
 * "hana": "ha" is dark, "na" is light) and sets up the toolbar, four buttons and a dark-mode
 * switch. Until prefs "od1" mark the move as done, it also moves files from the internal
 * "MyFolder" to the external one. Every button goes through onClick, which first logs a
 * "select_content" analytics event via logButtonEvent and then opens another activity, the
 * language dialog or the store page. A language picked in that dialog is committed under "LANG" in
 * the default shared preferences, and then the activity is recreated.
 */
package com.vw.biodata;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.biodata.support.LocalizedActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import themes.core.mode.ThemeState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity1 extends LocalizedActivity implements View.OnClickListener
{
    public SwitchCompat darkModeSwitch;
    /**
     * modePrefs ("dm") holds the theme flag "hana" and is read again inside the switch listener.
     * upgradePrefs ("od1") holds "isUp", which is "ha" once every file has been moved.
     */
    public SharedPreferences modePrefs, upgradePrefs;
    public Button newButton, viewButton, languageButton, rateButton;
    public Toolbar toolbar;
    public FirebaseAnalytics analytics;
    public static final int defaultIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        modePrefs = getSharedPreferences("dm", MODE_PRIVATE);
        // The default is "ha", so on a first launch with no stored value the app starts in dark
        // mode. The value is written below so that later reads with other defaults find it.
        if (modePrefs.getString("hana", "ha").equals("ha"))
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            new ThemeState(this, 0);
            ThemeState.darkMode = true;
            SharedPreferences.Editor e = modePrefs.edit();
            e.putString("hana", "ha"); //ha - yes (dark mode)
            // commit() writes synchronously, so the key is on disk before the switch state is set
            // from it further down.
            e.commit();
        } else
        {
            // This branch runs only when "hana" holds a stored value other than "ha", so the key
            // always exists by the time the check below runs.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            new ThemeState(this, 0);
            ThemeState.darkMode = false;
        }
        setContentView(R.layout.activity_main1);
        toolbar = findViewById(R.id.pilot_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        analytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this);
        newButton = findViewById(R.id.bNew);
        viewButton = findViewById(R.id.bView);
        languageButton = findViewById(R.id.bLanguage);
        rateButton = findViewById(R.id.bRate);
        darkModeSwitch = findViewById(R.id.scDarkMode);
        // The switch mirrors the stored flag: it is off only for "na" and on for any other value.
        // Its listener relies on this match between the switch and the flag.
        if (modePrefs.getString("hana", "na").equals("na"))
        {
            darkModeSwitch.setChecked(false);
        }
        else
        {
            darkModeSwitch.setChecked(true);
        }
        // Attached after setChecked above, so the initial state does not fire the listener and
        // does not log or rewrite the preference.
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView,boolean isChecked)
            {
                modePrefs = getSharedPreferences("dm", MODE_PRIVATE);
                SharedPreferences.Editor ed = modePrefs.edit();
                // The branch is chosen from the stored flag, not from isChecked. Because the
                // switch started in sync with the flag, each toggle flips both. For example, with
                // "na" stored the switch is off; turning it on takes this branch, sets night mode
                // and stores "ha".
                if (modePrefs.getString("hana","na").equals("na"))
                {
                    // Code 2 is logged as "dark" and code 1 as "light" by logSwitchEvent.
                    logSwitchEvent(MainActivity1.this, 2);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    ed.putString("hana","ha"); //ha - yes (dark mode)
                }
                else
                {
                    logSwitchEvent(MainActivity1.this, 1);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    ed.putString("hana","na"); //na - no (light mode)
                }
                // Committed synchronously so the new flag is already stored if the activity is
                // rebuilt for the new night mode.
                ed.commit();
            }
        });
        newButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        upgradePrefs = getSharedPreferences("od1",MODE_PRIVATE);
        // Runs on every launch until "isUp" is "ha". If the old folder is missing, the flag is
        // never written and this check simply repeats on later launches.
        if (upgradePrefs.getString("isUp","na").equals("na"))
        {
            // The source is in internal app storage (getFilesDir) and the target is in the app's
            // external files directory. Both use the same "MyFolder" name so that other screens
            // can find the files in their new place.
            File oldFolder = new File(getFilesDir() + File.separator + "MyFolder");
            File newFolder = new File(getExternalFilesDir(null) + File.separator + "MyFolder");
            if (oldFolder.exists())
            {
                Log.e("----","na");
                boolean allMoved = true;
                for (File oldFolderFile: oldFolder.listFiles())
                {
                    Log.e("----",oldFolderFile.getName());
                    // The paths are rebuilt for each file, and the name is kept unchanged, so
                    // "a.jpg" in the old folder becomes "a.jpg" in the new one.
                    String inputPath = oldFolder.getAbsolutePath();
                    String inputFile = oldFolderFile.getName();
                    String outputPath = newFolder.getAbsolutePath();
                    try {
                        File outputDir = new File(outputPath);
                        // The target directory is created on the first file if it is missing;
                        // mkdirs also creates any missing parent directories.
                        if (!outputDir.exists()) {
                            outputDir.mkdirs();
                        }
                        // try-with-resources closes both streams even when the copy throws, so the
                        // exception reaches the outer catch with no handles left open.
                        try (InputStream in = new FileInputStream(inputPath + "/" + inputFile);
                             OutputStream out = new FileOutputStream(outputPath + "/" + inputFile)) {
                            byte[] buffer = new byte[1024];
                            int read;
                            // Copies in chunks of up to 1024 bytes and writes only the bytes
                            // actually read. A 2500-byte file goes as 1024, 1024 and then 452
                            // bytes, and read returns -1 at the end.
                            while ((read = in.read(buffer)) != -1)
                                out.write(buffer, 0, read);
                            out.flush();
                        }
                        // The original is deleted only after its copy has completed. A failed copy
                        // jumps to the catch and leaves the source in place.
                        File oldFile = new File(inputPath + "/" + inputFile);
                        oldFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        allMoved = false;
                    }
                }
                // The flag is written only when every copy succeeded, so files left behind are
                // moved on a later launch.
                SharedPreferences.Editor ed = upgradePrefs.edit();
                ed.putString("isUp",allMoved ? "ha" : "na"); //ha - yes (has upgraded)
                ed.commit();
            }
        }
    }
    /**
     * Static, so it takes the activity to reach its analytics instance. Code 1 is logged as
     * "light" and 2 as "dark", both with item_id "switchp" and content_type "switch". Any other
     * code sends empty item_id and item_name.
     */
    public static void logSwitchEvent(MainActivity1 activity, int which)
    {
        String itemName = "", itemId = "";
        switch (which)
        {
            case 1:
                itemName = "light";
                itemId = "switchp";
                break;
            case 2:
                itemName = "dark";
                itemId = "switchp";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", "switch");
        activity.analytics.logEvent("select_content", bundle);
    }
    /**
     * Builds a dialog of nine language radio buttons, pre-selects the stored language and commits
     * the new choice when another button is checked. Failures while building or showing the dialog
     * are caught and printed, not thrown.
     */
    public final void showLanguageDialog()
    {
        try {
            final View v1 = getLayoutInflater().inflate(R.layout.language, null);
            final RadioButton rbE = v1.findViewById(R.id.rbLanEnglish);
            final RadioButton rbH = v1.findViewById(R.id.rbLanHindi);
            final RadioButton rbG = v1.findViewById(R.id.rbLanGujarati);
            final RadioButton rbB = v1.findViewById(R.id.rbLanBengali);
            final RadioButton rbT = v1.findViewById(R.id.rbLanTamil);
            final RadioButton rbTe = v1.findViewById(R.id.rbLanTelugu);
            final RadioButton rbM = v1.findViewById(R.id.rbLanMarathi);
            final RadioButton rbKn = v1.findViewById(R.id.rbLanKannada);
            final RadioButton rbP = v1.findViewById(R.id.rbLanPunjabi);
            final AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            b.setView(v1);
            // The cancel handler is empty; AlertDialog buttons close the dialog on their own.
            b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // BUTTON - CANCEL PRESSED
                }
            });
            final AlertDialog dialog = b.create();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Reads "LANG" from the default shared preferences, with "en" as the fallback. An
            // unknown code matches no case below and leaves every button unchecked.
            String language = prefs.getString("LANG", "en");
            switch (language)
            {
                case "en":
                    rbE.setChecked(true);
                    break;
                case "hi":
                    rbH.setChecked(true);
                    break;
                case "bn":
                    rbB.setChecked(true);
                    break;
                case "mr":
                    rbM.setChecked(true);
                    break;
                case "te":
                    rbTe.setChecked(true);
                    break;
                case "ta":
                    rbT.setChecked(true);
                    break;
                case "gu":
                    rbG.setChecked(true);
                    break;
                case "kn":
                    rbKn.setChecked(true);
                    break;
                case "pa":
                    rbP.setChecked(true);
                    break;
            }
            // The listeners are attached only after the pre-selection above, so marking the
            // current language as checked does not trigger a save and recreate.
            rbE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button acts; the button being unchecked receives
                    // isChecked false and does nothing. Each listener follows the same steps with
                    // its own code: log 11 to 19, close the dialog, commit the language code, then
                    // recreate().
                    if (isChecked) {
                        logButtonEvent(11);
                        // The dialog is dismissed before recreate() so it is not left attached to
                        // the activity being torn down.
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "en")
                                .commit();
                        // commit() has already written synchronously, so the rebuilt activity
                        // reads the new "LANG" value.
                        recreate();
                    }
                }
            });
            rbH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(12);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "hi")
                                .commit();
                        recreate();
                    }
                }
            });
            rbB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(13);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "bn")
                                .commit();
                        recreate();
                    }
                }
            });
            rbM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(14);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "mr")
                                .commit();
                        recreate();
                    }
                }
            });
            rbTe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(15);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "te")
                                .commit();
                        recreate();
                    }
                }
            });
            rbT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(16);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "ta")
                                .commit();
                        recreate();
                    }
                }
            });
            rbG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(17);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "gu")
                                .commit();
                        recreate();
                    }
                }
            });
            rbKn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(18);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "kn")
                                .commit();
                        recreate();
                    }
                }
            });
            rbP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        logButtonEvent(19);
                        dialog.hide();
                        dialog.dismiss();
                        // update the app with new localized resources
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putString("LANG", "pa")
                                .commit();
                        recreate();
                    }
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Codes 1 to 4 are the home buttons (item_id "buttonp"), and 11 to 19 are the languages in
     * dialog order (item_id "lang"). All of them are sent as "select_content" with content_type
     * "button". Any other code sends empty item_id and item_name.
     */
    public final void logButtonEvent(int which)
    {
        String itemName = "", itemId = "";
        switch (which)
        {
            case 1:
                itemName = "newbio";
                itemId = "buttonp";
                break;
            case 2:
                itemName = "viewbio";
                itemId = "buttonp";
                break;
            case 3:
                itemName = "language";
                itemId = "buttonp";
                break;
            case 4:
                itemName = "rate";
                itemId = "buttonp";
                break;
            case 11:
                itemName = "english";
                itemId = "lang";
                break;
            case 12:
                itemName = "hindi";
                itemId = "lang";
                break;
            case 13:
                itemName = "bengali";
                itemId = "lang";
                break;
            case 14:
                itemName = "marathi";
                itemId = "lang";
                break;
            case 15:
                itemName = "telugu";
                itemId = "lang";
                break;
            case 16:
                itemName = "tamil";
                itemId = "lang";
                break;
            case 17:
                itemName = "gujarati";
                itemId = "lang";
                break;
            case 18:
                itemName = "kannada";
                itemId = "lang";
                break;
            case 19:
                itemName = "punjabi";
                itemId = "lang";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", "button");
        analytics.logEvent("select_content", bundle);
    }
    /**
     * Dispatches on the clicked view's id. Each case logs its button code before acting, so the
     * event is recorded even if the action that follows fails.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bNew:
                logButtonEvent(1);
                Intent newIt = new Intent(MainActivity1.this, MainActivity2.class);
                // The "which" extra is passed as the string "1", not an int, so the receiving
                // screen must read it as a string.
                newIt.putExtra("which", "1");
                startActivity(newIt);
                break;
            case R.id.bView:
                logButtonEvent(2);
                Intent viewIt = new Intent(MainActivity1.this, Search.class);
                startActivity(viewIt);
                break;
            case R.id.bLanguage:
                logButtonEvent(3);
                try {
                    // showLanguageDialog already catches its own exceptions; this outer try only
                    // guards the call itself.
                    showLanguageDialog();
                }
                catch (Exception e)
                {
                    // ignored
                }
                break;
            case R.id.bRate:
                logButtonEvent(4);
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
        }
    }
}
