// Stand-in for the product's IPTV server, which can't be had here. It answers the app's requests
// from data.json beside it and keeps devices, one-time codes, favourites and watch positions in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordeno.util.API;
import com.lordeno.util.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The IPTV server on 127.0.0.1. Every api request must carry an api_key that decrypts to
 * API.API_KEY; the device is the request's device_id and its user the one it is linked to.
 */
public class IptvServer {

    static class Device {
        String id, row, platform = "", details = "", user;
    }

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, String[]> watched = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Function<Map<String, String>, JsonArray>> routes = new HashMap<>();
    private final Random random = new Random();
    private int rows;
    private String base;

    public static IptvServer start() throws IOException {
        return start(Integer.parseInt(System.getProperty("lordeno.port", "18080")));
    }

    public static IptvServer start(int port) throws IOException {
        IptvServer server = new IptvServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    // Test hooks.

    public synchronized void linkDevice(String deviceId, String userName) {
        device(deviceId).user = userName;
    }

    public synchronized void setUserState(String userName, String state) {
        users.get(userName).addProperty("state", state);
    }

    public synchronized void setVersion(String versionCode, String forceUpdate) {
        JsonObject version = data.getAsJsonObject("version");
        version.addProperty("version", versionCode);
        version.addProperty("forceupdate", forceUpdate);
    }

    public synchronized void setNotification(String notificationStatus) {
        data.getAsJsonObject("version").addProperty("notificationStatus", notificationStatus);
    }

    private IptvServer(int port) throws IOException {
        data = JsonParser.parseString(load()).getAsJsonObject();
        JsonObject config = data.getAsJsonObject("config");
        for (String key : new String[]{"app_icon", "splash_image", "ad_poster"}) {
            image(config.get(key).getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            image(e.getAsJsonObject().get("icon").getAsString());
        }
        byte[] wav = wav();
        for (JsonElement e : data.getAsJsonArray("content")) {
            JsonObject item = e.getAsJsonObject();
            items.put(item.get("id").getAsString(), item);
            image(item.get("image").getAsString());
            for (String list : new String[]{"streams", "episodes"}) {
                if (item.has(list)) {
                    for (JsonElement s : item.getAsJsonArray(list)) {
                        files.put("/streams/" + s.getAsJsonObject().get("stream").getAsString() + ".wav", wav);
                    }
                }
            }
            if (!item.get("trailer").getAsString().isEmpty()) {
                files.put("/streams/" + item.get("trailer").getAsString() + ".wav", wav);
            }
        }
        // An APK is a zip; the placeholder is an empty one.
        byte[] emptyZip = new byte[22];
        emptyZip[0] = 'P';
        emptyZip[1] = 'K';
        emptyZip[2] = 5;
        emptyZip[3] = 6;
        files.put("/apk/" + data.getAsJsonObject("version").get("apk").getAsString(), emptyZip);
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            String name = user.get("userName").getAsString();
            users.put(name, user);
            for (JsonElement d : user.getAsJsonArray("devices")) {
                Device device = device(d.getAsJsonObject().get("device_id").getAsString());
                device.platform = d.getAsJsonObject().get("platform").getAsString();
                device.user = name;
            }
        }

        route(API.VERSION_CODE, this::version);
        route(API.INIT_URL, this::init);
        route(API.DEVICE_DETAILS, this::deviceDetails);
        route(API.CHECK_ACTIVATED, this::checkActivated);
        route(API.LOGIN_URL, this::login);
        route(API.OTP_URL, this::otp);
        route(API.ACTIVE_DEVICES, this::activeDevices);
        route(API.REMOVE_DEVICE, this::removeDevice);
        route(API.CHECK_STATUS, this::checkStatus);
        route(API.DEACTIVATE_DEVICE, this::deactivateDevice);
        route(API.LANGUAGE_URL, this::languages);
        route(API.CATEGORY_URL, this::categories);
        route(API.SUB_CATEGORY_URL, this::subCategories);
        route(API.CONTENT_URL, this::content);
        route(API.FAVOURITE_URL, this::favourites);
        route(API.SEARCH_URL, this::search);
        route(API.STREAM_URL, this::stream);
        route(API.STREAM_URL_ID, this::streamId);
        route(API.STREAM_LIVE_EPG_URL, this::liveEpg);
        route(API.GET_WATCHED, this::getWatched);
        route(API.UPDATE_FAVOURITE, this::updateFavourite);
        route(API.LAST_WATCHED, this::lastWatched);
        route(API.TRAILER_URL, this::trailer);
        route(API.STREAM_EPISODE, this::streamEpisode);
        route(API.CATCHUP_VIDEO_URL, this::catchupVideo);
        route(API.DEFAULT_LANGUAGE, this::defaultLanguage);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    private static String load() throws IOException {
        InputStream in = IptvServer.class.getResourceAsStream("/standin/server/data.json");
        if (in == null) {
            return new String(Files.readAllBytes(Paths.get("stubs/server/standin/server/data.json")), StandardCharsets.UTF_8);
        }
        try (InputStream data = in) {
            return new String(data.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void route(String url, Function<Map<String, String>, JsonArray> handler) {
        routes.put(URI.create(url).getPath(), handler);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Map<String, String> p = params(exchange);
            Function<Map<String, String>, JsonArray> handler = routes.get(path);
            if (handler != null) {
                if (!API.API_KEY.equals(decrypt(p.get("api_key")))) {
                    send(exchange, 403, "text/plain", "api_key refused".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", handler.apply(p).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/catchup/")) {
                if (!API.WEB_KEY.equals(decrypt(p.get("webkey")))) {
                    send(exchange, 403, "text/plain", "webkey refused".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", catchupPage(path.substring("/catchup/".length())).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals(URI.create(API.NEW_ACTIVATE_URL).getPath())) {
                send(exchange, 200, "text/html; charset=utf-8", activatePage(exchange.getRequestMethod().equals("POST"), p).getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav" : "application/vnd.android.package-archive";
                send(exchange, 200, type, files.get(path));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // The app turns a cipher text's spaces back into '+' before decrypting; so does the server.
    private static String decrypt(String text) {
        return text == null ? "" : AesCipher.decrypt(API.ENC_KEY, text.replace(" ", "+")).toString();
    }

    private static String encrypt(String text) {
        return AesCipher.encrypt(API.ENC_KEY, text).toString();
    }

    // Devices and users.

    private Device device(String id) {
        Device device = devices.get(id);
        if (device == null) {
            device = new Device();
            device.id = id;
            device.row = String.valueOf(++rows);
            devices.put(id, device);
        }
        return device;
    }

    private Device device(Map<String, String> p) {
        Device device = device(String.valueOf(p.get("device_id")));
        if (p.containsKey("platform")) {
            device.platform = p.get("platform");
        }
        if (p.containsKey("device_details")) {
            device.details = p.get("device_details");
        }
        return device;
    }

    private JsonObject user(Map<String, String> p) {
        String name = device(p).user;
        return name == null ? null : users.get(name);
    }

    private int deviceCount(String userName) {
        int count = 0;
        for (Device device : devices.values()) {
            if (userName.equals(device.user)) {
                count++;
            }
        }
        return count;
    }

    /** Links the device to the user unless the user's device limit is reached: "1" linked, "3" at the limit. */
    private String link(Device device, JsonObject user) {
        String name = user.get("userName").getAsString();
        if (!name.equals(device.user) && deviceCount(name) >= user.get("deviceLimit").getAsInt()) {
            return "3";
        }
        device.user = name;
        return "1";
    }

    private JsonObject account(String status, String message, JsonObject user, Device device) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        for (String key : new String[]{"userName", "userEmail", "userId", "loginType", "defaultLanguage", "userSince"}) {
            o.addProperty(key, user == null ? "" : user.get(key).getAsString());
        }
        o.addProperty("deviceId", device.id);
        o.addProperty("enableDebug", data.getAsJsonObject("config").get("enableDebug").getAsString());
        return o;
    }

    /** "1" for a device linked to an active user, "2" when that user is pending or blocked, else "0". */
    private JsonObject accountState(Map<String, String> p) {
        Device device = device(p);
        JsonObject user = user(p);
        if (user == null) {
            return account("0", "This device is not activated.", null, device);
        }
        String state = user.get("state").getAsString();
        if (state.equals("active")) {
            return account("1", "Your account is active.", user, device);
        }
        return account("2", state.equals("pending") ? "Your account is waiting for approval." : "Your account has been blocked. Please contact support.", user, device);
    }

    private JsonObject credentials(Map<String, String> p) {
        JsonObject user = users.get(p.get("username"));
        return user != null && user.get("password").getAsString().equals(p.get("password")) ? user : null;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray array = new JsonArray();
        array.add(o);
        return array;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    // Start-up and account endpoints.

    private JsonArray version(Map<String, String> p) {
        JsonObject o = data.getAsJsonObject("version").deepCopy();
        o.addProperty("apkUrl", base + "apk/" + o.remove("apk").getAsString());
        return one(o);
    }

    private JsonArray init(Map<String, String> p) {
        JsonObject config = data.getAsJsonObject("config");
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("member_login", config.get("member_login").getAsInt());
        o.addProperty("check_interval", config.get("check_interval").getAsInt());
        o.addProperty("app_icon_url", base + "images/" + config.get("app_icon").getAsString());
        o.addProperty("app_splash_screen_url", base + "images/" + config.get("splash_image").getAsString());
        o.addProperty("ad_poster_enable", config.get("ad_poster_enable").getAsInt());
        o.addProperty("ad_poster_url", base + "images/" + config.get("ad_poster").getAsString());
        o.addProperty("splash_enable", config.get("splash_enable").getAsInt());
        o.addProperty("splash_seconds", config.get("splash_seconds").getAsInt());
        return one(o);
    }

    private JsonArray deviceDetails(Map<String, String> p) {
        device(p);
        return one(status("1", "Device details saved."));
    }

    private JsonArray checkActivated(Map<String, String> p) {
        return one(accountState(p));
    }

    private JsonArray checkStatus(Map<String, String> p) {
        JsonObject o = accountState(p);
        o.addProperty("interval", data.getAsJsonObject("config").get("check_interval").getAsString());
        return one(o);
    }

    private JsonArray login(Map<String, String> p) {
        Device device = device(p);
        JsonObject user = credentials(p);
        if (user == null) {
            return one(account("0", "Invalid user name or password.", null, device));
        }
        String status = link(device, user);
        return one(account(status, status.equals("1") ? "Login successful." : "Device limit reached. Remove a device to continue.", user, device));
    }

    private JsonArray activeDevices(Map<String, String> p) {
        Device device = device(p);
        JsonObject user = credentials(p);
        if (user == null) {
            return one(account("0", "Invalid user name or password.", null, device));
        }
        String status = link(device, user);
        if (status.equals("1")) {
            return one(account(status, "This device is now activated.", user, device));
        }
        JsonArray array = one(account(status, "Device limit (" + user.get("deviceLimit").getAsString() + ") reached. Choose a device to remove.", user, device));
        for (Device d : devices.values()) {
            if (user.get("userName").getAsString().equals(d.user)) {
                JsonObject o = new JsonObject();
                o.addProperty("device_id", d.id);
                o.addProperty("platform", d.platform);
                o.addProperty("id", d.row);
                array.add(o);
            }
        }
        return array;
    }

    // remove_device_id is a device's row id from ACTIVE_DEVICES, or its device id.
    private JsonArray removeDevice(Map<String, String> p) {
        String id = p.get("remove_device_id");
        for (Device d : devices.values()) {
            if ((d.row.equals(id) || d.id.equals(id)) && d.user != null) {
                d.user = null;
                return one(status("1", "Device removed."));
            }
        }
        return one(status("0", "Device not found."));
    }

    private JsonArray deactivateDevice(Map<String, String> p) {
        Device device = device(p);
        if (device.user == null) {
            return one(status("0", "This device is not activated."));
        }
        device.user = null;
        return one(status("1", "This device is deactivated."));
    }

    private JsonArray otp(Map<String, String> p) {
        Device device = device(p);
        codes.values().remove(device.id);
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (codes.containsKey(code));
        codes.put(code, device.id);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return one(o);
    }

    private String activatePage(boolean post, Map<String, String> p) {
        String result = "";
        if (post) {
            String deviceId = codes.get(p.get("code"));
            JsonObject user = credentials(p);
            if (user == null) {
                result = "Invalid user name or password.";
            } else if (deviceId == null) {
                result = "Unknown code.";
            } else if (link(device(deviceId), user).equals("3")) {
                result = "Device limit reached. Remove a device in the app first.";
            } else {
                codes.remove(p.get("code"));
                result = "The device is activated.";
            }
        }
        String code = p.get(post ? "code" : "c");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Activate a device</title></head><body>"
                + "<h1>Activate a device</h1><p>" + html(result) + "</p>"
                + "<form method=\"post\" action=\"" + URI.create(API.NEW_ACTIVATE_URL).getPath() + "\">"
                + "<p><label>User name <input name=\"username\"></label></p>"
                + "<p><label>Password <input name=\"password\" type=\"password\"></label></p>"
                + "<p><label>Code <input name=\"code\" value=\"" + html(code == null ? "" : code) + "\"></label></p>"
                + "<p><button type=\"submit\">Activate</button></p></form></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonArray defaultLanguage(Map<String, String> p) {
        JsonObject user = user(p);
        for (JsonElement e : data.getAsJsonArray("languages")) {
            if (user != null && e.getAsJsonObject().get("id").getAsString().equals(p.get("language_id"))) {
                user.addProperty("defaultLanguage", p.get("language_id"));
                return one(status("1", "Default language changed."));
            }
        }
        return one(status("0", "The language could not be changed."));
    }

    // Catalogue endpoints.

    // The user's language comes first, since the app opens the first one.
    private JsonArray languages(Map<String, String> p) {
        JsonArray array = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("languages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(p.get("user_language"))) {
                array.add(e.deepCopy());
            }
        }
        for (JsonElement e : data.getAsJsonArray("languages")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(p.get("user_language"))) {
                array.add(e.deepCopy());
            }
        }
        return array;
    }

    private JsonArray categories(Map<String, String> p) {
        JsonArray array = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.get("language_id").getAsString().equals(p.get("language_id"))) {
                o.addProperty("icon", base + "images/" + o.get("icon").getAsString());
                array.add(o);
            }
        }
        return array;
    }

    private String screenOf(String categoryId) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(categoryId)) {
                return e.getAsJsonObject().get("screen").getAsString();
            }
        }
        return "";
    }

    private JsonArray subCategories(Map<String, String> p) {
        JsonArray array = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sub_categories")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.remove("category_id").getAsString().equals(p.get("category_id"))) {
                o.addProperty("screen", screenOf(p.get("category_id")));
                array.add(o);
            }
        }
        return array;
    }

    /** An item as the app's ChannelModel / MovieModel: every value a string. */
    private JsonObject model(JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", item.get("id").getAsString());
        o.addProperty("name", item.get("name").getAsString());
        o.addProperty("image", base + "images/" + item.get("image").getAsString());
        o.addProperty("description", item.get("description").getAsString());
        o.addProperty("trailer", item.get("trailer").getAsString());
        o.addProperty("rating", item.get("rating").getAsString());
        o.addProperty("screen", item.get("type").getAsString());
        o.addProperty("type", item.get("type").getAsString());
        o.addProperty("encryptedID", encrypt(item.get("id").getAsString()));
        o.addProperty("startUTC", item.has("start") ? item.get("start").getAsString() : "");
        o.addProperty("durationInSeconds", item.has("duration") ? item.get("duration").getAsString() : "");
        return o;
    }

    // A sub-category's reference_id names the content group its items are listed under.
    private JsonArray content(Map<String, String> p) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items.values()) {
            for (JsonElement group : item.getAsJsonArray("groups")) {
                if (group.getAsString().equals(p.get("reference_id"))) {
                    array.add(model(item));
                }
            }
        }
        return array;
    }

