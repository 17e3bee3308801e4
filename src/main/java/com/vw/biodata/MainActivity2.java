/*
 * An Android screen for entering or editing one biodata record: text inputs, two spinners, a
 * photo, user-added labelled fields in four sections, and repeatable brother and sister rows. The
 * "which" extra picks the mode: "1" starts blank and inserts a new row, and "2" reads the record
 * named by the "ID" extra through LoadTask and later updates it. Dynamic rows are found again by
 * view ids handed out from counters in fixed blocks, and SaveTask walks those same ranges to build
 * one JSON object with the sections "About Me", "Education", "Family", "Maternal Family",
 * "Brothers" and "Sisters", stored as text in the "detail" column of table "Me". The photo is kept
 * as a JPEG named after the row id, which SaveTask writes, LoadTask reads, and DeleteTask and the
 * photo delete dialog remove. After a save opens the next screen, a flag makes this activity leave
 * itself when the user comes back to it.
 */
package com.vw.biodata;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.biodata.support.BioDataRepository;
import app.biodata.support.DatePickerFragment;
import app.biodata.support.DismissDialogListener;
import app.biodata.support.ExitConfirmListener;
import app.biodata.support.FieldEditClickListener;
import app.biodata.support.HusbandNameVisibilityListener;
import app.biodata.support.LocalizedActivity;
import app.biodata.support.NameInputConfirmListener;
import app.biodata.support.RemoveRowClickListener;
import app.biodata.support.UncheckOlderAltListener;
import app.biodata.support.UncheckOlderListener;
import app.biodata.support.UncheckYoungerAltListener;
import app.biodata.support.UncheckYoungerListener;
import app.biodata.support.WifeNameVisibilityListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The widget fields and counters are read and changed both by instance code and by the static
 * helpers, which take the activity as an argument, so they act as shared state for every path that
 * builds or saves rows.
 */
