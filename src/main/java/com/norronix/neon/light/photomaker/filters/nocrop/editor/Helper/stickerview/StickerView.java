/*
 * Shows one bitmap sticker that the user can drag and tap. The bitmap's rectangle is computed on
 * first use from the view's size, centred. After that, drags move it in place. A tap reports
 * onEdit. In edit mode, a tap on the red corner circle reports onDeleteClick. The view only
 * reports these events; the listener decides about edit mode and removal.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One sticker on the editor canvas. The view fills its parent and draws the bitmap in a movable
 * rectangle; in edit mode it adds a border and a delete control at the top-left corner.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private Bitmap mBitmap;
    // Set on first use, once the view has its size, so the sticker starts centred.
    private RectF mRect;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mEditPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * radius is 12 dp, both for the size of the delete circle and for how far from the corner a
     * touch still counts as a hit; slop is the platform's touch slop.
     */
    private final float radius, slop;
    /**
     * onDelete and moved describe the current gesture and are reset on every ACTION_DOWN.
     */
    private boolean isInEdit, onDelete, moved;
    private float downX, downY, lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEditPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Clearing the rectangle makes the next draw re-centre and resize it for the new bitmap.
        mRect = null;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidate();
    }

    private RectF getRect() {
        if (mRect == null) {
            // The longer side of the bitmap gets half the shorter side of the view.
            float s = Math.min(getWidth(), getHeight()) / 4f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            // w and h are half-sizes. For a 1080 by 1920 view and a 500 by 250 bitmap, s = 0.54,
            // so the sticker is 540 by 270 and centred.
            float w = mBitmap.getWidth() * s, h = mBitmap.getHeight() * s;
            mRect = new RectF(getWidth() / 2f - w, getHeight() / 2f - h, getWidth() / 2f + w, getHeight() / 2f + h);
        }
        return mRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        RectF r = getRect();
        canvas.drawBitmap(mBitmap, null, r, mPaint);
        if (isInEdit) {
            mEditPaint.setStyle(Paint.Style.STROKE);
            mEditPaint.setColor(Color.WHITE);
            canvas.drawRect(r, mEditPaint);
            mEditPaint.setStyle(Paint.Style.FILL);
            mEditPaint.setColor(Color.RED);
            // The delete control sits on the rectangle's top-left corner, half outside it.
            canvas.drawCircle(r.left, r.top, radius, mEditPaint);
            mEditPaint.setColor(Color.WHITE);
            float c = radius / 2;
            canvas.drawLine(r.left - c, r.top - c, r.left + c, r.top + c, mEditPaint);
            canvas.drawLine(r.left - c, r.top + c, r.left + c, r.top - c, mEditPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        RectF r = getRect();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Counts as a delete press only in edit mode and only within radius of the
                // top-left corner, which may be outside the rectangle.
                onDelete = isInEdit && Math.hypot(x - r.left, y - r.top) <= radius;
                // Touches off the sticker go on to the views underneath.
                if (!onDelete && !r.contains(x, y)) {
                    // Returning false on the down event means this view gets no more events from
                    // that gesture.
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!onDelete) {
                    // Moves the cached rectangle itself, so the new position stays for later draws
                    // and hit tests.
                    r.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    // Once the finger has gone more than the slop from the down point, the gesture
                    // stays a drag even if it comes back.
                    moved |= Math.hypot(x - downX, y - downY) > slop;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (operationListener != null) {
                    if (onDelete) {
                        // A press that began on the delete control reports delete on release
                        // wherever the finger ends up, since moves are ignored for it.
                        operationListener.onDeleteClick();
                    } else if (!moved) {
                        operationListener.onEdit(this);
                    }
                }
                break;
        }
        return true;
    }
}
