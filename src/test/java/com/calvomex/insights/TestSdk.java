package com.calvomex.insights;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.calvomex.insights.classes.CalvomexContext;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Test helper: the SDK server stand-in, started once on a free port of this machine with the
 * SDK's sdk.base.url setting pointed at it.
 */
public final class TestSdk {

    private static SdkServer server;

    /**
     * The running server, back at the state of its data file, and the SDK as a fresh app process
     * finds it: the SDK keeps its preferences and database in statics, which outlive Robolectric's
     * per-test application. Call it before the SDK's first call.
     */
    public static synchronized SdkServer start() throws IOException {
        if (server == null) {
            server = new SdkServer(0);
            server.start();
            System.setProperty("sdk.base.url", server.url());
        }
        server.reset();
        SharedPreferencesManager.preferences = null;
        AppDatabase.setInstance(null);
        CalvomexContext.context = null;
        // a device has an ANDROID_ID, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        online(true);
        return server;
    }

    /**
     * The device's active network with Internet access, or without it.
     */
    public static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Runs the main thread's queued work, its clock moving on with it, until the condition holds,
     * while the SDK's requests and coroutines go on their own threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
