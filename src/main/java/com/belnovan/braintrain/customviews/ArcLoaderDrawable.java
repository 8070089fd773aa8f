/*
 * Draws a loading indicator as two rings of colored quarter arcs that turn in opposite directions.
 * After start, frameRunnable adds angleStep to startAngle, reposts itself every
 * CustomSimpleArcLoader.frameDelay ms and invalidates, so draw repaints at the new angle. stop
 * removes the pending post. Ring sizes come from the owning loader's width and height, not from
 * the drawable's bounds.
 */
package com.belnovan.braintrain.customviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.ArcStyle;

class ArcLoaderDrawable extends Drawable implements Animatable {
    final CustomSimpleArcLoader loader;
    ArcConfiguration config;
    int strokeWidth, padding, startAngle, angleStep;
    boolean filled, running;
    Paint paint;
    int[] colors;

    final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // With angleStep 10 the angle runs 350, 360 and then 370, which passes 360 and resets
            // to 0.
            startAngle += angleStep;
            if (startAngle > 360)
                startAngle = 0;
            scheduleSelf(frameRunnable, CustomSimpleArcLoader.frameDelay + SystemClock.uptimeMillis());
            invalidateSelf();
        }
    };

    public ArcLoaderDrawable(CustomSimpleArcLoader loader, ArcConfiguration config) {
        super();
        this.loader = loader;
        this.config = config;
        applyConfig();
    }

    private void applyConfig(){
        strokeWidth = config.getArcWidth();
        padding = config.getArcMargin();
        colors = config.getColors();
        angleStep = config.getAnimationSpeed();
        filled = config.isFilled();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // SIMPLE_ARC keeps the first color twice, so {red, green, blue} becomes {red, red}. A
        // one-color array is left unchanged.
        if (config.getLoaderStyle() == ArcStyle.SIMPLE_ARC){
            if (colors.length > 1)
                colors = new int[]{colors[0], colors[0]};
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = loader.getWidth();
        int h = loader.getHeight();

        // With a 100 x 100 loader, strokeWidth 4 and padding 5, outerRect spans 13 to 87 and
        // innerRect spans 4 to 96, so outerRect is the smaller ring.
        int sizeOffset = padding + strokeWidth * 2;
        int borderFill = 0;

        // The white disc goes under the arcs. Both rings then shrink by 3 px, and the style
        // returns to STROKE for the arcs.
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(w/ 2, h/2, w/2, paint);

            paint.setStyle(Paint.Style.STROKE);
            borderFill = 3;
        }

        RectF outerRect = new RectF(sizeOffset+borderFill, sizeOffset+borderFill, w-strokeWidth*2-padding-borderFill, h-strokeWidth*2-padding-borderFill);
        RectF innerRect = new RectF(strokeWidth+borderFill, strokeWidth+borderFill, w-strokeWidth-borderFill, h-strokeWidth-borderFill);

        // Up to four colored quarter arcs; the two rings turn in opposite directions
        int n = colors.length;
        // Each color fills a 90 degree slot, so four colors already close the circle.
        n = n > 4 ? 4 : n;
        for (int i = 0; i < n; i++){
            int staticAngle = 90 * i;
            paint.setColor(colors[i]);
            canvas.drawArc(outerRect, startAngle+staticAngle, 90, false, paint);
            canvas.drawArc(innerRect, staticAngle-startAngle, 90, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // The guard keeps a single chain of frame posts, so repeated start calls do not add a
        // second one.
        if (!isRunning()){
            running = true;
            scheduleSelf(frameRunnable, CustomSimpleArcLoader.frameDelay + SystemClock.uptimeMillis());
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (isRunning()){
            running = false;
            unscheduleSelf(frameRunnable);
            invalidateSelf();
        }
    }
}
