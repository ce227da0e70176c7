/*
 * Draws a water-level gauge whose height follows setProgress and whose surface ripples while
 * startWave's loop runs. The loop reposts itself to the view every 30 ms, advancing mPhase and
 * invalidating, until stopWave removes it; mWaving keeps startWave from posting a second loop.
 * onDraw rebuilds the wave path every frame and clips it to the circle.
 */
package com.bt.scooter.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery level as water in a circle: a sine wave fills the circle up to the percentage and the
 * percentage is written in the centre. startWave sets the wave moving, stopWave halts it.
 */
public class PowerWaterWaveView extends View {
    private static final long FRAME_DELAY = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();
    private final Path mWave = new Path();
    private int mProgress;
    private float mPhase;
    private boolean mWaving;

    private final Runnable mWaveRunnable = new Runnable() {
        @Override
        public void run() {
            // mPhase stays within 0..2π; at 0.15 rad a frame the wave shifts one full period in
            // about 42 frames, about 1.3 s at 30 ms each.
            mPhase += 0.15f;
            if (mPhase > 2 * Math.PI) {
                mPhase -= 2 * Math.PI;
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public PowerWaterWaveView(Context context) {
        super(context);
    }

    public PowerWaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void startWave() {
        if (!mWaving) {
            mWaving = true;
            postDelayed(mWaveRunnable, FRAME_DELAY);
        }
    }

    public void stopWave() {
        mWaving = false;
        removeCallbacks(mWaveRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;

        // Outline
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 30);
        mPaint.setColor(Color.rgb(76, 175, 80));
        canvas.drawCircle(cx, cy, radius, mPaint);

        // Water up to the level, kept inside the circle
        float level = cy + radius - 2 * radius * Math.max(0, Math.min(100, mProgress)) / 100f;
        // An empty or full circle is drawn with a flat surface.
        float amplitude = mProgress > 0 && mProgress < 100 ? radius / 15 : 0;
        mWave.reset();
        // The path starts at the bottom-left, runs along the surface in 2 px steps and closes
        // along the bottom, so the whole area under the surface is filled; the circle clip then
        // trims the corners.
        mWave.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            // The angle runs from mPhase to mPhase + 2π across the diameter, so one full period of
            // the wave spans the circle.
            double angle = (x - cx + radius) / radius * Math.PI + mPhase;
            mWave.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mWave.lineTo(cx + radius, level);
        mWave.lineTo(cx + radius, cy + radius);
        mWave.close();
        mCircle.reset();
        mCircle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(180, 76, 175, 80));
        canvas.drawPath(mWave, mPaint);
        canvas.restore();

        // Percentage
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius / 2.5f);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
