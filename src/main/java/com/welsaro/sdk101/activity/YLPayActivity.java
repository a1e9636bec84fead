/*
 * Runs the SDK's payment screen: it checks the network, sends a create-order request built from
 * YLNetPlatform.order and saved preferences, and on success posts a WEB_PAY message whose handler
 * loads the payment page in a full-screen WebView. Script on that page calls back through the
 * "android" bridge to close the page with a result, to start an Alipay PayTask on a worker thread,
 * or to pass a token to a plugin. Alipay results return through the same handler as RQF_PAY
 * messages. Results go to YLNetPlatform.ylCallback, and most paths then finish the activity. The
 * handler, WebView and activity sit in static fields that the bridge, the handler and closeWebView
 * all share.
 */
package com.welsaro.sdk101.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welsaro.sdk101.alipay.PayResult;
import com.welsaro.sdk101.callback.YLCallbackCode;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.entities.YLOrderPayResponedEntity;
import com.welsaro.sdk101.port.YLNetPlatform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 实现:显示 支付页面（用WebView载入页面）
 */
public class YLPayActivity extends Activity {

    /**
     * Static so the Volley listener and the Alipay worker thread can post to it; it is assigned in
     * onCreate only after the network check passes, so an instance that finishes early never sets
     * it.
     */
    private static Handler handler = null;

    /**
     * Shared by the handler, the JavaScript bridge and closeWebView; setting it to null after
     * destroy makes the bridge's null checks and closeWebView's guard turn any later call into a
     * no-op.
     */
    private static WebView webView = null;
    /**
     * Static reference to the current instance, used by listeners and runnables to show toasts,
     * read preferences and finish; each new onCreate overwrites it.
     */
    private static Activity sActivity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sActivity = this;

        // Must come before setContentView, because requesting a window feature after content is
        // set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The WebView is the whole content view and stays blank until showWebView loads the
        // payment page.
        webView = new WebView(sActivity);
        setContentView(webView);

        //如果网络不可用，给YLNetPlatform.ylCallback返回6002，退出YLPayActivity
        if (!AppHelper.isNetworkAvailable()) {
            // When offline, NET_ERROR is reported and onCreate returns before the handler and the
            // order request are created, so nothing else runs for this instance.
            AppHelper.showToast(YLNetPlatform.sActivity, "", Toast.LENGTH_SHORT);
            YLNetPlatform.ylCallback.onResult(YLCallbackCode.NET_ERROR, "");
            finish();
            return;
        }

