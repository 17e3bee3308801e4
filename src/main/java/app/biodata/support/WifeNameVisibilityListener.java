/*
 * Shows the wife-name input layout found under rootView while the watched button is checked, and
 * sets it to GONE when unchecked, so the hidden field takes no space in the layout.
 */
package app.biodata.support;

import android.view.View;
import android.widget.CompoundButton;

import com.vw.biodata.MainActivity2;
import com.vw.biodata.R;

public class WifeNameVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final View rootView;

    public WifeNameVisibilityListener(final MainActivity2 activity, final View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked)
            rootView.findViewById(R.id.tilWifeName).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.tilWifeName).setVisibility(View.GONE);
    }
}
