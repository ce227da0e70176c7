/*
 * Draws a current gauge whose value is set with setRealTimeValue, which also requests a redraw.
 * onDraw sizes everything from the smaller padded side: the stroke is a tenth of it, and the arc's
 * radius is inset so the stroke stays inside. The filled arc is clamped to the scale while the
 * printed number is the raw value.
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
 * Current gauge of the dashboard: a 270° arc from 0 to 30 A whose filled part shows the real-time
 * current, with the value and "A" in the middle.
 */
public class CurrentDashboardView extends View {
    private static final int MAX = 30;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mRealTimeValue;

    public CurrentDashboardView(Context context) {
        super(context);
    }

    public CurrentDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRealTimeValue() {
        return mRealTimeValue;
    }

    public void setRealTimeValue(int realTimeValue) {
        mRealTimeValue = realTimeValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Insetting the radius by half the stroke keeps the stroke within the padded square; for
        // example, a 200 px square gives a 20 px stroke and a radius of 100 - 10 = 90.
        float stroke = Math.min(w, h) / 10f;
        float radius = Math.min(w, h) / 2f - stroke / 2;
        // Nothing is drawn when padding leaves no room.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Background arc, then the filled part for the value
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        // Only the arc is clamped: 45 A fills the full 270° and -3 A draws no fill, while the text
        // below still prints 45 or -3.
        int shown = Math.max(0, Math.min(MAX, mRealTimeValue));
        if (shown > 0) {
            mPaint.setColor(Color.rgb(255, 152, 0));
            // The sweep scales linearly, for example 12 A gives 270 * 12 / 30 = 108°.
            canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * shown / MAX, false, mPaint);
        }

        // Value and unit
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.rgb(255, 152, 0));
        mPaint.setTextSize(radius / 2);
        canvas.drawText(String.valueOf(mRealTimeValue), cx, cy + radius / 6, mPaint);
        mPaint.setTextSize(radius / 4);
        canvas.drawText("A", cx, cy + radius * 0.6f, mPaint);
    }
}
