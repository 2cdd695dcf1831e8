/*
 * Keeps two bitmaps. base is the picture scaled once, and work is a mutable copy on which every
 * stroke is drawn with a CLEAR transfer mode that makes pixels transparent. Each stroke is a Path
 * with its own Paint: onTouchEvent starts one on touch down and extends it on move. Undo rebuilds
 * work from base, and redo draws just the restored stroke. onDraw centres work and, after the
 * first touch, draws the cursor on the view's canvas, never on work.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a picture fitted in size x size and erases it to transparency where the finger goes,
 * shifted up by the cursor offset. Strokes are kept for undo and redo.
 */
public class EraserView extends View {
    private final Bitmap base;
    private Bitmap work;
    private Canvas workCanvas;
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Path> paths = new ArrayList<>(), undonePaths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>(), undonePaints = new ArrayList<>();
    private int brushSize = 40, cursorOffset;
    private float fingerX, fingerY;
    private boolean touched;

    public EraserView(Context context, Bitmap bitmap, int size) {
        super(context);
        // Fits the picture inside size x size and keeps its aspect ratio. A 1000 x 500 picture
        // with size 400 gets scale 0.4 and becomes 400 x 200.
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        base = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        reload();
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    public void setCursorOffset(int offset) {
        cursorOffset = offset;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    /**
     * Hides the cursor mark so it is not part of the captured picture.
     */
    public void DisablePaintColor() {
        cursorPaint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    public void onClickUndo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            // Cleared pixels can't be restored in place, so the picture is rebuilt from base
            // without the removed stroke.
            reload();
            invalidate();
        }
    }

    public void onClickRedo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            // Only the restored stroke is drawn, since work still holds all the earlier ones.
            workCanvas.drawPath(paths.get(paths.size() - 1), paints.get(paints.size() - 1));
            invalidate();
        }
    }

    // A fresh copy of the picture with the kept strokes erased again
    private void reload() {
        work = base.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(work);
        for (int i = 0; i < paths.size(); i++) {
            workCanvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    private float left() {
        return (getWidth() - work.getWidth()) / 2f;
    }

    private float top() {
        return (getHeight() - work.getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        touched = true;
        // Converts to picture coordinates and moves the erase point cursorOffset pixels above the
        // finger, so the finger doesn't cover the spot being erased.
        float x = fingerX - left(), y = fingerY - cursorOffset - top();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new Paint per stroke keeps each stroke's width, so later setBrushSize calls don't
            // change strokes replayed by reload.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(brushSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Path path = new Path();
            path.moveTo(x, y);
            paths.add(path);
            paints.add(paint);
            // Starting a stroke discards the undone strokes, so redo can't bring one back after
            // newer erasing.
            undonePaths.clear();
            undonePaints.clear();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            paths.get(paths.size() - 1).lineTo(x, y);
            // The whole path is drawn again on each move; re-clearing cleared pixels changes
            // nothing, so only the new segment has an effect.
            workCanvas.drawPath(paths.get(paths.size() - 1), paints.get(paints.size() - 1));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(work, left(), top(), null);
        if (touched) {
            // The outer circle's radius is half the stroke width, so it outlines the area the
            // brush will clear; the small circle marks the finger itself.
            canvas.drawCircle(fingerX, fingerY - cursorOffset, brushSize / 2f, cursorPaint);
            canvas.drawCircle(fingerX, fingerY, 8, cursorPaint);
        }
    }
}
