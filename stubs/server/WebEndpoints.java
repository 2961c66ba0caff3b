// Stand-in for the app's web host: GET /web/page.html, a small page that uses the JS bridge, and
// GET /web/<any path>.png, a PNG drawn here.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Answers GET under /web/: page.html gets the fixed HTML page, whose buttons send a navigation
 * message and call the saveImage handler over WebViewJavascriptBridge; any other .png path gets
 * the same 8x8 image from png(); anything else gets 404; the exchange always closes.
 */
public final class WebEndpoints {
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in page</title></head><body>"
            + "<img src=\"image.png\" width=\"64\"><p><button id=\"next\">Next page</button> <button id=\"save\">Save image</button></p>"
            + "<script>function go(){var b=window.WebViewJavascriptBridge;"
            + "document.getElementById('next').onclick=function(){b.send(JSON.stringify({cmd:1,url:location.href,showNav:'1',bcNavTitle:'Next page'}));};"
            + "document.getElementById('save').onclick=function(){b.callHandler('saveImage',"
            + "JSON.stringify({type:1,urls:[new URL('image.png',location.href).href]}),function(r){alert(r);});};}"
            + "if(window.WebViewJavascriptBridge)go();else document.addEventListener('WebViewJavascriptBridgeReady',go);</script>"
            + "</body></html>";

    private WebEndpoints() {
    }

    static void register(HttpServer http) {
        http.createContext("/web/", WebEndpoints::serve);
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body;
            String type;
            if (path.equals("/web/page.html")) {
                body = PAGE.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.endsWith(".png")) {
                body = png();
                type = "image/png";
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            System.out.println("[stub-server] GET " + path);
            StubServer.sendBytes(ex, 200, type, body);
        } finally {
            ex.close();
        }
    }

    /** An 8x8 blue square. */
    public static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, Color.BLUE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
