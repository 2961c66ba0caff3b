// Stand-in for the app's server (the real one is not available here): the whiteboard's photo
// upload. POST /api/course/board/image (signed in, multipart with the image) keeps the image's
// bytes in memory and answers the image's address, GET /board/images/<n>.jpg.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Each signed-in upload appends its multipart file part to images and answers the address
 * /board/images/n.jpg, n being its 1-based position; serve returns image n, or 404 for any other
 * name.
 */
public final class WhiteboardEndpoints {
    /** The uploaded images, in order. */
    public final List<byte[]> images = new ArrayList<>();

    private WhiteboardEndpoints() {
    }

    static WhiteboardEndpoints register(Map<String, StubServer.Endpoint> routes, StubServer server) {
        WhiteboardEndpoints w = new WhiteboardEndpoints();
        routes.put("/api/course/board/image", server.signedIn((form, ex, user) -> {
            w.images.add(filePart((byte[]) ex.getAttribute("body")));
            JsonObject data = new JsonObject();
            data.addProperty("url", "/board/images/" + w.images.size() + ".jpg");
            return StubServer.Reply.ok(data);
        }));
        return w;
    }

    /** The bytes of the multipart body's file part. */
    static byte[] filePart(byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n", s.indexOf("filename=")) + 4;
        return Arrays.copyOfRange(body, start, s.indexOf("\r\n--", start));
    }

    void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/|\\.jpg$", "");
        try {
            int n = name.matches("\\d+") ? Integer.parseInt(name) : 0;
            if (n < 1 || n > images.size()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            StubServer.sendBytes(ex, 200, null, images.get(n - 1));
        } finally {
            ex.close();
        }
    }
}