public class MainActivity2 extends LocalizedActivity {
    public ImageButton photoButton;
    public TextView deletePhotoText;
    public TextInputEditText fullNameInput,birthPlaceInput,weightInput,heightInput,
            addressInput,phoneInput,emailInput,horoscopeInput,casteInput,religionInput,
            hobbyInput,educationInput,occupationInput,incomeInput,fatherNameInput,fatherOccupationInput,
            fatherPhoneInput,fatherAddressInput,motherNameInput,motherOccupationInput,paternalGrandfatherInput,
            paternalGrandmotherInput,maternalGrandfatherInput,maternalGrandmotherInput,maternalUncleInput,maternalCityInput;
    public TextInputLayout fullNameLayout;
    public TextView dobText,birthTimeText,brothersCountText,sistersCountText;
    public Button dobButton,birthTimeButton,addFieldButton1,addFieldButton2,addFieldButton3,addFieldButton4;
    public LinearLayout customLayout1,customLayout2,customLayout3,customLayout4, brothersLayout, sistersLayout;
    public Spinner bloodGroupSpinner,complexionSpinner;
    public ImageView brothersPlusButton,brothersMinusButton,sistersPlusButton,sistersMinusButton;
    public Toolbar toolbar;
    public ScrollView scrollView;
    public FirebaseAnalytics analytics;
    public AdView adView;
    /**
     * Next view id for a brother row; rows hold ids 2001 up to this value minus one with no gaps,
     * because the minus button only removes the last one. For example, after three rows the
     * counter is 2004 and the rows are 2001, 2002 and 2003.
     */
    public int brotherIdCounter=2001;
    /**
     * Next view id for a sister row, kept the same way as the brother counter but starting at
     * 3001.
     */
    public int sisterIdCounter=3001;
    /**
     * Next id for a custom field row in section 1; sections 2, 3 and 4 start at 5001, 6001 and
     * 7001, so each block holds up to 1000 rows before reaching the next. addCustomField only ever
     * raises these, so a row taken out of the layout leaves an id with no view, which the save
     * loops step over.
     */
    public int customIdCounter1=4001;
    public int customIdCounter2=5001;
    public int customIdCounter3=6001;
    public int customIdCounter4=7001;
    public ArrayList<Integer> removedViewIds=new ArrayList<>();
    /**
     * True once a picture is shown on the photo button, whether picked or loaded from file;
     * SaveTask writes a file only while it is true, and removing the photo sets it false.
     */
    public boolean hasPhoto=false;
    /**
     * Set only from the image picker, after any downscaling; a photo loaded for an existing record
     * is shown but not held here.
     */
    public Bitmap photoBitmap;
    /**
     * Rebuilt by each SaveTask.onPreExecute; every top-level key is put again, so values from an
     * earlier save attempt are replaced rather than merged.
     */
    public JSONObject formData=new JSONObject();
    /**
     * "1" for a new record and "2" for an existing one; it decides between insert and update on
     * save, which analytics event is logged, and whether the delete menu item shows.
     */
    public String mode="";
    /**
     * Row id in mode "2", used in the where clause for update and delete and as the photo file
     * name; in mode "1" it stays empty and SaveTask uses the id returned by insert.
     */
    public String recordId="";
    /**
     * Set after a successful save starts the next screen; onResume then calls onBackPressed, so
     * returning here leaves the form instead of showing it again.
     */
    public boolean finishOnResume=false;
    /**
     * Finds every widget and attaches every listener before the mode check, because LoadTask fills
     * the same views and adds rows through the same helpers the buttons use. The intent is
     * expected to carry a "which" extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        toolbar = findViewById(R.id.newuser_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.biodata));
        // Keeps the keyboard closed when the form opens, even though a text input may take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle extras=getIntent().getExtras();

        //Firebase & Ad
        analytics= FirebaseAnalytics.getInstance(this);
        adView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Intialize
        photoButton=findViewById(R.id.ibTakePhoto);
        deletePhotoText=findViewById(R.id.tvDeletePhoto);
        scrollView=findViewById(R.id.svMain);
        fullNameLayout=findViewById(R.id.tilFullName);
        fullNameInput=findViewById(R.id.etFullName);
        dobText=findViewById(R.id.tvDOB);
        birthTimeText=findViewById(R.id.tvTOB);
        dobButton=findViewById(R.id.bDOB);
        birthTimeButton=findViewById(R.id.bTOB);
        birthPlaceInput=findViewById(R.id.etBPlace);
        weightInput=findViewById(R.id.etWeight);
        heightInput=findViewById(R.id.etHeight);
        bloodGroupSpinner=findViewById(R.id.spBlood);
        complexionSpinner=findViewById(R.id.spComplexion);
        addressInput=findViewById(R.id.etAddress);
        phoneInput=findViewById(R.id.etPhone);
        emailInput=findViewById(R.id.etEmail);
        horoscopeInput=findViewById(R.id.etHoroscope);
        casteInput=findViewById(R.id.etCaste);
        religionInput=findViewById(R.id.etReligion);
        hobbyInput=findViewById(R.id.etHobby);
        educationInput=findViewById(R.id.etEducation);
        occupationInput=findViewById(R.id.etOccupation);
        incomeInput=findViewById(R.id.etIncome);
        fatherNameInput=findViewById(R.id.etFatherName);
        fatherOccupationInput=findViewById(R.id.etFatherOccupation);
        fatherPhoneInput=findViewById(R.id.etFatherPhone);
        fatherAddressInput=findViewById(R.id.etFatherAddress);
        motherNameInput=findViewById(R.id.etMotherName);
        motherOccupationInput=findViewById(R.id.etMotherOccupation);
        paternalGrandfatherInput=findViewById(R.id.etDadaName);
        paternalGrandmotherInput=findViewById(R.id.etDadiName);
        maternalGrandfatherInput=findViewById(R.id.etNanaName);
        maternalGrandmotherInput=findViewById(R.id.etNaniName);
        maternalUncleInput =findViewById(R.id.etMamaName);
        maternalCityInput=findViewById(R.id.etMaternalCity);
        customLayout1=findViewById(R.id.llAdd1);
        customLayout2=findViewById(R.id.llAdd2);
        customLayout3=findViewById(R.id.llAdd3);
        customLayout4=findViewById(R.id.llAdd4);
        addFieldButton1=findViewById(R.id.bAdd1);
        addFieldButton2=findViewById(R.id.bAdd2);
        addFieldButton3=findViewById(R.id.bAdd3);
        addFieldButton4=findViewById(R.id.bAdd4);
        brothersPlusButton=findViewById(R.id.ivBrothersPlus);
        brothersMinusButton=findViewById(R.id.ivBrothersMinus);
        sistersPlusButton=findViewById(R.id.ivSistersPlus);
        sistersMinusButton=findViewById(R.id.ivSistersMinus);
        brothersCountText=findViewById(R.id.tvBrothersPlusNo);
        sistersCountText=findViewById(R.id.tvSistersPlusNo);
        brothersLayout=findViewById(R.id.llBrothers);
        sistersLayout=findViewById(R.id.llSisters);

        //Listeners
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is what onActivityResult checks to know the returned image
                // belongs to this button.
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in, 100);
            }
        });
        deletePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(true);
            }
        });
        dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Creating a new fragment for date picker dialog window
                DatePickerFragment datepicker=new DatePickerFragment();
                datepicker.dateField = dobText;
                // For receiving the date values and setting it on the text view field
                datepicker.show(getFragmentManager().beginTransaction(), "DatePicker");
            }
        });
        birthTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at the current clock time, and the false argument below gives
                // it a 12-hour dial to match the text written back.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker=new TimePickerDialog(MainActivity2.this, new  TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Converts the 24-hour picker value to 12-hour text with the minute padded
                        // to two digits. For example, 13:05 gives "1:05 PM" and 12:30 gives "12:30
                        // PM", because hour 12 is labelled PM but not reduced, and 0:07 gives
                        // "12:07 AM".
                        String timeSet = "";
                        if (selectedHour > 11)
                            timeSet = "PM";
                        else
                            timeSet = "AM";
                        if (selectedHour > 11 ) {
                            if(selectedHour!=12)
                                selectedHour -= 12;
                        }
                        else if (selectedHour == 0)
                            selectedHour = 12;
                        String min = ""+selectedMinute;
                        if (min.length() == 1)  min = "0" + selectedMinute;
                        birthTimeText.setText(""+selectedHour+":"+min+" "+timeSet);
                    }
                }, hour, minute, false);//No 24 hour time
                // TimePickerDialog is its own button listener, so passing it for both buttons
                // keeps its usual handling, reporting the time on the positive button and
                // cancelling on the negative, while relabelling both with localized strings.
                mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), mTimePicker);
                mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE,  getString(R.string.cancel), mTimePicker);
                mTimePicker.show();
            }
        });

        //Populate spinners
        ArrayAdapter<CharSequence> adapter =ArrayAdapter.createFromResource(this,R.array.bloodtype,R.layout.spinner_item);
        // Spinner positions, not labels, are what SaveTask stores, so the order of entries in
        // these arrays must stay the same for saved records to reload with the same choice.
        bloodGroupSpinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter2 =ArrayAdapter.createFromResource(this,R.array.complexion,R.layout.spinner_item);
        complexionSpinner.setAdapter(adapter2);

        //Add Custom field click listeners
        addFieldButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each add button logs its section number and opens the label dialog in add mode:
                // which 0, no preset name and no row id.
                logAddFieldClickEvent(MainActivity2.this,1);
                showAddFieldDialog(MainActivity2.this,1,0,null,0);
            }
        });
        addFieldButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logAddFieldClickEvent(MainActivity2.this,2);
                showAddFieldDialog(MainActivity2.this,2,0,null,0);
            }
        });
        addFieldButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logAddFieldClickEvent(MainActivity2.this,3);
                showAddFieldDialog(MainActivity2.this,3,0,null,0);
            }
        });
        addFieldButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logAddFieldClickEvent(MainActivity2.this,4);
                showAddFieldDialog(MainActivity2.this,4,0,null,0);
            }
        });

        //Plus - Minus listeners
        brothersPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds an empty row (isFromDb false), which also takes focus and scrolls the form
                // to it.
                addBrotherRow(MainActivity2.this,false,null,0,null,"");
            }
        });
        brothersMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the most recent row is removed, keeping ids contiguous from 2001; the
                // counter is lowered first because it points one past the last row. Example: with
                // counter 2003 a tap sets it to 2002, shows 1 and removes view 2002.
                if(brotherIdCounter>2001) {
                    brotherIdCounter--;
                    brothersCountText.setText("" +(brotherIdCounter-2001));
                    brothersLayout.removeView(findViewById(brotherIdCounter));
                }
            }
        });
        sistersPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addSisterRow(MainActivity2.this,false,null,0,null,"");
            }
        });
        sistersMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same rule as for brothers, with ids starting at 3001.
                if(sisterIdCounter>3001) {
                    sisterIdCounter--;
                    sistersCountText.setText("" +(sisterIdCounter-3001));
                    sistersLayout.removeView(findViewById(sisterIdCounter));
                }
            }
        });

        //Check mode
        mode=extras.getString("which");
        // In mode "2" the stored record is read on a worker thread; "0" is used as the id when the
        // extra is missing.
        if(mode.equals("2"))
        {
            //Grab details from database and populate
            recordId=extras.getString("ID","0");
            new LoadTask().execute();
        }
    }

    /**
     * A new record has no row to delete yet, so the delete item is hidden in mode "1".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.custom_menu_save, menu);
        if(mode.equals("1"))
            menu.findItem(R.id.action_delete).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_delete) {

            logActionEvent(3);
            showDeleteDialog(false);
            return true;
        }
        if (id == R.id.action_saveeditupgrade) {

            // Clears an earlier error so a valid name does not keep the old message; the full name
            // is the only required field before saving.
            fullNameLayout.setError(null);
            fullNameLayout.setErrorEnabled(true);
            if(fullNameInput.getText().toString().length()>0) {
                new SaveTask().execute();
            }
            else {
                // With an empty name the form scrolls to the field and shows the error both inline
                // and as a toast, and nothing is saved.
                fullNameLayout.clearFocus();
                fullNameLayout.requestFocus();
                scrollView.scrollTo(0, (int) fullNameLayout.getY());
                fullNameLayout.setError(getString(R.string.entername));
                Toast.makeText(MainActivity2.this,getString(R.string.entername),Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a dialog asking for a field label. which 0 means a new field in container
     * containerNum; which 1 means renaming the row whose view id is viewId, with its current label
     * fieldName preset in the input. The confirm listener receives all of these values, and
     * addCustomField takes the same which values, 0 to add and 1 to relabel. Back presses and taps
     * outside do not close the dialog.
     */
    public static void showAddFieldDialog(final MainActivity2 activity, final int containerNum, int which, final String fieldName, final int viewId)
    {
        LayoutInflater factory = activity.getLayoutInflater();
        final View addFieldDialog=factory.inflate(R.layout.add_field_dialog, null);
        final TextInputEditText etField=addFieldDialog.findViewById(R.id.etField);
        if(which==1)
            etField.setText(fieldName);

        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText(activity.getString(R.string.addfield));
        dialog.setCustomView(addFieldDialog);
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.setConfirmText(activity.getString(R.string.ok));
        dialog.setConfirmClickListener(new NameInputConfirmListener(activity, etField, containerNum,which,viewId));
        dialog.setCancelClickListener(new DismissDialogListener(activity));
        dialog.show();

    }

