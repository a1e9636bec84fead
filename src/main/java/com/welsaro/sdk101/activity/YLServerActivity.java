/*
 * Shows the page passed as the "url" intent extra in a full-screen WebView with JavaScript on, or
 * finishes at once with a toast if the network is down. The view and the activity are kept in
 * static fields, so they refer to the most recently created instance. The back key steps back
 * through page history before it leaves the activity.
 */
package com.welsaro.sdk101.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.port.YLNetPlatform;

public class YLServerActivity extends Activity {

    private static WebView webView;
    private static Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;


        String url = getIntent().getStringExtra("url");
        webView = new WebView(hostActivity);
        setContentView(webView);
        if (AppHelper.isNetworkAvailable()) {
            loadPage(url, hostActivity);
        } else {
            // The toast uses YLNetPlatform.sActivity as its context rather than this activity,
            // which finishes right after.
            AppHelper.showToast(YLNetPlatform.sActivity,
                    "网络异常，请检查网络后重试！", Toast.LENGTH_SHORT);
            finish();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void loadPage(String url, final Activity activity) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
        webView.setWebChromeClient(new WebChromeClient());
        // Links tapped in the page load in this same view instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        webView.addJavascriptInterface(new Object() {
        }, "android");

        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns to the previous page while there is one; otherwise default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);


    }


}
