// Part of the shop server stand-in (see ShopServer): the product page's endpoints. The product's
// detail (gallery, prices, options with their own prices and stock, highlights, breadcrumbs,
// reviews), adding to and taking from the signed-in customer's cart against their quote, a new
// quote, the customer's wishlist and writing a review, all computed from the catalogue of the
// data file (its "products" and "product_pages") and the customers' carts, wishlists and reviews.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Locale;

final class ProductPages {

    private static final String OPTION_ID = "cartItem[product_option][extension_attributes][configurable_item_options][0][option_id]";
    private static final String OPTION_VALUE = "cartItem[product_option][extension_attributes][configurable_item_options][0][option_value]";

    private ProductPages() {
    }

    static Shop.Answer answer(Shop shop, Shop.Request r) {
        switch (r.route) {
            case "dramerix-customapi/product":
                return Shop.ok(Shop.array(detail(shop, r.param("id"))));
            case "carts/mine/items":
                return addToCart(shop, r);
            case "dramerix-customapi/subtractfromcart":
                return Shop.ok(Shop.array(subtractFromCart(shop, r)));
            case "carts/mine":
                return newQuote(shop, r);
            case "dramerix-customapi/wishlist/mine/add":
                return Shop.ok(Shop.array(addToWishlist(shop, r)));
            case "dramerix-customapi/review/add":
                return Shop.ok(Shop.array(addReview(shop, r)));
            default:
                return null;
        }
    }

    // ---- product detail ----

    /**
     * {"product": {...}} as the product page reads it; without "product" for an unknown id.
     */
    static JsonObject detail(Shop shop, String id) {
        JsonObject result = new JsonObject();
        JsonObject data = id == null ? null : shop.products.get(Shop.parseId(id));
        if (data == null) {
            return result;
        }
        JsonObject page = page(shop, data);
        JsonObject product = new JsonObject();
        String sku = data.get("sku").getAsString();
        int price = data.get("price").getAsInt();
        int finalPrice = Shop.finalPrice(data);
        product.addProperty("name", data.get("name").getAsString());
        product.addProperty("sku", sku);
        product.addProperty("url", shop.baseUrl.get() + sku.toLowerCase(Locale.US) + ".html");
        product.addProperty("price", Shop.rupees(price));
        product.addProperty("final_price", Shop.rupees(finalPrice));
        product.addProperty("discount", finalPrice < price);
        product.addProperty("discount_percent", Math.round((price - finalPrice) * 100f / price));
        product.addProperty("description", page.has("description") ? page.get("description").getAsString() : "");
        product.add("short_description", page.has("highlights") ? page.getAsJsonArray("highlights") : new JsonArray());
        product.addProperty("stock_status", inStock(shop, data) ? "In Stock" : "Out of Stock");
        boolean karachiOnly = data.get("karachi_only").getAsBoolean();
        product.addProperty("city_icon", karachiOnly ? shop.media(40, 40, "karachi-only") : "");
        product.addProperty("manufacturer", page.has("manufacturer") ? page.get("manufacturer").getAsString() : "");
        product.addProperty("manufacturer_id", page.has("manufacturer_id") ? page.get("manufacturer_id").getAsString() : "");

        JsonArray images = new JsonArray();
        images.add(shop.productImage(data));
        int count = page.has("images") ? page.get("images").getAsInt() : 1;
        for (int i = 2; i <= count; i++) {
            images.add(shop.media(300, 300, sku.toLowerCase(Locale.US) + "-" + i));
        }
        JsonObject gallery = new JsonObject();
        gallery.add("image", images);
        product.add("gallery_images", gallery);

        JsonArray info = new JsonArray();
        if (page.has("manufacturer")) {
            info.add(info("brand", "Brand:", page.get("manufacturer").getAsString()));
        }
        info.add(info("sku", "SKU:", sku));
        info.add(info("stock", "Availability:", inStock(shop, data) ? "In stock" : "Out of stock"));
        if (data.has("country")) {
            info.add(info("country", "Country of Origin:", data.get("country").getAsString().toUpperCase(Locale.US)));
        }
        info.add(info("warranty", "Warranty:", page.has("warranty") ? page.get("warranty").getAsString() : "No"));
        product.add("additional_info", info);

        // from the top category down to the product's own
        JsonArray crumbs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject crumb = new JsonObject();
            crumb.addProperty("label", shop.categories.get(e.getAsInt()).get("name").getAsString());
            crumb.addProperty("category_id", e.getAsInt());
            crumbs.add(crumb);
        }
        product.add("bread_crumbs", crumbs);

