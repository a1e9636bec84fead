/*
 * Handles account login, one-tap guest registration and a history of accounts used on this device.
 * Saved accounts live in the "userlist" preference as one string of alternating name and password
 * entries joined by "-", each percent-encoded, with the most recently used pair last. Login writes
 * to that string through saveAccount, and fillLastAccount and showAccountHistory read it back.
 * Network calls are Volley GET requests whose endpoint URLs and ids come from preferences, and
 * their results reach the caller through YLModelCallBack success or failed.
 */
package com.welsaro.sdk101.account;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.welsaro.sdk101.callback.YLModelCallBack;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.entities.YLLoginResponedEntity;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.entities.YLTouristAccountResponedEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountManager {
    /**
     * Used as the context for preferences, dialogs and the request queue for the whole life of
     * this object.
     */
    private Activity activity;

    public AccountManager(Activity activity) {
        this.activity = activity;
    }

    //取出本地保存的最后一个登录的用户的账户和密码
    public String[] fillLastAccount(EditText username, EditText password) {
        // Takes the last two entries, the pair that saveAccount moved or appended to the end on
        // the latest login, so the list must hold at least one pair; "alice01-pw1-bob002-pw2"
        // fills in bob002 and pw2.
        String userlist = AppHelper.getPref(activity,"userlist");
        String[] split = userlist.split("-");
        String[] last = { Uri.decode(split[split.length - 2]), Uri.decode(split[split.length - 1]) };
        username.setText(last[0]);
        password.setText(last[1]);
        // Puts the cursor after the filled name so typing continues at its end.
        username.setSelection(username.length());
        return last;
    }

    /**
     * Checks both fields locally, then sends one request; error code "1" stores the account,
     * token, expiry and raw response, records the pair, and calls success with the account, the
     * returned phone, the password and the raw response.
     */
    public void login(final YLModelCallBack callBack, final String account,
                      final String password, EditText usernameEdit, EditText passwordEdit) {
        // A trimmed length below 6 marks the field and returns before any dialog is shown or
        // request is sent.
        if (account.trim().equals("") || account.trim().length() < 6) {
            AppHelper.showError(usernameEdit, "用户名不能少于6位");
            return;
        }
        if (password.trim().equals("") || password.trim().length() < 6) {
            AppHelper.showError(passwordEdit, "密码不能少于6位");
            return;
        }
        // Both the response and the error listener close this dialog after the callback has run.
        AppHelper.showLoading(activity, "正在登录,请稍候...", false);
        final Gson gson = new Gson();
        String channelid = AppHelper.getPref(activity, "channelid");
        String loginAction = AppHelper.getPref(activity, "loginAction"); // 登录接口地址
        // Account and password are percent-encoded so characters such as & or = can't split the
        // query; the channel id is appended as stored.
        String url = loginAction + "?account=" + Uri.encode(account) + "&password="
                + Uri.encode(password) + "&channelid=" + channelid;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("test", "------------------------------------");
                        YLLoginResponedEntity loginResponedModel = gson
                                .fromJson(response, YLLoginResponedEntity.class);
                        // Any code other than "1" is a failure; the server's description and the
                        // raw body go to the caller.
                        if (loginResponedModel.getErrorcode().equals("1")) {
                            AppHelper.savePref(activity, "account", account.trim());
                            AppHelper.savePref(activity, "token", loginResponedModel.getToken());
                            AppHelper.savePref(activity, "token_expire", loginResponedModel.getToken_expire());
                            AppHelper.savePref(activity, "login_result", response);
                            saveAccount(account.trim(), password.trim()); // 登录成功后保存账号和密码
                            callBack.success(account.trim(),
                                    loginResponedModel.getPhone(),
                                    password.trim(), response, "");
                        } else {
                            callBack.failed(loginResponedModel.getErrordesc(),
                                    response);
                        }
                        AppHelper.dismissLoading(activity);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "";
                // Only a NoConnectionError gets the network message; every other Volley error,
                // server errors included, is reported as a timeout.
                if (error instanceof NoConnectionError) {
                    errorMsg = "网络异常，请检查网络";
                } else {
                    errorMsg = "连接超时，请稍后重试";
                }
                callBack.failed(errorMsg, "");
                AppHelper.dismissLoading(activity);
            }
        });

        // The request runs asynchronously on the shared queue, so login returns before either
        // listener is called.
        YLMyRequestQueue.getRequestQueueInstance(activity).add(
                stringRequest);

    }


    //保存当前登录的用户
    private void saveAccount(String username, String password) {
        // "-" joins the saved names and passwords, so each is kept percent-encoded, "-" included
        username = Uri.encode(username).replace("-", "%2D");
        password = Uri.encode(password).replace("-", "%2D");
        String result = AppHelper.getPref(activity,"userlist");

        String[] split = result.split("-");
        boolean flag = false;
        // Names sit at even indexes and passwords follow them, so the loop steps by two and
        // compares the encoded name.
        for (int i = 0; i < split.length; i += 2) {
            if (split[i].equals(username)) {
                Log.i("test", username + "|" + split[i]);
                // This swaps rather than shifts: saving bob002 with pw9 into
                // "alice01-pw1-bob002-pw2-carol3-pw3" gives "alice01-pw1-carol3-pw3-bob002-pw9",
                // so earlier pairs can change places.
                split[i] = split[split.length - 2];
                split[i + 1] = split[split.length - 1];
                split[split.length - 2] = username;
                split[split.length - 1] = password;
                // Rebuilds the string with "-" between entries and none after the last.
                result = "";
                for (int j = 0; j < split.length; j++) {
                    result += split[j];
                    if (j < split.length - 1) {
                        result += "-";
                    }
                }
                AppHelper.savePref(activity,"userlist", result);
                flag = true;
                break;
            }
        }
        if (!flag) {
            // An empty preference splits into one empty entry that matches no name, because login
            // only saves names of six or more characters, so the first pair is stored without a
            // leading "-".
            if (result.equals("")) {
                result += username + "-" + password;
            } else {
                result += "-" + username + "-" + password;
            }
            AppHelper.savePref(activity,"userlist", result);
        }
    }

    /**
     * Lists saved accounts newest first; tapping a row fills both fields from it and hides the
     * list.
     */
    public void showAccountHistory(final EditText username, final EditText password, final ListView listView) {
        final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        String result = AppHelper.getPref(activity,"userlist");
        String[] split = result.split("-");
        // Fewer than two entries means there is no complete pair, so the list view gets no
        // adapter.
        if (split.length < 2)
            return;
        // Walks the pairs from the end backwards, so "a-1-b-2" shows b before a, matching the
        // order saveAccount keeps.
        for (int i = split.length - 2; i >= 0; i -= 2) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("account", Uri.decode(split[i]));
            map.put("password", Uri.decode(split[i + 1]));
            list.add(map);
        }
        Log.i("test", "点击了1");
        // Only the account is bound to the row's text view; passwords stay in the maps and are
        // read by position on click.
        SimpleAdapter simpleAdapter = new SimpleAdapter(activity, list,
                ResourceUtils.getLayoutId(activity, "yl1_layout_lv_record"),
                new String[]{"account"},
                new int[]{ResourceUtils.getViewId(activity, "tv_lv_show_record")});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Relies on the row layout's first child being the text view that shows the
                // account name.
                ViewGroup rl = (ViewGroup) view;
                TextView tv = (TextView) rl.getChildAt(0);
                username.setText(tv.getText());
                password.setText(list.get(position).get("password").toString());
                username.setSelection(username.getText().toString().length());
                username.requestFocus();
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 一键注册,返回登陆账号
     */
    public void oneKeyRegister(final YLModelCallBack callBack) {
        Log.i("test", AppHelper.getPref(activity, "onekeyRegister") + "fdsafdsafdsfsafds");
        final Gson gson = new Gson();
        // Sends the stored device UUID, channel, platform and app ids without encoding; the reply
        // is parsed for a generated account and password.
        String url = AppHelper.getPref(activity, "onekeyRegister")
                + "?mac=" + AppHelper.getPref(activity, "UUID")
                + "&channelid=" + AppHelper.getPref(activity, "channelid") + "&platfrom_id=" + AppHelper.getPref(activity, "platfromid") + "&app_id=" + AppHelper.getPref(activity, "appid");
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("test", "touristAccount");
                        YLTouristAccountResponedEntity touristModel = gson
                                .fromJson(response, YLTouristAccountResponedEntity.class);
                        // On code "1" the generated account and password go in the first and third
                        // callback slots; unlike login, nothing is saved and no loading dialog is
                        // used.
                        if (touristModel.getErrorcode().equals("1")) {
                            callBack.success(touristModel.getAccount(),
                                    "", touristModel.getPassword(), "", "");
                        } else {
                            callBack.failed(touristModel.getErrordesc(), "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.failed(error instanceof NoConnectionError ? "网络异常，请检查网络" : "连接超时，请稍后重试", "");
            }
        });

        YLMyRequestQueue.getRequestQueueInstance(activity).add(
                stringRequest);
    }

}
