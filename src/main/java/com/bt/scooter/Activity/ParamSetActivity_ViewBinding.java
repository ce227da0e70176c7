/*
 * Binds the three sliders and the save button of a ParamSetActivity by id under a root view, and
 * nulls them again on unbind. The one-argument constructor searches the activity's decor view, and
 * unbind throws if called a second time.
 */
package com.bt.scooter.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bt.scooter.R;
import com.bt.scooter.View.SettingRangeSliderView;

public class ParamSetActivity_ViewBinding implements Unbinder {
  private ParamSetActivity target;

  @UiThread
  public ParamSetActivity_ViewBinding(ParamSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParamSetActivity_ViewBinding(ParamSetActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, naming the quoted field in
    // the message.
    target.set1Range = Utils.findRequiredViewAsType(source, R.id.set1_range, "field 'set1Range'", SettingRangeSliderView.class);
    target.set2Range = Utils.findRequiredViewAsType(source, R.id.set2_range, "field 'set2Range'", SettingRangeSliderView.class);
    target.set3Range = Utils.findRequiredViewAsType(source, R.id.set3_range, "field 'set3Range'", SettingRangeSliderView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParamSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call hits the check above.
    this.target = null;

    target.set1Range = null;
    target.set2Range = null;
    target.set3Range = null;
    target.btnSave = null;
  }
}
