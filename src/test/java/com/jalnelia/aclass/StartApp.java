/*
 * Launches the app under Robolectric on a 411 by 891 dp screen, prints the texts its window shows
 * and saves a picture of it. start() hands the activity's decor view first to printTexts, then
 * draws that same view into a bitmap written out as PNG.
 */
package com.jalnelia.aclass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (the README's start command): the stand-in server on a free
 * port, the manifest's launcher activity, its visible texts printed and a screenshot saved to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server (stubs/server) at " + server.url());
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] " + activity.getClass().getName() + " shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws on a width or
        // height of zero, so the window must already be laid out here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints the hint in parentheses instead; a null hint prints as
            // "(null)".
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
