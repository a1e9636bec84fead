/*
 * Static helpers shared by the account models and the UI. They cover device ids, one preferences
 * file, a single reused toast, a single loading dialog, EditText decorations, a network check,
 * endpoint setup, phone validation and sampled bitmap decoding. The models build their request
 * URLs with getPref from the keys that initUrls saves, so initUrls needs to have succeeded first.
 * The toast and the dialog live in static fields, so all callers share one of each. showLoading
 * and dismissLoading coordinate only through the dialog field.
 */
package com.welsaro.sdk101.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welsaro.sdk101.callback.YLCallbackCode;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.port.YLNetPlatform;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局帮助类：提供常见的系统操作
 */
public class AppHelper {

    /**
     * A new message replaces the text on screen instead of queuing a second toast. The toast keeps
     * the context of the first caller.
     */
    private static Toast toast;
    public static boolean enabled=true;
    //是否记住账号（自动登录）
    public static boolean rememberAccount;
    //游戏是否已退出
    public static boolean exitFlag;
    /**
     * The Android ID hash fills the high 64 bits of the UUID. The low 64 bits are the device id
     * hash shifted left 32, OR'd with the SIM serial hash. Prefixing "" turns a null value into
     * the text "null", so hashCode can be called. The TelephonyManager calls need the phone-state
     * permission.
     */
    public static String getUuid(Context context){
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        return deviceId;
    }

    /**
     * 获取手机的设备ID
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();

    }

    /**
     * 将数据保存到本地的Preferences里面
     * @param context
     * @param key
     * @param content
     */
    public static void savePref(Context context, String key, String content){
        // Every helper uses this one private file. commit writes synchronously before returning.
        SharedPreferences sharedPreferences = context.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= sharedPreferences.edit();
        edit.putString(key, content);
        edit.commit();
    }

    /**
     * 将内容从Preferences中读出来
     * @param context
     * @param key
     * @return
     */
    public static String getPref(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
        // A missing key reads as "", which callers such as the models then use as the start of a
        // URL.
        String content=sharedPreferences.getString(key,"");
        return content;
    }

    /**
     * 保存账号并记录是否记住该账号
     */
    public static void saveAccount(Context context, String account, boolean remember){
        // Only the account name goes to preferences; the remember choice stays in the static
        // field.
        savePref(context, "account", account);
        rememberAccount = remember;
    }

    //图片验证码的id：加载与校验使用同一个设备UUID
    public static String getCaptchaId(Context context){
        // This is the same stored UUID that PhoneRegisterModel.register sends as mac, so loading
        // and checking a captcha use one id.
        return getPref(context, "UUID");
    }

