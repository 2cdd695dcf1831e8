/*
 * Checks the gradient and trianglify tools of EditImage, using BrushTest's start, idle and render
 * helpers. The gradient test sets start and end colours on six seek bars and compares the top and
 * bottom pixels of ll_Grad, then maps opacity progress to view alpha. The trianglify test calls
 * the seek bar and spinner listeners directly and checks that the pattern redraws. The last test
 * checks that each point generator type yields its own point count.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.EditImage;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.PointGeneratorFactory;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightTest {

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) within 8 each and ignores alpha. For
     * example, expected 0xFF640032 and actual 0xFF66002F pass.
     */
    private static void assertNear(int expected, int actual) {
        for (int s = 0; s < 24; s += 8) {
            assertEquals(expected >> s & 255, actual >> s & 255, 8);
        }
    }

    @Test
    public void gradientGoesFromStartToEndColour() throws Exception {
        EditImage a = BrushTest.start();
        a.findViewById(R.id.ll_gradiant).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_gradiant_controller).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_opacity_light).getVisibility());
        int[] ids = {R.id.seekr, R.id.seekg, R.id.seekb, R.id.seek_er, R.id.seek_eg, R.id.seek_eb};
        // These set the start colour to (100,0,50) and the end colour to (0,100,20).
        int[] values = {100, 0, 50, 0, 100, 20};
        for (int i = 0; i < 6; i++) {
            ((SeekBar) a.findViewById(ids[i])).setProgress(values[i]);
        }
        BrushTest.idle(100);
        View grad = a.findViewById(R.id.ll_Grad);
        Bitmap b = BrushTest.render(grad);
        assertNear(Color.rgb(100, 0, 50), b.getPixel(b.getWidth() / 2, 0));
        assertNear(Color.rgb(0, 100, 20), b.getPixel(b.getWidth() / 2, b.getHeight() - 1));
        ((SeekBar) a.findViewById(R.id.seek_opacity_light)).setProgress(51);
        // Progress 51 out of 255 gives an alpha of 51/255 = 0.2.
        assertEquals(0.2f, grad.getAlpha(), 0.001f);
    }

    @Test
    public void trianglifyFollowsCellSizeAndPalette() throws Exception {
        EditImage a = BrushTest.start();
        a.findViewById(R.id.ll_trianglify).performClick();
        BrushTest.idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tragnigyview_control).getVisibility());
        View pattern = a.findViewById(R.id.trianglifyView);
        Bitmap first = BrushTest.render(pattern);
        assertEquals(255, Color.alpha(first.getPixel(pattern.getWidth() / 2, pattern.getHeight() / 2)));

        SeekBar cell = a.findViewById(R.id.cellSizeControl);
        // SeekBar has no public getter for its listener, so it is read by reflection. Calling it
        // with progress 2 and fromUser true does not move the bar itself.
        SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(cell, "mOnSeekBarChangeListener");
        l.onProgressChanged(cell, 2, true);
        l.onStopTrackingTouch(cell);
        Bitmap second = BrushTest.render(pattern);
        assertFalse(first.sameAs(second));

        Spinner palettes = a.findViewById(R.id.colorControl);
        // Calls the spinner listener directly for position 2, with a null view.
        palettes.getOnItemSelectedListener().onItemSelected(palettes, null, 2, 2);
        assertFalse(second.sameAs(BrushTest.render(pattern)));
    }

    @Test
    public void fromGivesBackEveryType() {
        Set<Integer> sizes = new HashSet<>();
        for (PointGeneratorFactory.Type type : PointGeneratorFactory.Type.values()) {
            // Each type generates points on 200x200 with arguments 50 and 4 and a fixed seed. The
            // set ends up with one size per type only if every name maps to a generator giving a
            // different count.
            sizes.add(PointGeneratorFactory.from(type.toString()).generate(200, 200, 50, 4, new Random(1)).size());
        }
        assertEquals(PointGeneratorFactory.Type.values().length, sizes.size());
    }
}
