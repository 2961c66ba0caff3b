// Stand-in for the app's server (the real one is not available here): the classroom's endpoints.
// The courses are CourseEndpoints' own; member names are the users' nicknames, and in a course with
// groups ("groups" in courses.json) each member carries the group that lists them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class ClassroomEndpoints {
    /** The RTC device configuration every client gets, Base64 as the app expects it. */
    public static final String DEVICE_CONFIG = "{\"video\":{\"fps\":8},\"audio\":{\"aec\":1}}";
    /** The echo reports received, as their JSON bodies. */
    public final List<String> echoReports = new ArrayList<>();
    private final CourseEndpoints courses;
    private final StubServer server;

    private ClassroomEndpoints(CourseEndpoints courses, StubServer server) {
        this.courses = courses;
        this.server = server;
    }

    static ClassroomEndpoints register(Map<String, StubServer.Endpoint> routes, CourseEndpoints courses, StubServer server) {
        ClassroomEndpoints c = new ClassroomEndpoints(courses, server);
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

    /** The course's teacher (role 9) and members (role 6, students, with their group if the course has groups). */
    private StubServer.Reply members(String courseId) {
        JsonObject course = courses.course(courseId);
        if (course == null) return StubServer.Reply.error(404, "No such course");
        int teacher = course.get("teacherId").getAsInt();
        JsonArray list = new JsonArray();
        list.add(member(teacher, course.get("teacherName").getAsString(), 9));
        for (JsonElement uid : course.getAsJsonArray("members")) {
            if (uid.getAsInt() == teacher) continue;
            JsonObject m = member(uid.getAsInt(), server.nickName(uid.getAsInt()), 6);
            for (JsonElement group : course.has("groups") ? course.getAsJsonArray("groups") : new JsonArray()) {
                if (group.getAsJsonObject().getAsJsonArray("members").contains(uid)) {
                    m.add("groupId", group.getAsJsonObject().get("groupId"));
                    m.add("groupName", group.getAsJsonObject().get("groupName"));
                }
            }
            list.add(m);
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
        if (courses.course(courseId) == null) return StubServer.Reply.error(404, "No such course");
        JsonObject data = new JsonObject();
        data.addProperty("count", 0);
        return StubServer.Reply.ok(data);
    }
}
