/*
 * Click handler for a SweetAlert dialog button that does nothing except close that dialog.
 */
package app.biodata.support;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vw.biodata.MainActivity2;

public class DismissDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public DismissDialogListener(final MainActivity2 activity) {
    }

    @Override
    public void onClick(final SweetAlertDialog dialog) {
        dialog.dismiss();
    }
}
