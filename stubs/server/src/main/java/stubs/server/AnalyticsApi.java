/*
 * Stand-in for the analytics collector that symeto.appdataanalysis reports to: it keeps every event
 * it receives, in order, so that it can be read back.
 *   POST /analytics/event   one event (JSON)      -> {"code":0,"count":N}
 *   GET  /analytics/events  the events, as a JSON array (?type=T keeps only that type)
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsApi implements HttpHandler {
    private final List<JsonObject> events = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        synchronized (events) {
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/event")) {
                events.add(new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject());
                answer = "{\"code\":0,\"count\":" + events.size() + "}";
            } else if (path.endsWith("/events")) {
                String query = exchange.getRequestURI().getQuery();
                String type = query != null && query.startsWith("type=") ? query.substring(5) : null;
                JsonArray list = new JsonArray();
                for (JsonObject e : events) {
                    if (type == null || type.equals(e.get("type").getAsString())) {
                        list.add(e);
                    }
                }
                answer = list.toString();
            } else {
                status = 404;
                answer = "{\"code\":404}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
