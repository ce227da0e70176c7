/*
 * A RelativeLayout with the two standard view constructors and no behaviour of its own, so it can
 * be named as a layout element.
 */
package com.bt.scooter.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Content pane of the dashboard, the child of DragLayout that slides aside to show the menu.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
