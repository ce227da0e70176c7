/*
 * Maps touches to one of four evenly spaced steps on a track inset 12 dp from each padded edge,
 * and draws the track, dots and thumb from the same geometry. mIndex is the current step, clamped
 * by setInitialIndex, which moveTo also uses. mDownIndex remembers the step at touch-down, so the
 * listener fires only for a real change at the end of a gesture; setInitialIndex alone never calls
 * it.
 */
package com.bt.scooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Four-step slider used on the settings screen: a horizontal track with four step dots and a thumb
 * on the selected step (index 0 to 3). Touching or dragging moves the thumb to the nearest step;
 * when the gesture ends on a different step the listener is told the new index.
 */
public class SettingRangeSliderView extends View {
    private static final int STEPS = 4;

    /**
     * Told the new index when a touch moves the thumb to another step.
     */
    public interface OnSlideListener {
        void onSlide(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for the 12 dp inset, the 48 dp height and the drawn sizes.
     */
    private final float mDensity = getResources().getDisplayMetrics().density;
    private OnSlideListener mListener;
    private int mIndex;
    private int mDownIndex;

    public SettingRangeSliderView(Context context) {
        super(context);
    }

    public SettingRangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mListener = listener;
    }

    public void setInitialIndex(int index) {
        mIndex = Math.max(0, Math.min(STEPS - 1, index));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 dp plus vertical padding, which resolveSize lowers to the parent's limit
        // when that is smaller; the width takes whatever the parent gives.
        int height = (int) (48 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownIndex = mIndex;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking horizontal drags away from the slider.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On CANCEL the final position is not applied: the thumb stays on the step the
                // moves reached, and that step is still reported if it differs.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(event.getX());
                }
                if (mIndex != mDownIndex && mListener != null) {
                    mListener.onSlide(mIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float spacing = (trackRight() - trackLeft()) / (STEPS - 1);
        // Rounds to the nearest step: a track from 36 to 636 px has spacing 200, so x 350 gives
        // round(1.57) = 2; positions past either end are clamped to 0 or 3, and an unlaid-out
        // track yields 0.
        int index = spacing > 0 ? Math.round((x - trackLeft()) / spacing) : 0;
        setInitialIndex(index);
    }

    private float trackLeft() {
        return getPaddingLeft() + 12 * mDensity;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float spacing = (right - left) / (STEPS - 1);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(4 * mDensity);
        canvas.drawLine(left, cy, right, cy, mPaint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawCircle(left + spacing * i, cy, 6 * mDensity, mPaint);
        }
        mPaint.setColor(Color.rgb(3, 169, 244));
        canvas.drawCircle(left + spacing * mIndex, cy, 12 * mDensity, mPaint);
    }
}
