// Stand-in for the PDF engine behind PdfRecyclerView (Android's PdfRenderer has no renderer under Robolectric):
// it reads the pages of a plain PDF file (its "/Type /Page" objects) and each page's size (its MediaBox,
// or for a page without one the file's first MediaBox) and draws each patch as a white bitmap with the
// page's number of grey bands, so a page can be told from another.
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
import java.util.ArrayList;
import java.util.List;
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
    private static final Pattern OBJECT = Pattern.compile("\\bobj\\b(.*?)\\bendobj\\b", Pattern.DOTALL);
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]");
    private final List<PointF> pageSizes = new ArrayList<>();

    public PdfCore(File file) throws IOException {
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            if (PAGE.matcher(m.group(1)).find()) {
                Matcher box = MEDIA_BOX.matcher(m.group(1));
                if (!box.find()) {
                    box = MEDIA_BOX.matcher(pdf);
                    box.find();
                }
                pageSizes.add(new PointF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                        Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))));
            }
        }
    }

    public boolean isReady() {
        return !pageSizes.isEmpty();
    }

    public int getPageCount() {
        return pageSizes.size();
    }

    /** In points. */
    public PointF getPageSize(int page) {
        return pageSizes.get(page);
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
