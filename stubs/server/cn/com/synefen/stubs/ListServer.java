package cn.com.synefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the launcher's list server (theme list, and the wallpaper list of WallpaperList) and for the
 * download host of the theme packages and their images.
 * POST /v1/launcher/themelist.xml answers the page named by the request's curlistpage with the themes
 * of stubs/data/theme/<id>.properties, PAGE_SIZE a page, in the format ThemeParser.parseThemeList reads.
 * GET /theme/<id>.zip is the theme package built at start (what DetailThemeActivity unzips: theme.xml, the
 * wallpaper and icon images, padded over 100 KB);
 * GET /theme/<id>/cover.png and /theme/<id>/preview<n>.png are placeholder images.
 * Sets the system property theme.list.url that WallpaperRequestTask reads.
 */
public final class ListServer {
    public static final String PROPERTY = "theme.list.url";
    static final int PAGE_SIZE = 2;
    private static final File DATA = new File("stubs/data/theme");
    private static HttpServer server;
    private static String base;
    private static final TreeMap<Integer, Properties> themes = new TreeMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    /** The request bodies the list got, newest last (for tests). */
    public static final List<String> requests = new ArrayList<>();

    private ListServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            System.setProperty(PROPERTY, base); // another sandbox's copy may have pointed it elsewhere
            return;
        }
        loadThemes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/v1/launcher/themelist.xml", ListServer::themeList);
        server.createContext("/theme/", ListServer::file);
        WallpaperList.addTo(server);
        server.start();
        System.setProperty(PROPERTY, base);
    }

    /** Stops the server; the property keeps pointing at the closed port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String baseUrl() {
        return base;
    }

    private static void loadThemes() throws IOException {
        if (!themes.isEmpty()) {
            return;
        }
        Properties icons = read(new File(DATA, "icons.properties"));
        File[] list = DATA.listFiles((d, n) -> n.matches("\\d+\\.properties"));
        Arrays.sort(list);
        for (File f : list) {
            int id = Integer.parseInt(f.getName().replace(".properties", ""));
            Properties p = read(f);
            themes.put(id, p);
            files.put("/theme/" + id + ".zip", themeZip(id, p, icons));
            files.put("/theme/" + id + "/cover.png", png(96, 150, p.getProperty("cover_color")));
            int previews = Integer.parseInt(p.getProperty("previews", "1"));
            for (int i = 1; i <= previews; i++) {
                files.put("/theme/" + id + "/preview" + i + ".png", png(240, 400, p.getProperty("cover_color")));
            }
        }
    }

    private static Properties read(File f) throws IOException {
        Properties p = new Properties();
        try (InputStreamReader r = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static void themeList(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (requests) {
            requests.add(body);
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        Matcher m = Pattern.compile("curlistpage=\"(\\d+)\"").matcher(body);
        int page = m.find() ? Integer.parseInt(m.group(1)) : 1;
        List<Integer> ids = new ArrayList<>(themes.keySet());
        int totalPage = Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.min(Math.max(page, 1), totalPage);
        List<Integer> onPage = ids.subList((page - 1) * PAGE_SIZE, Math.min(ids.size(), page * PAGE_SIZE));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        // attributes by position: type, result, page number, total pages
        sb.append("<themelist type=\"").append(ids.size()).append("\" result=\"").append(onPage.size())
                .append("\" curlistpage=\"").append(page).append("\" listtotalpage=\"").append(totalPage).append("\">\n");
        for (int id : onPage) {
            Properties p = themes.get(id);
            sb.append("<themeitem id=\"").append(id).append("\">\n");
            for (String tag : new String[] {"name", "theme_type", "designer", "author", "version", "update_time"}) {
                sb.append("<").append(tag).append(">").append(esc(p.getProperty(tag))).append("</").append(tag).append(">\n");
            }
            sb.append("<size>").append(files.get("/theme/" + id + ".zip").length / 1024).append("</size>\n");
            sb.append("<cover><image url=\"").append(base).append("/theme/").append(id).append("/cover.png\"/>")
                    .append("<url>").append(base).append("/theme/").append(id).append(".zip</url></cover>\n");
            sb.append("<preview_image_list>");
            int previews = Integer.parseInt(p.getProperty("previews", "1"));
            for (int i = 1; i <= previews; i++) {
                sb.append("<image url=\"").append(base).append("/theme/").append(id).append("/preview").append(i).append(".png\"/>");
            }
            sb.append("</preview_image_list>\n");
            sb.append("<description>").append(esc(p.getProperty("description"))).append("</description>\n");
            sb.append("</themeitem>\n");
        }
        sb.append("</themelist>\n</response>\n");
        send(ex, 200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        byte[] data = files.get(ex.getRequestURI().getPath());
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, ex.getRequestURI().getPath().endsWith(".zip") ? "application/zip" : "image/png", data);
        }
    }

    /** The theme package: directory entries first, theme.xml, wallpaper, icons, padding. */
    private static byte[] themeZip(int id, Properties p, Properties icons) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<fetionlauncher version=\"").append(p.getProperty("version")).append("\">\n<special_icon>\n");
        List<String> names = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (String key : new java.util.TreeSet<>(icons.stringPropertyNames())) {
            String name = icons.getProperty(key);
            names.add(name);
            if (key.startsWith("item.")) {
                items.add("<item type=\"app\" component=\"" + key.substring(5) + "\">" + name + "</item>\n");
            } else {
                xml.append("<").append(key).append(">").append(name).append("</").append(key).append(">\n");
            }
        }
        xml.append("</special_icon>\n<icon>\n");
        for (String item : items) {
            xml.append(item);
        }
        xml.append("</icon>\n<wallpaper>\n<item>wallpaper_1</item>\n</wallpaper>\n</fetionlauncher>\n");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("theme/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("theme/icon/"));
            zip.closeEntry();
            put(zip, "theme/theme.xml", xml.toString().getBytes(StandardCharsets.UTF_8));
            put(zip, "theme/wallpaper_1.jpg", png(320, 480, p.getProperty("wallpaper_color")));
            for (String name : names) {
                put(zip, "theme/icon/" + name + ".png", png(72, 72, p.getProperty("icon_color")));
            }
            byte[] pad = new byte[110 * 1024];
            new Random(id).nextBytes(pad);
            put(zip, "theme/padding.bin", pad);
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] png(int w, int h, String rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = new Color(Integer.parseInt(rgb, 16)).getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, c);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
