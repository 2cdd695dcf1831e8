// Stands in for SimpleCropView's CropImageView, which no registry serves.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /**
     * SimpleCropView's CropMode also has FIT_IMAGE, CUSTOM, CIRCLE and CIRCLE_SQUARE, which this
     * stub lacks.
     */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_16_9(16, 9), RATIO_3_4(3, 4), RATIO_9_16(9, 16);
        final float ratio;

        CropMode(float w, float h) {
            ratio = w / h;
        }
    }

    /**
     * SimpleCropView's ShowMode also has NOT_SHOW, which this stub lacks.
     */
    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // img: where the fitted picture is shown; frame: the crop frame, both in view coordinates
    private final RectF img = new RectF(), frame = new RectF();
    private final float dp = getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS, guideShowMode = ShowMode.SHOW_ON_TOUCH;
    private int frameColor = Color.WHITE, handleColor = Color.WHITE, guideColor = Color.WHITE;
    // -1 nothing, 0..3 a corner (left-top, right-top, left-bottom, right-bottom), 4 the whole frame
    private int drag = -1;
    private boolean touching;
    private float lastX, lastY;

    /**
     * This stub has only the (Context, AttributeSet) constructor, unlike SimpleCropView, which
     * also offers CropImageView(Context).
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        layoutFrame();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        layoutFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    // Fits the picture in the view (as FIT_CENTER draws it) and centres the largest frame of the mode's ratio in it.
    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        img.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float r = cropMode == CropMode.FREE ? w / h : cropMode.ratio;
        float fw = Math.min(w, h * r), fh = fw / r;
        frame.set(img.centerX() - fw / 2, img.centerY() - fh / 2, img.centerX() + fw / 2, img.centerY() + fh / 2);
        invalidate();
    }

    private float cornerX(int i) {
        return (i & 1) == 0 ? frame.left : frame.right;
    }

    private float cornerY(int i) {
        return i < 2 ? frame.top : frame.bottom;
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = frame.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++)
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) < 24 * dp) drag = i;
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 4)
                    frame.offset(clamp(x - lastX, img.left - frame.left, img.right - frame.right),
                            clamp(y - lastY, img.top - frame.top, img.bottom - frame.bottom));
                else if (drag >= 0) resize(drag, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                drag = -1;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    // Moves corner i towards (x, y), the opposite corner fixed, inside the picture, keeping the ratio except in FREE.
    private void resize(int i, float x, float y) {
        boolean left = (i & 1) == 0, top = i < 2;
        float ax = left ? frame.right : frame.left, ay = top ? frame.bottom : frame.top;
        float maxW = left ? ax - img.left : img.right - ax, maxH = top ? ay - img.top : img.bottom - ay;
        float w = clamp(left ? ax - x : x - ax, Math.min(32 * dp, maxW), maxW);
        float h = clamp(top ? ay - y : y - ay, Math.min(32 * dp, maxH), maxH);
        if (cropMode != CropMode.FREE) {
            w = Math.min(Math.max(w, h * cropMode.ratio), Math.min(maxW, maxH * cropMode.ratio));
            h = w / cropMode.ratio;
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        paint.setStyle(Paint.Style.STROKE);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setColor(guideColor);
            paint.setStrokeWidth(dp);
            for (int i = 1; i < 3; i++) {
                float gx = frame.left + frame.width() * i / 3, gy = frame.top + frame.height() * i / 3;
                canvas.drawLine(gx, frame.top, gx, frame.bottom, paint);
                canvas.drawLine(frame.left, gy, frame.right, gy, paint);
            }
        }
        paint.setColor(frameColor);
        paint.setStrokeWidth(2 * dp);
        canvas.drawRect(frame, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            for (int i = 0; i < 4; i++) canvas.drawCircle(cornerX(i), cornerY(i), 6 * dp, paint);
        }
    }

    // The picture's pixels under the frame, at the picture's own resolution.
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || img.isEmpty()) return null;
        float s = bitmap.getWidth() / img.width();
        int x = Math.round((frame.left - img.left) * s), y = Math.round((frame.top - img.top) * s);
        int w = Math.min(Math.round(frame.width() * s), bitmap.getWidth() - x);
        int h = Math.min(Math.round(frame.height() * s), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
