/*
 * Drives the SDK's engagement paths under Robolectric: a Firebase push handed to the messaging
 * service, taps on the posted notification and its action button, the campaign popup's JavaScript
 * callbacks and web view client, a fresh install, and the upload of events kept offline. Each test
 * registers brand 1 through TestSdk and triggers one path. It then reads the notification
 * manager's shadow, the next started activity, or the backend's recorded events, polling with
 * waitFor where the result comes later.
 */
package com.calvomex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvomex.insights.classes.EventManager;
import com.calvomex.insights.firebaseservices.FireBaseMessagingService;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;
import com.calvomex.insights.views.CampaignView;
import com.calvomex.insights.views.JavaScriptInterface;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import resources.Ids;
import sdkserver.SdkServer;

/**
 * The SDK's engagement jobs (push, campaign popup) against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkEngagementTest {

    private SdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestSdk.finish();
    }

    /**
     * A data-only push of type app_sdk becomes one notification with the data's title, body and
     * action title. The backend gets a Notification Viewed event with the instance id and type
     * view, and the action's PendingIntent opens the action's link.
     */
    @Test
    public void aPushIsShownAndItsViewRecorded() throws Exception {
        TestSdk.register(1);
        RemoteMessage push = new RemoteMessage.Builder("app@fcm")
                .addData("type", "app_sdk")
                .addData("campaignCustomerInstanceId", "7701")
                .addData("title", "Eid sale")
                .addData("subtitleMessage", "Today only")
                .addData("body", "20% off all tea")
                .addData("actions", "[{\"action\":\"https://shop.example/sale\",\"title\":\"Shop now\"}]")
                .build();
        // setupService creates the service under Robolectric, so onMessageReceived runs as it
        // would for a delivered message.
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(push);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one posted notification means the push was shown once.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Eid sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off all tea", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Shop now", notification.actions[0].title.toString());
        JsonObject viewed = waitForEvent("Notification Viewed");
        assertEquals("7701", viewed.get("campaignCustomerInstanceId").getAsString());
        assertEquals("view", viewed.get("type").getAsString());

        // the action button opens the action's own link
        notification.actions[0].actionIntent.send();
        // The started intent's data is the URL from the actions JSON, not the notification's tap
        // link.
        assertEquals("https://shop.example/sale", openedActivity().getDataString());
    }

    /**
     * Shows a push with the link as its tap action, after a registration, and taps it.
     */
    private void tapPush(String instance, String title, String link) throws Exception {
        // Only title and notificationAction are given, without body or actions, so the tap goes
        // through the notification's content intent.
        TestSdk.register(1);
        RemoteMessage push = new RemoteMessage.Builder("app@fcm")
                .addData("type", "app_sdk")
                .addData("campaignCustomerInstanceId", instance)
                .addData("title", title)
                .addData("notificationAction", link)
                .build();
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(push);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent stands for a tap on the notification body; get(0) expects
        // this push to be the only notification posted.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
    }

    /**
     * Polls with peek, which leaves the intent queued, then takes it with getNextStartedActivity,
     * which removes it so a later call sees the next one.
     */
    private static Intent openedActivity() {
        TestSdk.waitFor("the link", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The tap records Notification Clicked with type click and opens the link through ACTION_VIEW.
     */
    @Test
    public void aTapOnThePushRecordsTheClickAndOpensItsLink() throws Exception {
        tapPush("7702", "New arrivals", "https://shop.example/new");

        JsonObject clicked = waitForEvent("Notification Clicked");
        assertEquals("7702", clicked.get("campaignCustomerInstanceId").getAsString());
        assertEquals("click", clicked.get("type").getAsString());
        Intent opened = openedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/new", opened.getDataString());
    }

    @Test
    public void aTapOnAPushWithTheAppsOwnLinkOpensItInTheApp() throws Exception {
        tapPush("7703", "Your offers", "shop://offers");
        assertEquals("shop://offers", openedActivity().getDataString());
    }

    /**
     * Four callbacks plus the popup's own view give five Popup Action events. Each is reduced to
     * its type and its property keys that contain a space, so the view reads "view ". The form's
     * city value also arrives as an attribute.
     */
    @Test
    public void eachCampaignPopupActionRecordsItsEvent() {
        TestSdk.register(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CampaignView popup = new CampaignView(activity, "<html><body><p>Sale</p></body></html>", new EventManager(), "31");
        popup.create();
        WebView webView = popup.findViewById(Ids.webView);
        // "Android" is the name the popup registers its interface under, so the test calls the
        // same object the page's script would.
        JavaScriptInterface page = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");

        page.onImageClicked("banner.png");
        page.onButtonClick("u_content_button_1");
        page.onCloseWebView("u_close_1");
        page.onFormDataReceived("{\"formValues\":{\"city\":\"Karachi\"}}");

        // Waits for at least five so that an extra Popup Action does not stall the wait.
        TestSdk.waitFor("the five actions", () -> server.backend().events("Popup Action").size() >= 5);
        List<String> actions = server.backend().events("Popup Action").stream()
                .map(e -> e.get("type").getAsString() + " " + e.getAsJsonObject("properties").keySet().stream()
                        .filter(k -> k.contains(" ")).collect(Collectors.joining()))
                .collect(Collectors.toList());
        assertTrue(actions.toString(), actions.contains("view "));
        assertTrue(actions.toString(), actions.contains("click Image Click"));
        assertTrue(actions.toString(), actions.contains("click Button Click"));
        assertTrue(actions.toString(), actions.contains("close Close Click"));
        assertTrue(actions.toString(), actions.contains("form Form Submit"));
        TestSdk.waitFor("the form's attribute", () -> !server.backend().attributes().isEmpty());
        assertEquals("Karachi", server.backend().attributes().get(0).get("value").getAsString());

        // the cross icon of a popup shown once its page has loaded closes it
        CampaignView next = new CampaignView(activity, "<html><body><p>Sale</p></body></html>", new EventManager(), "32");
        next.create();
        WebView page2 = next.findViewById(Ids.webView);
        WebViewClient client = shadowOf(page2).getWebViewClient();
        // onPageFinished is called by hand; after it the second popup is showing.
        client.onPageFinished(page2, "about:blank");
        assertTrue(next.isShowing());
        // The closePopup URL is intercepted: shouldOverrideUrlLoading returns true, the dialog is
        // dismissed and isCrossClicked records the close.
        assertTrue(client.shouldOverrideUrlLoading(page2, "myapp://closePopup"));
        assertFalse(next.isShowing());
        assertTrue(next.isCrossClicked());
    }

    /**
     * With firstInstallTime set to now, registration records Mobile App Installed under the
     * registered customer, then App Launched.
     */
    @Test
    public void aFreshInstallRecordsItsInstallAndLaunchEvents() {
        // Robolectric's mutable package info for the app, changed before register so the SDK reads
        // the new install time.
        PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        installed.firstInstallTime = System.currentTimeMillis();
        TestSdk.register(1);

        JsonObject install = waitForEvent("Mobile App Installed");
        assertEquals(SharedPreferencesManager.instance.getCustomerId(), install.get("customerId").getAsString());
        waitForEvent("App Launched");
    }

    /**
     * After the offline row exists, going online lets the kept row be uploaded as a normal Product
     * Viewed under the current customer id. The row is deleted once it has been sent.
     */
    @Test
    public void eventsKeptOfflineAreUploadedOnceTheServerAnswers() {
        TestSdk.register(1);
        TestSdk.online(false);
        Map<String, Object> properties = new HashMap<>();
        properties.put("product-name", "Green Tea");
        new EventManager().sendEvent("Product Viewed", properties, context);
        TestSdk.waitFor("the kept row", () -> !AppDatabase.getInstance().getRecordEventDao().getEventRows().isEmpty());
        TestSdk.online(true);

        JsonObject uploaded = waitForEvent("Product Viewed");
        assertEquals("Green Tea", uploaded.getAsJsonObject("properties").get("product-name").getAsString());
        assertEquals(SharedPreferencesManager.instance.getCustomerId(), uploaded.get("customerId").getAsString());
        TestSdk.waitFor("the sent rows gone", () -> AppDatabase.getInstance().getRecordEventDao().getEventRows().isEmpty());
    }

    /**
     * Polls until at least one event of that name is recorded, then returns the first one and
     * asserts it is not null.
     */
    private JsonObject waitForEvent(String name) {
        TestSdk.waitFor(name, () -> !server.backend().events(name).isEmpty());
        JsonObject event = server.backend().events(name).get(0);
        assertNotNull(event);
        return event;
    }
}
