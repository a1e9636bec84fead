/*
 * Tests the floating icon service by starting it for an account saved in preferences. The test
 * drives the icon with synthetic touches and reads the buttons from the view the service added to
 * the window manager. Each tap opens or shuts the menu, and the looper is advanced so its
 * animations finish. Because the service's exit watcher ends the process when the game finishes,
 * endWatcher finishes the game under an ExitTrap, which records the requested exit status instead
 * of letting this JVM end.
 */
package com.welsaro.sdk101;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welsaro.sdk101.activity.YLPhoneNumBindingActivity;
import com.welsaro.sdk101.activity.YLServerActivity;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.port.YLNetPlatform;
import com.welsaro.sdk101.service.YLFloatService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YLFloatService (JOBS 21): the floating icon, its menu and its exit watcher. */
public class FloatServiceTest extends SdkTestBase {
    private YLFloatService service;
    private View floatView;

    private void startFloat(String phone, boolean withCustomerService) {
        // The saved phone decides the bind button: "0" shows it, while a real number leaves it
        // invisible.
        AppHelper.savePref(game, "account", "player01");
        AppHelper.savePref(game, "userlist", "player01-secret1");
        AppHelper.savePref(game, "phone", phone);
        if (!withCustomerService) {
            // Points the customer-service lookup at an address the tests expect to fail, so the
            // server button stays invisible.
            AppHelper.savePref(game, "customer_service", "http://127.0.0.1:1/none");
        }
        // Starts the service with flags 0 and start id 1, as a startService call would deliver
        // them.
        service = Robolectric.buildService(YLFloatService.class).create().startCommand(0, 1).get();
        if (withCustomerService) {
            // The server button appears only after the page address arrives in the background.
            // Each round toggles the menu, so the loop ends on a round where the menu is open and
            // the button shows.
            await(() -> {
                tap();
                idleAnimations();
                return serverButton().getVisibility() == View.VISIBLE;
            });
        } else {
            tap();
            idleAnimations();
        }
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // floatView was refreshed by the button lookups in tap, so this checks that the current
        // float root is registered with the window manager.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(floatView));
    }

    private View button(String name) {
        // The root is looked up again on every call, so later assertions use the view the service
        // currently shows. It stays null until the service's static windowManager is set.
        floatView = YLFloatService.windowManager == null ? null : rootOf(service);
        return view(floatView, name);
    }

    private static View rootOf(YLFloatService service) {
        WindowManager wm = YLFloatService.windowManager;
        // Several views can be registered with the window manager; the float root is the one that
        // contains the icon.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(com.welsaro.sdk101.common.ResourceUtils.getViewId(service, "iv_icon")) != null) {
                return v;
            }
        }
        throw new AssertionError("no float view");
    }

    private static View view(View root, String name) {
        return root.findViewById(com.welsaro.sdk101.common.ResourceUtils.getViewId(root.getContext(), name));
    }

    private View serverButton() {
        return button("iv_server");
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the icon with equal down and event times. x and y are in the
        // icon's own coordinates.
        button("iv_icon").dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap opens the menu when it is shut and shuts it when it is open. */
    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
    }

    private static void idleAnimations() {
        // Advances 1.2 seconds of looper time so the menu's open or close animation completes
        // before visibilities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    /** Ends the exit watcher as the game's end does, without ending this JVM. */
    @After
    public void endWatcher() {
        // Tests that never started the service, or that already ended its watcher, have nothing to
        // end.
        if (service == null) {
            return;
        }
        // Finishing the game sets off the watcher. The test waits until the trap records a status,
        // then sleeps 200 ms of real time before the trap is closed.
        try (ExitTrap trap = new ExitTrap()) {
            game.finish();
            await(() -> trap.status != null);
            SystemClock.sleep(200);
        }
    }

    @Test
    public void aBoundAccountWithoutCustomerServiceShowsOnlyLogout() {
        // A bound phone without a customer-service page leaves only logout visible. The second tap
        // shuts the menu, and the tv_length view then reads GONE.
        startFloat("13800138000", false);
        assertEquals(View.VISIBLE, button("iv_logout").getVisibility());
        assertEquals(View.INVISIBLE, button("iv_upgrade").getVisibility());
        assertEquals(View.INVISIBLE, button("iv_server").getVisibility());
        tap();
        idleAnimations();
        assertEquals(View.GONE, button("tv_length").getVisibility());
    }

    @Test
    public void phoneZeroAndCustomerServiceShowAllThreeButtons() {
        // Phone "0" counts as unbound. The upgrade button starts phone binding with the account
        // name and in_code 1, and the server button starts the service page with the server's
        // address.
        startFloat("0", true);
        assertEquals(View.VISIBLE, button("iv_upgrade").getVisibility());
        button("iv_upgrade").performClick();
        Intent binding = nextStarted();
        assertEquals(YLPhoneNumBindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("player01", binding.getStringExtra("username"));
        assertEquals(1, binding.getIntExtra("in_code", 0));

        serverButton().performClick();
        Intent page = nextStarted();
        assertEquals(YLServerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.base() + "/service_page", page.getStringExtra("url"));
    }

    @Test
    public void logoutReportsNineAndHidesTheFloat() {
        startFloat("13800138000", true);
        // The flag is set by hand so the test can see logout clear it.
        YLNetPlatform.isFloatShow = true;
        button("iv_logout").performClick();
        // Logout reports code 9 with empty data, recorded as "9:", and then stops the service.
        assertEquals(Arrays.asList("9:"), results);
        assertFalse(YLNetPlatform.isFloatShow);
        assertEquals(YLFloatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void dragSnapsToTheLeftEdgeAndKeepsThePosition() {
        startFloat("13800138000", false);
        // This tap shuts the menu that startFloat opened, so the drag that follows acts on the
        // icon alone.
        tap();
        idleAnimations();
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        touch(MotionEvent.ACTION_UP, 200, 300);
        // After a press at (5,5) and a release at (200,300), the window sits at x 0 on the left
        // edge. Its y is 295, the move's 300 less the press's 5, and the same y is saved under
        // float_y.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button("iv_icon").getRootView().getLayoutParams();
        assertEquals(0, params.x);
        assertEquals(295, params.y);
        float kept = game.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE).getFloat("float_y", 0);
        assertEquals(295f, kept, 0.1f);
    }

    @Test
    public void theServiceStopsAndEndsTheGameWhenTheGameFinishes() {
        startFloat("13800138000", false);
        YLNetPlatform.isFloatShow = true;
        // Here the exit is itself under test: status 0, exitFlag set, the float flag cleared and
        // the service stopped by itself.
        try (ExitTrap trap = new ExitTrap()) {
            game.finish();
            await(() -> trap.status != null);
            assertEquals(Integer.valueOf(0), trap.status);
            assertTrue(AppHelper.exitFlag);
            assertFalse(YLNetPlatform.isFloatShow);
            assertTrue(shadowOf(service).isStoppedBySelf());
            SystemClock.sleep(200);
        }
        // Clearing service makes endWatcher skip finishing the game a second time.
        service = null;
    }
}
