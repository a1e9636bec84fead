/*
 * Resets a forgotten password with a phone number, an SMS code and a new password. resetPassword
 * checks the three inputs in order and stops at the first bad one with a toast. It then shows the
 * loading dialog and hands off to connectServerNow, which sends one GET request to the
 * "findPhonePwd" endpoint saved by AppHelper.initUrls. The JSON reply is routed to the callback,
 * and the dialog is closed on every response or network error.
 */
package com.welsaro.sdk101.account;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.callback.YLModelCallBack;
import com.welsaro.sdk101.entities.YLFindPhonePwdResponedEntity;
import com.welsaro.sdk101.entities.YLMyRequestQueue;

public class ResetPasswordModel {

    /**
     * Package-private and set once in the constructor; it supplies the context for toasts,
     * preferences, the dialog and the request queue.
     */
    Activity activity;

    public ResetPasswordModel(Activity activity){
        this.activity=activity;
    }

    /**
     * 重置密码的方法
     * @param callBack
     * @param phone
     * @param code
     * @param password
     */
    public void resetPassword(final YLModelCallBack callBack , final String phone, String code, final String password){
        if(phone.equals("")||!AppHelper.isValidPhone(phone)){
            AppHelper.showToast(ResetPasswordModel.this.activity,"请输入正确的手机号",Toast.LENGTH_SHORT);
            return;
        }

        if(code.equals("")){
            AppHelper.showToast(ResetPasswordModel.this.activity,"请输入验证码",Toast.LENGTH_SHORT);
            return;
        }

        // Same rule as registration: at least 6 characters, so an empty value fails as well.
        if(password.equals("")||password.length()<6){
            AppHelper.showToast(ResetPasswordModel.this.activity,"密码长度至少6位！",Toast.LENGTH_SHORT);
            return;
        }

        // Must come before connectServerNow, because both of its listeners call dismissLoading.
        AppHelper.showLoading(ResetPasswordModel.this.activity, "正在找回密码,请稍候...", false);

        // Kept separate so validation and the dialog are done before any network work starts.
        connectServerNow(callBack,phone,code,password);
    }

    /**
     * 连接服务器进行密码的重置
     * @param callBack
     * @param phone
     * @param code
     * @param password
     */
    private void connectServerNow(final YLModelCallBack callBack,final String phone, String code, final String password){
        // All three values are escaped with Uri.encode; if initUrls has not stored "findPhonePwd",
        // the base URL is empty.
        StringRequest mq = new StringRequest(AppHelper.getPref(ResetPasswordModel.this.activity, "findPhonePwd")+"?phone="+Uri.encode(phone)+"&code="+Uri.encode(code)+"&password="+Uri.encode(password), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                YLFindPhonePwdResponedEntity entity =new Gson().fromJson(response, YLFindPhonePwdResponedEntity.class);
                // errorcode "1" means the reset succeeded, and the phone and new password are
                // returned as the second and third callback arguments. Anything else passes the
                // server's errordesc to failed.
                if(entity.getErrorcode().equals("1")){
                    callBack.success("",phone,password,"",entity.getErrordesc());
                }else{
                    callBack.failed(entity.getErrordesc(),"");
                }
                AppHelper.dismissLoading(ResetPasswordModel.this.activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test","ahhahahahaha"+volleyError.getMessage());
                // A network error shows a toast only and never calls the callback, so the caller
                // gets no result in that case.
                if (volleyError instanceof NoConnectionError) {
                    AppHelper.showToast(ResetPasswordModel.this.activity,"网络异常，请检查网络",Toast.LENGTH_LONG);
                }else{
                    AppHelper.showToast(ResetPasswordModel.this.activity,"连接超时，请稍后重试",Toast.LENGTH_LONG);
                }
                AppHelper.dismissLoading(ResetPasswordModel.this.activity);
            }
        });
        // The request runs asynchronously, and resetPassword returns before any listener fires.
        YLMyRequestQueue.getRequestQueueInstance(ResetPasswordModel.this.activity).add(mq);
    }
}
