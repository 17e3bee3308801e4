/*
 * Drives MainActivity3, which lists a stored record's fields as numbered rows with tick boxes.
 * From the save menu item it stores the ticked fields as the record's pdetail and starts
 * MainActivity4 with the same id. Records are seeded through AppTest.insert, and pdetail is read
 * back through BioDataRepository. That lets the tests check which keys were kept and how stored
 * codes become words. The second test shows that a failed save leaves the earlier pdetail
 * untouched.
 */
package com.vw.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.biodata.support.BioDataRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FieldChoiceTest extends AppTest {

    static CheckBox box(final MainActivity3 screen, final int id) {
        // Each row view holds its tick box as cbKey.
        return screen.findViewById(id).findViewById(R.id.cbKey);
    }

    @Test
    public void chosenFieldsAreSavedThenTheTemplateIsPicked() throws Exception {
        // Hindi is chosen before the screen starts, so labels and shown values are in Hindi while
        // pdetail stays in English; commit writes the setting at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LANG", "hi").commit();
        final JSONObject record = record("Asha");
        record.getJSONObject("About Me").put("Nickname", "Ashu");
        record.getJSONArray("Sisters").put(obj("Sister Name", "Meena", "Age", "Older", "Married", "1",
                "Married To", "Suresh"));
        final String id = "" + insert(record, null);
        final MainActivity3 screen = start(MainActivity3.class, "ID", id);

        // Rows from 7001: About Me 16 (Nickname last), Education 3, Family 8, Maternal Family 4,
        // then four a brother (7032) and four a sister (7036, 7040).
        assertEquals("पूरा नाम", box(screen, 7001).getText().toString());
        // 7007 is Complexion, position 3, shown as its Hindi word.
        assertEquals("गेहुँआ", ((TextView) screen.findViewById(7007).findViewById(R.id.tvValue)).getText().toString());
        // 7013 is Caste, whose value is empty, so its box is disabled.
        assertFalse(box(screen, 7013).isEnabled());
        assertEquals("Nickname", box(screen, 7016).getText().toString());
        assertEquals("हाँ", ((TextView) screen.findViewById(7034).findViewById(R.id.tvValue)).getText().toString());
        // 7038 is Priya's Married, "0", which is also disabled.
        assertFalse(box(screen, 7038).isEnabled());
        // Rows start ticked; these clicks untick Weight, the brother's Married To and Meena's
        // Sister Name.
        box(screen, 7005).performClick();
        box(screen, 7035).performClick();
        box(screen, 7040).performClick();

        shadowOf(screen).clickMenuItem(R.id.action_saveeditupgrade);
        idle();
        final Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity4.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("ID"));
        final BioDataRepository repository = new BioDataRepository(context).open();
        final JSONObject chosen = repository.getPdetail(id);
        repository.dbHelper.close();
        final JSONObject aboutMe = chosen.getJSONObject("About Me");
        assertFalse(aboutMe.has("Weight"));
        assertFalse(aboutMe.has("Caste"));
        // Spinner positions 3 and 1 are saved as English words.
        assertEquals("Wheatish", aboutMe.getString("Complexion"));
        assertEquals("A+", aboutMe.getString("Blood Group"));
        assertEquals("Ashu", aboutMe.getString("Nickname"));
        assertEquals("Nashik", chosen.getJSONObject("Maternal Family").getString("City"));
        final JSONObject brother = chosen.getJSONArray("Brothers").getJSONObject(0);
        // A Married value of "1" is saved as "Yes".
        assertEquals("Yes", brother.getString("Married"));
        assertFalse(brother.has("Married To"));
        final JSONObject priya = chosen.getJSONArray("Sisters").getJSONObject(0);
        // Disabled rows are left out, just as unticked ones are.
        assertFalse(priya.has("Married"));
        assertEquals("Priya", priya.getString("Sister Name"));
        final JSONObject meena = chosen.getJSONArray("Sisters").getJSONObject(1);
        assertFalse(meena.has("Sister Name"));
        assertEquals("Suresh", meena.getString("Married To"));
        // Only Meena's name was unticked, so her other keys stay.
        assertTrue(meena.has("Age"));
    }

    @Test
    public void aChoiceThatCannotBeReadBackIsReportedAndNotSaved() throws Exception {
        final JSONObject record = record("Asha");
        // A brother without "Married To" gets three rows, so his fourth lookup lands on his sister's.
        record.getJSONArray("Brothers").getJSONObject(0).remove("Married To");
        final JSONObject earlier = record("Asha");
        // An earlier pdetail is stored so the test can see that it is kept.
        final String id = "" + insert(record, earlier);
        final MainActivity3 screen = start(MainActivity3.class, "ID", id);
        shadowOf(screen).clickMenuItem(R.id.action_saveeditupgrade);
        idle();
        // The failed save is reported, and MainActivity4 is not started.
        assertEquals("Failed To Save", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        final BioDataRepository repository = new BioDataRepository(context).open();
        // Compared as text, so the stored pdetail must be exactly the earlier one.
        assertEquals(earlier.toString(), repository.getPdetail(id).toString());
        repository.dbHelper.close();
    }
}
