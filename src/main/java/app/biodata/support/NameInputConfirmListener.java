package app.biodata.support;

import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.vw.biodata.MainActivity2;
import com.vw.biodata.R;

/**
 * Confirm handler that adds a field named by the text input.
 */
public class NameInputConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final MainActivity2 activity;
    public final TextInputEditText textInput;
    public final int typeCode;
    public final int groupCode;
    public final int sortCode;

    public NameInputConfirmListener(final MainActivity2 activity, final TextInputEditText textInput, final int typeCode, final int groupCode, final int sortCode) {
        this.activity = activity;
        this.textInput = textInput;
        this.typeCode = typeCode;
        this.groupCode = groupCode;
        this.sortCode = sortCode;
    }

    @Override
    public void onClick(final SweetAlertDialog dialog) {
        // Empty input keeps the dialog open and shows a toast; otherwise the dialog closes before
        // addCustomField gets the typed name.
        if (!textInput.getText().toString().equals("")) {
            dialog.dismiss();

            MainActivity2.addCustomField(activity, typeCode, textInput.getText().toString(), groupCode, sortCode, "");
        } else
            Toast.makeText(activity, activity.getString(R.string.enterfieldname), Toast.LENGTH_SHORT).show();
    }
}
