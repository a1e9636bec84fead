/*
 * Checks whether any network reported by ConnectivityManager is connected, using the context given
 * at construction. Constructing an instance also replaces the process-wide HTTPS default hostname
 * verifier with a wrapper around the current default.
 */
package com.pribetra.plugin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.net.ssl.HttpsURLConnection;

/**
 * <p>
 * 网络状态检查类
 * </p>
 */
public final class NetworkChecker {

    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文执行环境
     */
    public NetworkChecker(Context context) {
        // Each new instance wraps whatever default is current at that moment, so two constructions
        // nest one wrapper inside another.
        this.context = context;
        // 设置HostnameVerifier
        HttpsURLConnection.setDefaultHostnameVerifier(
                new DelegatingHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier()));
    }

    /**
     * 判断手机网络是否连接
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo;
        // Returns false if the service or its network list is null. The loop stops at the first
        // CONNECTED entry, so i ends as 0 or 1, and true means at least one network is connected.
        if ((manager != null) && ((allNetworkInfo = manager.getAllNetworkInfo()) != null)) {
            int i = 0;
            for (NetworkInfo info : allNetworkInfo) {
                final NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    i++;
                    break;
                }
            }
            if (i == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
