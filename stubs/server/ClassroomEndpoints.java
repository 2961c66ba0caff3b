// Stand-in for the app's server (the real one is not available here): the classroom's endpoints.
// The courses are the ones in courses.json beside seed.json; member names come from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClassroomEndpoints {
    /** The RTC device configuration every client gets, Base64 as the app expects it. */
    public static final String DEVICE_CONFIG = "{\"video\":{\"fps\":8},\"audio\":{\"aec\":1}}";
    /** The echo reports received, as their JSON bodies. */
    public final List<String> echoReports = new ArrayList<>();
    public final Map<String, JsonObject> courses = new HashMap<>();
    private final Map<Integer, String> names = new HashMap<>();

    private ClassroomEndpoints(Path seedFile) {
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(seedFile.resolveSibling("courses.json"))).getAsJsonObject().getAsJsonArray("courses")) {
                courses.put(e.getAsJsonObject().get("courseId").getAsString(), e.getAsJsonObject());
            }
            for (JsonElement e : JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject().getAsJsonArray("users")) {
                names.put(e.getAsJsonObject().get("uid").getAsInt(), e.getAsJsonObject().get("nickName").getAsString());
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read the classroom seed beside " + seedFile, ex);
        }
    }

    static ClassroomEndpoints register(Map<String, StubServer.Endpoint> routes, Path seedFile) {
        ClassroomEndpoints c = new ClassroomEndpoints(seedFile);
        routes.put("/api/device/config", (form, ex) -> c.deviceConfig());
        routes.put("/api/course/echo", (form, ex) -> c.echo(form));
        routes.put("/api/course/members", (form, ex) -> c.members(form.getOrDefault("course_id", "")));
        routes.put("/api/course/praise", (form, ex) -> c.praise(form.getOrDefault("course_id", "")));
        return c;
    }

    private StubServer.Reply deviceConfig() {
        JsonObject data = new JsonObject();
        data.addProperty("config", Base64.getEncoder().encodeToString(DEVICE_CONFIG.getBytes(StandardCharsets.UTF_8)));
        return StubServer.Reply.ok(data);
    }

    /** The body is JSON, which the form parser hands over as one key. */
    private StubServer.Reply echo(Map<String, String> form) {
        echoReports.add(String.join("", form.keySet()));
        return StubServer.Reply.ok(new JsonObject());
    }

    /** The course's teacher (role 9) and members (role 6, students). */
    private StubServer.Reply members(String courseId) {
        JsonObject course = courses.get(courseId);
        if (course == null) return StubServer.Reply.error(404, "No such course");
        int teacher = course.get("teacherId").getAsInt();
        JsonArray list = new JsonArray();
        list.add(member(teacher, course.get("teacherName").getAsString(), 9));
        for (JsonElement uid : course.getAsJsonArray("members")) {
            if (uid.getAsInt() != teacher) list.add(member(uid.getAsInt(), names.getOrDefault(uid.getAsInt(), ""), 6));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StubServer.Reply.ok(data);
    }

    private static JsonObject member(int uid, String name, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("name", name);
        m.addProperty("role", role);
        return m;
    }

    private StubServer.Reply praise(String courseId) {
        if (!courses.containsKey(courseId)) return StubServer.Reply.error(404, "No such course");
        JsonObject data = new JsonObject();
        data.addProperty("count", 0);
        return StubServer.Reply.ok(data);
    }
}
