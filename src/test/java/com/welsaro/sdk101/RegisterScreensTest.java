/*
 * Builds the registration, phone binding, password recovery, agreements and service-page
 * activities directly with Robolectric. Each test fills the fields by resource name through the
 * base class helpers, clicks the buttons, and checks three things: toasts, the next started
 * activity, and what the local PlatformServer recorded. SMS codes and captcha answers are read
 * back from the server, so each flow runs as a user holding the right code would run it. Flows
 * that end in login hand their intent to a newly built login screen, which logs in and reports 3.
 * Every activity built here is tracked in built and destroyed after the test; the last two tests
 * exercise AppHelper.decodeSampledBitmap and CountDownHelper on their own.
 */
package com.welsaro.sdk101;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.welsaro.sdk101.activity.YLLoginActivity;
import com.welsaro.sdk101.activity.YLNormalRegisterActivity;
import com.welsaro.sdk101.activity.YLPhoneNumBindingActivity;
import com.welsaro.sdk101.activity.YLPhoneNumRegisterActivity;
import com.welsaro.sdk101.activity.YLPwBackActivity;
import com.welsaro.sdk101.activity.YLServerActivity;
import com.welsaro.sdk101.activity.YLUser_AgreementsActivity;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.CountDownHelper;
import com.welsaro.sdk101.common.ResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration, phone binding, password recovery and page screens (JOBS 15 to 20). */
public class RegisterScreensTest extends SdkTestBase {
    /**
     * An eleven-digit number the screens accept as a phone and the server records codes for.
     */
    private static final String PHONE = "13800138000";
    /**
     * Holds the controller of every activity built, so destroyScreens can end each one after the
     * test.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();

    @Test
    public void phoneRegisterSendsTheCodeCountsDownAndLogsTheNewAccountIn() {
        // After the code is sent, the code button counts down from 60 seconds and stops taking
        // clicks. Submitting the password then opens login with the phone and that password, and
        // the login succeeds.
        Activity screen = build(YLPhoneNumRegisterActivity.class, null);
        sendCode(screen, PHONE);
        Button codeButton = (Button) view(screen, "bt_get_auth_code");
        // The countdown text changes off the test thread, so the test polls for it instead of
        // checking once.
        await(() -> codeButton.getText().toString().equals("60秒"));
        assertFalse(codeButton.isClickable());
        type(screen, "et_new_pw", "secret1");
        click(screen, "bt_finish_register");
        loginWith(nextStarted(), PHONE, "secret1");
    }

    @Test
    public void phoneRegisterLinksToNormalRegisterAndTheAgreements() {
        Activity screen = build(YLPhoneNumRegisterActivity.class, null);
        click(screen, "bt_normal_register");
        assertEquals(YLNormalRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(screen, "tv_user_agreements");
        assertEquals(YLUser_AgreementsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void normalRegisterShowsTheCaptchaForItsIdAndTappingItLoadsANewOne() {
        // The captcha is fetched for an id that AppHelper keeps, and the server must hold a code
        // for that id. Tapping the image must load a different bitmap.
        Activity screen = build(YLNormalRegisterActivity.class, null);
        Bitmap first = awaitCaptcha(screen, null);
        assertNotNull(server.captchaCode(AppHelper.getCaptchaId(screen)));
        click(screen, "iv_auth_code");
        awaitCaptcha(screen, first);
    }

    @Test
    public void aCaptchaThatCannotLoadShowsTheOfflineImage() {
        // With the server stopped, the captcha request fails and the view shows the yl1_outnet
        // drawable. The shadow bitmap's source resource id is how that drawable is identified.
        server.stop();
        Activity screen = build(YLNormalRegisterActivity.class, null);
        Bitmap shown = awaitCaptcha(screen, null);
        assertEquals(ResourceUtils.getDrawableId(screen, "yl1_outnet"), shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void normalRegisterWithTheRightCaptchaOpensPhoneBinding() {
        Activity screen = build(YLNormalRegisterActivity.class, null);
        awaitCaptcha(screen, null);
        // The right answer is read from the server for the current captcha id. Success opens
        // binding with in_code 2 and the typed name and password, with the "&" kept.
        register(screen, "player01", server.captchaCode(AppHelper.getCaptchaId(screen)));
        Intent intent = nextStarted();
        assertEquals(YLPhoneNumBindingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("in_code", 0));
        assertEquals("player01", intent.getStringExtra("username"));
        assertEquals("se&cret1", intent.getStringExtra("password"));
    }

    @Test
    public void aWrongCaptchaATakenNameOrAFailedRequestToastsWhyAndLoadsANewCaptcha() {
        // player01 is taken before the screen opens, so the second attempt fails on the name and
        // not on the captcha.
        server.addAccount("player01", "other1", "0");
        Activity screen = build(YLNormalRegisterActivity.class, null);
        Bitmap shown = awaitCaptcha(screen, null);
        register(screen, "player01", "0000");   // the server never draws a 0
        // Every failure loads a new captcha. Waiting for a bitmap other than the last one means
        // the next attempt reads the fresh code.
        shown = awaitCaptcha(screen, shown);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        register(screen, "player01", server.captchaCode(AppHelper.getCaptchaId(screen)));
        shown = awaitCaptcha(screen, shown);
        assertEquals("该账号已存在", ShadowToast.getTextOfLatestToast());
        // Pointing registerAction at a path the server does not serve makes the third request
        // fail.
        AppHelper.savePref(game, "registerAction", server.base() + "/missing");
        register(screen, "player09", server.captchaCode(AppHelper.getCaptchaId(screen)));
        awaitCaptcha(screen, shown);
        assertEquals("连接超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        // None of the three failures started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bindingAfterRegistrationLogsInByThePhone() {
        // Binding after registration (in_code 2) does three things: it opens login with in_code 3
        // and the phone as username, it finishes the binding screen, and the account then logs in
        // by phone with its original password.
        server.addAccount("player02", "se&cret2", "0");
        Activity screen = build(YLPhoneNumBindingActivity.class, binding("player02", "se&cret2", 2));
        sendCode(screen, PHONE);
        click(screen, "bt_binding");
        Intent intent = nextStarted();
        assertEquals(3, intent.getIntExtra("in_code", 0));
        assertTrue(screen.isFinishing());
        loginWith(intent, PHONE, "se&cret2");
    }

    @Test
    public void cancellingBindingAfterRegistrationLogsTheAccountIn() {
        // Cancelling skips the binding but still opens login for the registered username with
        // in_code 3.
        Activity screen = build(YLPhoneNumBindingActivity.class, binding("player02", "secret2", 2));
        click(screen, "bt_cancel");
        Intent intent = nextStarted();
        assertLogin(intent, "player02", "secret2");
        assertEquals(3, intent.getIntExtra("in_code", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindingFromTheFloatMenuRenamesTheSavedAccountToThePhone() {
        // Binding from the float menu (in_code 1) has three results: the bound account's name in
        // userlist becomes the phone while the other pair is unchanged, the phone pref is set to
        // "1", and no activity starts.
        server.addAccount("player02", "secret2", "0");
        AppHelper.savePref(game, "userlist", "player01-secret1-player02-secret2");
        Activity screen = build(YLPhoneNumBindingActivity.class, binding("player02", "secret2", 1));
        sendCode(screen, PHONE);
        click(screen, "bt_binding");
        // The binding answer arrives through the main looper, so the test waits for the screen to
        // finish.
        await(screen::isFinishing);
        assertEquals("player01-secret1-" + PHONE + "-secret2", AppHelper.getPref(game, "userlist"));
        assertEquals("1", AppHelper.getPref(game, "phone"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordRecoverySetsTheNewPasswordAndLogsInByThePhone() {
        // The account already has this phone. Recovery sets the new password, and login by the
        // phone then succeeds with it.
        server.addAccount("player03", "oldpass1", "13900139000");
        Activity screen = build(YLPwBackActivity.class, null);
        sendCode(screen, "13900139000");
        type(screen, "et_new_pw", "newpass1");
        click(screen, "bt_pwfind_next");
        loginWith(nextStarted(), "13900139000", "newpass1");
    }

    @Test
    public void theAgreementsBackButtonClosesThem() {
        Activity screen = build(YLUser_AgreementsActivity.class, null);
        click(screen, "iv_back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theServicePageLoadsItsUrlAndBackGoesBackInItBeforeClosing() {
        String url = server.base() + "/service_page";
        Activity screen = build(YLServerActivity.class, new Intent(game, YLServerActivity.class).putExtra("url", url));
        // The page's WebView is found as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // While the page has history, back calls goBack once and keeps the screen open. Without
        // history, back finishes the screen.
        shadowOf(web).setCanGoBack(true);
        back(screen);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFormsRefuseABadPhoneAnEmptyCodeAndAShortPasswordAndSendNothing() {
        Activity register = build(YLPhoneNumRegisterActivity.class, null);
        Activity reset = build(YLPwBackActivity.class, null);
        Activity bind = build(YLPhoneNumBindingActivity.class, binding("player02", "secret2", 2));
        String bad = "12345678901";   // eleven digits: the server would make it a code
        // All three forms get the bad number first, so each check below fails at the phone stage.
        for (Activity screen : new Activity[]{register, reset, bind}) {
            type(screen, "et_phone_number", bad);
        }
        // The refusals follow the order the forms check their fields: phone, then code, then
        // password length. Fixing a field moves the refusal to the next one. The toast texts
        // differ between screens, so each one is matched exactly.
        refuses(register, "bt_get_auth_code", "请输入正确的手机号码！");
        refuses(reset, "bt_get_auth_code", "请输入正确的手机号码！");
        refuses(register, "bt_finish_register", "请输入正确的手机号码！");
        refuses(reset, "bt_pwfind_next", "请输入正确的手机号");
        refuses(bind, "bt_binding", "请输入正确的手机号码！");
        for (Activity screen : new Activity[]{register, reset, bind}) {
            type(screen, "et_phone_number", PHONE);
        }
        refuses(register, "bt_finish_register", "请输入验证码！！");
        refuses(reset, "bt_pwfind_next", "请输入验证码");
        refuses(bind, "bt_binding", "请输入验证码！");
        // Binding has no password field, so only register and reset reach the length check.
        // "12345" has five characters, one short of the six required.
        for (Activity screen : new Activity[]{register, reset}) {
            type(screen, "et_auth_code", "123456");
            type(screen, "et_new_pw", "12345");
        }
        refuses(register, "bt_finish_register", "密码长度至少6位！");
        refuses(reset, "bt_pwfind_next", "密码长度至少6位！");
        assertNull(ShadowDialog.getLatestDialog());   // every submission shows its loading dialog first
        sendCode(register, PHONE);                    // queued last, so answered after any stray request
        assertNull(server.lastCode(bad));
    }

    @Test
    public void decodeSampledBitmapHalvesWhileBothSidesStayAtLeastTheRequestedSize() {
        int title = ResourceUtils.getDrawableId(game, "yl1_title1");   // 64 x 16
        // Traced on 64 x 16. Asking for 64 x 16 keeps sample size 1. For 20 x 5, halving once
        // gives 32 x 8, which still covers the request, but a second halving to 16 x 4 would fall
        // below 20 x 5, so the width is 32. For 16 x 4, two halvings give exactly 16 x 4, which
        // still covers the request.
        assertEquals(64, AppHelper.decodeSampledBitmap(game.getResources(), title, 64, 16).getWidth());
        assertEquals(32, AppHelper.decodeSampledBitmap(game.getResources(), title, 20, 5).getWidth());
        Bitmap quarter = AppHelper.decodeSampledBitmap(game.getResources(), title, 16, 4);
        assertEquals(16, quarter.getWidth());
        assertEquals(4, quarter.getHeight());
    }

    @Test
    public void aResetCountdownOffersTheButtonAgainAtItsNextTick() {
        // reset during a running countdown does not change the button at once. At the next tick
        // the button shows the retry text and becomes clickable again.
        Button button = new Button(game);
        CountDownHelper countdown = new CountDownHelper();
        countdown.start(button);
        await(() -> button.getText().toString().equals("60秒"));
        countdown.reset();
        await(() -> button.getText().toString().equals("重新获取"));
        assertTrue(button.isClickable());
    }

    /** Ends the screens as Android would, so their countdown threads stop ticking into later tests. */
    @After
    public void destroyScreens() {
        built.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views take clicks immediately.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /**
     * in_code 2 is the after-registration entry and 1 the float-menu entry, as the binding tests
     * use them.
     */
    private Intent binding(String username, String password, int inCode) {
        return new Intent(game, YLPhoneNumBindingActivity.class).putExtra("username", username)
                .putExtra("password", password).putExtra("in_code", inCode);
    }

    /** Asks for the SMS code and types it in once the screen has taken the answer. */
    private void sendCode(Activity screen, String phone) {
        // The server's last code for the phone is read only after the sent toast appears, by which
        // time the request has been answered.
        type(screen, "et_phone_number", phone);
        click(screen, "bt_get_auth_code");
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, "et_auth_code", server.lastCode(phone));
    }

