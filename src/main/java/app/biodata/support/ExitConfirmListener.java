/*
 * Confirm handler for a SweetAlert dialog: it closes the dialog first, then triggers the back
 * action on the activity reached through the host task's outer field.
 */
package app.biodata.support;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.vw.biodata.MainActivity2;

public class ExitConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final MainActivity2.DeleteTask host;

    public ExitConfirmListener(final MainActivity2.DeleteTask host) {
        this.host = host;
    }

    @Override
    public void onClick(final SweetAlertDialog dialog) {
        dialog.dismiss();
        host.outer.onBackPressed();
    }
}
