/*
 * Confirm handler for the field-name dialog. It reads the typed name from textInput and passes it
 * to addCustomField, together with the section number, which and the view id captured at
 * construction, and an empty string as the last argument.
 */
package app.biodata.support;

import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.vw.biodata.MainActivity2;
import com.vw.biodata.R;

public class NameInputConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final MainActivity2 activity;
    public final TextInputEditText textInput;
    public final int containerNum;
    /**
     * Not read here; it is forwarded unchanged to addCustomField, as is viewId.
     */
    public final int which;
    public final int viewId;

    /**
     * All five values are fixed when the dialog is built, so one instance serves one field.
     */
    public NameInputConfirmListener(final MainActivity2 activity, final TextInputEditText textInput, final int containerNum, final int which, final int viewId) {
        this.activity = activity;
        this.textInput = textInput;
        this.containerNum = containerNum;
        this.which = which;
        this.viewId = viewId;
    }

    @Override
    public void onClick(final SweetAlertDialog dialog) {
        // Empty input keeps the dialog open and shows a toast; otherwise the dialog closes before
        // addCustomField gets the typed name.
        if (!textInput.getText().toString().equals("")) {
            dialog.dismiss();

            MainActivity2.addCustomField(activity, containerNum, textInput.getText().toString(), which, viewId, "");
        } else
            Toast.makeText(activity, activity.getString(R.string.enterfieldname), Toast.LENGTH_SHORT).show();
    }
}
