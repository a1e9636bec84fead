/*
 * Lists the places a channel code can be read from. Each constant supplies its own resolve, which
 * returns the code as text or throws ChannelNotFoundException. The one source here reads the
 * application's manifest meta-data under yl_channelid and turns whatever value type is stored
 * there into a string with String.valueOf.
 */
package com.pribetra.plugin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pribetra.plugin.exception.ChannelNotFoundException;

/**
 * 渠道号来源，ChannelCodeResolver 按声明顺序依次读取
 */
enum ChannelCodeSource {
    /**
     * 应用 manifest 中的 meta-data yl_channelid
     */
    MANIFEST_META_DATA {
        @Override
        String resolve(Context context) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares none, and that case is treated like
                // an absent key.
                Object code = info.metaData == null ? null : info.metaData.get("yl_channelid");
                if (code != null) {
                    return String.valueOf(code);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 没有读到，下面抛出
            }
            // A missing key and an unknown package both end in this exception.
            throw new ChannelNotFoundException();
        }
    };

    abstract String resolve(Context context);
}
