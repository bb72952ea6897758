package com.calvomex.insights;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.calvomex.insights.classes.CalvomexContext;
import com.calvomex.insights.classes.EventManager;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import queue.EventQueue;
import utils.DeviceIdentityHolder;

import sdkserver.SdkServer;

/**
 * Test helper: the SDK server stand-in, started once on a free port of this machine with the
 * SDK's sdk.base.url setting pointed at it.
 */
public final class TestSdk {

    private static SdkServer server;
    private static long started;

    /**
     * The running server, back at the state of its data file, and the SDK as a fresh app process
     * finds it. The SDK keeps its preferences, database and context in statics, which outlive
     * Robolectric's per-test application: they are pointed at this test's application, so that
     * work a previous test left running finds them already set. Call it before the SDK's first
     * call.
     */
    public static synchronized SdkServer start() throws IOException {
        if (server == null) {
            server = new SdkServer(0);
            server.start();
            System.setProperty("sdk.base.url", server.url());
        }
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.preferences = null;
        SharedPreferencesManager.instance.initialize(app);
        AppDatabase.setInstance(null);
        EventManager.Companion.setDatabase(AppDatabase.getDatabase(app));
        CalvomexContext.context = app;
        DeviceIdentityHolder.state.setFailCount(0);
        EventQueue.INSTANCE.clear();
        // the launch event follows registration after a second rather than five, so that it
        // lands within the test that registered
        DeviceIdentityHolder.launchTriggerTime = 1000L;
        // each registration empties the system-event queue a minute later, which here falls in a
        // later test of this JVM and can drop its queued install event; a fresh app process has
        // no such clear pending, so the tests' registrations schedule none
        DeviceIdentityHolder.systemEventsDelay = Long.MAX_VALUE;
        started = System.currentTimeMillis();
        // a device has an ANDROID_ID, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        online(true);
        return server;
    }

    /**
     * Registers a brand's API key, as a host does at its start, and waits until the registration
     * has run through the session check.
     */
    public static void register(int brand) {
        new EventManager().registerApiKey(server.backend().apiKey(brand), RuntimeEnvironment.getApplication());
        waitFor("the catalogue", () -> AppDatabase.getInstance() != null
                && !AppDatabase.getInstance().getAttributeDao().getAll().isEmpty()
                && SharedPreferencesManager.instance.getLastEventTime() != null
                // what every later post needs: the saved key and the device's customer id
                && !TextUtils.isEmpty(SharedPreferencesManager.instance.getAPIKey())
                && !TextUtils.isEmpty(SharedPreferencesManager.instance.getCustomerId()));
    }

    /**
     * Lets the work a registration started (the launch event, about four seconds after it) end
     * within the test that started it.
     */
    public static void finish() {
        settle(started + 5000 - System.currentTimeMillis());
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
     * Runs the main thread's queued work for a while, for a test that checks something did not
     * happen.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs the main thread's queued work, its clock moving on with it, until the condition holds,
     * while the SDK's requests and coroutines go on their own threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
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
