// Stands in for ColorBrewer (com.manolovn.colorbrewer), which no registry serves.
package com.manolovn.colorbrewer;

/**
 * The library offers many more schemes; here each of these five blends between one fixed set of
 * four or five colours.
 */
public enum ColorBrewer {
    YlOrRd(0xffffffb2, 0xfffecc5c, 0xfffd8d3c, 0xffe31a1c),
    Blues(0xffeff3ff, 0xffbdd7e7, 0xff6baed6, 0xff2171b5),
    Greens(0xffedf8e9, 0xffbae4b3, 0xff74c476, 0xff238b45),
    Purples(0xfff2f0f7, 0xffcbc9e2, 0xff9e9ac8, 0xff6a51a3),
    Spectral(0xffd7191c, 0xfffdae61, 0xffffffbf, 0xffabdda4, 0xff2b83ba);

    private final int[] colors;

    ColorBrewer(int... colors) {
        this.colors = colors;
    }

    // count colours spread evenly along the palette, mixing neighbouring entries
    public int[] getColorPalette(int count) {
        int[] palette = new int[count];
        for (int i = 0; i < count; i++) {
            float f = count == 1 ? 0 : i * (colors.length - 1f) / (count - 1);
            int k = Math.min((int) f, colors.length - 2);
            palette[i] = mix(colors[k], colors[k + 1], f - k);
        }
        return palette;
    }

    private static int mix(int a, int b, float t) {
        int c = 0xff000000;
        for (int s = 0; s < 24; s += 8) {
            c |= Math.round(((a >> s) & 255) * (1 - t) + ((b >> s) & 255) * t) << s;
        }
        return c;
    }
}
