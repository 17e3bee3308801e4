/*
 * Robolectric tests of the Search list, reached from the home screen's bView button, which shows
 * saved records by name, opens one for editing or sharing, and reloads when shown again. Records
 * are stored through AppTest's insert. In the first test one is deleted straight from the database
 * while the screen is stopped, which shows that the list is read again on restart and not kept
 * from creation.
 */
package com.vw.biodata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.biodata.support.BioDataRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTest {

    @Test
    public void viewListsSavedBiodataOpensThemAndReloadsWhenShownAgain() throws Exception {
        final String asha = "" + insert(record("Asha"), null);
        final String ravi = "" + insert(record("Ravi"), null);
        final MainActivity1 home = start(MainActivity1.class);
        home.findViewById(R.id.bView).performClick();
        final ActivityController<Search> screen = Robolectric.buildActivity(Search.class,
                shadowOf(home).getNextStartedActivity()).setup();
        idle();
        final Search search = screen.get();
        // Both records appear, and the second one inserted is at position 1.
        assertEquals(2, search.listView.getAdapter().getCount());
        final View row = search.listView.getAdapter().getView(1, null, search.listView);
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.tvListRowName)).getText().toString());

        shadowOf(search.listView).performItemClick(1);
        final Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), edit.getComponent().getClassName());
        // A row click opens MainActivity2 with "which" set to "2" and the record's id; the row's
        // llShare opens MainActivity3 with the same id.
        assertEquals("2", edit.getStringExtra("which"));
        assertEquals(ravi, edit.getStringExtra("ID"));
        row.findViewById(R.id.llShare).performClick();
        final Intent share = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), share.getComponent().getClassName());
        assertEquals(ravi, share.getStringExtra("ID"));

        // Asha is deleted on another screen; back on the list she is gone.
        screen.pause().stop();
        final BioDataRepository repository = new BioDataRepository(context).open();
        repository.database.delete("Me", "id = ?", new String[]{asha});
        repository.dbHelper.close();
        screen.restart().start().resume();
        idle();
        assertEquals(1, search.listView.getAdapter().getCount());
        assertEquals("Ravi", search.searchResults.get(0).get("Name"));
    }

    @Test
    public void aRecordWithoutAboutMeLeavesTheListEmpty() throws Exception {
        insert(record("Asha"), null);
        // A record with only Education, and no About Me part, empties the whole list, not just its
        // own row: Asha's complete record is not shown either.
        insert(new JSONObject().put("Education", new JSONObject()), null);
        final Search search = start(Search.class);
        assertEquals(0, search.listView.getAdapter().getCount());
    }
}
