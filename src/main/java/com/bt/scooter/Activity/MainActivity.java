/*
 * Shows a live scooter dashboard fed over Bluetooth LE, using shared preferences as the state
 * passed between the Bluetooth callbacks and the screen. A timer posts a message every two
 * seconds, and the main-thread handler answers it by writing the gear, acceleration, brake and
 * light settings. Each decoded notification makes the handler reload values from preferences and
 * animate the speed gauge, current gauge, temperature view and battery wave. A watchdog thread
 * closes the GATT connection and shows a retry banner when no notification has arrived for more
 * than five seconds. A side drawer offers advice, parameter settings, about, language and unit
 * choices, and a toolbar item shows a fault report built from stored error flags.
 */
package com.bt.scooter.Activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bt.scooter.Adapter.BaseListView.ViewCreator;
import com.bt.scooter.Adapter.Side_LeftAdapter;
import com.bt.scooter.Application.MyApplication;
import com.bt.scooter.Bean.Left_itemdata;
import com.bt.scooter.Bean.SlideLeftBean;
import com.bt.scooter.R;
import com.bt.scooter.Util.BleWriteAndNotify;
import com.bt.scooter.Util.ConstantUtil;
import com.bt.scooter.Util.DataHandler;
import com.bt.scooter.Util.DialogUtil;
import com.bt.scooter.Util.LanguageUtil;
import com.bt.scooter.Util.LogUtil;
import com.bt.scooter.Util.ResourceUtil;
import com.bt.scooter.Util.SharePreferenceUtil;
import com.bt.scooter.Util.ToastUtil;
import com.bt.scooter.View.CurrentDashboardView;
import com.bt.scooter.View.CustomRelativeLayout;
import com.bt.scooter.View.DragLayout;
import com.bt.scooter.View.PowerWaterWaveView;
import com.bt.scooter.View.SpeedDashboardView;
import com.bt.scooter.View.TemperatureView;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the view creator for the side drawer's list adapter, which receives this activity
 * and calls createHolder and bindData for each row.
 */
