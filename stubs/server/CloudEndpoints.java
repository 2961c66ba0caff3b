// Stand-in for the app's server (the real one is not available here): the cloud drive endpoints. Each
// user's folders and files live in memory, seeded from cloud.json beside seed.json; an upload keeps only
// the file's name and size.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CloudEndpoints {
    static final int MAX_NAME = 50;
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private final List<JsonObject> entries = new ArrayList<>();
    private int nextId = 1000;

    private CloudEndpoints(Path file) {
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("entries")) {
                entries.add(e.getAsJsonObject());
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read " + file, ex);
        }
    }

    static CloudEndpoints register(Map<String, StubServer.Endpoint> routes, StubServer server, Path file) {
        CloudEndpoints c = new CloudEndpoints(file);
        routes.put("/api/cloud/list", server.signedIn((form, ex, user) -> c.list(form, ex, user.get("uid").getAsInt())));
        routes.put("/api/cloud/upload", server.signedIn((form, ex, user) -> c.upload(form, ex, user.get("uid").getAsInt())));
        routes.put("/api/cloud/dir/create", server.signedIn((form, ex, user) -> c.makeDir(form, ex, user.get("uid").getAsInt())));
        routes.put("/api/cloud/rename", server.signedIn((form, ex, user) -> c.rename(form, ex, user.get("uid").getAsInt())));
        return c;
    }

    private static String idKey(int type) {
        return type == 1 ? "dirId" : "fileId";
    }

    private static String name(JsonObject entry) {
        return entry.get(entry.get("type").getAsInt() == 1 ? "dirName" : "fileName").getAsString();
    }

    /** The user's entry of this type and id, or null; folder 0 is the top folder, always there. */
    JsonObject find(int uid, int type, int id) {
        for (JsonObject e : entries) {
            if (e.get("owner").getAsInt() == uid && e.get("type").getAsInt() == type && e.get(idKey(type)).getAsInt() == id) return e;
        }
        return null;
    }

    private boolean folderExists(int uid, int id) {
        return id == 0 || find(uid, 1, id) != null;
    }

    private List<JsonObject> children(int uid, int parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : entries) {
            if (e.get("owner").getAsInt() == uid && e.get("parent").getAsInt() == parent) found.add(e);
        }
        return found;
    }

    /** Why this name cannot be given in the folder, or null when it can (self: the entry being renamed). */
    private StubServer.Reply checkName(int uid, int parent, String name, JsonObject self) {
        if (name.isBlank()) return StubServer.Reply.error(62, "Name required");
        if (name.length() > MAX_NAME) return StubServer.Reply.error(63, "Names have at most " + MAX_NAME + " characters");
        if (name.matches(".*[\\\\/:*?\"<>|].*")) return StubServer.Reply.error(64, "Names cannot hold \\ / : * ? \" < > |");
        for (JsonObject e : children(uid, parent)) {
            if (e != self && name(e).equalsIgnoreCase(name)) return StubServer.Reply.error(65, "This folder already holds \"" + name + "\"");
        }
        return null;
    }

    /** Folders first, then files, each in the order they were made. */
    private StubServer.Reply list(Map<String, String> form, HttpExchange ex, int uid) {
        int dir = Integer.parseInt(form.getOrDefault("dir_id", "0"));
        if (!folderExists(uid, dir)) return StubServer.Reply.error(61, "No such folder");
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 2; type++) {
            for (JsonObject e : children(uid, dir)) if (e.get("type").getAsInt() == type) list.add(e);
        }
        return StubServer.Reply.ok(list);
    }

    /** A multipart form: dir_id and one file part; a name the folder already holds gets " (n)". */
    private StubServer.Reply upload(Map<String, String> form, HttpExchange ex, int uid) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return StubServer.Reply.error(41, "Invalid field: file");
        // ISO-8859-1 keeps one char per byte, so part sizes are byte counts
        String body = new String((byte[]) ex.getAttribute("body"), StandardCharsets.ISO_8859_1);
        String dir = "0", fileName = null;
        int size = 0;
        for (String part : body.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            Matcher m = DISPOSITION.matcher(part.substring(0, end));
            if (!m.find()) continue;
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            if (m.group(2) != null) {
                fileName = new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                size = content.length();
            } else if (m.group(1).equals("dir_id")) {
                dir = content.trim();
            }
        }
        int parent = Integer.parseInt(dir);
        if (fileName == null || fileName.isBlank()) return StubServer.Reply.error(41, "Invalid field: file");
        if (!folderExists(uid, parent)) return StubServer.Reply.error(61, "No such folder");
        int dot = fileName.lastIndexOf('.') > 0 ? fileName.lastIndexOf('.') : fileName.length();
        String unique = fileName;
        for (int n = 1; checkName(uid, parent, unique, null) != null && n < 1000; n++) {
            unique = fileName.substring(0, dot) + " (" + n + ")" + fileName.substring(dot);
        }
        JsonObject file = entry(uid, parent, 2, unique);
        file.addProperty("size", size);
        return StubServer.Reply.ok(file);
    }

    private StubServer.Reply makeDir(Map<String, String> form, HttpExchange ex, int uid) {
        int parent = Integer.parseInt(form.getOrDefault("parent_id", "0"));
        String name = form.getOrDefault("name", "").trim();
        if (!folderExists(uid, parent)) return StubServer.Reply.error(61, "No such folder");
        StubServer.Reply refused = checkName(uid, parent, name, null);
        return refused != null ? refused : StubServer.Reply.ok(entry(uid, parent, 1, name));
    }

    /** type 1 renames a folder, type 2 a file; the name must suit the folder holding it. */
    private StubServer.Reply rename(Map<String, String> form, HttpExchange ex, int uid) {
        int type = Integer.parseInt(form.getOrDefault("type", "0"));
        JsonObject entry = find(uid, type, Integer.parseInt(form.getOrDefault("id", "-1")));
        if (entry == null) return StubServer.Reply.error(61, "No such file or folder");
        String name = form.getOrDefault("name", "").trim();
        StubServer.Reply refused = checkName(uid, entry.get("parent").getAsInt(), name, entry);
        if (refused != null) return refused;
        entry.addProperty(type == 1 ? "dirName" : "fileName", name);
        return StubServer.Reply.ok(entry);
    }

    private JsonObject entry(int uid, int parent, int type, String name) {
        JsonObject e = new JsonObject();
        e.addProperty("owner", uid);
        e.addProperty("parent", parent);
        e.addProperty("type", type);
        e.addProperty(idKey(type), nextId++);
        e.addProperty(type == 1 ? "dirName" : "fileName", name);
        entries.add(e);
        return e;
    }
}
