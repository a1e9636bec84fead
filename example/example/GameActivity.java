package example;

import android.app.Activity;
import android.os.Bundle;

import com.welsaro.sdk101.callback.YLCallback;
import com.welsaro.sdk101.callback.YLCallbackCode;
import com.welsaro.sdk101.port.YLNetPlatform;

/**
 * The example game: the splash starts it by the action "douwan.MAIN"; it initialises the SDK and
 * logs in once init reports 1.
 */
public class GameActivity extends Activity {
    private boolean loginShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLNetPlatform.getInstance().init(this, new YLCallback() {
            @Override
            public void onResult(int resultCode, String data) {
                System.out.println("callback " + resultCode + ": " + data);
                // the notice screen loads the addresses again and reports 1 once more
                if (resultCode == YLCallbackCode.INIT_SUCCESS && !loginShown) {
                    loginShown = true;
                    YLNetPlatform.getInstance().login(GameActivity.this);
                }
            }
        });
    }
}
