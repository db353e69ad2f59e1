/*
 * Stand-in for the home-automation server (the local server that AutomationServerManager logs in to),
 * used when running and testing the app on this machine. It keeps the real state of the small house
 * described in stubs/house.json: users, the themes (each for all users, or for those its "users" list
 * names) with their zones and pages, the current value of each device, and the structure (page JSON
 * and icon images from stubs/icons/) of each page. Commands sent through /write/ change that state,
 * and the next /update/ poll returns it.
 *
 * Run by hand: java -cp gson.jar:<classes> stubs.AutomationServerStub [port] [house.json]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AutomationServerStub {

    static final String BASE = "/application-v1/win8test-json/";
    static final String INSTALLATION = "/server-installation/";
    static final long HANDLE_IDLE_MS = 60_000;
    static final long ROOM_TEMP_STEP_MS = 10_000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject house;
    private final Path iconDir;
    private final Map<String, JsonObject> pages = new HashMap<>();      // device uid -> theme page
    private final Map<String, JsonObject> devices = new HashMap<>();    // device uid -> current state
    private final Map<String, JsonObject> structures = new HashMap<>(); // "typeid/pageid" -> page JSON
    private final Map<String, String> sessions = new HashMap<>();       // token -> user
    private final Map<String, Registration> registrations = new HashMap<>();
    private int nextHandle = 1;
    private final HttpServer server;

    private static class Registration {
        final String token;
        final List<String> uids;
        long lastSeen = System.currentTimeMillis();

        Registration(String token, List<String> uids) {
            this.token = token;
            this.uids = uids;
        }
    }

    public static AutomationServerStub start(int port) throws IOException {
        return new AutomationServerStub(port, Paths.get(System.getProperty("stubs.house", "stubs/house.json")));
    }

    public AutomationServerStub(int port, Path houseFile) throws IOException {
        house = JsonParser.parseString(new String(Files.readAllBytes(houseFile), StandardCharsets.UTF_8)).getAsJsonObject();
        iconDir = houseFile.toAbsolutePath().getParent().resolve("icons");
        for (JsonElement theme : house.getAsJsonArray("themes")) {
            for (JsonElement zone : theme.getAsJsonObject().getAsJsonArray("zone")) {
                for (JsonElement page : zone.getAsJsonObject().getAsJsonArray("page")) {
                    String uid = page.getAsJsonObject().get("uid").getAsString();
                    pages.put(uid, page.getAsJsonObject());
                    devices.put(uid, house.getAsJsonObject("devices").getAsJsonObject(uid).deepCopy());
                }
            }
        }
        for (JsonElement structure : house.getAsJsonArray("structures")) {
            JsonObject page = structure.getAsJsonObject().getAsJsonObject("page");
            structures.put(page.get("typeid").getAsString() + "/" + page.get("pageid").getAsString(), structure.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path houseFile = Paths.get(args.length > 1 ? args[1] : System.getProperty("stubs.house", "stubs/house.json"));
        AutomationServerStub stub = new AutomationServerStub(port, houseFile);
        System.out.println("Automation server stand-in on http://127.0.0.1:" + stub.getPort() + "/");
    }

    // ------------------------------------------------------------------ routing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals(INSTALLATION + "get/info")) {
                JsonObject inst = house.getAsJsonObject("installation");
                send(exchange, 200, "text/plain; charset=utf-8", ("[project=" + inst.get("project").getAsString()
                        + ",building=" + inst.get("building").getAsString() + ",flat=" + inst.get("flat").getAsInt()
                        + ",comment=" + inst.get("comment").getAsString() + "]").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] s = path.startsWith(BASE) ? path.substring(BASE.length()).split("/") : new String[0];
            if (s.length == 2 && s[0].equals("get") && s[1].equals("info")) {
                json(exchange, info(exchange));
            } else if (s.length == 4 && s[1].equals("login")) {
                json(exchange, login(s[0], s[2], s[3]));
            } else if (s.length == 3 && s[1].equals("get") && s[2].equals("themes")) {
                json(exchange, themes(s[0]));
            } else if (s.length == 3 && s[1].equals("get") && s[2].equals("structure")) {
                structure(exchange, s[0], query.get("key"), query.get("value"));
            } else if (s.length == 2 && s[1].equals("register")) {
                json(exchange, register(s[0], query.get("uids")));
            } else if (s.length == 3 && s[1].equals("update")) {
                json(exchange, update(s[0], s[2]));
            } else if (s.length == 3 && s[1].equals("unregister")) {
                json(exchange, unregister(s[0], s[2]));
            } else if (s.length == 3 && s[1].equals("write")) {
                json(exchange, write(s[0], s[2], query.get("sub_uid"), query.get("value")));
            } else if (s.length == 2 && s[1].equals("logout")) {
                json(exchange, logout(s[0]));
            } else {
                send(exchange, 404, "application/json; charset=utf-8",
                        gson.toJson(status(-404, "no such request")).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ requests

    private JsonObject info(HttpExchange exchange) {
        JsonObject info = house.getAsJsonObject("info").deepCopy();
        info.addProperty("server_ip", exchange.getLocalAddress().getAddress().getHostAddress());
        JsonObject answer = status(0, "ok");
        answer.add("info", info);
        return answer;
    }

    private JsonObject login(String nonce, String user, String hash) {
        JsonElement password = house.getAsJsonObject("users").get(user);
        if (password == null || !md5(nonce + user + password.getAsString()).equalsIgnoreCase(hash)) {
            return status(-1, "Login Failed: wrong user name or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(token, user);
        JsonObject answer = status(0, "Login OK");
        answer.addProperty("token", token);
        answer.addProperty("expires", java.time.Instant.now().plusSeconds(86400).toString());
        answer.add("login", new JsonObject());
        return answer;
    }

    private JsonObject themes(String token) {
        if (!sessions.containsKey(token)) {
            return status(-20, "unknown or expired session token");
        }
        JsonArray system = new JsonArray();
        for (JsonElement theme : house.getAsJsonArray("themes")) {
            // a theme with a "users" list is assigned to those users only, one without it to all
            JsonArray users = theme.getAsJsonObject().getAsJsonArray("users");
            if (users == null || users.contains(new JsonPrimitive(sessions.get(token)))) {
                system.add(theme.deepCopy());
            }
        }
        for (JsonElement theme : system) {
            for (JsonElement zone : theme.getAsJsonObject().getAsJsonArray("zone")) {
                // the page list is sent under both names a zone's list may be read by
                zone.getAsJsonObject().add("pages", zone.getAsJsonObject().get("page").deepCopy());
            }
        }
        JsonObject answer = status(0, "");
        answer.add("system", system);
        return answer;
    }

    /** Answers the zipped structure; the outcome travels in the status headers. */
    private void structure(HttpExchange exchange, String token, String typeid, String pageid) throws IOException {
        JsonObject structure = structures.get(typeid + "/" + pageid);
        int status = !sessions.containsKey(token) ? -20 : structure == null ? -7 : 0;
        byte[] body = status == 0 ? zip(structure) : new byte[0];
        exchange.getResponseHeaders().set("status", String.valueOf(status));
        exchange.getResponseHeaders().set("status_info", status == 0 ? "" : status == -20
                ? "unknown or expired session token" : "no structure " + typeid + "/" + pageid);
        exchange.getResponseHeaders().set("error_info", "");
        exchange.getResponseHeaders().set("filesize", String.valueOf(body.length));
        send(exchange, 200, "application/zip", body);
    }

    /** The page JSON as <pageid>.json and every image it names, all at the zip root. */
    private byte[] zip(JsonObject structure) throws IOException {
        JsonObject page = structure.getAsJsonObject("page");
        TreeSet<String> images = new TreeSet<>();
        images.add(page.has("bg_img_url") ? page.get("bg_img_url").getAsString() : "");
        for (JsonElement icon : page.getAsJsonArray("icon")) {
            images.add(icon.getAsJsonObject().get("up_img_url").getAsString());
            images.add(icon.getAsJsonObject().get("down_img_url").getAsString());
        }
        images.remove("");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(page.get("pageid").getAsString() + ".json"));
            zip.write(gson.toJson(structure).getBytes(StandardCharsets.UTF_8));
            for (String image : images) {
                zip.putNextEntry(new ZipEntry(image));
                zip.write(Files.readAllBytes(iconDir.resolve(image)));
            }
        }
        return bytes.toByteArray();
    }

    private JsonObject register(String token, String uids) {
        if (!sessions.containsKey(token)) {
            return status(-20, "unknown or expired session token");
        }
        long now = System.currentTimeMillis();
        registrations.values().removeIf(r -> now - r.lastSeen > HANDLE_IDLE_MS);
        List<String> deviceUids = new ArrayList<>();
        for (String uid : uids == null ? new String[0] : uids.split(",")) {
            if (devices.containsKey(uid) && !deviceUids.contains(uid)) {
                deviceUids.add(uid); // theme and zone uids have no values to report
            }
        }
        String handle = "h" + nextHandle++;
        registrations.put(handle, new Registration(token, deviceUids));
        JsonObject register = new JsonObject();
        register.addProperty("handle", handle);
        JsonObject answer = status(0, "registered");
        answer.add("register", register);
        return answer;
    }

    private JsonObject update(String token, String handle) {
        if (!sessions.containsKey(token)) {
            return status(-20, "unknown or expired session token");
        }
        Registration registration = registrations.get(handle);
        if (registration == null || !registration.token.equals(token)) {
            return status(-9, "unknown update handle");
        }
        registration.lastSeen = System.currentTimeMillis();
        JsonArray obj = new JsonArray();
        for (String uid : registration.uids) {
            obj.add(current(uid));
        }
        JsonObject answer = status(0, "");
        answer.add("obj", obj);
        return answer;
    }

    private JsonObject unregister(String token, String handle) {
        if (!sessions.containsKey(token)) {
            return status(-20, "unknown or expired session token");
        }
        Registration registration = registrations.get(handle);
        if (registration == null || !registration.token.equals(token)) {
            return status(-9, "unknown update handle");
        }
        registrations.remove(handle);
        return status(0, "unregistered");
    }

    private JsonObject logout(String token) {
        if (sessions.remove(token) == null) {
            return status(-20, "unknown or expired session token");
        }
        registrations.values().removeIf(r -> r.token.equals(token));
        return status(0, "logged out");
    }

    // ------------------------------------------------------------------ device state

    /** The device as an update entry: its visible state plus uid, name and typeid. */
    private JsonObject current(String uid) {
        JsonObject page = pages.get(uid);
        JsonObject state = devices.get(uid);
        int typeid = page.get("typeid").getAsInt();
        if (typeid == 113) {
            moveRoomTemp(state);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        entry.addProperty("name", page.get("name").getAsString());
        entry.addProperty("typeid", typeid);
        if (typeid == 111 || typeid == 122) {
            entry.add("pageid", page.get("pageid"));
        }
        for (Map.Entry<String, JsonElement> e : state.entrySet()) {
            if (!e.getKey().startsWith("_")) { // "_" keys are kept here and never sent
                entry.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (typeid == 111) {
            entry.addProperty("allOnStatus", allOn(state));
        }
        return entry;
    }

    private JsonObject write(String token, String uid, String subUid, String value) {
        if (!sessions.containsKey(token)) {
            return status(-20, "unknown or expired session token");
        }
        JsonObject state = devices.get(uid);
        if (state == null) {
            return status(-5, "unknown uid " + uid);
        }
        String sub = subUid == null ? "" : subUid;
        String v = value == null ? null : value.trim();
        boolean done;
        switch (pages.get(uid).get("typeid").getAsInt()) {
            case 111: done = writeLight(state, sub, v); break;
            case 112: done = writeCurtain(state, sub, v); break;
            case 113: done = writeAc(state, sub, v); break;
            case 120: done = writeFlags(state, sub, v); break;
            case 121: done = writeFlags(state, sub.replaceFirst("^bed_", "head_"), v); break;
            case 122: done = writeFan(state, sub, v); break;
            default: done = false;
        }
        return done ? status(0, "ok") : status(-4, "command not understood: " + sub + "=" + v);
    }

    private boolean writeLight(JsonObject st, String sub, String v) {
        JsonObject lights = st.getAsJsonObject("lightMap");
        JsonObject leds = st.getAsJsonObject("ledMap");
        JsonObject scenes = st.getAsJsonObject("sceneMap");
        if (lights.has(sub) && isBool(v)) {
            lights.addProperty(sub, Boolean.parseBoolean(v));
        } else if (leds.has(sub)) {
            int level = leds.get(sub).getAsInt();
            if ("true".equalsIgnoreCase(v)) {
                level = lastLevel(st, sub);
            } else if ("false".equalsIgnoreCase(v)) {
                level = 0;
            } else if ("up".equalsIgnoreCase(v) || "down".equalsIgnoreCase(v)) {
                level = step(level, v);
            } else if (v != null && v.matches("\\d+")) {
                level = Math.min(100, Integer.parseInt(v));
            } else {
                return false;
            }
            setLevel(st, sub, level);
        } else if (scenes.has(sub)) {
            JsonObject saved = obj(st, "_scenes");
            if ("true".equalsIgnoreCase(v)) {
                JsonObject snapshot = saved.getAsJsonObject(sub);
                if (snapshot != null) {
                    for (Map.Entry<String, JsonElement> e : snapshot.getAsJsonObject("lightMap").entrySet()) {
                        lights.add(e.getKey(), e.getValue());
                    }
                    for (Map.Entry<String, JsonElement> e : snapshot.getAsJsonObject("ledMap").entrySet()) {
                        setLevel(st, e.getKey(), e.getValue().getAsInt());
                    }
                }
                st.addProperty("sceneStatus", sub);
                return true;
            } else if ("save".equalsIgnoreCase(v)) {
                JsonObject snapshot = new JsonObject();
                snapshot.add("lightMap", lights.deepCopy());
                snapshot.add("ledMap", leds.deepCopy());
                saved.add(sub, snapshot);
                return true;
            } else if ("up".equalsIgnoreCase(v) || "down".equalsIgnoreCase(v)) {
                scenes.addProperty(sub, step(scenes.get(sub).getAsInt(), v));
                return true;
            }
            return false;
        } else if (isBool(v)) {
            // all on / all off, from the all on/off icons or the zone's light icon
            boolean on = Boolean.parseBoolean(v);
            for (String light : lights.keySet()) {
                lights.addProperty(light, on);
            }
            for (String dimmer : new ArrayList<>(leds.keySet())) {
                setLevel(st, dimmer, on ? lastLevel(st, dimmer) : 0);
            }
        } else {
            return false;
        }
        st.addProperty("sceneStatus", "none");
        return true;
    }

    private boolean writeCurtain(JsonObject st, String sub, String v) {
        if (!st.has(sub)) {
            return false;
        }
        if (v == null || v.isEmpty()) {
            v = st.get(sub).getAsString().equals("open") ? "close" : "open";
        }
        v = v.toLowerCase();
        if (!v.equals("open") && !v.equals("close") && !v.equals("stop")) {
            return false;
        }
        st.addProperty(sub, v);
        return true;
    }

    private boolean writeAc(JsonObject st, String sub, String v) {
        if (v == null) {
            return false;
        }
        switch (sub) {
            case "power":
                if (!isBool(v)) return false;
                st.addProperty("power", Boolean.parseBoolean(v));
                return true;
            case "setTemp":
                if (!v.matches("\\d+")) return false;
                st.addProperty("setTemp", String.valueOf(Math.max(17, Math.min(30, Integer.parseInt(v)))));
                return true;
            case "fanSpeed":
                return setChoice(st, "fanSpeed", v, "High", "Mid", "Low");
            case "mode":
                return setChoice(st, "mode", v, "Cooling", "Fan");
            default:
                return false;
        }
    }

    /** Projector and bed: a flag switched on switches off the others of its group (projector_, screen_, head_ ...). */
    private boolean writeFlags(JsonObject st, String key, String v) {
        if (!st.has(key) || !isBool(v)) {
            return false;
        }
        boolean on = Boolean.parseBoolean(v);
        if (on && key.contains("_")) {
            String group = key.substring(0, key.indexOf('_') + 1);
            for (String other : st.keySet()) {
                if (other.startsWith(group)) {
                    st.addProperty(other, false);
                }
            }
        }
        st.addProperty(key, on);
        return true;
    }

    /** Exactly one of fan_stop, fan_low, fan_mid and fan_high is on. */
    private boolean writeFan(JsonObject st, String key, String v) {
        if (!key.startsWith("fan_") || !st.has(key) || !isBool(v)) {
            return false;
        }
        return writeFlags(st, Boolean.parseBoolean(v) ? key : "fan_stop", "true");
    }

    /** While an AC cools, the room temperature moves one degree toward the set temperature every 10 s. */
    private void moveRoomTemp(JsonObject st) {
        long now = System.currentTimeMillis();
        boolean cooling = st.get("power").getAsBoolean() && st.get("mode").getAsString().equals("Cooling");
        if (!cooling || !st.has("_tempMoved")) {
            st.addProperty("_tempMoved", now);
        } else if (now - st.get("_tempMoved").getAsLong() >= ROOM_TEMP_STEP_MS) {
            int room = Integer.parseInt(st.get("roomTemp").getAsString());
            int set = Integer.parseInt(st.get("setTemp").getAsString());
            st.addProperty("roomTemp", String.valueOf(room + Integer.compare(set, room)));
            st.addProperty("_tempMoved", now);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static boolean allOn(JsonObject st) {
        boolean any = false;
        for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("lightMap").entrySet()) {
            any = true;
            if (!e.getValue().getAsBoolean()) return false;
        }
        for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("ledMap").entrySet()) {
            any = true;
            if (e.getValue().getAsInt() == 0) return false;
        }
        return any;
    }

    private static void setLevel(JsonObject st, String dimmer, int level) {
        st.getAsJsonObject("ledMap").addProperty(dimmer, level);
        if (level > 0) {
            obj(st, "_lastLevel").addProperty(dimmer, level);
        }
    }

    private static int lastLevel(JsonObject st, String dimmer) {
        JsonElement last = obj(st, "_lastLevel").get(dimmer);
        return last == null ? 100 : last.getAsInt();
    }

    private static int step(int level, String direction) {
        return Math.max(0, Math.min(100, level + ("up".equalsIgnoreCase(direction) ? 10 : -10)));
    }

    private static boolean setChoice(JsonObject st, String key, String v, String... choices) {
        for (String choice : choices) {
            if (choice.equalsIgnoreCase(v)) {
                st.addProperty(key, choice);
                return true;
            }
        }
        return false;
    }

    private static JsonObject obj(JsonObject st, String key) {
        if (!st.has(key)) {
            st.add(key, new JsonObject());
        }
        return st.getAsJsonObject(key);
    }

    private static boolean isBool(String v) {
        return "true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v);
    }

    private static JsonObject status(int status, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("status_info", info);
        o.addProperty("error_info", "");
        return o;
    }

    /** md5 of the text as lowercase hex, as the app hashes nonce + user + password. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return map;
    }

    private void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
