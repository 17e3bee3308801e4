/*
 * Clears rbOlder under rootView each time the watched button turns checked; an uncheck event
 * leaves rbOlder as it is.
 */
package app.biodata.support;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.vw.biodata.MainActivity2;
import com.vw.biodata.R;

public class UncheckOlderListener implements CompoundButton.OnCheckedChangeListener {
    public final View rootView;

    public UncheckOlderListener(final MainActivity2 activity, final View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            // The view is looked up on every event, so rootView must still contain rbOlder.
            final RadioButton old = rootView.findViewById(R.id.rbOlder);
            old.setChecked(false);
        }
    }
}
