/*
 * Resolves a channel code once per process and caches it in a static field, trying each
 * ChannelCodeSource in the order values() returns them while holding the class lock. A separate
 * helper throws SecurityException when the package has not been granted a named permission.
 */
package com.pribetra.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pribetra.plugin.exception.ChannelNotFoundException;

public class ChannelCodeResolver {

    /**
     * Volatile so that the unlocked first check in getChannelCode sees a code written by another
     * thread inside the lock. Once it is non-null it is never assigned again.
     */
    private static volatile String channelCode;

    /**
     * 获取渠道号
     * <p/>
     * 依次从各个渠道号来源中读取，都读取不到时抛出ChannelNotFoundException
     *
     * @param context
     * @return
     * @throws ChannelNotFoundException
     */
    public static String getChannelCode(Context context, boolean debug) {
        if (channelCode == null) {
            synchronized (ChannelCodeResolver.class) {
                if (channelCode == null) {
                    // A source that throws, or one that returns null, passes the turn to the next
                    // source. Example: the first source throws and the second returns a code, so
                    // the loop stops at the second.
                    for (ChannelCodeSource resolver : ChannelCodeSource.values()) {
                        try {
                            channelCode = resolver.resolve(context);
                        } catch (ChannelNotFoundException e) {
                            continue;
                        }
                        if (channelCode != null) {
                            break;
                        }
                    }
                    if (channelCode == null) {
                        throw new ChannelNotFoundException();
                    }
                }
            }
        }
        return channelCode;
    }

    /**
     * 检查是否已授予指定权限，未授予时抛出SecurityException
     */
    static void checkPermission(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission " + permission + " is required");
        }
    }

}
