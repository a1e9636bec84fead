/*
 * Robolectric tests for the plugin's public helpers: the channel code resolver, the network
 * checker, the background task executor and the toast helper. Each test works on the shared
 * application object and sets the shadowed system state it needs through Robolectric shadows.
 */
package com.pribetra.plugin.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.pribetra.plugin.exception.ChannelNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The payment plugin's public helpers (JOBS 22 to 25). */
@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void channelCodeComesFromTheManifestIsCachedAndIsMissedLoudly() {
        // The resolver caches the code in a static field. The field is cleared here and again at
        // the end, so no other test sees a value cached by this one.
        ReflectionHelpers.setStaticField(ChannelCodeResolver.class, "channelCode", null);
        // The manifest meta-data is edited in place through the shadow package manager. The
        // original value is kept so it can be put back.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Object channel = metaData.get("yl_channelid");
        metaData.remove("yl_channelid");
        try {
            // With the key removed and nothing cached, the manifest source throws.
            ChannelCodeResolver.getChannelCode(app, false);
            fail("no source has a code");
        } catch (ChannelNotFoundException expected) {
        }
        metaData.putString("yl_channelid", (String) channel);
        // Once the key is restored, the manifest value channel_demo is returned.
        assertEquals("channel_demo", ChannelCodeResolver.getChannelCode(app, false));
        metaData.remove("yl_channelid");
        // With the key removed again, passing true still returns the code cached by the previous
        // call.
        assertEquals("channel_demo", ChannelCodeResolver.getChannelCode(app, true));
        ReflectionHelpers.setStaticField(ChannelCodeResolver.class, "channelCode", null);
    }

    @Test
    public void networkCheckerSeesWhetherANetworkIsConnected() {
        NetworkChecker checker = new NetworkChecker(app);
        assertTrue(checker.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network type the manager lists is marked disconnected, not just the active one, so
        // no listed network remains connected.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(checker.isNetworkConnected());
    }

    @Test
    public void taskExecutorRunsOffTheMainThread() throws Exception {
        assertTrue(TaskExecutor.isMainThread());
        // The one-element array lets the task record which thread it ran on. The latch makes the
        // test thread wait up to five seconds for the task before checking.
        boolean[] onMain = {true};
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(() -> {
            onMain[0] = TaskExecutor.isMainThread();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(onMain[0]);
    }

    @Test
    public void showDisplaysALongToast() {
        ToastHelper.show(app, "支付完成");
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        // The toast must use the long duration, not only show the text.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
