// Stand-in for the PDF engine behind PdfCore (Android's PdfRenderer has no renderer under Robolectric):
// it reads the page count of a plain PDF file (its "/Type /Page" objects) and draws each patch as a
// white bitmap with the page's number of grey bands, so a page can be told from another.
package com.velnovio.proxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfCore {
    /** A render in progress; abort stops it. */
    public static class Cookie {
        volatile boolean aborted;

        public void abort() {
            aborted = true;
        }
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private final int pageCount;

    public PdfCore(File file) throws IOException {
        Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (m.find()) {
            count++;
        }
        pageCount = count;
    }

    public boolean isReady() {
        return pageCount > 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** A4 in points. */
    public PointF getPageSize(int page) {
        return new PointF(595, 842);
    }

    public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
        if (cookie.aborted) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.GRAY);
        for (int i = 0; i <= page; i++) {
            canvas.drawRect(0, 10 + 20 * i - patchY, patchW, 20 + 20 * i - patchY, grey);
        }
        return bitmap;
    }
}
