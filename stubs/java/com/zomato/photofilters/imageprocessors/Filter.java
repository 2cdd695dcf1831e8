// Stands in for the photo filters library (com.zomato.photofilters), which no registry serves.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * A named colour filter: each step is a 3x4 matrix (r, g, b and offset per output channel)
 * applied to every pixel. A filter with no steps leaves the picture as it is.
 */
public class Filter {
    private final String name;
    private final float[][] steps;

    public Filter() {
        this(null);
    }

    /**
     * The library builds a filter from subfilters added one by one; here the matrix steps are
     * fixed at construction.
     */
    public Filter(String name, float[]... steps) {
        this.name = name;
        this.steps = steps;
    }

    public String getName() {
        return name;
    }

    // Works in place on a mutable bitmap and returns it.
    public Bitmap processFilter(Bitmap bitmap) {
        if (steps.length == 0) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (float[] m : steps) {
            for (int i = 0; i < px.length; i++) {
                int c = px[i], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                px[i] = (c & 0xFF000000) | ch(m, 0, r, g, b) << 16 | ch(m, 4, r, g, b) << 8 | ch(m, 8, r, g, b);
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int ch(float[] m, int k, int r, int g, int b) {
        return Math.max(0, Math.min(255, Math.round(m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3])));
    }
}
