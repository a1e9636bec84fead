// Stand-in for the Heepay payment plugin's pay screen. No payment is made: it answers at once
// with result code 4128 and respCode "-1" (not paid) unless a test has set the next respCode.
package com.pribetra.plugin.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginPayActivity extends Activity {

    static final int RESULT_CODE = 4128;
    private static final String UNPAID = "-1";

    private static String nextRespCode;

    /** Only tests call this; the value is used for the next answer only. */
    public static synchronized void setNextRespCode(String code) {
        nextRespCode = code;
    }

    private static synchronized String takeNextRespCode() {
        String code = nextRespCode == null ? UNPAID : nextRespCode;
        nextRespCode = null;
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payInfo = getIntent().getStringExtra(a_2.EXTRA_PAY_INFO);
        String code = takeNextRespCode();
        // The plugin refuses pay info that is not four comma-separated parts.
        if (payInfo == null || payInfo.split(",", -1).length != 4) {
            code = UNPAID;
        }
        Intent data = new Intent();
        data.putExtra("respCode", code);
        setResult(RESULT_CODE, data);
        finish();
    }
}
