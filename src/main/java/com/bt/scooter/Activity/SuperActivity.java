/*
 * Base for activities that supply a layout id: onCreate drops the title, sets that layout, binds
 * annotated views and logs the class name, which onDestroy logs as well.
 */
package com.bt.scooter.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import butterknife.ButterKnife;

import com.bt.scooter.Util.LogUtil;

public abstract class SuperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());
        // Binding must follow setContentView so the annotated ids can be found in the layout.
        ButterKnife.bind(this);
        LogUtil.e(getClass().getName() + "--->onCreate");
    }

    public abstract int getContentViewId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(getClass().getName() + "--->onDestroy");
    }
}
