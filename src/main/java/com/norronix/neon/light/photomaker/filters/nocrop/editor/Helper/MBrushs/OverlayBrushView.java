/*
 * Stamps brush bitmaps along touch strokes and redraws every stroke from the stamp points it
 * stored. onTouchEvent starts a Stroke on ACTION_DOWN and adds stamp points one brush-width apart
 * while the finger moves. onDraw walks every stroke and draws its pictures in turn at each point.
 * UndoBrush and ClearAllBrushes edit the stroke list, so the next draw shows what is left. Nothing
 * is drawn until a caller gives a non-empty list through setBrushResFoundMap and sets the static
 * flag to false.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.MBrushs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stamps the brush pictures along the finger's path, one picture width apart, cycling through
 * the brush's pictures. Each stroke keeps its stamp points, so undo redraws the rest.
 */
public class OverlayBrushView extends View {

    // While true, touches pass through this view and nothing new is drawn.
    public static boolean ontouchoverlayWhenBrushView = true;

    private List<Bitmap> brush = new ArrayList<>();
    /**
     * Kept in drawing order, oldest first; undo removes from the end.
     */
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke that move events extend; null between gestures and after undo or clear.
     */
    private Stroke current;

    private static class Stroke {
        /**
         * Holds the list that was current when the stroke began, so a later setBrushResFoundMap
         * call does not change strokes already drawn.
         */
        final List<Bitmap> pictures;
        final ArrayList<PointF> points = new ArrayList<>();

        Stroke(List<Bitmap> pictures) {
            this.pictures = pictures;
        }
    }

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushResFoundMap(List<Bitmap> brush) {
        this.brush = brush;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ontouchoverlayWhenBrushView || brush.isEmpty()) {
            return false;
        }
        PointF p = new PointF(event.getX(), event.getY());
        // A move with no open stroke, such as one right after an undo, starts a new stroke at that
        // point instead of reaching back to an old one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || current == null) {
            current = new Stroke(brush);
            current.points.add(p);
            strokes.add(current);
        } else {
            PointF last = current.points.get(current.points.size() - 1);
            // The first picture's width sets the spacing for the whole list, and the spacing is at
            // least 1 so the loop below always ends.
            float gap = Math.max(1, brush.get(0).getWidth());
            float dx = p.x - last.x, dy = p.y - last.y;
            float len = (float) Math.hypot(dx, dy);
            // Steps from the last stamp, not from the last touch. With a gap of 40 and a move from
            // (0,0) to (100,0), stamps land at 40 and 80; the next move measures from 80. A move
            // shorter than the gap adds nothing, so short moves add up until they reach the gap.
            for (float d = gap; d <= len; d += gap) {
                current.points.add(new PointF(last.x + dx * d / len, last.y + dy * d / len));
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            current = null;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            for (int i = 0; i < stroke.points.size(); i++) {
                // Cycles through the pictures by stamp index: with 3 pictures, stamps 0 to 6 use
                // pictures 0,1,2,0,1,2,0.
                Bitmap b = stroke.pictures.get(i % stroke.pictures.size());
                PointF p = stroke.points.get(i);
                // Centres each bitmap on its point.
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
            }
        }
    }

    // Takes off the last stroke.
    public void UndoBrush() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            // Closes any open stroke so the next move cannot add points to a stroke that is gone.
            current = null;
            invalidate();
        }
    }

    public void ClearAllBrushes() {
        strokes.clear();
        current = null;
        invalidate();
    }
}
