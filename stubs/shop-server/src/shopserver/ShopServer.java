// Stand-in for the shop's REST backend, which can't be had here. A small HTTP server (the JDK's
// HttpServer and Gson) that answers the endpoints the app calls, under the same paths, computing
// each answer from the request, its own state (tokens, customers, carts) and the data file
// shop-data.json. It also serves the catalogue's pictures as plain placeholder PNGs.
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {

    // also under the folder of category pictures, where the app puts a sub-category's image name
    private static final Pattern MEDIA = Pattern.compile("(?:pub/media/catalog/category/)?media/(\\d+)x(\\d+)/([\\w.-]+)\\.png");

    private final HttpServer server;
    private Shop shop;

    /**
     * A server on the given port of this machine; 0 picks a free one.
     */
    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        reset();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("shop server at " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The site root the app's base URL points at, ending in "/".
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * Back to the state of the data file: no tokens, the data file's customers and carts.
     */
    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            shop = new Shop(new String(in.readAllBytes(), StandardCharsets.UTF_8), this::url);
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json missing", e);
        }
    }

    public Shop shop() {
        return shop;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Matcher media = MEDIA.matcher(path);
            if (media.matches()) {
                sendPng(exchange, Integer.parseInt(media.group(1)), Integer.parseInt(media.group(2)), media.group(3));
                return;
            }
            Shop.Request request = new Shop.Request(exchange.getRequestMethod(), route(path),
                    parseForm(exchange.getRequestURI().getRawQuery()), readParts(exchange),
                    bearer(exchange.getRequestHeaders().getFirst("Authorization")));
            Shop.Answer answer;
            synchronized (this) {
                answer = shop.answer(request);
            }
            if (answer.body instanceof Checkout.Page) {
                sendPage(exchange, (Checkout.Page) answer.body);
                return;
            }
            send(exchange, answer.status, new Gson().toJson(answer.body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"message\":\"" + e + "\"}");
        }
    }

    /**
     * The path without the site's prefixes: "index.php/rest/V1/carts/mine" and
     * "/rest/default/V1/carts/mine" both give "carts/mine".
     */
    static String route(String path) {
        return path.replaceFirst("^index\\.php/", "").replaceFirst("^rest/(default/)?V1/", "");
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * The fields of a multipart or url-encoded body.
     */
    private static Map<String, String> readParts(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> parts = new LinkedHashMap<>();
        if (type == null || body.isEmpty()) {
            return parts;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            return parseForm(body);
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String value = part.substring(split + 4);
                parts.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return parts;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A page for a browser: HTML, or a redirect.
     */
    private static void sendPage(HttpExchange exchange, Checkout.Page page) throws IOException {
        if (page.location != null) {
            exchange.getResponseHeaders().set("Location", page.location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] bytes = page.html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A placeholder picture: one solid colour filling the given size, the colour taken from the
     * name so that different pictures tell apart.
     */
    private static void sendPng(HttpExchange exchange, int width, int height, String name) throws IOException {
        BufferedImage image = new BufferedImage(Math.min(width, 2000), Math.min(height, 2000), BufferedImage.TYPE_INT_RGB);
        // spread the name's hash over the colour circle, so that similar names differ
        float hue = ((name.hashCode() * 0x9E3779B1) >>> 16) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
