/*
 * Username registration screen with a captcha. The presenter loads the captcha into the image
 * through setAuthCodeBitmap, and register reads the three inputs. Results come back through
 * onRegisterSuccess, which opens phone binding with the new credentials and in_code 2, or through
 * onRegisterError, which shows the message and requests a fresh captcha. A static currentActivity,
 * set first in initViews, is the Context used for resource lookups and navigation.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.presenter.NormalRegisterPresenter;

/**
 * 普通用户名注册页面控制器
 */
public class YLNormalRegisterActivity extends Activity implements View.OnClickListener {
    /**
     * 用户协议
     */
    private TextView userAgreementsText;
    /**
     * 输入用户名的输入框
     */
    private EditText usernameInput;
    /**
     * 输入密码的输入框
     */
    private EditText passwordInput;

    /**
     * 输入验证码的输入框
     */
    private EditText authCodeInput;
    /**
     * 完成注册按钮
     */
    private Button finishButton;

    /**
     * 删除用户名图标
     */
    private ImageView clearUsernameIcon;
    /**
     * 删除密码图标
     */
    private ImageView clearPasswordIcon;
    /**
     * 验证码图片
     */
    private ImageView authCodeImage;

    /**
     * 显示密码图标按钮
     */
    private ImageView passwordVisibleIcon;

    /**
     * 清除验证码按钮
     */
    private ImageView clearAuthCodeIcon;

    /**
     * Package-private. It is assigned in initViews, so any presenter call made earlier in onCreate
     * would hit null.
     */
    NormalRegisterPresenter presenter;
    /**
     * 当前的activity
     */
    private static Activity currentActivity;

    /**
     * The order is fixed: the layout must exist before initViews finds views, and initViews must
     * create the presenter before loadCaptcha is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置页面布局
         */
        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_normal_register"));

        /**
         * 初始化页面的组件
         */
        initViews();

        /**
         * 加载或更新显示验证码图片
         */
        presenter.loadCaptcha();
    }

    /**
     * Puts a captcha bitmap into authCodeImage. It depends on initViews having found that view, so
     * calling it before onCreate completes fails.
     */
    public void setAuthCodeBitmap(Bitmap bitmap) {
        authCodeImage.setImageBitmap(bitmap);
    }

    /**
     * 初始化页面所有View
     */
    private void initViews() {

        // Assigned first because nearly every lookup below passes currentActivity as the Context
        // for resolving ids.
        currentActivity = this;
        // The presenter receives this activity before any view fields are set. It reads them only
        // through later calls such as register and loadCaptcha.
        presenter = new NormalRegisterPresenter(this);
        ImageView backIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_back"));
        // The back and title drawables are decoded through AppHelper.decodeSampledBitmap at 20x20
        // dp and 180x30 dp.
        backIcon.setImageBitmap(AppHelper.decodeSampledBitmap(getResources(), ResourceUtils.getDrawableId(currentActivity, "yl1_back"), DensityUtil.dpToPx(currentActivity, 20), DensityUtil.dpToPx(currentActivity, 20)));
        ImageView titleImage = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_title"));
        titleImage.setImageBitmap(AppHelper.decodeSampledBitmap(getResources(), ResourceUtils.getDrawableId(currentActivity, "yl1_title3"), DensityUtil.dpToPx(currentActivity, 180), DensityUtil.dpToPx(currentActivity, 30)));
        authCodeImage = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_auth_code"));
        clearUsernameIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_delete_username"));
        clearPasswordIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_delete_password"));
        clearAuthCodeIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_delete_auth_code"));
        passwordVisibleIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_password_visible"));
        usernameInput = (EditText) findViewById(ResourceUtils.getViewId(currentActivity, "et_username"));
        passwordInput = (EditText) findViewById(ResourceUtils.getViewId(currentActivity, "et_password"));
        authCodeInput = (EditText) findViewById(ResourceUtils.getViewId(currentActivity, "et_auth_code"));
        AppHelper.bindClearButton(usernameInput, clearUsernameIcon);
        AppHelper.bindClearButton(passwordInput, clearPasswordIcon);
        AppHelper.bindClearButton(authCodeInput, clearAuthCodeIcon);
        userAgreementsText = (TextView) findViewById(ResourceUtils.getViewId(currentActivity, "tv_user_agreements"));
        finishButton = (Button) findViewById(ResourceUtils.getViewId(currentActivity, "bt_finish"));
        // This resolves the same "iv_back" view as backIcon above, so the icon image and the click
        // listener share one view.
        ImageView backButton = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_back"));
        // Five views route their clicks to onClick: the agreements text, finish, back, the captcha
        // image and the password-visibility icon.
        userAgreementsText.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        authCodeImage.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);
    }

    /**
     * The toast names the new user. CLEAR_TOP is set on the binding intent, but this activity does
     * not call finish here.
     */
    public void onRegisterSuccess(String username, String password) {
        AppHelper.showToast(currentActivity, "用户" + username + "注册成功", Toast.LENGTH_SHORT);
        /**
         * 跳转到手机绑定页面，传入注册的账号密码
         */
        Intent intent = new Intent(currentActivity, YLPhoneNumBindingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("in_code", 2);
        startActivity(intent);
    }

    /**
     * Every error, whatever its message, requests a new captcha image.
     */
    public void onRegisterError(String message) {
        AppHelper.showToast(currentActivity, message, Toast.LENGTH_SHORT);
        presenter.loadCaptcha();
    }


    /**
     * Ids are resolved by resource name on each click and matched in order. A view not listed
     * falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getViewId(currentActivity, "tv_user_agreements")) {
            Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        } else if (id == ResourceUtils.getViewId(currentActivity, "bt_finish")) {
            // The presenter receives the EditText views rather than their text, so reading and
            // checking the input happens there.
            presenter.register(usernameInput, passwordInput, authCodeInput);
        } else if (id == ResourceUtils.getViewId(currentActivity, "iv_back")) {
            this.finish();
        } else if (id == ResourceUtils.getViewId(currentActivity, "iv_auth_code")) {
            // Tapping the captcha image loads a new captcha, the same call made at startup and
            // after an error.
            presenter.loadCaptcha();
        } else if (id == ResourceUtils.getViewId(currentActivity, "iv_password_visible")) {
            AppHelper.togglePasswordVisibility(passwordVisibleIcon, passwordInput);
        }
    }

}
