/*
 * Drives a push notification from arrival to the screen it opens, under Robolectric. Each test
 * builds a Firebase data message, hands it to the app's messaging service on a separate thread,
 * and reads the posted notification back from the shadowed NotificationManager. The helpers form a
 * chain. deliver returns the notification, tap fires its PendingIntent and checks that
 * ClickActionActivity is started, and route runs that activity with the started intent to get the
 * screen chosen from link_type and link_value. routeLink skips the notification and builds the
 * click intent itself, so every link type can be checked in one test.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.ClickActionActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.ManufactureLandingActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.helper.Constants;
import com.dramerix.naheedpk.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Started again before each test; only its url() is used here, as the base for the picture the
     * push points at.
     */
    private ShopServer server;
    private Context context;
    /**
     * Read through its shadow to find posted notifications by id, and directly to look up
     * registered channels.
     */
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Hands the app's messaging service a data message as Firebase does: on a worker thread of
     * its own, never the main thread.
     */
    private Notification deliver(String... keysAndValues) throws Exception {
        // Arguments are read as alternating key and value, so ("title", "Hi", "body", "x") gives
        // {title=Hi, body=x}. An odd count throws at the last index, and a repeated key keeps its
        // later value.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Only a data map is set on the message, with no notification payload, so whatever is
        // shown comes from the service's own code.
        RemoteMessage message = new RemoteMessage.Builder("shop@fcm.googleapis.com").setData(data).build();
        // the service Firebase finds in the manifest
        ResolveInfo found = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // Fails unless the manifest routes MESSAGING_EVENT to this service, so the direct call
        // below exercises the service Firebase would pick.
        assertEquals(MyFirebaseMessagingService.class.getName(), found.serviceInfo.name);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // onMessageReceived runs synchronously on this new thread rather than on the main looper.
        Thread firebase = new Thread(() -> service.onMessageReceived(message));
        firebase.start();
        // Waits at most 20 seconds. If the service is still working then, the lookup below can
        // return null and the caller's asserts fail.
        firebase.join(20000);
        // Returns only the notification posted under Constants.NOTIFICATION_ID, or null if none
        // was posted under that id.
        return shadowOf(manager).getNotification(Constants.NOTIFICATION_ID);
    }

    /**
     * Taps the notification: the screen its PendingIntent starts, which must be ClickActionActivity.
     */
    private Intent tap(Notification notification) throws Exception {
        PendingIntent tap = notification.contentIntent;
        // Ensures the tap starts an activity, not a broadcast or a service, before sending it.
        assertTrue(shadowOf(tap).isActivityIntent());
        tap.send();
        // The PendingIntent is not sent from an activity, so the started intent is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClickActionActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * ClickActionActivity run with the tap's intent: the screen it starts (null for none). It
     * always finishes.
     */
    private Intent route(Intent clicked) {
        // setup() runs the activity through create, start and resume, so its routing decision is
        // made by the time get() returns.
        ClickActionActivity activity = Robolectric.buildActivity(ClickActionActivity.class, clicked).setup().get();
        // The activity must finish itself whether or not it routes anywhere.
        assertTrue(activity.isFinishing());
        // Null when the link type matched nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void productPushOpensTheProduct() throws Exception {
        // An empty img_url is the case where no picture is expected.
        Notification notification = deliver("title", "Rice week", "body", "Sella Basmati at Rs. 1,299",
                "img_url", "", "link_type", "product", "link_value", "101");

        assertEquals("Rice week", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sella Basmati at Rs. 1,299", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id must be set on the notification and also registered with the manager, so
        // both are checked.
        assertEquals("1", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("1"));
        // With an empty img_url, no big picture is attached.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));

        Intent opened = route(tap(notification));
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("productId"));
    }

    @Test
    public void pushWithPictureShowsItLarge() throws Exception {
        // The picture is served by the test server, so the service's download goes to a real local
        // URL.
        String url = server.url() + "media/600x600/eid-sale.png";
        Notification notification = deliver("title", "Eid sale", "body", "Up to 30% off", "img_url", url,
                "link_type", "Landing Page", "link_value", "7");

        assertEquals("Eid sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Up to 30% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
        // the server's square picture, stretched to 2:1 (the notification then shrinks it to its own size)
        assertEquals(2 * picture.getHeight(), picture.getWidth());
        Bitmap served;
        try (InputStream in = new URL(url).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // Decodes the same URL independently and compares one pixel from each, so a picture that
        // did not come from the server's bytes fails here.
        assertEquals(served.getPixel(0, 0), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // The big-picture push also carries a large icon.
        assertNotNull(notification.extras.get(Notification.EXTRA_LARGE_ICON));
    }

    @Test
    public void unknownLinkTypeOpensNothing() throws Exception {
        // This message has no img_url key at all, unlike the empty value in the product push.
        Notification notification = deliver("title", "Hello", "body", "Thanks for shopping",
                "link_type", "coupon", "link_value", "SAVE10");

        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // "coupon" is not a routed type, so ClickActionActivity finishes without starting anything
        // and route gets null.
        assertNull(route(tap(notification)));
    }

    /**
     * Builds the intent a tap would carry, without posting a notification, so each link type costs
     * one activity run.
     */
    private Intent routeLink(String linkType, String linkValue) {
        Intent clicked = new Intent(context, ClickActionActivity.class);
        clicked.putExtra("link_type", linkType);
        clicked.putExtra("link_value", linkValue);
        return route(clicked);
    }

    @Test
    public void eachLinkTypeOpensItsScreen() {
        Intent category = routeLink("category", "11");
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("11", category.getStringExtra("catId"));

        // The link value arrives URL-encoded and is read back decoded: "basmati%20rice" becomes
        // "basmati rice". A search opens CategoryActivity in search mode, not SearchActivity.
        Intent search = routeLink("search", "basmati%20rice");
        assertEquals(CategoryActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isSearched", false));
        assertEquals("basmati rice", search.getStringExtra(SearchActivity.SEARCHED_TEXT));

        // The same value "5" opens different screens by type: a brand landing page here, and the
        // category list in manufacturer mode next.
        Intent brand = routeLink("Manufacturer Landing", "5");
        assertEquals(ManufactureLandingActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("5", brand.getStringExtra(ManufactureLandingActivity.MANUFACTURER_ID));

        Intent brandList = routeLink("Manufacturer List", "5");
        assertEquals(CategoryActivity.class.getName(), brandList.getComponent().getClassName());
        assertTrue(brandList.getBooleanExtra("isManufacturer", false));
        assertEquals("5", brandList.getStringExtra("manufacturer"));

        Intent landing = routeLink("Landing Page", "7");
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("7", landing.getStringExtra("id"));
    }
}
