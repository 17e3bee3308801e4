/*
 * Shows a stored biodata record as rows of checkboxes, one per field, so the user can pick which
 * fields to keep. It then writes back a record holding only the checked fields and opens
 * MainActivity4. LoadBiodataTask reads the record for the intent's user id off the UI thread, then
 * builds section titles and rows, giving each data row a view id counted up from 7001 and tallying
 * rows per section. SaveBiodataTask must run after that load: it finds the rows again by
 * recomputing those ids from the tallies and the key order of the loaded JSON, builds the reduced
 * record on the UI thread, and writes it in the background. The loaded record, the tallies, the id
 * counter and the record being saved are activity fields that both tasks share.
 */
package com.vw.biodata;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.biodata.support.BioDataRepository;
import app.biodata.support.LocalizedActivity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity3 extends LocalizedActivity {

	/**
	 * Record id taken from the "ID" extra, "0" when the extra is absent; used both to read the
	 * record and as the where-argument of the update.
	 */
	public String userId;
	public FirebaseAnalytics analytics;

	public AdView adView;
	public LinearLayout checkboxContainer;

	/**
	 * Record as loaded: an object with "About Me", "Education", "Family" and "Maternal Family"
	 * objects and "Brothers" and "Sisters" arrays. It stays null if the read throws. The save
	 * takes field values from here rather than from the row text, so it writes stored values, not
	 * localized labels.
	 */
	public JSONObject biodataJson;

	/**
	 * Data rows added per section during the load; title rows get no id and are not counted. The
	 * save uses running sums of these to tell which section an id belongs to, e.g. with 5 About Me
	 * and 3 Education rows, ids 7001 to 7005 are About Me and 7006 to 7008 are Education.
	 */
	public int aboutMeCount = 0;
	public int educationCount = 0;
	public int familyCount = 0;
	public int maternalFamilyCount = 0;
	/**
	 * The row counts grow by one per key of each sibling object, while brothersCount and
	 * sistersCount hold the number of sibling objects; sister rows start after brotherRowCount
	 * brother rows.
	 */
	public int brotherRowCount = 0;
	public int sisterRowCount = 0;
	public int brothersCount = 0;
	public int sistersCount = 0;

	/**
	 * Id for the next data row. It only grows, so the ids in use run from 7001 up to one below
	 * this value with no gaps.
	 */
	public int nextViewId = 7001;

	/**
	 * Record being built by SaveBiodataTask; recreated in its onPreExecute and set to null there
	 * when building fails, which tells doInBackground to skip the write.
	 */
	public JSONObject savedJson, aboutMeJson, educationJson, familyJson, maternalFamilyJson;
	public JSONArray brothersArray, sistersArray;

	/**
	 * English names written into the saved record in place of the stored indexes; index 0 means
	 * unset and is never written, e.g. a stored complexion of "2" is saved as "Fair".
	 */
	public String[] complexionOptions = {"----", "Very Fair", "Fair", "Wheatish", "Dark"};
	public String[] bloodGroupOptions = {"Not Known", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
	public Toolbar toolbar;

	/**
	 * Maps a stored English field key to its localized label; "Father Address" shares the generic
	 * address label, and any key not listed is shown unchanged.
	 */
	public static String getLocalizedLabel(MainActivity3 activity, String key) {
		switch (key) {
			case "Name":
				return activity.getString(R.string.fullname);
			case "Caste":
				return activity.getString(R.string.caste);
			case "Religion":
				return activity.getString(R.string.religion);
			case "City":
				return activity.getString(R.string.city);
			case "Address":
				return activity.getString(R.string.address);
			case "Phone":
				return activity.getString(R.string.phone);
			case "Email":
				return activity.getString(R.string.email);
			case "Zodiac Sign":
				return activity.getString(R.string.horoscope);
			case "Birth Date":
				return activity.getString(R.string.dob);
			case "Birth Time":
				return activity.getString(R.string.tob);
			case "Birth Place":
				return activity.getString(R.string.bplace);
			case "Occupation":
				return activity.getString(R.string.occupation);
			case "Income":
				return activity.getString(R.string.income);
			case "Height":
				return activity.getString(R.string.height);
			case "Weight":
				return activity.getString(R.string.weight);
			case "Blood Group":
				return activity.getString(R.string.blood);
			case "Complexion":
				return activity.getString(R.string.complexion);
			case "Age":
				return activity.getString(R.string.age);
			case "Education":
				return activity.getString(R.string.educationdetails);
			case "Hobby":
				return activity.getString(R.string.hobby);
			case "Father Name":
				return activity.getString(R.string.fathername);
			case "Father Occupation":
				return activity.getString(R.string.fatheroccupation);
			case "Father Address":
				return activity.getString(R.string.address);
			case "Father Phone":
				return activity.getString(R.string.fathermobile);
			case "Mother Name":
				return activity.getString(R.string.mothername);
			case "Mother Occupation":
				return activity.getString(R.string.motheroccupation);
			case "Grandfather Name":
				return activity.getString(R.string.dadaname);
			case "Grandmother Name":
				return activity.getString(R.string.dadiname);
			case "Maternal Grandfather Name":
				return activity.getString(R.string.nananame);
			case "Maternal Grandmother Name":
				return activity.getString(R.string.naniname);
			case "Maternal Uncle Name":
				return activity.getString(R.string.mamaname);
			case "Brother Name":
				return activity.getString(R.string.brothername);
			case "Sister Name":
				return activity.getString(R.string.sistername);
			case "Married":
				return activity.getString(R.string.married);
			case "Married To":
				return activity.getString(R.string.marriedto);
			default:
				return key; // Use the key as the default label if no matching case is found
		}
	}

	/**
	 * Returns the current counter and advances it by one. The loaders read nextViewId for setId
	 * before calling this, so the returned value is not used there.
	 */
	public static int allocateViewId(MainActivity3 activity) {
		int nextViewId = activity.nextViewId;
		activity.nextViewId++;
		return nextViewId;
	}
	/**
	 * Sets up the toolbar, ad banner and row container, then starts the load; rows appear only
	 * once the task's onPostExecute runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main3);

		toolbar = findViewById(R.id.newuser_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.biodata));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Bundle extras = getIntent().getExtras();
		// A missing "ID" key falls back to "0", which is then used as the record id for both
		// reading and updating.
		userId = extras.getString("ID", "0");
		analytics = FirebaseAnalytics.getInstance(this);

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		checkboxContainer = findViewById(R.id.llCheckbox);

		new LoadBiodataTask().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.custom_menu_save, menu);
		// Only the save action is offered on this screen; the shared menu's delete item is hidden.
		menu.findItem(R.id.action_delete).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The save item logs a select-content analytics event and starts SaveBiodataTask; other items
	 * go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_saveeditupgrade) {

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "action3");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "hidecb");
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "action");
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

			// The save finds rows by the ids the load assigned, so it relies on the load having
			// finished.
			new SaveBiodataTask().execute();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Resumes the banner loaded in onCreate, or finds and loads it if the field is unset.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// for loading Advertisement
		if(adView != null)
			adView.resume();
		else {
			adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Reads the record on a worker thread and builds the checkbox rows on the UI thread. As a raw
	 * AsyncTask, doInBackground ignores its params and returns null; the result passes only
	 * through the biodataJson field.
	 */
	public class LoadBiodataTask extends AsyncTask {

		public SweetAlertDialog progressDialog;

		public LoadBiodataTask() {
			// Created in the constructor so onPreExecute can style and show it and onPostExecute
			// can dismiss it.
			progressDialog = new SweetAlertDialog(MainActivity3.this, SweetAlertDialog.PROGRESS_TYPE);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Hide the keyboard
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(R.string.loading));
			// Not cancelable, so the user cannot reach the screen before the rows and counts are
			// in place.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Object doInBackground(Object[] params) {
			// Opens the repository, reads the record by userId and closes the helper in finally;
			// an exception leaves biodataJson null, which onPostExecute checks.
			BioDataRepository db = new BioDataRepository(MainActivity3.this);
			try {
				db.open();
				biodataJson = db.getDetail(userId);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.dbHelper.close();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			// A record that could not be read leaves nothing to choose, and saving would write empty
			// sections over it, so the screen says so and closes.
			if (biodataJson == null) {
				progressDialog.dismiss();
				Toast.makeText(MainActivity3.this, "Failed To Load", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			try {
				// Add About Me section
				View aboutMeTitle = getLayoutInflater().inflate(R.layout.checkbox_row_title, null);
				TextView aboutMeTextView = aboutMeTitle.findViewById(R.id.tvCheckboxRowTitle);
				aboutMeTextView.setText(getString(R.string.aboutme));
				checkboxContainer.addView(aboutMeTitle);

				// This local shadows the activity field of the same name, which only the save
				// fills.
				JSONObject aboutMeJson = biodataJson.getJSONObject("About Me");
				// Rows follow keys() order; the save walks the same object's keys the same way to
				// map an id back to its key, so both depend on that order staying unchanged.
				Iterator<String> aboutMeKeys = aboutMeJson.keys();
				while (aboutMeKeys.hasNext()) {
					String key = aboutMeKeys.next();
					String value = aboutMeJson.getString(key);

					View checkboxRow = getLayoutInflater().inflate(R.layout.checkbox_row, null);
					CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
					checkBox.setText(getLocalizedLabel(MainActivity3.this, key));

					// Empty fields get a disabled, unchecked box, so the user cannot select them
					// and they are left out of the save.
					if(value.equals("")){
						checkBox.setChecked(false);
						checkBox.setClickable(false);
						checkBox.setEnabled(false);
					}
					else {
						checkBox.setChecked(true);
					}
					TextView valueTextView = checkboxRow.findViewById(R.id.tvValue);
					// Complexion and blood group are stored as indexes into a string array; the
					// row shows the localized entry, and "0" counts as unset and is disabled like
					// an empty value. A non-numeric value throws NumberFormatException, which
					// stops the build at the outer catch.
					if(key.equals("Complexion")){
						String[] complexionArray = getResources().getStringArray(R.array.complexion);
						int intValue = Integer.parseInt(value);
						String complexionString = complexionArray[intValue];
						valueTextView.setText(complexionString);
						if(value.equals("0")) {
							checkBox.setChecked(false);
							checkBox.setClickable(false);
							checkBox.setEnabled(false);
						}
					}
					else if(key.equals("Blood Group")) {
						String[] bloodTypeArray = getResources().getStringArray(R.array.bloodtype);
						int intValue = Integer.parseInt(value);
						String bloodTypeString = bloodTypeArray[intValue];
						valueTextView.setText(bloodTypeString);
						if (value.equals("0")) {
							checkBox.setChecked(false);
							checkBox.setClickable(false);
							checkBox.setEnabled(false);
						}
					}
					else
						valueTextView.setText(value);

					// The id is read before allocateViewId advances the counter, so this row gets
					// the current value and the next row the one after.
					checkboxRow.setId(nextViewId);
					allocateViewId(MainActivity3.this);
					checkboxContainer.addView(checkboxRow);
					aboutMeCount++;
				}

				// Add Education section
				View educationTitle = getLayoutInflater().inflate(R.layout.checkbox_row_title, null);
				TextView educationTextView = educationTitle.findViewById(R.id.tvCheckboxRowTitle);
				educationTextView.setText(getString(R.string.educationdetails));
				checkboxContainer.addView(educationTitle);

				JSONObject educationJson = biodataJson.getJSONObject("Education");
				Iterator<String> educationKeys = educationJson.keys();
				while (educationKeys.hasNext()) {
					String key = educationKeys.next();
					String value = educationJson.getString(key);

					View checkboxRow = getLayoutInflater().inflate(R.layout.checkbox_row, null);
					CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
					checkBox.setText(getLocalizedLabel(MainActivity3.this, key));

					if(value.equals("")){
						checkBox.setChecked(false);
						checkBox.setClickable(false);
						checkBox.setEnabled(false);
					}
					else {
						checkBox.setChecked(true);
					}

					TextView valueTextView = checkboxRow.findViewById(R.id.tvValue);
					valueTextView.setText(value);

					checkboxRow.setId(nextViewId);
					allocateViewId(MainActivity3.this);
					checkboxContainer.addView(checkboxRow);
					educationCount++;
				}

				// Add Family section
				View familyTitle = getLayoutInflater().inflate(R.layout.checkbox_row_title, null);
				TextView familyTextView = familyTitle.findViewById(R.id.tvCheckboxRowTitle);
				familyTextView.setText(getString(R.string.parents));
				checkboxContainer.addView(familyTitle);

				// Family and Maternal Family are built like Education: plain text, with a box
				// disabled only when its value is empty.
				JSONObject familyJson = biodataJson.getJSONObject("Family");
				Iterator<String> familyKeys = familyJson.keys();
				while (familyKeys.hasNext()) {
					String key = familyKeys.next();
					String value = familyJson.getString(key);

					View checkboxRow = getLayoutInflater().inflate(R.layout.checkbox_row, null);
					CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
					checkBox.setText(getLocalizedLabel(MainActivity3.this, key));

					if(value.equals("")){
						checkBox.setChecked(false);
						checkBox.setClickable(false);
						checkBox.setEnabled(false);
					}
					else {
						checkBox.setChecked(true);
					}
					TextView valueTextView = checkboxRow.findViewById(R.id.tvValue);
					valueTextView.setText(value);

					checkboxRow.setId(nextViewId);
					allocateViewId(MainActivity3.this);
					checkboxContainer.addView(checkboxRow);
					familyCount++;
				}

				// Add Maternal Family section
				View maternalFamilyTitle = getLayoutInflater().inflate(R.layout.checkbox_row_title, null);
				TextView maternalFamilyTextView = maternalFamilyTitle.findViewById(R.id.tvCheckboxRowTitle);
				maternalFamilyTextView.setText(getString(R.string.mparents));
				checkboxContainer.addView(maternalFamilyTitle);

				JSONObject maternalFamilyJson = biodataJson.getJSONObject("Maternal Family");
				Iterator<String> maternalFamilyKeys = maternalFamilyJson.keys();
				while (maternalFamilyKeys.hasNext()) {
					String key = maternalFamilyKeys.next();
					String value = maternalFamilyJson.getString(key);

					View checkboxRow = getLayoutInflater().inflate(R.layout.checkbox_row, null);
					CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
					checkBox.setText(getLocalizedLabel(MainActivity3.this, key));

					if(value.equals("")){
						checkBox.setChecked(false);
						checkBox.setClickable(false);
						checkBox.setEnabled(false);
					}
					else {
						checkBox.setChecked(true);
					}
					TextView valueTextView = checkboxRow.findViewById(R.id.tvValue);
					valueTextView.setText(value);

					checkboxRow.setId(nextViewId);
					allocateViewId(MainActivity3.this);
					checkboxContainer.addView(checkboxRow);
					maternalFamilyCount++;
				}

				// Add Brothers section
				View brothersTitle = getLayoutInflater().inflate(R.layout.checkbox_row_title, null);
				TextView brothersTextView = brothersTitle.findViewById(R.id.tvCheckboxRowTitle);
				brothersTextView.setText(getString(R.string.brothers));
				checkboxContainer.addView(brothersTitle);

				JSONArray brothersJsonArray = biodataJson.getJSONArray("Brothers");
				// The save assumes four keys per brother, in the order name, age, married, married
				// to, when it steps through their ids.
				brothersCount = brothersJsonArray.length();

				for (int i = 0; i < brothersJsonArray.length(); i++) {
					JSONObject brotherJson = brothersJsonArray.getJSONObject(i);

					Iterator<String> brotherKeys = brotherJson.keys();
					while (brotherKeys.hasNext()) {
						String key = brotherKeys.next();
						String value = brotherJson.getString(key);


						View checkboxRow = getLayoutInflater().inflate(R.layout.checkbox_row, null);


						CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
						checkBox.setText(getLocalizedLabel(MainActivity3.this, key));

						if (value.equals("")) {
							checkBox.setChecked(false);
							checkBox.setClickable(false);
							checkBox.setEnabled(false);
						}

						else if(key.equals("Married")){
							if(value.equals("1")){
								checkBox.setChecked(true);
							}
							else {
								checkBox.setChecked(false);
								checkBox.setClickable(false);
								checkBox.setEnabled(false);
							}
						}
						else {
							checkBox.setChecked(true);
						}
						TextView valueTextView = checkboxRow.findViewById(R.id.tvValue);
						// Only the exact value "Younger" shows the younger label; every other
						// value shows the older one.
						if(key.equals("Age")) {
							if (value.equals("Younger"))
								valueTextView.setText(getResources().getString(R.string.younger));
							else
								valueTextView.setText(getResources().getString(R.string.older));
						}
						else if(key.equals("Married")){
							if (value.equals("1"))
								valueTextView.setText(getResources().getString(R.string.yes));
							else
								valueTextView.setText(getResources().getString(R.string.no));
						}
						else
							valueTextView.setText(value);

						checkboxRow.setId(nextViewId);
						allocateViewId(MainActivity3.this);
						checkboxContainer.addView(checkboxRow);
						brotherRowCount++;
					}
				}

				// Add Sisters section
				View sistersTitle = getLayoutInflater().inflate(R.layout.checkbox_row_title, null);
				TextView sistersTextView = sistersTitle.findViewById(R.id.tvCheckboxRowTitle);
				sistersTextView.setText(getString(R.string.sisters));
				checkboxContainer.addView(sistersTitle);

				// Built the same way as brothers; sister ids start right after all brother rows.
				JSONArray sisterArray = biodataJson.getJSONArray("Sisters");
				sistersCount = sisterArray.length();
				for (int i = 0; i < sisterArray.length(); i++) {
					JSONObject sisterObject = sisterArray.getJSONObject(i);


					Iterator<String> sisterKeys = sisterObject.keys();
					while (sisterKeys.hasNext()) {
						String key = sisterKeys.next();
						String value = sisterObject.getString(key);

						View checkboxRow = getLayoutInflater().inflate(R.layout.checkbox_row, null);

						CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
						checkBox.setText(getLocalizedLabel(MainActivity3.this, key));

						if (value.equals("")) {
							checkBox.setChecked(false);
							checkBox.setClickable(false);
							checkBox.setEnabled(false);
						}
						else if(key.equals("Married")){
							if(value.equals("1")){
								checkBox.setChecked(true);
							}
							else {
								checkBox.setChecked(false);
								checkBox.setClickable(false);
								checkBox.setEnabled(false);
							}
						}
						else {
							checkBox.setChecked(true);
						}
						TextView valueTextView = checkboxRow.findViewById(R.id.tvValue);
						if(key.equals("Age")) {
							if (value.equals("Younger"))
								valueTextView.setText(getString(R.string.younger));
							else
								valueTextView.setText(getString(R.string.older));
						}
						else if(key.equals("Married")){
							if (value.equals("1"))
								valueTextView.setText(getString(R.string.yes));
							else
								valueTextView.setText(getString(R.string.no));
						}
						else
							valueTextView.setText(value);

						checkboxRow.setId(nextViewId);
						allocateViewId(MainActivity3.this);
						checkboxContainer.addView(checkboxRow);
						sisterRowCount++;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the reduced record from the checked rows in onPreExecute, which runs on the UI thread
	 * and so can read the views, then writes it in doInBackground; onPostExecute reports the
	 * result.
	 */
	public class SaveBiodataTask extends AsyncTask {

		public SweetAlertDialog progressDialog;
		/**
		 * Set only by doInBackground; stays false when the build failed and the write was skipped.
		 */
		public boolean saveSucceeded;

		public SaveBiodataTask() {
			progressDialog = new SweetAlertDialog(MainActivity3.this, SweetAlertDialog.PROGRESS_TYPE);
			saveSucceeded = false;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Hide the keyboard
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(R.string.saving));
			progressDialog.setCancelable(false);
			progressDialog.show();

			// Fresh containers on each save, so a second save carries nothing over from the first.
			savedJson = new JSONObject();
			aboutMeJson = new JSONObject();
			educationJson = new JSONObject();
			familyJson = new JSONObject();
			maternalFamilyJson = new JSONObject();
			brothersArray = new JSONArray();
			sistersArray = new JSONArray();



			try {
				//brothers
				for (int i = 0; i < brothersCount; i++) {
					Log.d("-----" , "bother "+String.valueOf(i));
					// Values come from the loaded record, so a checked box writes the stored text,
					// not the localized row text.
					JSONObject bObject = biodataJson.getJSONArray("Brothers").getJSONObject(i);
					int index =  7001 + aboutMeCount + educationCount + familyCount + maternalFamilyCount + i*4;
					JSONObject bJSON = new JSONObject();
					View brothersElementName = findViewById(index);
					CheckBox brothersElement = brothersElementName.findViewById(R.id.cbKey);
					if(brothersElement.isChecked()){
						String key = "Brother Name";
						String value = bObject.getString(key);
						bJSON.put(key, value);
					}
					index += 1;
					View brothersElementAgeName = findViewById(index);
					CheckBox brothersElementAge = brothersElementAgeName.findViewById(R.id.cbKey);
					if(brothersElementAge.isChecked()){
						String key = "Age";
						String value = bObject.getString(key);
						bJSON.put(key, value);
					}
					index += 1;
					View brothersElementMarriedName = findViewById(index);
					CheckBox brothersElementMarried = brothersElementMarriedName.findViewById(R.id.cbKey);
					if(brothersElementMarried.isChecked()){
						String key = "Married";
						String value = bObject.getString(key);
						// The stored "1" or other flag is written as "Yes" or "No" in the saved
						// record.
						if(value.equals("1"))
							value = "Yes";
						else
							value = "No";
						bJSON.put(key, value);
					}
					index += 1;
					View brothersElementMarriedtoName = findViewById(index);
					CheckBox brothersElementMarriedto = brothersElementMarriedtoName.findViewById(R.id.cbKey);
					if(brothersElementMarriedto.isChecked()){
						String key = "Married To";
						String value = bObject.getString(key);
						bJSON.put(key, value);
					}
					// A brother whose boxes are all unchecked is still added as an empty object,
					// so the array keeps one entry per brother.
					brothersArray.put(bJSON);
				}
				//sister
				for (int i = 0; i < sistersCount; i++) {
					Log.d("-----" , "sister "+String.valueOf(i));
					JSONObject bObject = biodataJson.getJSONArray("Sisters").getJSONObject(i);
					// Same layout as brothers, offset past all brother rows: with 14 rows in the
					// first four sections and 8 brother rows, sister 0 starts at 7001 + 14 + 8 =
					// 7023.
					int index =  7001 + aboutMeCount + educationCount + familyCount + maternalFamilyCount + brotherRowCount + i*4;
					JSONObject sJSON = new JSONObject();

					View sisterElementName = findViewById(index);
					CheckBox sisterElement = sisterElementName.findViewById(R.id.cbKey);
					if(sisterElement.isChecked()){
						String key = "Sister Name";
						String value = bObject.getString(key);
						sJSON.put(key, value);
					}

					index += 1;
					View sisterElementAgeName = findViewById(index);
					CheckBox sisterElementAge = sisterElementAgeName.findViewById(R.id.cbKey);
					if(sisterElementAge.isChecked()){
						String key = "Age";
						String value = bObject.getString(key);
						sJSON.put(key, value);
					}

					index += 1;
					View sisterElementMarriedName = findViewById(index);
					CheckBox sisterElementMarried = sisterElementMarriedName.findViewById(R.id.cbKey);
					if(sisterElementMarried.isChecked()){
						String key = "Married";
						String value = bObject.getString(key);
						if(value.equals("1"))
							value = "Yes";
						else
							value = "No";
						sJSON.put(key, value);
					}

					index += 1;
					View sisterElementMarriedtoName = findViewById(index);
					CheckBox sisterElementMarriedto = sisterElementMarriedtoName.findViewById(R.id.cbKey);
					if(sisterElementMarriedto.isChecked()){
						String key = "Married To";
						String value = bObject.getString(key);
						sJSON.put(key, value);
					}
					sistersArray.put(sJSON);

				}



				// Walks every data row id, including sibling rows, which fall past all four
				// section ranges and are skipped here. k is the row's 1-based position, so id 7001
				// gives k = 1.
				for (int i = 7001; i < nextViewId; i++) {
					View checkboxRow = findViewById(i);
					CheckBox checkBox = checkboxRow.findViewById(R.id.cbKey);
					if (checkBox.isChecked()) {
						int k = i - 7000;
						Log.d("-----" , "i = "+String.valueOf(i));
						// k from 1 to aboutMeCount is About Me; each later section's range ends at
						// the running sum of the counts up to it.
						if (k <= aboutMeCount) {
							Log.d("-----" , "About "+String.valueOf(i));
							JSONObject aboutMeJSON = biodataJson.getJSONObject("About Me");

							//key and value from biodataJson corresponding to k-th serial number
							Iterator<String> keys = aboutMeJSON.keys();
							// Steps through the section's keys until the counter equals k, then
							// takes that key, matching the order used when the rows were built.
							// Example: k = 3 skips two keys and takes the third.
							int serialNumber = 1;
							while (keys.hasNext()) {
								if (serialNumber == k) {
									String key = keys.next();
									String value = aboutMeJSON.getString(key);

									// adding to aboutMeJson
									if(key.equals("Complexion")){
										// An unset index "0" writes nothing; other indexes become
										// English names from this class's arrays, not the
										// localized entries shown on screen.
										if(!value.equals("0")) {
											String val = complexionOptions[(Integer.parseInt(value))];
											aboutMeJson.put(key, val);
										}
									}
									else if(key.equals("Blood Group")) {
										if (!value.equals("0")) {
											String val = bloodGroupOptions[(Integer.parseInt(value))];
											aboutMeJson.put(key, val);
										}
									}
									else
										aboutMeJson.put(key, value);

									break;
								}
								keys.next();
								serialNumber++;
							}
						} else if (k <= aboutMeCount + educationCount) {

							Log.d("-----" , "Education "+String.valueOf(i));
							JSONObject educationJSON = biodataJson.getJSONObject("Education");

							Iterator<String> keys = educationJSON.keys();
							// The counter starts at Education's first position, aboutMeCount + 1,
							// so row k maps to key number k - aboutMeCount; Family and Maternal
							// Family shift the start the same way.
							int serialNumber = aboutMeCount + 1;
							while (keys.hasNext()) {
								if (serialNumber == k) {
									String key = keys.next();
									String value = educationJSON.getString(key);
									educationJson.put(key, value);
									break;
								}
								keys.next();
								serialNumber++;
							}
						} else if (k <= aboutMeCount + educationCount + familyCount) {
							Log.d("-----" , "Family "+String.valueOf(i));
							JSONObject familyJSON = biodataJson.getJSONObject("Family");

							Iterator<String> keys = familyJSON.keys();
							int serialNumber = aboutMeCount + 1 + educationCount;
							while (keys.hasNext()) {
								if (serialNumber == k) {
									String key = keys.next();
									String value = familyJSON.getString(key);
									familyJson.put(key, value);
									break;
								}
								keys.next();
								serialNumber++;
							}
						} else if (k <= aboutMeCount + educationCount + familyCount + maternalFamilyCount) {
							Log.d("-----" , "M Family "+String.valueOf(i));
							JSONObject maternalFamilyJSON = biodataJson.getJSONObject("Maternal Family");

							Iterator<String> keys = maternalFamilyJSON.keys();
							int serialNumber = aboutMeCount + 1 + educationCount + familyCount;
							while (keys.hasNext()) {
								if (serialNumber == k) {
									String key = keys.next();
									String value = maternalFamilyJSON.getString(key);
									maternalFamilyJson.put(key, value);
									break;
								}
								keys.next();
								serialNumber++;
							}
						}
					}
				}

				// The sections are put only at the end. If anything above throws, savedJson is
				// cleared, so doInBackground writes nothing and the save is reported as failed.
				savedJson.put("About Me", aboutMeJson);
				savedJson.put("Education", educationJson);
				savedJson.put("Family", familyJson);
				savedJson.put("Maternal Family", maternalFamilyJson);
				savedJson.put("Brothers", brothersArray);
				savedJson.put("Sisters", sistersArray);

			} catch (Exception e) {
				e.printStackTrace();
				// Null marks the build as failed: doInBackground then skips the write and
				// onPostExecute shows the failure toast.
				savedJson = null;
			}
		}

		@Override
		public Object doInBackground(Object[] objects) {
			// Skips the write when the build failed, which leaves saveSucceeded false.
			if (savedJson == null)
				return null;
			BioDataRepository db = new BioDataRepository(MainActivity3.this);
			try {
				db.open();
				// The reduced record is stored as one JSON string in the pdetail column of the Me
				// row whose id is userId, replacing the column's previous value.
				String values = savedJson.toString();
				ContentValues contentValues = new ContentValues();
				contentValues.put("pdetail", values);
				db.database.update("Me", contentValues, "id = ?", new String[]{userId});
				// This is reached only if open and update both returned without throwing.
				saveSucceeded = true;
			} catch (Exception e) {
				e.printStackTrace();
				saveSucceeded = false;
			} finally {
				// Closed in finally so the helper is released whether the update throws or not.
				db.dbHelper.close();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object o) {
			progressDialog.dismiss();
			if (saveSucceeded) {
				// On success opens MainActivity4 for the same id; this activity is not finished
				// and stays on the back stack.
				Intent i = new Intent(MainActivity3.this, MainActivity4.class);
				i.putExtra("ID", "" + userId);
				startActivity(i);
			} else {
				Toast.makeText(MainActivity3.this, "Failed To Save", Toast.LENGTH_LONG).show();
			}
		}
	}



}
