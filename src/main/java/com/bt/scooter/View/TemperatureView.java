/*
 * Draws the temperature as a rounded bar in the bottom third of the padded area, a red fill over a
 * grey track, with the value as text above it. setProgress stores the value and redraws; the fill
 * is clamped to 0..100 while the text shows the raw value.
 */
package com.bt.scooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Temperature bar: a horizontal bar from 0 to 100 °C filled up to the current temperature, with the
 * value, e.g. "25°C", written above it.
 */
public class TemperatureView extends View {
    private static final float MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public TemperatureView(Context context) {
        super(context);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        // The bar takes the lower third, the text the space above it.
        float barHeight = (bottom - top) / 3;
        // Half the bar height as the corner radius gives fully round ends.
        float corner = barHeight / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
        mRect.set(left, bottom - barHeight, right, bottom);
        canvas.drawRoundRect(mRect, corner, corner, mPaint);

        float fraction = Math.max(0, Math.min(1, mProgress / MAX));
        if (fraction > 0) {
            mPaint.setColor(Color.rgb(244, 67, 54));
            // Only the right edge of the track rectangle moves, so 30 °C over a 400 px bar fills
            // 120 px.
            mRect.right = left + (right - left) * fraction;
            canvas.drawRoundRect(mRect, corner, corner, mPaint);
        }

        // Whole values print without a decimal point, so 30.0 shows as 30°C and 30.5 as 30.5°C.
        String text = (mProgress == (int) mProgress ? String.valueOf((int) mProgress) : String.valueOf(mProgress)) + "°C";
        mPaint.setColor(Color.rgb(244, 67, 54));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The smaller of 1.5 bar heights and a quarter of the width, so height limits the text in
        // a wide view and width in a narrow one.
        mPaint.setTextSize(Math.min(barHeight * 1.5f, (right - left) / 4));
        canvas.drawText(text, (left + right) / 2, bottom - barHeight * 1.4f, mPaint);
    }
}
