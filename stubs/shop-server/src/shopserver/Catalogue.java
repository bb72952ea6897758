// Part of the shop server stand-in (see ShopServer): the catalogue. Product lists of a category, a
// brand or a search, with their sub-categories, filters, sort order and pages; the filter
// definitions alone; search suggestions; all categories; CMS landing pages and brand landing
// pages. Each answer is computed from the request and the data file's categories, products,
// "catalogue" settings, "brands" and "landing_pages", in the JSON shapes the app reads.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class Catalogue {

    /**
     * The data file's catalogue keys, read once per Shop (a reset makes a new Shop).
     */
    private static final Map<Shop, JsonObject> DATA = new WeakHashMap<>();

    private Catalogue() {
    }

    static Shop.Answer answer(Shop shop, Shop.Request r) {
        switch (r.route) {
            case "dramerix-customapi/productlist":
                return Shop.ok(Shop.array(categoryList(shop, r)));
            case "dramerix-customapi/manufacturer/list":
                return Shop.ok(Shop.array(brandList(shop, r)));
            case "dramerix-customapi/search":
                return Shop.ok(Shop.array(searchList(shop, r)));
            case "searchautocomplete/ajax/suggest":
                return Shop.ok(suggest(shop, r.param("q")));
            case "dramerix-customapi/getallappcategories":
                return Shop.ok(allCategories(shop));
            case "dramerix-customapi/landing/page":
                return Shop.ok(Shop.array(landingPage(shop, r.param("id"))));
            case "dramerix-customapi/manufacturer/page":
                return Shop.ok(Shop.array(brandPage(shop, r.param("manufacturer"))));
            default:
                return null;
        }
    }

    // ---- product lists ----

    /**
     * productlist: the products of category_id (all of them for 0) with the category's
     * sub-categories, filters Brand and Country.
     */
    static JsonObject categoryList(Shop shop, Shop.Request r) {
        int categoryId = Shop.parseId(value(r, "category_id", "0"));
        JsonObject category = shop.categories.get(categoryId);
        List<JsonObject> scope = new ArrayList<>();
        for (JsonObject product : shop.products.values()) {
            if (categoryId == 0 || shop.inCategory(product, categoryId)) {
                scope.add(product);
            }
        }
        String name = category == null ? "All Products" : category.get("name").getAsString();
        JsonObject list = listing(shop, r, scope, name, brandFilter(shop, scope), countryFilter(shop, scope));
        JsonArray subCategories = new JsonArray();
        if (r.param("products_only") == null) {
            for (JsonObject child : shop.categories.values()) {
                if (category != null && child.get("parent").getAsInt() == categoryId) {
                    int id = child.get("id").getAsInt();
                    JsonObject sub = new JsonObject();
                    sub.addProperty("id", String.valueOf(id));
                    sub.addProperty("name", child.get("name").getAsString());
                    // a file name under the shop's category pictures
                    sub.addProperty("image", "media/160x160/category-" + id + ".png");
                    sub.addProperty("appimage", "");
                    subCategories.add(sub);
                }
            }
        }
        list.add("sub_categories", subCategories);
        return list;
    }

    /**
     * manufacturer/list: the products of the brand named by manufacturer, filters Category and
     * Country.
     */
    static JsonObject brandList(Shop shop, Shop.Request r) {
        JsonObject brand = brand(shop, r.param("manufacturer"));
        List<JsonObject> scope = new ArrayList<>();
        for (JsonObject product : shop.products.values()) {
            if (brand != null && brandOf(shop, product) == brand) {
                scope.add(product);
            }
        }
        String name = brand == null ? "" : brand.get("name").getAsString();
        JsonObject list = listing(shop, r, scope, name, categoryFilter(shop, scope), countryFilter(shop, scope));
        list.add("sub_categories", new JsonArray());
        return list;
    }

    /**
     * search: the products matching q, filters Brand and Country. landing_page is the category
     * whose name the search spells out, 0 for none.
     */
    static JsonObject searchList(Shop shop, Shop.Request r) {
        String q = value(r, "q", "");
        List<JsonObject> scope = search(shop, q);
        JsonObject list = listing(shop, r, scope, q, brandFilter(shop, scope), countryFilter(shop, scope));
        list.add("sub_categories", new JsonArray());
        int landing = 0;
        for (JsonObject category : shop.categories.values()) {
            if (category.get("name").getAsString().equalsIgnoreCase(q.trim())) {
                landing = category.get("id").getAsInt();
            }
        }
        list.addProperty("landing_page", landing);
        return list;
    }

    /**
     * One page of the scope after the request's filters and sort order. filters_only gives the
     * filters without products; products_only the products without filters (it wins when both
     * are sent).
     */
    private static JsonObject listing(Shop shop, Shop.Request r, List<JsonObject> scope, String title, JsonObject... filters) {
        boolean productsOnly = r.param("products_only") != null;
        boolean filtersOnly = !productsOnly && "true".equalsIgnoreCase(r.param("filters_only"));

        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject product : scope) {
            if (passes(shop, r, product)) {
                matches.add(product);
            }
        }
        String sortBy = value(r, "sort_by", "position");
        matches.sort(order(sortBy));

        int size = data(shop).getAsJsonObject("catalogue").get("page_size").getAsInt();
        int pages = (matches.size() + size - 1) / size;
        int page = Math.max(1, Shop.parseId(value(r, "page", "1")));
        JsonArray products = new JsonArray();
        if (!filtersOnly) {
            for (int i = (page - 1) * size; i < Math.min(matches.size(), page * size); i++) {
                products.add(tile(shop, matches.get(i)));
            }
        }

        JsonObject list = new JsonObject();
        list.addProperty("title", title);
        list.addProperty("category_name", title);
        list.addProperty("pages_limit", pages);
        list.add("products", products);
        JsonArray filterList = new JsonArray();
        JsonArray sorter = new JsonArray();
        if (!productsOnly) {
            for (JsonObject filter : filters) {
                if (filter.getAsJsonArray("options").size() > 0) {
                    filterList.add(filter);
                }
            }
            for (JsonElement e : data(shop).getAsJsonObject("catalogue").getAsJsonArray("sorters")) {
                JsonObject sort = e.getAsJsonObject().deepCopy();
                sort.addProperty("active", sort.get("key").getAsString().equals(sortBy));
                sorter.add(sort);
            }
        }
        list.add("filters", filterList);
        list.add("sorter", sorter);
        return list;
    }

    /**
     * The request's filters: manufacturer (a brand id), country, cat (a category id) and price
     * ("min-max" in rupees, on the final price); "All" or an empty value filters nothing.
     */
    private static boolean passes(Shop shop, Shop.Request r, JsonObject product) {
        String brand = r.param("manufacturer");
        if (set(brand)) {
            JsonObject of = brandOf(shop, product);
            if (of == null || of.get("id").getAsInt() != Shop.parseId(brand)) {
                return false;
            }
        }
        String country = r.param("country");
        if (set(country) && !(product.has("country") && product.get("country").getAsString().equals(country))) {
            return false;
        }
        String cat = r.param("cat");
        if (set(cat) && !shop.inCategory(product, Shop.parseId(cat))) {
            return false;
        }
        String price = r.param("price");
        if (set(price)) {
            String[] range = price.split("-");
            double min = Double.parseDouble(range[0]);
            double max = range.length > 1 ? Double.parseDouble(range[1]) : Double.MAX_VALUE;
            int finalPrice = Shop.finalPrice(product);
            return finalPrice >= min && finalPrice <= max;
        }
        return true;
    }

    private static boolean set(String value) {
        return value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("All");
    }

    /**
     * position is the catalogue's order (by id); the others by final price or name.
     */
    private static Comparator<JsonObject> order(String sortBy) {
        Comparator<JsonObject> byId = Comparator.comparingInt(p -> p.get("id").getAsInt());
        switch (sortBy) {
            case "price_asc":
                return Comparator.<JsonObject>comparingInt(Shop::finalPrice).thenComparing(byId);
            case "price_desc":
                return Comparator.<JsonObject>comparingInt(Shop::finalPrice).reversed().thenComparing(byId);
            case "name":
                return Comparator.comparing(p -> p.get("name").getAsString().toLowerCase(Locale.US));
            default:
                return byId;
        }
    }

    private static JsonObject brandFilter(Shop shop, List<JsonObject> scope) {
        Map<String, String> options = new LinkedHashMap<>();
        for (JsonElement e : data(shop).getAsJsonArray("brands")) {
            JsonObject brand = e.getAsJsonObject();
            for (JsonObject product : scope) {
                if (brandOf(shop, product) == brand) {
                    options.put(brand.get("id").getAsString(), brand.get("name").getAsString());
                }
            }
        }
        return filter("Brand", "manufacturer", options);
    }

    private static JsonObject countryFilter(Shop shop, List<JsonObject> scope) {
        JsonObject names = data(shop).getAsJsonObject("catalogue").getAsJsonObject("countries");
        Map<String, String> options = new LinkedHashMap<>();
        for (JsonObject product : scope) {
            if (product.has("country")) {
                String code = product.get("country").getAsString();
                options.put(code, names.has(code) ? names.get(code).getAsString() : code.toUpperCase(Locale.US));
            }
        }
        return filter("Country", "country", options);
    }

    private static JsonObject categoryFilter(Shop shop, List<JsonObject> scope) {
        Map<String, String> options = new LinkedHashMap<>();
        for (JsonObject category : shop.categories.values()) {
            for (JsonObject product : scope) {
                if (shop.inCategory(product, category.get("id").getAsInt())) {
                    options.put(category.get("id").getAsString(), category.get("name").getAsString());
                }
            }
        }
        return filter("Category", "cat", options);
    }

    private static JsonObject filter(String title, String key, Map<String, String> options) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> option : options.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("value", option.getKey());
            o.addProperty("display", option.getValue());
            list.add(o);
        }
        JsonObject filter = new JsonObject();
        filter.addProperty("title", title);
        filter.addProperty("key", key);
        filter.add("options", list);
        return filter;
    }

    // ---- search ----

    /**
     * The products every word of q appears in, in the name or the brand.
     */
    static List<JsonObject> search(Shop shop, String q) {
        String[] words = q == null ? new String[0] : q.toLowerCase(Locale.US).trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return found;
        }
        for (JsonObject product : shop.products.values()) {
            StringBuilder text = new StringBuilder(product.get("name").getAsString());
            JsonObject brand = brandOf(shop, product);
            if (brand != null) {
                text.append(' ').append(brand.get("name").getAsString());
            }
            String haystack = text.toString().toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= haystack.contains(word);
            }
            if (all) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * The autocomplete answer: up to five matching products and the texts of the "all results"
     * row.
     */
    static JsonObject suggest(Shop shop, String q) {
        String query = q == null ? "" : q.trim();
        List<JsonObject> found = search(shop, query);
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(5, found.size()); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", found.get(i).get("id").getAsInt());
            item.addProperty("name", found.get(i).get("name").getAsString());
            items.add(item);
        }
        JsonObject index = new JsonObject();
        index.add("items", items);
        JsonArray indices = new JsonArray();
        indices.add(index);
        JsonObject result = new JsonObject();
        result.addProperty("totalItems", found.size());
        result.addProperty("query", query);
        result.add("indices", indices);
        result.addProperty("noResults", found.isEmpty());
        result.addProperty("urlAll", shop.baseUrl.get() + "catalogsearch/result/?q=" + query.replace(' ', '+'));
        result.addProperty("optimize", false);
        result.addProperty("textAll", "Show all " + found.size() + " results for \"" + query + "\"");
        result.addProperty("textEmpty", "Sorry, nothing found for \"" + query + "\".");
        return result;
    }

    // ---- all categories, landing pages, brands ----

    /**
     * The top categories, then each brand's landing and each landing page.
     */
    static JsonArray allCategories(Shop shop) {
        JsonArray tiles = new JsonArray();
        for (JsonObject category : shop.categories.values()) {
            if (category.get("parent").getAsInt() == 0) {
                int id = category.get("id").getAsInt();
                tiles.add(allCategory(category.get("name").getAsString(), shop.media(160, 160, "category-" + id), "category", id));
            }
        }
        for (JsonElement e : data(shop).getAsJsonArray("brands")) {
            JsonObject brand = e.getAsJsonObject();
            int id = brand.get("id").getAsInt();
            tiles.add(allCategory(brand.get("name").getAsString(), shop.media(160, 160, "brand-logo-" + id), "Manufacturer Landing", id));
        }
        for (JsonElement e : data(shop).getAsJsonArray("landing_pages")) {
            JsonObject page = e.getAsJsonObject();
            int id = page.get("id").getAsInt();
            tiles.add(allCategory(page.get("title").getAsString(), shop.media(160, 160, "landing-" + id), "Landing Page", id));
        }
        return tiles;
    }

    private static JsonObject allCategory(String title, String image, String linkType, int link) {
        JsonObject tile = new JsonObject();
        tile.addProperty("title", title);
        tile.addProperty("image", image);
        tile.addProperty("link_type", linkType);
        tile.addProperty("link", String.valueOf(link));
        return tile;
    }

    /**
     * The landing page of the id: its sliders, blocks of pictures and products; an unknown id
     * gives the error the screen shows.
     */
    static JsonObject landingPage(Shop shop, String id) {
        JsonObject answer = new JsonObject();
        JsonArray sliders = new JsonArray(), blocks = new JsonArray(), products = new JsonArray();
        JsonObject page = null;
        for (JsonElement e : data(shop).getAsJsonArray("landing_pages")) {
            if (id != null && e.getAsJsonObject().get("id").getAsInt() == Shop.parseId(id)) {
                page = e.getAsJsonObject();
            }
        }
        if (page == null) {
            answer.addProperty("error", "The page you requested was not found.");
            answer.addProperty("title", "Page not found");
        } else {
            answer.addProperty("error", "");
            answer.addProperty("title", page.get("title").getAsString());
            for (JsonElement e : page.getAsJsonArray("sliders")) {
                sliders.add(shop.link(e.getAsJsonObject(), 581, 312));
            }
            for (JsonElement e : page.getAsJsonArray("blocks")) {
                JsonArray images = new JsonArray();
                for (JsonElement image : e.getAsJsonArray()) {
                    images.add(shop.link(image.getAsJsonObject(), 600 / e.getAsJsonArray().size(), 200));
                }
                JsonObject block = new JsonObject();
                block.addProperty("no_of_images", String.valueOf(images.size()));
                block.add("images", images);
                blocks.add(block);
            }
            for (JsonElement e : page.getAsJsonArray("products")) {
                products.add(tile(shop, shop.products.get(e.getAsInt())));
            }
        }
        answer.add("sliders", sliders);
        answer.add("blocks", blocks);
        answer.add("products", products);
        return answer;
    }

    /**
     * The brand's landing page: its sliders, one carousel per sub-category its products are in
     * (each with a view-all link to that category with the brand as filter), all its products,
     * and its colours.
     */
    static JsonObject brandPage(Shop shop, String id) {
        JsonObject brand = brand(shop, id);
        JsonObject answer = new JsonObject();
        JsonArray sliders = new JsonArray(), carousels = new JsonArray(), products = new JsonArray();
        if (brand == null) {
            answer.addProperty("title", "");
            answer.addProperty("bottom_image", "");
            answer.addProperty("view_all_button_text", "");
        } else {
            int brandId = brand.get("id").getAsInt();
            answer.addProperty("title", brand.get("name").getAsString());
            for (JsonElement e : brand.getAsJsonArray("sliders")) {
                sliders.add(shop.link(e.getAsJsonObject(), 581, 312));
            }
            for (JsonObject category : shop.categories.values()) {
                if (category.get("parent").getAsInt() == 0) {
                    continue;
                }
                JsonArray inCategory = new JsonArray();
                for (JsonElement e : brand.getAsJsonArray("products")) {
                    JsonObject product = shop.products.get(e.getAsInt());
                    if (shop.inCategory(product, category.get("id").getAsInt())) {
                        inCategory.add(tile(shop, product));
                    }
                }
                if (inCategory.size() > 0) {
                    JsonObject viewAll = new JsonObject();
                    viewAll.addProperty("category", category.get("id").getAsString());
                    viewAll.addProperty("manufacturer", String.valueOf(brandId));
                    JsonObject carousel = new JsonObject();
                    carousel.addProperty("title", category.get("name").getAsString());
                    carousel.add("view_all", viewAll);
                    carousel.add("products", inCategory);
                    carousels.add(carousel);
                }
            }
            for (JsonElement e : brand.getAsJsonArray("products")) {
                products.add(tile(shop, shop.products.get(e.getAsInt())));
            }
            answer.addProperty("bottom_image", shop.media(600, 200, "brand-bottom-" + brandId));
            answer.addProperty("view_all_button_text", "View all " + brand.get("name").getAsString() + " products");
            JsonObject colors = brand.getAsJsonObject("colors");
            answer.addProperty("background_color_top", colors.get("top").getAsString());
            answer.addProperty("background_color_bottom", colors.get("bottom").getAsString());
            answer.addProperty("view_all_button_color_top", colors.get("button_top").getAsString());
            answer.addProperty("view_all_button_color_bottom", colors.get("button_bottom").getAsString());
            answer.addProperty("view_all_button_border_color", colors.get("button_border").getAsString());
            answer.addProperty("view_all_button_font_color", colors.get("button_font").getAsString());
        }
        answer.add("sliders", sliders);
        answer.add("carousels", carousels);
        answer.add("products", products);
        return answer;
    }

    // ---- helpers ----

    /**
     * A product as the lists show it: the dashboard's tile with the pictures and flags the list
     * screens read besides.
     */
    static JsonObject tile(Shop shop, JsonObject product) {
        JsonObject tile = shop.productTile(product);
        tile.addProperty("sku", product.get("sku").getAsString());
        tile.addProperty("image_medium", shop.productImage(product));
        tile.addProperty("image_full", shop.media(600, 600, product.get("sku").getAsString().toLowerCase(Locale.US)));
        tile.addProperty("reviews_count", String.valueOf(product.getAsJsonArray("reviews").size()));
        tile.addProperty("reviews_height", true);
        tile.addProperty("discount_height", true);
        JsonObject brand = brandOf(shop, product);
        tile.addProperty("manufacturer", brand == null ? "" : brand.get("name").getAsString());
        return tile;
    }

    static JsonObject brand(Shop shop, String id) {
        for (JsonElement e : data(shop).getAsJsonArray("brands")) {
            if (id != null && e.getAsJsonObject().get("id").getAsInt() == Shop.parseId(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject brandOf(Shop shop, JsonObject product) {
        for (JsonElement e : data(shop).getAsJsonArray("brands")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("products")) {
                if (p.getAsInt() == product.get("id").getAsInt()) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String value(Shop.Request r, String name, String otherwise) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    private static synchronized JsonObject data(Shop shop) {
        return DATA.computeIfAbsent(shop, s -> {
            try (InputStream in = Catalogue.class.getResourceAsStream("/shop-data.json")) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("shop-data.json missing", e);
            }
        });
    }
}
