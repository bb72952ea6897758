// Stand-in for the analytics SDK's backend, which can't be had here. A small HTTP server (the
// JDK's HttpServer and Gson) answering the endpoints of the SDK's APIMethods under
// /sdk-management/api/, computing each answer from the request, its own state (customers, the
// events, attributes and push tokens it received) and the data file sdk-data.json (brands with
// their API keys and feature flags, the event and attribute catalogue).
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class SdkServer {

    /** The path every APIMethods route sits under. */
    public static final String ROOT = "/sdk-management/api/";

    private final HttpServer server;
    private SdkBackend backend;

    /**
     * A server on the given port of this machine; 0 picks a free one.
     */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        reset();
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        System.out.println("SDK server at " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The API root the SDK's base URL points at, ending in "/".
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + ROOT;
    }

    /**
     * Back to the state of the data file: no customers, nothing received.
     */
    public synchronized void reset() {
        try (InputStream in = SdkServer.class.getResourceAsStream("/sdk-data.json")) {
            backend = new SdkBackend(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("sdk-data.json missing", e);
        }
    }

    /**
     * What the server holds and has received.
     */
    public SdkBackend backend() {
        return backend;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            SdkBackend.Answer answer;
            if (!path.startsWith(ROOT)) {
                answer = SdkBackend.error(404, "No route " + path);
            } else {
                JsonElement json = body.isEmpty() ? null : JsonParser.parseString(body);
                synchronized (this) {
                    answer = backend.answer(exchange.getRequestMethod(), path.substring(ROOT.length()),
                            exchange.getRequestHeaders().getFirst("authorization"), json);
                }
            }
            send(exchange, answer.status, new Gson().toJson(answer.body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"success\":false,\"message\":\"" + e + "\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