    /**
     * With which 1 it only sets a new hint on the tilCustom inside the existing row viewId and
     * returns, so the entered value stays. Otherwise it inflates a row with the label as hint and
     * value as text, gives it the next id of its section's block and appends it. The hint becomes
     * the JSON key on save, so a row without one is skipped by the save loop's catch. A
     * containerNum outside 1 to 4 builds a row but never adds it or uses an id.
     */
    public static void addCustomField(MainActivity2 activity,int containerNum,String hint,int which,int viewId,String value)
    {
        if(which==1)
        {
            TextInputLayout field = activity.findViewById(viewId).findViewById(R.id.tilCustom);
            field.setHint(hint);
            return;
        }
        LayoutInflater factory = activity.getLayoutInflater();
        final View addField = factory.inflate(R.layout.add_field_row, null);
        final TextInputLayout field = addField.findViewById(R.id.tilCustom);
        field.setHint(hint);
        TextInputEditText fieldContents=addField.findViewById(R.id.etCustom);
        fieldContents.setText(value);
        ImageButton edit=addField.findViewById(R.id.ibEdit);
        ImageButton delete=addField.findViewById(R.id.ibDelete);
        // The edit and delete handlers get the row view and its section so they can find and
        // change that row.
        edit.setOnClickListener(new FieldEditClickListener(activity, containerNum, field, addField));
        delete.setOnClickListener(new RemoveRowClickListener(activity, addField, containerNum));

        // The id comes from the section's counter before the row joins the layout; SaveTask reads
        // rows back by looping from the block start up to this counter. Example: the first field
        // in section 2 gets 5001 and leaves the counter at 5002.
        if(containerNum==1) {
            addField.setId(activity.customIdCounter1);
            activity.customIdCounter1++;
            activity.customLayout1.addView(addField);
        }
        else if(containerNum==2) {
            addField.setId(activity.customIdCounter2);
            activity.customIdCounter2++;
            activity.customLayout2.addView(addField);
        }
        else if(containerNum==3) {
            addField.setId(activity.customIdCounter3);
            activity.customIdCounter3++;
            activity.customLayout3.addView(addField);
        }
        else if(containerNum==4) {
            addField.setId(activity.customIdCounter4);
            activity.customIdCounter4++;
            activity.customLayout4.addView(addField);
        }
    }

