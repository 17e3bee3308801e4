/*
 * Adapter that shows one row per map in items, using the Name value as the row title. Tapping the
 * row's share area opens MainActivity3 with that row's ID.
 */
package app.biodata.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vw.biodata.MainActivity3;
import com.vw.biodata.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultListAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<HashMap<String, String>> items;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    public static LayoutInflater inflater;

    public ResultListAdapter(final Activity activity, final ArrayList<HashMap<String, String>> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself rather than the map, so callers needing the data read items
     * directly.
     */
    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, final ViewGroup parent) {
        // A recycled row view is reused; only a null one is inflated from list_row.
        if (vi == null) {
            vi = inflater.inflate(R.layout.list_row, null);
        }

        final TextView title = vi.findViewById(R.id.tvListRowName);
        final LinearLayout send = vi.findViewById(R.id.llShare);

        final HashMap<String, String> item = items.get(position);

        title.setText(item.get("Name"));

        // A new listener is set on every call, so a recycled row always opens the item now at its
        // position.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent sharingIntent = new Intent(activity, MainActivity3.class);
                sharingIntent.putExtra("ID", "" + item.get("ID"));
                activity.startActivity(sharingIntent);
            }
        });

        return vi;
    }

}
