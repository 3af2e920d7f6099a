// Stand-in for the portal backend that utils/HttpUrl names, which can't be had: a small HTTP server on
// this machine (JDK com.sun.net.httpserver). It keeps its state in memory and answers the app's calls.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalServer implements AutoCloseable {

    /** Path of the install registration (HttpUrl.appInstallInsertUrl). */
    public static final String INSTALL_PATH = "/API-APP/app/appInstall/insert";

    private final HttpServer server;
    /** The endpoints behind WebMainActivity's bridge. */
    public final BridgeApi bridge;
    private final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<>());

    private PortalServer(HttpServer server) {
        this.server = server;
        this.bridge = new BridgeApi(server, "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        server.createContext(INSTALL_PATH, exchange -> {
            Map<String, String> form = form(exchange);
            String deviceId = form.get("deviceId");
            if (!"POST".equals(exchange.getRequestMethod()) || deviceId == null || deviceId.isEmpty()) {
                reply(exchange, "{\"code\":\"0\",\"msg\":\"deviceId required\",\"data\":null}");
                return;
            }
            installs.add(form);
            reply(exchange, "{\"code\":\"1\",\"msg\":\"success\",\"data\":" + installs.size() + "}");
        });
        NewsApi.register(server);
    }

    /** Starts on a free port of the loopback address. */
    public static PortalServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PortalServer portal = new PortalServer(server);
        server.start();
        return portal;
    }

    /** host:port, as the app's server setting (HttpUrl.host) takes it. */
    public String host() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    /** The install registrations received, each as its form fields. */
    public List<Map<String, String>> installs() {
        synchronized (installs) {
            return new ArrayList<>(installs);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