    /**
     * Builds one brother row, numbers it and appends it with id brotherIdCounter. LoadTask calls
     * it with isFromDb true to fill in a saved brother, and the plus button calls it with false
     * for an empty one. The label uses the counter minus 2000 before the increment, so the first
     * row, id 2001, shows 1, and the count text shows the same number as the total rows.
     */
    public static  void addBrotherRow(MainActivity2 activity, boolean isFromDb, String BrotherName, int married,String WifeName, String age)
    {
        LayoutInflater factory = activity.getLayoutInflater();
        final View addBrother = factory.inflate(R.layout.brother_row, null);
        addBrother.setId(activity.brotherIdCounter);
        ((TextView) addBrother.findViewById(R.id.tvBrotherNo)).setText("" + (activity.brotherIdCounter - 2000));
        activity.brothersCountText.setText("" + (activity.brotherIdCounter - 2000));
        RadioButton younger=addBrother.findViewById(R.id.rbYounger);
        RadioButton older=addBrother.findViewById(R.id.rbOlder);
        // The row itself is handed to the radio and checkbox listeners so they can reach its other
        // views.
        younger.setOnCheckedChangeListener(new UncheckOlderListener(activity,addBrother));
        older.setOnCheckedChangeListener(new UncheckYoungerListener(activity,addBrother));

        CheckBox brotherMarried=addBrother.findViewById(R.id.cbBrotherMarried);
        brotherMarried.setOnCheckedChangeListener(new WifeNameVisibilityListener(activity,addBrother));

        // The increment comes after setId and the labels, which use the old value; the row is
        // added to the layout before any saved values are filled in.
        activity.brotherIdCounter++;
        activity.brothersLayout.addView(addBrother);

        // The listeners are already attached, so checking the married box from saved data runs the
        // same listener a tap would.
        if(isFromDb)
        {
            ((TextInputEditText)(addBrother.findViewById(R.id.etBrotherName))).setText(BrotherName+"");
            ((TextInputEditText)(addBrother.findViewById(R.id.etWifeName))).setText(WifeName+"");
            if(married==1)
            ((CheckBox)(addBrother.findViewById(R.id.cbBrotherMarried))).setChecked(true);
            // Only the exact text "Older" selects the older button; SaveTask writes "Younger" or
            // "Older", and any other value leaves the buttons as the layout sets them.
            if(age.equals("Older"))
                ((RadioButton)(addBrother.findViewById(R.id.rbOlder))).setChecked(true);

        }
        else {
            // A new row takes focus and the form scrolls to its Y position so the user sees where
            // it went.
            addBrother.clearFocus();
            addBrother.requestFocus();
            activity.scrollView.scrollTo(0, (int) addBrother.getY());
        }
    }

    /**
     * Mirrors addBrotherRow for sisters, with ids from 3001, a husband name field in place of the
     * wife name, and its own listener classes.
     */
    public static void addSisterRow(MainActivity2 activity, boolean isFromDb, String SisterName, int married,String HusbandName, String Age)
    {
        LayoutInflater factory = activity.getLayoutInflater();
        final View addSister = factory.inflate(R.layout.sister_row, null);

        // Example: the third sister gets id 3003, shows 3, and leaves the counter at 3004.
        addSister.setId(activity.sisterIdCounter);
        ((TextView)addSister.findViewById(R.id.tvSisterNo)).setText(""+(activity.sisterIdCounter-3000));
        activity.sistersCountText.setText(""+(activity.sisterIdCounter-3000));
        RadioButton younger=addSister.findViewById(R.id.rbYounger);
        RadioButton older=addSister.findViewById(R.id.rbOlder);
        younger.setOnCheckedChangeListener(new UncheckOlderAltListener(activity,addSister));
        older.setOnCheckedChangeListener(new UncheckYoungerAltListener(activity,addSister));

        CheckBox sisterMarried=addSister.findViewById(R.id.cbSisterMarried);
        sisterMarried.setOnCheckedChangeListener(new HusbandNameVisibilityListener(activity,addSister));

        activity.sisterIdCounter++;
        activity.sistersLayout.addView(addSister);

        if(isFromDb)
        {
            ((TextInputEditText)(addSister.findViewById(R.id.etSisterName))).setText(SisterName+"");
            ((TextInputEditText)(addSister.findViewById(R.id.etHusbandName))).setText(HusbandName+"");
            if(married==1)
                ((CheckBox)(addSister.findViewById(R.id.cbSisterMarried))).setChecked(true);
            if(Age.equals("Older"))
                ((RadioButton)(addSister.findViewById(R.id.rbOlder))).setChecked(true);
        }
        else {
            addSister.clearFocus();
            addSister.requestFocus();
            activity.scrollView.scrollTo(0, (int) addSister.getY());
        }
    }

    /**
     * Only an OK result for request 100 is handled; a cancelled pick leaves the current photo as
     * it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                Bitmap bitmap=MediaStore.Images.Media.getBitmap(this.getContentResolver(),selectedImage);
                // Images wider and taller than 900 are scaled so the shorter side becomes 900 and
                // the ratio holds, with integer division rounding the long side down. Example:
                // 1800 wide by 1200 high takes the last branch, 900*1800/1200 = 1350, giving 1350
                // by 900. An image with either side at 900 or less keeps its own size.
                if(bitmap.getWidth()>900 && bitmap.getHeight()>900)
                {
                    if(bitmap.getHeight()==bitmap.getWidth())
                        photoBitmap=scaleBitmap(bitmap,900,900);
                    if(bitmap.getHeight()>bitmap.getWidth())
                        photoBitmap=scaleBitmap(bitmap,900,900*bitmap.getHeight()/bitmap.getWidth());
                    if(bitmap.getHeight()<bitmap.getWidth())
                        photoBitmap=scaleBitmap(bitmap,900*bitmap.getWidth()/bitmap.getHeight(),900);

                }
                else
                    photoBitmap=bitmap;
                // Showing the image and setting hasPhoto together mark that the next save should
                // write the file.
                photoButton.setImageBitmap(photoBitmap);
                hasPhoto=true;
                deletePhotoText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any exception while reading the image is only printed, and the photo state set
                // before the pick stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new bitmap through a matrix that scales each axis from the source size to the
     * wanted size, with filtering off. Example: 1200 by 1200 to 900 by 900 scales both axes by
     * 0.75. It recycles the source, so callers must not draw or read the bitmap they passed in
     * afterwards; onActivityResult keeps only the returned one.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        bitmap.recycle();
        return output;
    }

    /**
     * Saves the form in three AsyncTask steps. onPreExecute on the main thread reads every widget
     * and builds formData, since views are touched only there; doInBackground writes the JSON and
     * the photo on a worker thread; onPostExecute on the main thread reports the result and opens
     * the record screen. The keys written here are the keys LoadTask reads, and custom fields are
     * put after the fixed keys of each section, which LoadTask relies on to tell them apart.
     */
    public class SaveTask extends AsyncTask {
        /**
         * Shown from onPreExecute until onPostExecute and made non-cancelable, so the user cannot
         * dismiss it while the save runs.
         */
        SweetAlertDialog progressDialog = new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.PROGRESS_TYPE);
        /**
         * Set true only after the database step and the photo write both finish in doInBackground;
         * onPostExecute reads it.
         */
        boolean success=false;
        /**
         * Row id after the save: the insert result in mode "1" or the parsed recordId in mode "2".
         * It names the photo file and is passed to the next screen.
         */
        long savedId;

