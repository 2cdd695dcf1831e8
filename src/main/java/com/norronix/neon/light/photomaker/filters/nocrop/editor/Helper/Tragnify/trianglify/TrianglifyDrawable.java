/*
 * Fills its bounds with a low-poly pattern built from the point and colour generators. generate()
 * asks for points over the bounds and adds four corner points outside them. It triangulates those
 * points with Bowyer-Watson and stores one closed Path and one colour per triangle. draw() only
 * replays the stored lists, so every setter and every bounds change must call generate() again
 * before the pattern changes.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.trianglify;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.manolovn.colorbrewer.ColorBrewer;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.BrewerColorGenerator;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.ColorGenerator;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.PointGenerator;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.PointGeneratorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Low-poly pattern: the Delaunay triangles of the generated points, each filled with the colour
 * for its centroid. Rebuilt on every setting change and on a bounds change.
 */
public class TrianglifyDrawable extends Drawable {

    /**
     * alpha is kept apart from the paint because each draw call sets a colour, and setting a
     * colour replaces the paint's alpha.
     */
    private int cellSize = 60, variance = 6, alpha = 255;
    /**
     * The first palette in ColorBrewer's enum order.
     */
    private ColorGenerator colorGenerator = new BrewerColorGenerator(ColorBrewer.values()[0]);
    /**
     * Goes through the label lookup, the same path the spinner uses.
     */
    private PointGenerator pointGenerator = PointGeneratorFactory.from(PointGeneratorFactory.Type.REGULAR.toString());
    private final Paint paint = new Paint();
    private final List<Path> paths = new ArrayList<>();
    /**
     * Runs parallel to paths: the colour at index i fills the path at index i.
     */
    private final List<Integer> colors = new ArrayList<>();

