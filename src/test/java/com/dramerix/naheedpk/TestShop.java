package com.dramerix.naheedpk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dramerix.naheedpk.activity.MyAddressActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import shopserver.ShopServer;

/**
 * Test helper: the shop server stand-in, started once on a free port of this machine with the
 * app's shop.base.url setting pointed at it, and waiting for the app's requests.
 */
public final class TestShop {

    private static ShopServer server;
    // kept across goOffline, since the app's API client keeps the base URL it was built with
    private static int port;

    /**
     * The running server, back at the state of its data file. Call it before the app's first
     * request.
     */
    public static synchronized ShopServer start() throws IOException {
        if (server == null) {
            server = new ShopServer(port);
            server.start();
            port = URI.create(server.url()).getPort();
            System.setProperty("shop.base.url", server.url());
        }
        settleRequests();
        server.reset();
        forgetReceivers();
        // a new app process has no address book screen started; an earlier test's may still be
        MyAddressActivity.isactive = false;
        startProviders();
        return server;
    }

    /**
     * Takes the server off the network, as when the shop can't be reached, until the next start().
     */
    public static void goOffline() {
        server.stop();
        server = null;
    }

    /**
     * Leaves the session as LoginActivity leaves it after the customer of the data file signs
     * in, with a token the server gave that customer. Call it after start().
     */
    public static void signIn(Context context, int customerId) {
        JsonObject customer = server.shop().customer(customerId);
        Utils.saveSession("username", customer.get("email").getAsString(), context);
        Utils.saveSession("password", customer.get("password").getAsString(), context);
        Utils.saveSession("customer_id", String.valueOf(customerId), context);
        Utils.saveSession("token", server.shop().signIn(customerId), context);
        Utils.saveSession("quote_id", String.valueOf(customerId), context);
        Utils.saveSession("email", customer.get("email").getAsString(), context);
    }

    /**
     * Waits until the app's requests still under way are done. They share one lock in the app's
     * TokenInterceptor; one left over from an earlier test would meet this test's server and
     * session and could renew its token as a guest's.
     */
    static void settleRequests() {
        try {
            // Retrofit's call that posts to the main thread wraps the one holding the OkHttp client
            Object callbackCall = ApiClient.getInstance().mine();
            Field delegate = callbackCall.getClass().getDeclaredField("delegate");
            delegate.setAccessible(true);
            Object call = delegate.get(callbackCall);
            Field factory = call.getClass().getDeclaredField("callFactory");
            factory.setAccessible(true);
            OkHttpClient client = (OkHttpClient) factory.get(call);
            waitFor("the app's requests", () -> client.dispatcher().runningCallsCount() == 0
                    && client.dispatcher().queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a new app process on Android, with a new LocalBroadcastManager; here its
     * instance outlives the test, with the receivers of the earlier tests' screens.
     */
    private static void forgetReceivers() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android starts the manifest's content providers with the app (Picasso, for one, takes its
     * Context there); Robolectric leaves that to the host.
     */
    private static void startProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main thread's queued work until the condition holds, while the app's requests go
     * out on their own threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * The texts of the shown TextViews under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
