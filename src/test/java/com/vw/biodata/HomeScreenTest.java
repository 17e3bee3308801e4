/*
 * Robolectric tests of the home screen, MainActivity1. Each test prepares files or preferences
 * before it starts the activity, because startup reads them. The tests cover the dark mode default
 * and its switch, the one-time move of photos from the old MyFolder in the files directory into
 * myFolder(), the language picker and the rate button. Context, start, idle and myFolder come from
 * AppTest. Preferences are checked by reading the same files the activity writes, "dm" for the
 * night mode and "od1" for the move, so the assertions fix both what is shown and what later
 * starts will find.
 */
package com.vw.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class HomeScreenTest extends AppTest {

    @Test
    public void firstStartIsDarkAndMovesOldPhotosOnce() throws Exception {
        final File oldFolder = new File(context.getFilesDir(), "MyFolder");
        oldFolder.mkdirs();
        // Three bytes, so that a length of 3 at the new place shows the content arrived and not
        // just an empty file.
        try (FileOutputStream out = new FileOutputStream(new File(oldFolder, "3.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        // Started only after the old photo exists, since the move is checked right after this
        // launch.
        final MainActivity1 home = start(MainActivity1.class);

        // With no stored choice the first start is dark, and "ha" under "hana" in "dm" is stored
        // to match: the pair that the light mode test below flips.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("ha", context.getSharedPreferences("dm", Context.MODE_PRIVATE).getString("hana", null));
        assertTrue(((SwitchCompat) home.findViewById(R.id.scDarkMode)).isChecked());
        // The field and the layout's pilot_toolbar must be one view, installed as the support
        // action bar.
        assertEquals(home.toolbar, home.findViewById(R.id.pilot_toolbar));
        assertNotNull(home.getSupportActionBar());
        // Length 3 at the new place and no file at the old one: a move, not a copy.
        assertEquals(3, new File(myFolder(), "3.jpg").length());
        assertFalse(new File(oldFolder, "3.jpg").exists());
        // isUp in "od1" turns "ha" only once every old photo has moved; the next test shows it
        // stays "na" while one is left behind.
        assertEquals("ha", context.getSharedPreferences("od1", Context.MODE_PRIVATE).getString("isUp", null));
    }

    @Test
    public void aPhotoThatFailsToMoveIsMovedOnALaterStart() throws Exception {
        final File oldFolder = new File(context.getFilesDir(), "MyFolder");
        oldFolder.mkdirs();
        // Two photos, so that one failure can be seen not to stop the other.
        for (final String name : new String[]{"3.jpg", "4.jpg"})
            try (FileOutputStream out = new FileOutputStream(new File(oldFolder, name))) {
                out.write(new byte[]{1, 2, 3});
            }
        // A folder of the same name in the way makes the copy of 4.jpg fail.
        final File inTheWay = new File(myFolder(), "4.jpg");
        inTheWay.mkdirs();
        start(MainActivity1.class);
        // 3.jpg moved although 4.jpg failed, and the failed photo stays at its old place, so
        // nothing is lost and the flag stays "na".
        assertFalse(new File(oldFolder, "3.jpg").exists());
        assertTrue(new File(oldFolder, "4.jpg").exists());
        assertEquals("na", context.getSharedPreferences("od1", Context.MODE_PRIVATE).getString("isUp", null));

        // delete works on the folder because mkdirs left it empty; the next start must retry the
        // photo left behind and then set "ha".
        inTheWay.delete();
        start(MainActivity1.class);
        assertEquals(3, new File(myFolder(), "4.jpg").length());
        assertFalse(new File(oldFolder, "4.jpg").exists());
        assertEquals("ha", context.getSharedPreferences("od1", Context.MODE_PRIVATE).getString("isUp", null));
    }

    @Test
    public void storedLightModeStartsLightAndTheSwitchFlipsIt() {
        // commit writes synchronously, so the stored "na" is in place before the activity reads it
        // on creation.
        context.getSharedPreferences("dm", Context.MODE_PRIVATE).edit().putString("hana", "na").commit();
        final ActivityController<MainActivity1> home = Robolectric.buildActivity(MainActivity1.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(((SwitchCompat) home.get().findViewById(R.id.scDarkMode)).isChecked());

        // Each click flips the night mode and the stored value together; two clicks prove both
        // directions, "na" to "ha" and back.
        home.get().findViewById(R.id.scDarkMode).performClick();
        // idle lets the work the click posted run before the checks.
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("ha", context.getSharedPreferences("dm", Context.MODE_PRIVATE).getString("hana", null));
        assertTrue(((SwitchCompat) home.get().findViewById(R.id.scDarkMode)).isChecked());
        home.get().findViewById(R.id.scDarkMode).performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("na", context.getSharedPreferences("dm", Context.MODE_PRIVATE).getString("hana", null));
    }

    @Test
    public void choosingALanguageStoresItAndShowsTheScreenInIt() {
        // The stored language must show as the checked radio button when the picker opens.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LANG", "ta").commit();
        final ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
        controller.get().findViewById(R.id.bLanguage).performClick();
        final AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) picker.findViewById(R.id.rbLanTamil)).isChecked());
        assertFalse(((RadioButton) picker.findViewById(R.id.rbLanEnglish)).isChecked());

        // Choosing Hindi must store "hi", close the picker and relabel the home screen's bNew
        // button in Hindi, with no new start by the test.
        picker.findViewById(R.id.rbLanHindi).performClick();
        idle();
        assertEquals("hi", PreferenceManager.getDefaultSharedPreferences(context).getString("LANG", null));
        assertFalse(picker.isShowing());
        assertEquals("नया बायोडाटा", ((Button) controller.get().findViewById(R.id.bNew)).getText().toString());
    }

    @Test
    public void rateOpensTheStorePageOrElseTheWebPage() {
        final MainActivity1 home = start(MainActivity1.class);
        home.findViewById(R.id.bRate).performClick();
        // Robolectric records any started intent by default, so this first click shows that the
        // store link is tried first.
        assertEquals(Uri.parse("market://details?id=com.vw.biodata"), shadowOf(home).getNextStartedActivity().getData());

        // No store app answers: only a browser does.
        shadowOf(home.getApplication()).checkActivities(true);
        final Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.vw.biodata");
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page intent resolves, to this made-up browser entry.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        home.findViewById(R.id.bRate).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }
}
