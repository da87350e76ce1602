// Stand-in for the patrol server behind AppConfig.SERVER_IP, which is not part of this code: a
// small HTTP server on 127.0.0.1 that stores the trail points the app posts, prints each one and
// answers with how many points it holds for that task. Runs and tests point SERVER_IP at url().
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PatrolServer implements HttpHandler {

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> points = new HashMap<>();

    public PatrolServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this);
        http.start();
    }

    /** The base address, in the shape of AppConfig.SERVER_IP. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/hezhang/";
    }

    /** The points stored for a task, in the order they came. */
    public synchronized List<Map<String, String>> points(String taskId) {
        List<Map<String, String>> stored = points.get(taskId);
        return stored == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(stored);
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            if (path.endsWith("/app/inspection/addInspectTrail.action")) {
                answer = store(form.get("taskId"), form);
            } else if (path.endsWith("/app/inspection/addInspectTrailBatch.action")) {
                JSONObject batch = JSON.parseObject(form.get("jsonData"));
                String taskId = batch.getString("taskId");
                answer = null;
                for (Object item : batch.getJSONArray("data")) {
                    Map<String, String> point = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> field : ((JSONObject) item).entrySet()) {
                        point.put(field.getKey(), String.valueOf(field.getValue()));
                    }
                    answer = store(taskId, point);
                }
            } else {
                status = 404;
                answer = "{\"error\":\"no such path\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String store(String taskId, Map<String, String> point) {
        if (taskId == null) {
            throw new IllegalArgumentException("no taskId");
        }
        List<Map<String, String>> stored = points.get(taskId);
        if (stored == null) {
            stored = new ArrayList<>();
            points.put(taskId, stored);
        }
        stored.add(point);
        System.out.println("patrol server: task " + taskId + " point " + point);
        JSONObject answer = new JSONObject();
        answer.put("taskId", taskId);
        answer.put("count", stored.size());
        return answer.toJSONString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
