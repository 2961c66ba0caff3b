// Stand-in for the app's server (the real one is not available here): the classroom interaction's
// endpoints. GET /client/sensi_words.txt serves the sensitive-word list, one word a line.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class InteractionEndpoints {
    public static final String SENSITIVE_WORDS = "badword\nspam\n";

    private InteractionEndpoints() {
    }

    static void register(HttpServer http) {
        http.createContext("/client/sensi_words.txt", ex -> {
            byte[] body = SENSITIVE_WORDS.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
