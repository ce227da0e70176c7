/*
 * Binds the main screen's views to fields of a MainActivity and clears them again. The constructor
 * looks up each view by id under a root view and assigns it to the matching field; unbind nulls
 * every one of those fields and drops the activity reference. A binding must be built after the
 * activity's content view is set, and it can be unbound only once. The quoted field names in each
 * lookup are the text used in the error when a view is missing or of the wrong type.
 */
package com.bt.scooter.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bt.scooter.R;
import com.bt.scooter.View.CurrentDashboardView;
import com.bt.scooter.View.CustomRelativeLayout;
import com.bt.scooter.View.DragLayout;
import com.bt.scooter.View.PowerWaterWaveView;
import com.bt.scooter.View.SpeedDashboardView;
import com.bt.scooter.View.TemperatureView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as already
   * cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent under source or the view is not of the given
    // class, so a layout missing any of these ids cannot be bound.
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.leftName = Utils.findRequiredViewAsType(source, R.id.left_name, "field 'leftName'", TextView.class);
    target.ll_connect_error = Utils.findRequiredViewAsType(source, R.id.connecterror, "field 'll_connect_error'", LinearLayout.class);
    target.tv_connect_error = Utils.findRequiredViewAsType(source, R.id.tv_connecterror, "field 'tv_connect_error'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.rlLeftBg = Utils.findRequiredViewAsType(source, R.id.rl_left_bg, "field 'rlLeftBg'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.crl = Utils.findRequiredViewAsType(source, R.id.crl, "field 'crl'", CustomRelativeLayout.class);
    target.dl = Utils.findRequiredViewAsType(source, R.id.dl, "field 'dl'", DragLayout.class);
    target.speedDashboardView = Utils.findRequiredViewAsType(source, R.id.dashboardview, "field 'speedDashboardView'", SpeedDashboardView.class);
    target.dashboard_current = Utils.findRequiredViewAsType(source, R.id.currentap, "field 'dashboard_current'", CurrentDashboardView.class);
    target.ll_left_light = Utils.findRequiredViewAsType(source, R.id.ll_left_light, "field 'll_left_light'", LinearLayout.class);
    target.tv_left_light = Utils.findRequiredViewAsType(source, R.id.TV_left_light, "field 'tv_left_light'", TextView.class);
    target.iv_left_light = Utils.findRequiredViewAsType(source, R.id.IV_left_light, "field 'iv_left_light'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.temperature_view = Utils.findRequiredViewAsType(source, R.id.temaview, "field 'temperature_view'", TemperatureView.class);
    // Bound as a plain View with no type check, so a view of any type with this id is accepted.
    target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
    target.water_wave = Utils.findRequiredViewAsType(source, R.id.waterwave, "field 'water_wave'", PowerWaterWaveView.class);
    target.mileageTv = Utils.findRequiredViewAsType(source, R.id.mileage_tv, "field 'mileageTv'", TextView.class);
    target.totalMileageTv = Utils.findRequiredViewAsType(source, R.id.totle_mileage_tv, "field 'totalMileageTv'", TextView.class);
    target.unitCurrent = Utils.findRequiredViewAsType(source, R.id.unit_current, "field 'unitCurrent'", TextView.class);
    target.unitTotal = Utils.findRequiredViewAsType(source, R.id.unit_total, "field 'unitTotal'", TextView.class);
    target.unitSpeed = Utils.findRequiredViewAsType(source, R.id.unit_speed, "field 'unitSpeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call lands here, since the field is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to the views; code in MainActivity that reads these
    // fields after unbind gets null.
    target.ivBottom = null;
    target.leftName = null;
    target.ll_connect_error = null;
    target.tv_connect_error = null;
    target.lv = null;
    target.rlLeftBg = null;
    target.toolbarTitle = null;
    target.toolbarSubtitle = null;
    target.toolbar = null;
    target.crl = null;
    target.dl = null;
    target.speedDashboardView = null;
    target.dashboard_current = null;
    target.ll_left_light = null;
    target.tv_left_light = null;
    target.iv_left_light = null;
    target.contentLayout = null;
    target.temperature_view = null;
    target.line1 = null;
    target.water_wave = null;
    target.mileageTv = null;
    target.totalMileageTv = null;
    target.unitCurrent = null;
    target.unitTotal = null;
    target.unitSpeed = null;
  }
}
