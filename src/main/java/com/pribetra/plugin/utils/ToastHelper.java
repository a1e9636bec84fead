/*
 * Shows a long-duration toast through a static method. getInstance returns one shared instance
 * that is created eagerly.
 */
package com.pribetra.plugin.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private static ToastHelper instance = new ToastHelper();

    public static ToastHelper getInstance() {
        return instance;
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

}
