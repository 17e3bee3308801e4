/*
 * Drives MainActivity2, the biodata form, through Robolectric. It opens new with the extra "which"
 * set to "1", or for an existing record with "which" set to "2" plus "ID". Tests fill inputs,
 * pickers, custom-field prompts, sibling rows and the photo, save through the menu item, then read
 * the stored JSON back through AppTest.detail. Saving hands the record's id to MainActivity3,
 * which saveAndOpenFields checks and returns, so each save test follows that hand-off and then
 * inspects stored keys, values and order.
 */
package com.vw.biodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BiodataFormTest extends AppTest {

    static void save(final MainActivity2 form) {
        // idle() lets the save's posted work finish before the test looks at the result.
        shadowOf(form).clickMenuItem(R.id.action_saveeditupgrade);
        idle();
    }

    /** Saves the form and returns the id that it hands to MainActivity3. */
    static String saveAndOpenFields(final MainActivity2 form) {
        save(form);
        // getNextStartedActivity removes the intent from the queue, so a second call sees only
        // later starts.
        final Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("ID");
    }

    void pickPhoto(final MainActivity2 form, final int width, final int height) throws Exception {
        form.photoButton.performClick();
        // The form must ask for ACTION_PICK; the reply below answers that same request.
        final Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file is rewritten on each call, so one path serves every size.
        final Uri picked = Uri.fromFile(image(new File(context.getCacheDir(), "picked.jpg"), width, height, Color.RED));
        // Delivers the result as a gallery would: RESULT_OK, with the file's URI as data.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    static SweetAlertDialog nameField(final String name) {
        // Works on the latest dialog, the field-name prompt just opened, and returns it so a test
        // can check whether it stayed open.
        final SweetAlertDialog dialog = sweetDialog();
        ((EditText) dialog.findViewById(R.id.etField)).setText(name);
        press(dialog, SweetAlertDialog.BUTTON_CONFIRM);
        return dialog;
    }

    static List<String> keys(final JSONObject object) {
        final List<String> keys = new ArrayList<>();
        // Keeps the stored key order, which shows where custom fields land.
        for (Iterator<String> it = object.keys(); it.hasNext(); )
            keys.add(it.next());
        return keys;
    }

    @Test
    public void newBiodataIsSavedWithItsPhotoThenFieldsAreChosen() throws Exception {
        final MainActivity1 home = start(MainActivity1.class);
        home.findViewById(R.id.bNew).performClick();
        // Built from the intent the home screen sent, so the form starts with the extras a new
        // record gets.
        final MainActivity2 form = Robolectric.buildActivity(MainActivity2.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        form.fullNameInput.setText("Asha Patil");
        form.dobButton.performClick();
        idle();
        final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January; the date is stored day first as "7/1/1995".
        date.updateDate(1995, 0, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.birthTimeButton.performClick();
        final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 13:05 on the 24-hour clock is saved as "1:05 PM".
        time.updateTime(13, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Spinners are saved by position, as "3" and "1".
        form.complexionSpinner.setSelection(3);
        form.bloodGroupSpinner.setSelection(1);
        form.maternalCityInput.setText("Nashik");
        pickPhoto(form, 1200, 1600);
        // The delete-photo link shows once a photo has been picked.
        assertEquals(View.VISIBLE, form.deletePhotoText.getVisibility());

        final String id = saveAndOpenFields(form);
        final JSONObject saved = detail(id);
        final JSONObject aboutMe = saved.getJSONObject("About Me");
        assertEquals("Asha Patil", aboutMe.getString("Name"));
        assertEquals("7/1/1995", aboutMe.getString("Birth Date"));
        assertEquals("1:05 PM", aboutMe.getString("Birth Time"));
        assertEquals("3", aboutMe.getString("Complexion"));
        assertEquals("1", aboutMe.getString("Blood Group"));
        assertEquals("Nashik", saved.getJSONObject("Maternal Family").getString("City"));
        // No brother row was added, so Brothers is stored as an empty array.
        assertEquals(0, saved.getJSONArray("Brothers").length());
        // The picked photo is past 900 px on both sides: its shorter side becomes 900.
        final Bitmap photo = BitmapFactory.decodeFile(new File(myFolder(), id + ".jpg").getPath());
        // The photo, 1200 by 1600, scales by 900 / 1200 = 0.75 to 900 by 1200.
        assertEquals(900, photo.getWidth());
        assertEquals(1200, photo.getHeight());
    }

    @Test
    public void customFieldsAreAddedRenamedRemovedAndSavedAfterTheStandardKeys() throws Exception {
        final MainActivity2 form = start(MainActivity2.class, "which", "1");
        form.fullNameInput.setText("Asha");
        form.addFieldButton1.performClick();
        // An empty name is refused with a toast, and the prompt stays open.
        final SweetAlertDialog empty = nameField("");
        assertEquals(form.getString(R.string.enterfieldname), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        nameField("Nickname");
        final View row = form.customLayout1.getChildAt(0);
        // Custom rows of the first group are numbered from 4001; the fourth group's rows start at
        // 7001, as removedViewIds shows below.
        assertEquals(4001, row.getId());
        ((EditText) row.findViewById(R.id.etCustom)).setText("Ashu");

        // The edit button reopens the prompt holding the current name. Confirming renames the
        // row's hint instead of adding a row.
        row.findViewById(R.id.ibEdit).performClick();
        assertEquals("Nickname", ((EditText) sweetDialog().findViewById(R.id.etField)).getText().toString());
        nameField("Pet Name");
        assertEquals("Pet Name", ((TextInputLayout) row.findViewById(R.id.tilCustom)).getHint().toString());
        assertEquals(1, form.customLayout1.getChildCount());

        form.addFieldButton4.performClick();
        nameField("Temple");
        final View removed = form.customLayout4.getChildAt(0);
        // Deleting drops the row from the layout and records its id in removedViewIds.
        removed.findViewById(R.id.ibDelete).performClick();
        assertEquals(0, form.customLayout4.getChildCount());
        assertTrue(form.removedViewIds.contains(7001));

        final JSONObject saved = detail(saveAndOpenFields(form));
        final List<String> aboutMe = keys(saved.getJSONObject("About Me"));
        // Custom keys follow the standard ones, with Hobby last among those, and the renamed key
        // keeps the text typed before the rename.
        assertEquals("Hobby", aboutMe.get(aboutMe.size() - 2));
        assertEquals("Pet Name", aboutMe.get(aboutMe.size() - 1));
        assertEquals("Ashu", saved.getJSONObject("About Me").getString("Pet Name"));
        // Temple was removed, so Maternal Family keeps just its four standard keys, with City
        // last.
        assertEquals("City", keys(saved.getJSONObject("Maternal Family")).get(3));
        assertEquals(4, saved.getJSONObject("Maternal Family").length());
    }

    @Test
    public void siblingRowsAreNumberedAndSavedWithTheirChoices() throws Exception {
        final MainActivity2 form = start(MainActivity2.class, "which", "1");
        form.fullNameInput.setText("Asha");
        form.brothersPlusButton.performClick();
        form.brothersPlusButton.performClick();
        // Brother rows take ids from 2001 and show their own number, and the count text follows
        // the number of rows.
        assertEquals("2", ((TextView) form.findViewById(2002).findViewById(R.id.tvBrotherNo)).getText().toString());
        assertEquals("2", form.brothersCountText.getText().toString());
        // Minus removes the last row, so 2002 is gone and 2001 stays.
        form.brothersMinusButton.performClick();
        assertEquals("1", form.brothersCountText.getText().toString());
        assertNull(form.findViewById(2002));

        final View brother = form.findViewById(2001);
        ((EditText) brother.findViewById(R.id.etBrotherName)).setText("Amit");
        // Ticking Married shows the wife-name field.
        brother.findViewById(R.id.cbBrotherMarried).performClick();
        assertEquals(View.VISIBLE, brother.findViewById(R.id.tilWifeName).getVisibility());
        ((EditText) brother.findViewById(R.id.etWifeName)).setText("Neha");
        brother.findViewById(R.id.rbOlder).performClick();
        // Older and Younger are exclusive: choosing Younger clears Older.
        brother.findViewById(R.id.rbYounger).performClick();
        assertFalse(((RadioButton) brother.findViewById(R.id.rbOlder)).isChecked());

        // Sister rows take ids from 3001.
        form.sistersPlusButton.performClick();
        final View sister = form.findViewById(3001);
        ((EditText) sister.findViewById(R.id.etSisterName)).setText("Priya");
        sister.findViewById(R.id.cbSisterMarried).performClick();
        // A second click unticks Married and hides the husband-name field again.
        sister.findViewById(R.id.cbSisterMarried).performClick();
        assertEquals(View.GONE, sister.findViewById(R.id.tilHusbandName).getVisibility());
        sister.findViewById(R.id.rbYounger).performClick();
        sister.findViewById(R.id.rbOlder).performClick();
        assertFalse(((RadioButton) sister.findViewById(R.id.rbYounger)).isChecked());

        final JSONObject saved = detail(saveAndOpenFields(form));
        final JSONArray brothers = saved.getJSONArray("Brothers");
        assertEquals(1, brothers.length());
        assertEquals("Amit", brothers.getJSONObject(0).getString("Brother Name"));
        // Age is saved as the word chosen, and Married as "1" or "0".
        assertEquals("Younger", brothers.getJSONObject(0).getString("Age"));
        assertEquals("1", brothers.getJSONObject(0).getString("Married"));
        assertEquals("Neha", brothers.getJSONObject(0).getString("Married To"));
        final JSONObject priya = saved.getJSONArray("Sisters").getJSONObject(0);
        assertEquals("Older", priya.getString("Age"));
        assertEquals("0", priya.getString("Married"));
    }

    @Test
    public void editLoadsTheWholeRecordAndSaveUpdatesIt() throws Exception {
        final JSONObject record = record("Asha");
        // Keys the form has no input for load as custom rows: Nickname in the first group, College
        // in the second.
        record.getJSONObject("About Me").put("Nickname", "Ashu");
        record.getJSONObject("Education").put("College", "COEP");
        // No pdetail is given, so the row starts with only its detail.
        final String id = "" + insert(record, null);
        // With this file in MyFolder, the form reports hasPhoto.
        image(new File(myFolder(), id + ".jpg"), 300, 400, Color.BLUE);

        final MainActivity2 form = start(MainActivity2.class, "which", "2", "ID", id);
        assertEquals("Asha", form.fullNameInput.getText().toString());
        assertEquals("7/1/1995", form.dobText.getText().toString());
        // The stored "3" restores spinner position 3.
        assertEquals(3, form.complexionSpinner.getSelectedItemPosition());
        assertEquals("Nashik", form.maternalCityInput.getText().toString());
        assertEquals("Nickname", ((TextInputLayout) form.customLayout1.getChildAt(0).findViewById(R.id.tilCustom)).getHint().toString());
        assertEquals("COEP", ((EditText) form.customLayout2.getChildAt(0).findViewById(R.id.etCustom)).getText().toString());
        final View brother = form.findViewById(2001);
        assertEquals("Neha", ((EditText) brother.findViewById(R.id.etWifeName)).getText().toString());
        assertTrue(((CheckBox) brother.findViewById(R.id.cbBrotherMarried)).isChecked());
        assertTrue(((RadioButton) brother.findViewById(R.id.rbOlder)).isChecked());
        assertEquals("Priya", ((EditText) form.findViewById(3001).findViewById(R.id.etSisterName)).getText().toString());
        assertTrue(form.hasPhoto);

        form.fullNameInput.setText("Asha Patil");
        // Saving an edit hands on the same id, so the row is updated rather than added.
        assertEquals(id, saveAndOpenFields(form));
        final JSONObject saved = detail(id);
        assertEquals("Asha Patil", saved.getJSONObject("About Me").getString("Name"));
        assertEquals("Ashu", saved.getJSONObject("About Me").getString("Nickname"));
        assertEquals("COEP", saved.getJSONObject("Education").getString("College"));
        assertEquals("Neha", saved.getJSONArray("Brothers").getJSONObject(0).getString("Married To"));
        // The photo stays in place through the update.
        assertTrue(new File(myFolder(), id + ".jpg").exists());
    }

    @Test
    public void deleteRemovesTheRecordAndItsPhotoThenGoesBack() throws Exception {
        final String id = "" + insert(record("Asha"), null);
        final File photo = image(new File(myFolder(), id + ".jpg"), 300, 400, Color.BLUE);
        final MainActivity2 form = start(MainActivity2.class, "which", "2", "ID", id);

        shadowOf(form).clickMenuItem(R.id.action_delete);
        final SweetAlertDialog ask = sweetDialog();
        assertEquals(form.getString(R.string.deletebiodata), ask.getContentText());
        // The cancel-side button is the one that deletes, as the success dialog that follows
        // shows.
        press(ask, SweetAlertDialog.BUTTON_CANCEL);
        final SweetAlertDialog done = sweetDialog();
        assertEquals(form.getString(R.string.deletebiodatasuccess), done.getContentText());
        // A deleted id reads back as an empty object.
        assertEquals(0, detail(id).length());
        assertFalse(photo.exists());
        press(done, SweetAlertDialog.BUTTON_CONFIRM);
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void deletePhotoRemovesOnlyThePhoto() throws Exception {
        final String id = "" + insert(record("Asha"), null);
        final File photo = image(new File(myFolder(), id + ".jpg"), 300, 400, Color.BLUE);
        final MainActivity2 form = start(MainActivity2.class, "which", "2", "ID", id);

        form.deletePhotoText.performClick();
        final SweetAlertDialog ask = sweetDialog();
        assertEquals(form.getString(R.string.deletephoto), ask.getContentText());
        // Here too, the cancel-side button deletes the photo.
        press(ask, SweetAlertDialog.BUTTON_CANCEL);
        assertFalse(photo.exists());
        assertFalse(form.hasPhoto);
        // The link is hidden with INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, form.deletePhotoText.getVisibility());
        // The same dialog switches to the success text; no new dialog opens.
        assertEquals(form.getString(R.string.deletephotosuccess), ask.getContentText());
        // The record itself is left as it was.
        assertEquals("Asha", detail(id).getJSONObject("About Me").getString("Name"));
    }

    @Test
    public void savingWithoutANameIsRefused() {
        final MainActivity2 form = start(MainActivity2.class, "which", "1");
        // A filled birth place does not stand in for the missing name.
        form.birthPlaceInput.setText("Pune");
        save(form);
        // The refusal shows as an error on the name field and as a toast, and no screen is
        // started.
        assertEquals(form.getString(R.string.entername), form.fullNameLayout.getError().toString());
        assertEquals(form.getString(R.string.entername), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void birthTimeIsShownOnATwelveHourClock() {
        final MainActivity2 form = start(MainActivity2.class, "which", "1");
        // Covers noon, midnight and the last minute: hour 12 stays 12 PM, hour 0 becomes 12 AM,
        // and hour 23 becomes 11 PM.
        final int[][] times = {{12, 30}, {0, 7}, {23, 59}};
        final String[] shown = {"12:30 PM", "12:07 AM", "11:59 PM"};
        for (int i = 0; i < times.length; i++) {
            form.birthTimeButton.performClick();
            final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(times[i][0], times[i][1]);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(shown[i], form.birthTimeText.getText().toString());
        }
    }

    @Test
    public void datePickerOpensAtTheDateShown() {
        final MainActivity2 form = start(MainActivity2.class, "which", "1");
        // Day first, so "5/3/2020" opens at 5 March 2020, which is month index 2.
        form.dobText.setText("5/3/2020");
        form.dobButton.performClick();
        idle();
        final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2020, date.getDatePicker().getYear());
        assertEquals(2, date.getDatePicker().getMonth());
        assertEquals(5, date.getDatePicker().getDayOfMonth());
    }

    @Test
    public void onlyPhotosPast900OnBothSidesAreScaled() throws Exception {
        final MainActivity2 form = start(MainActivity2.class, "which", "1");
        // 2000 by 1000 scales by 0.9 to 1800 by 900, and 1000 by 1000 becomes 900 by 900. 800 by
        // 1200 has a side under 900, so it is kept as is.
        final int[][] sizes = {{2000, 1000}, {1000, 1000}, {800, 1200}};
        final int[][] scaled = {{1800, 900}, {900, 900}, {800, 1200}};
        for (int i = 0; i < sizes.length; i++) {
            pickPhoto(form, sizes[i][0], sizes[i][1]);
            assertEquals(scaled[i][0], form.photoBitmap.getWidth());
            assertEquals(scaled[i][1], form.photoBitmap.getHeight());
        }
    }

    @Test
    public void aRecordLackingASectionLoadsOnlyWhatComesBeforeIt() throws Exception {
        final JSONObject record = record("Asha");
        // Family is removed from the middle of the record.
        record.remove("Family");
        final String id = "" + insert(record, null);
        final MainActivity2 form = start(MainActivity2.class, "which", "2", "ID", id);
        assertEquals("Asha", form.fullNameInput.getText().toString());
        // Education, which comes before the missing group, still loads; Maternal Family and
        // Brothers, which come after it, stay empty.
        assertEquals("Engineer", form.occupationInput.getText().toString());
        assertEquals("", form.maternalCityInput.getText().toString());
        assertEquals(0, form.brothersLayout.getChildCount());
    }

    @Test
    public void aRecordThatCannotBeReadIsReportedAndItsScreensClose() throws Exception {
        // Truncated JSON text, stored as is through insert.
        final String id = "" + insert("{\"About Me\": {\"Name\": \"Asha\"", null);
        final MainActivity2 form = start(MainActivity2.class, "which", "2", "ID", id);
        // The form reports the load failure and closes itself.
        assertEquals("Failed To Load", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // MainActivity3, opened on the same id, closes as well.
        final MainActivity3 fields = start(MainActivity3.class, "ID", id);
        assertTrue(fields.isFinishing());
        // Two toasts in all, so MainActivity3 reports the same failure too.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
