/*
 * Exercises the SDK's public calls the way a host app makes them, under Robolectric, and checks
 * what the server object's backend recorded: customers, events, attributes, tokens and its call
 * log. Every test gets a server from TestSdk.start in setUp and ends with TestSdk.finish in
 * tearDown. Most tests register a brand, make SDK calls, then poll with TestSdk.waitFor instead of
 * asserting right after the call. Several checks also read the preferences singleton and the Room
 * database directly, the same state the SDK writes to.
 */
package com.calvomex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvomex.insights.classes.AttributeManager;
import com.calvomex.insights.classes.EventManager;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import entity.AttributeEntity;
import entity.EventEntity;
import entity.EventPropertyEntity;
import entity.RecordEvent;
import sdkserver.SdkServer;

/**
 * The SDK's public calls against the SDK server stand-in, as a host app makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * Reassigned before every test from TestSdk.start; backend() holds what the SDK sent, and
     * every backend assertion reads it.
     */
    private SdkServer server;
    private Context context;
    /**
     * The SDK's own preferences instance, so reads here see the customer id, session id and flags
     * exactly as the SDK stored them.
     */
    private final SharedPreferencesManager prefs = SharedPreferencesManager.instance;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, also when an assertion failed, so TestSdk.finish
        // always precedes the next test's TestSdk.start.
        TestSdk.finish();
    }

    /**
     * Brand 1 is the brand most tests use; brand 2 is the one whose server data turns "Send Event"
     * off.
     */
    private void register(int brand) {
        TestSdk.register(brand);
    }

    /**
     * Pairs alternating key and value arguments, e.g. properties("price", 450, "qty", 2) gives
     * {price=450, qty=2} in that order, kept by the LinkedHashMap. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> properties(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Polls until at least one event of that name is recorded, then returns the first one, so a
     * later event with the same name is never the one returned.
     */
    private JsonObject waitForEvent(String name) {
        TestSdk.waitFor(name, () -> !server.backend().events(name).isEmpty());
        return server.backend().events(name).get(0);
    }

    /**
     * One registration leaves a single customer with the expected device id, stores that
     * customer's id in preferences, marks the key verified, and hits the brand endpoint once. It
     * also fills Room with the catalogue that later tests rely on, such as id 201 for Product
     * Viewed.
     */
    @Test
    public void registerIdentifiesTheDeviceAndSyncsTheCatalogue() {
        register(1);

        List<JsonObject> customers = server.backend().customers();
        assertEquals(1, customers.size());
        assertEquals("a1b2c3d4e5f60718", customers.get(0).get("deviceId").getAsString());
        assertEquals(customers.get(0).get("id").getAsString(), prefs.getCustomerId());
        assertTrue(prefs.isAPIKeyVerified());
        assertEquals(1, server.backend().calls().stream().filter("GET brand"::equals).count());
        AppDatabase db = AppDatabase.getInstance();
        // 201 is Product Viewed's catalogue id and 2012 its price property's; the offline test
        // later expects the same 201 in the kept row.
        assertEquals(201, db.getEventDao().getByName("Product Viewed").get(0).getId());
        assertEquals(2012, db.getEventPropertyDao().getByNameAndEventId(201, "price").get(0).getId());
        assertTrue(db.getAttributeDao().getByName("email").get(0).getShouldSetIdentity());
    }

    /**
     * Covers both sendEvent overloads, the one with a single Context and the one with two, and
     * checks that the recorded properties gain Platform and SESSION_ID next to the caller's own.
     */
    @Test
    public void sendEventInBothFormsRecordsItWithItsProperties() {
        register(1);
        new EventManager().sendEvent("Product Viewed", properties("product-name", "Green Tea", "price", 450), context);
        new EventManager().sendEvent("Added To Cart", properties("product-name", "Rice", "quantity", 2), context, context);

        JsonObject viewed = waitForEvent("Product Viewed");
        assertEquals(prefs.getCustomerId(), viewed.get("customerId").getAsString());
        JsonObject recorded = viewed.getAsJsonObject("properties");
        assertEquals("Green Tea", recorded.get("product-name").getAsString());
        // The integer 450 is checked through getAsString, which gives "450" whether the backend
        // stored a JSON number or a string.
        assertEquals("450", recorded.get("price").getAsString());
        assertEquals("Android", recorded.get("Platform").getAsString());
        assertEquals(prefs.getSessionId(), recorded.get("SESSION_ID").getAsString());
        JsonObject added = waitForEvent("Added To Cart").getAsJsonObject("properties");
        assertEquals("2", added.get("quantity").getAsString());
    }

    @Test
    public void loginIdentifiesTheUser() {
        register(1);
        // Kept so the last assertion can show that login replaced the anonymous customer id rather
        // than leaving it in place.
        String anonymous = prefs.getCustomerId();
        new EventManager().login("ayesha@example.com", context);

        // Polls on the preference flag. The registration made customer 0, so the identified
        // customer is expected at index 1.
        TestSdk.waitFor("the login", prefs::isUniqueIdentityCaptured);
        JsonObject customer = server.backend().customers().get(1);
        assertEquals("ayesha@example.com", customer.get("uniqueIdentity").getAsString());
        assertEquals(customer.get("id").getAsString(), prefs.getCustomerId());
        assertFalse(anonymous.equals(prefs.getCustomerId()));
    }

    /**
     * The mid-test finish lets the registration's own work end before the attribute is sent; the
     * attribute must then carry the stored customer id.
     */
    @Test
    public void sendAttributeRecordsTheValue() {
        register(1);
        // the registration's own work (catalogue sync, launch event) is over
        TestSdk.finish();
        new AttributeManager().sendAttribute(context, "city", "Lahore");

        TestSdk.waitFor("the attribute", () -> !server.backend().attributes().isEmpty());
        JsonObject attribute = server.backend().attributes().get(0);
        assertEquals("city", attribute.get("name").getAsString());
        assertEquals("Lahore", attribute.get("value").getAsString());
        assertEquals(prefs.getCustomerId(), attribute.get("customerId").getAsString());
    }

    /**
     * email is the catalogue attribute flagged should_set_identity, so sending it first identifies
     * the user. The backend gains a second customer with that unique identity, and the attribute
     * is stored under that new customer's id.
     */
    @Test
    public void anIdentityAttributeLogsTheUserInFirst() {
        register(1);
        new AttributeManager().sendAttribute(context, "email", "bilal@example.com");

        TestSdk.waitFor("the attribute", () -> !server.backend().attributes().isEmpty());
        assertEquals("bilal@example.com", server.backend().customers().get(1).get("uniqueIdentity").getAsString());
        JsonObject attribute = server.backend().attributes().get(0);
        assertEquals(server.backend().customers().get(1).get("id").getAsString(), attribute.get("customerId").getAsString());
    }

    /**
     * The token is posted with platform app_android and the registered device id, an App Push
     * Token event follows, and the preference flag records that the token went through.
     */
    @Test
    public void firebaseTokenRegistersThePushToken() {
        register(1);
        new EventManager().firebaseToken("fcm-token-0042", context);

        TestSdk.waitFor("the token", () -> !server.backend().tokens().isEmpty());
        JsonObject token = server.backend().tokens().get(0);
        assertEquals("fcm-token-0042", token.get("token").getAsString());
        assertEquals("app_android", token.get("platform").getAsString());
        assertEquals("a1b2c3d4e5f60718", token.get("deviceId").getAsString());
        // waitForEvent already blocks until the event exists; the assertion only confirms that a
        // value came back.
        assertTrue(waitForEvent("App Push Token") != null);
        assertTrue(prefs.isAppPushTokenSuccessful());
    }

    @Test
    public void callBeforeAPISuccessRefreshesAnOldSession() {
        register(1);
        // the registration's launch event and session check, which stamp the times, are over
        TestSdk.settle(3000);
        // Right after registration, once settle has let its session work end, callBeforeAPISuccess
        // reports false.
        EventManager manager = new EventManager();
        assertFalse(manager.callBeforeAPISuccess());

        // Counted before the refresh so the wait below can tell a new brand call from the
        // registration's own.
        long brandChecks = server.backend().calls().stream().filter("GET brand"::equals).count();
        // Backdates the last success by 25 × 60 × 1000 = 1,500,000 ms, which is within int range,
        // in the same yyyy-MM-dd HH:mm:ss format and default locale, so the next check finds the
        // session old.
        prefs.saveLastEventSuccessTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 25 * 60 * 1000)));
        assertTrue(manager.callBeforeAPISuccess());

        assertTrue(prefs.isKeyContained("session_refresh_cal_mergnl"));
        // Passes only once the count exceeds the earlier one, i.e. the refresh issued at least one
        // more GET brand.
        TestSdk.waitFor("the brand check again",
                () -> server.backend().calls().stream().filter("GET brand"::equals).count() > brandChecks);
    }

    /**
     * A feature saved as off makes getFeatureStatus false, and the matching sendEvent posts
     * nothing. Switching it back on lets the next event through.
     */
    @Test
    public void aFeatureSwitchedOffStopsItsCall() {
        register(1);
        // the registration's session checks, which switch every feature on, are over
        TestSdk.settle(3000);
        EventManager manager = new EventManager();
        assertTrue(manager.getFeatureStatus("Send Event"));

        prefs.saveFeatureStatus("Send Event", false);
        assertFalse(manager.getFeatureStatus("Send Event"));
        manager.sendEvent("Product Viewed", properties("product-name", "Tea"), context);
        prefs.saveFeatureStatus("Send Event", true);
        manager.sendEvent("Added To Cart", properties("product-name", "Rice"), context);

        // Waiting for the later event first gives the blocked one time to have arrived, had it
        // been sent, before its absence is checked.
        waitForEvent("Added To Cart");
        assertTrue(server.backend().events("Product Viewed").isEmpty());
    }

    @Test
    public void theBrandsFeatureListFromTheServerSetsTheFeatureStatus() {
        // the data file switches "Send Event" off for brand 2; registration starts a new session
        register(2);
        EventManager manager = new EventManager();
        // Polled because the feature list lands after register returns; Register Api stays on
        // while Send Event goes off.
        TestSdk.waitFor("the server's feature list", () -> !manager.getFeatureStatus("Send Event"));
        assertTrue(manager.getFeatureStatus("Register Api"));

        // the next start sets every feature back on, the list being fetched once a session
        manager.registerApiKey(server.backend().apiKey(2), context);
        // Polls until Send Event reads on again after the second registration with brand 2's key
        // taken from the backend.
        TestSdk.waitFor("the reset", () -> manager.getFeatureStatus("Send Event"));
        // the second registration's work ends within this test
        TestSdk.settle(5000);
    }

    @Test
    public void errorLogAndExceptionLogReachTheRemoteLog() {
        register(1);
        new EventManager().errorLog("payment sheet failed");
        new EventManager().exceptionLog(new IllegalStateException("no cart"), "checkout");

        // Both reports are Android Error Log events. The test compares them with contains rather
        // than positions, so their arrival order does not matter.
        TestSdk.waitFor("both reports", () -> server.backend().events("Android Error Log").size() >= 2);
        List<String> messages = new java.util.ArrayList<>();
        for (JsonObject event : server.backend().events("Android Error Log")) {
            messages.add(event.getAsJsonObject("properties").get("error-message").getAsString());
        }
        assertTrue(messages.toString(), messages.contains("Android Error : EventManager - payment sheet failed"));
        // The expected exception text has two spaces after "EventManager -", and contains needs an
        // exact match.
        assertTrue(messages.toString(), messages.contains("Android Exception : EventManager -  no cart - checkout"));
    }

    /**
     * With the server offline, the event is kept as a record_event row holding catalogue id 201
     * and the property value, and the backend receives nothing.
     */
    @Test
    public void anEventSentOfflineIsKeptInRecordEvent() {
        register(1);
        TestSdk.online(false);
        new EventManager().sendEvent("Product Viewed", properties("product-name", "Green Tea"), context);

        TestSdk.waitFor("the kept row", () -> !AppDatabase.getInstance().getRecordEventDao().getEventRows().isEmpty());
        String row = AppDatabase.getInstance().getRecordEventDao().getEventRows().get(0);
        assertTrue(row, row.contains("\"eventId\":201"));
        assertTrue(row, row.contains("Green Tea"));
        assertTrue(server.backend().events("Product Viewed").isEmpty());
    }

    /**
     * An unrecognised key: the test waits for the brand call and the verified flag turning false.
     * Events, attributes, customers and tokens must then all stay empty, and the
     * validate_brand_calvomex flag must read false.
     */
    @Test
    public void aRefusedApiKeyStopsEventsAndAttributes() {
        new EventManager().registerApiKey("not-a-key", context);
        TestSdk.waitFor("the refusal", () -> server.backend().calls().contains("GET brand")
                && Boolean.FALSE.equals(prefs.isAPIKeyVerified()));

        new EventManager().sendEvent("Product Viewed", properties("product-name", "Tea"), context);
        new AttributeManager().sendAttribute(context, "city", "Lahore");
        // A fixed wait, since absence cannot be polled for; 4000 ms gives any wrongly sent call
        // time to land.
        TestSdk.settle(4000);

        assertFalse(prefs.getGenericKeyData("validate_brand_calvomex"));
        assertTrue(server.backend().customers().isEmpty());
        assertTrue(server.backend().events().isEmpty());
        assertTrue(server.backend().attributes().isEmpty());
        assertTrue(server.backend().tokens().isEmpty());
    }

    /**
     * Coupon Redeemed is not in brand 1's catalogue, and colour is not a Product Viewed property.
     * Both are dropped, and neither is kept offline as a record_event row.
     */
    @Test
    public void theCatalogueDropsUnknownEventsAndProperties() {
        register(1);
        new EventManager().sendEvent("Coupon Redeemed", properties("code", "EID10"), context);
        new EventManager().sendEvent("Product Viewed", properties("product-name", "Tea", "colour", "green"), context);

        JsonObject viewed = waitForEvent("Product Viewed").getAsJsonObject("properties");
        assertEquals("Tea", viewed.get("product-name").getAsString());
        assertFalse(viewed.has("colour"));
        // Gives the unknown event time to arrive before every recorded event is checked for its
        // code property.
        TestSdk.settle(1500);
        for (JsonObject event : server.backend().events()) {
            assertFalse(event.toString(), event.getAsJsonObject("properties").has("code"));
        }
        assertTrue(AppDatabase.getInstance().getRecordEventDao().getEventRows().isEmpty());
    }

    /**
     * Uses the four DAOs directly, without registering. The RecordEvent id 0 lets autoGenerate
     * number both rows, which read back in insert order.
     */
    @Test
    public void theRoomTablesRoundTrip() {
        AppDatabase db = AppDatabase.getDatabase(context);
        db.getEventDao().insert(new EventEntity(7, "Wishlist Opened"));
        db.getEventPropertyDao().insert(new EventPropertyEntity(71, 7, "list-size", "number"));
        db.getAttributeDao().insert(new AttributeEntity(9, "phone", true));
        db.getRecordEventDao().insert(new RecordEvent(0, "{ eventId :7}"));
        db.getRecordEventDao().insert(new RecordEvent(0, "{ eventId :8}"));

        assertEquals(new EventEntity(7, "Wishlist Opened"), db.getEventDao().getByName("Wishlist Opened").get(0));
        assertEquals(new EventPropertyEntity(71, 7, "list-size", "number"), db.getEventPropertyDao().getByNameAndEventId(7, "list-size").get(0));
        // Event 8 has no list-size property, so the lookup by event id and name comes back empty.
        assertTrue(db.getEventPropertyDao().getByNameAndEventId(8, "list-size").isEmpty());
        assertEquals(new AttributeEntity(9, "phone", true), db.getAttributeDao().getById(9).get(0));
        assertEquals(java.util.Arrays.asList("{ eventId :7}", "{ eventId :8}"), db.getRecordEventDao().getEventRows());

        db.getRecordEventDao().clear();
        db.getEventDao().clear();
        assertTrue(db.getRecordEventDao().getEventRows().isEmpty());
        assertTrue(db.getEventDao().getAll().isEmpty());
        // Clearing record_event and events leaves the attributes table alone, so the one phone row
        // remains.
        assertEquals(1, db.getAttributeDao().getAll().size());
    }
}
