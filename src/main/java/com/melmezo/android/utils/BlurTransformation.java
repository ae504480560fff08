/*
 * Glide transformation that makes a blurred copy. The source is scaled down by SAMPLING, and its
 * pixels are box-blurred twice in each direction with the radius also divided by SAMPLING. The
 * result is written into a bitmap of the reduced size, taken from the pool or newly created. Each
 * blur call writes its output transposed, so calling it with width and height swapped blurs rows,
 * then columns, and leaves the pixels in their original layout.
 */
package com.melmezo.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 模糊：先缩小 SAMPLING 倍，再做两遍横竖方向的均值模糊
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int SAMPLING = 4;

    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is at least 1 pixel. A 1000×800 source becomes 250×200, and a radius of 20
        // becomes 5 below.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap may return the source itself, which must not be recycled here. A new
        // bitmap is recycled once its pixels have been copied out.
        if (small != toTransform) {
            small.recycle();
        }
        int r = Math.max(1, mRadius / SAMPLING);
        // Two passes of box blur in each direction give a softer falloff than a single pass.
        for (int i = 0; i < 2; i++) {
            blur(pixels, temp, w, h, r);
            blur(temp, pixels, h, w, r);
        }

        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 每行做一次滑动窗口均值，结果转置写入 out
     */
    private static void blur(int[] in, int[] out, int w, int h, int r) {
        // The window is 2r+1 pixels, and the running per-channel sums are divided by it, so r of 5
        // averages 11 pixels. Where the window runs past the row, the edge pixel is repeated.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // Unsigned shift for alpha, because a signed shift of the top byte would come out
                // negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window one step: adds the pixel entering on the right and removes the
                // one leaving on the left, both clamped to the row.
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        // The cache key includes the radius, so results for different radii are cached separately.
        return "com.melmezo.android.utils.BlurTransformation(radius=" + mRadius + ")";
    }
}
