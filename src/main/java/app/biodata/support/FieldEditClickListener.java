package app.biodata.support;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.vw.biodata.MainActivity2;

public class FieldEditClickListener implements android.view.View.OnClickListener {
    public final MainActivity2 activity;
    public final int fieldId;
    public final TextInputLayout layout;
    public final View view;

    public FieldEditClickListener(final MainActivity2 activity, final int fieldId, final TextInputLayout layout, final View view) {
        this.activity = activity;
        this.fieldId = fieldId;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // The layout must have a hint set, since getHint().toString() is called on it.
        MainActivity2.showAddFieldDialog(activity, fieldId, 1, layout.getHint().toString(), view.getId());
    }
}
