// Stand-in for the app's server (the real one is not available here): the replay's watch progress.
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReplayEndpoints {
    /** Each user's last reported position in seconds, by "uid:course id". */
    public final Map<String, Integer> positions = new ConcurrentHashMap<>();
    private int watches;

    static ReplayEndpoints register(Map<String, StubServer.Endpoint> routes, StubServer server) {
        ReplayEndpoints r = new ReplayEndpoints();
        routes.put("/api/course/replay/report", server.signedIn((form, ex, user) -> r.report(form, user.get("uid").getAsInt())));
        return r;
    }

    /** Index 0 starts a watch: a new index and the saved position. Else type is the position to save. */
    private synchronized StubServer.Reply report(Map<String, String> form, int uid) {
        String key = uid + ":" + form.getOrDefault("course_id", "");
        int index = Integer.parseInt(form.getOrDefault("index", "0"));
        if (index == 0) {
            index = ++watches;
        } else {
            positions.put(key, Integer.parseInt(form.getOrDefault("type", "0")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("index", index);
        data.addProperty("position", positions.getOrDefault(key, 0));
        return StubServer.Reply.ok(data);
    }
}
