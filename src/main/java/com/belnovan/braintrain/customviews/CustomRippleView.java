/*
 * A RelativeLayout that paints an expanding, fading circle over its content when touched, can
 * briefly zoom itself, and forwards clicks to an enclosing AdapterView. Touch events feed a
 * GestureDetector, including ones headed for child views through onInterceptTouchEvent. A tap
 * lifting or a long press calls startRipple, which fixes the center and final radius and sets
 * rippling. draw then paints one frame per call and posts invalidateRunnable every frameRate ms.
 * When the elapsed time reaches rippleDuration it resets its counters and calls the
 * RippleCompleteListener.
 */
package com.belnovan.braintrain.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belnovan.braintrain.R;

public class CustomRippleView extends RelativeLayout {
    /**
     * frameRate is the delay in ms between ripple frames and rippleDuration is the ripple's length
     * in ms. rippleAlpha is the starting paint alpha, in the 0 to 255 range.
     */
    private int frameRate = 10, rippleDuration = 400, rippleAlpha = 90, ripplePadding, viewWidth, viewHeight;
    private Handler handler;
    private Paint ripplePaint;
    private ScaleAnimation zoomAnimation;
    private Bitmap cacheBitmap;
    private Boolean zooming, centered;
    /**
     * Ordinal of a RippleType: 0 is SIMPLE, 1 is DOUBLE and 2 is RECTANGLE. The drawing code
     * compares this raw number, not the enum.
     */
    private Integer rippleType;
    private float zoomScale;
    private int zoomDuration;
    private int rippleColor;
    private RippleCompleteListener rippleCompleteListener;
    private GestureDetector gestureDetector;
    TapOrLongPressListener tapListener;
    private float maxRadius = 0;
    /**
     * Set from startRipple until draw finishes the last frame. startRipple ignores touches while
     * it is set.
     */
    private boolean rippling = false;
    /**
     * secondRippleDuration stays -1 until the second ripple of a DOUBLE ripple begins; it then
     * holds the milliseconds left.
     */
    private int elapsedFrames = 0, secondRippleFrames= 0, secondRippleDuration = -1;
    private float centerX = -1, centerY = -1;

    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public CustomRippleView(Context context) {
        super(context);
    }

