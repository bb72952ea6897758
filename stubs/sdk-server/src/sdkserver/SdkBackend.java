// Part of the SDK server stand-in (see SdkServer): the backend itself. Checks each request's API
// key against the brands of the data file, serves the event and attribute catalogue, gives
// customer ids, and keeps the events, attributes and push tokens it receives, in the JSON shapes
// the SDK reads.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkBackend {

    static class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, JsonObject> brandsByKey = new LinkedHashMap<>();
    private final JsonArray systemProperties;
    // event id -> event of the catalogue; property id -> property, with its event's id
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> properties = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> attributes = new LinkedHashMap<>();

    private final List<String> calls = new ArrayList<>();
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<JsonObject> receivedEvents = new ArrayList<>();
    private final List<JsonObject> receivedAttributes = new ArrayList<>();
    private final List<JsonObject> receivedTokens = new ArrayList<>();

    SdkBackend(String json) {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("brands")) {
            brandsByKey.put(e.getAsJsonObject().get("apiKey").getAsString(), e.getAsJsonObject());
        }
        systemProperties = data.getAsJsonArray("systemProperties");
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            int id = event.get("id").getAsInt();
            events.put(id, event);
            for (JsonElement p : event.getAsJsonArray("properties")) {
                JsonObject property = p.getAsJsonObject().deepCopy();
                property.addProperty("eventId", id);
                properties.put(property.get("id").getAsInt(), property);
            }
            // every event also carries the properties the SDK adds to each one (platform, session...)
            for (int i = 0; i < systemProperties.size(); i++) {
                JsonObject property = new JsonObject();
                property.addProperty("id", id * 100 + 50 + i);
                property.addProperty("name", systemProperties.get(i).getAsString());
                property.addProperty("data_type", "string");
                property.addProperty("eventId", id);
                properties.put(id * 100 + 50 + i, property);
            }
        }
        for (JsonElement e : data.getAsJsonArray("attributes")) {
            attributes.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    /** The API key of a brand of the data file. */
    public String apiKey(int brandId) {
        for (JsonObject brand : brandsByKey.values()) {
            if (brand.get("id").getAsInt() == brandId) {
                return brand.get("apiKey").getAsString();
            }
        }
        throw new IllegalArgumentException("no brand " + brandId);
    }

    /** The requests received, as "METHOD route", refused ones too. */
    public synchronized List<String> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    /** Customers the server gave ids to: id, brand, deviceId, deviceIdentifierValue, uniqueIdentity. */
    public synchronized List<JsonObject> customers() {
        return Collections.unmodifiableList(new ArrayList<>(customers));
    }

    /**
     * Events received, one entry each: brand, customerId, deviceId, eventId, name (from the
     * catalogue), sessionId, campaignCustomerInstanceId, campaignId, type, and properties by name.
     */
    public synchronized List<JsonObject> events() {
        return Collections.unmodifiableList(new ArrayList<>(receivedEvents));
    }

    /** The received events of one name. */
    public synchronized List<JsonObject> events(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : receivedEvents) {
            if (event.get("name").getAsString().equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    /** Attribute values received: brand, customerId, attributeId, name, value. */
    public synchronized List<JsonObject> attributes() {
        return Collections.unmodifiableList(new ArrayList<>(receivedAttributes));
    }

    /** Push tokens received: brand, deviceId, token, notificationStatus, platform. */
    public synchronized List<JsonObject> tokens() {
        return Collections.unmodifiableList(new ArrayList<>(receivedTokens));
    }

    synchronized Answer answer(String method, String route, String apiKey, JsonElement body) {
        String call = method + " " + route;
        calls.add(call);
        JsonObject brand = apiKey == null ? null : brandsByKey.get(apiKey);
        if (brand == null) {
            return error(401, "Invalid API key");
        }
        switch (call) {
            case "GET brand":
                return ok(brand.get("name").getAsString());
            case "POST customer/set-identity":
                return setIdentity(brand, body.getAsJsonObject());
            case "GET event":
                return ok(eventCatalogue());
            case "GET attribute":
                return ok(attributeCatalogue());
            case "POST v2/event/record-event":
                return recordEvent(brand, body.getAsJsonObject());
            case "POST attribute/set-attribute":
                return setAttribute(brand, body.getAsJsonObject());
            case "PUT device/add-device-token-app":
                return addToken(brand, body.getAsJsonObject());
            case "GET brand-features/android":
                return ok(brand.has("features") ? brand.getAsJsonArray("features") : new JsonArray());
            default:
                return error(404, "No route " + call);
        }
    }

    /**
     * The device's anonymous customer, or with a uniqueIdentity the customer of that identity;
     * a new one when the brand has none yet. The answer's data is the customer id, as text.
     */
    private Answer setIdentity(JsonObject brand, JsonObject request) {
        String deviceId = string(request, "deviceId");
        String identity = string(request, "uniqueIdentity");
        if (deviceId == null || deviceId.isEmpty()) {
            return error(400, "deviceId is required");
        }
        int brandId = brand.get("id").getAsInt();
        for (JsonObject customer : customers) {
            if (customer.get("brand").getAsInt() != brandId) {
                continue;
            }
            boolean same = identity == null
                    ? !customer.has("uniqueIdentity") && deviceId.equals(string(customer, "deviceId"))
                    : identity.equals(string(customer, "uniqueIdentity"));
            if (same) {
                customer.addProperty("deviceId", deviceId);
                return ok(customer.get("id").getAsString());
            }
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("id", String.valueOf(5000 + customers.size() + 1));
        customer.addProperty("brand", brandId);
        customer.addProperty("deviceId", deviceId);
        customer.addProperty("deviceIdentifierValue", string(request, "deviceIdentifierValue"));
        if (identity != null) {
            customer.addProperty("uniqueIdentity", identity);
        }
        customers.add(customer);
        return ok(customer.get("id").getAsString());
    }

    /** Events keyed by id, each with its properties keyed by id. */
    private JsonObject eventCatalogue() {
        JsonObject data = new JsonObject();
        for (JsonObject event : events.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", event.get("id").getAsInt());
            entry.addProperty("name", event.get("name").getAsString());
            JsonObject eventProperty = new JsonObject();
            for (JsonObject property : properties.values()) {
                if (property.get("eventId").getAsInt() == event.get("id").getAsInt()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", property.get("id").getAsInt());
                    p.addProperty("name", property.get("name").getAsString());
                    p.addProperty("data_type", property.get("data_type").getAsString());
                    eventProperty.add(property.get("id").getAsString(), p);
                }
            }
            entry.add("eventProperty", eventProperty);
            data.add(event.get("id").getAsString(), entry);
        }
        return data;
    }

    private JsonObject attributeCatalogue() {
        JsonObject data = new JsonObject();
        for (JsonObject attribute : attributes.values()) {
            JsonObject entry = attribute.deepCopy();
            entry.add("attributeProperty", new JsonObject());
            data.add(attribute.get("id").getAsString(), entry);
        }
        return data;
    }

    /**
     * Keeps each event of the request, its properties by name. An event or property id the
     * catalogue lacks refuses the whole request.
     */
    private Answer recordEvent(JsonObject brand, JsonObject request) {
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement e : request.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            JsonObject known = events.get(event.get("eventId").getAsInt());
            if (known == null) {
                return error(400, "Unknown event " + event.get("eventId"));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("brand", brand.get("id").getAsInt());
            entry.addProperty("customerId", string(request, "customerId"));
            entry.addProperty("deviceId", string(request, "deviceId"));
            entry.addProperty("eventId", known.get("id").getAsInt());
            entry.addProperty("name", known.get("name").getAsString());
            entry.addProperty("sessionId", string(event, "sessionId"));
            entry.addProperty("campaignCustomerInstanceId", string(event, "campaignCustomerInstanceId"));
            entry.addProperty("campaignId", string(event, "campaignId"));
            entry.addProperty("type", string(event, "name"));
            JsonObject values = new JsonObject();
            for (JsonElement p : event.getAsJsonArray("properties")) {
                JsonObject property = properties.get(p.getAsJsonObject().get("propertyId").getAsInt());
                if (property == null || property.get("eventId").getAsInt() != known.get("id").getAsInt()) {
                    return error(400, "Unknown property " + p.getAsJsonObject().get("propertyId"));
                }
                values.addProperty(property.get("name").getAsString(), string(p.getAsJsonObject(), "value"));
            }
            entry.add("properties", values);
            received.add(entry);
        }
        receivedEvents.addAll(received);
        JsonObject data = new JsonObject();
        data.add("campaigns", new JsonArray());
        return new Answer(200, envelope(true, received.size() + " event(s) recorded", data));
    }

    /** An attribute value of a customer; an unknown attribute is answered success false. */
    private Answer setAttribute(JsonObject brand, JsonObject request) {
        JsonObject attribute = attributes.get(request.get("attributeId").getAsInt());
        if (attribute == null) {
            return new Answer(200, envelope(false, "Unknown attribute " + request.get("attributeId"), null));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("brand", brand.get("id").getAsInt());
        entry.addProperty("customerId", string(request, "customerId"));
        entry.addProperty("attributeId", attribute.get("id").getAsInt());
        entry.addProperty("name", attribute.get("name").getAsString());
        entry.addProperty("value", string(request, "attributeValue"));
        receivedAttributes.add(entry);
        return new Answer(200, envelope(true, "Attribute recorded", null));
    }

    private Answer addToken(JsonObject brand, JsonObject request) {
        JsonObject token = request.getAsJsonObject("token");
        if (token == null || string(token, "token") == null) {
            return error(400, "token is required");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("brand", brand.get("id").getAsInt());
        entry.addProperty("deviceId", string(request, "deviceId"));
        entry.addProperty("token", string(token, "token"));
        entry.addProperty("notificationStatus", request.has("notificationStatus") && request.get("notificationStatus").getAsBoolean());
        entry.addProperty("platform", string(request, "platform"));
        receivedTokens.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", string(request, "deviceId"));
        return new Answer(200, envelope(true, "Device token saved", data));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Answer ok(Object data) {
        return new Answer(200, envelope(true, "Success", data));
    }

    static Answer error(int status, String message) {
        return new Answer(status, envelope(false, message, null));
    }

    private static JsonObject envelope(boolean success, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else if (data != null) {
            o.addProperty("data", data.toString());
        }
        return o;
    }
}
