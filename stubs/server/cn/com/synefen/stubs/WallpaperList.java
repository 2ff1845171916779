package cn.com.synefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wallpaper part of the list server stand-in (ListServer adds it to its server).
 * POST /v1/launcher/wallpaperlist.xml answers the page named by the request's curlistpage with the
 * PNG files of stubs/data/wallpaper (sorted by name, PAGE_SIZE a page): id and title are the file
 * name, resolution and width come from the PNG header, size is the file length in k, url and thumb
 * point at GET /v1/launcher/wallpaper/<file> on the host the request named.
 */
public final class WallpaperList {
    static final int PAGE_SIZE = 3;
    private static final File DATA = new File("stubs/data/wallpaper");
    /** The list request bodies, newest last (for tests). */
    public static final List<String> requests = new ArrayList<>();

    private WallpaperList() {
    }

    public static void addTo(HttpServer server) {
        server.createContext("/v1/launcher/wallpaperlist.xml", WallpaperList::list);
        server.createContext("/v1/launcher/wallpaper/", WallpaperList::image);
    }

    private static File[] wallpapers() {
        File[] files = DATA.listFiles((d, n) -> n.endsWith(".png"));
        Arrays.sort(files);
        return files;
    }

    private static void list(HttpExchange ex) throws IOException {
        String body = new String(ListServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (requests) {
            requests.add(body);
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            ListServer.send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        Matcher m = Pattern.compile("curlistpage=\"(\\d+)\"").matcher(body);
        int page = m.find() ? Integer.parseInt(m.group(1)) : 1;
        File[] all = wallpapers();
        int totalPage = Math.max(1, (all.length + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.min(Math.max(page, 1), totalPage);
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(all.length, from + PAGE_SIZE);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        xml.append("<vientiance version=\"").append(all.length).append("\"/>\n");
        xml.append("<wallpaperlist listtotalpage=\"").append(totalPage).append("\" curlistpage=\"").append(page)
                .append("\" listtotalnum=\"").append(all.length).append("\" curlistnum=\"").append(to - from)
                .append("\">\n");
        for (int i = from; i < to; i++) {
            File f = all[i];
            String id = f.getName().replace(".png", "");
            int[] wh = pngSize(f);
            String url = host + "/v1/launcher/wallpaper/" + f.getName();
            xml.append("<wallpaperitem id=\"").append(id).append("\">")
                    .append("<title>").append(id).append("</title>")
                    .append("<resolution>").append(wh[0]).append('x').append(wh[1]).append("</resolution>")
                    .append("<size>").append(Math.max(1, f.length() / 1000)).append("</size>")
                    .append("<width>").append(wh[0]).append("</width>")
                    .append("<url>").append(url).append("</url>")
                    .append("<thumb>").append(url).append("</thumb>")
                    .append("</wallpaperitem>\n");
        }
        xml.append("</wallpaperlist>\n</response>\n");
        ListServer.send(ex, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/v1/launcher/wallpaper/".length());
        File f = new File(DATA, name);
        if (name.contains("/") || !name.endsWith(".png") || !f.isFile()) {
            ListServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ListServer.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    /** Width and height from the PNG's IHDR chunk. */
    private static int[] pngSize(File f) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.skipBytes(16);
            return new int[] { in.readInt(), in.readInt() };
        }
    }
}
