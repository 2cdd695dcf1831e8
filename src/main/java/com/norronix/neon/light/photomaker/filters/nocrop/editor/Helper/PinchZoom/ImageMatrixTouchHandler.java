/*
 * Pans and pinch-zooms an ImageView by editing one Matrix that it keeps and applies on every touch
 * event. The first touch switches the view to matrix scaling, starting from the matrix it already
 * draws with. Each event then goes to the ScaleGestureDetector for zoom, and the centre of all
 * pointers drives the panning. The handler casts its view to ImageView and keeps one matrix, so
 * each ImageView needs its own handler.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.PinchZoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags and pinch-zooms the touched ImageView through its image matrix.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    /**
     * True for the one event after a finger lifts; that event resets the start point instead of
     * panning.
     */
    private boolean skipMove;

    public ImageMatrixTouchHandler(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last event, so the factors multiply:
                // 1.1 and then 1.1 give 1.21. The zoom is centred on the pinch focus.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        // The first touch starts from where the current scale type draws the picture.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Copies the matrix the old scale type was drawing with, so the switch to MATRIX does
            // not make the picture jump.
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of all pointers.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            // Two fingers at (100,0) and (200,0) give a centre of (150,0).
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        int action = event.getActionMasked();
        // ACTION_DOWN only sets lastX and lastY, so a gesture never pans on its first event.
        if (action == MotionEvent.ACTION_MOVE && !skipMove) {
            matrix.postTranslate(x - lastX, y - lastY);
        }
        // After a finger lifts the centre jumps, so the next move only sets the start point.
        skipMove = action == MotionEvent.ACTION_POINTER_UP;
        lastX = x;
        lastY = y;
        imageView.setImageMatrix(matrix);
        return true;
    }
}
