package com.pribetra.plugin.utils;

/**
 * 调试日志
 */
public final class DebugLog {
    /**
     * Debug 显示开关 true:显示 false:屏藏
     */
    private static boolean debugEnabled = false;

    /**
     * All output methods have empty bodies, so calls print nothing whatever debugEnabled holds.
     */
    public static void print(String content) {
    }

    /**
     * 调试
     *
     * @param tag
     * @param msg
     */
    public static void info(String tag, String msg) {
    }

    /**
     * 调试
     *
     * @param tag
     * @param msg
     */
    public static void debug(String tag, String msg) {
    }

    /**
     * 警告
     *
     * @param tag
     * @param msg
     */
    public static void warn(String tag, String msg) {
    }
}
