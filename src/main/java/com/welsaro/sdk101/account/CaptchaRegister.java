/*
 * Loads a captcha image and, after the user has typed it with a name and password, submits it for
 * checking; a RegisterListener handles the check's reply and sends the actual registration. Both
 * the image request and the check send the id from AppHelper.getCaptchaId, with endpoints from the
 * verify_c and check_andriod preferences. loadCaptcha must run first so the user has a code to
 * type.
 */
package com.welsaro.sdk101.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.welsaro.sdk101.callback.YLModelCallBack;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.entities.YLMyRequestQueue;

/**验证码实现类**/
public class CaptchaRegister {


    /**
     * Receives the captcha image, or a bundled offline picture when loading fails.
     */
    public interface BitmapCallback {
        void deliver(Bitmap bitmap);
    }

    /**
     * Package-visible so RegisterListener can reach preferences, the dialog and the queue through
     * it.
     */
    Activity activity;

    public CaptchaRegister(Activity activity) {
        this.activity = activity;
    }

    /**
     * 加载验证码
     */
    public void loadCaptcha(final BitmapCallback callback) {
        Log.i("test", "getImage:" + AppHelper.getPref(activity, "verify_c")
                + "?id=" + AppHelper.getCaptchaId(activity));
        // Width and height limits of 0 make Volley decode the image at full size, and RGB_565
        // stores two bytes per pixel with no alpha.
        ImageRequest imageRequest = new ImageRequest(
                AppHelper.getPref(activity, "verify_c") + "?id="
                        + AppHelper.getCaptchaId(activity),

                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        callback.deliver(response);
                    }
                },
                0, 0, Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every load error, not only a lost connection, delivers this picture, so callers
                // get an image on both paths.
                callback.deliver(BitmapFactory.decodeResource(activity.getResources(),
                        ResourceUtils.getDrawableId(activity, "yl1_outnet")));//断网提示
            }
        });


        YLMyRequestQueue.getRequestQueueInstance(activity).add(imageRequest);
    }

    /**
     * 校验录入的验证码，通过后注册账号
     */
    public void register(final YLModelCallBack callBack,
                         EditText edusername, EditText etpassword, EditText etverifyCode) {

        final String username = edusername.getText().toString();
        final String password = etpassword.getText().toString();
        String verifyCode = etverifyCode.getText().toString();
        // The name and password each need six trimmed characters and the code must not be blank;
        // each failure marks its field and returns before any request.
        if (username.trim().equals("") || username.trim().length() < 6) {
            AppHelper.showError(edusername, "用户名不能少于6位！");
            return;
        }
        if (password.trim().equals("") || password.trim().length() < 6) {
            AppHelper.showError(etpassword, "密码不能少于6位！");
            return;
        }
        if (verifyCode.trim().equals("")) {
            AppHelper.showError(etverifyCode, "验证码不能为空！");
            return;
        }
        // Dismissed below on a network error, or by RegisterListener once the check or the
        // registration finishes.
        AppHelper.showLoading(activity, "正在注册,请稍候...", false);
        String url = AppHelper.getPref(activity, "check_andriod")
                + "?id=" + AppHelper.getCaptchaId(activity)
                + "&verify=" + Uri.encode(verifyCode);
        // Carries the untrimmed name and password into the registration request that follows a
        // passed check.
        RegisterListener registerListener = new RegisterListener(this, username, password, callBack);
        StringRequest stringRequest = new StringRequest(url, registerListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure of the check only shows a toast; the callback is not told.
                if (error instanceof NoConnectionError) {
                    AppHelper.showToast(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else {
                    AppHelper.showToast(activity, "连接超时，请稍后重试", Toast.LENGTH_SHORT);
                }
                AppHelper.dismissLoading(activity);

            }
        });
        YLMyRequestQueue.getRequestQueueInstance(activity).add(stringRequest);
    }


}
