/*
 * PointGeneratorFactory implements this; TrianglifyDrawable calls it with its bounds and a Random
 * with a fixed seed, so the same settings give the same points.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify;

import android.graphics.PointF;

import java.util.List;
import java.util.Random;

/**
 * Lays out the pattern's points over width x height, about one per cellSize square, each moved
 * at random by up to variance tenths of a cell.
 */
public interface PointGenerator {
    List<PointF> generate(int width, int height, int cellSize, int variance, Random random);
}
