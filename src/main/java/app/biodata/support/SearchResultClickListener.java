/*
 * Item click handler for the search results list. It looks up the clicked map in searchResults by
 * position, stores the list view's saved state in listState and logs a select_content analytics
 * event. It then opens MainActivity2 with which set to "2" and the item's ID.
 */
package app.biodata.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vw.biodata.MainActivity2;
import com.vw.biodata.Search;

import java.util.HashMap;

public class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final Search.ResultsLoader host;

    public SearchResultClickListener(final Search.ResultsLoader host) {
        this.host = host;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes searchResults directly, so that list must match the rows the list
        // view shows.
        final HashMap<String, String> item = host.outer.searchResults.get(position);
        host.outer.listState = host.outer.listView.onSaveInstanceState();
        final Bundle bundle = new Bundle();
        bundle.putString("item_id", "actionsearch");
        bundle.putString("item_name", "viewsearch");
        bundle.putString("content_type", "action");
        host.outer.firebaseAnalytics.logEvent("select_content", bundle);
        final Intent intent = new Intent(host.outer, MainActivity2.class);
        intent.putExtra("which", "2");
        intent.putExtra("ID", item.get("ID"));
        host.outer.startActivity(intent);
    }
}
