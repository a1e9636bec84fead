/*
 * Drives each call a game makes on the YLNetPlatform singleton against the local PlatformServer
 * that SdkTestBase starts, and checks four kinds of outcome: the callback codes collected in
 * results, the preferences AppHelper stores, the activities and services started through the
 * Robolectric application shadow, and the WebView overlay added to the window manager. Each test
 * runs after the base class has completed a successful init and cleared results, so the codes
 * checked are those of the test's own calls. Static flags on YLNetPlatform such as isLogin and
 * isFloatShow are set and read directly. The helpers at the end narrow the window manager's views
 * to WebViews so an overlay can be found and counted.
 */
package com.welsaro.sdk101;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.welsaro.sdk101.activity.YLLoginActivity;
import com.welsaro.sdk101.activity.YLNoticeActivity;
import com.welsaro.sdk101.activity.YLPayActivity;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.entities.YLOrder;
import com.welsaro.sdk101.port.YLNetPlatform;
import com.welsaro.sdk101.service.YLFloatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calls a game makes on YLNetPlatform (JOBS 1 to 10). */
public class PlatformJobsTest extends SdkTestBase {
    /**
     * getInstance returns the singleton, so this is the same object the base class initialised,
     * and the preferences init stored are already in place.
     */
    private final YLNetPlatform platform = YLNetPlatform.getInstance();

    @Test
    public void initStoresTheIdsAndTheServersAddresses() {
        // Reads back what the base class's successful init stored: the three ids under the keys
        // the SDK writes them to, and a UUID that must not be empty.
        assertEquals("app_demo", AppHelper.getPref(game, "appid"));
        assertEquals("channel_demo", AppHelper.getPref(game, "channelid"));
        assertEquals("platform_demo", AppHelper.getPref(game, "platfromid"));
        assertFalse(AppHelper.getPref(game, "UUID").isEmpty());
        // The action addresses come from the server's answer, so each one starts with
        // server.base().
        assertEquals(server.base() + "/loginAction", AppHelper.getPref(game, "loginAction"));
        assertEquals(server.base() + "/customer_service", AppHelper.getPref(game, "customer_service"));
    }

    @Test
    public void initReportsFailureWhenTheServerIsDownOrItsAnswerLacksTheAddresses() throws Exception {
        // First case: with the server stopped, the request fails and init reports code 2 with
        // empty data.
        server.stop();
        platform.init(game, (code, data) -> results.add(code + ":" + data));
        awaitResult("2:");

        results.clear();
        // Second case: a bare HttpServer on a port the OS picks (port 0) answers every path with
        // JSON holding only an errorcode and none of the addresses init needs.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            byte[] body = "{\"errorcode\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        // Setting the JVM's HTTP proxy to the bare server sends the SDK's plain HTTP requests
        // there, whatever host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(bare.getAddress().getPort()));
        try {
            platform.init(game, (code, data) -> results.add(code + ":" + data));
            awaitResult("2:");
        } finally {
            // The properties are cleared and the server is stopped in finally, so a timed-out
            // await cannot leave later tests routed to a dead port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            bare.stop(0);
        }
    }

