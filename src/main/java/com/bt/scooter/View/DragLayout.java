/*
 * Moves child 1 with translationX rather than laying it out again, which uncovers the menu
 * underneath. mOpen records the state settle last aimed for, and onSizeChanged snaps the content
 * to that state without animating. Touches pass through onInterceptTouchEvent and, once claimed,
 * onTouchEvent; both share the down position and translation from startGesture, and checkDrag
 * decides when a move becomes a drag.
 */
package com.bt.scooter.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu of the dashboard. Child 0 is the menu and child 1 the content drawn over it. open()
 * slides the content to the right to show the menu; dragging the content back, or tapping it while
 * it is open, closes the menu again. A horizontal drag on the content also opens it.
 */
public class DragLayout extends FrameLayout {
    private static final long DURATION = 250;

    private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open() {
        settle(true);
    }

    private void settle(boolean open) {
        mOpen = open;
        View content = getContent();
        if (content != null) {
            // Cancelling first lets a new slide start from wherever a running one has got to, so
            // only one animation drives translationX.
            content.animate().cancel();
            content.animate().translationX(open ? getRange() : 0).setDuration(DURATION).start();
        }
    }

    private View getContent() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * How far the content moves: the menu's width when it is narrower than this layout, otherwise
     * three quarters of the width.
     */
    private int getRange() {
        // For example, a 300 px menu in a 1080 px layout gives 300; a menu not yet measured (0) or
        // as wide as the layout gives 1080 * 0.75 = 810.
        int menuWidth = getChildAt(0).getMeasuredWidth();
        return menuWidth > 0 && menuWidth < getWidth() ? menuWidth : (int) (getWidth() * 0.75f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View content = getContent();
        if (content != null) {
            content.animate().cancel();
            // The range depends on the width, so an open menu is moved to the new range at once,
            // without animating.
            content.setTranslationX(mOpen ? getRange() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well, because when a child takes the DOWN this layout's
                // onTouchEvent never sees it and works from these values.
                startGesture(ev, content);
                // While open, a touch on the content belongs to this layout (tap closes, drag moves).
                return mDownTranslation > 0 && ev.getX() >= mDownTranslation;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev, content);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    // The content follows the finger from where the drag began, clamped to
                    // 0..range; for example, starting at 0 with the drag begun at x 100 and the
                    // finger now at 250, the content moves to 150 when the range is 300.
                    float x = mDownTranslation + ev.getX() - mDownX;
                    content.setTranslationX(Math.max(0, Math.min(getRange(), x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // After a drag the menu settles to the nearer side: past half the range it
                    // opens, otherwise it closes, so 160 of a 300 range opens.
                    settle(content.getTranslationX() > getRange() / 2f);
                } else if (mDownTranslation > 0 && mDownX >= mDownTranslation) {
                    settle(false);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev, View content) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownTranslation = content.getTranslationX();
        mDragging = false;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop mostly sideways; while closed
     * only a drag to the right counts.
     */
    private boolean checkDrag(MotionEvent ev) {
        if (!mDragging) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // For example, from closed, dx 20 and dy 5 with a slop of 16 starts a drag, while dx
            // -20 does not.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mDownTranslation > 0 || dx > 0)) {
                // The drag carries on from wherever the content is now, even mid-slide.
                View content = getContent();
                content.animate().cancel();
                // Re-basing the start here stops the content from jumping by the slop distance as
                // it begins to follow.
                mDownX = ev.getX();
                mDownTranslation = content.getTranslationX();
                mDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }
}
