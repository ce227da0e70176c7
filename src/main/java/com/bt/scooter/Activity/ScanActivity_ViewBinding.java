/*
 * Looks up ScanActivity's scan button and device list in a view tree and stores them on the
 * activity's fields, then clears those fields again on unbind. Each binding is used once: unbind
 * empties target, so a second unbind throws.
 */
package com.bt.scooter.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bt.scooter.R;

/**
 * Binds the scan button and the device list; each id must exist with the given type, or
 * construction throws IllegalStateException.
 */
public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Binds against the window's decor view, so the activity's content has to be set before this
    // constructor runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    this.target = target;

    target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBtn'", TextView.class);
    target.listDevice = Utils.findRequiredViewAsType(source, R.id.list_device, "field 'listDevice'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind reach the check above.
    this.target = null;

    target.scanBtn = null;
    target.listDevice = null;
  }
}