    public CustomRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs);
    }

    public CustomRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Returns a circular cut-out of the cached view snapshot. An opaque circle of the given radius
     * is drawn on a cleared bitmap. The snapshot is then drawn over the circle's bounding square
     * with SRC_IN, which keeps snapshot pixels only where the circle is. cacheBitmap must already
     * be set, which startRipple does for DOUBLE.
     */
    private Bitmap createRippleBitmap(int radius) {
        Bitmap output = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect((int)(centerX-radius), (int)(centerY-radius), (int)(centerX+radius), (int)(centerY+radius));
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cacheBitmap, rect, rect, paint);
        return output;
    }

    private void startRipple(float x, float y) {
        if (!isEnabled()||rippling){
            return;
        }
        if (zooming)
            CustomRippleView.this.startAnimation(zoomAnimation);

        // For a 200 x 100 view with ripplePadding 10, SIMPLE and DOUBLE give 200 / 2 - 10 = 90.
        // RECTANGLE keeps the full 200 and gives 190.
        maxRadius = Math.max(viewWidth, viewHeight);
        if (rippleType!=2)
            maxRadius /= 2;
        maxRadius -= ripplePadding;

        if (centered||rippleType ==1){
            this.centerX = this.getMeasuredWidth()/2;
            this.centerY = this.getMeasuredHeight()/2;
        }else {
            this.centerX = x;
            this.centerY = y;
        }

        rippling = true;

        // The snapshot is taken only on the first DOUBLE ripple and reused for every later one.
        if (rippleType ==1&&cacheBitmap==null)
            cacheBitmap = getDrawingCache(true);

        invalidate();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
            rippleColor = a.getColor(R.styleable.RippleView_rv_color, getResources().getColor(R.color.rippelColor));
            rippleType = a.getInt(R.styleable.RippleView_rv_type, 0);
            zooming = a.getBoolean(R.styleable.RippleView_rv_zoom, false);
            centered = a.getBoolean(R.styleable.RippleView_rv_centered, false);
            rippleDuration = a.getInteger(R.styleable.RippleView_rv_rippleDuration, rippleDuration);
            frameRate = a.getInteger(R.styleable.RippleView_rv_framerate, frameRate);
            rippleAlpha = a.getInteger(R.styleable.RippleView_rv_alpha, rippleAlpha);
            ripplePadding = a.getDimensionPixelSize(R.styleable.RippleView_rv_ripplePadding, 0);

            handler = new Handler();

            zoomScale = a.getFloat(R.styleable.RippleView_rv_zoomScale, 1.03f);
            zoomDuration = a.getInt(R.styleable.RippleView_rv_zoomDuration, 200);

            a.recycle();

            ripplePaint = new Paint();
            ripplePaint.setAntiAlias(true);
            ripplePaint.setStyle(Paint.Style.FILL);
            ripplePaint.setColor(rippleColor);
            ripplePaint.setAlpha(rippleAlpha);

            // A ViewGroup skips its own draw by default. Clearing that flag makes draw run, and
            // the ripple is painted there.
            this.setWillNotDraw(false);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // A long press ripples and fires the AdapterView long-click listener. It also
                // calls tapListener, the same callback a confirmed single tap uses.
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    Log.i("CustomRippleView","onLongPress");
                    startRipple(e);
                    performAdapterClick(true);
                    if (tapListener!=null)
                        tapListener.onTapConfirmed(CustomRippleView.this);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Log.i("CustomRippleView","onSingleTapConfirmed");
                    if (tapListener!=null)
                        tapListener.onTapConfirmed(CustomRippleView.this);
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Log.i("CustomRippleView","onSingleTapUp");
                    return true;
                }
            });
            // The drawing cache gives startRipple its snapshot for DOUBLE ripples. Being clickable
            // makes super.onTouchEvent consume ACTION_DOWN, so the rest of the gesture keeps
            // arriving.
            setDrawingCacheEnabled(true);
            setClickable(true);
        }
    }

    /**
     * When the direct parent is an AdapterView, finds this view's position and item id and calls
     * that adapter view's item long-click or item click listener, if one is set. With any other
     * parent it does nothing.
     */
    private void performAdapterClick(Boolean isLongClick){
        if (getParent() instanceof AdapterView<?>){
            AdapterView<?> adapterView = (AdapterView<?>)getParent();
            final int position = adapterView.getPositionForView(CustomRippleView.this);
            final long id = adapterView.getItemIdAtPosition(position);
            if (isLongClick) {
                if (adapterView.getOnItemLongClickListener()!=null){
                    adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, CustomRippleView.this, position, id);
                }
            } else if (adapterView.getOnItemClickListener()!=null){
                adapterView.getOnItemClickListener().onItemClick(adapterView, CustomRippleView.this, position, id);
            }
        }
    }

    public void startRipple(MotionEvent event) {
        startRipple(event.getX(), event.getY());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rippling) {
            if (rippleDuration <= elapsedFrames * frameRate) {
                rippling = false;
                elapsedFrames = 0;
                secondRippleDuration = -1;
                secondRippleFrames = 0;

                try {
                    // Matches the save made on the first frame. A failure is only printed, so the
                    // redraw and the listener call below still run.
                    canvas.restore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invalidate();

                if (rippleCompleteListener!=null)
                    rippleCompleteListener.onRippleComplete(this);

            } else {
                // Keep animating
                handler.postDelayed(invalidateRunnable, frameRate);
                if (elapsedFrames == 0)
                    canvas.save();
                canvas.drawCircle(centerX, centerY, (maxRadius) * (((float)elapsedFrames * frameRate / rippleDuration)), ripplePaint);
                // Setting a color also replaces the paint's alpha with the color's own, so
                // rippleAlpha does not apply to the second-ripple bitmap. rippleColor is restored
                // after it.
                ripplePaint.setColor(Color.parseColor("#ffff4444"));
                if (rippleType ==1&&cacheBitmap!=null){
                    // The second ripple starts once 40% of the duration has passed. With 400 ms
                    // and 10 ms frames that is frame 17, so secondRippleDuration = 400 - 170 = 230.
                    if (((float)elapsedFrames * frameRate / rippleDuration)>0.4f){
                        if (secondRippleDuration==-1)
                            secondRippleDuration = rippleDuration-elapsedFrames*frameRate;
                        secondRippleFrames ++;
                        Bitmap bitmap = createRippleBitmap((int)((maxRadius)*(((float)secondRippleFrames*frameRate/secondRippleDuration))));
                        canvas.drawBitmap(bitmap, 0, 0, ripplePaint);
                        bitmap.recycle();
                    }
                }
                // setColor also replaces the alpha, which is why every branch below sets the alpha
                // again.
                ripplePaint.setColor(rippleColor);
                if (rippleType ==1){
                    // DOUBLE stays at full alpha until 60% of the duration, then fades with the
                    // second ripple's progress. With 400 ms and 10 ms frames, frame 25 is past 60%
                    // and is the ninth second-ripple frame. Alpha is then 90 - 90 * 90 / 230,
                    // which gives 54.
                    if (((float)elapsedFrames * frameRate / rippleDuration)>0.6f){
                        ripplePaint.setAlpha((int)(rippleAlpha-rippleAlpha*(((float)secondRippleFrames*frameRate/secondRippleDuration))));
                    }else{
                        ripplePaint.setAlpha(rippleAlpha);
                    }
                }else{
                    // Other types fade linearly over the whole ripple: frame 20 of 40 gives 90 -
                    // 45 = 45.
                    ripplePaint.setAlpha((int)(rippleAlpha-rippleAlpha*(((float)elapsedFrames * frameRate / rippleDuration))));
                }
                elapsedFrames++;
            }
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getRippleAlpha() {
        return rippleAlpha;
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public int getRippleDuration() {
        return rippleDuration;
    }

    public int getRipplePadding() {
        return ripplePadding;
    }

    public RippleType getRippleType() {
        return RippleType.values()[rippleType];
    }

    public int getZoomDuration() {
        return zoomDuration;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        onTouchEvent(e);
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stores the size for maxRadius and rebuilds zoomAnimation around the new center. REVERSE
        // with one repeat scales out to zoomScale and back, and each leg lasts zoomDuration ms.
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        zoomAnimation = new ScaleAnimation(1.0f, zoomScale, 1.0f, zoomScale, w / 2, h / 2);
        zoomAnimation.setDuration(zoomDuration);
        zoomAnimation.setRepeatMode(Animation.REVERSE);
        zoomAnimation.setRepeatCount(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            startRipple(event);
            performAdapterClick(false);
        }
        return super.onTouchEvent(event);
    }

    public void setCentered(Boolean centered) {
        this.centered = centered;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOnRippleCompleteListener(RippleCompleteListener listener) {
        this.rippleCompleteListener = listener;
    }

    public void setOnTapOrLongPressConfirmed(TapOrLongPressListener listener){
        tapListener = listener;
    }

    public void setRippleAlpha(int rippleAlpha) {
        this.rippleAlpha = rippleAlpha;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the resources.
     */
    public void setRippleColor(int rippleColor) {
        this.rippleColor = getResources().getColor(rippleColor);
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }

    public void setRipplePadding(int ripplePadding) {
        this.ripplePadding = ripplePadding;
    }

    public void setRippleType(RippleType rippleType) {
        this.rippleType = rippleType.ordinal();
    }

    public void setZoomDuration(int zoomDuration) {
        this.zoomDuration = zoomDuration;
    }

    /**
     * Takes effect only when onSizeChanged next rebuilds zoomAnimation.
     */
    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public void setZooming(Boolean zooming) {
        this.zooming = zooming;
    }
}