        /**
         * Copies of the fixed field texts kept as task fields; the education text is later read as
         * this.education because a local JSONObject of the same name hides it.
         */
        String fullName = "",
                birthDate = "",
                birthTime = "",
                birthPlace = "",
                weight = "",
                height = "",
                complexionIndex = "",
                bloodGroupIndex = "",
                address = "",
                phone = "",
                email = "",
                zodiacSign = "",
                caste = "",
                religion = "",
                hobby = "",
                education = "",
                occupation = "",
                income = "",
                fatherName = "",
                fatherOccupation = "",
                fatherPhone = "",
                fatherAddress = "",
                motherName = "",
                motherOccupation = "",
                grandfatherName = "",
                grandmotherName = "",
                maternalGrandfatherName = "",
                maternalGrandmotherName = "",
                maternalUncleName = "",
                maternalCity = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The keyboard is hidden before the progress dialog shows.
            View view = MainActivity2.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.saving));
            progressDialog.setCancelable(false);
            progressDialog.show();

            try {
                //Grab details -> Prepare JSON
                JSONObject aboutMe = new JSONObject();

                fullName = (fullNameInput.getText().toString());
                birthDate = (dobText.getText().toString());
                birthTime = (birthTimeText.getText().toString());
                birthPlace = (birthPlaceInput.getText().toString());
                weight = (weightInput.getText().toString());
                height = (heightInput.getText().toString());
                // Spinner positions are stored as strings; LoadTask parses them back with
                // Integer.parseInt and selects the same positions.
                complexionIndex = ((complexionSpinner.getSelectedItemPosition()) + "");
                bloodGroupIndex = ((bloodGroupSpinner.getSelectedItemPosition()) + "");
                address = (addressInput.getText().toString());
                phone = (phoneInput.getText().toString());
                email = (emailInput.getText().toString());
                zodiacSign = (horoscopeInput.getText().toString());
                caste = (casteInput.getText().toString());
                religion = (religionInput.getText().toString());
                hobby = (hobbyInput.getText().toString());
                education = (educationInput.getText().toString());
                occupation = (occupationInput.getText().toString());
                income = (incomeInput.getText().toString());
                fatherName = (fatherNameInput.getText().toString());
                fatherOccupation = (fatherOccupationInput.getText().toString());
                fatherPhone = (fatherPhoneInput.getText().toString());
                fatherAddress = (fatherAddressInput.getText().toString());
                motherName = (motherNameInput.getText().toString());
                motherOccupation = (motherOccupationInput.getText().toString());
                grandfatherName = (paternalGrandfatherInput.getText().toString());
                grandmotherName = (paternalGrandmotherInput.getText().toString());
                maternalGrandfatherName = (maternalGrandfatherInput.getText().toString());
                maternalGrandmotherName = (maternalGrandmotherInput.getText().toString());
                maternalUncleName = (maternalUncleInput.getText().toString());
                maternalCity = (maternalCityInput.getText().toString());

                aboutMe.put("Name", fullName);
                aboutMe.put("Birth Date", birthDate);
                aboutMe.put("Birth Time", birthTime);
                aboutMe.put("Birth Place", birthPlace);
                aboutMe.put("Weight", weight);
                aboutMe.put("Height", height);
                aboutMe.put("Complexion", complexionIndex);
                aboutMe.put("Blood Group", bloodGroupIndex);
                aboutMe.put("Address", address);
                aboutMe.put("Phone", phone);
                aboutMe.put("Email", email);
                aboutMe.put("Zodiac Sign", zodiacSign);
                aboutMe.put("Caste", caste);
                aboutMe.put("Religion", religion);
                aboutMe.put("Hobby", hobby);

                //Process custom and append

                for (int i = 4001; i < customIdCounter1; i++) {

                    // A removed custom row leaves an id with no view, so findViewById returns null
                    // and the exception is swallowed to move on. The row's hint becomes the key,
                    // so a label equal to a fixed key such as "Name" replaces that value, and two
                    // rows with the same label keep only the later one.
                    try {
                        View row = findViewById(i);
                        TextInputLayout nameView = row.findViewById(R.id.tilCustom);
                        TextInputEditText contentView = row.findViewById(R.id.etCustom);
                        aboutMe.put(nameView.getHint().toString(), contentView.getText().toString());
                    } catch (Exception e) {
                    }
                }

                formData.put("About Me", aboutMe);

                JSONObject education = new JSONObject();
                // this.education is the task's text field; plain education is the section's
                // JSONObject.
                education.put("Education", this.education);
                education.put("Occupation", occupation);
                education.put("Income", income);

                for (int i = 5001; i < customIdCounter2; i++) {

                    try {
                        View row = findViewById(i);
                        TextInputLayout nameView = row.findViewById(R.id.tilCustom);
                        TextInputEditText contentView = row.findViewById(R.id.etCustom);
                        education.put(nameView.getHint().toString(), contentView.getText().toString());
                    } catch (Exception e) {
                    }
                }

                formData.put("Education", education);

                JSONObject family = new JSONObject();
                family.put("Father Name", fatherName);
                family.put("Father Occupation", fatherOccupation);
                family.put("Father Phone", fatherPhone);
                family.put("Father Address", fatherAddress);
                family.put("Mother Name", motherName);
                family.put("Mother Occupation", motherOccupation);
                family.put("Grandfather Name", grandfatherName);
                family.put("Grandmother Name", grandmotherName);

                for (int i = 6001; i < customIdCounter3; i++) {

                    try {
                        View row = findViewById(i);
                        TextInputLayout nameView = row.findViewById(R.id.tilCustom);
                        TextInputEditText contentView = row.findViewById(R.id.etCustom);
                        family.put(nameView.getHint().toString(), contentView.getText().toString());
                    } catch (Exception e) {
                    }
                }

                formData.put("Family", family);

                JSONObject maternalFamily = new JSONObject();
                maternalFamily.put("Maternal Grandfather Name", maternalGrandfatherName);
                maternalFamily.put("Maternal Grandmother Name", maternalGrandmotherName);
                maternalFamily.put("Maternal Uncle Name", maternalUncleName);
                maternalFamily.put("City", maternalCity);

                for (int i = 7001; i < customIdCounter4; i++) {

                    try {
                        View row = findViewById(i);
                        TextInputLayout nameView = row.findViewById(R.id.tilCustom);
                        TextInputEditText contentView = row.findViewById(R.id.etCustom);
                        maternalFamily.put(nameView.getHint().toString(), contentView.getText().toString());
                    } catch (Exception e) {
                    }
                }

                formData.put("Maternal Family", maternalFamily);

                // Brothers are stored as an array in row order, ids 2001 up to the counter minus
                // one.
                JSONArray brothers = new JSONArray();

                for (int i = 2001; i < brotherIdCounter; i++) {

                    // No try here: the minus button removes only the last row, so every id in the
                    // range has a view.
                    View brotherRow = findViewById(i);
                    TextInputEditText brotherName = brotherRow.findViewById(R.id.etBrotherName);
                    TextInputEditText brotherWifeName = brotherRow.findViewById(R.id.etWifeName);
                    RadioButton younger = brotherRow.findViewById(R.id.rbYounger);
                    RadioButton older = brotherRow.findViewById(R.id.rbOlder);
                    CheckBox brotherMarried = brotherRow.findViewById(R.id.cbBrotherMarried);

                    JSONObject thisBrother = new JSONObject();
                    thisBrother.put("Brother Name", brotherName.getText().toString());
                    // A row with neither button checked is saved as "Older", since only a checked
                    // younger button gives "Younger".
                    if (younger.isChecked())
                        thisBrother.put("Age", "Younger");
                    else
                        thisBrother.put("Age", "Older");

                    // Married is stored as "1" or "0", the form LoadTask compares against "1".
                    thisBrother.put("Married", brotherMarried.isChecked() ? "1" : "0");
                    thisBrother.put("Married To", brotherWifeName.getText().toString());
                    brothers.put(thisBrother);
                }

                formData.put("Brothers", brothers);

                JSONArray sisters = new JSONArray();

                for (int i = 3001; i < sisterIdCounter; i++) {

                    View sisterRow = findViewById(i);
                    TextInputEditText sisterName = sisterRow.findViewById(R.id.etSisterName);
                    TextInputEditText sisterHusbandName = sisterRow.findViewById(R.id.etHusbandName);
                    RadioButton younger = sisterRow.findViewById(R.id.rbYounger);
                    RadioButton older = sisterRow.findViewById(R.id.rbOlder);
                    CheckBox sisterMarried = sisterRow.findViewById(R.id.cbSisterMarried);

                    JSONObject thisSister = new JSONObject();
                    thisSister.put("Sister Name", sisterName.getText().toString());

                    if (younger.isChecked())
                        thisSister.put("Age", "Younger");
                    else
                        thisSister.put("Age", "Older");

                    thisSister.put("Married", sisterMarried.isChecked() ? "1" : "0");
                    thisSister.put("Married To", sisterHusbandName.getText().toString());
                    sisters.put(thisSister);
                }

                formData.put("Sisters", sisters);
            }
            catch(Exception e) {
                // A failure while building the JSON is only printed; doInBackground still runs and
                // saves whatever formData holds by then.
                e.printStackTrace();
            }
        }

        /**
         * Opens the repository, then inserts a new row or updates the row with recordId, storing
         * formData as text in column "detail" of table "Me", and afterwards writes the photo if
         * hasPhoto is set. Any exception leaves success false, which onPostExecute turns into the
         * failure toast.
         */
        @Override
        public Object doInBackground(Object[] objects) {

            try {

                BioDataRepository biodataHelper = new BioDataRepository(MainActivity2.this);
                biodataHelper.open();
                // SQLiteDatabase.insert returns the new row id, or -1 on error.
                if(mode.equals("1")) {
                    String message=formData.toString();
                    ContentValues updateData = new ContentValues();
                    updateData.put("detail",message);
                    savedId=biodataHelper.database.insert("Me",null,updateData);
                }
                else
                {
                    String whereClause = "id = ?";
                    String[] whereArgs = {recordId};

                    String message=formData.toString();
                    ContentValues updateData = new ContentValues();
                    updateData.put("detail",message);
                    biodataHelper.database.update("Me",updateData,whereClause,whereArgs);
                    // recordId has to be numeric here; otherwise parseInt throws and the save is
                    // reported as failed, although the update has already run.
                    savedId= Integer.parseInt(recordId);
                }

                biodataHelper.dbHelper.close();

                if (hasPhoto) {
                    // Photos live under the app's external files dir in MyFolder, named by row id,
                    // so savedId 7 writes 7.jpg; the folder is created on first use and the JPEG
                    // is written at quality 100.
                    String photoPath = getExternalFilesDir(null) + File.separator + "MyFolder";
                    File photoFile = new File(photoPath, savedId + ".jpg");
                    if (!(new File(photoPath)).exists())
                        (new File(photoPath)).mkdirs();
                    // hasPhoto can be true for a photo loaded from file while photoBitmap is still
                    // null; then no file is written and the existing one stays.
                    if (photoBitmap != null) {
                        OutputStream fOutputStream = new FileOutputStream(photoFile);
                        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                        fOutputStream.flush();
                        fOutputStream.close();
                    }
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return null;
        }

        /**
         * Dismisses the progress dialog; on success it logs save (1) for a new record or update
         * (2), sets finishOnResume and opens MainActivity3 with the id as the string extra "ID".
         * On failure it shows a toast and leaves the form open for another try.
         */
        @Override
        public void onPostExecute(Object s) {
            progressDialog.dismiss();
            if(success)
            {
                if(mode.equals("1"))
                    logActionEvent(1);
                else
                    logActionEvent(2);

                // Set before startActivity so that when this activity resumes later, onResume
                // closes it.
                finishOnResume=true;
                Intent intent = new Intent(MainActivity2.this, MainActivity3.class);
                intent.putExtra("ID", "" + savedId);
                startActivity(intent);

            }
            else
            {
                Toast.makeText(MainActivity2.this,"Failed To Save",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the record for recordId on a worker thread and fills the form on the main thread. Rows
     * are added through addCustomField, addBrotherRow and addSisterRow, so the counters advance
     * just as if the user had added them, and a later save writes them back in the same ranges.
     */
    public class LoadTask extends AsyncTask{
        SweetAlertDialog progressDialog = new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.PROGRESS_TYPE);

        /**
         * Set to null by doInBackground to tell onPostExecute that the read failed.
         */
        JSONObject details=new JSONObject();

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            View view = MainActivity2.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.saving));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public Object doInBackground(Object[] params) {
            // The helper is closed in finally whether getDetail succeeds or throws.
            BioDataRepository biodataHelper = new BioDataRepository(MainActivity2.this);
            try {
                biodataHelper.open();
                details=biodataHelper.getDetail(recordId);
            } catch (Exception e) {
                e.printStackTrace();
                details=null;
            } finally {
                biodataHelper.dbHelper.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // A record that could not be read would leave the form empty, and saving it would
            // overwrite the record, so the screen says so and closes.
            if (details == null) {
                progressDialog.dismiss();
                Toast.makeText(MainActivity2.this,"Failed To Load",Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            try {
                boolean customhit=false;
                // getJSONObject and getString throw on a missing key; the catch below then stops
                // filling at that point and the form keeps whatever was set so far.
                JSONObject aboutMe=details.getJSONObject("About Me");
                fullNameInput.setText(aboutMe.getString("Name"));
                dobText.setText(aboutMe.getString("Birth Date"));
                birthTimeText.setText(aboutMe.getString("Birth Time"));
                birthPlaceInput.setText(aboutMe.getString("Birth Place"));
                weightInput.setText(aboutMe.getString("Weight"));
                heightInput.setText(aboutMe.getString("Height"));
                complexionSpinner.setSelection(Integer.parseInt(aboutMe.getString("Complexion")));
                bloodGroupSpinner.setSelection(Integer.parseInt(aboutMe.getString("Blood Group")));
                addressInput.setText(aboutMe.getString("Address"));
                phoneInput.setText(aboutMe.getString("Phone"));
                emailInput.setText(aboutMe.getString("Email"));
                horoscopeInput.setText(aboutMe.getString("Zodiac Sign"));
                casteInput.setText(aboutMe.getString("Caste"));
                religionInput.setText(aboutMe.getString("Religion"));
                hobbyInput.setText(aboutMe.getString("Hobby"));
                // Walks the keys in the order keys() yields them and treats every key after
                // "Hobby" as a custom field, which relies on that order matching the order
                // SaveTask put them. customhit is set after the test for the current key, so
                // "Hobby" itself is not added. Example: keys ending Hobby, Pet, Diet add custom
                // fields "Pet" and "Diet" to section 1.
                Iterator<String> str=aboutMe.keys();
                String temp="";
                while(str.hasNext())
                {
                    String key=str.next();
                    temp=""+aboutMe.getString(key);
                    if(customhit)
                        addCustomField(MainActivity2.this,1,key,0,0,temp);
                    if(key.equals("Hobby"))
                        customhit=true;
                }

                //Education
                customhit=false;
                // Education custom fields are the keys after "Income".
                JSONObject education=details.getJSONObject("Education");
                educationInput.setText(education.getString("Education"));
                occupationInput.setText(education.getString("Occupation"));
                incomeInput.setText(education.getString("Income"));
                str=education.keys();
                temp="";
                while(str.hasNext())
                {
                    String key=str.next();
                    temp=""+education.getString(key);
                    if(customhit)
                        addCustomField(MainActivity2.this,2,key,0,0,temp);
                    if(key.equals("Income"))
                        customhit=true;
                }

                //Family
                customhit=false;
                // Family custom fields are the keys after "Grandmother Name".
                JSONObject family=details.getJSONObject("Family");
                fatherNameInput.setText(family.getString("Father Name"));
                fatherOccupationInput.setText(family.getString("Father Occupation"));
                fatherPhoneInput.setText(family.getString("Father Phone"));
                fatherAddressInput.setText(family.getString("Father Address"));
                motherNameInput.setText(family.getString("Mother Name"));
                motherOccupationInput.setText(family.getString("Mother Occupation"));
                paternalGrandfatherInput.setText(family.getString("Grandfather Name"));
                paternalGrandmotherInput.setText(family.getString("Grandmother Name"));
                str=family.keys();
                temp="";
                while(str.hasNext())
                {
                    String key=str.next();
                    temp=""+family.getString(key);
                    if(customhit)
                        addCustomField(MainActivity2.this,3,key,0,0,temp);
                    if(key.equals("Grandmother Name"))
                        customhit=true;
                }

                // Maternal family custom fields are the keys after "City".
                customhit=false;
                JSONObject maternalFamily=details.getJSONObject("Maternal Family");
                maternalGrandfatherInput.setText(maternalFamily.getString("Maternal Grandfather Name"));
                maternalGrandmotherInput.setText(maternalFamily.getString("Maternal Grandmother Name"));
                maternalUncleInput.setText(maternalFamily.getString("Maternal Uncle Name"));
                maternalCityInput.setText(maternalFamily.getString("City"));
                str=maternalFamily.keys();
                temp="";
                while(str.hasNext())
                {
                    String key=str.next();
                    temp=""+maternalFamily.getString(key);
                    if(customhit)
                        addCustomField(MainActivity2.this,4,key,0,0,temp);
                    if(key.equals("City"))
                        customhit=true;
                }

                //Brothers
                JSONArray brotherList=details.getJSONArray("Brothers");

                // Rows are added in array order, so their ids and numbers follow the saved order.
                for(int i=0;i<brotherList.length();i++)
                {
                    JSONObject thisBrother=brotherList.getJSONObject(i);
                    int married=0;
                    // The saved "1" or "0" becomes the int 1 or 0 that the row builder checks.
                    if(thisBrother.getString("Married").equals("1"))
                        married=1;
                    addBrotherRow(MainActivity2.this,true,thisBrother.getString("Brother Name"),married,thisBrother.getString("Married To"),thisBrother.getString("Age"));
                }

                //Sisters
                JSONArray sisterList=details.getJSONArray("Sisters");

                for(int i=0;i<sisterList.length();i++)
                {
                    JSONObject thisSister=sisterList.getJSONObject(i);
                    int married=0;
                    if(thisSister.getString("Married").equals("1"))
                        married=1;
                    addSisterRow(MainActivity2.this,true,thisSister.getString("Sister Name"),married,thisSister.getString("Married To"),thisSister.getString("Age"));
                }

                // The file name uses recordId, the same name SaveTask used as savedId in mode "2".
                String photoPath = getExternalFilesDir(null) + File.separator + "MyFolder";
                File photoFile = new File(photoPath, recordId + ".jpg");
                // A file that cannot be decoded is deleted; a readable one is only shown, and the
                // photoBitmap field stays unset because the local variable here hides it.
                if(photoFile.exists()) {
                    Bitmap photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    if (photoBitmap != null) {
                        photoButton.setImageBitmap(photoBitmap);
                        hasPhoto = true;
                        deletePhotoText.setVisibility(View.VISIBLE);
                    } else
                        photoFile.delete();
                }
                else {
                    // Without a file the default profile image shows and hasPhoto stays false, so
                    // a save writes no photo.
                    photoButton.setImageResource(R.drawable.profile);
                    hasPhoto = false;
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissed both after a full load and after a caught exception.
            progressDialog.dismiss();
        }
    }

    /**
     * Deletes row recordId from table "Me" on a worker thread, then on the main thread removes the
     * photo file and shows a success dialog whose confirm listener receives this task.
     */
    public class DeleteTask extends AsyncTask {
        /**
         * The enclosing activity, exposed for code that holds the task rather than the activity.
         */
        public final MainActivity2 outer = MainActivity2.this;
        SweetAlertDialog progressDialog = new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.PROGRESS_TYPE);

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            View view = MainActivity2.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Passed to onPostExecute as "true" or "false".
            String success="";
            try {
                BioDataRepository biodataHelper = new BioDataRepository(MainActivity2.this);
                biodataHelper.open();
                String whereClause = "id = ?";
                String[] whereArgs = {recordId};
                biodataHelper.database.delete("Me",whereClause,whereArgs);
                biodataHelper.dbHelper.close();
                success="true";

            } catch (Exception e) {
                e.printStackTrace();
                success="false";
            }

            return success;
        }

        @Override
        public void onPostExecute(Object s) {

            String success = (String) s;

            try {
                // On "false" only the progress dialog is dismissed and the form stays open, with
                // no message shown.
                if (success.equals("true")) {

                    String photoPath=getExternalFilesDir(null)+ File.separator+"MyFolder";
                    File mediaDir=new File(photoPath);
                    // Same location SaveTask writes: MyFolder under the external files dir, named
                    // recordId.jpg.
                    File currentImage=new File(mediaDir,recordId+".jpg");
                    if(currentImage.exists())
                    {
                        currentImage.delete();
                    }

                    SweetAlertDialog dialog = new SweetAlertDialog(MainActivity2.this, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(getString(R.string.deleted));

                    dialog.setContentText(getString(R.string.deletebiodatasuccess));
                    dialog.setConfirmText(getString(R.string.ok));
                    dialog.setConfirmClickListener(new ExitConfirmListener(this));
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * After a save (finishOnResume) it calls onBackPressed before anything else, leaving the
     * screen. The ad view is resumed, or looked up and loaded if the field is null.
     */
    @Override
    public void onResume()
    {
        if(finishOnResume)
            onBackPressed();

        if(adView != null) {
            adView.resume();
        } else {
            adView= findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        super.onResume();
    }


    /**
     * One warning dialog serves two actions: removing the photo (true) or deleting the whole
     * record (false). The action is attached to the cancel button, which carries the yes string,
     * while the confirm button carries the no string, so the labels are swapped relative to the
     * buttons' roles.
     */
    public final void showDeleteDialog(final boolean isFromRemovePhoto)
    {
        final SweetAlertDialog deleteDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        deleteDialog.setTitleText(getString(R.string.delete));

        if(isFromRemovePhoto)
            deleteDialog.setContentText(getString(R.string.deletephoto));
        else
            deleteDialog.setContentText(getString(R.string.deletebiodata));

        deleteDialog.setConfirmText(getString(R.string.no));

        SweetAlertDialog.OnSweetClickListener clickListener =new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                // Photo removal runs at once on the main thread: the file recordId.jpg is deleted
                // and hasPhoto cleared, so the next save writes no file even though photoBitmap
                // may still hold the picked image.
                if(isFromRemovePhoto)
                {
                    String photoPath=getExternalFilesDir(null)+ File.separator+"MyFolder";
                    File mediaDir=new File(photoPath);
                    File currentImage=new File(mediaDir,recordId+".jpg");
                    currentImage.delete();
                    hasPhoto=false;

                    photoButton.setImageResource(R.drawable.profile);
                    deletePhotoText.setVisibility(View.INVISIBLE);
                    dialog.setTitleText(getString(R.string.deleted));
                    dialog.setContentText(getString(R.string.deletephotosuccess));
                    dialog.setCancelText(getString(R.string.ok));
                    dialog.showCancelButton(true);
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog successDialog) {
                            successDialog.dismissWithAnimation();
                        }
                    });
                    // The same dialog turns into a success dialog instead of opening a new one;
                    // its cancel button, relabelled with the OK string, dismisses it.
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
                else {
                    // For the record the dialog closes and DeleteTask does the work.
                    dialog.dismiss();
                    new DeleteTask().execute();
                }
            }
        };

        deleteDialog.setCancelText(getString(R.string.yes));
        deleteDialog.setCancelClickListener(clickListener);
        deleteDialog.show();
    }

    /**
     * Logs a SELECT_CONTENT analytics event with content type "action"; codes 1, 2 and 3 all use
     * item id "action2" with names save, update and delete. Any other code still logs, with an
     * empty id and name.
     */
    public final void logActionEvent(int action) {
        //Log action events-save update or delete

        String itemId="", itemName="";

        switch (action)
        {
            case 1:
                itemId="action2";
                itemName="save";
                break;
            case 2:
                itemId="action2";
                itemName="update";
                break;
            case 3:
                itemId="action2";
                itemName="delete";
                break;
        }

        Bundle paramsBio = new Bundle();
        paramsBio.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        paramsBio.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
        paramsBio.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "action");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, paramsBio);
    }
    /**
     * Logs a SELECT_CONTENT event with content type "button", item id "addfield" and name
     * addfield1 to addfield4 for sections 1 to 4; it is static, so it reaches analytics through
     * the activity passed in. Any other number logs with an empty id and name.
     */
    public static void logAddFieldClickEvent(MainActivity2 activity, int i) {
        //Log which addfield button was clicked
        String itemId="", itemName="";

        switch (i)
        {
            case 1:
                itemId="addfield";
                itemName="addfield1";
                break;
            case 2:
                itemId="addfield";
                itemName="addfield2";
                break;
            case 3:
                itemId="addfield";
                itemName="addfield3";
                break;
            case 4:
                itemId="addfield";
                itemName="addfield4";
                break;
        }

        Bundle paramsBio = new Bundle();
        paramsBio.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        paramsBio.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
        paramsBio.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        activity.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, paramsBio);
    }

}