        //初始化handler类，用于处理Message消息
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what)  //处理下来自于自定义消息的消息
                {
                    case YLCallbackCode.WEB_PAY:
                        // 显示网页WebView（调用showWebView）
                        showWebView(msg.getData().get("url").toString(), sActivity);
                        break;


                    case YLCallbackCode.RQF_PAY:   //支付宝支付返回消息
                        // msg.obj holds the raw string returned by PayTask.pay.
                        PayResult payResult = new PayResult(msg.obj.toString());
                        // An empty status is reported as ERROR; otherwise the status is parsed
                        // with Integer.parseInt, so it must be numeric, and is passed on together
                        // with the memo text.
                        if (payResult == null || payResult.getResultStatus().trim().isEmpty()) {   //支付结果不明确
                            YLNetPlatform.ylCallback.onResult(YLCallbackCode.ERROR, "");

                        } else {
                            YLNetPlatform.ylCallback.onResult(
                                    Integer.parseInt(payResult.getResultStatus().trim()),
                                    payResult.getMemo());
                        }


                        // Only a 9000 status closes the page; with any other status the result is
                        // reported but the WebView stays open and the user remains on the payment
                        // page.
                        if ("9000".equals(payResult.getResultStatus().trim()))   //成功，上面已回调9000
                        {
                            // 表示支付宝支付成功时，不需要再显示WebView，直接删除WebView并返回
                            if (webView != null) {
                                webView.removeAllViews();
                                webView.destroy();
                                webView = null;

                                sActivity.finish();
                            }
                        }

                        break;

                    default:
                        break;
                }

            }

        };


        //执行申请订单的网络请求
        String title = "";
        try {
            // URLEncoder escapes reserved characters as UTF-8 and turns spaces into '+'; UTF-8 is
            // a required charset, so the catch branch leaves title empty only in theory.
            title = URLEncoder.encode(YLNetPlatform.order.getTitle(), "utf-8");  //需要转码，防止http 含非法字符
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A GET request: cporderid, cpinfo and account go through Uri.encode, money is appended in
        // its string form, and appid and token are appended as stored in preferences.
        StringRequest stringRequest = new StringRequest(
                AppHelper.getPref(sActivity, "createOrderUrl")
                        + "?" + "title=" + title
                        + "&cporderid=" + Uri.encode(YLNetPlatform.order.getCpOrderId())
                        + "&money=" + YLNetPlatform.order.getMoney()
                        + ""
                        + "&cpinfo=" + Uri.encode(YLNetPlatform.order.getCpInfo())
                        + "&appid=" + AppHelper.getPref(sActivity, "appid")
                        + "&account=" + Uri.encode(AppHelper.getPref(sActivity, "account"))
                        + "&token=" + AppHelper.getPref(sActivity, "token"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body is parsed as JSON into YLOrderPayResponedEntity; errorcode "1"
                        // is the only value that leads to the payment page.
                        YLOrderPayResponedEntity orderEntity = new Gson().fromJson(response, YLOrderPayResponedEntity.class);
                        if (orderEntity.getErrorcode().equals("1")) {
                            //发送消息，准备跳转进支付WebView页面
                            Message msg = new Message();
                            // The page is not loaded here; a WEB_PAY message carries payPageUrl
                            // plus orderid and token to the handler, which calls showWebView.
                            msg.what = YLCallbackCode.WEB_PAY;
                            Bundle data = new Bundle();
                            data.putString(
                                    "url", AppHelper.getPref(sActivity, "payPageUrl") + "?orderid=" + orderEntity.getOrderid()
                                            + "&token=" + AppHelper.getPref(sActivity, "token"));
                            msg.setData(data);
                            handler.sendMessage(msg);  //发送handler
                        } else {
                            // Any other errorcode reports ERROR with the server's errordesc and
                            // closes the activity.
                            YLNetPlatform.ylCallback.onResult(YLCallbackCode.ERROR, orderEntity.getErrordesc());
                            sActivity.finish();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches only show a toast; either way the caller gets NET_ERROR and the
                // activity finishes.
                if (error instanceof NoConnectionError) {
                    AppHelper.showToast(sActivity, "", Toast.LENGTH_SHORT);
                } else {
                    AppHelper.showToast(sActivity, "", Toast.LENGTH_SHORT);
                }
                YLNetPlatform.ylCallback.onResult(YLCallbackCode.NET_ERROR, "");

                sActivity.finish();
            }
        });


        // The request goes on the shared queue from YLMyRequestQueue; until a listener fires, the
        // activity shows only the empty WebView.
        YLMyRequestQueue.getRequestQueueInstance(YLPayActivity.this).add(stringRequest);

    }


    /**
     * 功能：创建支付页面的WebView，具体实现了JavaScript 与JAVA 的交互，并进入到WebView
     *
     * @param url       接口页面的地址
     * @param sActivity 调用此方法的Activity（为了让JavaScript 与JAVA 互相调用具体操作，需要Activity Context）
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showWebView(String url, final Activity sActivity) {

        // Kept final for the bridge methods, which compare the origin of the page currently shown
        // against this URL.
        final String pageUrl = url;

        // JavaScript is required for the page to reach the "android" bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);    //支持调用JavaScript
        webView.getSettings().setUseWideViewPort(true);      //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        webView.getSettings().setSaveFormData(true);         // 保存表单数据
        webView.setBackgroundColor(Color.WHITE);         //设置背景色为白色
        webView.setHorizontalScrollBarEnabled(false);     //取消水平滚动条
        webView.setVerticalScrollBarEnabled(false);        //取消垂直滚动条
        webView.setWebChromeClient(new WebChromeClient());  //支持JavaScript 的窗口操作


        // Links are loaded in the same WebView, so navigation stays inside this activity and the
        // bridge's origin check sees the navigated page.
        webView.setWebViewClient(new WebViewClient() {   //使用自定义的WebViewClient覆盖系统的

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  //使用当前WebView处理跳转
                return false;
            }
        });


        //为WebView设置JavaScript 本地调用方法（注意访问控制权限）
        webView.addJavascriptInterface(new Object() {

            // 供JavaScript调用的，用来关闭WebView页面并
            // 给YLNetPlatform.ylCallback 作出返回 （response非空 -- 6001； 否则 -- 9000）
            @JavascriptInterface
            public void closePage(String response, boolean closeDirectly) {
                // Bridge methods run on a WebView background thread, so each one posts its work
                // with runOnUiThread before touching webView or the callback; closeDirectly is
                // only logged and does not affect the outcome.
                Log.d("", "response: " + response + "|" + closeDirectly);

                //利用Activity.runOnUiThread(Runnable对象)，在android主线程中执行runnable的任务
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only while a WebView exists and the page shown has the same scheme,
                        // host and port as the pay page; otherwise the call is ignored.
                        if (webView == null || !isSameOrigin(pageUrl, webView.getUrl())) {
                            return;
                        }
                        //先回调，再关闭
                        if (response.length() > 0) {
                            // The callback comes before the close: a non-empty response such as
                            // "x" reports PAY_CANCEL, and an empty "" reports PAY_SUCCESS.
                            YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_CANCEL, "");
                        } else {
                            YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_SUCCESS, ""); //回调表示正常支付成功
                        }
                        closeWebView();  // 调用关闭WebView方法
                    }
                });

            }


            //供JavaScript调用，用来跳转到支付宝的Activity
            @JavascriptInterface
            public void go2AliPay(final String order) {

                // The order string arrives URL-encoded and is decoded here for the log and again
                // before paying.
                Log.d("", "" + URLDecoder.decode(order));

                sActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Same origin guard as closePage, so a script on another origin cannot
                        // start a payment.
                        if (webView == null || !isSameOrigin(pageUrl, webView.getUrl())) {
                            return;
                        }

                        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new
                        // thread, and the result travels back to the handler as an RQF_PAY
                        // message.
                        Runnable pay_runnable = new Runnable() {
                            @Override
                            public void run() {


                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(sActivity);

                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(URLDecoder.decode(order));

                                Log.d("", "result" + result);

                                //发送消息
                                Message msg = new Message();
                                msg.what = YLCallbackCode.RQF_PAY;
                                msg.obj = result;
                                handler.sendMessage(msg);

                            }
                        };

                        //在新线程中处理耗时任务
                        Thread thread = new Thread(pay_runnable);
                        thread.start();
                    }
                });


            }


            //供JavaScript 调用，用来跳转到Heepay支付
            @JavascriptInterface
            public void go2Pribetra(final String token, final String agentId, final String BillNo) {

                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null || !isSameOrigin(pageUrl, webView.getUrl())) {
                            return;
                        }
                        Log.d("", "go2Pribetra  " + token + " |" + agentId + " |" + BillNo);

                        // A token without a <token_id> tag counts as failure: a toast is shown,
                        // PAY_FAIL is reported and the activity finishes.
                        if (token.indexOf("<token_id>") < 0) {
                            String[] temp = token.split("");
                            if (temp.length > 1) {
                                AppHelper.showToast(sActivity, temp[1].split("")[0], Toast.LENGTH_SHORT);
                            } else {
                                AppHelper.showToast(sActivity, "", Toast.LENGTH_SHORT);
                            }
                            YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_FAIL, "");
                            sActivity.finish();
                            return;
                        }

                        // The +10 skips the 10 characters of "<token_id>". For
                        // "<a><token_id>T1</token_id>" the start is 3+10=13 and "</token_id" is at
                        // 15, giving "T1".
                        String tokenid = token.substring((token.indexOf("<token_id") + 10), token.indexOf("</token_id"));
                        // Four comma-separated fields: the extracted token id, agentId, BillNo and
                        // the fixed value 30.
                        String strPayStr = tokenid + "," + agentId + "," + BillNo + "," + "30";
                        Log.d("", strPayStr);
                        com.pribetra.plugin.b.a_2.a(sActivity, strPayStr);
                    }
                });

            }


        }, "android");


        // WebView 按下后退键 执行的动作
        webView.setOnKeyListener(new View.OnKeyListener() {
            // Back on the focused WebView closes it without a callback; returning false leaves the
            // event unconsumed, so normal key dispatch continues.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
                    closeWebView();
                }
                return false;
            }
        });

        //web载入页面
        webView.loadUrl(url);

    }


    /**
     * 判断当前页面与支付页面是否同源（协议、主机、端口一致）
     */
    private static boolean isSameOrigin(String expected, String actual) {
        // Null on either side never counts as the same origin, which covers webView.getUrl()
        // returning null before a page has loaded.
        if (expected == null || actual == null) {
            return false;
        }
        Uri a = Uri.parse(expected);
        Uri b = Uri.parse(actual);
        // Scheme and host compare case-insensitively and ports must be equal. Uri.getPort gives -1
        // when no port is written, so a URL with an explicit default port does not match the same
        // URL without one. The expected URL must have both a scheme and a host.
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }


    /**
     * 功能：关闭WebView页面并结束当前Activity
     */
    private void closeWebView() {
        // The null check means only the first call destroys the WebView and finishes; later calls
        // do nothing.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;

            sActivity.finish();
        }
    }


    //控制当启动起来的Activity关闭时，应该执行的动作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 4128 is processed. respCode "01", "00" and "-1" map to PAY_SUCCESS,
        // PAY_PROGRESS and PAY_FAIL, any other respCode reports nothing, and the activity finishes
        // in each case; other result codes leave it open.
        super.onActivityResult(requestCode, resultCode, data);

        //处理支付控件返回的结果代码 4128
        if (resultCode == 4128) {
            //处理消息返回结果
            Bundle bd = data.getExtras();
            String respCode = bd.getString("respCode");

            if ("01".equals(respCode))   //微信支付成功
            {
                YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_SUCCESS, "\u5fae\u4fe1\u652f\u4ed8\u6210\u529f");
            }
            if ("00".equals(respCode)) {  //微信支付处理中
                YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_PROGRESS, "\u5fae\u4fe1\u652f\u4ed8\u5904\u7406\u4e2d");
            }
            if ("-1".equals(respCode)) {  //支付失败
                YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_FAIL, "");
            }

            // 关闭当前页面
            sActivity.finish();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //监听到按下返回键（KeyEvent.KEYCODE_BACK）时，回调6001
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports PAY_CANCEL before the default handling finishes the activity. This covers
        // any back press that reaches the activity, including one made while the order request is
        // still pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YLNetPlatform.ylCallback.onResult(YLCallbackCode.PAY_CANCEL, "");
        }
        return super.onKeyDown(keyCode, event);
    }

}
