// Stand-in for the app's server (the real one is not available here): the classroom interaction's
// endpoints. GET /client/sensi_words.txt serves the sensitive-word list, one word a line; answer
// cards (one answer per card) and responder buzzes are recorded.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class InteractionEndpoints {
    public static final String SENSITIVE_WORDS = "badword\nspam\n";
    /** Committed answers as "course sequence answer" and buzzes as "course role". */
    public final List<String> answers = new ArrayList<>(), buzzes = new ArrayList<>();

    static InteractionEndpoints register(Map<String, StubServer.Endpoint> routes) {
        InteractionEndpoints e = new InteractionEndpoints();
        routes.put("/api/course/card/commit", (form, ex) -> e.answers.stream().anyMatch(a -> a.startsWith(form.get("course_id") + " " + form.get("sequence") + " "))
                ? StubServer.Reply.error(409, "Already answered")
                : e.commit(e.answers, form.get("course_id") + " " + form.get("sequence") + " " + form.get("answer_result")));
        routes.put("/api/course/buzzer", (form, ex) -> e.commit(e.buzzes, form.get("course_id") + " " + form.get("user_role")));
        return e;
    }

    private synchronized StubServer.Reply commit(List<String> list, String entry) {
        if (entry.contains("null")) return StubServer.Reply.error(400, "Missing field");
        list.add(entry);
        return StubServer.Reply.ok(new JsonObject());
    }

    static void register(HttpServer http) {
        http.createContext("/client/sensi_words.txt", ex -> {
            StubServer.sendBytes(ex, 200, "text/plain; charset=utf-8", SENSITIVE_WORDS.getBytes(StandardCharsets.UTF_8));
        });
    }
}
