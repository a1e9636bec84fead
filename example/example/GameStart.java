/*
 * Runs the example game end to end as a Robolectric JUnit test, which main can also launch. It
 * starts a local PlatformServer, routes the SDK's traffic through it, sets a notice and then
 * builds the splash activity. open plays Android's part: it polls for the next started intent,
 * resolves that intent to an activity class and builds the activity. play repeats this until the
 * login screen appears, pressing the notice's finish button on the way. waitFor runs the main
 * looper between polls, so posted work and SDK callbacks happen while the test waits.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaro.sdk101.activity.YLFlashScreenActivity;
import com.welsaro.sdk101.common.ResourceUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game as Android would, with Robolectric as the host and the stand-in server
 * answering the SDK: launches the splash, then builds each screen the SDK starts and prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /**
     * Runs the test class in this JVM and prints each failure's stack trace.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The process exit status is 0 only when every test passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.start();
        server.useAsProxy();
        server.setNotice("欢迎来到示例游戏", "2026-12-16");

        Activity splash = show(Robolectric.buildActivity(YLFlashScreenActivity.class).setup().get());
        // Two seconds of main-looper time let the splash's delayed start of the game fire before
        // open looks for the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = open(splash);
        // Screens are matched by simple class name. Any screen that is neither the notice nor the
        // login screen is passed by opening whatever it starts next.
        while (screen != null && !screen.getClass().getSimpleName().equals("YLLoginActivity")) {
            if (screen.getClass().getSimpleName().equals("YLNoticeActivity")) {
                // The notice moves on only when its finish button is clicked, which starts the
                // next screen for the following open call.
                screen.findViewById(ResourceUtils.getViewId(screen, "bt_finish")).performClick();
            }
            screen = open(screen);
        }
        EditText username = screen.findViewById(ResourceUtils.getViewId(screen, "et_username"));
        // The name field fills in asynchronously, so the test polls until it holds text or waitFor
        // times out after ten seconds.
        waitFor(() -> username.length() > 0);
        System.out.println("login screen filled with the guest account " + username.getText());
        server.stop();
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    /** Plays Android's part: builds the next activity that the running code started. */
    private static Activity open(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the polled intent out. getNextStartedActivity
        // removes the intent it returns, so each open call takes exactly one started screen.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // An intent started by action alone, such as the splash's "douwan.MAIN", has no component.
        // It is resolved through the package manager and given the matching package and class
        // names.
        if (next[0].getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(next[0], 0);
            next[0].setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            // The class must be an Activity subclass, or asSubclass throws ClassCastException. A
            // missing class ends the test as an IllegalStateException.
            cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Building with the started intent hands its extras and action to the new activity, as a
        // real start would.
        Activity activity = show(Robolectric.buildActivity(cls, next[0]).setup().get());
        if (activity instanceof com.welsaro.sdk101.activity.YLNoticeActivity) {
            // The notice text is printed on one line, with its newlines turned into spaces.
            TextView message = activity.findViewById(ResourceUtils.getViewId(activity, "tv_notice_message"));
            System.out.println("  notice: " + message.getText().toString().replace('\n', ' '));
        }
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The ten-second limit is measured in wall-clock time, not looper time. Each round runs
        // all due main-looper work, then sleeps 10 ms so background threads can progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
