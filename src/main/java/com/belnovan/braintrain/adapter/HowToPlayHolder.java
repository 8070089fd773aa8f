/*
 * Looks up the views of one how-to-play row once, so binding needs no repeated searches. It also
 * applies two asset fonts, whose file names come from string resources, to the description text
 * and the demo button. The adapter writes into descriptionText, image, cardView and rippleView
 * directly, since they are package-private. The button is private and is only styled here.
 */
package com.belnovan.braintrain.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.belnovan.braintrain.R;
import com.belnovan.braintrain.customviews.CustomRippleView;

public class HowToPlayHolder extends RecyclerView.ViewHolder {

    AppCompatTextView descriptionText;
    AppCompatImageView image;
    private AppCompatButton tryDemoButton;
    CardView cardView;
    CustomRippleView rippleView;

    public HowToPlayHolder(Context context, View itemView) {
        super(itemView);
        Log.i(HowToPlayAdapter.TAG, "ViewHolder()");
        // Each new holder loads the font from assets again through createFromAsset.
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.capture_it_font_one));
        descriptionText = (AppCompatTextView) itemView.findViewById(R.id.tvPlayDescription);
        descriptionText.setTypeface(fontType);
        image = (AppCompatImageView) itemView.findViewById(R.id.ivPlayDescription);
        Typeface buttonFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.capture_it_font_two));
        tryDemoButton = (AppCompatButton) itemView.findViewById(R.id.buttonTryDemo);
        tryDemoButton.setTypeface(buttonFont);
        cardView = (CardView) itemView.findViewById(R.id.cardViewTryDemo);
        // This ripple gets a listener only when the adapter binds the holder to the last row.
        rippleView = (CustomRippleView) itemView.findViewById(R.id.rippleViewTryDemo);
    }
}
