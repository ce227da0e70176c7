/*
 * Lets the user change three settings with sliders and sends them through BleWriteAndNotify.Write
 * on Save; the settings are stored under the keys Gear, Accelerate and Brake. Each stored string
 * becomes a slider position of 3 minus its value, and a slide turns back into a working value the
 * same way while flagging which slider moved. Save writes only when the stored speed is zero. A
 * worker thread then waits 200 ms and posts a check to the main thread that rereads the stored
 * values: a match keeps and commits the moved values, and a mismatch resets the sliders.
 */
package com.bt.scooter.Activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.bt.scooter.R;
import com.bt.scooter.Util.BleWriteAndNotify;
import com.bt.scooter.Util.ConstantUtil;
import com.bt.scooter.Util.ResourceUtil;
import com.bt.scooter.Util.SharePreferenceUtil;
import com.bt.scooter.View.SettingRangeSliderView;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;

public class ParamSetActivity extends ToolBarActivity {

    @BindView(R.id.set1_range)
    SettingRangeSliderView set1Range;
    @BindView(R.id.set2_range)
    SettingRangeSliderView set2Range;
    @BindView(R.id.set3_range)
    SettingRangeSliderView set3Range;
    @BindView(R.id.btn_save)
    Button btnSave;
    private ProgressDialog dialog;
    private String currentGear;
    private String currentAccelerate;
    private String currentBrake;
    /**
     * Working values start at 3 and are replaced from the stored settings by getParam(true) during
     * onCreate.
     */
    private int set1 = 3;
    private int set2 = 3;
    private int set3 = 3;
    /**
     * Set by a slide and cleared by the delayed check; Save does nothing while all three are
     * false.
     */
    private boolean set1click;
    private boolean set2click;
    private boolean set3click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getOptionsMenu() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_set;
    }

    private void initView() {
        getToolbarTitle().setText(ResourceUtil.getString(R.string.set_param));
        // getParam must run before ShowParam, which parses the current strings that receiveParam
        // fills.
        getParam(true);
        ShowParam();
        set1Range.setOnSlideListener(new SettingRangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                // Index and value run in opposite directions: index 0 gives 3, index 1 gives 2,
                // index 3 gives 0.
                set1 = 3 - index;
                set1click = true;
            }
        });
        set2Range.setOnSlideListener(new SettingRangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                set2 = 3 - index;
                set2click = true;
            }
        });
        set3Range.setOnSlideListener(new SettingRangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                set3 = 3 - index;
                set3click = true;
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (set1click || set2click || set3click) {
                    // Receive is cleared before the write, so a quick reply still counts.
                    ConstantUtil.Receive = 0;
                    // The stored LightState text is parsed as an integer, so a non-numeric value
                    // throws here before any write.
                    int lightState = Integer.parseInt(SharePreferenceUtil.getStringSP("LightState", "0"));
                    String currentSpeed = SharePreferenceUtil.getStringSP("CurrentSpeed", "");
                    // Writes only when the stored speed reads exactly "0" or "0.0"; an empty or
                    // missing value counts as moving, and the sliders and working values are
                    // reset to the stored values.
                    if (currentSpeed.equals("0.0") || currentSpeed.equals("0")) {
                        // The callback bodies are empty; the outcome is judged only by the later
                        // check of ConstantUtil.Receive.
                        BleWriteAndNotify.Write(set1, set2, set3,lightState,"00", new BleCharacterCallback() {
                            @Override
                            public void onSuccess(final BluetoothGattCharacteristic characteristic) {
                            }

                            @Override
                            public void onFailure(BleException exception) {
                            }

                            @Override
                            public void onInitiatedResult(boolean result) {
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "请停止你的滑板车", Toast.LENGTH_SHORT).show();
                        getParam(true);
                        ShowParam();
                    }

                    // The delayed check starts in both branches, so even when nothing was written
                    // it still runs and clears the click flags.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Receive is read again after 200 ms; only a value of 1 at that
                                // point counts as a reply.
                                Thread.sleep(200);
                                // The Handler is created on the worker thread but bound to the
                                // main looper, so handleMessage, which touches the sliders, runs
                                // on the UI thread once sendEmptyMessage posts to it.
                                new Handler(Looper.getMainLooper()) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (ConstantUtil.Receive == 1) {
                                            // Passing false refreshes only the stored strings and
                                            // keeps set1 to set3 as the user's choices, so the two
                                            // can be compared.
                                            getParam(false);
                                            // The comparison is on text: a set1 of 2 becomes "2",
                                            // so it matches only a stored value written exactly as
                                            // "2".
                                            if (currentGear.equals(set1 + "") && currentAccelerate.equals(set2 + "") && currentBrake.equals(set3 + "")) {
                                                if (set1click) {
                                                    // Only the keys of sliders that moved are written;
                                                    // commit then saves them together and ShowParam
                                                    // realigns the sliders.
                                                    SharePreferenceUtil.setStringSP("Gear", String.valueOf(set1));
                                                }
                                                if (set2click) {
                                                    SharePreferenceUtil.setStringSP("Accelerate", String.valueOf(set2));
                                                }
                                                if (set3click) {
                                                    SharePreferenceUtil.setStringSP("Brake", String.valueOf(set3));
                                                }
                                                SharePreferenceUtil.commit();
                                                ShowParam();
                                            } else {
                                                // On mismatch, only the sliders that differ from the
                                                // stored values are moved back; the working values
                                                // all take the stored ones.
                                                receiveParam();
                                                if (!currentGear.equals(set1 + "")) {
                                                    // Example: a stored Gear of "1" puts the slider back
                                                    // at index 2.
                                                    set1Range.setInitialIndex(3 - Integer.parseInt(currentGear));
                                                }
                                                if (!currentAccelerate.equals(set2 + "")) {
                                                    set2Range.setInitialIndex(3 - Integer.parseInt(currentAccelerate));
                                                }
                                                if (!currentBrake.equals(set3 + "")) {
                                                    set3Range.setInitialIndex(3 - Integer.parseInt(currentBrake));
                                                }
                                                getParam(true);
                                            }
                                        }
                                        // Cleared after every check, so a second Save without a
                                        // new slide does nothing.
                                        set1click = false;
                                        set2click = false;
                                        set3click = false;
                                    }
                                }.sendEmptyMessage(0);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    private void getParam(boolean first){
        // With first true the stored strings also overwrite the working values; a non-numeric
        // stored string makes parseInt throw.
        receiveParam();
        if (first == true){
            set1 = Integer.parseInt(currentGear);
            set2 = Integer.parseInt(currentAccelerate);
            set3 = Integer.parseInt(currentBrake);
        }
    }

    private void receiveParam(){
        // Missing keys read as "3", which maps to slider index 0.
        currentGear = SharePreferenceUtil.getStringSP("Gear", "3");
        currentAccelerate = SharePreferenceUtil.getStringSP("Accelerate", "3");
        currentBrake = SharePreferenceUtil.getStringSP("Brake", "3");
    }

    private void ShowParam() {
        // Example: a stored Gear of "0" sets index 3, and a stored "3" sets index 0.
        set1Range.setInitialIndex(3 - Integer.parseInt(currentGear));
        set2Range.setInitialIndex(3 - Integer.parseInt(currentAccelerate));
        set3Range.setInitialIndex(3 - Integer.parseInt(currentBrake));
    }

    /**
     * 显示dialog
     */
    private void showProgressDialog(String msg) {
        // The dialog is made once and reused; only its message changes between calls.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(msg);
        // Any exception thrown by show is swallowed, leaving the dialog unshown.
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    private void dissmissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            // hide keeps the dialog object for the next showProgressDialog call instead of
            // dismissing it.
            dialog.hide();
        }
    }
}