    public TrianglifyDrawable() {
        // Each triangle is also stroked in its colour, which closes the seams between neighbours.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.5f);
    }

    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
        // Each setter rebuilds at once; before the drawable has bounds this only clears the lists.
        generate();
    }

    public void setVariance(int variance) {
        this.variance = variance;
        generate();
    }

    public void setColorGenerator(ColorGenerator colorGenerator) {
        this.colorGenerator = colorGenerator;
        generate();
    }

    public void setPointGenerator(PointGenerator pointGenerator) {
        this.pointGenerator = pointGenerator;
        generate();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        generate();
    }

    private void generate() {
        paths.clear();
        colors.clear();
        int w = getBounds().width(), h = getBounds().height();
        // With zero width or height there is nothing to draw, and the division by w and h below is
        // never reached.
        if (w > 0 && h > 0) {
            // A fixed seed keeps the pattern the same until a setting changes.
            List<PointF> points = pointGenerator.generate(w, h, cellSize, variance, new Random(7));
            // These four points lie one cell beyond each corner, so the triangulation's outer edge
            // encloses the whole rectangle and no corner is left uncovered.
            points.add(new PointF(-cellSize, -cellSize));
            points.add(new PointF(w + cellSize, -cellSize));
            points.add(new PointF(-cellSize, h + cellSize));
            points.add(new PointF(w + cellSize, h + cellSize));
            for (Tri t : triangulate(points)) {
                PointF a = points.get(t.a), b = points.get(t.b), c = points.get(t.c);
                Path path = new Path();
                path.moveTo(a.x, a.y);
                path.lineTo(b.x, b.y);
                path.lineTo(c.x, c.y);
                path.close();
                paths.add(path);
                // The average of the centroid's x as a fraction of w and its y as a fraction of h.
                // A centroid at (w/2, h/2) gives (1.5 + 1.5) / 6 = 0.5. Triangles near the outer
                // corners can give values a little below 0 or above 1, which BrewerColorGenerator
                // clamps.
                colors.add(colorGenerator.getColor(((a.x + b.x + c.x) / w + (a.y + b.y + c.y) / h) / 6));
            }
        }
        // Asks the host to redraw the new pattern.
        invalidateSelf();
    }

    // Bowyer-Watson: adds the points one by one into a triangle that holds them all.
    private static List<Tri> triangulate(List<PointF> points) {
        int n = points.size();
        // Finds the bounding box of all the points, which sets the size and position of the
        // enclosing triangle.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        // d is the larger side of the box; a point 20d out on each side makes a triangle far
        // larger than the point set.
        float d = Math.max(maxX - minX, maxY - minY), mx = (minX + maxX) / 2, my = (minY + maxY) / 2;
        List<PointF> all = new ArrayList<>(points);
        all.add(new PointF(mx - 20 * d, my - d));
        all.add(new PointF(mx, my + 20 * d));
        all.add(new PointF(mx + 20 * d, my - d));
        List<Tri> tris = new ArrayList<>();
        // The enclosing triangle uses indexes n, n+1 and n+2, past every real point, so the filter
        // at the end can tell its triangles apart.
        tris.add(new Tri(all, n, n + 1, n + 2));
        for (int i = 0; i < n; i++) {
            PointF q = all.get(i);
            List<Tri> bad = new ArrayList<>();
            for (Tri t : tris) {
                // A triangle is removed when the new point lies strictly inside its circumcircle;
                // both sides are squared distances.
                if ((q.x - t.x) * (q.x - t.x) + (q.y - t.y) * (q.y - t.y) < t.r) {
                    bad.add(t);
                }
            }
            List<int[]> edges = new ArrayList<>();
            for (Tri t : bad) {
                // An edge that belongs to only one removed triangle lies on the border of the
                // hole. Shared edges are inside the hole and are dropped.
                for (int[] e : new int[][]{{t.a, t.b}, {t.b, t.c}, {t.c, t.a}}) {
                    boolean shared = false;
                    for (Tri o : bad) {
                        shared |= o != t && o.uses(e[0]) && o.uses(e[1]);
                    }
                    if (!shared) {
                        edges.add(e);
                    }
                }
            }
            tris.removeAll(bad);
            for (int[] e : edges) {
                // Fills the hole with a fan of triangles from each border edge to the new point.
                tris.add(new Tri(all, e[0], e[1], i));
            }
        }
        List<Tri> result = new ArrayList<>();
        for (Tri t : tris) {
            // Keeps only triangles that touch no vertex of the enclosing triangle. Each point
            // scans every triangle, so the time grows with the square of the point count.
            if (t.a < n && t.b < n && t.c < n) {
                result.add(t);
            }
        }
        return result;
    }

    // A triangle by point indexes, with its circumcircle's centre and squared radius.
    private static class Tri {
        final int a, b, c;
        final double x, y, r;

        Tri(List<PointF> p, int a, int b, int c) {
            this.a = a;
            this.b = b;
            this.c = c;
            double ax = p.get(a).x, ay = p.get(a).y, bx = p.get(b).x, by = p.get(b).y, cx = p.get(c).x, cy = p.get(c).y;
            // For (0,0), (2,0) and (0,2): d = 8, sa = 0, sb = 4 and sc = 4, which gives a centre
            // of (1,1) and a squared radius of 2.
            double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
            double sa = ax * ax + ay * ay, sb = bx * bx + by * by, sc = cx * cx + cy * cy;
            x = (sa * (by - cy) + sb * (cy - ay) + sc * (ay - by)) / d;
            y = (sa * (cx - bx) + sb * (ax - cx) + sc * (bx - ax)) / d;
            // Kept squared so the containment test needs no square root.
            r = (ax - x) * (ax - x) + (ay - y) * (ay - y);
        }

        boolean uses(int i) {
            return a == i || b == i || c == i;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Paths are built from (0,0) to (w,h), so the canvas is shifted to the bounds' top-left
        // corner.
        canvas.translate(getBounds().left, getBounds().top);
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors.get(i));
            // Set after setColor, which would otherwise replace it with the alpha of the palette
            // colour.
            paint.setAlpha(alpha);
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the pattern see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
