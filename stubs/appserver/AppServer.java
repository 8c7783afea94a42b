// Stand-in for the app's server (m=app: a=open, a=check, a=jump), on the JDK's built-in HTTP server.
// Runs on its own too: java stubs/appserver/AppServer.java [port] [interval]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    /** Every request's parameters, in the order they came. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, Integer> opens = new HashMap<String, Integer>();
    private final Map<String, String> lastCheck = new HashMap<String, String>();
    private final int interval;
    private final HttpServer http;

    public AppServer(int port, int interval) throws IOException {
        this.interval = interval;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int opens(String uuid) {
        return opens.getOrDefault(uuid, 0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        received.add(q);
        String uuid = q.getOrDefault("uuid", "");
        String a = q.get("a");
        int status = 200;
        String type = "application/json";
        String body;
        if (!"app".equals(q.get("m"))) {
            status = 404;
            body = "{}";
        } else if ("open".equals(a)) {
            opens.merge(uuid, 1, Integer::sum);
            body = "{\"success\":1}";
        } else if ("check".equals(a)) {
            String today = LocalDate.now().toString();
            int success = today.equals(lastCheck.put(uuid, today)) ? 3 : 2;
            long nextcheck = Long.parseLong(q.getOrDefault("nextcheck", "0"));
            body = "{\"success\":" + success + ",\"interval\":" + interval + ",\"nextcheck\":" + nextcheck + "}";
        } else if ("jump".equals(a)) {
            type = "text/html";
            body = "<html><body><h1>Device " + uuid + "</h1></body></html>";
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        int interval = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        new AppServer(port, interval);
        System.out.println("app server on http://localhost:" + port + "/index.php, interval " + interval);
    }
}
