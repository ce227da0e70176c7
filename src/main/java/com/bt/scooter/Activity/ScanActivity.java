/*
 * Full-screen activity that scans for BLE devices, lists them and connects to the one tapped.
 * Scanning starts only once fine location permission is held, either at once or after the request
 * answered under code 12. The list adapter calls back into this activity to build and fill its
 * rows. A tap stops the scan and connects. When services are discovered, ConnectState is set to 1
 * and the activity replaces itself with MainActivity; connect errors and disconnects set
 * ConnectState to 0.
 */
package com.bt.scooter.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bt.scooter.Adapter.BaseListView.ViewCreator;
import com.bt.scooter.Adapter.ResultAdapter;
import com.bt.scooter.Application.MyApplication;
import com.bt.scooter.R;
import com.bt.scooter.Util.ConstantUtil;
import com.bt.scooter.Util.ResourceUtil;
import com.bt.scooter.Util.ToastUtil;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends SuperActivity implements View.OnClickListener, ViewCreator<ScanResult, ResultAdapter.ResultHolder> {

    private ResultAdapter mAdapter;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows it.
     */
    private long mExitTime;

    private ProgressDialog progressDialog;
    @BindView(R.id.scan_btn)
    TextView scanBtn;
    @BindView(R.id.list_device)
    ListView listDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_any_scan;
    }

    private void initView() {
        scanBtn.setOnClickListener(this);

        // Checking permissions here also starts the first scan when the permission is already
        // held.
        checkPermissions();
        progressDialog = new ProgressDialog(this);
        mAdapter = new ResultAdapter(this);
        listDevice.setAdapter(mAdapter);
        listDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Connect reads the tapped item from the adapter before clear empties it, so the
                // order of these two calls matters.
                MyApplication.getInstance().bleManager.cancelScan();
                Connect(position);
                mAdapter.clear();
            }
        });
    }

    private void Connect(int position) {
        progressDialog.setMessage(getResources().getString(R.string.connecting));
        // The dialog stays up until discovery finishes or the connection fails or drops.
        progressDialog.show();
        MyApplication.getInstance().bleManager.connectDevice(mAdapter.getItem(position), true, new BleGattCallback() {

            @Override
            public void onConnecting(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onConnectError(BleException exception) {
                ConstantUtil.ConnectState = 0;
                progressDialog.dismiss();
                // On error the dialog closes and the GATT is closed, while this activity stays
                // open for another scan.
                MyApplication.getInstance().bleManager.closeBluetoothGatt();
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                // Moving on waits for service discovery; a successful connection alone does not
                // open MainActivity.
                gatt.discoverServices();
                MyApplication.getInstance().bleManager.cancelScan();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                ConstantUtil.ConnectState = 1;
                progressDialog.dismiss();
                Intent intent = new Intent(ScanActivity.this, MainActivity.class);
                // With CLEAR_TOP, a MainActivity already in the task is brought forward and the
                // activities above it are cleared; this activity then finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDisConnected(BluetoothGatt gatt, int status, BleException exception) {
                ConstantUtil.ConnectState = 0;
                progressDialog.dismiss();
                // A dropped link is retried through the same GATT object, with ConnectState left
                // at 0.
                gatt.connect();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_btn:
                // Each press rechecks the permission, which starts a new scan when it is granted,
                // and then empties the list.
                checkPermissions();
                mAdapter.clear();
                break;
        }
    }

    private void Scan() {
        // The scan runs for 15000 ms, and the button is disabled from start to completion, so it
        // cannot launch an overlapping scan.
        MyApplication.getInstance().bleManager.scanDevice(new ListScanCallback(15000) {
            @Override
            public void notifyScanStarted() {
                scanBtn.setText(R.string.scanning);
                scanBtn.setEnabled(false);
                super.notifyScanStarted();
            }

            @Override
            public void notifyScanCancel() {
                super.notifyScanCancel();
            }

            @Override
            public void onScanning(ScanResult result) {
                // Each result reported during the scan is appended as it arrives.
                mAdapter.addData(result);
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                scanBtn.setEnabled(true);
                scanBtn.setText(R.string.scan_devices);
            }
        });
    }

    @Override
    public ResultAdapter.ResultHolder createHolder(int position, ViewGroup parent) {
        // Called by the adapter for each new row; the row view is inflated without being attached,
        // and the list takes care of adding it.
        return new ResultAdapter.ResultHolder(LayoutInflater.from(ScanActivity.this).inflate(R.layout.adapter_scan_result, parent, false));
    }

    @Override
    public void bindData(int position, ResultAdapter.ResultHolder holder, ScanResult item) {
        BluetoothDevice device = item.getDevice();
        String name = device.getName();
        String mac = device.getAddress();
        int rssi = item.getRssi();
        holder.txt_name.setText(name);
        holder.txt_mac.setText(mac);
        // RSSI is shown as the raw integer the scan reported.
        holder.txt_rssi.setText(String.valueOf(rssi));
    }


    //权限请求结果回调
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12:
                // An empty result array, as when the request is cancelled, starts nothing; each
                // granted entry is handled by its name.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }
    }

    private void checkPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // Request code 12 must match the case in onRequestPermissionsResult, or a granted
            // result would never start a scan.
            ActivityCompat.requestPermissions(this, deniedPermissions, 12);
        }
    }

    private void onPermissionGranted(String permission) {
        // Only fine location leads to a scan; any other permission name is ignored.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                Scan();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press 1500 ms after the toast finishes the activity, while a press
                // 2500 ms after shows the toast again and restarts the window.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtil.showToastShort(ResourceUtil.getString(R.string.exit));
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
