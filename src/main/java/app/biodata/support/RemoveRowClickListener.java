/*
 * Click handler that deletes one custom field row from the activity. It notes the row's id in
 * removedViewIds, then removes the row from the custom layout chosen by containerNum.
 */
package app.biodata.support;

import android.view.View;

import com.vw.biodata.MainActivity2;

public class RemoveRowClickListener implements View.OnClickListener {
    public final MainActivity2 activity;
    public final View row;
    /**
     * Must name the section layout that actually holds row; removeView on a layout that is not its
     * parent leaves the row on screen.
     */
    public final int containerNum;

    public RemoveRowClickListener(final MainActivity2 activity, final View row, final int containerNum) {
        this.activity = activity;
        this.row = row;
        this.containerNum = containerNum;
    }

    @Override
    public void onClick(final View v) {
        // The id is recorded first; containerNum 1 to 4 selects the section, and any other value
        // only records the id.
        activity.removedViewIds.add(row.getId());
        if (containerNum == 1)
            activity.customLayout1.removeView(row);
        else if (containerNum == 2)
            activity.customLayout2.removeView(row);
        else if (containerNum == 3)
            activity.customLayout3.removeView(row);
        else if (containerNum == 4)
            activity.customLayout4.removeView(row);
    }
}
