/*
 * Drives the splash, notice and login activities through the platform's calls and the test server,
 * as the game would. Each test checks what a screen shows, which screen it starts next and what
 * result strings the game's callback collected as "code:data". Saved accounts live in the userlist
 * preference, a "-"-joined list of name and password pairs with the most recent last. openForm
 * sets that list and opens the visible form through outNet with true. The SdkTestBase helpers open
 * the activity the platform started and await background answers while idling the looper.
 */
package com.welsaro.sdk101;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsaro.sdk101.activity.YLFlashScreenActivity;
import com.welsaro.sdk101.activity.YLLoginActivity;
import com.welsaro.sdk101.activity.YLNoticeActivity;
import com.welsaro.sdk101.activity.YLPhoneNumBindingActivity;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.port.YLNetPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the notice and the login screen (JOBS 11 to 13), driven as the game and Android do. */
public class LoginScreenTest extends SdkTestBase {
    private final YLNetPlatform platform = YLNetPlatform.getInstance();

    @Test
    public void splashStartsTheGameAfterItsTwoSecondFade() {
        // the clock moves only when the test moves it; the fade starts on the first frame
        ShadowChoreographer.setPaused(true);
        YLFlashScreenActivity splash = Robolectric.buildActivity(YLFlashScreenActivity.class).setup().get();
        // One frame lets the fade begin. After 1900 ms nothing has started yet, and the last 100
        // ms completes the two seconds, when the game's action is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("douwan.MAIN", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
        // The paused state belongs to the choreographer globally, so it is restored for later
        // tests.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void noticeShowsTheMessageAndItsButtonOpensLogin() {
        server.setNotice("停服维护", "2026-12-16");
        platform.login(game);
        YLNoticeActivity notice = open(YLNoticeActivity.class);
        // The message shows the notice content, a blank line, then its time.
        assertEquals("停服维护\n\n2026-12-16", text(notice, "tv_notice_message"));
        click(notice, "bt_finish");
        assertEquals(YLLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void manualLoginReportsTheAnswerAndMovesTheAccountToTheEnd() {
        // The password holds "&" and "-", which must survive both the login request and the
        // "-"-joined saved list.
        server.addAccount("player01", "se&cret-1", "13800138000");
        // The older pairs come first in the saved list. After this login the account moves to the
        // end, behind them.
        YLLoginActivity login = openForm("player01-secret1-b22222-p22222");
        type(login, "et_username", "player01");
        type(login, "et_password", "se&cret-1");
        click(login, "bt_login");
        awaitResult("3:");
        // The result is "3:" followed by JSON, and substring(2) drops the code and its colon.
        JsonObject answer = JsonParser.parseString(results.get(0).substring(2)).getAsJsonObject();
        assertEquals("player01", answer.get("account").getAsString());
        assertEquals(AppHelper.getPref(game, "token"), answer.get("token").getAsString());
        assertTrue(login.isFinishing());
        assertTrue(YLNetPlatform.isLogin);
        // saved percent-encoded, as "-" joins the list, and filled back whole
        assertEquals("b22222-p22222-player01-se%26cret%2D1", AppHelper.getPref(game, "userlist"));
        // Reopening the form with the saved list shows the password decoded back to its original
        // form.
        assertEquals("se&cret-1", text(openForm(AppHelper.getPref(game, "userlist")), "et_password"));
    }

    @Test
    public void wrongPasswordToastsAndReportsFourWithTheFormShown() {
        server.addAccount("player01", "secret1", "13800138000");
        // The server refuses the saved password, so the screen toasts the error and reports 4. The
        // form stays visible and open, and the platform stays logged out.
        YLLoginActivity login = openForm("player01-wrong11");
        click(login, "bt_login");
        awaitResult("4:");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(login, "ll_root").getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(YLNetPlatform.isLogin);
    }

    @Test
    public void shortNamesAndPasswordsAreRefusedOnTheField() {
        YLLoginActivity login = openForm("player01-secret1");
        // Both fields need at least six characters. The name is checked first, then the password.
        // A refused field shows its error, while no dialog opens and nothing is reported.
        type(login, "et_username", "abc");
        click(login, "bt_login");
        assertEquals("用户名不能少于6位", field(login, "et_username").getError().toString());
        type(login, "et_username", "player01");
        type(login, "et_password", "12345");
        click(login, "bt_login");
        assertNull(field(login, "et_username").getError());
        assertEquals("密码不能少于6位", field(login, "et_password").getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(results.isEmpty());
    }

    @Test
    public void oneKeyRegistrationFillsTheFormAndTheGuestNeedsNoBinding() {
        // With no saved accounts, the screen asks the server for a one-key guest account. The test
        // waits for the name to fill, and the guest is saved as touristAccount. Logging it in
        // needs no phone binding and leaves userlist as just the guest and its password.
        platform.login(game);
        YLLoginActivity login = open(YLLoginActivity.class);
        await(() -> !text(login, "et_username").isEmpty());
        String guest = text(login, "et_username");
        assertEquals(guest, AppHelper.getPref(game, "touristAccount"));
        click(login, "bt_login");
        awaitResult("3:");
        assertTrue(login.isFinishing());
        assertEquals(guest + "-" + text(login, "et_password"), AppHelper.getPref(game, "userlist"));
    }

    @Test
    public void aFailedOneKeyRegistrationToastsWhy() {
        // Pointing the one-key registration address at a missing path makes the request fail. The
        // screen toasts its connection message, leaves the name empty and reports nothing.
        AppHelper.savePref(game, "onekeyRegister", server.base() + "/missing");
        platform.login(game);
        YLLoginActivity login = open(YLLoginActivity.class);
        await(() -> "连接超时，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(login, "et_username"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void historyListsRecentFirstAndItsItemFillsTheForm() {
        // The last pair is the most recent. The form shows it, and the history list puts it first.
        YLLoginActivity login = openForm("a11111-p11111-b22222-p22222");
        assertEquals("b22222", text(login, "et_username"));
        assertEquals("p22222", text(login, "et_password"));
        click(login, "iv_username_more");
        ListView list = (ListView) view(login, "lv_record_username");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("b22222", account(list, 0));
        assertEquals("a11111", account(list, 1));
        // Clicking row 1 fills the form with the older account and hides the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("a11111", text(login, "et_username"));
        assertEquals("p11111", text(login, "et_password"));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void unboundNonGuestManualLoginOpensPhoneBinding() {
        // Phone "0" marks the account unbound. A manual login of a non-guest starts phone binding
        // with the name, password and in_code 2, reports nothing yet and keeps the login screen
        // open.
        server.addAccount("player02", "secret2", "0");
        YLLoginActivity login = openForm("player02-secret2");
        click(login, "bt_login");
        Intent binding = nextStarted();
        assertEquals(YLPhoneNumBindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("player02", binding.getStringExtra("username"));
        assertEquals("secret2", binding.getStringExtra("password"));
        assertEquals(2, binding.getIntExtra("in_code", 0));
        assertTrue(results.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingTheGatewayLogsInHiddenWithoutBinding() {
        server.addAccount("player02", "secret2", "0");
        AppHelper.savePref(game, "userlist", "player02-secret2");
        // outNet with false opens the login screen with its root invisible. The screen logs in the
        // saved pair at once and, unlike the visible form, starts no binding screen for the
        // unbound account.
        platform.outNet(game, false);
        YLLoginActivity login = open(YLLoginActivity.class);
        assertEquals(View.INVISIBLE, view(login, "ll_root").getVisibility());
        awaitResult("3:");
        assertTrue(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewIntentWithCredentialsLogsInHidden() {
        server.addAccount("player02", "secret2", "0");
        platform.login(game);
        // The controller is kept so newIntent can later be delivered to this same open screen.
        ActivityController<YLLoginActivity> controller = Robolectric.buildActivity(YLLoginActivity.class, nextStarted()).setup();
        YLLoginActivity login = controller.get();
        // Waits for the guest fill, so the new intent arrives after the registration answer.
        await(() -> !text(login, "et_username").isEmpty());
        // singleTask: Android hands the registration screen's intent to the open login screen
        controller.newIntent(new Intent(game, YLLoginActivity.class)
                .putExtra("username", "player02").putExtra("password", "secret2"));
        // Credentials in the new intent make the open screen hide its root and log that account
        // in.
        assertEquals(View.INVISIBLE, view(login, "ll_root").getVisibility());
        awaitResult("3:");
        assertEquals("player02", AppHelper.getPref(game, "account"));
        assertTrue(login.isFinishing());

        // the account is now remembered: the next login screen logs it in hidden too, and as
        // that login counts as manual, the unbound account is sent to phone binding
        platform.login(game);
        YLLoginActivity next = open(YLLoginActivity.class);
        assertEquals(View.INVISIBLE, view(next, "ll_root").getVisibility());
        assertEquals("player02", nextStarted().getStringExtra("username"));
    }

    /** The login screen as outNet(game, true) opens it, with these saved accounts. */
    private YLLoginActivity openForm(String userlist) {
        // Setting userlist before outNet means the form opens already filled from the saved list.
        AppHelper.savePref(game, "userlist", userlist);
        platform.outNet(game, true);
        return open(YLLoginActivity.class);
    }

    private static EditText field(Activity activity, String name) {
        return (EditText) view(activity, name);
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private static String account(ListView list, int position) {
        // Each history row is a view group whose first child shows the account name.
        return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0)).getText().toString();
    }
}
