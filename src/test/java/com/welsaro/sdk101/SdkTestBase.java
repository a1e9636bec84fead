/*
 * Before each test, this class starts a fresh PlatformServer set up as the proxy, resets the SDK's
 * static state, builds a plain host activity, and waits for init to report 1 before clearing the
 * results. After each test, it stops the request queue and the server. Volley delivers answers on
 * the main looper, so await idles that looper in a loop with a ten-second limit. The other helpers
 * find views by resource name and wait for activities started through the application shadow.
 */
package com.welsaro.sdk101;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.port.YLNetPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.PlatformServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's and Android's part: a host activity that has run init against the stand-in
 * server, the callback codes it got, and the activities the SDK starts, built as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Activity game;
    protected final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = PlatformServer.start();
        server.useAsProxy();
        // The static queue and login flags are reset so no SDK state from the previous test
        // carries over.
        YLMyRequestQueue.mQueue = null;
        AppHelper.rememberAccount = false;
        YLNetPlatform.isLogin = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YLNetPlatform.getInstance().init(game, (code, data) -> results.add(code + ":" + data));
        awaitResult("1:");
        results.clear();
    }

    @After
    public void stopServer() {
        // The queue is null when nothing in this test created one.
        if (YLMyRequestQueue.mQueue != null) {
            YLMyRequestQueue.mQueue.stop();
        }
        server.stop();
    }

    /** Idles the main looper until the condition holds, as Volley answers there. */
    protected static void await(BooleanSupplier done) {
        // The loop fails after ten seconds. Each pass idles the main looper and then sleeps 10 ms
        // to give the network threads time to answer.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void awaitResult(String prefix) {
        // Results are recorded as "code:data", so a prefix such as "3:" matches that code whatever
        // its data.
        await(() -> results.stream().anyMatch(r -> r.startsWith(prefix)));
    }

    /** The next activity the code started, waiting for it when an answer has to come first. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent it returns from the shadow's queue, so each call yields the next one.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        Intent intent = nextStarted();
        // The assertion message is the actual class name, so a wrong screen shows which one
        // opened.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getViewId(activity, name));
    }

    protected static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns System.exit into an exception while it runs, so the test's JVM lives on. */
    protected static final class ExitTrap extends SecurityManager implements AutoCloseable {
        /**
         * volatile so the status written in checkExit is seen by the test thread that asserts on
         * it.
         */
        public volatile Integer status;

        public ExitTrap() {
            // Installing the trap replaces any security manager until close.
            System.setSecurityManager(this);
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops System.exit from ending the JVM; the test catches the exception.
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void close() {
            // Removing the manager restores normal System.exit for later tests.
            System.setSecurityManager(null);
        }
    }
}
