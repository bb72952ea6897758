package com.calvomex.insights;

import android.content.Context;

import com.calvomex.insights.classes.AttributeManager;
import com.calvomex.insights.classes.EventManager;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The host part of the SDK example (tools/sdk-example.sh), not a test: starts the SDK server
 * stand-in, makes the SDK's public calls as a host app does, under Robolectric, and prints what
 * the server recorded. The same text goes to target/sdk-example.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /** The properties the SDK adds to every event. */
    private static final List<String> SYSTEM_PROPERTIES = Arrays.asList("Platform", "operating-system",
            "os-version", "sdk-version", "SESSION_ID", "SESSION_CREATED", "network-type", "app-version",
            "device-name", "device-manufacture");

    @Test
    public void run() throws Exception {
        SdkServer server = TestSdk.start();
        Context context = RuntimeEnvironment.getApplication();

        // what a host app calls
        EventManager sdk = new EventManager();
        sdk.registerApiKey("naheed-test-key-7f3a", context);
        TestSdk.waitFor("registration", () -> AppDatabase.getInstance() != null
                && !AppDatabase.getInstance().getAttributeDao().getAll().isEmpty()
                && SharedPreferencesManager.instance.getLastEventTime() != null);
        sdk.login("ayesha@example.com", context);
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("product-name", "Green Tea");
        product.put("price", 450);
        sdk.sendEvent("Product Viewed", product, context);
        new AttributeManager().sendAttribute(context, "city", "Lahore");
        sdk.firebaseToken("fcm-token-0042", context);
        sdk.errorLog("example error report");
        TestSdk.waitFor("the calls", () -> !server.backend().tokens().isEmpty()
                && !server.backend().attributes().isEmpty()
                && !server.backend().events("Product Viewed").isEmpty()
                && !server.backend().events("App Push Token").isEmpty()
                && !server.backend().events("Android Error Log").isEmpty());
        TestSdk.finish();

        StringBuilder out = new StringBuilder("=== SDK server: what it recorded ===\n");
        out.append("feature \"Send Event\" on: ").append(sdk.getFeatureStatus("Send Event"))
                .append(", session refresh due: ").append(sdk.callBeforeAPISuccess()).append('\n');
        out.append("customers:\n");
        for (JsonObject c : server.backend().customers()) {
            out.append("  ").append(c).append('\n');
        }
        out.append("events (system properties left out):\n");
        for (JsonObject e : server.backend().events()) {
            JsonObject own = new JsonObject();
            for (String key : e.getAsJsonObject("properties").keySet()) {
                if (!SYSTEM_PROPERTIES.contains(key)) {
                    own.add(key, e.getAsJsonObject("properties").get(key));
                }
            }
            out.append("  ").append(e.get("name").getAsString()).append(" customer ")
                    .append(e.get("customerId").getAsString()).append(' ').append(own).append('\n');
        }
        out.append("attributes:\n");
        for (JsonObject a : server.backend().attributes()) {
            out.append("  ").append(a).append('\n');
        }
        out.append("push tokens:\n");
        for (JsonObject t : server.backend().tokens()) {
            out.append("  ").append(t).append('\n');
        }
        System.out.print(out);
        Files.write(Paths.get("target/sdk-example.txt"), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
