/*
 * Builds the three point layouts that feed the trianglify pattern. The spinner text is turned into
 * a generator by matching it against each Type's label. create returns an anonymous PointGenerator
 * that keeps the Type and branches on it every time it generates. All three layouts use the same
 * jitter and cell-count arithmetic.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Point layouts for the trianglify pattern, named by Type.toString() in the points spinner.
 */
public class PointGeneratorFactory {

    public enum Type {
        /**
         * toString gives the label, not the constant name, so from expects "Regular grid" and not
         * "REGULAR".
         */
        REGULAR("Regular grid"), RANDOM("Random"), CIRCLE("Circles");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static PointGenerator from(String name) {
        for (Type type : Type.values()) {
            if (type.toString().equals(name)) {
                return create(type);
            }
        }
        // A text that matches no label throws, so a spinner entry must be spelled the same as a
        // label.
        throw new IllegalArgumentException("Unknown point generator: " + name);
    }

    private static PointGenerator create(final Type type) {
        return new PointGenerator() {
            @Override
            public List<PointF> generate(int width, int height, int cellSize, int variance, Random random) {
                List<PointF> points = new ArrayList<>();
                // The full spread of the random shift. A cellSize of 60 with a variance of 6 gives
                // 36, so each coordinate moves by up to 18 either way.
                float jitter = cellSize * variance / 10f;
                // For a 1000-pixel width and a 60-pixel cell, 1000/60 + 1 gives 17 columns.
                int cols = width / cellSize + 1, rows = height / cellSize + 1;
                if (type == Type.REGULAR) {
                    // Runs from -1 through rows, one grid line beyond each edge, so the points
                    // cover the border and the grid is (rows+2) by (cols+2).
                    for (int r = -1; r <= rows; r++) {
                        for (int c = -1; c <= cols; c++) {
                            points.add(new PointF(c * cellSize + (random.nextFloat() - 0.5f) * jitter,
                                    r * cellSize + (random.nextFloat() - 0.5f) * jitter));
                        }
                    }
                } else if (type == Type.RANDOM) {
                    // Uses the same count as the grid's inner cells, with points spread evenly
                    // inside the bounds; jitter is not used here.
                    for (int i = 0; i < cols * rows; i++) {
                        points.add(new PointF(random.nextFloat() * width, random.nextFloat() * height));
                    }
                } else {
                    // Rings one cell apart around the centre, each with points about a cell apart.
                    points.add(new PointF(width / 2f, height / 2f));
                    // Rings reach half the diagonal plus one cell, so the outermost ring lies
                    // beyond every corner.
                    for (float radius = cellSize; radius < Math.hypot(width, height) / 2 + cellSize; radius += cellSize) {
                        // At least 6 points per ring. A radius of 60 with 60-pixel cells gives 2π,
                        // which is 6; a radius of 300 gives 31.
                        int count = (int) Math.max(6, 2 * Math.PI * radius / cellSize);
                        for (int k = 0; k < count; k++) {
                            double angle = 2 * Math.PI * k / count;
                            points.add(new PointF(width / 2f + (float) (radius * Math.cos(angle)) + (random.nextFloat() - 0.5f) * jitter,
                                    height / 2f + (float) (radius * Math.sin(angle)) + (random.nextFloat() - 0.5f) * jitter));
                        }
                    }
                }
                return points;
            }
        };
    }
}
