/*
 * Renders a view's current drawing into a newly created ARGB_8888 bitmap.
 */
package com.vellero.airpurifier.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片工具
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Draws the view into a new bitmap of its current size; the caller owns (and may recycle) it.
     */
    public static Bitmap getBitmapFromView(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view that has not been laid out yet gives
        // a 1×1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
