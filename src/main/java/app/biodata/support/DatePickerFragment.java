/*
 * Shows a date picker seeded from the text of dateField and writes the chosen date back into that
 * same field as day/month/year. dateField must be set before the dialog is created, because
 * onCreateDialog reads it and onDateSet writes it.
 */
package app.biodata.support;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vw.biodata.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    public TextView dateField;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Non-empty text must hold three slash-separated integers, day first. For example,
        // "5/3/2020" gives day 5, month index 2 and year 2020, since the picker counts months from
        // 0. Any other text makes parseInt or the array index throw.
        final String text = dateField.getText().toString();
        if (!text.equals("")) {
            final String[] textSplit = text.split("/");
            day = Integer.parseInt(textSplit[0]);
            month = Integer.parseInt(textSplit[1]) - 1;
            year = Integer.parseInt(textSplit[2]);
        }
        // Create a new instance of DatePickerDialog and return it
        final DatePickerDialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            dialog = new DatePickerDialog(getActivity(), R.style.ThemeOverlay_AppCompat_DayNight, this, year, month, day);
        else
            dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // Passing the dialog as its own button listener keeps its built-in handling, which on the
        // positive button reports the picked date to onDateSet.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), dialog);
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
        return dialog;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        // Undoes the zero-based month, so month index 2 on day 5 of 2020 is written as 5/3/2020,
        // which onCreateDialog can parse again.
        String monthSTR = String.valueOf(month + 1);
        String dateSelected = day + "/" + monthSTR + "/" + year;
        dateField.setText(dateSelected);
    }
}
