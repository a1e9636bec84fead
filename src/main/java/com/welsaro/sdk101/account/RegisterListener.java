/*
 * Handles the captcha check reply for CaptchaRegister.register and, when the check passes, sends
 * the registration request with the account and password it was built with. Both outcomes go to
 * the same YLModelCallBack, and each ending path of these listeners dismisses the loading dialog
 * that register opened. The CaptchaRegister reference supplies the activity for preferences, the
 * dialog and the queue.
 */
package com.welsaro.sdk101.account;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welsaro.sdk101.callback.YLModelCallBack;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.entities.YLImageAuthCodeResponedEntity;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.entities.YLNormalRegisterResponedEntity;

/**
 * One instance is made per register call; its fields are set at construction and read by the
 * nested listeners.
 */
class RegisterListener implements Response.Listener<String> {
    final CaptchaRegister captchaRegister;
    final String account;
    final String password;
    final YLModelCallBack callBack;

    RegisterListener(CaptchaRegister captchaRegister, String account, final String password,
                     final YLModelCallBack callBack) {
        this.captchaRegister = captchaRegister;
        this.account = account;
        this.password = password;
        this.callBack = callBack;
    }

    @Override
    public void onResponse(String response) {
        Log.i("test", "verify:" + response);
        Gson gson = new Gson();
        YLImageAuthCodeResponedEntity model = gson.fromJson(response,
                YLImageAuthCodeResponedEntity.class);
        // Code "1" means the typed code was accepted; anything else ends the flow with the
        // server's description.
        if (model.getErrorcode().equals("1")) {
            // Account and password are percent-encoded; the device UUID, channel, app and platform
            // ids come from preferences unencoded.
            String url = AppHelper.getPref(captchaRegister.activity, "registerAction") + "?account=" + Uri.encode(account)
                    + "&password=" + Uri.encode(password) + "&mac=" + AppHelper.getPref(captchaRegister.activity, "UUID")
                    + "&channelid=" + AppHelper.getPref(captchaRegister.activity, "channelid")
                    + "&app_id=" + AppHelper.getPref(captchaRegister.activity, "appid")
                    + "&platfrom_id=" + AppHelper.getPref(captchaRegister.activity, "platfromid");
            StringRequest stringRequest = new StringRequest(url,
                    new Response.Listener<String>() {
                        final Gson parser;

                        {
                            // Reuses the Gson from the enclosing call rather than creating
                            // another.
                            this.parser = gson;
                        }

                        @Override
                        public void onResponse(String response) {

                            YLNormalRegisterResponedEntity model = this.parser.fromJson(response,
                                    YLNormalRegisterResponedEntity.class);

                            if (model.getErrorcode().equals("1")) {
                                // Success returns the name and password typed at registration in
                                // the first and third slots.
                                RegisterListener.this.callBack.success(RegisterListener.this.account,
                                        "",
                                        RegisterListener.this.password,
                                        "", "");
                            } else {
                                RegisterListener.this.callBack.failed(model.getErrordesc(), "");
                            }
                            AppHelper.dismissLoading(captchaRegister.activity);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A NoConnectionError is reported as a network problem and any other error as
                    // a timeout, the same split used in login.
                    callBack.failed(error instanceof NoConnectionError ? "网络异常，请检查网络" : "连接超时，请稍后重试", "");
                    AppHelper.dismissLoading(captchaRegister.activity);
                }
            });

            YLMyRequestQueue.getRequestQueueInstance(captchaRegister.activity).add(
                    stringRequest);
        } else {
            callBack.failed(model.getErrordesc(), "");
            AppHelper.dismissLoading(captchaRegister.activity);
        }
    }

}
