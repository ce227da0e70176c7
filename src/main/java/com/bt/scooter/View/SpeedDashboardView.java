/*
 * Draws a speed gauge whose value is set with setmVelocity, which also requests a redraw.
 * Everything scales from a radius of 90 % of half the smaller padded side, with the stroke a
 * fifteenth of it. Ticks, labels and needle lie on rays at angles measured clockwise from the
 * positive x axis, the same way drawArc measures the arc.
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
 * Speed gauge of the dashboard: a 240° arc scale from 0 to 40 with a tick every 5, a needle at the
 * current speed and the speed number in the middle.
 */
public class SpeedDashboardView extends View {
    private static final int MAX = 40;
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mVelocity;

    public SpeedDashboardView(Context context) {
        super(context);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getmVelocity() {
        return mVelocity;
    }

    public void setmVelocity(int velocity) {
        mVelocity = velocity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f * 0.9f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = radius / 15;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Scale arc
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);

        // Ticks and their labels
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius / 9);
        for (int i = 0; i <= MAX; i += 5) {
            // Value i maps to 150° + 240° * i / 40, so 0 sits at 150°, 20 straight up at 270° and
            // 40 at 390°, which is 30°.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / MAX);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke / 3);
            // Each tick runs from two strokes inside the arc out to the arc's line.
            canvas.drawLine(cx + cos * (radius - stroke * 2), cy + sin * (radius - stroke * 2),
                    cx + cos * radius, cy + sin * radius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Labels sit four strokes in, centred vertically on their point by the
            // ascent-and-descent shift.
            float labelRadius = radius - stroke * 4;
            canvas.drawText(String.valueOf(i), cx + cos * labelRadius,
                    cy + sin * labelRadius - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }

        // Needle, clamped to the scale
        int shown = Math.max(0, Math.min(MAX, mVelocity));
        // The needle uses the clamped value, so 55 points at 40 and a negative speed at 0, while
        // the number below prints the raw value.
        double needle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * shown / MAX);
        // Stopping six strokes short of the arc keeps the needle inside the label ring, which is
        // four strokes in.
        float needleLength = radius - stroke * 6;
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke / 2);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * needleLength,
                cy + (float) Math.sin(needle) * needleLength, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, stroke, mPaint);

        // Speed number below the centre, in the open part of the arc
        mPaint.setColor(Color.rgb(3, 169, 244));
        mPaint.setTextSize(radius / 3);
        canvas.drawText(String.valueOf(mVelocity), cx, cy + radius * 0.6f, mPaint);
    }
}
