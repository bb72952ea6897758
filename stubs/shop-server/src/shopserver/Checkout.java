// Part of the shop server stand-in (see ShopServer): the cart's money and the checkout. Coupons,
// gift cards, loyalty points, shipping methods, totals, payment methods, the order comment,
// placing an order (kept in the customer's "orders" in the shape MyAccount reads, which answers
// the order's confirmation, My Orders and reorder), and the payment gateway's pages, which answer
// unpaid. The cart's items and quote are ProductPages', the address book and its cities, states
// and areas MyAccount's. Everything is computed from the data file (coupons, gift_cards,
// shipping_methods, payment_methods, cashback) and the customer's cart.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class Checkout {

    private Checkout() {
    }

    /**
     * A page for a browser rather than the app's API: HTML, or a redirect to location.
     */
    static final class Page {
        final String html, location;

        Page(String html, String location) {
            this.html = html;
            this.location = location;
        }
    }

    /**
     * What the cart costs now: coupon discount, loyalty points, the chosen shipping method, then
     * the applied gift cards, each taking what is left of the total.
     */
    static final class Totals {
        int subtotal, discount, points, shipping, giftCards, grand;
        String coupon = "";
        final JsonArray appliedGiftCards = new JsonArray();
    }

    static Totals totals(Shop shop, JsonObject customer, String carrier) {
        Totals t = new Totals();
        if (customer == null) {
            return t;
        }
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = shop.products.get(line.get("product").getAsInt());
            JsonObject option = ProductPages.optionOfLine(product, line);
            t.subtotal += Shop.finalPrice(option == null ? product : option) * line.get("qty").getAsInt();
        }
        JsonObject coupon = find(shop.data.getAsJsonArray("coupons"), "code", str(customer, "coupon"));
        if (coupon != null && couponError(coupon, t.subtotal) == null) {
            t.coupon = coupon.get("code").getAsString();
            t.discount = coupon.get("type").getAsString().equals("percent")
                    ? t.subtotal * coupon.get("amount").getAsInt() / 100
                    : Math.min(t.subtotal, coupon.get("amount").getAsInt());
        }
        t.points = Math.min(num(customer, "applied_points"), t.subtotal - t.discount);
        JsonObject method = find(shop.data.getAsJsonArray("shipping_methods"), "carrier_code", carrier);
        if (method != null && t.subtotal > 0) {
            t.shipping = shippingAmount(method, t.subtotal);
        }
        int left = t.subtotal - t.discount - t.points + t.shipping;
        if (customer.has("gift_cards")) {
            for (JsonElement code : customer.getAsJsonArray("gift_cards")) {
                JsonObject card = find(shop.data.getAsJsonArray("gift_cards"), "code", code.getAsString());
                int amount = Math.min(left, card.get("balance").getAsInt());
                JsonObject applied = new JsonObject();
                applied.addProperty("code", code.getAsString());
                applied.addProperty("amount", Shop.rupees(amount));
                applied.addProperty("value", amount);
                t.appliedGiftCards.add(applied);
                t.giftCards += amount;
                left -= amount;
            }
        }
        t.grand = left;
        return t;
    }

    static Totals totals(Shop shop, JsonObject customer) {
        return totals(shop, customer, customer == null ? null : str(customer, "shipping_carrier"));
    }

    /**
     * The pages a browser opens, which carry the token in their query instead of a header.
     */
    static Shop.Answer page(Shop shop, Shop.Request r) {
        if (r.route.equals("customapi/index/paymentredirect")) {
            JsonObject order = order(shop, shop.tokens.get(r.param("token")), r.param("id"));
            if (order == null) {
                return Shop.ok(new Page("<html><body>{\"error\":\"No such order.\"}</body></html>", null));
            }
            // the gateway stand-in takes no payment: it sends the customer back as a cancel, unless a
            // test has set the data file's payment_gateway to pay
            boolean pays = shop.data.getAsJsonObject("payment_gateway").get("pays").getAsBoolean();
            return Shop.ok(new Page(null, shop.baseUrl.get() + (pays ? "payfast/index/customerconfirmation?id=" : "payfast/index/cancelorder?id=")
                    + order.get("id").getAsInt()));
        }
        if (r.route.equals("payfast/index/customerconfirmation")) {
            for (JsonObject customer : shop.customers.values()) {
                JsonObject order = order(shop, customer.get("id").getAsInt(), r.param("id"));
                if (order != null && order.get("status").getAsString().equals("pending_payment")
                        && shop.data.getAsJsonObject("payment_gateway").get("pays").getAsBoolean()) {
                    order.addProperty("status", "processing");
                    return Shop.ok(new Page("<html><body>{\"error\":\"\"}</body></html>", null));
                }
            }
            return Shop.ok(new Page("<html><body>{\"error\":\"The payment could not be confirmed.\"}</body></html>", null));
        }
        if (r.route.equals("payfast/index/cancelorder")) {
            for (JsonObject customer : shop.customers.values()) {
                JsonObject order = order(shop, customer.get("id").getAsInt(), r.param("id"));
                if (order != null) {
                    order.addProperty("status", "canceled");
                    return Shop.ok(new Page("<html><body>{\"error\":\"The payment was not completed. Order #"
                            + MyAccount.orderNumber(order) + " was cancelled.\"}</body></html>", null));
                }
            }
            return Shop.ok(new Page("<html><body>{\"error\":\"No such order.\"}</body></html>", null));
        }
        return null;
    }

    static Shop.Answer answer(Shop shop, Shop.Request r) {
        JsonObject customer = shop.customers.get(shop.tokens.get(r.token));
        if (customer == null) {
            return null;
        }
        String route = r.route.replaceFirst("/+$", "");
        if (route.startsWith("carts/mine/coupons")) {
            if (r.method.equals("DELETE")) {
                customer.remove("coupon");
                return Shop.ok(true);
            }
            String code = route.substring("carts/mine/coupons".length()).replaceFirst("^/", "");
            JsonObject coupon = find(shop.data.getAsJsonArray("coupons"), "code", code);
            String error = coupon == null ? "The coupon code \"" + code + "\" is not valid."
                    : couponError(coupon, totals(shop, customer).subtotal);
            if (error != null) {
                return message(404, error);
            }
            customer.addProperty("coupon", coupon.get("code").getAsString());
            return Shop.ok(true);
        }
        if (route.startsWith("carts/mine/checkGiftCard/")) {
            JsonObject card = giftCard(shop, route.substring("carts/mine/checkGiftCard/".length()));
            return card == null ? message(400, "The gift card code is not valid.") : Shop.ok(card.get("balance").getAsInt());
        }
        if (route.equals("carts/mine/giftCards") && r.method.equals("POST")) {
            String code = r.param("giftCardAccountData[gift_cards][]");
            JsonObject card = giftCard(shop, code);
            if (card == null || card.get("balance").getAsInt() <= 0) {
                return message(400, card == null ? "The gift card code \"" + code + "\" is not valid." : "The gift card \"" + code + "\" has no balance left.");
            }
            if (!customer.has("gift_cards")) {
                customer.add("gift_cards", new JsonArray());
            }
            JsonArray applied = customer.getAsJsonArray("gift_cards");
            if (!applied.contains(new JsonPrimitive(card.get("code").getAsString()))) {
                applied.add(card.get("code").getAsString());
            }
            return Shop.ok(true);
        }
        if (route.startsWith("carts/mine/giftCards/") && r.method.equals("DELETE")) {
            JsonArray applied = customer.has("gift_cards") ? customer.getAsJsonArray("gift_cards") : new JsonArray();
            if (!applied.remove(new JsonPrimitive(route.substring("carts/mine/giftCards/".length())))) {
                return message(400, "The gift card is not applied to this cart.");
            }
            return Shop.ok(true);
        }
        switch (route) {
            case "loyaltypoints/sync":
                if (!str(customer, "loyalty_id").isEmpty()) {
                    customer.addProperty("loyalty_synced", LocalDate.now().toString());
                }
                return Shop.ok(Shop.array(MyAccount.loyalty(shop, customer)));
            case "dramerix-customapi/loyalty/get":
                return Shop.ok(Shop.array(MyAccount.loyalty(shop, customer)));
            case "loyaltypoints/apply":
                return applyPoints(shop, customer, Shop.parseId(r.param("points")));
            case "carts/mine/estimate-shipping-methods":
                return Shop.ok(shippingMethods(shop, customer, r.param("address[city]")));
            case "carts/mine/shipping-information":
                return shippingInformation(shop, customer, r);
            case "carts/mine/totals-information":
                return Shop.ok(totalsInformation(totals(shop, customer, r.param("addressInformation[shipping_carrier_code]"))));
            case "carts/mine/payment-information":
                return r.method.equals("GET") ? Shop.ok(paymentInformation(shop, customer)) : placeOrder(shop, customer, r);
            case "carts/mine/payment-methods":
                return Shop.ok(paymentInformation(shop, customer).getAsJsonArray("payment_methods"));
            case "carts/mine/set-order-comment":
                customer.addProperty("order_comment", r.param("orderComment[comment]"));
                return Shop.ok(true);
            case "dramerix-customapi/order/source":
                return orderSource(shop, customer, r);
            case "dramerix-customapi/get_payment_params":
                return paymentParams(shop, customer, r.param("id"));
            default:
                return null;
        }
    }

    // ---- coupons, gift cards, loyalty ----

    static String couponError(JsonObject coupon, int subtotal) {
        int min = coupon.get("min_subtotal").getAsInt();
        return subtotal < min ? "The coupon code \"" + coupon.get("code").getAsString() + "\" needs a subtotal of at least " + Shop.rupees(min) + "." : null;
    }

    static JsonObject giftCard(Shop shop, String code) {
        return find(shop.data.getAsJsonArray("gift_cards"), "code", code);
    }

    /**
     * Points pay rupee for rupee, up to the points held and what the cart costs after its
     * coupon; 0 takes the applied points off.
     */
    static Shop.Answer applyPoints(Shop shop, JsonObject customer, int points) {
        int held = num(customer, "loyalty_points");
        Totals t = totals(shop, customer);
        String error = "";
        if (str(customer, "loyalty_id").isEmpty()) {
            error = "You are not a member of the loyalty programme.";
        } else if (points < 0) {
            error = "Please enter a valid number of points.";
        } else if (points > held) {
            error = "You have only " + held + " points.";
        } else if (points > t.subtotal - t.discount) {
            error = "You can use at most " + (t.subtotal - t.discount) + " points on this cart.";
        } else {
            customer.addProperty("applied_points", points);
        }
        return Shop.ok(Shop.array(error(error)));
    }

    // ---- shipping, totals, payment methods ----

    static int shippingAmount(JsonObject method, int subtotal) {
        return method.has("free_from") && subtotal >= method.get("free_from").getAsInt() ? 0 : method.get("amount").getAsInt();
    }

    static JsonArray shippingMethods(Shop shop, JsonObject customer, String city) {
        int subtotal = totals(shop, customer).subtotal;
        JsonArray methods = new JsonArray();
        for (JsonElement e : shop.data.getAsJsonArray("shipping_methods")) {
            JsonObject data = e.getAsJsonObject();
            JsonObject method = new JsonObject();
            method.addProperty("carrier_code", data.get("carrier_code").getAsString());
            method.addProperty("method_code", data.get("method_code").getAsString());
            method.addProperty("carrier_title", data.get("carrier_title").getAsString());
            method.addProperty("amount", shippingAmount(data, subtotal));
            String error = "";
            if (data.has("cities") && !contains(data.getAsJsonArray("cities"), city)) {
                error = data.get("carrier_title").getAsString() + " delivers in " + join(data.getAsJsonArray("cities")) + " only.";
            }
            method.addProperty("error_message", error);
            methods.add(method);
        }
        return methods;
    }

    static Shop.Answer shippingInformation(Shop shop, JsonObject customer, Shop.Request r) {
        String carrier = r.param("addressInformation[shipping_carrier_code]");
        JsonObject method = find(shop.data.getAsJsonArray("shipping_methods"), "carrier_code", carrier);
        String city = r.param("addressInformation[shipping_address][city]");
        if (method == null || (method.has("cities") && !contains(method.getAsJsonArray("cities"), city))) {
            return message(400, "The shipping method is missing. Select the shipping method and try again.");
        }
        customer.addProperty("shipping_carrier", carrier);
        // in the address book's shape (see MyAccount)
        JsonObject address = new JsonObject();
        for (String field : new String[]{"firstname", "lastname", "city", "region_id"}) {
            address.addProperty(field, r.param("addressInformation[shipping_address][" + field + "]"));
        }
        address.addProperty("street_1", r.param("addressInformation[shipping_address][street][0]"));
        address.addProperty("street_2", r.param("addressInformation[shipping_address][street][1]"));
        address.addProperty("area", r.param("addressInformation[shipping_address][customAttributes][area]"));
        address.addProperty("phone", r.param("addressInformation[shipping_address][telephone]"));
        customer.add("shipping_address", address);
        JsonObject answer = paymentInformation(shop, customer);
        return Shop.ok(answer);
    }

    static JsonObject totalsInformation(Totals t) {
        JsonObject totals = new JsonObject();
        totals.addProperty("subtotal", t.subtotal);
        totals.addProperty("discount_amount", -(t.discount + t.points));
        totals.addProperty("shipping_amount", t.shipping);
        totals.addProperty("grand_total", t.grand);
        JsonArray segments = new JsonArray();
        segments.add(segment("subtotal", "Subtotal", t.subtotal));
        if (t.discount > 0) {
            segments.add(segment("discount", "Discount (" + t.coupon + ")", -t.discount));
        }
        if (t.points > 0) {
            segments.add(segment("loyalty", "Loyalty Points", -t.points));
        }
        segments.add(segment("shipping", "Shipping", t.shipping));
        if (t.giftCards > 0) {
            segments.add(segment("giftcardaccount", "Gift Cards", -t.giftCards));
        }
        segments.add(segment("grand_total", "Grand Total", t.grand));
        totals.add("total_segments", segments);
        return totals;
    }

    static JsonObject paymentInformation(Shop shop, JsonObject customer) {
        Totals t = totals(shop, customer);
        JsonArray methods = new JsonArray();
        for (JsonElement e : shop.data.getAsJsonArray("payment_methods")) {
            JsonObject data = e.getAsJsonObject();
            JsonObject method = new JsonObject();
            method.addProperty("code", data.get("code").getAsString());
            method.addProperty("title", data.get("title").getAsString());
            method.addProperty("error_message", data.has("max_total") && t.grand > data.get("max_total").getAsInt()
                    ? data.get("title").getAsString() + " is available for orders up to " + Shop.rupees(data.get("max_total").getAsInt()) + "." : "");
            methods.add(method);
        }
        JsonObject answer = new JsonObject();
        answer.add("payment_methods", methods);
        answer.add("totals", totalsInformation(t));
        return answer;
    }

    // ---- orders ----

    /**
     * Places the cart as an order of the customer, paying with the given method: the cart, its
     * coupon, points, gift cards, shipping method and comment are used up. Answers the order's id.
     */
    static Shop.Answer placeOrder(Shop shop, JsonObject customer, Shop.Request r) {
        String code = r.param("paymentMethod[method]");
        JsonObject method = null;
        for (JsonElement e : paymentInformation(shop, customer).getAsJsonArray("payment_methods")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                method = e.getAsJsonObject();
            }
        }
        Totals t = totals(shop, customer);
        if (customer.getAsJsonArray("cart").size() == 0) {
            return message(400, "The cart is empty.");
        }
        if (str(customer, "shipping_carrier").isEmpty()) {
            return message(400, "The shipping method is missing. Select the shipping method and try again.");
        }
        if (method == null || !method.get("error_message").getAsString().isEmpty()) {
            return message(400, method == null ? "The requested Payment Method is not available." : method.get("error_message").getAsString());
        }
        int id = 1;
        for (JsonObject c : shop.customers.values()) {
            if (c.has("orders")) {
                for (JsonElement o : c.getAsJsonArray("orders")) {
                    id = Math.max(id, o.getAsJsonObject().get("id").getAsInt() + 1);
                }
            }
        }
        int number = 100000000;
        for (JsonObject c : shop.customers.values()) {
            if (c.has("orders")) {
                for (JsonElement o : c.getAsJsonArray("orders")) {
                    number = Math.max(number, Shop.parseId(o.getAsJsonObject().get("order_id").getAsString()) + 1);
                }
            }
        }
        // the order as My Orders reads it (see MyAccount)
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        String status = code.startsWith("payfast") ? "pending_payment" : "pending";
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("order_id", String.valueOf(number));
        order.addProperty("date", now);
        order.addProperty("status", status);
        order.addProperty("payment_method", code);
        JsonArray items = new JsonArray();
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            JsonObject product = shop.products.get(e.getAsJsonObject().get("product").getAsInt());
            JsonObject option = ProductPages.optionOfLine(product, e.getAsJsonObject());
            JsonObject priced = option == null ? product : option;
            JsonObject item = new JsonObject();
            item.addProperty("product", product.get("id").getAsInt());
            if (option != null) {
                item.addProperty("option_value", option.get("value").getAsInt());
            }
            item.addProperty("sku", ProductPages.sku(product, option));
            item.addProperty("name", product.get("name").getAsString());
            item.addProperty("price", priced.get("price").getAsInt());
            item.addProperty("final_price", Shop.finalPrice(priced));
            item.addProperty("qty", e.getAsJsonObject().get("qty").getAsInt());
            items.add(item);
        }
        order.add("items", items);
        order.addProperty("shipping", t.shipping);
        order.addProperty("discount", t.discount);
        order.addProperty("loyalty_points", t.points);
        order.addProperty("gift_cards", t.giftCards);
        order.add("address", customer.getAsJsonObject("shipping_address").deepCopy());
        order.addProperty("email", r.param("billing_address[email]"));
        JsonArray history = new JsonArray();
        JsonObject placed = new JsonObject();
        placed.addProperty("status", status);
        placed.addProperty("date", now);
        history.add(placed);
        order.add("history", history);
        order.addProperty("comment", str(customer, "order_comment"));
        order.addProperty("source", "");
        // the gift cards give what they paid, the points are spent
        for (JsonElement e : t.appliedGiftCards) {
            JsonObject card = giftCard(shop, e.getAsJsonObject().get("code").getAsString());
            card.addProperty("balance", card.get("balance").getAsInt() - e.getAsJsonObject().get("value").getAsInt());
        }
        customer.addProperty("loyalty_points", num(customer, "loyalty_points") - t.points);
        if (!customer.has("orders")) {
            customer.add("orders", new JsonArray());
        }
        customer.getAsJsonArray("orders").add(order);
        customer.add("cart", new JsonArray());
        for (String key : new String[]{"coupon", "gift_cards", "applied_points", "shipping_carrier", "shipping_address", "order_comment"}) {
            customer.remove(key);
        }
        return Shop.ok(String.valueOf(id));
    }

    static JsonObject order(Shop shop, Integer customerId, String id) {
        JsonObject customer = customerId == null ? null : shop.customers.get(customerId);
        return customer == null ? null : MyAccount.findOrder(customer, id);
    }

    static Shop.Answer orderSource(Shop shop, JsonObject customer, Shop.Request r) {
        JsonObject order = order(shop, customer.get("id").getAsInt(), r.param("id"));
        if (order == null) {
            return Shop.ok(Shop.array(error("No such order.")));
        }
        order.addProperty("source", r.param("source"));
        JsonObject answer = error("");
        answer.addProperty("success", "Order source saved.");
        return Shop.ok(Shop.array(answer));
    }

    static Shop.Answer paymentParams(Shop shop, JsonObject customer, String id) {
        JsonObject order = order(shop, customer.get("id").getAsInt(), id);
        if (order == null) {
            return Shop.ok(Shop.array(error("No such order.")));
        }
        JsonObject params = error("");
        params.addProperty("order_id", MyAccount.orderNumber(order));
        params.addProperty("amount", MyAccount.grandTotal(shop, order));
        params.addProperty("currency", "PKR");
        params.addProperty("redirect_url", shop.baseUrl.get() + "customapi/index/paymentredirect?id=" + id);
        return Shop.ok(Shop.array(params));
    }

    // ---- helpers ----

    static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (value != null && e.getAsString().equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    static String join(JsonArray values) {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : values) {
            text.append(text.length() > 0 ? ", " : "").append(e.getAsString());
        }
        return text.toString();
    }

    static JsonObject segment(String code, String title, int value) {
        JsonObject segment = new JsonObject();
        segment.addProperty("code", code);
        segment.addProperty("title", title);
        segment.addProperty("value", value);
        return segment;
    }

    static JsonObject error(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static Shop.Answer message(int status, String text) {
        return new Shop.Answer(status, message(text));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
