// Stand-in for HMS ML Kit (not served by any registry here): instead of a person model, the person is
// what differs from the picture's background, taken as the median colour of its border. Pixels close
// to that colour become transparent; the rest is the foreground.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.Arrays;

public class MLImageSegmentationAnalyzer {

    private static final int TOLERANCE = 60;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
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
        int[] border = new int[2 * w + 2 * h];
        for (int x = 0; x < w; x++) {
            border[x] = pixels[x];
            border[w + x] = pixels[(h - 1) * w + x];
        }
        for (int y = 0; y < h; y++) {
            border[2 * w + y] = pixels[y * w];
            border[2 * w + h + y] = pixels[y * w + w - 1];
        }
        int br = median(border, 16), bg = median(border, 8), bb = median(border, 0);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int distance = Math.abs(Color.red(p) - br) + Math.abs(Color.green(p) - bg) + Math.abs(Color.blue(p) - bb);
            if (distance < TOLERANCE) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, w, 0, 0, w, h);
        return new Task<>(new MLImageSegmentation(foreground), null);
    }

    /** The median of one 8-bit channel, so that a figure touching the border does not move it. */
    private static int median(int[] colours, int shift) {
        int[] channel = new int[colours.length];
        for (int i = 0; i < colours.length; i++) {
            channel[i] = (colours[i] >> shift) & 0xFF;
        }
        Arrays.sort(channel);
        return channel[channel.length / 2];
    }

    public void stop() throws IOException {
    }
}
