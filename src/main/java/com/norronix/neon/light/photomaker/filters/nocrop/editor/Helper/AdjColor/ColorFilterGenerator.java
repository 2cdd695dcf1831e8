/*
 * Builds each adjustment as a 4x5 ColorMatrix and wraps it in a ColorMatrixColorFilter. In the
 * matrix, every output channel is a weighted sum of the input red, green, blue and alpha plus a
 * constant in 0..255 units. Most methods only scale channels and add an offset through scale,
 * while saturation and hue mix channels. Alpha passes through unchanged in every filter.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.AdjColor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour-matrix filters for the adjustment sliders. Values run -100..100 and 0 leaves the picture
 * as it is.
 */
public class ColorFilterGenerator {

    // Adds value to every channel: 50 lifts each of r, g and b by 50 of 255.
    public static ColorFilter adjustBrightness(int value) {
        return scale(1, 1, 1, value);
    }

    // Stretches the channels away from mid grey: 100 doubles the distance from 128, -100 gives flat grey.
    public static ColorFilter adjustContrast(int value) {
        // With value 100, s is 2 and the offset -128, so 128 stays 128 while 200 becomes 272 and
        // is clamped to 255.
        float s = 1 + value / 100f;
        return scale(s, s, s, 128 * (1 - s));
    }

    // Moves each channel away from the pixel's luminance: -100 gives grey, 100 doubles the saturation.
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1 + value / 100f);
        return new ColorMatrixColorFilter(cm);
    }

    // In photographic stops: 100 doubles the light, -100 halves it.
    public static ColorFilter adjustExposure(int value) {
        float s = (float) Math.pow(2, value / 100f);
        return scale(s, s, s, 0);
    }

    // Turns the colour wheel by value/100*180 degrees around the grey axis: 67 takes red to green.
    public static ColorFilter adjustHue(int value) {
        double a = Math.toRadians(value * 1.8);
        // Each row sums to c + 3k = 1, so a grey pixel with equal channels stays the same grey at
        // every angle.
        float c = (float) Math.cos(a), k = (1 - c) / 3, t = (float) (Math.sin(a) / Math.sqrt(3));
        return new ColorMatrixColorFilter(new float[]{
                c + k, k - t, k + t, 0, 0,
                k + t, c + k, k - t, 0, 0,
                k - t, k + t, c + k, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Tints by the given colour: each channel is scaled by its share of 255, so white changes nothing.
    public static ColorFilter adjustTemperature(int red, int green, int blue) {
        return scale(red / 255f, green / 255f, blue / 255f, 0);
    }

    /**
     * Puts a gain for each colour channel on the diagonal and adds one offset to all three; the
     * alpha row is the identity.
     */
    private static ColorFilter scale(float r, float g, float b, float offset) {
        return new ColorMatrixColorFilter(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0});
    }
}
