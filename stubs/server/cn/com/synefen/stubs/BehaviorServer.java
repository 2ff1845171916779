package cn.com.synefen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the usage-statistics server (POST /dap/recvdata.da, an &lt;actions&gt; document). Keeps every
 * document it got: its uid, client version, Credence header and actions (trace id, count), which a test reads
 * back with {@link #documents()} and a run with GET /dap/recvdata.da. Answers 400 to a body that is not an
 * &lt;actions&gt; document. Sets the system property "behavior.server" (read by SendMobileBehavior).
 */
public final class BehaviorServer {

    /** One posted document. */
    public static final class Posted {
        public final String uid;
        public final String clientVersion;
        public final String credence;
        /** Each action as {tid, value}. */
        public final List<String[]> actions = new ArrayList<String[]>();

        Posted(String uid, String clientVersion, String credence) {
            this.uid = uid;
            this.clientVersion = clientVersion;
            this.credence = credence;
        }
    }

    private static final List<Posted> DOCUMENTS = new ArrayList<Posted>();
    private static HttpServer server;

    private BehaviorServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/dap/recvdata.da", BehaviorServer::answer);
            server.start();
        }
        System.setProperty("behavior.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The documents received so far, oldest first. */
    public static List<Posted> documents() {
        synchronized (DOCUMENTS) {
            return new ArrayList<Posted>(DOCUMENTS);
        }
    }

    public static void clear() {
        synchronized (DOCUMENTS) {
            DOCUMENTS.clear();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            StringBuilder list = new StringBuilder();
            for (Posted posted : documents()) {
                list.append("uid=").append(posted.uid).append(" client-version=").append(posted.clientVersion);
                for (String[] action : posted.actions) {
                    list.append(" tid=").append(action[0]).append(":value=").append(action[1]);
                }
                list.append('\n');
            }
            reply(exchange, 200, list.toString());
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.toByteArray()));
        } catch (Exception e) {
            reply(exchange, 400, "not XML: " + e.getMessage());
            return;
        }
        Element root = doc.getDocumentElement();
        if (!"actions".equals(root.getTagName())) {
            reply(exchange, 400, "expected <actions>, got <" + root.getTagName() + ">");
            return;
        }
        Posted posted = new Posted(root.getAttribute("uid"), root.getAttribute("client-version"),
                exchange.getRequestHeaders().getFirst("Credence"));
        NodeList actions = root.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            posted.actions.add(new String[] {action.getAttribute("tid"), action.getAttribute("value")});
        }
        synchronized (DOCUMENTS) {
            DOCUMENTS.add(posted);
        }
        reply(exchange, 200, "received " + posted.actions.size() + " actions");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
