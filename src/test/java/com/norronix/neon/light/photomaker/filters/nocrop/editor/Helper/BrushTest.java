/*
 * Checks the magic brush of EditImage and holds start, idle and render, which LightTest also uses.
 * start builds EditImage on a fully transparent 60x60 PNG. The test opens the brush panel, waits
 * for the ten thumbnails, checks that nothing is drawn before a brush is picked, then draws two
 * horizontal strokes and undoes and clears them. All pixel checks render brushoverlay alone, so
 * transparent 0 means nothing was painted there.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.EditImage;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushTest {

    /**
     * A new ARGB_8888 bitmap is fully transparent, so the photo adds no colour of its own.
     */
    static EditImage start() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImage.class).putExtra("image_uri", png.getPath());
        return Robolectric.buildActivity(EditImage.class, intent).setup().get();
    }

    /**
     * Advances the looper clock by ms, so messages due within that time run.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The view must already have a non-zero size, or createBitmap throws.
     */
    static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Draws a horizontal stroke at height y, from a quarter to three quarters of the width. It
     * returns whether DOWN was taken, which decides whether the stroke is drawn at all.
     */
    private static boolean drag(View v, float y) {
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 4f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, v.getWidth() * 3 / 4f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, v.getWidth() * 3 / 4f, y, 0));
        return taken;
    }

    @Test
    public void magicBrushPaintsUndoesAndClears() throws Exception {
        EditImage a = start();
        a.findViewById(R.id.ll_magic_brush).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bursh).getVisibility());
        RecyclerView list = a.findViewById(R.id.brush_effects_layout);
        // Waits until the list has a first child and that child's thumbnail drawable is set, for
        // at most 500 rounds.
        for (int i = 0; i < 500 && (list.getChildCount() == 0 || ((ImageView) list.getChildAt(0)).getDrawable() == null); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) list.getChildAt(0)).getDrawable());

        View overlay = a.findViewById(R.id.brushoverlay);
        int w = overlay.getWidth(), h = overlay.getHeight();
        // Before a brush is picked, the overlay refuses the touch and the centre stays
        // transparent.
        assertFalse(drag(overlay, h / 2f));
        assertEquals(0, render(overlay).getPixel(w / 2, h / 2));

        // the fourth brush is drawn in 0,130,200
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(500);
        assertTrue(drag(overlay, h / 2f));
        drag(overlay, h / 4f);
        Bitmap b = render(overlay);
        assertEquals(0xFF0082C8, b.getPixel(w / 2, h / 2));
        assertEquals(0xFF0082C8, b.getPixel(w / 2, h / 4));
        // The lower quarter was never stroked and must stay transparent.
        assertEquals(0, b.getPixel(w / 2, h * 3 / 4));

        // Undo removes only the latest stroke, at h/4, and keeps the first. Delete then clears the
        // rest.
        a.findViewById(R.id.layMagicBrushUndo).performClick();
        b = render(overlay);
        assertEquals(0, b.getPixel(w / 2, h / 4));
        assertEquals(0xFF0082C8, b.getPixel(w / 2, h / 2));
        a.findViewById(R.id.layMagicBrushDelete).performClick();
        assertEquals(0, render(overlay).getPixel(w / 2, h / 2));
    }
}
