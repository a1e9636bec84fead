/*
 * Phone quick-registration screen: it sets the back and title images, binds clear icons to the
 * phone, code and password fields, and routes each click to PhoneRegisterPresenter, to the
 * normal-registration or user-agreement screen, or to the password-visibility toggle. The
 * presenter reports back through onAuthCodeSent, showMessage, showError and onRegisterSuccess. A
 * CountDownHelper on the code button starts when a code has been sent and is reset on back and in
 * onDestroy.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.CountDownHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.presenter.PhoneRegisterPresenter;

/**
 * 功能：手机快速注册页面
 */
public class YLPhoneNumRegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Static copy of the current instance, used for toasts and resource lookups after initViews
     * sets it.
     */
    private static Activity activity;

    private EditText phoneNumberEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private Button authCodeButton;
    private Button normalRegisterButton;
    private Button finishRegisterButton;
    private TextView userAgreementsText;
    private ImageView passwordVisibleIcon;

    private PhoneRegisterPresenter registerPresenter;
    private CountDownHelper authCodeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_phonenum_regist"));


        //初始化布局
        initViews();
    }

    //初始化布局
    private void initViews() {
        activity = this;

        //获取presenter 用于准备执行 发送验证码  注册 两个功能
        registerPresenter = new PhoneRegisterPresenter(this);
        // Created before any listener is attached, so onAuthCodeSent, the back click and onDestroy
        // always find it.
        authCodeTimer = new CountDownHelper();

        //返回按钮
        ImageView backButton = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_back"));
        // Decoded as a sampled bitmap sized to 20x20 dp in pixels, so the image is not loaded at
        // its full resolution.
        backButton.setImageBitmap(
                AppHelper.decodeSampledBitmap(this.getResources(),
                        ResourceUtils.getDrawableId(activity, "yl1_back"),
                        DensityUtil.dpToPx(activity, 20), DensityUtil.dpToPx(activity, 20)));


        //标题修饰图片
        ImageView mainTitleIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_title"));
        // The title image is decoded the same way at 180x30 dp.
        mainTitleIcon.setImageBitmap(
                AppHelper.decodeSampledBitmap(this.getResources(),
                        ResourceUtils.getDrawableId(activity, "yl1_title5"),
                        DensityUtil.dpToPx(activity, 180), DensityUtil.dpToPx(activity, 30)));


        //获取验证码
        authCodeButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_get_auth_code"));

        //删除手机号，验证码，密码的动态删除文本按钮
        ImageView deletePhoneNumIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_delete_phone_num"));
        ImageView deletePasswordIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_delete_password"));
        ImageView deleteAuthCodeIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_delete_auth_code"));

        //密码可见图标
        passwordVisibleIcon = (ImageView) findViewById(ResourceUtils.getViewId(activity, "iv_password_visible"));

        //三个文本框
        phoneNumberEdit = (EditText) findViewById(ResourceUtils.getViewId(activity, "et_phone_number"));
        authCodeEdit = (EditText) findViewById(ResourceUtils.getViewId(activity, "et_auth_code"));
        passwordEdit = (EditText) findViewById(ResourceUtils.getViewId(activity, "et_new_pw"));


        //绑定文本框删除按钮
        AppHelper.bindClearButton(phoneNumberEdit, deletePhoneNumIcon);
        // Each clear icon empties only the field it is bound to.
        AppHelper.bindClearButton(authCodeEdit, deleteAuthCodeIcon);
        AppHelper.bindClearButton(passwordEdit, deletePasswordIcon);


        //底部的3句链接
        normalRegisterButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_normal_register"));
        userAgreementsText = (TextView) findViewById(ResourceUtils.getViewId(activity, "tv_user_agreements"));
        finishRegisterButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_finish_register"));

        //设置监听
        normalRegisterButton.setOnClickListener(this);
        userAgreementsText.setOnClickListener(this);
        finishRegisterButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);
    }

    //注册成功后，跳转到登录页面
    public void onRegisterSuccess(String userName, String password) {
        // Login receives the new username and password. This screen is not finished here, and
        // CLEAR_TOP only removes activities above an existing login instance in the task.
        AppHelper.showToast(activity, "" + userName + "", Toast.LENGTH_LONG);
        Intent intent = new Intent(activity, YLLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        startActivity(intent);
    }


    //给用户提示信息
    public void showMessage(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_LONG);
    }

    //验证码发送成功后，提示用户信息
    public void onAuthCodeSent(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);
        // Starts the countdown on the code button and clears the code field; focusability is
        // restored, but focus is not requested.
        authCodeTimer.start(authCodeButton);
        authCodeEdit.setText("");
        authCodeEdit.setFocusable(true);
        authCodeEdit.setFocusableInTouchMode(true);
    }

    //报错提示
    public void showError(String error) {
        AppHelper.showToast(activity, error, Toast.LENGTH_SHORT);
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep running on the button after the screen is gone.
        authCodeTimer.reset();   //验证码发送时间做好取消
        super.onDestroy();
    }


    //设置相关监听
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch compares the clicked id with a resource id looked up by name, and the lookup
        // runs again on every click.
        if (id == ResourceUtils.getViewId(activity, "bt_normal_register"))   //正常注册
        {

            //进入到普通账号注册
            Intent intent = new Intent(this, YLNormalRegisterActivity.class);
            // CLEAR_TOP reuses an existing normal-registration screen by removing the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == ResourceUtils.getViewId(activity, "tv_user_agreements")) {   //用户协议

            //跳转到用户协议页面
            Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == ResourceUtils.getViewId(activity, "iv_back")) {  //返回按钮
            finish();
            // The reset still takes effect after finish(), which only schedules the close.
            authCodeTimer.reset();

        } else if (id == ResourceUtils.getViewId(activity, "bt_get_auth_code"))   //获取验证码
        {
            // The phone number is passed untrimmed here, while register trims all three fields.
            registerPresenter.sendRegisterCode(phoneNumberEdit.getText().toString());

        } else if (id == ResourceUtils.getViewId(activity, "bt_finish_register"))     //快速注册
        {
            registerPresenter.register(phoneNumberEdit.getText().toString().trim(),
                    authCodeEdit.getText().toString().trim(),
                    passwordEdit.getText().toString().trim());
        } else if (id == ResourceUtils.getViewId(activity, "iv_password_visible"))   //密码可见图标的监听
        {
            // AppHelper receives both the icon and the field so it can switch the password's
            // visibility and update the icon together.
            AppHelper.togglePasswordVisibility(passwordVisibleIcon, passwordEdit);
        }
    }
}
