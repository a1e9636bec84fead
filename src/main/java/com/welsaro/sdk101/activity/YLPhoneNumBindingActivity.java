/*
 * Screen for binding a phone number to the account named in the launching intent: it reads the
 * username, password and in_code, wires the phone and code fields with clear icons, and passes
 * button presses to PhoneBindPresenter. The presenter answers through onAuthCodeSent, showToast,
 * showError and onBindSuccess; onAuthCodeSent starts a CountDownHelper on the code button, which
 * is reset on back and in onDestroy. in_code decides whether success and cancel lead to
 * YLLoginActivity.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.CountDownHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.presenter.PhoneBindPresenter;

/**
 * 功能：绑定手机号页面
 */
public class YLPhoneNumBindingActivity extends Activity implements View.OnClickListener {

    /**
     * Static copy of the current instance used for toasts and resource lookups; it is set in
     * initViews, so it is unset before that point.
     */
    private static Activity activity;

    private String userName;
    private String password;

    private ImageView backButton;

    private EditText phoneNumberEdit;
    private Button authCodeButton;
    private EditText authCodeEdit;
    private Button bindingButton;
    private Button cancelButton;
    private ImageView deleteUsernameIcon;
    private ImageView deleteAuthCodeIcon;

    /**
     * Defaults to 2 when the extra is missing. 1 makes a successful bind call checkBinding instead
     * of opening login, 2 makes cancel open login with the original credentials, and 3 is the
     * value this screen passes to login.
     */
    private int inCode;  //用于记录是从哪里进入此页面的

    private PhoneBindPresenter bindingPresenter;
    private CountDownHelper authCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_phonenum_binding"));


        //读取跳转来的相关参数
        readIntentExtras();

        initViews(); //初始化view
    }

    //读取跳转来的相关参数
    private void readIntentExtras() {

        // Looked up here instead of in initViews; clicking it finishes the screen.
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_back"));

        //读取跳转来的参数
        Intent intent = getIntent();
        userName = intent.getStringExtra("username");
        password = intent.getStringExtra("password");


        inCode = intent.getIntExtra("in_code", 2);
        // inCode 记录是从哪里进入此页面的，默认为2

        //若数据不可靠，则提示并取消此Activity，退出
        if (userName == null || password == null || userName.equals("") || password.equals("")) {
            // Missing or empty credentials finish the activity, but finish() does not end
            // onCreate, so initViews still runs afterwards.
            AppHelper.showToast(this, "", Toast.LENGTH_SHORT);
            finish();
        }

    }


    //初始化布局
    private void initViews() {

        activity = this;

        // The presenter is given this activity and reports back through its public methods.
        bindingPresenter = new PhoneBindPresenter(this);  //绑定的业务类

        //背景修饰图片
        ImageView mainTitleIcon = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_title"));
        mainTitleIcon.setImageBitmap
                (AppHelper.decodeSampledBitmap(this.getResources(),
                        ResourceUtils.getDrawableId(activity, "yl1_title4"),
                        DensityUtil.dpToPx(activity, 180), DensityUtil.dpToPx(activity, 30)));


        phoneNumberEdit = (EditText) findViewById(ResourceUtils.getViewId(this, "et_phone_number"));
        authCodeEdit = (EditText) findViewById(ResourceUtils.getViewId(this, "et_auth_code"));
        authCodeButton = (Button) findViewById(ResourceUtils.getViewId(this, "bt_get_auth_code")); // 获得验证码的按钮
        deleteUsernameIcon = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_delete_username"));
        deleteAuthCodeIcon = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_delete_auth_code"));

        //给EditText 绑定清除文字的图标
        authCodeTimer = new CountDownHelper();
        AppHelper.bindClearButton(phoneNumberEdit, deleteUsernameIcon);  //手机号绑定
        AppHelper.bindClearButton(authCodeEdit, deleteAuthCodeIcon); // 验证码绑定


        bindingButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_binding"));
        cancelButton = (Button) findViewById(ResourceUtils.getViewId(activity, "bt_cancel"));

        //设置监听
        bindingButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }


    //当短信验证码发送成功的回调
    public void onAuthCodeSent(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);
        // Starts the countdown on the code button, then clears the code field and focuses it so
        // the user can type the new code.
        authCodeTimer.start(authCodeButton);
        authCodeEdit.setText("");
        authCodeEdit.setFocusable(true);
        authCodeEdit.setFocusableInTouchMode(true);
        authCodeEdit.requestFocus();
    }

    //当给用户反馈信息的回调
    public void showToast(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);

    }

    //当绑定成功的回调
    public void onBindSuccess(String message, String phone, String pwd) {

        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);
        // Any inCode other than 1 opens login with the newly bound phone and password; CLEAR_TOP
        // removes activities above an existing login instance. With inCode 1 the presenter checks
        // the binding for the phone instead.
        if (inCode != 1) {
            // 跳转到登录页面
            Intent intent = new Intent(activity, YLLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("username", phone);
            intent.putExtra("password", pwd);
            intent.putExtra("in_code", 3);  //作为登录页面，传个in_code标识跳转过去的 （取消按钮）跳转来的
            startActivity(intent);
        } else {
            bindingPresenter.checkBinding(phone);
        }
        // Saved in both branches, just before this screen finishes.
        AppHelper.savePref(activity, "phone", "1");  //保存已绑定的手机状态
        finish();  //完成手机绑定页面

    }

    //当访问失败时，弹出一个Toast提示信息
    public void showError(String message) {
        AppHelper.showToast(activity, message, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        authCodeTimer.reset();
        super.onDestroy();
    }

    /**
     * Left empty so the hardware back key does nothing; the user leaves only through the back icon
     * or the cancel button.
     */
    @Override
    public void onBackPressed() {
        //点击返回键，不执行任何动作
    }

    //设置监听
    @Override
    public void onClick(View v) {
        int id = v.getId();

        //返回按钮
        if (id == ResourceUtils.getViewId(activity, "iv_back")) {
            // The reset still takes effect after finish(), which only schedules the close;
            // onDestroy resets the timer again.
            finish();
            authCodeTimer.reset();
        } else if (id == ResourceUtils.getViewId(activity, "bt_get_auth_code")) {  // 获取验证码
            bindingPresenter.sendBindCode(phoneNumberEdit.getText().toString());
        } else if (id == ResourceUtils.getViewId(activity, "bt_binding")) {   //完成绑定
            // Phone and code are trimmed; the username and password come from the intent.
            bindingPresenter.bindPhone(userName, phoneNumberEdit.getText().toString().trim(),
                    authCodeEdit.getText().toString().trim(), password);
        } else if (id == ResourceUtils.getViewId(activity, "bt_cancel")) {    //取消更换绑定
            // Only in_code 2 opens login on cancel, passing the intent's credentials and in_code
            // 3; any other value just closes this screen.
            if (inCode == 2) {
                //跳转到登录页面
                Intent intent = new Intent(activity, YLLoginActivity.class);
                Log.i("test", "username1" + userName);
                intent.putExtra("username", userName);
                intent.putExtra("password", password);
                intent.putExtra("in_code", 3);  //作为登录页面，传个in_code标识跳转过去的 （取消按钮）跳转来的
                startActivity(intent);
            }



            finish();   //结束此页面
        }
    }
}
