/*
 * Stand-in for the app's backend, which can't be had here: the API and pages of
 * app-backend.example, the image and video CDN cdn.app-backend.example and the delete endpoint of
 * cdn.media-service.example. One small HTTPS server on port 443 of the address that this JVM
 * resolves app-backend.example to (the hosts file given by -Djdk.net.hosts.file), with the
 * certificate that the build makes in target/. It computes every answer from the catalogue in
 * stubs/backend/data and from the request (GET query or POST form). What the app records (users,
 * likes, downloads, deletions) is kept in this JVM's system properties under "backend.", so that
 * every Robolectric sandbox sees the same state. It never marks a user paid on the app's
 * requests: only a test's own call to setPaid does.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static final Path DATA = Paths.get("stubs/backend/data");
    private static final String KEYSTORE = "target/backend.p12";
    private static final char[] PASSWORD = "backend".toCharArray();
    private static final String API_HOST = "app-backend.example";
    private static final String CDN = "https://cdn.app-backend.example/";
    private static final String IMAGE_FOLDER = "(thumb|small|uhd|hd|q_[a-z]+|liveimg|clock_file|category)(_webp)?";

    private final JsonObject settings = read("settings.json").getAsJsonObject();
    private final JsonObject categories = read("categories.json").getAsJsonObject();
    private final JsonArray posts = read("posts.json").getAsJsonArray();
    private final JsonArray doubles = read("doubles.json").getAsJsonArray();
    /** Every file name that the catalogue holds: the CDN serves these and no others. */
    private final Set<String> files = new HashSet<>();

    private BackendServer() throws IOException {
        for (JsonElement part : Arrays.asList(settings, categories, posts, doubles)) {
            collectFileNames(part);
        }
    }

    /**
     * Starts the server once per JVM; later calls, from any Robolectric sandbox, do nothing. The
     * JDK's TLS code is set up here for the first time, with Conscrypt (which Robolectric puts first
     * among the providers) taken out for that moment.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty("backend.started") != null) {
                return;
            }
            List<Provider> providers = Arrays.asList(Security.getProviders());
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(KEYSTORE)) {
                    keys.load(in, PASSWORD);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, PASSWORD);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(API_HOST), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(tls));
                server.createContext("/", new BackendServer()::handle);
                server.start();
                try (InputStream page = new URL("https://" + API_HOST + "/terms.html").openStream()) {
                    page.readAllBytes();
                }
                System.setProperty("backend.started", "1");
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, providers.indexOf(conscrypt) + 1);
                }
            }
        }
    }

    /** A test's own call: marks the user paid or unpaid. */
    public static void setPaid(String userId, boolean paid) {
        state("paid." + userId, paid ? "1" : "0");
    }

    /** A test's own call: the app settings answer this value under the key from now on; null restores the catalogue's. */
    public static void setSetting(String key, String value) {
        if (value == null) {
            System.clearProperty("backend.setting." + key);
        } else {
            state("setting." + key, value);
        }
    }

    /** The push token last registered for the device, "" when none. */
    public static String pushToken(String deviceId) {
        return state("fcm." + deviceId);
    }

    /** Runs the stand-in alone (README); start() checks it with a request of its own, so this JVM trusts it too. */
    public static void main(String[] args) throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "target/backend-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        start();
        System.out.println("Backend stand-in serving https://" + API_HOST + "/ on "
                + InetAddress.getByName(API_HOST).getHostAddress() + ":443");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = params(exchange);
            int slash = path.indexOf('/');
            if (slash > 0) {
                file(exchange, path.substring(0, slash), path.substring(slash + 1));
            } else if (path.endsWith(".html") && Files.isRegularFile(DATA.resolve(path))) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(DATA.resolve(path)));
            } else {
                JsonObject reply;
                synchronized (System.getProperties()) {
                    reply = answer(path, params);
                }
                if (reply == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The API: one answer per endpoint, or null for an unknown one. */
    private JsonObject answer(String endpoint, Map<String, String> params) {
        switch (endpoint) {
            case "add_user.php":
                return register(need(params, "device_id"), params.get("fcm_id"));
            case "add_all.php":
                return record(need(params, "user_id"), params);
            case "add_in_app_purchase.php":
                return purchase(need(params, "user_id"), "0", "purchase not verified");
            case "in_app_no.php":
                setPaid(need(params, "user_id"), false);
                return purchase(params.get("user_id"), "1", "purchase reset");
            case "in_app_purchase_status.php":
                return purchase(need(params, "user_id"), "1", "purchase status");
            case "category_list.php":
                return categoryList();
            case "fav.php":
                return page(liked(need(params, "user_id")), params, "liked_post");
            case "search.php": {
                String search = need(params, "search").toLowerCase();
                return page(livePosts(params.get("user_id")).stream()
                        .filter(post -> field(post, "name").toLowerCase().contains(search))
                        .collect(Collectors.toList()), params, "post");
            }
            case "similar.php":
                return page(similar(params), params, "post");
            case "double_wallpaper.php": {
                JsonObject reply = page(doubleWallpapers(), params, "post");
                reply.addProperty("status", 1);
                return reply;
            }
            case "delete_post.php":
                return delete(need(params, "post_id"));
            default:
                return null;
        }
    }

    /** Device registration: the same device keeps its user id and its last push token; the reply carries the app settings. */
    private JsonObject register(String deviceId, String fcmId) {
        if (fcmId != null) {
            state("fcm." + deviceId, fcmId);
        }
        String userId = state("user." + deviceId);
        if (userId.isEmpty()) {
            userId = String.valueOf(Integer.getInteger("backend.users", 0) + 1);
            state("users", userId);
            state("user." + deviceId, userId);
        }
        JsonObject reply = reply("1", "registered");
        reply.addProperty("status", 1);
        reply.addProperty("user_id", userId);
        reply.addProperty("in_app_purchase", paid(userId));
        reply.add("app_list", settings());
        return reply;
    }

    /** The catalogue's app settings with the values that a test set. */
    private JsonObject settings() {
        JsonObject copy = settings.deepCopy();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("backend.setting.")) {
                copy.addProperty(name.substring("backend.setting.".length()), System.getProperty(name));
            }
        }
        return copy;
    }

    /** Likes, unlikes and downloads: every parameter ending in like, unlike or download holds "_"-joined post ids. */
    private JsonObject record(String userId, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            for (String postId : ids(param.getValue())) {
                if (param.getKey().endsWith("unlike")) {
                    like(userId, postId, false);
                } else if (param.getKey().endsWith("like")) {
                    like(userId, postId, true);
                } else if (param.getKey().endsWith("download")) {
                    count("downloads." + postId, 1);
                }
            }
        }
        return reply("1", "recorded");
    }

    private void like(String userId, String postId, boolean liked) {
        Set<String> likes = ids(state("liked." + userId));
        if (liked ? likes.add(postId) : likes.remove(postId)) {
            state("liked." + userId, String.join("_", likes));
            count("likes." + postId, liked ? 1 : -1);
        }
    }

    private JsonObject purchase(String userId, String status, String msg) {
        JsonObject reply = reply(status, msg);
        reply.addProperty("in_app_purchase", paid(userId));
        reply.addProperty("in_app_force", "0");
        return reply;
    }

    private JsonObject categoryList() {
        JsonObject data = categories.deepCopy();
        JsonArray appList = new JsonArray();
        appList.add(settings());
        data.add("app_list", appList);
        JsonObject reply = reply("1", "categories");
        reply.add("data", data);
        return reply;
    }

    /**
     * Posts of the type and category asked for, less the post that they are asked for beside; the
     * request names the type by number, 1 to 4, the posts by name; a category is named as the app
     * shows it, by its name in the category list, in the request and in each post.
     */
    private List<JsonObject> similar(Map<String, String> params) {
        String type = params.getOrDefault("type", "").isEmpty() ? ""
                : new String[]{"", "wallpaper", "live_wallpaper", "quotes", "clock"}[Integer.parseInt(params.get("type"))];
        String category = params.getOrDefault("category", "");
        String postId = params.getOrDefault("post_id", "");
        return livePosts(params.get("user_id")).stream()
                .filter(post -> type.isEmpty() || type.equals(field(post, "type")))
                .filter(post -> category.isEmpty() || category.equals(field(post, "category")))
                .filter(post -> !id(post).equals(postId))
                .collect(Collectors.toList());
    }

    private List<JsonObject> liked(String userId) {
        List<JsonObject> all = livePosts(userId);
        List<JsonObject> liked = new ArrayList<>();
        for (String postId : ids(state("liked." + userId))) {
            all.stream().filter(post -> id(post).equals(postId)).findFirst().ifPresent(liked::add);
        }
        return liked;
    }

    /** The posts not deleted, each with its counts and whether this user liked it. */
    private List<JsonObject> livePosts(String userId) {
        Set<String> likes = ids(state("liked." + userId));
        List<JsonObject> live = new ArrayList<>();
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject().deepCopy();
            String postId = id(post);
            if (state("deleted." + postId).isEmpty()) {
                post.addProperty("like", String.valueOf(Integer.getInteger("backend.likes." + postId, 0)));
                post.addProperty("download", String.valueOf(Integer.getInteger("backend.downloads." + postId, 0)));
                post.addProperty("is_fav", likes.contains(postId) ? "1" : "0");
                live.add(post);
            }
        }
        return live;
    }

    /** Double wallpapers with their image paths made full CDN addresses. */
    private List<JsonObject> doubleWallpapers() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : doubles) {
            JsonObject pair = element.getAsJsonObject().deepCopy();
            for (String key : new String[]{"d1", "d2", "id1", "id2"}) {
                pair.addProperty(key, CDN + field(pair, key));
            }
            list.add(pair);
        }
        return list;
    }

    private JsonObject delete(String postId) {
        boolean known = livePosts(null).stream().anyMatch(post -> id(post).equals(postId));
        if (known) {
            state("deleted." + postId, "1");
        }
        return known ? reply("1", "deleted") : reply("0", "no such post");
    }

    /**
     * One page of post_count items, with page_count; items whose ids are in used_ids (ids in
     * quotes or not, joined by commas or "_") are left out of the page.
     */
    private JsonObject page(List<JsonObject> items, Map<String, String> params, String key) {
        int size = settings.get("post_count").getAsInt();
        int page = Integer.parseInt(need(params, "page"));
        if (page < 1) {
            throw new IllegalArgumentException("page " + page);
        }
        Set<String> used = ids(params.getOrDefault("used_ids", ""));
        JsonArray list = new JsonArray();
        items.stream().skip((long) (page - 1) * size).limit(size)
                .filter(item -> !used.contains(id(item))).forEach(list::add);
        JsonObject reply = reply("1", list.size() + " items");
        reply.addProperty("page_count", (items.size() + size - 1) / size);
        reply.add(key, list);
        return reply;
    }

    /** A CDN file: a solid image of one colour per file name, or generated bytes for a video. */
    private void file(HttpExchange exchange, String folder, String name) throws IOException {
        if (!files.contains(name)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (folder.matches("live(_webp)?")) {
            // These are random bytes seeded by the name, so the same file always gets the same
            // bytes, but they are not a playable MP4 even though they are sent as video/mp4.
            byte[] video = new byte[16384];
            new Random(name.hashCode()).nextBytes(video);
            send(exchange, 200, "video/mp4", video);
        } else if (folder.matches(IMAGE_FOLDER)) {
            boolean jpeg = name.matches("(?i).*\\.jpe?g");
            BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), name.hashCode() & 0xFFFFFF);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, jpeg ? "jpeg" : "png", bytes);
            send(exchange, 200, jpeg ? "image/jpeg" : "image/png", bytes.toByteArray());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(part.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String need(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static JsonObject reply(String status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String paid(String userId) {
        return "1".equals(state("paid." + userId)) ? "1" : "0";
    }

    private static Set<String> ids(String joined) {
        return Arrays.stream(joined.split("[^A-Za-z0-9]+")).filter(id -> !id.isEmpty())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** A post's id: post_id, live_id (videos), clock_Id (clocks) or id (double wallpapers). */
    private static String id(JsonObject item) {
        for (String key : new String[]{"post_id", "live_id", "clock_Id", "id"}) {
            if (!field(item, key).isEmpty()) {
                return field(item, key);
            }
        }
        return "";
    }

    private static String field(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String state(String key) {
        return System.getProperty("backend." + key, "");
    }

    private static void state(String key, String value) {
        System.setProperty("backend." + key, value);
    }

    private static void count(String key, int step) {
        state(key, String.valueOf(Integer.getInteger("backend." + key, 0) + step));
    }

    private void collectFileNames(JsonElement element) {
        if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(entry -> collectFileNames(entry.getValue()));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::collectFileNames);
        } else if (element.isJsonPrimitive()) {
            String value = element.getAsString();
            files.add(value.substring(value.lastIndexOf('/') + 1));
        }
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(name)));
    }
}
