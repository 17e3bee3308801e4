/*
 * Shows the stored biodata as a list. onCreate only builds the toolbar and finds the list view.
 * Every onResume starts a ResultsLoader, which reads the entries from BioDataRepository off the
 * main thread. Back on the main thread, it binds them with a new ResultListAdapter and
 * SearchResultClickListener. searchResults and listState live on the screen, not on the loader, so
 * they carry over from one load to the next.
 */
package com.vw.biodata;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.biodata.support.BioDataRepository;
import app.biodata.support.LocalizedActivity;
import app.biodata.support.ResultListAdapter;
import app.biodata.support.SearchResultClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of the saved biodata by name. Tapping a name opens it in MainActivity2 for editing; its share
 * control opens MainActivity3. The list is loaded again whenever the screen shows, so a record
 * saved, edited or deleted meanwhile shows at once.
 */
public class Search extends LocalizedActivity {
    public ArrayList<HashMap<String, String>> searchResults = new ArrayList<>();
    public Parcelable listState;
    public ListView listView;
    public FirebaseAnalytics firebaseAnalytics;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.newuser_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.biodata));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        listView = findViewById(R.id.lvResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is made each time, since an AsyncTask instance can be executed only once.
        new ResultsLoader().execute();
    }

    public class ResultsLoader extends AsyncTask {
        /**
         * The screen is the context for the repository and the adapter; the click listener
         * receives this loader instead.
         */
        public final Search outer = Search.this;
        /**
         * Stays null when the read throws, which onPostExecute takes as a failed load.
         */
        ArrayList<HashMap<String, String>> entries;

        @Override
        public Object doInBackground(Object[] params) {
            BioDataRepository repository = new BioDataRepository(outer);
            try {
                repository.open();
                entries = repository.listEntries();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the read succeeded, so the database helper is closed on
                // every path before onPostExecute.
                repository.dbHelper.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // A failed read keeps the list that was shown before.
            if (entries != null)
                searchResults = entries;
            listView.setAdapter(new ResultListAdapter(outer, searchResults));
            listView.setOnItemClickListener(new SearchResultClickListener(this));
            // listState was kept when a result was opened: the list comes back where it was.
            if (listState != null)
                listView.onRestoreInstanceState(listState);
        }
    }
}
