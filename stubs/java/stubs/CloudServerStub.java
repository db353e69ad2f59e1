/*
 * Stand-in for the vendor cloud server (the /api/app/v2/ calls of EonServerManager, and the assign
 * token and change calls of AutomationServerManager), used when running and testing the app on this
 * machine. It serves the project catalogue from stubs/house.json, keeps the user, server and token
 * details each device sends, and answers the Google Assistant calls from the user details it holds.
 * It serves the same paths under any host name.
 *
 * Run by hand: java -cp gson.jar:<classes> stubs.CloudServerStub [port] [house.json]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudServerStub {

    static final String API = "/api/app/v2/";
    static final List<String> CALLS = List.of("project/details", "user/details", "server/details", "assign/token",
            "change", "user/get/status/google/assistant", "user/enable/google/assistant",
            "user/link/accounts/google/assistant");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonArray projects;
    private final Map<String, JsonObject> devices = new HashMap<>(); // deviceid -> what that device sent
    private final Map<String, Account> accounts = new HashMap<>();   // lowercase email -> account
    private final HttpServer server;

    private static class Account {
        final String id;
        JsonObject details;
        boolean linked;
        boolean enabled;

        Account(String id) {
            this.id = id;
        }
    }

    public static CloudServerStub start(int port) throws IOException {
        return new CloudServerStub(port, Paths.get(System.getProperty("stubs.house", "stubs/house.json")));
    }

    public CloudServerStub(int port, Path houseFile) throws IOException {
        JsonObject house = JsonParser.parseString(new String(Files.readAllBytes(houseFile), StandardCharsets.UTF_8)).getAsJsonObject();
        projects = house.getAsJsonArray("projects");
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

    /** What the device has sent, kept under "user", "server", "token" and "change"; lets a test see it arrived. */
    public synchronized JsonObject sent(String deviceid) {
        JsonObject sent = devices.get(deviceid);
        return sent == null ? new JsonObject() : sent.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path houseFile = Paths.get(args.length > 1 ? args[1] : System.getProperty("stubs.house", "stubs/house.json"));
        CloudServerStub stub = new CloudServerStub(port, houseFile);
        System.out.println("Cloud server stand-in on http://127.0.0.1:" + stub.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.startsWith(API) ? path.substring(API.length()) : "";
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement parsed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String deviceid = text(body, "deviceid");
        JsonObject answer;
        if (!CALLS.contains(call)) {
            send(exchange, 404, answer(-404, "no such request", deviceid));
            return;
        } else if (deviceid == null) {
            answer = answer(-1, "deviceid missing", null);
        } else {
            switch (call) {
                case "project/details": answer = projectDetails(deviceid); break;
                case "user/details": answer = userDetails(deviceid, body); break;
                case "server/details": answer = keep(deviceid, "server", body, "server details saved"); break;
                case "assign/token": answer = keep(deviceid, "token", body, "token assigned"); break;
                case "change": answer = keep(deviceid, "change", body, "details changed"); break;
                case "user/get/status/google/assistant": answer = assistantStatus(deviceid, text(body, "email")); break;
                case "user/enable/google/assistant": answer = enableAssistant(deviceid, text(body, "email")); break;
                default: answer = linkAccounts(deviceid, text(body, "email")); break;
            }
        }
        send(exchange, 200, answer);
    }

    private JsonObject projectDetails(String deviceid) {
        JsonObject answer = answer(0, "projects", deviceid);
        answer.getAsJsonObject("data").add("projects", projects.deepCopy());
        return answer;
    }

    private JsonObject userDetails(String deviceid, JsonObject body) {
        String email = text(body, "email");
        if (email == null || text(body, "mobile") == null || text(body, "project") == null || text(body, "apartment") == null) {
            return answer(-1, "email, mobile, project and apartment are needed", deviceid);
        }
        Account account = accounts.computeIfAbsent(email.toLowerCase(), e -> new Account("U" + (accounts.size() + 1)));
        account.details = body.deepCopy();
        keep(deviceid, "user", body, null);
        return answer(0, "user details saved", deviceid);
    }

    /** Keeps the body under the device and acknowledges it. */
    private JsonObject keep(String deviceid, String what, JsonObject body, String message) {
        devices.computeIfAbsent(deviceid, d -> new JsonObject()).add(what, body.deepCopy());
        return answer(0, message, deviceid);
    }

    // status 0: linked and enabled, 1: linked but not enabled, 4: not linked, 5: no user details
    private JsonObject assistantStatus(String deviceid, String email) {
        Account account = email == null ? null : accounts.get(email.toLowerCase());
        if (account == null) {
            return answer(5, "No user details for this email", deviceid);
        } else if (!account.linked) {
            return answer(4, "Accounts not linked", deviceid);
        }
        return linkedAnswer(account.enabled ? 0 : 1, account.enabled ? "Google Assistant enabled"
                : "Google Assistant not enabled", deviceid, account);
    }

    // status 0: enabled now, 1: was already enabled, 2: cannot enable (no user details or not linked)
    private JsonObject enableAssistant(String deviceid, String email) {
        Account account = email == null ? null : accounts.get(email.toLowerCase());
        if (account == null || !account.linked) {
            return answer(2, account == null ? "No user details for this email" : "Link the accounts first", deviceid);
        } else if (account.enabled) {
            return linkedAnswer(1, "Google Assistant already enabled", deviceid, account);
        }
        account.enabled = true;
        return linkedAnswer(0, "Google Assistant enabled", deviceid, account);
    }

    // status 0: linked, 1: no user details to link
    private JsonObject linkAccounts(String deviceid, String email) {
        Account account = email == null ? null : accounts.get(email.toLowerCase());
        if (account == null) {
            return answer(1, "No user details for this email", deviceid);
        }
        account.linked = true;
        return answer(0, "Accounts linked", deviceid);
    }

    private JsonObject linkedAnswer(int status, String message, String deviceid, Account account) {
        JsonObject answer = answer(status, message, deviceid);
        JsonObject data = answer.getAsJsonObject("data");
        data.addProperty("linked_user_id", account.id);
        data.addProperty("linked_user_name", orEmpty(account.details, "name"));
        data.addProperty("linked_user_email", orEmpty(account.details, "email"));
        data.addProperty("linked_apt_project", orEmpty(account.details, "project"));
        data.addProperty("linked_apt_building", orEmpty(account.details, "building"));
        data.addProperty("linked_apt_number", orEmpty(account.details, "apartment"));
        return answer;
    }

    private static JsonObject answer(int status, String message, String deviceid) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message == null ? "OK" : message);
        JsonObject data = new JsonObject();
        data.addProperty("deviceid", deviceid);
        answer.add("data", data);
        return answer;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String orEmpty(JsonObject o, String key) {
        String value = text(o, key);
        return value == null ? "" : value;
    }

    private void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
