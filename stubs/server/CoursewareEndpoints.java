// Stand-in for the courseware host: GET /courseware/<name>.zip, a converted courseware package (a zip
// holding <name>/index.html, a page that reports its slides through xbj_ppt:// requests), and
// GET /courseware/<name>.pdf, a three-page PDF (the first page landscape, the others portrait).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CoursewareEndpoints {
    static final String INDEX = "<!DOCTYPE html><html><body><p>Slide</p><script>"
            + "new Image().src='xbj_ppt://'+encodeURIComponent(JSON.stringify({type:1,total_time:60,total_slides:3,width:1280,height:720}));"
            + "</script></body></html>";

    static final String PDF = "%PDF-1.4\n1 0 obj<</Type /Catalog /Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3>>endobj\n"
            + "3 0 obj<</Type /Page /Parent 2 0 R /MediaBox [0 0 842 595]>>endobj\n"
            + "4 0 obj<</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>>endobj\n"
            + "5 0 obj<</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    private CoursewareEndpoints() {
    }

    static void register(HttpServer http) {
        http.createContext("/courseware/", CoursewareEndpoints::serve);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (!path.endsWith(".zip") && !path.endsWith(".pdf")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            // Every name gets the same bytes in this stub: one fixed three-page PDF, or a package
            // whose page always reports three slides. A courseware host instead serves the content
            // of the file that was asked for.
            byte[] body = path.endsWith(".pdf") ? PDF.getBytes(StandardCharsets.ISO_8859_1) : zip(name);
            System.out.println("[stub-server] GET " + path);
            StubServer.sendBytes(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "application/zip", body);
        } finally {
            ex.close();
        }
    }

    /** A package with the folder name/ and name/index.html. */
    public static byte[] zip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.putNextEntry(new ZipEntry(name + "/index.html"));
            zip.write(INDEX.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
