package com.calvomex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvomex.insights.classes.EventManager;
import com.calvomex.insights.localrespository.AppDatabase;
import com.calvomex.insights.localrespository.SharedPreferencesManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private SdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        context = RuntimeEnvironment.getApplication();
    }

    private void register(String apiKey) {
        new EventManager().registerApiKey(apiKey, context);
        TestSdk.waitFor("the catalogue", () -> AppDatabase.getInstance() != null
                && !AppDatabase.getInstance().getAttributeDao().getAll().isEmpty());
    }

    @Test
    public void registerIdentifiesTheDeviceAndSyncsTheCatalogue() {
        register(server.backend().apiKey(1));

        List<JsonObject> customers = server.backend().customers();
        assertEquals(1, customers.size());
        assertEquals(customers.get(0).get("id").getAsString(), SharedPreferencesManager.instance.getCustomerId());
        AppDatabase db = AppDatabase.getInstance();
        assertEquals(201, db.getEventDao().getByName("Product Viewed").get(0).getId());
        assertEquals(2012, db.getEventPropertyDao().getByNameAndEventId(201, "price").get(0).getId());
        assertTrue(db.getAttributeDao().getByName("email").get(0).getShouldSetIdentity());
    }

    @Test
    public void sendEventRecordsItWithItsProperties() {
        register(server.backend().apiKey(1));
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("product-name", "Green Tea");
        properties.put("price", 450);
        new EventManager().sendEvent("Product Viewed", properties, context);

        TestSdk.waitFor("the event", () -> !server.backend().events("Product Viewed").isEmpty());
        JsonObject event = server.backend().events("Product Viewed").get(0);
        assertEquals(SharedPreferencesManager.instance.getCustomerId(), event.get("customerId").getAsString());
        JsonObject recorded = event.getAsJsonObject("properties");
        assertEquals("Green Tea", recorded.get("product-name").getAsString());
        assertEquals("450", recorded.get("price").getAsString());
        assertEquals("Android", recorded.get("Platform").getAsString());
    }
}
