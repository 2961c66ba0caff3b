// Stand-in for the app's server (the real one is not available here): the whiteboard's photo
// upload. POST /api/course/board/image (signed in, multipart with the image) keeps the request's
// bytes in memory and answers the image's address.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WhiteboardEndpoints {
    /** The uploaded requests, in order. */
    public final List<byte[]> images = new ArrayList<>();

    private WhiteboardEndpoints() {
    }

    static WhiteboardEndpoints register(Map<String, StubServer.Endpoint> routes, StubServer server) {
        WhiteboardEndpoints w = new WhiteboardEndpoints();
        routes.put("/api/course/board/image", (form, ex) -> {
            if (server.sessionUser(ex) == null) return StubServer.Reply.error(401, "Not logged in");
            w.images.add((byte[]) ex.getAttribute("body"));
            JsonObject data = new JsonObject();
            data.addProperty("url", "/board/images/" + w.images.size() + ".jpg");
            return StubServer.Reply.ok(data);
        });
        return w;
    }
}
