/*
 * Runs phone sign-up in two steps: sendVerifyCode asks the server to text a code, then register
 * sends the phone, code and password to create the account. Each method checks its input first,
 * shows a toast and returns on the first bad field without calling the callback. It then builds a
 * GET URL from an endpoint stored in preferences by AppHelper.initUrls and queues it on the shared
 * Volley queue. The JSON reply is parsed with Gson, and an errorcode of "1" goes to
 * callBack.success while any other code goes to callBack.failed. Network errors only show a toast
 * and never reach the callback.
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
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.entities.YLPhoneRegisterResponedBTEntity;
import com.welsaro.sdk101.entities.YLPhoneRegisterResponedEntity;

public class PhoneRegisterModel {

    /**
     * Used for preference reads, toasts, the loading dialog and the request queue, so it must stay
     * valid while a request is pending.
     */
    private Activity activity;

    public PhoneRegisterModel(Activity activity){
        this.activity=activity;
    }

    /**
     * 获取验证码的方法
     * @param callBack
     * @param phoneNum
     */
    public void sendVerifyCode(final YLModelCallBack callBack , String phoneNum){

        // An empty number is rejected before the pattern check, and either failure shows the same
        // long toast.
        if(phoneNum.equals("")||!AppHelper.isValidPhone(phoneNum)){
            AppHelper.showToast(this.activity,"请输入正确的手机号码！",Toast.LENGTH_LONG);
            return;
        }

        Log.i("test","phoneNum:  "+phoneNum);

        // The base URL is read from the "getPhoneCode" preference saved by initUrls; if that has
        // not run, the base is "" and the URL starts at "?phone=". Uri.encode escapes the number,
        // and action=register is sent as a fixed value.
        StringRequest mq = new StringRequest(AppHelper.getPref(this.activity, "getPhoneCode")+"?phone="+Uri.encode(phoneNum)+"&action=register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                YLPhoneRegisterResponedEntity entity =new Gson().fromJson(response, YLPhoneRegisterResponedEntity.class);
                // Only errorcode "1" counts as success; success gets just the server's errordesc,
                // and the other arguments are empty strings.
                if(entity.getErrorcode().equals("1")){
                    callBack.success("","","","",entity.getErrordesc());
                }else{
                    callBack.failed(entity.getErrordesc(),"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // NoConnectionError gets the "check your network" toast; any other VolleyError,
                // including timeouts and server errors, gets the "try again later" toast.
                if (volleyError instanceof NoConnectionError) {
                    AppHelper.showToast(PhoneRegisterModel.this.activity,"网络异常，请检查网络",Toast.LENGTH_LONG);
                }else{
                    AppHelper.showToast(PhoneRegisterModel.this.activity,"连接超时，请稍后重试",Toast.LENGTH_LONG);
                }
            }
        });
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread.
        YLMyRequestQueue.getRequestQueueInstance(this.activity).add(mq);
    }

    /**
     * 手机注册的方法
     * @param callBack
     * @param phoneNum
     * @param code
     * @param pwd
     */
    public void register(final YLModelCallBack callBack ,final String phoneNum,String code, final String pwd){
        // Checks run in order: phone, then code, then password. Only the first failure is
        // reported, and the short toast is used here.
        if(phoneNum.equals("")||!AppHelper.isValidPhone(phoneNum)){
            AppHelper.showToast(this.activity,"请输入正确的手机号码！",Toast.LENGTH_SHORT);
            return;
        }

        if(code.equals("")){
            AppHelper.showToast(this.activity,"请输入验证码！！",Toast.LENGTH_SHORT);
            return;
        }

        // The minimum is 6 characters, so "abc12" (5) is rejected. The empty check is also covered
        // by the length test.
        if(pwd.equals("")||pwd.length()<6){
            AppHelper.showToast(this.activity,"密码长度至少6位！",Toast.LENGTH_SHORT);
            return;
        }

        // Shown before the request is queued and dismissed in both the response and error
        // listeners, so every outcome closes it.
        AppHelper.showLoading(this.activity, "正在注册,请稍候...", false);

        // The endpoint comes from the "phoneRegister" preference. The phone is sent twice, as
        // phone and as account. channelid, mac (the stored UUID), platfrom_id and app_id are read
        // from preferences and appended as stored, while the phone, code and password are escaped
        // with Uri.encode.
        StringRequest mq = new StringRequest(AppHelper.getPref(this.activity, "phoneRegister")+"?phone="+Uri.encode(phoneNum)+"&code="+Uri.encode(code)+"&password="+Uri.encode(pwd)+"&channelid="+ AppHelper.getPref(this.activity, "channelid")+"&mac="+AppHelper.getPref(this.activity, "UUID")+"&account="+Uri.encode(phoneNum)+"&platfrom_id="+AppHelper.getPref(this.activity, "platfromid")+"&app_id="+AppHelper.getPref(this.activity, "appid"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                YLPhoneRegisterResponedBTEntity entity =new Gson().fromJson(response, YLPhoneRegisterResponedBTEntity.class);
                if(entity.getErrorcode().equals("1")){
                    // On success the phone and password are passed back as the second and third
                    // callback arguments.
                    callBack.success("",phoneNum,pwd,"",entity.getErrordesc());
                }else{
                    callBack.failed(entity.getErrordesc(),"");
                }
                // Runs after the callback on both branches, so the dialog closes whether the
                // server accepted or refused.
                AppHelper.dismissLoading(PhoneRegisterModel.this.activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError) {
                    AppHelper.showToast(PhoneRegisterModel.this.activity,"网络异常，请检查网络",Toast.LENGTH_LONG);
                }else{
                    AppHelper.showToast(PhoneRegisterModel.this.activity,"连接超时，请稍后重试",Toast.LENGTH_LONG);
                }
                AppHelper.dismissLoading(PhoneRegisterModel.this.activity);
            }
        });
        YLMyRequestQueue.getRequestQueueInstance(this.activity).add(mq);
    }
}
