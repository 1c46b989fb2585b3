/*
 * Small bitmap helpers: rotate a picture by a number of degrees, and write a bitmap to a file as
 * JPEG.
 */
package com.pelmeria.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 按角度旋转照片
     */
    public static Bitmap setTakePicktrueOrientation(int degree, Bitmap bitmap) {
        // The rotation goes through a matrix, and createBitmap sizes the result to fit, so 90
        // degrees turns a 400x300 bitmap into 300x400.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以 JPEG 写入文件
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
