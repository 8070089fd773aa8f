/*
 * A help screen that lists how-to-play entries. onCreateView sets a custom typeface on the title.
 * It then fills a vertical RecyclerView through HowToPlayAdapter, using a string array of
 * descriptions and a typed array of icons, both loaded from resources. The content is static and
 * is rebuilt each time the view is created.
 */
package com.belnovan.braintrain.fragment;

import android.content.res.TypedArray;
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
import com.belnovan.braintrain.adapter.HowToPlayAdapter;
import com.belnovan.braintrain.util.ConnectionChecker;

public class HowToPlayFragment extends Fragment implements ConnectionChecker {

    private final String            TAG = HowToPlayFragment.class.getSimpleName();
    private View                    rootView;
    private RecyclerView            recyclerView;
    private HowToPlayAdapter        adapter;
    private String[]                descriptions;
    private AppCompatTextView       titleView;

    /**
     * Uses the same string-resource font path as the other screens, applied only to the title
     * view.
     */
    private void bindTitle() {

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.capture_it_font_two));
        titleView = (AppCompatTextView) rootView.findViewById(R.id.tvHowToPlayTitle);
        titleView.setTypeface(typeface);
    }

    private void initRecycler() {

        // The descriptions are kept in a field. The icon TypedArray goes straight to the adapter
        // and is not stored on this fragment.
        descriptions = loadDescriptions();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewHowToPlay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HowToPlayAdapter(getActivity(), descriptions, loadIcons());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private String[] loadDescriptions() {

        return getResources().getStringArray(R.array.how_to_play_desc_array);
    }

    /**
     * obtainTypedArray is used rather than a string array so the entries can be read as resource
     * references by whoever holds the result.
     */
    private TypedArray loadIcons() {

        return getResources().obtainTypedArray(R.array.how_to_play_array);
    }

    /**
     * Always returns true and performs no check.
     */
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

        // rootView is assigned here first, because both bindTitle and initRecycler look up their
        // views in it.
        rootView = inflater.inflate(R.layout.fragment_how_to_play, null);
        Log.i(TAG, "onCreateView");
        bindTitle();
        initRecycler();
        return rootView;
    }
}