    private JsonArray favourites(Map<String, String> p) {
        JsonArray array = new JsonArray();
        JsonObject user = user(p);
        if (user != null) {
            for (String id : favourites.getOrDefault(user.get("userName").getAsString(), new LinkedHashSet<>())) {
                array.add(model(items.get(id)));
            }
        }
        return array;
    }

    private JsonArray search(Map<String, String> p) {
        JsonArray array = new JsonArray();
        String keyword = String.valueOf(p.get("search_keyword")).trim().toLowerCase();
        for (JsonObject item : items.values()) {
            if (item.get("name").getAsString().toLowerCase().contains(keyword)) {
                array.add(model(item));
            }
        }
        return array;
    }

    // Stream endpoints. Stream URLs go out encrypted, as the app decrypts them.

    private String streamUrl(JsonObject stream) {
        return base + "streams/" + stream.get("stream").getAsString() + ".wav";
    }

    private JsonObject variant(JsonObject item, JsonObject stream) {
        JsonObject o = new JsonObject();
        o.addProperty("name", stream.get("name").getAsString());
        o.addProperty("id", stream.get("id").getAsString());
        o.addProperty("url", encrypt(streamUrl(stream)));
        o.addProperty("type", item.get("type").getAsString());
        o.addProperty("hashBy", "aes");
        return o;
    }

