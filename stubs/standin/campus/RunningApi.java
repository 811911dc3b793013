/*
 * Stand-in for the running-trace server (not the app's code): "initiation" opens a trace for a card
 * and gives its trid, "add" stores the points of a trace, "Trsearch" pages them back. Replies are
 * JSON envelopes {code, message, data}; the data lives in memory, seeded from running.json beside
 * this file.
 */
package standin.campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class RunningApi implements HttpHandler {
    static final String PREFIX = "/app_running/api";

    private final JsonObject seed;

    RunningApi(JsonObject seed) {
        this.seed = seed;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Call c = new Call(exchange, PREFIX, null);
        JsonObject reply = new JsonObject();
        String code = "1";
        String message = "成功";
        JsonElement data = JsonNull.INSTANCE;
        synchronized (this) {
            switch (c.path.replaceAll("^/+|/+$", "")) {
                case "initiation":
                    if (c.param("cardId").isEmpty()) {
                        code = "0";
                        message = "缺少卡号";
                        break;
                    }
                    int n = seed.get("next_trid").getAsInt();
                    seed.addProperty("next_trid", n + 1);
                    JsonObject t = new JsonObject();
                    t.addProperty("trid", String.valueOf(n));
                    t.addProperty("cardId", c.param("cardId"));
                    t.addProperty("start", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                    t.add("points", new JsonArray());
                    seed.getAsJsonArray("traces").add(t);
                    JsonObject d = new JsonObject();
                    d.addProperty("trid", String.valueOf(n));
                    data = d;
                    break;
                case "add":
                    data = add(c);
                    if (data == null) {
                        code = "0";
                        message = "轨迹不存在或没有轨迹点";
                        data = JsonNull.INSTANCE;
                    }
                    break;
                case "Trsearch":
                    JsonObject trace = trace(c.param("trid"));
                    if (trace == null) {
                        code = "0";
                        message = "轨迹不存在";
                        break;
                    }
                    JsonArray all = trace.getAsJsonArray("points");
                    int size = Math.max(1, parse(c.param("pagesize"), 500));
                    int page = Math.max(1, parse(c.param("page"), 1));
                    JsonArray rows = new JsonArray();
                    for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                        rows.add(all.get(i));
                    }
                    data = rows;
                    reply.addProperty("counts", all.size());
                    reply.addProperty("distance", distance(all));
                    break;
                default:
                    code = "404";
                    message = "接口不存在";
            }
        }
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        c.send(200, "application/json;charset=UTF-8", reply.toString());
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JsonObject trace(String trid) {
        for (JsonElement t : seed.getAsJsonArray("traces")) {
            if (trid.equals(Gateway.str(t, "trid"))) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The trace named by trid (in the body or in its points) gets every point the body holds. */
    private JsonElement add(Call c) {
        JsonElement body;
        try {
            body = JsonParser.parseString(c.body.isEmpty() ? c.param("data", "trace") : c.body);
        } catch (RuntimeException e) {
            try {
                body = JsonParser.parseString(c.param("data", "trace", "points"));
            } catch (RuntimeException e2) {
                return null;
            }
        }
        String trid = c.param("trid", "traceId");
        JsonArray points = new JsonArray();
        collect(body, points);
        if (trid.isEmpty()) {
            trid = findTrid(body);
        }
        JsonObject trace = trace(trid);
        if (trace == null || points.size() == 0) {
            return null;
        }
        trace.getAsJsonArray("points").addAll(points);
        JsonObject d = new JsonObject();
        d.addProperty("trid", trid);
        d.addProperty("counts", trace.getAsJsonArray("points").size());
        d.addProperty("distance", distance(trace.getAsJsonArray("points")));
        return d;
    }

    private static String findTrid(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if ((en.getKey().equalsIgnoreCase("trid") || en.getKey().equalsIgnoreCase("traceId")) && en.getValue().isJsonPrimitive()) {
                    return en.getValue().getAsString();
                }
                String inner = findTrid(en.getValue());
                if (!inner.isEmpty()) {
                    return inner;
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String inner = findTrid(x);
                if (!inner.isEmpty()) {
                    return inner;
                }
            }
        }
        return "";
    }

    /** Every object with a latitude and a longitude, as {Latitude, Longitude, LocateTime}. */
    private static void collect(JsonElement e, JsonArray into) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collect(x, into);
            }
        } else if (e.isJsonObject()) {
            String lat = "";
            String lng = "";
            String time = "";
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String k = en.getKey().toLowerCase(Locale.ROOT);
                if (!en.getValue().isJsonPrimitive()) {
                    collect(en.getValue(), into);
                    continue;
                }
                String v = en.getValue().getAsString();
                if (k.equals("latitude") || k.equals("lat")) {
                    lat = v;
                } else if (k.equals("longitude") || k.equals("lng") || k.equals("lon")) {
                    lng = v;
                } else if (k.contains("time")) {
                    time = time.isEmpty() ? v : time;
                }
            }
            if (!lat.isEmpty() && !lng.isEmpty()) {
                try {
                    Double.parseDouble(lat);
                    Double.parseDouble(lng);
                } catch (NumberFormatException ex) {
                    return;
                }
                JsonObject p = new JsonObject();
                p.addProperty("Latitude", lat);
                p.addProperty("Longitude", lng);
                p.addProperty("LocateTime", time);
                into.add(p);
            }
        }
    }

    /** Length of the polyline in km (haversine), two decimals. */
    private static double distance(JsonArray points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) {
            double la1 = Math.toRadians(Double.parseDouble(Gateway.str(points.get(i - 1), "Latitude")));
            double lo1 = Math.toRadians(Double.parseDouble(Gateway.str(points.get(i - 1), "Longitude")));
            double la2 = Math.toRadians(Double.parseDouble(Gateway.str(points.get(i), "Latitude")));
            double lo2 = Math.toRadians(Double.parseDouble(Gateway.str(points.get(i), "Longitude")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            sum += 2 * 6371.0 * Math.asin(Math.sqrt(h));
        }
        return Math.round(sum * 100) / 100.0;
    }
}
