package app.biodata.support;

import android.view.View;

import com.vw.biodata.MainActivity2;

public class RemoveRowClickListener implements android.view.View.OnClickListener {
    public final MainActivity2 activity;
    public final View row;
    public final int containerType;

    public RemoveRowClickListener(final MainActivity2 activity, final View row, final int containerType) {
        this.activity = activity;
        this.row = row;
        this.containerType = containerType;
    }

    @Override
    public void onClick(final View v) {
        // The id is recorded first; containerType 1 to 4 selects the section, and any other value
        // only records the id.
        activity.idList.add(row.getId());
        if (containerType == 1)
            activity.customLayout1.removeView(row);
        else if (containerType == 2)
            activity.customLayout2.removeView(row);
        else if (containerType == 3)
            activity.customLayout3.removeView(row);
        else if (containerType == 4)
            activity.customLayout4.removeView(row);
    }
}
