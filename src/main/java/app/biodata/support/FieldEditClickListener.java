/*
 * Click handler on an existing custom field row that opens the add-field dialog again. It passes
 * containerNum, the value 1, the layout's current hint as the field name and the row's view id to
 * showAddFieldDialog.
 */
package app.biodata.support;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.vw.biodata.MainActivity2;

public class FieldEditClickListener implements View.OnClickListener {
    public final MainActivity2 activity;
    public final int containerNum;
    public final TextInputLayout layout;
    public final View row;

    public FieldEditClickListener(final MainActivity2 activity, final int containerNum, final TextInputLayout layout, final View row) {
        this.activity = activity;
        this.containerNum = containerNum;
        this.layout = layout;
        this.row = row;
    }

    @Override
    public void onClick(final View v) {
        // The hint must be non-null here, or toString throws.
        MainActivity2.showAddFieldDialog(activity, containerNum, 1, layout.getHint().toString(), row.getId());
    }
}
