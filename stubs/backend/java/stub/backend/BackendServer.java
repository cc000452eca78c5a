// Stands in for the app's REST backend (/prod/...), which can't be had here: every answer is
// computed from exhibitions.json (on the class path) and the request.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final String PERMANENT = "0000.00.00";
    private static final String[] STATUS_NAMES = {"进行中", "即将开展", "常设展"};
    private static byte[] png;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final File keepDir;
    private final List<JsonObject> cities = new ArrayList<>();
    private final List<JsonObject> exhibitions = new ArrayList<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, List<String>> posted = new HashMap<>();

    /** A request the backend refuses: code and message go into the JSON answer. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(HttpServer server, File keepDir) throws IOException {
        this.server = server;
        this.keepDir = keepDir;
        try (InputStream in = BackendServer.class.getResourceAsStream("/stub/backend/exhibitions.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
            for (JsonElement e : root.getAsJsonArray("exhibitions")) exhibitions.add(e.getAsJsonObject());
        }
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
    }

    public static BackendServer start(int port, File keepDir) {
        System.setProperty("java.awt.headless", "true");
        try {
            BackendServer backend = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), keepDir);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> posted(String name) {
        List<String> bodies = posted.get(name);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File keepDir = new File(args.length > 1 ? args[1] : "target/backend");
        start(port, keepDir);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + ", keeping posts in " + keepDir);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            byte[] image = placeholder();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, image.length);
            ex.getResponseBody().write(image);
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
        JsonObject answer = new JsonObject();
        try {
            JsonElement data;
            switch (path) {
                case "/prod/activitycounts": data = counts(); break;
                case "/prod/activitieswithcategory": data = feeds(q, host); break;
                case "/prod/popularsearches": data = popular(q); break;
                case "/prod/search": data = search(q); break;
                case "/prod/activitydetails": data = details(q, host); break;
                case "/prod/discoveractivities": data = discovery(q, host); break;
                case "/prod/trackings": data = keep(ex, "trackings", "trackings.jsonl"); break;
                case "/prod/suggestion": data = keep(ex, "suggestion", "suggestions.jsonl"); break;
                default:
                    ex.sendResponseHeaders(404, -1);
                    return;
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "ok");
            answer.add("data", data);
        } catch (Refused r) {
            answer.addProperty("code", r.code);
            answer.addProperty("msg", r.getMessage());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.trim().isEmpty()) throw new Refused(400, "缺少参数 " + name);
        return value.trim();
    }

    private static double number(Map<String, String> q, String name) {
        try {
            return Double.parseDouble(param(q, name));
        } catch (NumberFormatException e) {
            throw new Refused(400, "参数 " + name + " 不是数字");
        }
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** 0 on now, 1 coming soon, 2 permanent, -1 over, by the date in Shanghai. */
    private static int status(JsonObject e) {
        if (PERMANENT.equals(str(e, "end"))) return 2;
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        if (LocalDate.parse(str(e, "start"), DOTS).isAfter(today)) return 1;
        return LocalDate.parse(str(e, "end"), DOTS).isBefore(today) ? -1 : 0;
    }

    /** The running exhibitions (not over) of a known city, in data order. */
    private List<JsonObject> inCity(String city) {
        boolean known = false;
        for (JsonObject c : cities) known |= str(c, "city").equals(city);
        if (!known) throw new Refused(404, "未知城市：" + city);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : exhibitions) if (str(e, "city").equals(city) && status(e) >= 0) list.add(e);
        return list;
    }

    private static String entry(JsonObject e) {
        return str(e, "title") + "_" + str(e, "museum") + "_" + str(e, "id");
    }

    private static JsonObject card(JsonObject e) {
        JsonObject card = new JsonObject();
        card.addProperty("thumbnail", str(e, "id") + "/" + str(e, "thumb"));
        card.addProperty("title", str(e, "title"));
        card.addProperty("location", str(e, "museum"));
        card.addProperty("startDate", str(e, "start"));
        card.addProperty("endDate", str(e, "end"));
        return card;
    }

    private JsonArray counts() {
        JsonArray list = new JsonArray();
        for (JsonObject c : cities) {
            JsonObject o = new JsonObject();
            o.addProperty("city", str(c, "city"));
            o.addProperty("count", inCity(str(c, "city")).size());
            o.addProperty("cityCH", str(c, "cityCH"));
            list.add(o);
        }
        return list;
    }

    private JsonObject feeds(Map<String, String> q, String host) {
        String city = param(q, "city");
        String category = param(q, "category");
        int status;
        try {
            status = Integer.parseInt(param(q, "status"));
        } catch (NumberFormatException e) {
            status = -1;
        }
        if (status < 0 || status > 2) throw new Refused(400, "参数 status 应为 0、1 或 2");
        JsonArray cards = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonObject e : inCity(city)) {
            if (status(e) != status || !("all".equals(category) || str(e, "category").equals(category))) continue;
            cards.add(card(e));
            if (e.get("featured").getAsBoolean()) featured.add(card(e));
        }
        JsonObject data = new JsonObject();
        data.addProperty("baseUrl", "http://" + host + "/images/" + city + "/");
        data.add("cards", cards);
        data.add("featured", featured);
        return data;
    }

    private JsonArray popular(Map<String, String> q) {
        List<JsonObject> list = inCity(param(q, "city"));
        Collections.sort(list, Comparator.comparingInt((JsonObject e) -> viewsOf(e)).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject e : list.subList(0, Math.min(10, list.size()))) data.add(entry(e));
        return data;
    }

    private int viewsOf(JsonObject e) {
        Integer n = views.get(str(e, "id"));
        return n == null ? 0 : n;
    }

    private JsonArray search(Map<String, String> q) {
        String text = param(q, "text").toLowerCase(Locale.ROOT);
        final Map<JsonObject, Integer> hits = new HashMap<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : inCity(param(q, "city"))) {
            String hay = (str(e, "title") + "\n" + str(e, "museum") + "\n" + str(e, "address") + "\n"
                    + str(e, "description")).toLowerCase(Locale.ROOT);
            int n = 0;
            for (int i = hay.indexOf(text); i >= 0; i = hay.indexOf(text, i + text.length())) n++;
            if (n > 0) {
                hits.put(e, n);
                found.add(e);
            }
        }
        Collections.sort(found, Comparator.comparingInt((JsonObject e) -> hits.get(e)).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject e : found) data.add(entry(e));
        return data;
    }

    private JsonObject details(Map<String, String> q, String host) {
        String city = param(q, "city");
        String id = param(q, "id");
        id = id.substring(id.lastIndexOf('_') + 1);
        JsonObject e = null;
        for (JsonObject x : inCity(city)) if (str(x, "id").equals(id)) e = x;
        if (e == null) throw new Refused(404, "未找到该展览：" + id);
        views.put(id, viewsOf(e) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("base_url", "http://" + host + "/images/" + city + "/" + id + "_" + str(e, "museum") + "_detail");
        data.addProperty("address", str(e, "address"));
        data.add("contents", e.get("contents"));
        data.addProperty("start_date", str(e, "start").replace(".", ""));
        data.addProperty("end_date", str(e, "end").replace(".", ""));
        data.addProperty("fares", str(e, "fares"));
        data.addProperty("opening_hours", str(e, "hours"));
        data.addProperty("place_description", str(e, "description"));
        data.addProperty("purchase_link", str(e, "link"));
        return data;
    }

    private JsonObject discovery(Map<String, String> q, String host) {
        String city = param(q, "city");
        final double lon = number(q, "lon");
        final double lat = number(q, "lat");
        List<JsonObject> list = inCity(city);
        Collections.sort(list, Comparator.comparingDouble((JsonObject e) ->
                distance(lat, lon, e.get("lat").getAsDouble(), e.get("lon").getAsDouble())));
        JsonArray cards = new JsonArray();
        JsonArray markers = new JsonArray();
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        for (JsonObject e : list.subList(0, Math.min(10, list.size()))) {
            int status = status(e);
            JsonObject card = card(e);
            card.addProperty("days", status == 2 ? 0 : ChronoUnit.DAYS.between(today, LocalDate.parse(str(e, "end"), DOTS)));
            card.addProperty("status", STATUS_NAMES[status]);
            cards.add(card);
            JsonObject marker = new JsonObject();
            marker.add("lat", e.get("lat"));
            marker.add("lon", e.get("lon"));
            marker.addProperty("title", str(e, "address"));
            marker.addProperty("snippet", str(e, "title"));
            markers.add(marker);
        }
        JsonObject data = new JsonObject();
        data.addProperty("baseUrl", "http://" + host + "/images/" + city + "/");
        data.add("cards", cards);
        data.add("markers", markers);
        return data;
    }

    /** Haversine distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private JsonElement keep(HttpExchange ex, String name, String file) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) throw new Refused(405, "请使用 POST");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "请求体不是 JSON 对象");
        }
        JsonElement value = body.get(name);
        String text = value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
        if (text.isEmpty()) throw new Refused(400, "suggestion".equals(name) ? "意见内容不能为空" : "缺少 " + name);
        if ("trackings".equals(name)) {
            try {
                JsonParser.parseString(text).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Refused(400, "trackings 不是 JSON 列表");
            }
        }
        String line = gson.toJson(body);
        Files.createDirectories(keepDir.toPath());
        Files.write(new File(keepDir, file).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        List<String> bodies = posted.get(name);
        if (bodies == null) posted.put(name, bodies = new ArrayList<>());
        bodies.add(line);
        return new JsonObject();
    }

    private static synchronized byte[] placeholder() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, 0x8FA3BF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
