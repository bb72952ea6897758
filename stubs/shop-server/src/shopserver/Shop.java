// Part of the shop server stand-in (see ShopServer): the shop itself. Answers each request from
// the catalogue and dashboard layout of the data file and from its own state (tokens, customers,
// carts), in the JSON shapes the app reads, or hands it to the part that owns its route (AREAS).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public class Shop {

    public static class Request {
        final String method, route, token;
        final Map<String, String> query, parts;

        public Request(String method, String route, Map<String, String> query, Map<String, String> parts, String token) {
            this.method = method;
            this.route = route;
            this.query = query;
            this.parts = parts;
            this.token = token;
        }

        /**
         * A query parameter or, failing that, a body field.
         */
        String param(String name) {
            return query.containsKey(name) ? query.get(name) : parts.get(name);
        }

        /**
         * A body field alone: passwords and codes are not taken from the URL.
         */
        String secret(String name) {
            return parts.get(name);
        }
    }

    public static class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final int GUEST = 0;

    // the parts of the shop that answer the routes the switch below leaves to them
    private static final List<BiFunction<Shop, Request, Answer>> AREAS = List.of(Accounts::answer, Catalogue::answer, MyAccount::answer, ProductPages::answer, Checkout::answer);

    final Supplier<String> baseUrl;
    // the whole data file, for the top-level keys the other parts read
    final JsonObject data;
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    final JsonObject dashboard;
    final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
    // token -> customer id, GUEST for a guest token
    final Map<String, Integer> tokens = new HashMap<>();

    Shop(String json, Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
        data = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        dashboard = data.getAsJsonObject("dashboard");
        for (JsonElement e : data.getAsJsonArray("customers")) {
            customers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    Answer answer(Request r) {
        if (r.route.equals("dramerix-customapi/guesttoken") && r.method.equals("POST")) {
            return ok(newToken(GUEST));
        }
        if (r.route.equals("dramerix-customapi/login") && r.method.equals("POST")) {
            // needs no token: the app renews a customer's token by logging in again without one
            return Accounts.answer(this, r);
        }
        Answer page = Checkout.page(this, r);
        if (page != null) {
            return page;
        }
        if (r.token == null || !tokens.containsKey(r.token)) {
            return unauthorized();
        }
        switch (r.route) {
            case "dramerix-customapi/appdashboard":
                return ok(array(dashboardPage(1)));
            case "dramerix-customapi/dashboardgrids":
                return ok(dashboardPage(Integer.parseInt(r.param("page"))).getAsJsonArray("template"));
            case "dramerix-customapi/cartsummarycount":
                return ok(array(cartSummary(r.param("customer_id"))));
            case "dramerix-customapi/cartview":
                return ok(array(cartView(tokens.get(r.token))));
            default:
                for (BiFunction<Shop, Request, Answer> area : AREAS) {
                    Answer answer = area.apply(this, r);
                    if (answer != null) {
                        return answer;
                    }
                }
                JsonObject notFound = new JsonObject();
                notFound.addProperty("message", "Request does not match any route.");
                return new Answer(404, notFound);
        }
    }

    // ---- tokens ----

    /**
     * A new token for the customer, as a login gives it.
     */
    public String signIn(int customerId) {
        return newToken(customerId);
    }

    /**
     * The customer of the data file or signed up, or null.
     */
    public JsonObject customer(int customerId) {
        return customers.get(customerId);
    }

    /**
     * The data file as the shop holds it now; a test may change a setting in it.
     */
    public JsonObject data() {
        return data;
    }

    String newToken(int customerId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, customerId);
        return token;
    }

    // ---- home dashboard ----

    /**
     * Page 1 carries the sliders, the popular categories, the first sections and the number of
     * pages; each further page carries the next page_size sections.
     */
    JsonObject dashboardPage(int page) {
        JsonArray sections = dashboard.getAsJsonArray("sections");
        int first = dashboard.get("first_page_sections").getAsInt();
        int size = dashboard.get("page_size").getAsInt();
        int from = page <= 1 ? 0 : first + (page - 2) * size;
        int to = Math.min(sections.size(), page <= 1 ? first : from + size);

        JsonObject result = new JsonObject();
        JsonArray template = new JsonArray();
        for (int i = from; i < to; i++) {
            template.add(section(sections.get(i).getAsJsonObject()));
        }
        result.add("template", template);
        if (page <= 1) {
            JsonArray sliders = new JsonArray();
            for (JsonElement e : dashboard.getAsJsonArray("sliders")) {
                sliders.add(link(e.getAsJsonObject(), 581, 312));
            }
            result.add("sliders", sliders);
            JsonArray popular = new JsonArray();
            for (JsonElement e : dashboard.getAsJsonArray("popular_categories")) {
                int id = e.getAsInt();
                JsonObject category = new JsonObject();
                category.addProperty("category", id);
                category.addProperty("title", id == 0 ? "All Categories" : categories.get(id).get("name").getAsString());
                category.addProperty("image", media(160, 160, "category-" + id));
                popular.add(category);
            }
            result.add("categories", popular);
            int rest = Math.max(0, sections.size() - first);
            result.addProperty("template_page_limit", 1 + (rest + size - 1) / size);
        }
        return result;
    }

    JsonObject section(JsonObject data) {
        JsonObject section = new JsonObject();
        section.addProperty("heading", data.get("heading").getAsString());
        JsonArray blocks = new JsonArray();
        if (data.has("image_blocks")) {
            for (JsonElement e : data.getAsJsonArray("image_blocks")) {
                JsonObject block = new JsonObject();
                block.addProperty("title", e.getAsJsonObject().get("title").getAsString());
                JsonArray rows = new JsonArray();
                for (JsonElement rowData : e.getAsJsonObject().getAsJsonArray("rows")) {
                    JsonArray images = new JsonArray();
                    int columns = rowData.getAsJsonArray().size();
                    for (JsonElement image : rowData.getAsJsonArray()) {
                        images.add(link(image.getAsJsonObject(), 600 / columns, 200));
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("columns", String.valueOf(columns));
                    row.add("images", images);
                    rows.add(row);
                }
                block.add("rows", rows);
                blocks.add(block);
            }
        }
        section.add("image_blocks", blocks);
        JsonArray grids = new JsonArray();
        if (data.has("product_grids")) {
            for (JsonElement e : data.getAsJsonArray("product_grids")) {
                JsonObject gridData = e.getAsJsonObject();
                int category = gridData.get("category").getAsInt();
                JsonObject grid = new JsonObject();
                grid.addProperty("title", gridData.get("title").getAsString());
                grid.addProperty("background", "");
                grid.addProperty("view_link_type", "category");
                grid.addProperty("view_link", String.valueOf(category));
                JsonArray list = new JsonArray();
                for (JsonObject product : products.values()) {
                    if (list.size() < gridData.get("limit").getAsInt() && inCategory(product, category)) {
                        list.add(productTile(product));
                    }
                }
                grid.add("products", list);
                grids.add(grid);
            }
        }
        section.add("product_grids", grids);
        return section;
    }

    /**
     * A banner picture with its link, the picture sized width x height.
     */
    JsonObject link(JsonObject data, int width, int height) {
        JsonObject link = new JsonObject();
        link.addProperty("image", media(width, height, data.get("image").getAsString()));
        link.addProperty("link_type", data.get("link_type").getAsString());
        link.addProperty("link_value", data.get("link_value").getAsString());
        return link;
    }

    /**
     * A product as the dashboard's grids show it.
     */
    JsonObject productTile(JsonObject product) {
        JsonObject tile = new JsonObject();
        int price = product.get("price").getAsInt();
        int finalPrice = finalPrice(product);
        tile.addProperty("id", String.valueOf(product.get("id").getAsInt()));
        tile.addProperty("name", product.get("name").getAsString());
        tile.addProperty("price", rupees(price));
        tile.addProperty("final_price", rupees(finalPrice));
        tile.addProperty("discount", finalPrice < price);
        tile.addProperty("discount_percent", Math.round((price - finalPrice) * 100f / price));
        tile.addProperty("karachi_only", product.get("karachi_only").getAsBoolean());
        JsonArray reviews = product.getAsJsonArray("reviews");
        tile.addProperty("rating", reviews.size() > 0);
        tile.addProperty("reviews_summary", ratingOf(product));
        tile.addProperty("image", productImage(product));
        tile.addProperty("city_icon", product.get("karachi_only").getAsBoolean() ? media(40, 40, "karachi-only") : "");
        tile.addProperty("country_flag", product.has("country") ? media(40, 28, "flag-" + product.get("country").getAsString()) : "");
        return tile;
    }

    // ---- cart ----

    JsonObject cartSummary(String customerId) {
        JsonObject summary = new JsonObject();
        JsonObject customer = customerId == null ? null : customers.get(parseId(customerId));
        if (customer == null) {
            summary.addProperty("error", "Customer not found.");
            summary.addProperty("summary", "0");
            return summary;
        }
        int count = 0;
        for (JsonElement line : customer.getAsJsonArray("cart")) {
            count += line.getAsJsonObject().get("qty").getAsInt();
        }
        summary.addProperty("error", "");
        summary.addProperty("summary", String.valueOf(count));
        return summary;
    }

    /**
     * The cart of the token's customer; a guest's cart is empty.
     */
    JsonObject cartView(int customerId) {
        JsonObject customer = customers.get(customerId);
        JsonArray lines = customer == null ? new JsonArray() : customer.getAsJsonArray("cart");
        JsonArray items = new JsonArray();
        int count = 0, subtotal = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = products.get(line.get("product").getAsInt());
            int qty = line.get("qty").getAsInt();
            JsonObject option = ProductPages.optionOfLine(product, line);
            int price = (option == null ? product : option).get("price").getAsInt();
            int finalPrice = finalPrice(option == null ? product : option);
            JsonObject item = new JsonObject();
            item.addProperty("item_id", String.valueOf(product.get("id").getAsInt()));
            item.addProperty("product_id", String.valueOf(product.get("id").getAsInt()));
            item.addProperty("sku", ProductPages.sku(product, option));
            item.addProperty("sku_addtocart", product.get("sku").getAsString());
            item.addProperty("name", product.get("name").getAsString());
            item.addProperty("image", productImage(product));
            item.addProperty("price", rupees(price));
            item.addProperty("final_price", rupees(finalPrice));
            item.addProperty("discount", finalPrice < price);
            item.addProperty("row_total", rupees(finalPrice * qty));
            item.addProperty("qty", qty);
            item.addProperty("error", "");
            item.addProperty("free_gift", false);
            item.addProperty("gift_label", "");
            item.add("item_options", ProductPages.itemOptions(product, option));
            items.add(item);
            count += qty;
            subtotal += finalPrice * qty;
        }
        Checkout.Totals t = Checkout.totals(this, customer);
        JsonObject cart = new JsonObject();
        cart.addProperty("id", customer == null ? "" : String.valueOf(customerId));
        cart.addProperty("error", "");
        cart.addProperty("error_type", "");
        cart.addProperty("empty_cart_message", items.size() == 0 ? "You have no items in your shopping cart." : "");
        cart.addProperty("summary", String.valueOf(count));
        cart.addProperty("items_count", String.valueOf(items.size()));
        cart.addProperty("cart_subtotal_text", "Subtotal");
        cart.addProperty("cart_subtotal", rupees(subtotal));
        cart.addProperty("discount_text", "Discount");
        cart.addProperty("discount", rupees(t.discount));
        cart.addProperty("shipping_text", "Shipping");
        cart.addProperty("shipping", rupees(t.shipping));
        cart.addProperty("grand_total", rupees(t.grand));
        cart.addProperty("applied_coupon", t.coupon);
        cart.add("applied_gift_cards", t.appliedGiftCards);
        cart.add("items", items);
        JsonArray totals = new JsonArray();
        totals.add(total("Subtotal", rupees(subtotal), false));
        if (t.discount > 0) {
            totals.add(total("Discount (" + t.coupon + ")", "-" + rupees(t.discount), false));
        }
        if (t.points > 0) {
            totals.add(total("Loyalty Points", "-" + rupees(t.points), false));
        }
        if (t.shipping > 0) {
            totals.add(total("Shipping", rupees(t.shipping), false));
        }
        if (t.giftCards > 0) {
            totals.add(total("Gift Cards", "-" + rupees(t.giftCards), false));
        }
        totals.add(total("Grand Total", rupees(t.grand), true));
        cart.add("totals", totals);
        JsonObject app = data.getAsJsonObject("android_app");
        cart.addProperty("android_version", app.get("version").getAsString());
        cart.addProperty("android_force_update", app.get("force_update").getAsString());
        cart.addProperty("android_url", app.get("package").getAsString());
        return cart;
    }

    /**
     * A business error in the form the screens read: the message under "error", no "success".
     */
    static JsonObject refusal(String error) {
        JsonObject result = new JsonObject();
        result.addProperty("error", error);
        result.addProperty("success", "");
        return result;
    }

    static JsonObject total(String label, String value, boolean bold) {
        JsonObject total = new JsonObject();
        total.addProperty("label", label);
        total.addProperty("value", value);
        total.addProperty("bold", bold);
        return total;
    }

    // ---- helpers ----

    boolean inCategory(JsonObject product, int category) {
        for (JsonElement e : product.getAsJsonArray("categories")) {
            if (e.getAsInt() == category) {
                return true;
            }
        }
        return false;
    }

    static int finalPrice(JsonObject product) {
        return product.has("special_price") ? product.get("special_price").getAsInt() : product.get("price").getAsInt();
    }

    /**
     * The average rating of the product's reviews, as text with one decimal, "0.0" without reviews.
     */
    static String ratingOf(JsonObject product) {
        JsonArray reviews = product.getAsJsonArray("reviews");
        double sum = 0;
        for (JsonElement e : reviews) {
            sum += e.getAsJsonObject().get("rating").getAsInt();
        }
        return String.format(Locale.US, "%.1f", reviews.size() == 0 ? 0 : sum / reviews.size());
    }

    String productImage(JsonObject product) {
        return media(300, 300, product.get("sku").getAsString().toLowerCase(Locale.US));
    }

    String media(int width, int height, String name) {
        return baseUrl.get() + "media/" + width + "x" + height + "/" + name + ".png";
    }

    static String rupees(int amount) {
        return "Rs. " + String.format(Locale.US, "%,d", amount);
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Answer ok(Object body) {
        return new Answer(200, body);
    }

    static Answer unauthorized() {
        JsonObject message = new JsonObject();
        message.addProperty("message", "The consumer isn't authorized to access %resources.");
        return new Answer(401, message);
    }

    static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
