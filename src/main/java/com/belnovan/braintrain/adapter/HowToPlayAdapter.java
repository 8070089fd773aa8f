/*
 * Feeds a RecyclerView of how-to-play pages, pairing each string in descriptions with the drawable
 * resource id at the same index in images. The row count comes from descriptions alone, so images
 * needs at least that many entries. Only the final row shows the try-demo card. When that card's
 * ripple finishes, the adapter casts its context to BrainTrainHomeActivity and starts a game with
 * level "1" and flag true, so the context passed in must be that activity.
 */
package com.belnovan.braintrain.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnovan.braintrain.BrainTrainHomeActivity;
import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.CustomRippleView;
import com.belnovan.braintrain.customviews.RippleCompleteListener;

public class HowToPlayAdapter extends RecyclerView.Adapter<HowToPlayHolder> implements RippleCompleteListener {

    static final String TAG = HowToPlayAdapter.class.getSimpleName();
    private Context context;
    private String[] descriptions;
    private TypedArray images;

    public HowToPlayAdapter(Context context, String[] descriptions, TypedArray images) {
        this.context = context;
        this.descriptions = descriptions;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return descriptions.length;
    }

    @Override
    public HowToPlayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_how_to_play_item, parent, false);
        return new HowToPlayHolder(context, v);
    }

    @Override
    public void onBindViewHolder(HowToPlayHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder--->" + position);
        holder.descriptionText.setText(descriptions[position]);
        // If the entry at this index is not a resource, getResourceId returns the fallback -1.
        holder.image.setImageResource(images.getResourceId(position, -1));
        //If its the last item, display the TryDemo button
        if (getItemCount() - 1 == position) {
            // The adapter registers itself as the ripple listener only on the last row, so only
            // that card can start the demo.
            holder.cardView.setVisibility(View.VISIBLE);
            holder.rippleView.setOnRippleCompleteListener(this);
        } else {
            // Holders are recycled, so a holder that once showed the last row can be rebound to an
            // earlier position. Hiding the card here keeps it off every other row.
            holder.cardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRippleComplete(CustomRippleView rippleView) {
        ((BrainTrainHomeActivity) context).startGame(String.valueOf(1), true);
    }

}
