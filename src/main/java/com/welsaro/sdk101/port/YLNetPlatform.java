/*
 * Gives a game one static entry point to the SDK's login, notice, payment, account web page and
 * floating-button features, and keeps their shared state in static fields. init must run first. It
 * stores the host activity and the result callback, and on a working network it saves the app,
 * channel and platform ids, a device UUID and the URLs into preferences. Most later calls record
 * the calling activity in sActivity and then start one of the SDK's screens or the float service.
 * userCenter and moreBtn load a page into a single full-screen WebView added straight to the
 * window, and closeWebView removes it.
 */
package com.welsaro.sdk101.port;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welsaro.sdk101.activity.YLLoginActivity;
import com.welsaro.sdk101.activity.YLNoticeActivity;
import com.welsaro.sdk101.activity.YLPayActivity;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.callback.YLCallback;
import com.welsaro.sdk101.callback.YLCallbackCode;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.entities.YLNoticeResponedEntity;
import com.welsaro.sdk101.entities.YLOrder;
import com.welsaro.sdk101.service.YLFloatService;

public class YLNetPlatform {
	// 对外提供单例静态方法
	private static YLNetPlatform ylNetPlatform = null;
	/**
	 * The one overlay WebView and the WindowManager it was added to; showWebView sets both and
	 * closeWebView clears both, so a non-null webView means wm is set.
	 */
	private static WebView webView = null;
	private static WindowManager wm;
	
	/**
	 * Created on the first call; the instance holds no state of its own because every field is
	 * static.
	 */
	public static YLNetPlatform getInstance() {
		if (ylNetPlatform == null) {
			ylNetPlatform = new YLNetPlatform();
		}
		return ylNetPlatform;
	}
	
	public static YLCallback ylCallback;
	public static boolean isLogin = false; 		// 是否已登录
	/**
	 * Last activity passed to an entry point; logout, moreBtn and the float methods use it, so
	 * init or another call that sets it must run before them.
	 */
	public static Activity sActivity = null;
	public static YLOrder order = null;
	public static Class toActivity;
	/**
	 * Records that the float should be visible, so homeShowFloat can bring it back.
	 */
	public static boolean isFloatShow;		//浮标是否显示