    // One element per stream variant; a series gives its first episode and the episode count.
    private JsonArray stream(Map<String, String> p) {
        JsonArray array = new JsonArray();
        JsonObject item = items.get(p.get("content_id"));
        if (item == null) {
            return array;
        }
        if (item.has("episodes")) {
            JsonArray episodes = item.getAsJsonArray("episodes");
            JsonObject o = variant(item, episodes.get(0).getAsJsonObject());
            o.addProperty("totalEpisodes", String.valueOf(episodes.size()));
            array.add(o);
        } else {
            for (JsonElement s : item.getAsJsonArray("streams")) {
                array.add(variant(item, s.getAsJsonObject()));
            }
        }
        return array;
    }

    private JsonArray streamId(Map<String, String> p) {
        JsonArray array = new JsonArray();
        JsonObject item = items.get(p.get("content_id"));
        if (item != null && item.has("streams")) {
            for (JsonElement s : item.getAsJsonArray("streams")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(p.get("stream_id"))) {
                    array.add(variant(item, s.getAsJsonObject()));
                }
            }
        }
        return array;
    }

    // Like STREAM_URL, with each variant's programme guide as a string holding a JSON array.
    private JsonArray liveEpg(Map<String, String> p) {
        JsonArray array = new JsonArray();
        JsonObject item = items.get(p.get("content_id"));
        if (item != null && item.has("streams")) {
            for (JsonElement s : item.getAsJsonArray("streams")) {
                JsonObject o = variant(item, s.getAsJsonObject());
                o.addProperty("epg", s.getAsJsonObject().has("epg") ? s.getAsJsonObject().get("epg").toString() : "[]");
                array.add(o);
            }
        }
        return array;
    }

    // episode_number is 1-based; next is the next episode's URL, or "" after the last one.
    private JsonArray streamEpisode(Map<String, String> p) {
        JsonArray array = new JsonArray();
        JsonObject item = items.get(p.get("content_id"));
        int number = Integer.parseInt(p.getOrDefault("episode_number", "0"));
        if (item != null && item.has("episodes") && number >= 1 && number <= item.getAsJsonArray("episodes").size()) {
            JsonArray episodes = item.getAsJsonArray("episodes");
            JsonObject o = variant(item, episodes.get(number - 1).getAsJsonObject());
            o.addProperty("next", number < episodes.size() ? encrypt(streamUrl(episodes.get(number).getAsJsonObject())) : "");
            array.add(o);
        }
        return array;
    }

    private JsonArray catchupVideo(Map<String, String> p) {
        JsonObject item = items.get(p.get("content_id"));
        JsonObject o = new JsonObject();
        boolean found = item != null && item.get("type").getAsString().equals("4");
        o.addProperty("name", found ? item.get("name").getAsString() : "");
        o.addProperty("url", found ? encrypt(streamUrl(item.getAsJsonArray("streams").get(0).getAsJsonObject())) : "");
        return one(o);
    }

    private JsonArray trailer(Map<String, String> p) {
        String ref = p.getOrDefault("embed_url", "");
        JsonObject o = new JsonObject();
        o.addProperty("trailer_url", !ref.isEmpty() && files.containsKey("/streams/" + ref + ".wav") ? base + "streams/" + ref + ".wav" : "");
        return one(o);
    }

    // Favourites and watch positions of the device's user.

    private JsonArray getWatched(Map<String, String> p) {
        JsonObject user = user(p);
        String name = user == null ? "" : user.get("userName").getAsString();
        String[] last = watched.get(name + "/" + p.get("content_id"));
        JsonObject o = new JsonObject();
        o.addProperty("status", last == null ? "0" : "1");
        o.addProperty("favourite", favourites.getOrDefault(name, new LinkedHashSet<>()).contains(p.get("content_id")) ? "1" : "0");
        o.addProperty("time", last == null ? "0" : last[0]);
        o.addProperty("info", last == null ? "" : last[1]);
        return one(o);
    }

    private JsonArray updateFavourite(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null || !items.containsKey(p.get("content_id"))) {
            return one(status("0", "Favourites could not be changed."));
        }
        Set<String> set = favourites.computeIfAbsent(user.get("userName").getAsString(), k -> new LinkedHashSet<>());
        if ("1".equals(p.get("status"))) {
            set.add(p.get("content_id"));
            return one(status("1", "Added to favourites."));
        }
        set.remove(p.get("content_id"));
        return one(status("1", "Removed from favourites."));
    }

    private JsonArray lastWatched(Map<String, String> p) {
        JsonObject user = user(p);
        if (user == null) {
            return one(status("0", "This device is not activated."));
        }
        watched.put(user.get("userName").getAsString() + "/" + p.get("content_id"), new String[]{p.getOrDefault("time", "0"), p.getOrDefault("info", "")});
        return one(status("1", "Saved."));
    }

    // Catch-up guide page: the category's programmes as links the app's WebViewClient intercepts.
    private String catchupPage(String categoryId) {
        StringBuilder links = new StringBuilder();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm 'UTC'").withZone(ZoneOffset.UTC);
        for (JsonElement e : data.getAsJsonArray("sub_categories")) {
            JsonObject sub = e.getAsJsonObject();
            if (!sub.get("category_id").getAsString().equals(categoryId)) {
                continue;
            }
            links.append("<h2>").append(html(sub.get("name").getAsString())).append("</h2><ul>");
            for (JsonObject item : items.values()) {
                if (item.get("type").getAsString().equals("4") && item.getAsJsonArray("groups").contains(sub.get("reference_id"))) {
                    String start = item.get("start").getAsString();
                    links.append("<li><a href=\"").append(base).append("openPlayer?play=")
                            .append(URLEncoder.encode(encrypt(item.get("id").getAsString()), StandardCharsets.UTF_8))
                            .append("&amp;start=").append(start).append("&amp;duration=").append(item.get("duration").getAsString())
                            .append("\">").append(html(item.get("name").getAsString())).append(" &ndash; ")
                            .append(format.format(Instant.ofEpochSecond(Long.parseLong(start)))).append("</a></li>");
                }
            }
            links.append("</ul>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Catch-up</title></head><body>"
                + "<p><a href=\"" + base + "goBack\">Back</a></p>" + links + "</body></html>";
    }

    // Placeholder files.

    /** A solid 64x64 PNG whose colour comes from the name. */
    private void image(String name) {
        try {
            int rgb = name.hashCode() & 0x7f7f7f | 0x303030;
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 64; y++) {
                    z.write(0);
                    for (int x = 0; x < 64; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            files.put("/images/" + name, bytes.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** Two seconds of silence: 8 kHz, mono, 16-bit PCM. */
    private static byte[] wav() {
        int size = 8000 * 2 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        return b.array();
    }
}
