// Stand-in for the app's HTTP server (the real one is not available here), written for local runs and tests.
// Plain JDK HttpServer + Gson; users, SMS codes and sessions live in memory, seeded from seed.json.
package server;

import com.base.utils.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    /** What every endpoint answers: becomes {"code": .., "msg": .., "data": ..}. */
    record Reply(int code, String msg, JsonElement data) {
        static Reply ok(JsonElement data) { return new Reply(0, "success", data); }
        static Reply error(int code, String msg) { return new Reply(code, msg, JsonNull.INSTANCE); }
    }

    /** One endpoint: gets the decoded form fields and the exchange (for headers). */
    interface Endpoint {
        Reply handle(Map<String, String> form, HttpExchange exchange);
    }

    /** An endpoint for a signed-in user (401 otherwise); it gets the user's record. */
    interface UserEndpoint {
        Reply handle(Map<String, String> form, HttpExchange exchange, JsonObject user);
    }

    Endpoint signedIn(UserEndpoint endpoint) {
        return (form, ex) -> {
            JsonObject user = sessionUser(ex);
            return user == null ? Reply.error(401, "Not logged in") : endpoint.handle(form, ex, user);
        };
    }

    /** An SMS code issued for (phone, type). */
    private static final class SmsCode {
        final String code;
        final long issuedAt;
        boolean used;
        SmsCode(String code, long issuedAt) { this.code = code; this.issuedAt = issuedAt; }
    }

    static final long CODE_TTL_MS = 5 * 60_000L;
    static final long RESEND_INTERVAL_MS = 60_000L;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> usersByPhone = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();   // phone -> encrypted password
    private final Map<String, SmsCode> codes = new HashMap<>();      // phone|type -> last issued code
    private final Map<String, String> sessions = new HashMap<>();    // token -> phone
    private int nextUid = 1;
    private HttpServer http;
    public final CourseEndpoints courses;
    public final ClassroomEndpoints classroom;
    public final WhiteboardEndpoints whiteboard;
    public final ReplayEndpoints replay;
    public final InteractionEndpoints interaction;

    public StubServer(Path seedFile) {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject().deepCopy();
                String phone = user.get("phone").getAsString();
                JsonElement plain = user.remove("password");
                if (plain != null && !plain.isJsonNull()) {
                    passwords.put(phone, EncryptUtils.encrypt(plain.getAsString()));
                }
                int uid = user.has("uid") ? user.get("uid").getAsInt() : nextUid;
                nextUid = Math.max(nextUid, uid + 1);
                usersByPhone.put(phone, withDefaults(user, uid, phone));
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read seed file " + seedFile, ex);
        }
        routes.put("/api/login/password", this::loginPassword);
        routes.put("/api/sms/send", this::sendSms);
        routes.put("/api/login/sms", this::loginSms);
        routes.put("/api/password/reset", this::resetPassword);
        routes.put("/api/user/nickname", this::setNickname);
        routes.put("/api/account/cancel", signedIn(this::cancelAccount));
        courses = CourseEndpoints.register(routes, this, seedFile.resolveSibling("courses.json"));
        classroom = ClassroomEndpoints.register(routes, courses, this);
        replay = ReplayEndpoints.register(routes, this);
        courses.cloud = CloudEndpoints.register(routes, this, seedFile.resolveSibling("cloud.json"));
        whiteboard = WhiteboardEndpoints.register(routes, this);
        interaction = InteractionEndpoints.register(routes);
    }

    private static JsonObject withDefaults(JsonObject user, int uid, String phone) {
        user.addProperty("uid", uid);
        user.addProperty("phone", phone);
        if (!user.has("account")) user.addProperty("account", phone);
        if (!user.has("nickName")) user.addProperty("nickName", "");
        if (!user.has("name")) user.addProperty("name", "");
        if (!user.has("userNo")) user.addProperty("userNo", String.valueOf(100000 + uid));
        if (!user.has("accountName")) user.addProperty("accountName", phone);
        if (!user.has("quickClassStatus")) user.addProperty("quickClassStatus", 0);
        return user;
    }

    public StubServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException ex) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, ex);
        }
        http.createContext("/", this::dispatch);
        WebEndpoints.register(http);
        InteractionEndpoints.register(http);
        CoursewareEndpoints.register(http);
        http.createContext("/board/images/", whiteboard::serve);
        http.start();
        return this;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** Test hook: the last code issued for (phone, type), or null. Tests cannot read an SMS. */
    public synchronized String issuedCode(String phone, String type) {
        SmsCode c = codes.get(phone + "|" + type);
        return c == null ? null : c.code;
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(ex, 404, Reply.error(404, "Not found"));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, Reply.error(405, "Method not allowed"));
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> form = type.startsWith("multipart/") ? new HashMap<>() : parseForm(new String(body, StandardCharsets.UTF_8));
                Reply reply;
                synchronized (this) {
                    ex.setAttribute("body", body);   // a multipart upload reads its parts from the bytes
                    reply = endpoint.handle(form, ex);
                }
                System.out.println("[stub-server] POST " + path + " -> " + reply.code());
                send(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Reply.error(500, "Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, Reply reply) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", reply.code());
        body.addProperty("msg", reply.msg());
        body.add("data", reply.data() == null ? JsonNull.INSTANCE : reply.data());
        sendBytes(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with the bytes; a null type sets no Content-Type. */
    static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- endpoints ----

    private Reply loginPassword(Map<String, String> form, HttpExchange ex) {
        String phone = form.getOrDefault("phone", "");
        String stored = passwords.get(phone);
        if (!usersByPhone.containsKey(phone) || stored == null || !stored.equals(form.get("password"))) {
            return Reply.error(40, "Wrong phone number or password");
        }
        return Reply.ok(newSession(phone));
    }

    private Reply sendSms(Map<String, String> form, HttpExchange ex) {
        String phone = form.getOrDefault("phone", "");
        String type = form.getOrDefault("type", "");
        if (!phone.matches("1\\d{10}")) return Reply.error(42, "Invalid phone number");
        if (!type.equals("0") && !type.equals("1")) return Reply.error(41, "Invalid field: type");
        if (type.equals("1") && !usersByPhone.containsKey(phone)) {
            return Reply.error(45, "No account with this phone number");
        }
        long now = System.currentTimeMillis();
        SmsCode last = codes.get(phone + "|" + type);
        if (last != null && now - last.issuedAt < RESEND_INTERVAL_MS) {
            return Reply.error(43, "Codes are sent at most once a minute");
        }
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(phone + "|" + type, new SmsCode(code, now));
        // No SMS is sent in this stub: the code is only printed to standard output, and tests read
        // it back through issuedCode. The server this stands in for delivers the code by text
        // message.
        System.out.println("[stub-server] SMS code for " + phone + " (type " + type + "): " + code);
        return Reply.ok(JsonNull.INSTANCE);
    }

    private Reply loginSms(Map<String, String> form, HttpExchange ex) {
        String phone = form.getOrDefault("phone", "");
        if (!takeCode(phone, "0", form.get("code"))) return Reply.error(44, "Wrong or expired verification code");
        if (!usersByPhone.containsKey(phone)) {
            // new account: nickName stays "" so the app asks for a name
            usersByPhone.put(phone, withDefaults(new JsonObject(), nextUid++, phone));
        }
        return Reply.ok(newSession(phone));
    }

    private Reply resetPassword(Map<String, String> form, HttpExchange ex) {
        String phone = form.getOrDefault("phone", "");
        String password = form.getOrDefault("password", "");
        if (!checkCode(phone, "1", form.get("code"))) return Reply.error(44, "Wrong or expired verification code");
        if (password.isEmpty()) return Reply.error(41, "Invalid field: password");
        takeCode(phone, "1", form.get("code"));
        passwords.put(phone, password);   // already encrypted by the app
        return Reply.ok(JsonNull.INSTANCE);
    }

    /** Deletes the signed-in account and its sessions. */
    private Reply cancelAccount(Map<String, String> form, HttpExchange ex, JsonObject user) {
        String phone = user.get("phone").getAsString();
        usersByPhone.remove(phone);
        passwords.remove(phone);
        sessions.values().removeIf(phone::equals);
        return Reply.ok(JsonNull.INSTANCE);
    }

    private Reply setNickname(Map<String, String> form, HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        String phone = token == null ? null : sessions.get(token);
        if (phone == null) return Reply.error(401, "Not logged in");
        String nickname = form.getOrDefault("nickname", "").trim();
        if (nickname.isEmpty()) return Reply.error(46, "Nickname required");
        usersByPhone.get(phone).addProperty("nickName", nickname);
        return Reply.ok(userJson(phone, token));
    }

    // ---- helpers ----

    /** The signed-in user of the request (by its token header), or null. */
    JsonObject sessionUser(HttpExchange ex) {
        String phone = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        return phone == null ? null : usersByPhone.get(phone);
    }

    /** A user's nickname, or "" for an unknown uid. */
    String nickName(int uid) {
        for (JsonObject user : usersByPhone.values()) {
            if (user.get("uid").getAsInt() == uid) return user.get("nickName").getAsString();
        }
        return "";
    }

    private boolean checkCode(String phone, String type, String code) {
        SmsCode c = codes.get(phone + "|" + type);
        return c != null && !c.used && code != null && c.code.equals(code)
                && System.currentTimeMillis() - c.issuedAt < CODE_TTL_MS;
    }

    /** Checks the code and, when it matches, marks it used (each code works once). */
    private boolean takeCode(String phone, String type, String code) {
        if (!checkCode(phone, type, code)) return false;
        codes.get(phone + "|" + type).used = true;
        return true;
    }

    private JsonObject newSession(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, phone);
        return userJson(phone, token);
    }

    private JsonObject userJson(String phone, String token) {
        JsonObject user = usersByPhone.get(phone).deepCopy();
        user.addProperty("token", token);
        return user;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer server = new StubServer(seed).start(port);
        System.out.println("[stub-server] listening on " + server.url());
    }
}