	// 初始化
	public void init(final Activity activity, YLCallback callback) {
		// Both are stored before the network check, so they are set even when init ends in the
		// exit dialog.
		sActivity = activity;
		ylCallback = callback;
		Log.i("test",AppHelper.isNetworkAvailable() + "-----------");
		if(!AppHelper.isNetworkAvailable()){
			new AlertDialog.Builder(activity).setTitle("网络连接错误")//1. 设置对话框的标题
            .setIcon(ResourceUtils.getDrawableId(activity, "yl_error"))
            .setMessage("请检查网络后重新打开游戏")
            .setCancelable(false)
            .setPositiveButton("退出",//3. 设置肯定按钮
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// The dialog cannot be cancelled, so this button is the only way out;
                        	// it finishes the activity and then ends the whole process.
                        	activity.finish();
                            System.exit(0);
                        }
                     }).show();
		}else{
			ApplicationInfo appInfo;
			// Each id keeps "0" if the package lookup throws NameNotFoundException.
			String str_id = "0";
			String str_qd = "0";
			String str_pt = "0";
			try {
				appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				str_id = appInfo.metaData.getString("yl_appid");
				str_qd = appInfo.metaData.getString("yl_channelid");
				str_pt = appInfo.metaData.getString("yl_platfrom_id");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.i("test", "appid:"+str_id);
			AppHelper.savePref(activity, "appid", str_id);
			AppHelper.savePref(activity, "channelid", str_qd);
			AppHelper.savePref(activity, "platfromid", str_pt);
			AppHelper.savePref(activity,"UUID",AppHelper.getUuid(activity));
			AppHelper.initUrls(activity);
		}
	}

	// 登录注册获取接口
	public void login(final Activity activity) {
		// 显示登陆界面到activity
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity = activity;
				final String get_notice_url = AppHelper.getPref(activity, "get_notice");
				// Example: with get_notice "h" and appid "7" the request goes to h?appid=7.
				String url = get_notice_url+"?appid="+AppHelper.getPref(activity, "appid");
				StringRequest jr = new StringRequest(url,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						YLNoticeResponedEntity res = null;
						try {
							res = new Gson().fromJson(response, YLNoticeResponedEntity.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Only errorcode "1" shows the notice first. Any other code, an answer that
						// is not such JSON, or a failed request, goes straight to the login screen.
						if(res != null && "1".equals(res.getErrorcode())){
							// 展示公告
							Intent it = new Intent(activity, YLNoticeActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							Bundle noticeResponedEntity = new Bundle();
							// The parsed entity goes into a Bundle under "message", and that
							// Bundle goes into the intent under the same key, so the notice screen
							// must read it back with that nesting.
							noticeResponedEntity.putSerializable("message", res);//给组件加上要传递的内容
							it.putExtra("message", noticeResponedEntity);//给组件加上要传递的内容
							activity.startActivity(it);
						}else{
							// 不用展示公告,直接登录
							Intent it = new Intent(activity, YLLoginActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(it);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 不用展示公告,直接登录
						Intent it = new Intent(activity, YLLoginActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(it);
					}
				});
				// The request goes through the shared queue, so the listeners above run later,
				// after run() has returned.
				YLMyRequestQueue.getRequestQueueInstance(activity).add(jr);
			}
		});

	}

	// 退出（切换）账户
	public void switchAccount(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity = activity;
				// logout fires LOGOUT_SUCCESS first, so the host gets that result before
				// SWITCH_SUCCESS. The login screen here opens without CLEAR_TOP.
				logout();
				ylCallback.onResult(YLCallbackCode.SWITCH_SUCCESS, "");
				Intent it = new Intent(sActivity, YLLoginActivity.class);
				sActivity.startActivity(it);
			}
		});
	}
	
	// 退出登录
	public void logout(){
		// Clears the login flag, the remembered-account flag and the stored tokens and login
		// result. It uses sActivity and ylCallback, so it must follow init.
		isLogin = false;
		AppHelper.rememberAccount = false;
		AppHelper.savePref(sActivity, "token", "");
		AppHelper.savePref(sActivity, "token_phone", "");
		AppHelper.savePref(sActivity, "token_expire", "");
		AppHelper.savePref(sActivity, "login_result", "");
		ylCallback.onResult(YLCallbackCode.LOGOUT_SUCCESS, "退出成功");
	}

	// 充值接口
	public void pay(final Activity activity, final YLOrder ylOrder) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sActivity = activity;
				// pay stores the order in this static field before starting the pay screen; the
				// intent itself carries no order.
				YLNetPlatform.order = ylOrder;
				Intent it = new Intent(activity, YLPayActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(it);

			}
		});

	}

	// 用户中心
	public void userCenter(Activity activity) {
		// Example: when logged in with uPageUrl "u" and token "t", the page loads u?token=t.
		// Otherwise the login screen opens and sActivity is left unchanged.
		if (isLogin) {
			sActivity = activity;
			showWebView(AppHelper.getPref(activity, "uPageUrl") + "?token="
					+ AppHelper.getPref(sActivity, "token"), activity);
		} else {
			Intent it = new Intent(activity, YLLoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(it);
		}

	}

	// 更多
	public void moreBtn() {
		// Uses sActivity, not a passed activity, so the page opens over whichever activity last
		// entered the SDK; the stored UUID is sent as "mac".
		showWebView(AppHelper.getPref(sActivity, "moreUrl") + "?mac=" + AppHelper.getPref(sActivity, "UUID"), sActivity);
	}

	// 显示webview
	@SuppressLint("SetJavaScriptEnabled")
	public static void showWebView(final String url, Activity activity) {
		// Only one overlay exists at a time: the existing one is removed and destroyed before new
		// values replace both fields.
		if(webView!=null){
			closeWebView();	
		}
		webView = new WebView(activity);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true); // 保存表单数据
		webView.setBackgroundColor(0xffffffff);
		webView.setHorizontalScrollBarEnabled(false);// 取消水平滚动条
		webView.setVerticalScrollBarEnabled(false); // 取消垂直滚动条
		webView.setWebChromeClient(new WebChromeClient());

		// 当点击链接时希望覆盖而不是开启新的浏览器窗口
		webView.setWebViewClient(new WebViewClient() {
			// 设置新的链接点击仍然在当前的webview里跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps followed links inside this overlay instead of handing them to an external
				// browser.
				view.loadUrl(url);
				return false;
			}
		});

		webView.addJavascriptInterface(new Object() {
		}, "android");
		
		webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The listener sees both key down and key up. The second call finds webView null
				// and does nothing, and returning false leaves the event unconsumed.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					closeWebView();
				}
				return false;
			}
		});
		
		webView.loadUrl(url);
		wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Default params make the overlay fill the window in both width and height.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 允许窗口外的触摸事件传给后面的窗口
				| WindowManager.LayoutParams.FLAG_FULLSCREEN; // 保持全屏
		wm.addView(webView, wmParams);
	}

	// 关闭webview
	public static void closeWebView() {
		if(webView!=null){
			// The view is detached from the window before destroy(), which is meant for views no
			// longer attached.
			wm.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView=null;
			wm=null;
		}
	}
	
	//首页显示浮标
	public void homeShowFloat(){
		if(isFloatShow){
			showFloat();
		}
	}
	
	//首页隐藏浮标
	public void homeHideFloat(){
		if(isFloatShow){
			hideFloat();
			// hideFloat clears the flag, so setting it again keeps the float marked as wanted and
			// homeShowFloat can bring it back.
			isFloatShow = true;
		}
	}
	
	//显示浮标接口
	public void showFloat(){		
		if(sActivity!=null){
			// The flag is set only when the service can be started from sActivity.
			isFloatShow = true;
			 Intent svc = new Intent();    
	         svc.setClass(sActivity, YLFloatService.class);    
	         sActivity.startService(svc);
		}else{
			hideFloat();
		}
        
	}
	
	
	//隐藏浮标接口
	public void hideFloat(){	
		if(sActivity!=null){
			Intent svc = new Intent();    
	         svc.setClass(sActivity, YLFloatService.class);    
	         sActivity.stopService(svc);
	         isFloatShow = false;
		}
    }
	//进入退出网关
		public void outNet(Activity activity,boolean isIn){
			int in_code  = 3;
			if(isIn){
				// isIn chooses code 2, otherwise 3, and the code is sent as the "in_code" extra.
				// isLogin is cleared in both cases, but unlike logout the stored tokens are kept.
				in_code = 2;
			}
			Intent it = new Intent(activity, YLLoginActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("in_code", in_code);
			activity.startActivity(it);
			isLogin = false;
		}
}