public class MainActivity extends ToolBarActivity implements ViewCreator<SlideLeftBean, Side_LeftAdapter.SlideLeftHolder> {
    @BindView(R.id.waterwave)
    PowerWaterWaveView water_wave;
    @BindView(R.id.dl)
    DragLayout dl;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.temaview)
    TemperatureView temperature_view;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.left_name)
    TextView leftName;
    @BindView(R.id.mileage_tv)
    TextView mileageTv;
    @BindView(R.id.unit_current)
    TextView unitCurrent;
    @BindView(R.id.totle_mileage_tv)
    TextView totalMileageTv;
    @BindView(R.id.unit_total)
    TextView unitTotal;
    @BindView(R.id.unit_speed)
    TextView unitSpeed;
    @BindView(R.id.crl)
    CustomRelativeLayout crl;
    @BindView(R.id.dashboardview)
    SpeedDashboardView speedDashboardView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.connecterror)
    LinearLayout ll_connect_error;
    @BindView(R.id.tv_connecterror)
    TextView tv_connect_error;
    @BindView(R.id.ll_left_light)
    LinearLayout ll_left_light;
    @BindView(R.id.TV_left_light)
    TextView tv_left_light;
    @BindView(R.id.IV_left_light)
    ImageView iv_left_light;
    @BindView(R.id.currentap)
    CurrentDashboardView dashboard_current;
    @BindView(R.id.rl_left_bg)
    RelativeLayout rlLeftBg;


    /**
     * Set when the activity is constructed, so the watchdog's first five-second window counts from
     * creation; each Notify message moves it forward.
     */
    private long notifyTime = System.currentTimeMillis();
    /**
     * In-memory copy of the "LightState" preference, "1" meaning on; the light button flips it and
     * onDestroy resets it to false.
     */
    private boolean LIGHT = false;
    /**
     * Fault text built by checkError; it stays null until the first notification or the first tap
     * on the fault item.
     */
    private String result;
    /**
     * Gate for the speed gauge animation: while false, new speed values are dropped, not queued.
     */
    private boolean mIsAnimFinished = true;
    /**
     * Same gate for the current gauge animation.
     */
    private boolean mIsAnimFinishedAP = true;
    private boolean writeSuccess = false;
    /**
     * Set in onDestroy; the watchdog loop leaves once it sees true, which can be up to one sleep
     * interval later.
     */
    private boolean destroy;
    private String unit;
    private Timer mTimer;
    private BleCharacterCallback Rcallback;
    private BleCharacterCallback Wcallback;

    /**
     * String snapshots of the preferences taken by initData; the handler parses them with
     * Float.valueOf or Integer.valueOf, so they must hold numeric text.
     */
    private String mLight;
    private String mTotalMileage;
    private String mCurrentMileage;
    private String mCurrentSpeed;
    private String mCurrentPower;
    private String mCurrentTemperature;
    private String mCurrentAP;
    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * exit.
     */
    private long mExitTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    public int getOptionsMenu() {
        return R.menu.activity_tool_bar;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    /**
     * Loads preference snapshots, restores the light and unit labels, wires the toolbar and
     * drawer, sizes the speed gauge, then starts the send timer, creates both Bluetooth callbacks
     * and finally starts the watchdog thread.
     */
    private void initView() {
        initData();

        /*****************初始化显示状态*****************/
        if ("1".equals(mLight)) {
            tv_left_light.setText(ResourceUtil.getString(R.string.set_closelight));
            iv_left_light.setImageResource(R.mipmap.light_opened);
            LIGHT = true;
        }

        /*************** 设置单位 **************/
        setUnits();
//************** 初始化ap  *****************//
        dashboard_current.setRealTimeValue(0);

        getToolbarTitle().setText(ResourceUtil.getString(R.string.app_toolbar));

        getToolbar().setNavigationIcon(getResources().getDrawable(R.mipmap.home_menu_32));

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.open();
            }
        });

        //加载数据
        Side_LeftAdapter mAdapter = new Side_LeftAdapter(Left_itemdata.getItemBeans(), this);
        lv.setAdapter(mAdapter);

        // 车灯控制
        ll_left_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("light");
                if (!LIGHT) {
                    SharePreferenceUtil.setStringSP("LightState", "1");
                    SharePreferenceUtil.commit();
                    LIGHT = true;

                } else {
                    SharePreferenceUtil.setStringSP("LightState", "0");
                    SharePreferenceUtil.commit();
                    LIGHT = false;
                }

                // Waits 100 ms off the main thread and then posts to a main-looper handler that
                // sets the label from the stored preference, not from LIGHT; a stored value other
                // than "0" or "1" leaves the label as it was.
                new Thread(new Runnable() {


                    @Override
                    public void run() {
                        SystemClock.sleep(100);
                        new Handler(Looper.getMainLooper()) {
                            public void handleMessage(android.os.Message msg) {
                                if (SharePreferenceUtil.getStringSP("LightState", "").equals("0")) {
                                    tv_left_light.setText(ResourceUtil.getString(R.string.set_openlight));
                                    iv_left_light.setImageResource(R.mipmap.light_closed);
                                }

                                if (SharePreferenceUtil.getStringSP("LightState", "").equals("1")) {
                                    tv_left_light.setText(ResourceUtil.getString(R.string.set_closelight));
                                    iv_left_light.setImageResource(R.mipmap.light_opened);
                                }
                            }
                        }.sendEmptyMessage(0);
                    }
                }).start();
            }
        });

        // 侧边栏条目点击
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drawer positions 0 to 4 are advice, settings, about, language and units, in the
                // order handled below; other positions do nothing.
                switch (position) {
                    case 0:
                        // 行车建议
                        DialogUtil.showAlertDialogText(MainActivity.this, getResources().getString(R.string.suggest), getResources().getString(R.string.call));
                        break;
                    case 1:

                        // 参数设置
                        if (mCurrentSpeed.equals("0.0") || mCurrentSpeed.equals("0")) {
                            startActivity(new Intent(MainActivity.this, ParamSetActivity.class));

                        } else
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.isStop), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 关于
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));

                        break;
                    case 3:
                        // 语言

                        String[] languages = {ResourceUtil.getString(R.string.chinese), ResourceUtil.getString(R.string.english)};

                        Resources resources = MyApplication.getInstance().getResources();

                        Configuration config = resources.getConfiguration();

                        // Preselects English (index 1) or Simplified Chinese (index 0); for any
                        // other locale DialogUtil.INDEX keeps whatever value it held before.
                        if (config.locale == Locale.ENGLISH || config.locale.equals(Locale.US)) {
                            DialogUtil.INDEX = 1;
                        } else if (config.locale == Locale.SIMPLIFIED_CHINESE) {
                            DialogUtil.INDEX = 0;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setSingleChoiceItems(languages, DialogUtil.INDEX, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 stores "ch" and any other choice stores "en"; after the
                                // commit, switchLanguage is applied and the activity is recreated
                                // so every string reloads in the new language.
                                if (which == 0) {
                                    SharePreferenceUtil.setStringSP("language", "ch");
                                } else {
                                    SharePreferenceUtil.setStringSP("language", "en");
                                }
                                SharePreferenceUtil.commit();
                                LanguageUtil.switchLanguage();
                                dialog.dismiss();
                                MainActivity.this.recreate();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;

                    case 4:
                        //单位
                        String[] units = {ResourceUtil.getString(R.string.km), ResourceUtil.getString(R.string.mile)};

                        // The "unit" preference, "0" for km and "1" for miles, doubles as the
                        // checked index; a missing value defaults to "0".
                        int unit = Integer.parseInt(SharePreferenceUtil.getStringSP("unit", "0"));

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);

                        builder2.setSingleChoiceItems(units, unit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the unit labels change here; the displayed numbers are
                                // converted the next time a Notify message reaches the handler.
                                if (which == 0) {
                                    SharePreferenceUtil.setStringSP("unit", "0");
                                    unitCurrent.setText("km");
                                    unitTotal.setText("km");
                                    unitSpeed.setText("km/h");

                                } else {
                                    SharePreferenceUtil.setStringSP("unit", "1");
                                    unitCurrent.setText("mile");
                                    unitTotal.setText("mile");
                                    unitSpeed.setText("mile/h");
                                }

                                SharePreferenceUtil.commit();
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog2 = builder2.create();
                        dialog2.show();

                        break;
                    default:
                        break;
                }
            }
        });

        // Fills ConstantUtil.displayWidth before it is read for the gauge size.
        ConstantUtil.getDisplay(MainActivity.this);

        // The speed gauge is 80% of the display width wide and a full display width tall; for a
        // 1080 px screen that gives 864 by 1080.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ConstantUtil.displayWidth * 0.8), ConstantUtil.displayWidth);

        params.addRule(RelativeLayout.BELOW, R.id.line_1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        speedDashboardView.setLayoutParams(params);


        //  定时任务
        mTimer = new Timer(true);
        // Daemon timer, first run after 50 ms and then every 2000 ms; its task only posts to the
        // handler, and because initView runs on the main thread, that message is handled after
        // Wcallback below has been assigned.
        mTimer.schedule(sendTask, 50, 2000);

        //  蓝牙写入回调
        Wcallback = new BleCharacterCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {

                writeSuccess = true;
            }

            @Override
            public void onInitiatedResult(boolean result) {

            }

            @Override
            public void onFailure(BleException exception) {
                writeSuccess = false;
            }
        };

        //      蓝牙读回调
        Rcallback = new BleCharacterCallback() {
            // Notification callback. The decoded values are read back from preferences by initData
            // under message Notify, so the screen only updates through the handler.
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                writeSuccess = false;
                // ConstantUtil.Receive becomes 1 on each notification and is reset to 0 by the
                // timer task and by a failure.
                ConstantUtil.Receive = 1;
                byte[] value;
                String hex;
                value = characteristic.getValue();
                hex = HexUtil.encodeHexStr(value);
                DataHandler.Decoding(hex, value);
                handler.sendEmptyMessage(ConstantUtil.Notify);
            }

            @Override
            public void onInitiatedResult(boolean result) {

            }

            @Override
            public void onFailure(BleException exception) {
                ConstantUtil.Receive = 0;
                // On a notification failure the device cache is refreshed through the
                // application's shared BLE manager.
                MyApplication.getInstance().bleManager.refreshDeviceCache();
            }
        };


        // Started last, once the handler, timer and callbacks exist.
        new Thread(watchdog).start();
    }

    // ap属性动画
    private void setdashboardAP(int ap) {
        if (mIsAnimFinishedAP) {

            ValueAnimator animator = ObjectAnimator.ofInt(AnimatorProxy.wrap(dashboard_current), "mRealTimeValue", dashboard_current.getRealTimeValue(), ap);

            animator.setDuration(1000).setInterpolator(new LinearInterpolator());

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsAnimFinishedAP = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnimFinishedAP = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsAnimFinishedAP = true;
                }
            });

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    dashboard_current.setRealTimeValue(value);
                }
            });

            animator.start();
        }
    }


    /**
     * Animates the speed gauge from getmVelocity() to the new velocity over one second; like
     * setdashboardAP, a call made while an animation is running is ignored.
     */
    private void setdashboardVelocity(int velocity) {
        if (mIsAnimFinished) {

            ObjectAnimator animator = ObjectAnimator.ofInt(AnimatorProxy.wrap(speedDashboardView), "mRealTimeValue", speedDashboardView.getmVelocity(), velocity);
            animator.setDuration(1000).setInterpolator(new LinearInterpolator());

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsAnimFinished = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnimFinished = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsAnimFinished = true;
                }
            });

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    speedDashboardView.setmVelocity(value);
                }
            });
            animator.start();
        }
    }

    /**
     * Inflates one drawer row without attaching it, since the list attaches rows itself.
     */
    @Override
    public Side_LeftAdapter.SlideLeftHolder createHolder(int position, ViewGroup parent) {
        return new Side_LeftAdapter.SlideLeftHolder(LayoutInflater.from(this).inflate(R.layout.left_item_layout, parent, false));
    }

    /**
     * Sets the row's icon and title from the bean.
     */
    @Override
    public void bindData(int position, Side_LeftAdapter.SlideLeftHolder holder, SlideLeftBean data) {
        holder.iv.setImageResource(data.getImg());
        holder.text.setText(data.getTitle());
    }

    @Override
    protected boolean isShowBacking() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the battery wave animation while the screen is not visible.
        water_wave.stopWave();//stop wave
    }

    @Override
    protected void onResume() {
        super.onResume();
        water_wave.startWave();//start wave

        // Registers the notification callback again on each resume, so data resumes after
        // returning from another screen.
        NotifyBle();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the home item and shows the fault item, the only item handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.home_item).setVisible(false);
        menu.findItem(R.id.action_item4).setVisible(true);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_item4:

                // result holds whatever the last checkError produced, made from the stored flags
                // when no frame has come yet; trim drops the leading and trailing blank lines left
                // by cleared flags.
                if (result == null) {
                    checkError();
                }
                DialogUtil.showAlertDialogText(this, ResourceUtil.getString(R.string.checkresulttitle), result.trim());
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Turns each stored fault flag into text: "1" becomes the localized message, "0" becomes
     * empty, and any other value, including the empty default for a missing key, is kept as it is.
     * If all eight end up empty, result is the normal message and the icon is white; otherwise
     * they are joined with newlines and the icon turns red. For example, with only the
     * undervoltage flag at "1", result is two newlines, the message, then five newlines.
     */
    private void checkError() {

        String s1 = SharePreferenceUtil.getStringSP("ControllerError", "");
        String s2 = SharePreferenceUtil.getStringSP("MotorPlugError", "");
        String s3 = SharePreferenceUtil.getStringSP("UnderVoltageError", "");
        String s4 = SharePreferenceUtil.getStringSP("OverVoltageError", "");
        String s5 = SharePreferenceUtil.getStringSP("OverVoltageProtectionError", "");
        String s6 = SharePreferenceUtil.getStringSP("OverTempProtectionError", "");
        String s7 = SharePreferenceUtil.getStringSP("OverTempUpVoltageError", "");
        String s8 = SharePreferenceUtil.getStringSP("MotorLineOpenError", "");

        if ("1".equals(s1)) {
            s1 = ResourceUtil.getString(R.string.ontrollercerror);
        }

        if ("0".equals(s1)) {
            s1 = "";
        }

        if ("1".equals(s2)) {
            s2 = ResourceUtil.getString(R.string.motorplugerror);
        }

        if ("0".equals(s2)) {
            s2 = "";
        }

        if ("1".equals(s3)) {
            s3 = ResourceUtil.getString(R.string.undervoltageerror);
        }

        if ("0".equals(s3)) {
            s3 = "";
        }

        if ("1".equals(s4)) {
            s4 = ResourceUtil.getString(R.string.overvoltageerror);
        }


        if ("0".equals(s4)) {
            s4 = "";
        }

        if ("1".equals(s5)) {
            s5 = ResourceUtil.getString(R.string.overvoltageprotectionerror);
        }


        if ("0".equals(s5)) {
            s5 = "";
        }

        if ("1".equals(s6)) {
            s6 = ResourceUtil.getString(R.string.overtempprotectionerror);
        }


        if ("0".equals(s6)) {
            s6 = "";
        }


        if ("1".equals(s7)) {
            s7 = ResourceUtil.getString(R.string.overtempupvoltageerror);
        }


        if ("0".equals(s7)) {
            s7 = "";
        }

        if ("1".equals(s8)) {
            s8 = ResourceUtil.getString(R.string.motorlineopenerror);
        }

        if ("0".equals(s8)) {
            s8 = "";
        }
        result = "";

        if ("".equals(s1) && "".equals(s2) && "".equals(s3) && "".equals(s4) && "".equals(s5) && "".equals(s6) && "".equals(s7) && "".equals(s8)) {
            result = ResourceUtil.getString(R.string.checkresultnormal);
            getToolbar().getMenu().findItem(R.id.action_item4).setIcon(ResourceUtil.getDrawable(R.mipmap.checkerrorwhite));
        } else {

            result = s1 + '\n' + s2 + '\n' + s3 + '\n' + s4 + '\n' + s5 + '\n' + s6 + '\n' + s7 + '\n' + s8;

            getToolbar().getMenu().findItem(R.id.action_item4).setIcon(ResourceUtil.getDrawable(R.mipmap.checkerrorred));
        }

    }

    @Override
    protected void onDestroy() {
        // Resets the light to off in preferences, so the next launch starts with the light off and
        // writes send 0.
        SharePreferenceUtil.setStringSP("LightState", "0");
        SharePreferenceUtil.commit();

        LIGHT = false;

        tv_left_light.setText(ResourceUtil.getString(R.string.set_openlight));
        iv_left_light.setImageResource(R.mipmap.light_closed);

        // Tells the watchdog loop to end after its current sleep.
        destroy = true;
        super.onDestroy();

        // Stops the periodic write; after this no WINMAIN message is posted.
        mTimer.cancel();
        mTimer.purge();
        sendTask.cancel();
        sendTask = null;
        mTimer = null;
        System.gc();
    }

    /*********退出程序******/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast; a second one within 2000 ms exits the process. For a
        // first press at t, a press at t+1.5 s exits, while one at t+2.5 s only shows the toast
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showToastShort(ResourceUtil.getString(R.string.exit));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*************发送数据******************/
    public void sendRealData() {
        int gear = Integer.parseInt(SharePreferenceUtil.getStringSP("Gear", "3"));
        int accelerate = Integer.parseInt(SharePreferenceUtil.getStringSP("Accelerate", "3"));
        int brake = Integer.parseInt(SharePreferenceUtil.getStringSP("Brake", "3"));
        int lightState = Integer.parseInt(SharePreferenceUtil.getStringSP("LightState", "0"));

        BleWriteAndNotify.Write(gear, accelerate, brake, lightState, "00", Wcallback);
    }

    /******************蓝牙通知******************/
    private void NotifyBle() {
        BleWriteAndNotify.Notify(Rcallback);
    }

    /*************设置单位***********/
    public void setUnits() {
        if (SharePreferenceUtil.getStringSP("unit", "").equals("0")) {
            unitCurrent.setText("km");
            unitTotal.setText("km");
            unitSpeed.setText("km/h");
        } else {
            unitCurrent.setText("mile");
            unitTotal.setText("mile");
            unitSpeed.setText("mile/h");
        }
    }

    /******************初始化数据**********/
    public void initData() {
        mLight = SharePreferenceUtil.getStringSP("LightState", "0");
        mTotalMileage = SharePreferenceUtil.getStringSP("TotalMileage", "0");
        mCurrentMileage = SharePreferenceUtil.getStringSP("CurrentMileage", "0");
        mCurrentSpeed = SharePreferenceUtil.getStringSP("CurrentSpeed", "0");
        mCurrentPower = SharePreferenceUtil.getStringSP("CurrentPower", "0");
        mCurrentTemperature = SharePreferenceUtil.getStringSP("currentTemperature", "0");
        mCurrentAP = SharePreferenceUtil.getStringSP("CurrentAP", "0");
    }

    /**
     * Handler messages: Notify means a notification was decoded and the screen must refresh;
     * WINMAIN comes from the timer and triggers a write.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case ConstantUtil.Notify:
                    // Resets the watchdog's timeout window.
                    notifyTime = System.currentTimeMillis();
                    // 收到数据后更新里程，功率，速度，ap,检测故障状态

                    checkError();
                    initData();

                    unit = SharePreferenceUtil.getStringSP("unit", "");
                    if (unit.equals("0")) {
                        mileageTv.setText(Float.valueOf(mCurrentMileage) + "");
                        totalMileageTv.setText(Float.valueOf(mTotalMileage) + "");


                        // In km mode speed is cut to an integer, for example "23.7" gives 23.
                        if ((int) (Float.valueOf(mCurrentSpeed).floatValue()) == 0) {
                            setdashboardVelocity(0);
                        } else {
                            setdashboardVelocity((int) (Float.valueOf(mCurrentSpeed).floatValue()));
                        }
                    } else {
                        // Converts km to miles with factor 0.621 and rounds to one decimal; for
                        // 12.3 km, 7.6383 times 10 rounds to 76, which shows as 7.6.
                        double currentMiles = Math.round((0.621 * (Float.valueOf(mCurrentMileage))) * Math.pow(10, 1)) / Math.pow(10, 1);
                        mileageTv.setText(currentMiles + "");

                        double totalMiles = Math.round((0.621 * (Float.valueOf(mTotalMileage))) * Math.pow(10, 1)) / Math.pow(10, 1);
                        totalMileageTv.setText(totalMiles + "");

                        // Miles speed is rounded, not cut: 23.7 km/h gives 14.7177, so 15.
                        int mileSpeed = (int) Math.round(Float.valueOf(mCurrentSpeed).floatValue() * 0.621);

                        // The zero test uses the km speed cut to an integer, so 0.9 km/h shows 0
                        // even though mileSpeed would be 1.
                        if ((int) (Float.valueOf(mCurrentSpeed).floatValue()) == 0) {
                            setdashboardVelocity(0);
                        } else {
                            setdashboardVelocity(mileSpeed);
                        }
                    }

                    // A temperature that is zero after truncation sets the view to 0; otherwise
                    // the view is updated only when the value differs from its current progress.
                    if ((int) (Float.valueOf(mCurrentTemperature).floatValue()) == 0) {
                        temperature_view.setProgress(0);
                    } else {
                        if (temperature_view.getProgress() != Float.valueOf(mCurrentTemperature).floatValue()) {
                            temperature_view.setProgress(Float.valueOf(mCurrentTemperature));
                        }
                    }

                    // Integer.valueOf needs whole-number text here; a value such as "12.5" would
                    // throw NumberFormatException.
                    setdashboardAP(Integer.valueOf(mCurrentAP));

                    // The battery wave is set only when its progress differs; as above, the power
                    // value must be whole-number text.
                    if (water_wave.getProgress() != Float.valueOf(mCurrentPower).floatValue()) {
                        water_wave.setProgress(Integer.valueOf(mCurrentPower));
                    }

                    break;
                // Timer tick, handled on the main thread so the write goes out from there.
                case ConstantUtil.WINMAIN:
                    sendRealData();
                    break;
                default:

                    break;

            }

        }
    };


    /**
     * Every three seconds it checks whether the last notification is more than five seconds old;
     * with the last notification at t=0, the checks at 3 s pass and the one at about 6 s fires.
     * Because notifyTime does not move while data is absent, it fires again about every 3.5 s,
     * closing the GATT connection each time and posting the banner again.
     */
    Runnable watchdog = new Runnable() {

        @Override
        public void run() {
            while (true) {
                if (!destroy) {

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    long ThreadTime = System.currentTimeMillis();

                    // 如果五秒未收到数据，断开连接并提示重试
                    if (ThreadTime - notifyTime > 5000) {
                        // Closes the connection through the application's shared BLE manager, then
                        // waits 500 ms before showing the banner.
                        MyApplication.getInstance().bleManager.closeBluetoothGatt();


                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ll_connect_error.setVisibility(View.VISIBLE);
                                tv_connect_error.setText(ResourceUtil.getString(R.string.retry));

                                ll_connect_error.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stops the periodic write before leaving, then opens the
                                        // scan screen and finishes this activity.
                                        mTimer.cancel();
                                        mTimer.purge();
                                        sendTask.cancel();
                                        startActivity(new Intent(MainActivity.this, ScanActivity.class));
                                        finish();
                                    }
                                });
                            }
                        });

                    }

                } else {
                    break;
                }

            }
        }
    };

    /**
     * Runs on the timer thread; it clears ConstantUtil.Receive and hands the write to the
     * main-thread handler rather than writing here.
     */
    TimerTask sendTask = new TimerTask() {
        @Override
        public void run() {
            ConstantUtil.Receive = 0;

            handler.sendEmptyMessage(ConstantUtil.WINMAIN);
        }
    };


}