    /**
     * 显示Toast
     * @param message
     * @param context
     * @param duration
     */
    public static void showToast(final Context context, String message, int duration) {
        // The first call creates the toast, and later calls only change its text and show it
        // again.
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    private static Dialog dialog;

    /**
     * 显示加载画面
     * @param activity
     * @param message
     * @param isPlayer
     */
    public static void showLoading(final Activity activity, final String message, final boolean isPlayer) {
        // The work is posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If a dialog is already open, the call is ignored and its message is dropped. The
                // dialog is rebuilt only after dismissLoading has cleared the field.
                if (dialog != null)
                    return;

                // The style, layout, views and drawable are all looked up by name through
                // ResourceUtils in the activity's package.
                dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "yl1_MyDialog"));
                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(ResourceUtils.getLayoutId(activity, "yl1_layout_progress_dialog"), null);
                TextView tvLoading=(TextView) v.findViewById(ResourceUtils.getViewId(activity, "tv_loading"));
                TextView tvMessage=(TextView) v.findViewById(ResourceUtils.getViewId(activity, "tv_message"));
                // In player mode the tv_loading view is shown and "玩家" is put before the message;
                // otherwise only the message is shown.
                if (isPlayer){
                    tvLoading.setVisibility(View.VISIBLE);
                    tvMessage.setText("玩家"+message);
                }else{
                    tvLoading.setVisibility(View.GONE);
                    tvMessage.setText(message);
                }
                final ImageView animView = (ImageView) v.findViewById(ResourceUtils.getViewId(activity, "iv_anim"));
                final AnimationDrawable animDrawable = (AnimationDrawable) animView.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "yl1_loadinganim"));
                animView.setBackgroundDrawable(animDrawable);
                animDrawable.start();
                dialog.setContentView(v);
                // Not cancelable, so the back key does not close it; only dismissLoading does.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * 关闭加载画面
     * @param activity
     */
    public static void dismissLoading(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the field to null lets the next showLoading build a fresh dialog; a call
                // with no dialog open does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 在editText控件中显示错误的信息
     * @param editText
     * @param message
     */
    public static void showError(EditText editText, String message) {
        // Sets the error and then focuses the field so its error popup appears at that input.
        editText.setError(message);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 为EditText编写输入触发事件，处理获得焦点的事件，设置删除选框可见性的监听
     * @param editText
     * @param clearView
     */
    public static void bindClearButton(final EditText editText, final ImageView clearView) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // HintHelper switches the text size and the clear button for empty versus
                // non-empty text, and typing clears any error shown earlier.
                HintHelper.update(editText, s, clearView);
                editText.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear button. Gaining focus shows it only when the field
                // has text, and an empty focused field keeps its current state.
                if (!hasFocus) {
                    clearView.setVisibility(View.INVISIBLE);
                    clearView.setClickable(false);
                } else if (hasFocus && editText.length() != 0) {
                    clearView.setVisibility(View.VISIBLE);
                    clearView.setClickable(true);
                }
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting "" fires onTextChanged, which hides the clear button and shrinks the
                // text through HintHelper. Focus is then put back on the field.
                editText.setText("");
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
        });
    }

    /**
     * 切换输入框的密码的显示与隐藏
     * @param showButton
     * @param passwordEditText
     */
    public static void togglePasswordVisibility(final ImageView showButton, final EditText passwordEditText) {
        // The current transformation decides the direction. If the text is shown (HideReturns), it
        // is masked and the button is deselected; otherwise the text is shown and the button is
        // selected.
        if (passwordEditText.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
            showButton.setSelected(false);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showButton.setSelected(true);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor to the end after the transformation changes.
        passwordEditText.setSelection(passwordEditText.length());
        passwordEditText.setFocusable(true);
        passwordEditText.setFocusableInTouchMode(true);
        passwordEditText.requestFocus();
    }

    public static boolean isNetworkAvailable() {
        // Reads YLNetPlatform.sActivity, so that field must be set before this is called.
        ConnectivityManager conMgr = (ConnectivityManager) YLNetPlatform.sActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            try {
                // Any exception, including no active network being reported, makes the method
                // return false.
                NetworkInfo ni = conMgr.getActiveNetworkInfo();
                if (!ni.isAvailable())
                    return false;
                else
                    return true;
            } catch (Exception e) {
                return false;
            }
        } else
            return false;
    }

    //获取到所有的接口地址并保存
    public static void initUrls(final Context context){
        // Loads the map of endpoint URLs once and stores each one under its JSON key. The result
        // goes to YLNetPlatform.ylCallback instead of a return value.
        StringRequest mq = new StringRequest("http://sdk.platform.example/api.php/Index/getUrl", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("test","getUrl:  "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each preference key equals its JSON name; the models later read
                    // getPhoneCode, phoneRegister and findPhonePwd from here.
                    savePref(context, "loginAction", jsonObject.getString("loginAction"));
                    savePref(context, "registerAction", jsonObject.getString("registerAction"));
                    savePref(context, "getPhoneCode", jsonObject.getString("getPhoneCode"));
                    savePref(context, "phoneRegister", jsonObject.getString("phoneRegister"));
                    savePref(context, "onekeyRegister", jsonObject.getString("onekeyRegister"));
                    savePref(context, "findPhonePwd", jsonObject.getString("findPhonePwd"));
                    savePref(context, "bindPhone", jsonObject.getString("bindPhone"));
                    savePref(context, "getPwdCode", jsonObject.getString("getPwdCode"));
                    savePref(context, "createOrderUrl", jsonObject.getString("createOrderUrl"));
                    savePref(context, "payPageUrl", jsonObject.getString("payPageUrl"));
                    savePref(context, "thirdLogin", jsonObject.getString("thirdLogin"));
                    savePref(context, "get_notice", jsonObject.getString("get_notice"));
                    savePref(context, "verify_c", jsonObject.getString("verify_c"));
                    savePref(context, "check_verify", jsonObject.getString("check_verify"));
                    savePref(context, "check_andriod", jsonObject.getString("check_andriod"));
                    savePref(context, "uPageUrl", jsonObject.getString("uPageUrl"));
                    savePref(context, "moreUrl", jsonObject.getString("moreUrl"));
                    savePref(context, "customer_service", jsonObject.getString("customer_service"));
                    // INIT_SUCCESS is sent only after every getString has worked. A missing key
                    // throws partway through, leaving the earlier keys saved, and sends
                    // INIT_FAILURE instead.
                    YLNetPlatform.ylCallback.onResult(YLCallbackCode.INIT_SUCCESS, "初始化成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    YLNetPlatform.ylCallback.onResult(YLCallbackCode.INIT_FAILURE, "初始化失败，获取地址失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("test", "getUrl:  " + volleyError.getMessage());
                // Any network or server error gives INIT_FAILURE, and nothing is saved.
                YLNetPlatform.ylCallback.onResult(YLCallbackCode.INIT_FAILURE, "初始化失败，网络连接异常，获取地址失败！");
            }
        });
        YLMyRequestQueue.getRequestQueueInstance(context).add(mq);
    }

    //验证手机号合法性
    public static boolean isValidPhone(String phone){
        // matches() needs the whole string to fit one branch, so every accepted number is 11
        // digits. For example, "13" followed by nine digits passes, while "14" only passes when
        // followed by 5 or 7 and eight more digits.
        Pattern p = Pattern.compile("^13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[01256789]\\d{8}|17[06378]\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    //按目标尺寸采样解码图片资源
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {

        // 第一次解析，将inJustDecodeBounds设置为true，来获取图片的大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels, so
        // calculateInSampleSize can size the second pass.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用下面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes for real, shrunk by inSampleSize in each dimension.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example with a 2000x1000 source and a 500x250 target: half of each is 1000 and 500. The
        // loop goes 1 to 2 to 4 and stops at 4 because 250 < 500, giving a 500x250 result. An
        // image already within the target keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 不断将inSampleSize翻倍，直到一半的宽或高除以inSampleSize后小于目标值
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize*=2;
            }
        }
        return inSampleSize;
    }
}
