/*
 * When the watched button becomes checked, clears the rbYounger radio button found under rootView.
 * An uncheck event changes nothing, so rbYounger is never checked again here.
 */
package app.biodata.support;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.vw.biodata.MainActivity2;
import com.vw.biodata.R;

public class UncheckYoungerAltListener implements CompoundButton.OnCheckedChangeListener {
    public final View rootView;

    public UncheckYoungerAltListener(final MainActivity2 activity, final View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            final RadioButton young = rootView.findViewById(R.id.rbYounger);
            // Setting it to false also fires any change listener attached to rbYounger, with
            // isChecked false.
            young.setChecked(false);
        }
    }
}
