/*
 * Shows the stored level history from DatabaseHelper in a RecyclerView. onCreateView only styles
 * the title. The list is built in onResume, on a first or empty visit through initList, and on
 * later visits through refreshList, which reloads the rows into the existing adapter. onDetach
 * clears and nulls the records, so the next resume after reattaching builds the adapter from
 * scratch. The fragment instance is retained across configuration changes.
 */
package com.belnovan.braintrain.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnovan.braintrain.R;
import com.belnovan.braintrain.adapter.LevelHistoryAdapter;
import com.belnovan.braintrain.data.DatabaseHelper;
import com.belnovan.braintrain.model.LevelRecord;
import com.belnovan.braintrain.util.ConnectionChecker;

import java.util.List;

public class LevelHistoryFragment extends Fragment implements ConnectionChecker {

    private final String            TAG = LevelHistoryFragment.class.getSimpleName();
    private View                    rootView;
    private AppCompatTextView       titleView;
    /**
     * Null until the first onResume and again after onDetach. onResume uses this to choose between
     * initList and refreshList.
     */
    private List<LevelRecord>       records;
    private RecyclerView            recyclerView;
    private LevelHistoryAdapter     adapter;

    private void bindTitle() {

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.capture_it_font_two));
        titleView = (AppCompatTextView) rootView.findViewById(R.id.tvLevelHistoryTitle);
        titleView.setTypeface(typeface);
    }

    private void initList() {

        // Reads the database synchronously on the calling thread, which is the UI thread when
        // called from onResume.
        records = loadRecords();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewLevelHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LevelHistoryAdapter(getActivity(), records);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reloads from the database and gives the new list to the adapter, on the list of the current
     * view. The layout manager and item animator are replaced on each refresh.
     */
    private void refreshList() {

        // The old list is emptied before the reference is swapped. setLevels then gives the
        // adapter the newly loaded list.
        records.clear();
        records = loadRecords();
        adapter.setLevels(records);
        // The view is looked up again from the current rootView, so a view recreated by
        // onCreateView is the one that gets the adapter.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewLevelHistory);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Signals a full data change, so every visible row is rebound rather than animated item by
        // item.
        adapter.notifyDataSetChanged();
    }

    private List<LevelRecord> loadRecords() {

        return DatabaseHelper.getInstance(getActivity()).getLevelHistory();
    }

    @Override
    public boolean isConnected() {

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_level_history, null);
        Log.i(TAG, "onCreateView");
        bindTitle();
        return rootView;
    }

    @Override
    public void onDetach() {

        super.onDetach();

        Log.i(TAG, "onDetach");
        // Dropping the list forces the next onResume onto the initList path, which also creates a
        // new adapter.
        records.clear();
        records = null;
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.i(TAG, "onResume");

        // For example, the first resume has records null and calls initList. A later resume with 3
        // stored levels calls refreshList. If the database returns an empty list, size() is 0 on
        // every resume, so initList runs again each time.
        if(records == null || records.size() == 0) {
            Log.i(TAG, "Initializing List");
            initList();
        } else {
            Log.i(TAG, "Updating List");
            refreshList();
        }
    }
}
