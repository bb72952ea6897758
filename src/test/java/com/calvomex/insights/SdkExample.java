/*
 * Drives the SDK end to end under Robolectric, then reports what the local server recorded. The
 * order is fixed: TestSdk.start comes first, then the key is registered and the code waits for
 * that registration, and only then come the login, event, attribute, token, error-log, push and
 * popup calls. A second wait polls the server's backend until each expected kind of record has
 * arrived. TestSdk.finish then lets delayed registration work end, and the report is built from
 * the shadows and the backend.
 */
package com.calvomex.insights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;

import com.calvomex.insights.classes.AttributeManager;
import com.calvomex.insights.classes.EventManager;
import com.calvomex.insights.firebaseservices.FireBaseMessagingService;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;
import com.calvomex.insights.views.CampaignView;
import com.calvomex.insights.views.JavaScriptInterface;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resources.Ids;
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
        // This has to precede every SDK call. It resets the server's data and points the SDK's
        // static preferences, database and context at this test's application.
        SdkServer server = TestSdk.start();
        Context context = RuntimeEnvironment.getApplication();

        // what a host app calls
        EventManager sdk = new EventManager();
        sdk.registerApiKey("naheed-test-key-7f3a", context);
        // Registration runs off the main thread. The wait holds the later calls until registration
        // has stored a non-empty attribute table and a last-event time.
        TestSdk.waitFor("registration", () -> AppDatabase.getInstance() != null
                && !AppDatabase.getInstance().getAttributeDao().getAll().isEmpty()
                && SharedPreferencesManager.instance.getLastEventTime() != null);
        sdk.login("ayesha@example.com", context);
        // A LinkedHashMap keeps insertion order, so product-name stays ahead of price wherever the
        // map is iterated.
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("product-name", "Green Tea");
        product.put("price", 450);
        sdk.sendEvent("Product Viewed", product, context);
        new AttributeManager().sendAttribute(context, "city", "Lahore");
        sdk.firebaseToken("fcm-token-0042", context);
        sdk.errorLog("example error report");
        // a push, as Firebase hands it to the SDK's messaging service
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("type", "app_sdk").addData("campaignCustomerInstanceId", "7701")
                .addData("title", "Eid sale").addData("body", "20% off all tea").build());
        // a campaign popup the host shows, and a tap on its button (the page's script calls the bridge)
        CampaignView popup = new CampaignView(Robolectric.buildActivity(Activity.class).setup().get(),
                "<html><body><button id=\"u_content_button_1\">Shop now</button></body></html>", sdk, "31");
        // create() loads the page into the popup's WebView. The test then takes the script
        // interface registered as "Android" from that WebView's shadow and calls onButtonClick
        // itself.
        popup.create();
        ((JavaScriptInterface) shadowOf((WebView) popup.findViewById(Ids.webView)).getJavascriptInterface("Android"))
                .onButtonClick("u_content_button_1");
        // Each clause waits for one kind of record from the calls above, and Popup Action must
        // reach at least two. If any clause stays false for waitFor's 60 seconds, the run fails
        // instead of printing a partial report.
        TestSdk.waitFor("the calls", () -> !server.backend().tokens().isEmpty()
                && !server.backend().attributes().isEmpty()
                && !server.backend().events("Product Viewed").isEmpty()
                && !server.backend().events("App Push Token").isEmpty()
                && !server.backend().events("Android Error Log").isEmpty()
                && !server.backend().events("Notification Viewed").isEmpty()
                && server.backend().events("Popup Action").size() >= 2);
        // This idles the main looper until five seconds after start, so delayed launch work
        // reaches the server before the report reads it.
        TestSdk.finish();

        StringBuilder out = new StringBuilder("=== SDK server: what it recorded ===\n");
        out.append("feature \"Send Event\" on: ").append(sdk.getFeatureStatus("Send Event"))
                .append(", session refresh due: ").append(sdk.callBeforeAPISuccess()).append('\n');
        // Lists every notification posted through the NotificationManager shadow, which includes
        // any from the push above, by its extras' title and text.
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            out.append("notification shown: ").append(n.extras.getString(Notification.EXTRA_TITLE)).append(" - ")
                    .append(n.extras.getString(Notification.EXTRA_TEXT)).append('\n');
        }
        out.append("customers:\n");
        for (JsonObject c : server.backend().customers()) {
            out.append("  ").append(c).append('\n');
        }
        out.append("events (system properties left out):\n");
        // Each event's properties are filtered against SYSTEM_PROPERTIES, so only the ones a host
        // call set are printed. For example, a Product Viewed event shows product-name and price.
        for (JsonObject e : server.backend().events()) {
            JsonObject own = new JsonObject();
            for (String key : e.getAsJsonObject("properties").keySet()) {
                if (!SYSTEM_PROPERTIES.contains(key)) {
                    own.add(key, e.getAsJsonObject("properties").get(key));
                }
            }
            // Type and instance are appended only when text() finds them non-empty. name and
            // customerId are read directly, so every recorded event must carry both.
            out.append("  ").append(e.get("name").getAsString())
                    .append(text(e, "type").isEmpty() ? "" : " (" + text(e, "type") + ")")
                    .append(text(e, "campaignCustomerInstanceId").isEmpty() ? "" : " instance " + text(e, "campaignCustomerInstanceId"))
                    .append(" customer ")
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
        // Files.write creates no parent directories, so target must already exist. An earlier
        // report is overwritten.
        Files.write(Paths.get("target/sdk-example.txt"), out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns "" for an absent key or a JSON null, and otherwise the element's string form, so
     * callers can use isEmpty() to skip a field.
     */
    private static String text(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
