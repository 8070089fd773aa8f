/*
 * Shows LevelRecord rows with level id, score and moves, and sends each row's taps back to the
 * home activity. On every bind it gives the holder its position and a new LevelHistoryListener. A
 * finished replay ripple starts the recorded level with flag false, while a plain click only plays
 * the button sound. setLevels swaps the list without notifying the RecyclerView, so callers must
 * trigger a refresh themselves.
 */
package com.belnovan.braintrain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnovan.braintrain.BrainTrainHomeActivity;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.model.LevelRecord;
import com.belnovan.braintrain.util.AppUtils;

import java.util.List;

public class LevelHistoryAdapter extends RecyclerView.Adapter<LevelHistoryHolder> {

    static final String TAG = LevelHistoryAdapter.class.getSimpleName();
    Context context;
    private List<LevelRecord> levels;

    public LevelHistoryAdapter(Context context, List<LevelRecord> levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public LevelHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_level_history_item, parent, false);
        return new LevelHistoryHolder(context, v);
    }

    @Override
    public void onBindViewHolder(LevelHistoryHolder holder, final int position) {
        Log.i(TAG, "onBindViewHolder--->" + position);
        // The ints go through String.valueOf because setText(int) would treat the number as a
        // string resource id.
        holder.levelIdText.setText(String.valueOf(levels.get(position).getLevelId()));
        holder.scoreText.setText(String.valueOf(levels.get(position).getScore()));
        holder.movesText.setText(String.valueOf(levels.get(position).getMoves()));
        // The position is captured at bind time, and it is the value that onReplayRequested later
        // receives as tappedPos.
        holder.setItemPosition(position);
        // A new listener object replaces whatever listener this recycled holder had from its
        // previous binding.
        holder.setItemClickListener(new LevelHistoryListener() {

            // Replays the level that the tapped row shows.
            @Override
            public void onReplayRequested(int tappedPos) {
                ((BrainTrainHomeActivity) context).startGame(String.valueOf(levels.get(tappedPos).getLevelId()), false);
            }

            @Override
            public void onItemClicked() {
                AppUtils.playSound(context, R.raw.button_click, false, false);
            }
        });
    }

    /**
     * Replaces the backing list. getItemCount and binding read the new list from the next layout
     * pass onward.
     */
    public void setLevels(List<LevelRecord> levels) {
        this.levels = levels;
    }
}
