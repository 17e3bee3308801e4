package app.biodata.support;

import com.vw.biodata.MainActivity2;

public class ExitConfirmListener implements c.a.a.f_2.c_2 {
    public final MainActivity2.BackPressedHandler host;

    public ExitConfirmListener(final MainActivity2.BackPressedHandler host) {
        this.host = host;
    }

    @Override
    public void a(final c.a.a.f_2 dialog) {
        // Dismisses before calling onBackPressed on the host's outer activity.
        dialog.dismiss();
        host.outer.onBackPressed();
    }
}
