/*
 * Splash screen that loads its layout and runs an AnimationHelper animation on the root view. When
 * the listener's onEnd fires, it starts an implicit intent and finishes itself.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsaro.sdk101.common.AnimationHelper;
import com.welsaro.sdk101.common.ResourceUtils;

/**
 * 闪屏页面
 */
public class YLFlashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 设置页面布局
         */
        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_refresh_screen"));
        View rootView = findViewById(ResourceUtils.getViewId(this, "rl_root"));

        /**
         * 执行动画，动画执行完毕后，进入登录界面
         */
        AnimationHelper.animate(new AnimationHelper.AnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                Intent intent = new Intent();
                // The intent has the action "douwan.MAIN" and no component, so the system picks
                // the target activity from the intent filters that declare that action.
                intent.setAction("douwan.MAIN");
                startActivity(intent);
                // Finishing takes the splash off the back stack, so pressing back on the next
                // screen does not return here.
                YLFlashScreenActivity.this.finish();
            }
        }, rootView, 0, 1, 2000);
    }


}
