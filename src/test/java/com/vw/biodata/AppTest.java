/*
 * Base for the Robolectric screen tests. Before each test it clears static state that would
 * otherwise carry over, and it makes AsyncTask background work run inline, so only idle() is
 * needed to finish a screen's loading. The static helpers start screens with intent extras, press
 * dialog buttons and flush the main looper. The instance helpers read and write the Me table
 * through BioDataRepository and place photos in MyFolder, so tests can arrange stored data and
 * check what the screens wrote.
 */
package com.vw.biodata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import app.biodata.support.BioDataRepository;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Map;

/** What the screen tests share: records as the app stores them, and the ways the app starts screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The test application, used for the repository and for the external files folder.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startAsANewProcess() {
        // A new process knows none of the previous tests' activities or folders and starts with
        // the system's night mode; the app then applies its own.
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Each AsyncTask's doInBackground runs at once; its onPostExecute waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs everything posted to the main looper, such as onPostExecute calls and dialog callbacks,
     * so a test sees their effects before it asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen with the String extras the previous screen sends, as name, value pairs. */
    static <T extends Activity> T start(final Class<T> screen, final String... extras) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Reads extras as name, value pairs, so their count must be even; an odd count runs past
        // the array on the last name.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the screen through create, start and resume, and idle() then delivers what
        // those steps posted.
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the latest dialog of any kind, so call it right after the action that shows the
     * SweetAlertDialog.
     */
    static SweetAlertDialog sweetDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(final SweetAlertDialog dialog, final int button) {
        // Calling idle() after the click lets the button's effects, such as a following dialog or
        // a database change, land first.
        dialog.getButton(button).performClick();
        idle();
    }

    static JSONObject obj(final String... pairs) throws Exception {
        // Android's JSONObject keeps insertion order, which the tests rely on when they compare
        // key positions.
        final JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2)
            object.put(pairs[i], pairs[i + 1]);
        return object;
    }

    /** A record as MainActivity2 saves it: spinners as positions, Married as "1"/"0". */
    static JSONObject record(final String name) throws Exception {
        final JSONObject record = new JSONObject();
        // Gives About Me fifteen keys, with Caste empty. Complexion "3" and Blood Group "1" are
        // spinner positions that MainActivity3 turns into words.
        record.put("About Me", obj("Name", name, "Birth Date", "7/1/1995", "Birth Time", "1:05 PM",
                "Birth Place", "Pune", "Weight", "60", "Height", "170", "Complexion", "3", "Blood Group", "1",
                "Address", "12 MG Road", "Phone", "98200", "Email", "a@b.in", "Zodiac Sign", "Leo", "Caste", "",
                "Religion", "Hindu", "Hobby", "Music"));
        record.put("Education", obj("Education", "B.E.", "Occupation", "Engineer", "Income", "10 LPA"));
        record.put("Family", obj("Father Name", "Ravi", "Father Occupation", "Teacher", "Father Phone", "98000",
                "Father Address", "Pune", "Mother Name", "Sita", "Mother Occupation", "Doctor",
                "Grandfather Name", "Hari", "Grandmother Name", "Gita"));
        record.put("Maternal Family", obj("Maternal Grandfather Name", "Mohan", "Maternal Grandmother Name", "Radha",
                "Maternal Uncle Name", "Shyam", "City", "Nashik"));
        record.put("Brothers", new JSONArray().put(obj("Brother Name", "Amit", "Age", "Older", "Married", "1",
                "Married To", "Neha")));
        record.put("Sisters", new JSONArray().put(obj("Sister Name", "Priya", "Age", "Younger", "Married", "0",
                "Married To", "")));
        return record;
    }

    /** Stores a row as the app does, or a detail given as text; pdetail may be null. Returns its id. */
    long insert(final Object detail, final JSONObject pdetail) {
        final BioDataRepository repository = new BioDataRepository(context).open();
        final ContentValues values = new ContentValues();
        // toString accepts a JSONObject or raw text, so a test can store text that does not parse.
        values.put("detail", detail.toString());
        if (pdetail != null)
            values.put("pdetail", pdetail.toString());
        // Writes straight into the Me table, without any of the form's save steps.
        final long id = repository.database.insert("Me", null, values);
        repository.dbHelper.close();
        return id;
    }

    JSONObject detail(final String id) throws Exception {
        final BioDataRepository repository = new BioDataRepository(context).open();
        final JSONObject detail = repository.getDetail(id);
        repository.dbHelper.close();
        return detail;
    }

    File myFolder() {
        // The folder where photos are kept, each named by record id plus ".jpg".
        return new File(context.getExternalFilesDir(null), "MyFolder");
    }

    /** Writes a one-colour image of the given size as a JPEG. */
    static File image(final File file, final int width, final int height, final int color) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates the folder in case the app has not made it yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
