/*
 * Sends SMS verification codes and binds a phone number to the logged-in account, reporting
 * results through YLModelCallBack. It can also rewrite the saved account history so that its
 * latest pair uses the phone number. Both requests are Volley GETs whose endpoints come from
 * preferences, and bindPhone also sends the token that login saved. Invalid input shows a toast
 * and returns before any request.
 */
package com.welsaro.sdk101.account;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welsaro.sdk101.callback.YLModelCallBack;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.entities.YLBindPhoneResponedEntity;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.entities.YLPhoneRegisterResponedEntity;

public class PhoneManager {
    /**
     * Context for preferences, toasts, the dialog and the request queue.
     */
    private Activity activity;

    public PhoneManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests a code for the phone, passing action through unencoded; on success the server's
     * description goes in the fifth callback slot, and no loading dialog is shown.
     */
    public void sendSmsCode(final YLModelCallBack callBack, final String phone, String action) {
        // An empty string is rejected first, then anything that fails AppHelper.isValidPhone.
        if (phone.equals("") || !AppHelper.isValidPhone(phone)) {
            AppHelper.showToast(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT);
            return;
        }
        String url = AppHelper.getPref(activity, "getPhoneCode") + "?phone=" + phone + "&action=" + action;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                YLPhoneRegisterResponedEntity model = gson.fromJson(response, YLPhoneRegisterResponedEntity.class);
                if (model.getErrorcode().equals("1")) {
                    callBack.success("", "", "", "", model.getErrordesc());
                } else {
                    callBack.failed(model.getErrordesc(), "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only show a toast; the callback gets neither success nor failure.
                if (error instanceof NoConnectionError) {
                    AppHelper.showToast(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else {
                    AppHelper.showToast(activity, "连接超时，请稍后重试", Toast.LENGTH_SHORT);
                }

            }
        });
        YLMyRequestQueue.getRequestQueueInstance(activity).add(
                stringRequest);
    }

    /**
     * Needs a valid phone and a non-empty code; on success the callback receives the phone and
     * password in the second and third slots.
     */
    public void bindPhone(final YLModelCallBack callBack, String account, final String phone, String code, final String password) {
        if (phone.equals("") || !AppHelper.isValidPhone(phone)) {
            AppHelper.showToast(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT);
            return;
        }
        if (code.equals("")) {
            AppHelper.showToast(activity, "请输入验证码！", Toast.LENGTH_SHORT);
            return;
        }
        // Closed in both listeners after the outcome has been reported.
        AppHelper.showLoading(activity, "正在绑定,请稍候...", false);
        // Code, password and account are percent-encoded; the phone, channel id and the token
        // saved by login are appended as stored.
        String url = AppHelper.getPref(activity, "bindPhone") + "?phone=" + phone + "&code=" + Uri.encode(code)
                + "&password=" + Uri.encode(password) + "&channelid=" + AppHelper.getPref(activity, "channelid") + "&token=" + AppHelper.getPref(activity, "token") + "&account=" + Uri.encode(account);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                YLBindPhoneResponedEntity model = gson.fromJson(response, YLBindPhoneResponedEntity.class);
                if (model.getErrorcode().equals("1")) {
                    callBack.success("", phone, password, "", model.getErrordesc());
                } else {
                    callBack.failed(model.getErrordesc(), "");
                }
                AppHelper.dismissLoading(activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    AppHelper.showToast(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else {
                    AppHelper.showToast(activity, "连接超时，请稍后重试！", Toast.LENGTH_SHORT);
                }
                AppHelper.dismissLoading(activity);
            }
        });
        YLMyRequestQueue.getRequestQueueInstance(activity).add(
                stringRequest);
    }

    /**
     * Replaces the name of the last saved pair, the one saveAccount put last on the latest login,
     * with the phone and keeps its password: "a-1-bob002-pw2" becomes "a-1-<phone>-pw2". The list
     * must hold at least one pair.
     */
    public void updateSavedAccount(String phone) {
        String result = AppHelper.getPref(activity,"userlist");
        String[] split = result.split("-");
        split[split.length - 2] = phone;
        result = "";
        // Rejoins the entries with "-" between them, in the same form saveAccount writes.
        for (int j = 0; j < split.length; j++) {
            result += split[j];
            if (j < split.length - 1) {
                result += "-";
            }
        }
        AppHelper.savePref(activity,"userlist", result);
    }
}
