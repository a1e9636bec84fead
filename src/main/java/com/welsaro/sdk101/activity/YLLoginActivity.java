/*
 * Shows the login form and, depending on the "in_code" intent extra, does one of three things:
 * waits for one-key registration and then auto-logs in, fills in saved credentials, or hides the
 * form and logs in with saved credentials after two seconds. LoginPresenter performs the login and
 * reports back through onLoginFinished or onLoginError, and fillAccount is a public way to
 * populate the form. The manualLogin flag is false on the automatic paths and true after a button
 * tap, and it decides whether a userId of "0" leads to phone binding. A static currentActivity,
 * set in initViews, serves as the Context for prefs and navigation.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsaro.sdk101.callback.YLCallbackCode;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.port.YLNetPlatform;
import com.welsaro.sdk101.presenter.LoginPresenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class YLLoginActivity extends Activity implements View.OnClickListener {

    /**
     * 输入用户名的输入框
     */
    private EditText usernameInput;
    /**
     * 历史通行证记录列表
     */
    private ListView usernameHistoryList;
    /**
     * 输入密码的输入框，需要隐藏密码
     */
    private EditText passwordInput;
    /**
     * 根界面的布局，用于控制显示
     */
    private View llRoot;

    /**
     * 注册页面跳转按钮
     */
    private Button registerButton;

    /**
     * 登录按钮
     */
    private Button loginButton;

    /**
     * 找回密码按钮
     */
    private TextView findPasswordText;

    /**
     * 顶部标题控件
     */
    private ImageView titleImage;
    /**
     * 显示密码图标
     */
    private ImageView passwordVisibleIcon;

    /**
     * 删除用户名图标
     */
    private ImageView clearUsernameIcon;
    /**
     * 删除密码图标
     */
    private ImageView clearPasswordIcon;

    /**
     * 当前的Activity
     */
    private static Activity currentActivity;

    /**
     * 登录提供者
     */
    private LoginPresenter loginPresenter;

    /**
     * 是否为手动登录，false 表示自动登录
     */
    private boolean manualLogin = true;


    /**
     * setContentView must come before initViews because initViews looks up views in that layout.
     * initViews also creates loginPresenter, which every branch below relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_login"));

        /**
         * 初始化页面的所有控件
         */
        initViews();

        /**
         * 获取进入到登录界面的方式
         */
        int inCode = getInCode();
        // Code 1 is also the default when the extra is missing. It has three outcomes: "account"
        // pref equals "" means wait for one-key registration; a non-empty account with
        // rememberAccount false means only fill the form; otherwise log in automatically.
        if (inCode == 1) {

            if (AppHelper.getPref(this, "account").equals("") || !AppHelper.rememberAccount) {
                if (AppHelper.getPref(this, "account").equals("")) {
                    // 账号为空时，等待一键注册完成后自动登录
                    final Handler handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            loginPresenter.autoLogin();
                            return false;
                        }
                    });
                    // The worker re-reads the "onekeyRegister" pref until it is no longer "", then
                    // posts one message. The callback ignores the message's what value of 291.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (AppHelper.getPref(YLLoginActivity.this, "onekeyRegister").equals("")) {
                            }
                            handler.sendEmptyMessage(291);
                        }
                    }).start();

                } else {
                    // In this case the form stays visible and is only filled through the
                    // presenter.
                    loginPresenter.getAccounts(usernameInput, passwordInput);
                }

            } else {

                // 已有账号且记住账号时，隐藏登录界面并延时自动登录
                llRoot.setVisibility(View.INVISIBLE);
                // Index 0 of the returned array is used as the account and index 1 as the
                // password. The TimerTask runs on the Timer's own thread after 2000 ms, not on the
                // main thread.
                final String[] accounts = loginPresenter.getAccounts(usernameInput, passwordInput);
                AppHelper.saveAccount(currentActivity, accounts[0], true);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loginPresenter.login(accounts[0], accounts[1], usernameInput, passwordInput);
                    }
                }, 2000);
            }
        } else if (inCode == 2) {
            // 显示最后保存的账号密码
            loginPresenter.getAccounts(usernameInput, passwordInput);
        } else if (inCode == 3) {
            // Clearing the flag makes onLoginFinished skip the phone-binding branch for this
            // automatic login.
            manualLogin = false;
            // 隐藏登录界面并延时自动登录
            llRoot.setVisibility(View.INVISIBLE);
            final String[] accounts = loginPresenter.getAccounts(usernameInput, passwordInput);
            AppHelper.saveAccount(currentActivity, accounts[0], true);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loginPresenter.login(accounts[0], accounts[1], usernameInput, passwordInput);
                }
            }, 2000);
        }

    }

    /**
     * 获取进入方式
     */
    private int getInCode() {
        /**
         * 从intent中获取进入的code
         */
        int inCode = 1;
        // Falls back to 1 when the intent has no "in_code" extra. For example, YLNoticeActivity
        // starts this screen without that extra.
        Intent intent = getIntent();
        inCode = intent.getIntExtra("in_code", inCode);
        return inCode;
    }

    /**
     * Besides filling both fields and moving the cursor to the end of the username, it stores the
     * account under "touristAccount". onLoginFinished compares against that key, so an account
     * filled here never triggers the binding page.
     */
    public void fillAccount(String accountStr, String passwordStr) {
        usernameInput.setText(accountStr);
        passwordInput.setText(passwordStr);
        usernameInput.setSelection(usernameInput.getText().length());
        AppHelper.savePref(currentActivity, "touristAccount", accountStr);
    }

    /**
     * 初始化所有的View
     */
    private void initViews() {
        // currentActivity is assigned before the lookups that pass it as the Context, starting
        // with the title bitmap decode.
        llRoot = findViewById(ResourceUtils.getViewId(this, "ll_root"));
        currentActivity = this;
        titleImage = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_title"));
        titleImage.setImageBitmap(AppHelper.decodeSampledBitmap(getResources(), ResourceUtils.getDrawableId(currentActivity, "yl1_title7"), DensityUtil.dpToPx(currentActivity, 180), DensityUtil.dpToPx(currentActivity, 30)));
        usernameHistoryList = (ListView) findViewById(ResourceUtils.getViewId(currentActivity, "lv_record_username"));
        passwordVisibleIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_password_visible"));
        usernameInput = (EditText) findViewById(ResourceUtils.getViewId(currentActivity, "et_username"));
        passwordInput = (EditText) findViewById(ResourceUtils.getViewId(currentActivity, "et_password"));
        clearUsernameIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_delete_username"));
        clearPasswordIcon = (ImageView) findViewById(ResourceUtils.getViewId(currentActivity, "iv_delete_password"));
        // Each input is paired with its clear icon through AppHelper.bindClearButton.
        AppHelper.bindClearButton(usernameInput, clearUsernameIcon);
        AppHelper.bindClearButton(passwordInput, clearPasswordIcon);
        registerButton = (Button) findViewById(ResourceUtils.getViewId(currentActivity, "bt_register"));
        loginButton = (Button) findViewById(ResourceUtils.getViewId(currentActivity, "bt_login"));
        findPasswordText = (TextView) findViewById(ResourceUtils.getViewId(currentActivity, "tv_find_pwd"));
        RelativeLayout moreUsername = (RelativeLayout) findViewById(ResourceUtils.getViewId(currentActivity, "iv_username_more"));
        registerButton.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        moreUsername.setOnClickListener(this);
        // The presenter is created last, after every field it may be handed has been found.
        loginPresenter = new LoginPresenter(this);
    }


    /**
     * Credentials are used only when both extras are present and not equal to "". For example, a
     * username with no password skips straight to super.onNewIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        /**
         * 获取传入的用户名和密码，并且存入到历史通行证记录中
         */

        final String username = intent.getStringExtra("username");
        final String password = intent.getStringExtra("password");

        if (username != null && password != null && !username.equals("") && !password.equals("")) {

            // The username is saved before the delayed login, using the same AppHelper.saveAccount
            // call as the in_code paths.
            AppHelper.saveAccount(currentActivity, username, true);

            /**
             * 不显示登录页，直接登录
             */

            this.llRoot.setVisibility(View.INVISIBLE);

            /**
             * 更新到登录页的账号密码的编辑框里面
             */
            manualLogin = false;
            usernameInput.setText(username);
            passwordInput.setText(password);
            // As in onCreate, the login call runs on the Timer's thread 2000 ms later, using the
            // captured username and password.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loginPresenter.login(username, password, usernameInput, passwordInput);
                }
            }, 2000);
        }
        super.onNewIntent(intent);
    }

    /**
     * The body is empty and super is not called, so the back key neither finishes nor leaves this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * View ids are resolved by resource name on each click and compared in an if-chain. Every
     * action except the history toggle also hides the history list if it is showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getViewId(currentActivity, "bt_register")) {
            // 点击跳转注册页
            Intent intent = new Intent(currentActivity, YLPhoneNumRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (usernameHistoryList.getVisibility() == View.VISIBLE) {
                usernameHistoryList.setVisibility(View.GONE);
            }
        } else if (id == ResourceUtils.getViewId(currentActivity, "iv_username_more")) {
            // 点击显示用户名历史记录
            switch (usernameHistoryList.getVisibility()) {
                case View.GONE:
                    Log.i("test", "点击了");
                    this.loginPresenter.showAccounts(usernameInput, passwordInput, usernameHistoryList);
                    this.usernameHistoryList.setVisibility(View.VISIBLE);
                    usernameInput.setError(null);
                    passwordInput.setError(null);
                    break;
                case View.VISIBLE:
                    this.usernameHistoryList.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else if (id == ResourceUtils.getViewId(currentActivity, "bt_login")) {
            // 点击登录，执行登录方法
            manualLogin = true;
            // Both values are trimmed before being passed on, together with the two EditText
            // views.
            loginPresenter.login(usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim(), usernameInput, passwordInput);
            if (usernameHistoryList.getVisibility() == View.VISIBLE)
                usernameHistoryList.setVisibility(View.GONE);
        } else if (id == ResourceUtils.getViewId(currentActivity, "tv_find_pwd")) {
            Intent intent = new Intent(currentActivity, YLPwBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (usernameHistoryList.getVisibility() == View.VISIBLE) {
                usernameHistoryList.setVisibility(View.GONE);
            }
        } else if (id == ResourceUtils.getViewId(currentActivity, "iv_password_visible")) {
            AppHelper.togglePasswordVisibility(passwordVisibleIcon, passwordInput);
            if (usernameHistoryList.getVisibility() == View.VISIBLE) {
                usernameHistoryList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Phone binding opens only when userId is exactly "0", manualLogin is true and the trimmed
     * username differs from the "touristAccount" pref. Example: a manual login as "bob" with
     * userId "0" while touristAccount is "guest1" opens binding with in_code 2, whereas the same
     * result from an auto-login takes the success path.
     */
    public void onLoginFinished(String username, String userId, String password, String ticket) {
        // 手动登录且不是游客账号、userId为"0"时跳转到手机绑定页面，否则回调登录结果
        if (userId != null && userId.equals("0") && manualLogin && !username.trim().equals(AppHelper.getPref(currentActivity, "touristAccount"))) {
            // This activity is not finished on this branch, so it stays on the stack beneath the
            // binding page.
            Intent intent = new Intent(currentActivity, YLPhoneNumBindingActivity.class);
            intent.putExtra("username", username.trim());
            intent.putExtra("password", password.trim());
            intent.putExtra("in_code", 2);
            startActivity(intent);
        } else {
            // On success it stores userId under "phone", marks the platform as logged in, reports
            // LOGIN_SUCCESS with the ticket and finishes this screen.
            AppHelper.savePref(currentActivity, "phone", userId);
            YLNetPlatform.isLogin = true;
            YLNetPlatform.ylCallback.onResult(YLCallbackCode.LOGIN_SUCCESS, ticket);
            this.finish();
        }
    }

    /**
     * response must be non-null. An empty string skips callback code 4. The form is shown
     * again so a hidden auto-login can be retried by hand.
     */
    public void onLoginError(String message, String response) {
        // The message is always shown as a short toast, before any callback is made.
        AppHelper.showToast(currentActivity, message, Toast.LENGTH_SHORT);
        if (!response.equals("")) {
            YLNetPlatform.ylCallback.onResult(YLCallbackCode.LOGIN_FAILURE, response);
        }
        if (llRoot.getVisibility() == View.INVISIBLE) {
            llRoot.setVisibility(View.VISIBLE);
        }
        llRoot.setVisibility(View.VISIBLE);
    }
}
