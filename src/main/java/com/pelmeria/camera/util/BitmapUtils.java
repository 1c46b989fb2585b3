/*
 * Loads a bitmap from a content Uri, a file path or a resource and scales it to fit a
 * width-by-height box, keeping its aspect ratio. Also frees bitmaps and turns one into JPEG bytes.
 */
package com.pelmeria.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * 读取图片并等比缩放到 width x height 以内
     */
    public static Bitmap loadFromPath(Context context, Uri uri, int width, int height) {
        // try-with-resources closes the stream; if the Uri can't be opened, the error is printed
        // and null is returned.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return scale(BitmapFactory.decodeStream(in), width, height);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadFromPath(Context context, String path, int width, int height) {
        return scale(BitmapFactory.decodeFile(path), width, height);
    }

    public static Bitmap loadFromPath(Context context, int resId, int width, int height) {
        return scale(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        // The smaller of the two ratios fits the box. For 4000x3000 into 295x413, min(0.07375,
        // 0.1377) gives 295x221. Smaller pictures are enlarged the same way.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }

    public static void recycleBitmap(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // Skips nulls and bitmaps already recycled, so repeated calls are harmless.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
