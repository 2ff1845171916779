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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the weather server (GET /GlobalWeatherServices/GetWeatherInfo.aspx?Version=2&Region=...).
 * Answers the Region of the request from the records in stubs/data/weather/records.txt (dates counted from
 * today), in the XML WeatherParser reads; answers 404 with a short note when it holds no record for the region.
 * Sets the system property "weather.server" (the address WeatherUpdatedService builds its URL from).
 */
public final class WeatherServer {
    private static HttpServer server;

    private WeatherServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/GlobalWeatherServices/GetWeatherInfo.aspx", WeatherServer::answer);
            server.start();
        }
        System.setProperty("weather.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String region = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("Region=")) {
                region = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        if (region.endsWith(".")) {
            region = region.substring(0, region.length() - 1);
        }
        List<String[]> days = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File("stubs/data/weather/records.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (!line.startsWith("#") && f.length == 7 && f[0].equals(region)) {
                days.add(f);
            }
        }
        if (days.isEmpty()) {
            reply(exchange, 404, "text/plain", "no weather record for region " + region);
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherinfo>\n");
        xml.append("<city>").append(region.substring(region.lastIndexOf('.') + 1)).append("</city>\n");
        xml.append("<time>").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).append("</time>\n");
        for (String[] f : days) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(f[1]));
            xml.append("<weather>\n<date>").append(day.get(Calendar.YEAR)).append('-')
                    .append(day.get(Calendar.MONTH) + 1).append('-').append(day.get(Calendar.DAY_OF_MONTH))
                    .append("</date>\n<code>").append(f[2]).append("</code>\n<description>").append(f[3])
                    .append("</description>\n<temperature>").append(f[4]).append("</temperature>\n<wind-direction>")
                    .append(f[5]).append("</wind-direction>\n<wind-power>").append(f[6]).append("</wind-power>\n</weather>\n");
        }
        reply(exchange, 200, "text/xml; charset=utf-8", xml.append("</weatherinfo>\n").toString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