    private static void refuses(Activity screen, String button, String toast) {
        // Clearing toasts first stops an earlier toast with the same text from passing the check.
        ShadowToast.reset();
        click(screen, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void register(Activity screen, String name, String captcha) {
        type(screen, "et_username", name);
        type(screen, "et_password", "se&cret1");   // "&" reaches the server whole
        type(screen, "et_auth_code", captcha);
        click(screen, "bt_finish");
    }

    /** Waits for the captcha view to show a bitmap other than the one it had. */
    private static Bitmap awaitCaptcha(Activity screen, Bitmap previous) {
        // The comparison is by identity, so a newly loaded bitmap counts as new even if its pixels
        // match the old one.
        ImageView image = (ImageView) view(screen, "iv_auth_code");
        await(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != previous);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void assertLogin(Intent intent, String username, String password) {
        assertEquals(YLLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(username, intent.getStringExtra("username"));
        assertEquals(password, intent.getStringExtra("password"));
    }

    /** Hands the intent to the open login screen, as singleTask does, and waits for its hidden login. */
    private void loginWith(Intent intent, String username, String password) {
        assertLogin(intent, username, password);
        // A new login activity gets the intent through newIntent, the way a singleTask activity
        // that is already running receives one. That path performs the login, reports 3 and stores
        // the account name under "account".
        Robolectric.buildActivity(YLLoginActivity.class).setup().newIntent(intent);
        awaitResult("3:");
        assertEquals(username, AppHelper.getPref(game, "account"));
    }

    private static void back(Activity screen) {
        // Both key down and key up are sent, because an activity acts on back when the key comes
        // up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
