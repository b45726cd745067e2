// Stand-in for the app's API server, which cannot be had here. It is a stand-in: a small HTTP
// server on 127.0.0.1:8765 that answers the app's requests from the posts in
// stubs/server/posts.json and keeps what the app sends (users, registrations, shares, clicks,
// views, push opens) in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Endpoints (the params are the app's compose() maps):
 * <ul>
 * <li>GET /api/posts: a feed page (limit, skip, category slug, search), or with post_id that post
 * in "post" with its newer neighbours in "prev" and older ones in "next", nearest first.</li>
 * <li>POST /api/user (action "set"): sign-up; a missing or malformed email answers an "error"
 * object.</li>
 * <li>POST /api/registration (action "registration"), /api/share (url, uid, social_network),
 * /api/tracking/click, /api/tracking/view (form), /api/push (JSON body).</li>
 * <li>GET /images/...: a placeholder PNG; /deal/&lt;id&gt;[/&lt;item&gt;] and /share/&lt;id&gt;:
 * small HTML pages of the post.</li>
 * </ul>
 */
public class ApiServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8765;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT + "/";
    public static final String IMAGE_PATH = "/images/";
    public static final String DATA_FILE = "stubs/server/posts.json";

    /** Page size when the request names no limit. */
    private static final int DEFAULT_LIMIT = 10;
    /** Posts on each side of a post asked for by id. */
    private static final int NEIGHBOURS = 10;

    private static final String[] SIZES = {"small", "normal", "large", "xlarge"};
    private static final String[] DENSITIES = {"ldpi", "mdpi", "hdpi", "xdpi"};

    private static ApiServer sInstance;

    private final Gson mGson = new Gson();
    private final HttpServer mServer;
    /** All posts, newest first. */
    private final List<JsonObject> mPosts = new ArrayList<>();
    private final JsonObject mFeedAdsSettings;
    private final JsonObject mSingleAdsSettings;

    private final List<Map<String, String>> mUsers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> mRegistrations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<Integer, Integer> mShares = new ConcurrentHashMap<>();
    private final List<Map<String, String>> mImageClicks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> mDetailViews = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> mPushOpens = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /**
     * Starts the server once per JVM and returns the running one.
     */
    public static synchronized ApiServer start() {
        if (sInstance == null) {
            try {
                sInstance = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sInstance;
    }

    public static void main(String[] args) {
        start();
        System.out.println("ApiServer listening on " + BASE_URL);
    }

    private ApiServer() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        mFeedAdsSettings = data.getAsJsonObject("feedAdsSettings");
        mSingleAdsSettings = data.getAsJsonObject("singleAdsSettings");
        for (JsonElement post : data.getAsJsonArray("posts")) {
            mPosts.add(post.getAsJsonObject());
        }
        // post_date is "yyyy-MM-dd HH:mm:ss", so text order is date order; the id breaks ties
        mPosts.sort((a, b) -> {
            int byDate = b.get("post_date").getAsString().compareTo(a.get("post_date").getAsString());
            return byDate != 0 ? byDate : Integer.compare(id(b), id(a));
        });

        mServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendJson(exchange, 500, error(String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    // ---- accessors for tests ----

    /** The posts, newest first, as the feed serves them (post_share included). */
    public List<JsonObject> getPosts() {
        return mPosts;
    }

    /** The params of each accepted sign-up. */
    public List<Map<String, String>> getUsers() {
        return mUsers;
    }

    public List<Map<String, String>> getRegistrations() {
        return mRegistrations;
    }

    /** Shares received since start, by post id. */
    public Map<Integer, Integer> getShares() {
        return mShares;
    }

    public List<Map<String, String>> getImageClicks() {
        return mImageClicks;
    }

    public List<Map<String, String>> getDetailViews() {
        return mDetailViews;
    }

    /** The JSON bodies of the push opens (messageId, regId, event). */
    public List<Map<String, String>> getPushOpens() {
        return mPushOpens;
    }

    // ---- requests ----

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        System.out.println("ApiServer: " + method + " " + path + " " + (path.equals("/api/push") ? body : params));

        String route = method + " " + path;
        if (route.equals("GET /api/posts")) {
            if (params.get("post_id") != null) {
                postById(exchange, params);
            } else {
                feed(exchange, params);
            }
        } else if (route.equals("POST /api/user")) {
            signUp(exchange, params);
        } else if (route.equals("POST /api/registration")) {
            mRegistrations.add(params);
            sendJson(exchange, 200, success());
        } else if (route.equals("POST /api/share")) {
            share(exchange, params);
        } else if (route.equals("POST /api/tracking/click")) {
            mImageClicks.add(params);
            sendJson(exchange, 200, success());
        } else if (route.equals("POST /api/tracking/view")) {
            mDetailViews.add(params);
            sendJson(exchange, 200, success());
        } else if (route.equals("POST /api/push")) {
            Map<String, String> push = mGson.fromJson(body, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
            mPushOpens.add(push);
            sendJson(exchange, 200, success());
        } else if (method.equals("GET") && path.startsWith(IMAGE_PATH)) {
            image(exchange, path);
        } else if (method.equals("GET") && (path.startsWith("/deal/") || path.startsWith("/share/"))) {
            page(exchange, path);
        } else {
            sendJson(exchange, 404, error("Not found: " + method + " " + path));
        }
    }

    /** A page of the posts that match the category and the search, newest first. */
    private void feed(HttpExchange exchange, Map<String, String> params) throws IOException {
        String category = params.get("category");
        String search = params.get("search");
        int skip = intParam(params, "skip", 0);
        int limit = intParam(params, "limit", DEFAULT_LIMIT);

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : mPosts) {
            if ((category == null || inCategory(post, category)) && (search == null || matches(post, search))) {
                found.add(post);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = skip; i < found.size() && i < skip + limit; i++) {
            page.add(found.get(i));
        }

        JsonObject reply = replyHead(params, found.size(), limit > 0 ? (found.size() + limit - 1) / limit : 0, page.size());
        reply.add("post", page);
        sendJson(exchange, 200, reply);
    }

    /** One post in "post", up to NEIGHBOURS newer posts in "prev" and older ones in "next". */
    private void postById(HttpExchange exchange, Map<String, String> params) throws IOException {
        int index = -1;
        for (int i = 0; i < mPosts.size(); i++) {
            if (String.valueOf(id(mPosts.get(i))).equals(params.get("post_id"))) {
                index = i;
            }
        }
        if (index == -1) {
            sendJson(exchange, 404, error("No post with id " + params.get("post_id")));
            return;
        }
        JsonArray post = new JsonArray();
        post.add(mPosts.get(index));
        JsonArray prev = new JsonArray();
        for (int i = index - 1; i >= 0 && i >= index - NEIGHBOURS; i--) {
            prev.add(mPosts.get(i));
        }
        JsonArray next = new JsonArray();
        for (int i = index + 1; i < mPosts.size() && i <= index + NEIGHBOURS; i++) {
            next.add(mPosts.get(i));
        }

        JsonObject reply = replyHead(params, 1, 1, 1);
        reply.add("post", post);
        reply.add("prev", prev);
        reply.add("next", next);
        sendJson(exchange, 200, reply);
    }

    private void signUp(HttpExchange exchange, Map<String, String> params) throws IOException {
        String email = params.get("email");
        if (email == null || email.trim().isEmpty()) {
            sendJson(exchange, 200, error("Email is required"));
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            sendJson(exchange, 200, error("Email address is not valid"));
        } else {
            mUsers.add(params);
            sendJson(exchange, 200, success());
        }
    }

    private void share(HttpExchange exchange, Map<String, String> params) throws IOException {
        String url = params.get("url");
        for (JsonObject post : mPosts) {
            if (post.has("post_share_link") && post.get("post_share_link").getAsString().equals(url)) {
                int shares = Integer.parseInt(post.get("post_share").getAsString()) + 1;
                post.addProperty("post_share", String.valueOf(shares));
                mShares.merge(id(post), 1, Integer::sum);
                JsonObject reply = success();
                reply.addProperty("post_share", String.valueOf(shares));
                sendJson(exchange, 200, reply);
                return;
            }
        }
        sendJson(exchange, 200, error("No post is shared at " + url));
    }

    /** A solid rectangle, its colour taken from the path. */
    private void image(HttpExchange exchange, String path) throws IOException {
        BufferedImage image = new BufferedImage(190, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** /deal/id is the post's outbound page, /deal/id/n its list item n, /share/id its share page. */
    private void page(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        JsonObject post = null;
        for (JsonObject p : mPosts) {
            if (parts.length > 2 && String.valueOf(id(p)).equals(parts[2])) {
                post = p;
            }
        }
        if (post == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = post.get("post_title").getAsString();
        String text = post.get("post_content").getAsString();
        if (parts.length > 3 && post.has("list")) {
            JsonArray list = post.getAsJsonArray("list");
            int item = Integer.parseInt(parts[3]) - 1;
            if (item >= 0 && item < list.size()) {
                title = list.get(item).getAsJsonObject().get("list_title").getAsString();
                text = list.get(item).getAsJsonObject().get("list_content").getAsString();
            }
        }
        if (parts[1].equals("share")) {
            text = "<p><a href=\"" + post.get("post_hyperlink").getAsString() + "\">" + title + "</a></p>";
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + text
                + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- replies ----

    /** The counts, image bases and ad settings that every feed reply carries. */
    private JsonObject replyHead(Map<String, String> params, int found, int pages, int count) {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject reply = new JsonObject();
        reply.addProperty("query_GMT", gmt.format(new Date()));
        reply.addProperty("found_posts", String.valueOf(found));
        reply.addProperty("max_num_pages", pages);
        reply.addProperty("post_count", count);
        reply.addProperty("targeted_device", params.containsKey("p") ? params.get("p") : "all");
        reply.add("image_bases", imageBases());
        reply.add("feedAdsSettings", mFeedAdsSettings);
        reply.add("singleAdsSettings", mSingleAdsSettings);
        return reply;
    }

    /**
     * The app builds an image url as original + post_image_prefix + size/density group +
     * post_image_name, e.g. http://127.0.0.1:8765/images/2024/05/normal-mdpi/post-1001.png.
     */
    private JsonObject imageBases() {
        JsonObject image = new JsonObject();
        image.addProperty("original", BASE_URL + IMAGE_PATH.substring(1));
        for (String size : SIZES) {
            JsonObject group = new JsonObject();
            for (String density : DENSITIES) {
                group.addProperty(density, size + "-" + density + "/");
            }
            image.add(size, group);
        }
        JsonObject bases = new JsonObject();
        bases.add("post", image);
        bases.add("related", image);
        return bases;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject details = new JsonObject();
        details.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", details);
        return reply;
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- helpers ----

    private static int id(JsonObject post) {
        return post.get("post_id").getAsInt();
    }

    /** The app's slug of a category: lower case, spaces to hyphens, "Contests" to "contest". */
    private static String slug(String category) {
        return (category.equals("Contests") ? "contest" : category).replace(" ", "-").toLowerCase(Locale.US);
    }

    private static boolean inCategory(JsonObject post, String categorySlug) {
        for (JsonElement category : post.getAsJsonArray("post_category")) {
            if (slug(category.getAsString()).equals(categorySlug.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /** Every word of the query appears in the title or the text of the content, any case. */
    private static boolean matches(JsonObject post, String query) {
        String text = (post.get("post_title").getAsString() + " "
                + post.get("post_content").getAsString().replaceAll("<[^>]*>", " ")).toLowerCase(Locale.US);
        for (String word : query.toLowerCase(Locale.US).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static int intParam(Map<String, String> params, String key, int fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
