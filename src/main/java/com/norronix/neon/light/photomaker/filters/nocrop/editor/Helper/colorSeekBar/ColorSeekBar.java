/*
 * Draws a horizontal gradient bar with a round thumb and reports the colour under the thumb. Both
 * touch input and code calls go through setColorBarPosition. That method clamps the position,
 * redraws and calls the listener. getColor blends linearly between the two gradient stops on
 * either side of the position, and onDraw uses the same arithmetic to place the thumb.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours, cool blue through white to warm orange, with a thumb at a position 0..100.
 */
public class ColorSeekBar extends View {

    /**
     * The three gradient stops, evenly spaced along the bar.
     */
    private final int[] colors = {0xFF80B0FF, Color.WHITE, 0xFFFFB060};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorBarPosition;
    private OnColorChangeListener onColorChangeListener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    // Moves the thumb and reports the colour under it; the bar has no alpha part, so that is 0.
    public void setColorBarPosition(int position) {
        // Clamped to 0..100, so a drag past either end keeps the thumb at that end.
        colorBarPosition = Math.max(0, Math.min(100, position));
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, 0, getColor());
        }
    }

    // Blends the two bar colours on either side of the thumb.
    private int getColor() {
        // Scales 0..100 onto the stop indexes. A position of 75 gives p = 1.5, so i = 1 and f =
        // 0.5, halfway between white and orange.
        float p = colorBarPosition * (colors.length - 1) / 100f;
        // Keeps i at most one below the last stop: a position of 100 gives p = 2, i = 1 and f = 1,
        // which is pure orange.
        int i = Math.min((int) p, colors.length - 2);
        float f = p - i;
        int a = colors[i], b = colors[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is inset by the thumb's radius at each end so the thumb circle stays inside the
        // view at 0 and 100.
        float r = getHeight() / 2f, end = getWidth() - r;
        paint.setShader(new LinearGradient(r, 0, end, 0, colors, null, Shader.TileMode.CLAMP));
        // The bar fills the middle half of the view's height, from r/2 to 1.5r.
        canvas.drawRect(r, r / 2, end, r * 1.5f, paint);
        paint.setShader(null);
        // Maps 0..100 onto the inset track: 0 is at x = r and 100 is at width - r.
        float x = r + (end - r) * colorBarPosition / 100f;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, r, r, paint);
        paint.setColor(getColor());
        // A dark ring with the picked colour inside it.
        canvas.drawCircle(x, r, r * .7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        // The reverse of the onDraw mapping: a touch at x = r gives 0 and a touch at width - r
        // gives 100. max(1, ...) avoids dividing by zero on a very narrow view. Every down, move
        // and up event fires the listener.
        setColorBarPosition(Math.round((event.getX() - r) * 100 / Math.max(1, getWidth() - 2 * r)));
        return true;
    }
}
