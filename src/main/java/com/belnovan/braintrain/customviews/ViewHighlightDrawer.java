/*
 * Showcase drawer that punches a padded rectangular hole around a target view in the ShowcaseView
 * overlay. erase fills the overlay bitmap with backgroundColour, drawShowcase clears the target's
 * on-screen rectangle in that bitmap, and drawToCanvas copies the bitmap to the screen. The
 * showcase width and height are the target view's current size, and no radius is blocked.
 */
package com.belnovan.braintrain.customviews;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

public class ViewHighlightDrawer implements ShowcaseDrawer {
    private final String tag = ViewHighlightDrawer.class.getSimpleName();
    private Paint highlightPaint;
    private View targetView;
    private RectF highlightRect;
    /**
     * Stored as bytes, so each offset is limited to -128 to 127 pixels.
     */
    private byte[] padding;
    private int backgroundColour;

    public ViewHighlightDrawer(Resources resources, View targetView, byte[] padding) {
        this.targetView = targetView;
        this.padding = padding;
        Log.i(tag,"View Width and Height--->"+targetView.getWidth()+", "+targetView.getHeight());
        highlightPaint = new Paint();
        // Color and alpha are both zero. With MULTIPLY each result channel is source times
        // destination, so every pixel under the rectangle becomes fully transparent.
        highlightPaint.setColor(0x00FFFFFF);
        highlightPaint.setAlpha(0);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        highlightPaint.setAntiAlias(true);
    }

    @Override
    public void setShowcaseColour(int colour) {
    }

    @Override
    public int getShowcaseWidth() {
        return targetView.getWidth();
    }

    @Override
    public void drawShowcase(Bitmap bitmap, float centerX, float centerY, float modifier) {
        int[] coordinates = new int[2];
        targetView.getLocationOnScreen(coordinates);

        // Padding holds the left, top, right and bottom offsets of the highlighted area
        highlightRect = new RectF(
                coordinates[0]+padding[0],
                coordinates[1]+padding[1],
                coordinates[0]+targetView.getWidth()+padding[2],
                coordinates[1]+targetView.getHeight()+padding[3]
        );
        Log.i(tag,"View Coordinates--->"+targetView.getLeft()+", "+targetView.getTop()+", "+
            targetView.getRight()+", "+targetView.getTop()+", "+coordinates[0]+", "+
            coordinates[1]);
        Canvas buffer = new Canvas(bitmap);
        Log.i(tag, "X and Y--->"+centerX+", "+centerY);
        buffer.drawRect(highlightRect, highlightPaint);
    }

    @Override
    public void setBackgroundColour(int backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    @Override
    public void erase(Bitmap bitmap) {
        // Until setBackgroundColour is called the colour is 0, which is fully transparent.
        bitmap.eraseColor(backgroundColour);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap buffer) {
        canvas.drawBitmap(buffer, 0, 0, new Paint());
    }

    @Override
    public int getShowcaseHeight() {
        return targetView.getHeight();
    }

    @Override
    public float getBlockedRadius() {
        return 0;
    }
}
