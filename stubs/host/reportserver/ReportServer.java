package reportserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the report server behind BaseUrl, which can't be had here. It takes
 * POST /camera2/report_info/ with the form fields of DeviceReportApi, keeps every form it is sent,
 * and answers {"code": 0, "data": {"id", "report_url", "short_link"}}, the id made from the report
 * itself; a post without a report gets {"code": 400} and no data. GET on a report's link returns
 * the stored report. Start it with start(port) (0 takes a free port) and point the app at url()
 * with the system property BaseUrl.URL_SETTING.
 */
public final class ReportServer {
    private final HttpServer server;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> reportsById = Collections.synchronizedMap(new LinkedHashMap<>());

    private ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/camera2/report_info/", this::postReport);
        server.createContext("/camera2/report/", this::getReport);
        server.start();
    }

    public static ReportServer start(int port) throws IOException {
        return new ReportServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The forms received so far, oldest first. */
    public List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void postReport(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "");
            return;
        }
        Map<String, String> form = parseForm(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        received.add(form);
        JsonObject answer = new JsonObject();
        String report = form.get("report");
        if (report == null || report.isEmpty()) {
            answer.addProperty("code", 400);
        } else {
            String id = idOf(report);
            reportsById.put(id, report);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("report_url", url() + "/camera2/report/" + id);
            data.addProperty("short_link", url() + "/camera2/report/" + id.substring(0, 8));
            answer.addProperty("code", 0);
            answer.add("data", data);
        }
        reply(exchange, 200, answer.toString());
    }

    private void getReport(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/camera2/report/".length());
        synchronized (reportsById) {
            for (Map.Entry<String, String> entry : reportsById.entrySet()) {
                if (!key.isEmpty() && entry.getKey().startsWith(key)) {
                    reply(exchange, 200, entry.getValue());
                    return;
                }
            }
        }
        reply(exchange, 404, "");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String idOf(String report) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(report.getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                id.append(String.format("%02x", hash[i]));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