        JsonArray combinations = new JsonArray();
        JsonArray configurations = new JsonArray();
        if (data.has("options")) {
            JsonObject options = data.getAsJsonObject("options");
            for (JsonElement e : options.getAsJsonArray("values")) {
                JsonObject option = e.getAsJsonObject();
                int optionPrice = option.get("price").getAsInt();
                int optionFinal = Shop.finalPrice(option);
                JsonObject combination = new JsonObject();
                combination.addProperty("option_id", options.get("attribute_id").getAsInt());
                combination.addProperty("option_value", option.get("value").getAsInt());
                combination.addProperty("item_size", option.get("label").getAsString());
                combination.addProperty("price", Shop.rupees(optionPrice));
                combination.addProperty("final_price", Shop.rupees(optionFinal));
                combination.addProperty("discount", optionFinal < optionPrice);
                combination.addProperty("stock_status", option.get("stock").getAsInt() > 0 ? "In Stock" : "Out of Stock");
                combinations.add(combination);
            }
            JsonObject configuration = new JsonObject();
            configuration.addProperty("attribute_label", options.get("label").getAsString());
            configurations.add(configuration);
        }
        product.add("config_combinations", combinations);
        product.add("configurations", configurations);

        JsonObject reviews = new JsonObject();
        JsonArray individual = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            JsonObject review = e.getAsJsonObject();
            JsonObject shown = new JsonObject();
            shown.addProperty("title", review.get("title").getAsString());
            shown.addProperty("detail", review.get("detail").getAsString());
            shown.addProperty("nickname", review.get("nickname").getAsString());
            shown.addProperty("rating", String.valueOf(review.get("rating").getAsInt()));
            shown.addProperty("date", review.get("date").getAsString());
            individual.add(shown);
        }
        reviews.addProperty("reviews_summary", Shop.ratingOf(data));
        reviews.addProperty("reviews_count", String.valueOf(individual.size()));
        reviews.add("individual", individual);
        product.add("reviews", reviews);

        result.add("product", product);
        return result;
    }

    /**
     * The product page's extra data: the product's own fields, else its entry in "product_pages".
     */
    static JsonObject page(Shop shop, JsonObject product) {
        JsonObject pages = productPages();
        String id = String.valueOf(product.get("id").getAsInt());
        return pages.has(id) ? pages.getAsJsonObject(id) : product;
    }

    private static JsonObject productPages;

    /**
     * The data file's "product_pages", read once: the page data of products listed before.
     */
    static synchronized JsonObject productPages() {
        if (productPages == null) {
            try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
                JsonObject data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                productPages = data.has("product_pages") ? data.getAsJsonObject("product_pages") : new JsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("shop-data.json missing", e);
            }
        }
        return productPages;
    }

    static JsonObject info(String icon, String label, String value) {
        JsonObject info = new JsonObject();
        info.addProperty("icon", icon);
        info.addProperty("label", label);
        info.addProperty("value", value);
        return info;
    }

    /**
     * A product is in stock while it, or for a product with options one of its options, has any.
     */
    static boolean inStock(Shop shop, JsonObject product) {
        if (product.has("options")) {
            for (JsonElement e : product.getAsJsonObject("options").getAsJsonArray("values")) {
                if (e.getAsJsonObject().get("stock").getAsInt() > 0) {
                    return true;
                }
            }
            return false;
        }
        return stock(page(shop, product)) > 0;
    }

    /**
     * The units the shop holds; a product without a "stock" field has plenty.
     */
    static int stock(JsonObject item) {
        return item.has("stock") ? item.get("stock").getAsInt() : Integer.MAX_VALUE;
    }

    // ---- cart ----

    /**
     * The customer's active quote: its "quote_id", or else the customer's own id; null once that
     * quote was closed (an order placed from it sets "quote_id" null).
     */
    static String quoteOf(JsonObject customer) {
        if (!customer.has("quote_id")) {
            return String.valueOf(customer.get("id").getAsInt());
        }
        return customer.get("quote_id").isJsonNull() ? null : customer.get("quote_id").getAsString();
    }

    /**
     * The quote the customer had, or a new one when the last was closed (its "quote_id" null).
     */
    static Shop.Answer newQuote(Shop shop, Shop.Request r) {
        JsonObject customer = shop.customers.get(shop.tokens.get(r.token));
        if (!r.method.equals("POST")) {
            return null;
        }
        if (customer == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "The consumer isn't authorized to access the cart. Please sign in.");
            return Shop.ok(Shop.array(error));
        }
        if (quoteOf(customer) == null) {
            int next = 1000;
            for (JsonObject other : shop.customers.values()) {
                if (quoteOf(other) != null) {
                    next = Math.max(next, Shop.parseId(quoteOf(other)) + 1);
                }
            }
            customer.addProperty("quote_id", String.valueOf(next));
            customer.add("cart", new JsonArray());
        }
        return Shop.ok(new JsonPrimitive(Shop.parseId(quoteOf(customer))));
    }

    /**
     * The cart of the token's customer when the request names that customer's active quote;
     * otherwise the error that tells so, in the "error" of the answer.
     */
    static JsonObject cartOf(Shop shop, Shop.Request r, JsonObject error) {
        JsonObject customer = shop.customers.get(shop.tokens.get(r.token));
        String quoteId = r.param("cartItem[quote_id]");
        if (customer == null) {
            error.addProperty("error", "The consumer isn't authorized to access the cart. Please sign in.");
        } else if (quoteId == null || !quoteId.equals(quoteOf(customer))) {
            error.addProperty("error", "No such entity with cartId = " + quoteId);
        } else {
            return customer;
        }
        return null;
    }

    /**
     * The product of the sku, or of the sku of one of its options.
     */
    static JsonObject productBySku(Shop shop, String sku) {
        for (JsonObject product : shop.products.values()) {
            if (product.get("sku").getAsString().equalsIgnoreCase(sku)) {
                return product;
            }
            if (product.has("options")) {
                for (JsonElement e : product.getAsJsonObject("options").getAsJsonArray("values")) {
                    if (sku(product, e.getAsJsonObject()).equalsIgnoreCase(sku)) {
                        return product;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The sku of the product, or of its chosen option: the product's sku and the option's label,
     * e.g. MILK-POWDER-400-G.
     */
    static String sku(JsonObject product, JsonObject option) {
        return option == null ? product.get("sku").getAsString()
                : product.get("sku").getAsString() + "-" + option.get("label").getAsString().replaceAll("[^A-Za-z0-9]+", "-").toUpperCase(Locale.US);
    }

    /**
     * The chosen option of a product with options, named by the request's option fields or else
     * by its own sku; null when none or an unknown one is named.
     */
    static JsonObject optionOf(JsonObject product, Shop.Request r) {
        JsonObject options = product.getAsJsonObject("options");
        String attribute = r.param(OPTION_ID);
        String value = r.param(OPTION_VALUE);
        for (JsonElement e : options.getAsJsonArray("values")) {
            JsonObject option = e.getAsJsonObject();
            if (attribute == null && value == null ? sku(product, option).equalsIgnoreCase(r.param("cartItem[sku]"))
                    : attribute != null && value != null && Shop.parseId(attribute) == options.get("attribute_id").getAsInt()
                    && option.get("value").getAsInt() == Shop.parseId(value)) {
                return option;
            }
        }
        return null;
    }

    /**
     * The option a cart line holds, or null for a line without one.
     */
    static JsonObject optionOfLine(JsonObject product, JsonObject line) {
        if (!line.has("option_value") || !product.has("options")) {
            return null;
        }
        for (JsonElement e : product.getAsJsonObject("options").getAsJsonArray("values")) {
            if (e.getAsJsonObject().get("value").getAsInt() == line.get("option_value").getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A cart item's "item_options": the chosen option, as the cart screen reads and sends it back.
     */
    static JsonArray itemOptions(JsonObject product, JsonObject option) {
        JsonArray options = new JsonArray();
        if (option != null) {
            JsonObject item = new JsonObject();
            item.addProperty("option_id", product.getAsJsonObject("options").get("attribute_id").getAsInt());
            item.addProperty("option_value", option.get("value").getAsInt());
            item.addProperty("label", product.getAsJsonObject("options").get("label").getAsString());
            item.addProperty("value", option.get("label").getAsString());
            options.add(item);
        }
        return options;
    }

    /**
     * The cart line of the product (and option), or null.
     */
    static JsonObject lineOf(JsonObject customer, JsonObject product, JsonObject option) {
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("product").getAsInt() == product.get("id").getAsInt()
                    && (option == null ? !line.has("option_value")
                    : line.has("option_value") && line.get("option_value").getAsInt() == option.get("value").getAsInt())) {
                return line;
            }
        }
        return null;
    }

    /**
     * Adds the asked quantity to the cart: the cart item as the shop gives it back, or an array
     * holding the error.
     */
    static Shop.Answer addToCart(Shop shop, Shop.Request r) {
        JsonObject error = new JsonObject();
        JsonObject customer = cartOf(shop, r, error);
        if (customer == null) {
            return Shop.ok(Shop.array(error));
        }
        JsonObject product = productBySku(shop, r.param("cartItem[sku]"));
        int qty = Shop.parseId(r.param("cartItem[qty]") == null ? "" : r.param("cartItem[qty]"));
        JsonObject option = null;
        if (product == null) {
            error.addProperty("error", "The product that was requested doesn't exist. Verify the product and try again.");
        } else if (qty <= 0) {
            error.addProperty("error", "The quantity must be a number greater than 0.");
        } else if (product.has("options") && (option = optionOf(product, r)) == null) {
            error.addProperty("error", "You need to choose options for your item.");
        }
        if (error.has("error")) {
            return Shop.ok(Shop.array(error));
        }
        JsonObject stockHolder = option != null ? option : page(shop, product);
        JsonObject line = lineOf(customer, product, option);
        int inCart = line == null ? 0 : line.get("qty").getAsInt();
        if (stock(stockHolder) <= 0) {
            error.addProperty("error", "Product that you are trying to add is not available.");
            return Shop.ok(Shop.array(error));
        }
        if (inCart + qty > stock(stockHolder)) {
            error.addProperty("error", "The requested qty is not available");
            return Shop.ok(Shop.array(error));
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("product", product.get("id").getAsInt());
            if (option != null) {
                line.addProperty("option_value", option.get("value").getAsInt());
            }
            line.addProperty("qty", 0);
            customer.getAsJsonArray("cart").add(line);
        }
        line.addProperty("qty", inCart + qty);

        JsonObject item = new JsonObject();
        item.addProperty("item_id", product.get("id").getAsInt());
        item.addProperty("sku", sku(product, option));
        item.addProperty("qty", inCart + qty);
        item.addProperty("name", product.get("name").getAsString());
        item.addProperty("price", Shop.finalPrice(option != null ? option : product));
        item.addProperty("product_type", option == null ? "simple" : "configurable");
        item.addProperty("quote_id", quoteOf(customer));
        return Shop.ok(item);
    }

    /**
     * Takes the asked quantity off the cart line, dropping the line at 0.
     */
    static JsonObject subtractFromCart(Shop shop, Shop.Request r) {
        JsonObject answer = new JsonObject();
        JsonObject customer = cartOf(shop, r, answer);
        if (customer == null) {
            answer.addProperty("success", "");
            return answer;
        }
        JsonObject product = productBySku(shop, r.param("cartItem[sku]"));
        JsonObject option = product != null && product.has("options") ? optionOf(product, r) : null;
        JsonObject line = product == null ? null : lineOf(customer, product, option);
        int qty = Shop.parseId(r.param("cartItem[qty]") == null ? "" : r.param("cartItem[qty]"));
        if (line == null) {
            answer.addProperty("error", "The product is not in your cart.");
            answer.addProperty("success", "");
            return answer;
        }
        if (qty <= 0) {
            answer.addProperty("error", "The quantity must be a number greater than 0.");
            answer.addProperty("success", "");
            return answer;
        }
        int left = Math.max(0, line.get("qty").getAsInt() - qty);
        if (left == 0) {
            customer.getAsJsonArray("cart").remove(line);
        } else {
            line.addProperty("qty", left);
        }
        answer.addProperty("error", "");
        answer.addProperty("success", left == 0 ? "The product was removed from your cart." : "The quantity was updated to " + left + ".");
        return answer;
    }

    // ---- wishlist ----

    static JsonObject addToWishlist(Shop shop, Shop.Request r) {
        JsonObject answer = new JsonObject();
        JsonObject customer = shop.customers.get(shop.tokens.get(r.token));
        JsonObject product = r.param("product_id") == null ? null : shop.products.get(Shop.parseId(r.param("product_id")));
        answer.addProperty("success", "");
        if (customer == null) {
            answer.addProperty("error", "Please sign in to add products to your wishlist.");
            return answer;
        }
        if (product == null) {
            answer.addProperty("error", "We can't specify a product.");
            return answer;
        }
        if (!customer.has("wishlist")) {
            customer.add("wishlist", new JsonArray());
        }
        JsonArray wishlist = customer.getAsJsonArray("wishlist");
        if (wishlist.contains(new JsonPrimitive(product.get("id").getAsInt()))) {
            answer.addProperty("error", product.get("name").getAsString() + " is already in your wishlist.");
            return answer;
        }
        wishlist.add(product.get("id").getAsInt());
        answer.addProperty("error", "");
        answer.addProperty("success", product.get("name").getAsString() + " has been added to your wishlist.");
        return answer;
    }

    // ---- reviews ----

    /**
     * A signed-in customer's review with a rating of 1 to 5 and every text field filled is kept
     * in the customer's "reviews", pending until a moderator approves it; anything else is
     * refused.
     */
    static JsonObject addReview(Shop shop, Shop.Request r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "");
        JsonObject customer = shop.customers.get(shop.tokens.get(r.token));
        JsonObject product = r.param("product_id") == null ? null : shop.products.get(Shop.parseId(r.param("product_id")));
        int rating = Shop.parseId(r.param("rating") == null ? "" : r.param("rating"));
        if (customer == null) {
            answer.addProperty("error", "Only registered users can write reviews. Please sign in or create an account.");
            return answer;
        }
        if (product == null) {
            answer.addProperty("error", "We can't specify a product.");
            return answer;
        }
        if (rating < 1 || rating > 5) {
            answer.addProperty("error", "Please select one of each of the ratings above.");
            return answer;
        }
        for (String field : new String[]{"name", "summary", "review"}) {
            if (r.param(field) == null || r.param(field).trim().isEmpty()) {
                answer.addProperty("error", "Please enter a " + (field.equals("name") ? "nickname" : field) + ".");
                return answer;
            }
        }
        if (!customer.has("reviews")) {
            customer.add("reviews", new JsonArray());
        }
        JsonObject review = new JsonObject();
        review.addProperty("product", product.get("id").getAsInt());
        review.addProperty("nickname", r.param("name"));
        review.addProperty("title", r.param("summary"));
        review.addProperty("detail", r.param("review"));
        review.addProperty("rating", rating);
        review.addProperty("date", LocalDate.now().toString());
        review.addProperty("status", "pending");
        customer.getAsJsonArray("reviews").add(review);
        answer.addProperty("error", "");
        answer.addProperty("success", "You submitted your review for moderation.");
        return answer;
    }
}
