// Stand-in for HMS ML Kit (not served by any registry here): instead of a person model, the person is
// what differs from the picture's background, taken as the mean colour of its border. Pixels close to
// that colour become transparent; the rest is the foreground.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {

    private final int tolerance;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        tolerance = setting.exact ? 40 : 60;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        if (bitmap == null) {
            return new Task<>(null, new IllegalArgumentException("no bitmap in frame"));
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(1, w - 1)) {
                int p = pixels[y * w + x];
                r += Color.red(p);
                g += Color.green(p);
                b += Color.blue(p);
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int distance = Math.abs(Color.red(p) - br) + Math.abs(Color.green(p) - bg) + Math.abs(Color.blue(p) - bb);
            if (distance < tolerance) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, w, 0, 0, w, h);
        return new Task<>(new MLImageSegmentation(foreground), null);
    }

    public void stop() throws java.io.IOException {
    }
}
