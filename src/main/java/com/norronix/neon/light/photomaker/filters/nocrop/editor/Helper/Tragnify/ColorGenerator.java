/*
 * BrewerColorGenerator implements this; TrianglifyDrawable calls it with each triangle centroid's
 * position.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify;

/**
 * Gives the colour for a place across the pattern, 0 at the top left to 1 at the bottom right.
 */
public interface ColorGenerator {
    int getColor(float position);
}
