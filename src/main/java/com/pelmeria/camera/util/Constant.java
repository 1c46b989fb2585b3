/*
 * Background drawables in the order blue, red, white; index 0 is blue.
 */
package com.pelmeria.camera.util;

import com.pelmeria.camera.R;

public class Constant {

    /**
     * 抠图背景：蓝、红、白
     */
    public static final int[] IMAGES = {R.drawable.bg_blue, R.drawable.bg_red, R.drawable.bg_white};
}
