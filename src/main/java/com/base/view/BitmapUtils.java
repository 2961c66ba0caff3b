/*
 * Static helpers that turn drawables and image files into bitmaps, report and free their memory,
 * and write them to disk as JPEG. Drawables are rendered onto a canvas of the requested or
 * intrinsic size. Files are decoded with BitmapFactory, optionally capped at 600 pixels wide.
 * Saving compresses at full quality and logs the resulting file size.
 */
package com.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.velnovio.proxy.AppConfig;

/**
 * 图像操作的工具类
 */
public class BitmapUtils {

    /**
     * 从给定的Drawable创建位图
     * 如果给定的可绘制为您需要的大小，它将不被缩放
     *
     * @param drawable 可绘制的源
     * @param width    所需的宽度
     * @param height   所需的高度
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // A width or height of zero or less falls back to the drawable's intrinsic size. Drawables
        // without one report -1, and createBitmap then throws IllegalArgumentException.
        int bitmapHeight = height > 0 ? height : drawable.getIntrinsicHeight();
        int bitmapWidth = width > 0 ? width : drawable.getIntrinsicWidth();
        // Any opacity other than OPAQUE keeps an alpha channel with ARGB_8888 (4 bytes per pixel).
        // Fully opaque drawables use RGB_565 at 2 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, 
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, so setting them to the full bitmap size before draw
        // is what scales it to fit.
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 加载文件，并将宽度超过600像素的图像按比例缩小到600像素宽
     */
    public static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // Because inJustDecodeBounds is false, the whole image is decoded, and outWidth and
        // outHeight also hold its full size.
        int width = options.outWidth;
        int height = options.outHeight;
        float scale = 1.0f;
        // Example: a 1200x800 image gives a scale of 0.5 and a 600x400 result. Any width up to 600
        // keeps scale 1, so the image is not resized.
        if (width > 600) {
            scale = (float) (600.0d / width);
        }
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        // The source rectangle is the whole decoded image; the matrix does the scaling, and filter
        // false skips bilinear filtering.
        return Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, false);
    }

    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 从给定的drawable创建位图
     * 如果给定的可绘制为您需要的大小，它将不被缩放
     *
     * @param context     应用程序上下文
     * @param drawableRes 可绘制资源
     * @param width       所需的宽度
     * @param height      所需的高度
     */
    public static Bitmap loadDrawableBitmap(Context context, int drawableRes, int width, int height) {
        Drawable d = ContextCompat.getDrawable(context, drawableRes);
        // The platform VectorDrawable class is only checked on API 21 and later. The compat vector
        // class and BitmapDrawable are accepted on every version, and every other drawable type
        // throws.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (d instanceof VectorDrawable))
                || (d instanceof VectorDrawableCompat)
                || (d instanceof BitmapDrawable)) {
            return drawableToBitmap(d, width, height);
        }
        throw new IllegalArgumentException("unsupported drawable type");
    }

    /**
     * 获取位图占用的内存字节数
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // On a bitmap whose buffer was reused, getAllocationByteCount can be larger than the bytes
        // its current pixels need.
        return bitmap.getAllocationByteCount();
    }

    /**
     * 回收位图以释放内存
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 将位图图像保存为JPEG格式的文件
     *
     * @param image    需要保存的图像
     * @param savePath 文件的完整路径
     * @return true如果文件被保存
     */
    public static boolean saveBitmapAsJpeg(Bitmap image, String savePath) {
        File file = new File(savePath);
        try (FileOutputStream os = new FileOutputStream(file)) { // closed on success and on failure
            image.compress(Bitmap.CompressFormat.JPEG, 100, os); //把位图的压缩信息写入到一个指定的输出流中
            os.flush(); //输出流刷新，防止丢失数据
            return true;
        } catch (IOException e) {
            // On failure the stack trace is printed and false is returned; the finally block still
            // logs.
            e.printStackTrace();
            return false;
        } finally {
            // Integer division truncates, so a file under 1024 bytes, or one that was never
            // created and reports length 0, logs as 0KB.
            AppConfig.getLogger().d("FILE_LOG", "save file size is " + (file.length() / 1024) + "KB");
        }
    }

}
