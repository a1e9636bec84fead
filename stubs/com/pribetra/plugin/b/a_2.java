// Stand-in for the Heepay payment plugin's entry point (com.pribetra.plugin.b.a_2). It opens the
// plugin's pay screen for a result; the answer comes back in the caller's onActivityResult.
package com.pribetra.plugin.b;

import android.app.Activity;
import android.content.Intent;

public class a_2 {

    static final String EXTRA_PAY_INFO = "payInfo";
    static final int REQUEST_CODE = 4128;

    /** payInfo is "tokenid,agentId,billNo,payType". */
    public static void a(Activity activity, String payInfo) {
        Intent intent = new Intent(activity, PluginPayActivity.class);
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
