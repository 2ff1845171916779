package com.dorvarex.escore.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the score-wall ad service (the EScore_Service hosts of com.dorvarex.escore). Serves the wall
 * list from stubs/data/escore/items.json, keeps each uuid's sid and points, the uploaded app lists, the
 * feedback and the action logs it got, and serves icons, screenshots, web-task pages and package files
 * made from the items. Sets escore.adwall.url, escore.scorewall.url and escore.scoreservice.url.
 */
public final class EscoreServer {
    private static EscoreServer running;

    private final HttpServer server;
    private final String base;
    private final String unit;
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private final Map<String, String> sids = new HashMap<String, String>();
    private final Map<String, Integer> points = new HashMap<String, Integer>();
    private final Map<String, Set<Integer>> rewarded = new HashMap<String, Set<Integer>>();
    /** what the server got, in order: one map of fields per request, by endpoint */
    public final List<Map<String, String>> inits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> softLists = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> actionLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> packageRequests = Collections.synchronizedList(new ArrayList<String>());
    private int nextUser = 1;

    private EscoreServer(File data) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(new File(data, "items.json").toPath()), StandardCharsets.UTF_8));
        unit = all.getString("unit");
        JSONArray array = all.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        final String desc = new String(Files.readAllBytes(new File(data, "scoredesc.html").toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                handle(exchange, desc);
            } catch (Exception e) {
                try {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException gone) {
                    // the client went away (a paused download)
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts the stand-in once and points the SDK's host settings at it. */
    public static synchronized EscoreServer start() throws Exception {
        if (running == null) {
            running = new EscoreServer(new File("stubs/data/escore"));
        }
        System.setProperty("escore.adwall.url", running.base);
        System.setProperty("escore.scorewall.url", running.base);
        System.setProperty("escore.scoreservice.url", running.base);
        return running;
    }

    /** Stops it (the SDK then finds no server); start() makes a new one. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public synchronized int pointsOf(String uuid) {
        Integer p = points.get(uuid);
        return p == null ? 0 : p;
    }

    public String baseUrl() {
        return base;
    }

    private void handle(HttpExchange ex, String desc) throws Exception {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", image(name));
        } else if (path.startsWith("/packages/")) {
            packageFile(ex, name);
        } else if (path.startsWith("/web/")) {
            JSONObject item = item(Integer.parseInt(name.replaceAll("\\D", "")));
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + item.getString("title") + "</h3><p>"
                    + item.getString("score_msg") + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (name.equals("getScoreDesc.do")) {
            String html = desc.replace("%UNIT%", unit).replace("%COUNT%", String.valueOf(items.size()));
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, String> f = fields(ex);
            JSONObject reply = answer(name, f);
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private synchronized JSONObject answer(String endpoint, Map<String, String> f) throws Exception {
        String uuid = f.get("uuid") == null ? "" : f.get("uuid");
        if (endpoint.equals("sdk_InitializeE.do")) {
            inits.add(f);
            if (uuid.isEmpty() || !sids.containsKey(uuid)) {
                uuid = "yjf-" + (nextUser++) + "-" + Integer.toHexString(String.valueOf(f.get("imei")).hashCode());
                points.put(uuid, 0);
            }
            sids.put(uuid, "s" + Long.toHexString(System.nanoTime()));
            return ok(new JSONObject().put("uuid", uuid).put("sid", sids.get(uuid)));
        }
        if (endpoint.equals("uuid_actionlogE.do")) {
            actionLogs.add(f);
            return ok(new JSONObject());
        }
        if (!sids.containsKey(uuid)) {
            return error("1001", "用户不存在");
        }
        switch (endpoint) {
        case "uuid_softlistE.do":
            new JSONArray(f.get("softList"));
            softLists.add(f);
            return ok(new JSONObject());
        case "page_adlistE.do":
            return adList(uuid, f);
        case "uuid_getScoreE.do":
            return ok(new JSONObject().put("score", pointsOf(uuid)).put("unit", unit));
        case "uuid_consumeScoreE.do": {
            int n = Integer.parseInt(f.get("consumeScore"));
            if (!sids.get(uuid).equals(f.get("sid"))) {
                return error("3001", "会话已过期");
            }
            if (n <= 0 || n > pointsOf(uuid)) {
                return error("2001", "积分不足, 当前" + pointsOf(uuid) + unit);
            }
            points.put(uuid, pointsOf(uuid) - n);
            return ok(new JSONObject().put("score", pointsOf(uuid)).put("updateScore", n).put("unit", unit));
        }
        case "uuid_addScoreE.do": {
            JSONObject item = item(Integer.parseInt(f.get("id")));
            Set<Integer> done = rewarded.computeIfAbsent(uuid, k -> new LinkedHashSet<Integer>());
            if (item == null || !done.add(item.getInt("id"))) {
                return error("2000", "重复激活");
            }
            int n = item.getJSONObject("general").getInt("score");
            points.put(uuid, pointsOf(uuid) + n);
            return ok(new JSONObject().put("score", pointsOf(uuid)).put("updateScore", n).put("unit", unit));
        }
        case "ad_detailsE.do": {
            JSONObject item = item(Integer.parseInt(f.get("adId")));
            if (item == null) {
                return error("4004", "广告不存在");
            }
            JSONObject d = new JSONObject(item.getJSONObject("adDetail").toString());
            d.put("iconUrl", base + item.getJSONObject("general").getString("wall_icon_Url"));
            JSONArray shots = new JSONArray();
            for (int i = 0; i < d.getJSONArray("screenshots").length(); i++) {
                shots.put(base + d.getJSONArray("screenshots").getString(i));
            }
            d.put("screenshots", shots);
            return ok(new JSONObject().put("adDetail", d));
        }
        case "heplDesc.do":
            if (f.get("userFeedback") == null || f.get("userFeedback").trim().isEmpty()) {
                return error("4001", "反馈内容为空");
            }
            feedbacks.add(f);
            return ok(new JSONObject());
        default:
            return null;
        }
    }

    /** isSign=0: every item; isSign=1: the items this uuid was rewarded for (its sign-in book). */
    private JSONObject adList(String uuid, Map<String, String> f) throws Exception {
        if (!sids.get(uuid).equals(f.get("sid"))) {
            return error("3001", "会话已过期");
        }
        Set<Integer> done = rewarded.containsKey(uuid) ? rewarded.get(uuid) : Collections.<Integer>emptySet();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject item : items) {
            if (!"1".equals(f.get("isSign")) || done.contains(item.getInt("id"))) {
                list.add(item);
            }
        }
        if (list.isEmpty()) {
            return error("1002", "没有可签到的应用");
        }
        int size = Integer.parseInt(f.get("pageSize"));
        int pageNo = Integer.parseInt(f.get("pageNo"));
        int pageCount = (list.size() + size - 1) / size;
        if (pageNo < 1 || pageNo > pageCount) {
            return error("5002", "没有更多了");
        }
        JSONArray page = new JSONArray();
        for (JSONObject item : list.subList((pageNo - 1) * size, Math.min(list.size(), pageNo * size))) {
            JSONObject out = new JSONObject(item.toString());
            out.remove("adDetail");
            out.put("resourceUrl", base + out.getString("resourceUrl"));
            JSONObject general = out.getJSONObject("general");
            general.put("wall_icon_Url", base + general.getString("wall_icon_Url"));
            page.put(out);
        }
        JSONObject wallPage = new JSONObject().put("resultSize", list.size()).put("pageCount", pageCount);
        return ok(new JSONObject().put("wallPage", wallPage).put("sign", new JSONObject().put("sign_status", done.size()))
                .put("adList", page));
    }

    /** The package file of an item: resourceSize bytes drawn from its package name; "Range: bytes=N-" resumes. */
    private void packageFile(HttpExchange ex, String name) throws IOException {
        JSONObject item = null;
        for (JSONObject i : items) {
            if (name.equals(i.optString("fileName"))) {
                item = i;
            }
        }
        if (item == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = new byte[item.optInt("resourceSize")];
        new Random(item.optString("packageName").hashCode()).nextBytes(data);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        packageRequests.add(name + (range == null ? "" : " from " + from));
        byte[] part = java.util.Arrays.copyOfRange(data, Math.min(from, data.length), data.length);
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, part.length == 0 ? -1 : part.length);
        OutputStream out = ex.getResponseBody();
        // paced like a slow mobile network (about 25 KB/s), so the download's progress can be seen
        for (int i = 0; i < part.length; i += 1024) {
            out.write(part, i, Math.min(1024, part.length - i));
            out.flush();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
        out.close();
    }

    /** A solid PNG whose colour comes from the image's name. */
    private static byte[] image(String name) throws IOException {
        boolean shot = name.startsWith("shot");
        BufferedImage img = new BufferedImage(shot ? 120 : 48, shot ? 200 : 48, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JSONObject item(int id) {
        for (JSONObject item : items) {
            if (item.optInt("id") == id) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", "ok").put("data", data);
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("status", "error").put("data", new JSONObject().put("code", code).put("message", message));
    }

    /** The SDK's bodies are key=value&... without URL encoding; softList (JSON) runs to the end. */
    private static Map<String, String> fields(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = new LinkedHashMap<String, String>();
        int soft = body.indexOf("softList=");
        if (soft >= 0) {
            f.put("softList", body.substring(soft + "softList=".length()));
            body = body.substring(0, soft);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
