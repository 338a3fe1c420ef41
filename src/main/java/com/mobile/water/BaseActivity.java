/*
 * Base for the app's activities: on API 26, a translucent or floating activity gets
 * UiUtils.fixOrientation before super.onCreate and ignores every setRequestedOrientation call, and
 * finish removes the default exit animation.
 */
package com.mobile.water;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.water.util.UiUtils;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置屏幕横竖屏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this);
            Log.e("bug", "api 26 全屏横竖屏切换 crash");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same check as onCreate, so on API 26 an orientation request from such an activity is
        // dropped and never reaches the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            Log.e("bug", "api 26 全屏横竖屏切换 crash");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void finish() {
        super.finish();
        // 移除 finish 时的默认动画
        this.overridePendingTransition(0, 0);
    }

}
