package app.biodata.support;

import com.vw.biodata.MainActivity2;

/**
 * Only dismisses the dialog; the activity argument is ignored.
 */
public class DismissDialogListener implements c.a.a.f_2.c_2 {
    public DismissDialogListener(final MainActivity2 activity) {
    }

    @Override
    public void a(final c.a.a.f_2 dialog) {
        dialog.dismiss();
    }
}
