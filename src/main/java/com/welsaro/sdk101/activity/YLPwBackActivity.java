/*
 * Password-reset screen: the user enters a phone number, requests a code, and submits the code
 * with a new password through PwBackPresenter. The presenter answers through onAuthCodeSent,
 * showError, showMessage and onResetSuccess. showError is the method that starts the
 * CountDownHelper on the code button and clears the code field, and onResetSuccess opens login
 * with the given credentials. The timer is reset on back and in onDestroy.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.CountDownHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.presenter.PwBackPresenter;

/**
 * 功能： 找回密码页面，页面及业务跟手机快速注册页面相似
 */
public class YLPwBackActivity extends Activity implements View.OnClickListener {

    private Button nextButton;

    private EditText phoneNumberEdit;
    private EditText authCodeEdit;
    private EditText newPasswordEdit;
    private Button authCodeButton;
    private ImageView passwordVisibleIcon;
    private PwBackPresenter passwordPresenter;
    private CountDownHelper authCodeTimer;

    /**
     * Static copy of the current instance, used for toasts and resource lookups after initViews
     * sets it.
     */
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_pw_back"));

        initViews();   //初始化布局
    }

    //初始化布局
    private void initViews() {
        activity = this;

        passwordPresenter = new PwBackPresenter(this);
        authCodeButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_get_auth_code"));
        // Created before any listener is attached, so showError, the back click and onDestroy
        // always find it.
        authCodeTimer = new CountDownHelper();

        //返回按钮
        ImageView backButton = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_back"));
        // The back image is decoded as a sampled bitmap at 20x20 dp, and the title below at 180x30
        // dp.
        backButton.setImageBitmap(
                AppHelper.decodeSampledBitmap(this.getResources(), ResourceUtils.getDrawableId(activity, "yl1_back"),
                        DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 20)));


        //标题修饰图片
        ImageView mainTitleIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_title"));
        mainTitleIcon.setImageBitmap
                (AppHelper.decodeSampledBitmap(this.getResources(), ResourceUtils.getDrawableId(activity, "yl1_title2"),
                        DensityUtil.dpToPx(activity, 180), DensityUtil.dpToPx(activity, 30)));


        //清除验证码，手机号，密码的按钮图标
        ImageView deleteAuthCodeIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_delete_auth_code"));
        ImageView deletePhoneNumIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_delete_phone_num"));
        ImageView deletePasswordIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_delete_password"));

        passwordVisibleIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_password_visible"));   //密码可见按钮图标

        phoneNumberEdit = (EditText) findViewById(ResourceUtils.getViewId(activity, "et_phone_number"));
        authCodeEdit = (EditText) findViewById(ResourceUtils.getViewId(activity, "et_auth_code"));
        newPasswordEdit = (EditText) findViewById(ResourceUtils.getViewId(activity, "et_new_pw"));

        //文本框跟绑定的清理文本按钮
        AppHelper.bindClearButton(phoneNumberEdit, deletePhoneNumIcon);
        AppHelper.bindClearButton(authCodeEdit, deleteAuthCodeIcon);
        AppHelper.bindClearButton(newPasswordEdit, deletePasswordIcon);


        //下一步  --- 找回密码
        nextButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_pwfind_next"));
        nextButton.setOnClickListener(this);

        //设置监听
        backButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);

    }


    //找回密码成功后，跳转到登录页面
    public void onResetSuccess(String message, String userName, String password) {
        AppHelper.showToast(activity, message, Toast.LENGTH_LONG);
        // Login receives the username and password passed in by the presenter. This screen is not
        // finished here, and CLEAR_TOP only removes activities above an existing login instance.
        Intent intent = new Intent(activity, YLLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    //给予回调提示（长提示）
    public void onAuthCodeSent(String message) {
        // Only shows a long toast; it neither starts the countdown nor touches the code field.
        AppHelper.showToast(activity, message, Toast.LENGTH_LONG);
    }

    //提示信息，并开始验证码倒计时
    public void showError(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);

        // Besides the toast, this starts the code countdown and clears and focuses the code field,
        // so any presenter path that calls showError leaves the form waiting for a new code.
        authCodeTimer.start(authCodeButton);
        authCodeEdit.setText("");
        authCodeEdit.setFocusable(true);
        authCodeEdit.setFocusableInTouchMode(true);
        authCodeEdit.requestFocus();
    }

    //给用户提示框进行提示
    public void showMessage(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        // 验证码发送记时做好取消处理
        authCodeTimer.reset();
        // The timer is reset first, so its countdown stops before the activity is torn down.
        super.onDestroy();
    }


    //设置监听
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The trimmed phone, code and new password go to resetPassword.
        if (id == ResourceUtils.getViewId(activity, "bt_pwfind_next")) {   // 下一步：找回密码
            passwordPresenter.resetPassword(phoneNumberEdit.getText().toString().trim(),
                    authCodeEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim());
        } else if (id == ResourceUtils.getViewId(activity, "iv_back")) {  //返回上个页面
            finish();
            // The reset still takes effect after finish(), which only schedules the close;
            // onDestroy resets the timer again.
            authCodeTimer.reset();
        } else if (id == ResourceUtils.getViewId(activity, "bt_get_auth_code")) {
            // The phone number is passed untrimmed to requestResetCode.
            passwordPresenter.requestResetCode(phoneNumberEdit.getText().toString());

        } else if (id == ResourceUtils.getViewId(activity, "iv_password_visible"))   //密码可见按钮
        {
            // AppHelper receives both the icon and the new-password field so it can switch
            // visibility and update the icon together.
            AppHelper.togglePasswordVisibility(passwordVisibleIcon, newPasswordEdit);
        }
    }
}
