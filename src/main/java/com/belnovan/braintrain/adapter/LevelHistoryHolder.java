/*
 * Holds the views of one level-history row, sets the header font, and turns two kinds of touch on
 * the replay control into calls on the listener the adapter assigns. A click on replayButton calls
 * onItemClicked at once. A finished replayRipple animation calls onReplayRequested with the
 * position last stored by setItemPosition. Both handlers dereference listener directly, so
 * setItemClickListener must run before any touch. The adapter's onBindViewHolder does this by
 * setting the position and listener together on every bind.
 */
package com.belnovan.braintrain.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;

public class LevelHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RippleCompleteListener {

    public AppCompatTextView levelIdText, levelIdHeader, scoreText, scoreHeader, movesText, movesHeader;
    public LevelHistoryListener listener;
    public AppCompatImageView replayButton;
    public CustomRippleView replayRipple;
    public int position;

    public LevelHistoryHolder(Context context, View itemView) {
        super(itemView);
        Log.i(LevelHistoryAdapter.TAG, "ViewHolder()");
        // Only the three header labels get this font. The value texts keep the font from the
        // layout.
        Typeface headerFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.capture_it_font_two));
        levelIdText = (AppCompatTextView) itemView.findViewById(R.id.tvLevelId);
        levelIdHeader = (AppCompatTextView) itemView.findViewById(R.id.tvLevelIdHeader);
        scoreText = (AppCompatTextView) itemView.findViewById(R.id.tvLevelScore);
        scoreHeader = (AppCompatTextView) itemView.findViewById(R.id.tvLevelScoreHeader);
        movesText = (AppCompatTextView) itemView.findViewById(R.id.tvLevelMoves);
        movesHeader = (AppCompatTextView) itemView.findViewById(R.id.tvLevelMovesHeader);
        replayButton = (AppCompatImageView) itemView.findViewById(R.id.ivReplay);
        replayRipple = (CustomRippleView) itemView.findViewById(R.id.rippleViewLevelReplay);
        levelIdHeader.setTypeface(headerFont);
        scoreHeader.setTypeface(headerFont);
        movesHeader.setTypeface(headerFont);
        // The holder registers itself once, in the constructor. On rebind only the listener and
        // position fields change, not this wiring.
        replayButton.setOnClickListener(this);
        replayRipple.setOnRippleCompleteListener(this);
    }

    public void setItemClickListener(LevelHistoryListener listener) {
        Log.i(LevelHistoryAdapter.TAG, "setOnItemClickListener--->" + listener);
        this.listener = listener;
    }

    @Override
    public void onRippleComplete(CustomRippleView rippleView) {
        Log.i(LevelHistoryAdapter.TAG, "onComplete()");
        // Passes the stored bind-time position, not the holder's current adapter position.
        listener.onReplayRequested(position);
    }

    public void setItemPosition(int position) {
        Log.i(LevelHistoryAdapter.TAG, "setItemPosition--->" + position);
        // Called by the adapter on every bind, before the listener is set.
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.i(LevelHistoryAdapter.TAG, "onClick()");
        listener.onItemClicked();
    }

}
