/*
 * Tests the pay activity. payScreen logs an account in through the login screen, calls the
 * platform's pay with an order, opens the pay activity and waits until its web view has loaded a
 * URL. bridge plays the page's script: it calls methods of the object registered under "android"
 * by reflection, then idles the looper. Each test checks the result strings reported to the game
 * and whether the pay screen finishes. For the plugin path it also checks the intent started for a
 * result and the answer fed back.
 */
package com.welsaro.sdk101;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.b.PluginPayActivity;
import com.welsaro.sdk101.activity.YLLoginActivity;
import com.welsaro.sdk101.activity.YLPayActivity;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.entities.YLOrder;
import com.welsaro.sdk101.port.YLNetPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YLPayActivity (JOBS 14): the order, the pay page and its three answers. */
public class PayScreenTest extends SdkTestBase {

    /** Logs in through the login screen, then pays: the pay screen with its page loaded. */
    private YLPayActivity payScreen() {
        server.addAccount("payer01", "secret1", "13800138000");
        AppHelper.savePref(game, "userlist", "payer01-secret1");
        // The login screen logs in the saved pair and reports 3. The results are then cleared, so
        // only pay results are checked afterwards.
        YLLoginActivity login = Robolectric.buildActivity(YLLoginActivity.class, new Intent().putExtra("in_code", 2)).setup().get();
        click(login, "bt_login");
        awaitResult("3:");
        results.clear();
        // The game's order id holds "#" and "&", which the first test follows through to the
        // server page.
        YLNetPlatform.getInstance().pay(game, new YLOrder("60 金币", "cp#1&2", 6f, "extra"));
        YLPayActivity pay = open(YLPayActivity.class);
        // The page URL is loaded only after the order answer arrives in the background, hence the
        // wait.
        await(() -> shadowOf(webView(pay)).getLastLoadedUrl() != null);
        return pay;
    }

    private static WebView webView(Activity activity) {
        // The web view is taken as the first child of the activity's content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Plays the pay page's script: calls a method of its "android" bridge. */
    private static void bridge(Activity pay, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView(pay)).getJavascriptInterface("android");
        // Methods are matched by name alone. setAccessible lets a public method be invoked even
        // when the bridge's class is not public.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        // Idling runs the main-thread work the bridge call posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payOpensThePayPageOfTheNewOrder() throws Exception {
        YLPayActivity pay = payScreen();
        String url = shadowOf(webView(pay)).getLastLoadedUrl();
        // The URL must be payPageUrl with a word-character order id and the token saved at login.
        assertTrue(url, url.matches(server.base() + "/payPageUrl\\?orderid=\\w+&token=" + AppHelper.getPref(game, "token")));
        assertTrue(results.isEmpty());

        // the game's order id reaches the server whole, "#" and "&" included
        String page = fetch(url);
        assertTrue(page, page.contains("游戏订单号: cp#1&amp;2"));
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole page directly, with no proxy, as UTF-8. The page escapes "&" as &amp;,
        // which the assertion expects.
        try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void closePageReportsCancelOrSuccess() throws Exception {
        YLPayActivity pay = payScreen();
        // closePage with a nonempty message reports 6001, and with an empty one 9000. A fresh pay
        // screen is needed for the second case because the first one finishes.
        bridge(pay, "closePage", "cancelled", true);
        assertEquals(Arrays.asList("6001:"), results);
        assertTrue(pay.isFinishing());

        results.clear();
        YLPayActivity paid = payScreen();
        bridge(paid, "closePage", "", true);
        assertEquals(Arrays.asList("9000:"), results);
    }

    @Test
    public void aliPayReportsItsResultCodeAndMemo() throws Exception {
        YLPayActivity pay = payScreen();
        // With no preset answer, the call reports 6001 with its memo, and the pay page stays open.
        bridge(pay, "go2AliPay", "order%3D1");
        awaitResult("6001:");
        assertEquals(Arrays.asList("6001:用户取消"), results);
        assertTrue(!pay.isFinishing());

        // a result without a status is unclear: 0, and the page stays
        results.clear();
        PayTask.setNextResult("", "");
        bridge(pay, "go2AliPay", "order%3D1");
        awaitResult("0:");
        assertEquals(Arrays.asList("0:"), results);
        assertTrue(!pay.isFinishing());

        results.clear();
        // Status 9000 finishes the pay screen. Both the report and the finish come after the
        // background call, so both are awaited.
        PayTask.setNextResult("9000", "支付成功");
        bridge(pay, "go2AliPay", "order%3D1");
        awaitResult("9000:");
        await(pay::isFinishing);
        assertEquals(Arrays.asList("9000:支付成功"), results);
    }

    @Test
    public void heepayAnswersThroughTheActivityResult() throws Exception {
        // Each row pairs the response code preset on PluginPayActivity (null for none) with the
        // report the game should get. No code gives 4000, "01" gives 9000 with its memo, and "00"
        // gives 8000 with its memo.
        String[][] answers = {{null, "4000:"}, {"01", "9000:微信支付成功"}, {"00", "8000:微信支付处理中"}};
        for (String[] answer : answers) {
            results.clear();
            YLPayActivity pay = payScreen();
            if (answer[0] != null) {
                PluginPayActivity.setNextRespCode(answer[0]);
            }
            // The token is cut out of its tag and joined with the agent, the bill and 30 into the
            // payInfo extra.
            bridge(pay, "go2Pribetra", "<token_id>tk9</token_id>", "agent", "bill1");
            ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
            assertEquals("tk9,agent,bill1,30", request.intent.getStringExtra("payInfo"));
            PluginPayActivity plugin = Robolectric.buildActivity(PluginPayActivity.class, request.intent).setup().get();
            // The plugin is built from the requested intent, and its result code and intent are
            // handed back to the pay screen as Android would. The code is 4128 in every case, and
            // only the intent's content varies the report.
            shadowOf(pay).receiveResult(request.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
            assertEquals(4128, shadowOf(plugin).getResultCode());
            assertEquals(Arrays.asList(answer[1]), results);
            assertTrue(pay.isFinishing());
        }
    }

    @Test
    public void heepayWithoutATokenFailsAtOnce() throws Exception {
        YLPayActivity pay = payScreen();
        // Without a token tag, the screen reports 4000 and finishes at once.
        bridge(pay, "go2Pribetra", "<error>no token</error>", "agent", "bill1");
        assertEquals(Arrays.asList("4000:"), results);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theBackKeyReportsCancel() {
        YLPayActivity pay = payScreen();
        // The back key reports a cancel as 6001.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("6001:"), results);
    }

    @Test
    public void anOrderErrorReportsZeroWithTheServersText() {
        // A stale token makes the server refuse the order. The screen reports 0 with the server's
        // message and finishes.
        AppHelper.savePref(game, "token", "stale");
        YLNetPlatform.getInstance().pay(game, new YLOrder("60 金币", "cp1", 6f, "extra"));
        YLPayActivity pay = open(YLPayActivity.class);
        awaitResult("0:");
        assertEquals(Arrays.asList("0:登录已失效，请重新登录"), results);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withoutNetworkThePayScreenReportsNetError() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pay screen reports 6002 at once and finishes without asking
        // the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        YLNetPlatform.getInstance().pay(game, new YLOrder("60 金币", "cp1", 6f, "extra"));
        YLPayActivity pay = open(YLPayActivity.class);
        assertEquals(Arrays.asList("6002:"), results);
        assertTrue(pay.isFinishing());
    }
}
