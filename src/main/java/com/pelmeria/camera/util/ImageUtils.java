/*
 * Saves a bitmap as a JPEG in the shared Pictures directory and asks the media scanner to index
 * it.
 */
package com.pelmeria.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    private Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    /**
     * 存入手机相册（公共图片目录），并通知媒体库
     */
    public void saveToAlbum(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored; it is also false when the directory already exists.
        dir.mkdirs();
        File file = new File(dir, "IDPhoto_" + System.currentTimeMillis() + ".jpg");
        try {
            // Fully qualified because this package has its own BitmapUtils, which has no
            // saveBitmap.
            com.pelmeria.camera.BitmapUtils.saveBitmap(bitmap, file.getPath());
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        } catch (IOException e) {
            // On a write failure the scan is skipped and the caller is not told.
            e.printStackTrace();
        }
    }
}
