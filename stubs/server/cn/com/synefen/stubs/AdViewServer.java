package cn.com.synefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad wall's aggregation server (an ad service). Serves each app key's configuration from
 * stubs/data/adview/&lt;appid&gt;.json ({"valid":0} for a key it has none for) and keeps the display, click and
 * report pings it got. Sets the setting "adwall.host".
 */
public final class AdViewServer {
    private static HttpServer server;
    /** The pings received: the path's name (adwall_display, adwall_click, adwall_report) and its query. */
    public static final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AdViewServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/agent/", AdViewServer::handle);
        server.start();
        System.setProperty("adwall.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        if (name.equals("adwall_config")) {
            File config = new File("stubs/data/adview", query.get("appid") + ".json");
            body = config.isFile() && config.getParentFile().equals(new File("stubs/data/adview"))
                    ? Files.readAllBytes(config.toPath()) : "{\"valid\":0}".getBytes(StandardCharsets.UTF_8);
        } else {
            query.put("ping", name);
            pings.add(query);
            body = "OK".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