    @Test
    public void initWithoutNetworkShowsTheDialogWhoseButtonEndsTheGame() {
        // With no active network, init shows a dialog instead of making a request.
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        platform.init(game, (code, data) -> results.add(code + ":" + data));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络连接错误", shadowOf(dialog).getTitle().toString());
        // Because the dialog cannot be cancelled, its positive button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        // The button calls System.exit. ExitTrap turns that call into a SecurityException, which
        // is swallowed here, and records the status so the test can check it was 0.
        try (ExitTrap trap = new ExitTrap()) {
            try {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException expected) {
            }
            assertEquals(Integer.valueOf(0), trap.status);
        }
        // The button also finishes the game activity, and init reports no callback code.
        assertTrue(game.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginOpensTheNoticeWhenTheServerHasOne() {
        // When the server has a notice, login opens YLNoticeActivity instead of the login screen.
        server.setNotice("停服维护", "2026-12-16");
        platform.login(game);
        Intent intent = nextStarted();
        assertEquals(YLNoticeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void loginOpensTheLoginScreenWithoutANotice() {
        platform.login(game);
        assertEquals(YLLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // an answer that is not the notice's JSON counts as no notice
        AppHelper.savePref(game, "get_notice", server.base() + "/customer_service");
        platform.login(game);
        assertEquals(YLLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void switchAccountLogsOutThenReportsNineAndOpensLogin() {
        // a hidden login first remembers the account
        server.addAccount("player02", "secret2", "0");
        // userlist holds saved accounts as name and password joined by hyphens. outNet(false)
        // opens the login screen, and that screen logs the account in and reports 3.
        AppHelper.savePref(game, "userlist", "player02-secret2");
        platform.outNet(game, false);
        open(YLLoginActivity.class);
        awaitResult("3:");
        results.clear();

        // switchAccount reports the logout code 7 with its message, then 9 with empty data, and it
        // clears the token.
        platform.switchAccount(game);
        assertEquals(Arrays.asList("7:退出成功", "9:"), results);
        assertEquals("", AppHelper.getPref(game, "token"));
        // The login screen opened afterwards shows its form, because its root view is visible.
        YLLoginActivity login = open(YLLoginActivity.class);
        assertEquals(View.VISIBLE, view(login, "ll_root").getVisibility());
        // Idling for 2.5 seconds shows that no further code arrives, so the opened screen does not
        // log in by itself after a delay.
        long end = System.currentTimeMillis() + 2500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList("7:退出成功", "9:"), results);
    }

    @Test
    public void logoutClearsTheSessionAndReportsSeven() {
        // Each session key gets a dummy value so the test can see that logout empties every one of
        // them.
        for (String key : new String[]{"token", "token_phone", "token_expire", "login_result"}) {
            AppHelper.savePref(game, key, "x");
        }
        YLNetPlatform.isLogin = true;
        platform.logout();
        for (String key : new String[]{"token", "token_phone", "token_expire", "login_result"}) {
            assertEquals("", AppHelper.getPref(game, key));
        }
        assertFalse(YLNetPlatform.isLogin);
        assertEquals(Arrays.asList("7:退出成功"), results);
    }

    @Test
    public void payKeepsTheOrderAndOpensThePayScreen() {
        YLOrder order = new YLOrder("60 金币", "cp1", 6f, "info");
        // pay keeps the order object in the static YLNetPlatform.order and opens YLPayActivity.
        platform.pay(game, order);
        assertEquals(YLPayActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(order, YLNetPlatform.order);
    }

    @Test
    public void userCenterShowsThePageWhenLoggedInElseTheLoginScreen() {
        // When logged out, userCenter opens the login screen. When logged in, it loads the user
        // page in the overlay with the stored token as a query parameter.
        YLNetPlatform.isLogin = false;
        platform.userCenter(game);
        assertEquals(YLLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        AppHelper.savePref(game, "token", "tok");
        YLNetPlatform.isLogin = true;
        platform.userCenter(game);
        assertEquals(server.base() + "/uPageUrl?token=tok", shadowOf(overlay()).getLastLoadedUrl());
        // Removes the overlay so it does not stay in the window manager.
        YLNetPlatform.closeWebView();
    }

    @Test
    public void moreBtnShowsTheMorePageForThisDevice() {
        // The more page's URL carries the stored UUID as its mac parameter.
        platform.moreBtn();
        assertEquals(server.base() + "/moreUrl?mac=" + AppHelper.getPref(game, "UUID"),
                shadowOf(overlay()).getLastLoadedUrl());
        YLNetPlatform.closeWebView();
    }

    @Test
    public void theOverlayIsOneViewAndTheBackKeyClosesIt() {
        // Two calls in a row still leave exactly one WebView, and it shows the second URL.
        YLNetPlatform.showWebView("http://127.0.0.1/a", game);
        YLNetPlatform.showWebView("http://127.0.0.1/b", game);
        WebView webView = overlay();
        assertEquals("http://127.0.0.1/b", shadowOf(webView).getLastLoadedUrl());
        // WebView hands key events to its engine, which Robolectric lacks: call its key listener
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // A back key down delivered to the listener removes the overlay from the window manager.
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(windowViews().isEmpty());
        YLNetPlatform.closeWebView();
    }

    @Test
    public void floatShowsHidesAndComesBackAfterHome() {
        // showFloat starts YLFloatService. homeHideFloat stops the service but leaves isFloatShow
        // true, and that flag is what lets homeShowFloat start it again.
        platform.showFloat();
        assertEquals(YLFloatService.class.getName(), nextService().getComponent().getClassName());
        platform.homeHideFloat();
        assertTrue(YLNetPlatform.isFloatShow);
        assertEquals(YLFloatService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        platform.homeShowFloat();
        assertEquals(YLFloatService.class.getName(), nextService().getComponent().getClassName());
        // Once hideFloat has cleared the flag, homeShowFloat starts nothing.
        platform.hideFloat();
        assertFalse(YLNetPlatform.isFloatShow);
        platform.homeShowFloat();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void outNetOpensLoginWithItsInCode() {
        // outNet opens login with in_code 2 when passed true and 3 when passed false, and in both
        // cases it clears isLogin.
        YLNetPlatform.isLogin = true;
        platform.outNet(game, true);
        assertEquals(2, nextStarted().getIntExtra("in_code", 0));
        platform.outNet(game, false);
        assertEquals(3, nextStarted().getIntExtra("in_code", 0));
        assertFalse(YLNetPlatform.isLogin);
    }

    /**
     * Returns null, without waiting, when no service was started; the last check of the float test
     * relies on this.
     */
    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        // The shadow's list is copied before filtering so that list itself is not changed; only
        // WebViews are kept, so views of other kinds do not count.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        views.removeIf(v -> !(v instanceof WebView));
        return views;
    }

    private WebView overlay() {
        List<View> views = windowViews();
        // Asserting exactly one view catches a second overlay as well as a missing one.
        assertEquals(1, views.size());
        return (WebView) views.get(0);
    }
}
