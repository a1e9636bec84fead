/*
 * Shows a notice passed in the intent, then leads to login. Before anything else, onCreate stores
 * the device id under the "UUID" pref and calls AppHelper.initUrls. The message comes from a
 * bundle extra named "message" that holds a serializable YLNoticeResponedEntity under the same
 * key, and the finish button opens YLLoginActivity.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.entities.YLNoticeResponedEntity;

/**
 * 公告信息显示页面
 */
public class YLNoticeActivity extends Activity implements View.OnClickListener {

    /**
     * 显示公告信息的文本框
     */
    private TextView messageText;

    /**
     * 跳转到登录界面的按钮
     */
    private Button finishButton;

    /**
     * 当前的Activity
     */
    private static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_notice"));

        // The device id is stored as "UUID" before initUrls runs, and this order is kept.
        AppHelper.savePref(this, "UUID", AppHelper.getDeviceId(this));
        AppHelper.initUrls(this);

        /**
         * 初始化页面的所有控件
         */
        initViews();

        /**
         * 显示信息
         */
        showMessage();
    }

    /**
     * 显示信息
     */
    private void showMessage() {
        // Both levels are required: a missing "message" bundle or entity causes a
        // NullPointerException. The text is the content, a blank line, then the creation time, so
        // "Hi" and "t" display as "Hi\n\nt".
        Bundle bundle = getIntent().getBundleExtra("message");
        YLNoticeResponedEntity entity = (YLNoticeResponedEntity) bundle.getSerializable("message");
        messageText.setText(entity.getContent() + "\n\n" + entity.getCreate_time());
    }

    /**
     * 初始化所有的View
     */
    private void initViews() {
        messageText = (TextView) findViewById(ResourceUtils.getViewId(this, "tv_notice_message"));
        currentActivity = this;
        finishButton = (Button) findViewById(ResourceUtils.getViewId(this, "bt_finish"));
        finishButton.setOnClickListener(this);
        ImageView titleImage = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_title"));
        // The title drawable is decoded at 180x50 dp, taller than the 180x30 used by the login and
        // register titles.
        titleImage.setImageBitmap(AppHelper.decodeSampledBitmap(getResources(), ResourceUtils.getDrawableId(currentActivity, "yl1_title1"), DensityUtil.dpToPx(currentActivity, 180), DensityUtil.dpToPx(currentActivity, 50)));
    }

    /**
     * Only finishButton is registered, so any click here opens login with CLEAR_TOP and no
     * "in_code" extra, which login treats as code 1, and then finishes this notice.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(YLNoticeActivity.this, YLLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
