/*
 * Splash screen that titles itself in Chinese or English from the saved language setting, switches
 * language and goes full screen. After one second it opens ScanActivity and closes itself, and
 * onDestroy cancels that pending jump.
 */
package com.bt.scooter.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.TextView;

import com.bt.scooter.R;
import com.bt.scooter.Util.LanguageUtil;
import com.bt.scooter.Util.SharePreferenceUtil;

public class WelcomeActivity extends SuperActivity{

    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = findViewById(R.id.welcome_text);

        // Only a stored value of exactly ch gives the Chinese title; any other value, or none,
        // shows English.
        if (SharePreferenceUtil.getStringSP("language","").equals("ch"))
        {
            textView.setText("滑板车助手");
        }else
        {
            textView.setText("Scooter Helper");
        }
        LanguageUtil.switchLanguage();
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 启动页停留1秒后进入扫描界面
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override            // 当计时结束时，跳转至扫描界面
            public void run() {
                // Calling finish() after startActivity takes the splash off the back stack, so
                // Back from the scan screen does not come here again.
                Intent intent = new Intent(WelcomeActivity.this, ScanActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_welcome;
    }

    /**
     * A splash left before its second is up opens no scan screen.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
