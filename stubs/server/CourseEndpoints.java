// Stand-in for the app's server (the real one is not available here): the course endpoints of the home
// screen. Courses live in memory, seeded from courses.json beside seed.json; a user sees the courses
// they teach or are a member of.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CourseEndpoints {
    static final int PAGE_SIZE = 20;
    private final List<JsonObject> courses = new ArrayList<>();
    private int nextCourse = 100;
    /** The users' cloud drives, where a course's courseware comes from (set by StubServer). */
    CloudEndpoints cloud;

    private CourseEndpoints(Path file) {
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("courses")) {
                courses.add(e.getAsJsonObject());
            }
        } catch (IOException ex) {
            throw new IllegalStateException("cannot read " + file, ex);
        }
    }

    static CourseEndpoints register(Map<String, StubServer.Endpoint> routes, StubServer server, Path file) {
        CourseEndpoints c = new CourseEndpoints(file);
        routes.put("/api/course/list", server.signedIn((form, ex, user) -> c.list(form, user)));
        routes.put("/api/course/connect", server.signedIn((form, ex, user) -> c.connect(form, user)));
        routes.put("/api/course/invite", server.signedIn((form, ex, user) -> c.invite(form, user)));
        routes.put("/api/course/playback", server.signedIn((form, ex, user) -> c.playback(form, user)));
        routes.put("/api/course/quick", server.signedIn((form, ex, user) -> c.quick(form, user)));
        routes.put("/api/course/courseware", server.signedIn((form, ex, user) -> c.courseware(form, user)));
        return c;
    }

    /** The course with this id, current or past; null if there is none. */
    public JsonObject course(String id) {
        for (JsonObject c : courses) {
            if (c.get("courseId").getAsString().equals(id)) return c;
        }
        return null;
    }

    private static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }

    private static boolean is(JsonObject course, String flag) {
        return course.has(flag) && course.get(flag).getAsBoolean();
    }

    private static boolean sees(JsonObject course, JsonObject user) {
        return course.get("teacherId").getAsInt() == uid(user) || course.getAsJsonArray("members").contains(user.get("uid"));
    }

    private JsonObject find(String key, String value, boolean history) {
        for (JsonObject c : courses) {
            if (!value.isEmpty() && c.get(key).getAsString().equals(value) && is(c, "history") == history) return c;
        }
        return null;
    }

    /** type 0: current courses, 1: history; grouped by day (UTC) in time order, PAGE_SIZE from offset. */
    private StubServer.Reply list(Map<String, String> form, JsonObject user) {
        boolean history = "1".equals(form.get("type"));
        int offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : courses) {
            if (is(c, "history") == history && sees(c, user)) mine.add(c);
        }
        mine.sort((a, b) -> Long.compare(a.get("beginTime").getAsLong(), b.get("beginTime").getAsLong()) * (history ? -1 : 1));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject c : mine.subList(Math.min(offset, mine.size()), Math.min(offset + PAGE_SIZE, mine.size()))) {
            String day = Instant.ofEpochSecond(c.get("beginTime").getAsLong()).atZone(ZoneOffset.UTC).toLocalDate().toString();
            days.computeIfAbsent(day, d -> new JsonArray()).add(courseInfo(c));
        }
        JsonArray list = new JsonArray();
        days.forEach((day, items) -> {
            JsonObject category = new JsonObject();
            category.addProperty("day", day);
            category.add("courses", items);
            list.add(category);
        });
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StubServer.Reply.ok(data);
    }

    private StubServer.Reply connect(Map<String, String> form, JsonObject user) {
        JsonObject course = find("courseId", form.getOrDefault("course_id", ""), false);
        if (course == null || !sees(course, user)) return StubServer.Reply.error(50, "No such course");
        return StubServer.Reply.ok(connectCourse(course));
    }

    /** Joining by invite code makes the user a member of the course. */
    private StubServer.Reply invite(Map<String, String> form, JsonObject user) {
        JsonObject course = find("inviteCode", form.getOrDefault("invite_code", "").toUpperCase(), false);
        if (course == null) return StubServer.Reply.error(51, "Invite code not valid");
        if (!sees(course, user)) course.getAsJsonArray("members").add(uid(user));
        return StubServer.Reply.ok(connectCourse(course));
    }

    /** A playback by class code (the course id of an ended course). */
    private StubServer.Reply playback(Map<String, String> form, JsonObject user) {
        JsonObject course = find("courseId", form.getOrDefault("course_id", ""), true);
        if (course == null) return StubServer.Reply.error(52, "No class has this code");
        return StubServer.Reply.ok(connectCourse(course));
    }

    /** A quick class: a new course taught by the user, started now (for users allowed to). */
    private StubServer.Reply quick(Map<String, String> form, JsonObject user) {
        if (user.get("quickClassStatus").getAsInt() != 1) return StubServer.Reply.error(53, "Quick classes are not open to this account");
        JsonObject course = new JsonObject();
        course.addProperty("courseId", String.format("AC%020d", nextCourse++));
        course.addProperty("title", "Quick class");
        course.addProperty("status", 1);
        course.addProperty("beginTime", System.currentTimeMillis() / 1000);
        course.addProperty("duration", 3600);
        course.add("teacherId", user.get("uid"));
        course.add("teacherName", user.get("nickName"));
        course.addProperty("inviteCode", "");
        course.add("members", new JsonArray());
        courses.add(course);
        return StubServer.Reply.ok(connectCourse(course));
    }

    /** The teacher makes a file of their cloud drive a current course's courseware; answers the list row. */
    private StubServer.Reply courseware(Map<String, String> form, JsonObject user) {
        JsonObject course = find("courseId", form.getOrDefault("course_id", ""), false);
        if (course == null || course.get("teacherId").getAsInt() != uid(user)) return StubServer.Reply.error(50, "No such course");
        JsonObject file = cloud.find(uid(user), 2, Integer.parseInt(form.getOrDefault("file_id", "0")));
        if (file == null) return StubServer.Reply.error(61, "No such file or folder");
        String name = file.get("fileName").getAsString();
        JsonObject courseware = new JsonObject();
        courseware.addProperty("name", name);
        courseware.addProperty("type", coursewareType(name));
        course.add("courseware", courseware);
        return StubServer.Reply.ok(courseInfo(course));
    }

    /** By the name's extension: 1 PDF, 2 slides, 3 web page, 4 picture, 5 video, 0 anything else. */
    private static int coursewareType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[] types = {"pdf", "ppt pptx", "htm html", "jpg jpeg png gif", "mp4 mov"};
        for (int i = 0; i < types.length; i++) {
            if (List.of(types[i].split(" ")).contains(ext)) return i + 1;
        }
        return 0;
    }

    /** A list row as the app reads it: course, courseware, playback and baseInfo. */
    private static JsonObject courseInfo(JsonObject c) {
        JsonObject course = c.deepCopy();
        JsonObject info = new JsonObject();
        for (String part : new String[]{"courseware", "playback"}) {
            JsonElement value = course.remove(part);
            info.add(part, value == null ? new JsonObject() : value);
        }
        course.remove("members");
        course.remove("history");
        info.add("course", course);
        JsonObject base = new JsonObject();
        base.add("courseId", c.get("courseId"));
        base.addProperty("roomId", "room-" + c.get("courseId").getAsString());
        base.add("teacherId", c.get("teacherId"));
        base.add("courseName", c.get("title"));
        info.add("baseInfo", base);
        return info;
    }

    private static JsonObject connectCourse(JsonObject c) {
        JsonObject info = courseInfo(c);
        JsonObject detail = new JsonObject();
        JsonObject room = new JsonObject();
        room.add("roomId", info.getAsJsonObject("baseInfo").get("roomId"));
        room.add("cwId", c.get("courseId"));
        room.add("startTime", c.get("beginTime"));
        detail.add("room", room);
        JsonObject playback = new JsonObject();
        JsonElement url = info.getAsJsonObject("playback").get("url");
        playback.addProperty("playbackUrl", url == null || url.isJsonNull() ? "" : url.getAsString());
        detail.add("playback", playback);
        JsonObject connect = new JsonObject();
        connect.add("courseInfo", info);
        connect.add("courseDetail", detail);
        return connect;
    }
}
