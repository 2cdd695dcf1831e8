/*
 * Robolectric tests for EditImage, which shows a picture and lets the user apply filters and
 * adjustments, then save. setUp writes a flat 40x30 PNG of rgb(180, 100, 60), opens the activity
 * on it and waits for the background view's drawable, so every test starts from a known colour.
 * Views are rendered to bitmaps and their centre pixel is read. Most checks compare how the
 * channels relate to each other rather than exact values, so small rendering differences do not
 * break them.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {
    private EditImage activity;
    private int[] base;

    private void idle(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms for
        // worker threads, about 10 seconds of real time; the assertion after the loop fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    // Centre pixel of what the view draws, as r, g, b.
    private static int[] rgb(View view) {
        Bitmap b = Utils.getCacheBitMap(view);
        // The picture is one flat colour, so any pixel inside it stands for all of it, and the
        // centre is read.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private int[] picture() {
        return rgb(activity.img_main_background);
    }

    private static void tap(RecyclerView rv, int position) {
        View row = rv.getChildAt(position);
        // Takes the row's centre in RecyclerView coordinates; a down and an up at the same spot 50
        // ms apart count as a tap.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(180, 100, 60));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity = Robolectric.buildActivity(EditImage.class,
                new Intent().putExtra("image_uri", file.getAbsolutePath())).setup().get();
        idle(new Callable<Boolean>() {
            public Boolean call() {
                return activity.img_main_background.getDrawable() != null;
            }
        });
        base = picture();
        // Confirms the picture is drawn unchanged, so later differences come only from the edits.
        assertArrayEquals(new int[]{180, 100, 60}, base);
    }

    @Test
    public void effectsStripAppliesFilterAndNormalGivesPictureBack() throws Exception {
        activity.findViewById(R.id.ll_insta).performClick();
        assertEquals(View.VISIBLE, activity.effects_hor.getVisibility());
        idle(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for at least two rows, so that both positions 0 and 1 can be tapped.
                return activity.recyclerView_insta != null && activity.recyclerView_insta.getChildCount() > 1;
            }
        });
        tap(activity.recyclerView_insta, 1);
        int[] mono = picture();
        // Row 1 changes red and makes red equal blue, a grey picture; tapping row 0 must bring the
        // original back.
        assertNotEquals(base[0], mono[0]);
        assertEquals(mono[0], mono[2]);
        tap(activity.recyclerView_insta, 0);
        assertArrayEquals(base, picture());
    }

    @Test
    public void adjustmentsMovePixelsAndCancelRestores() {
        // 100 is the neutral position, as the check after cancel shows; 150 raises all three
        // channels.
        activity.seek_adj_brightness.setProgress(150);
        int[] p = picture();
        assertTrue(p[0] > base[0] && p[1] > base[1] && p[2] > base[2]);
        activity.seek_adj_contrast.setProgress(150);
        p = picture();
        // Contrast above neutral pushes channels away from the middle: red at 180 rises and blue
        // at 60 falls.
        assertTrue(p[0] > base[0] && p[2] < base[2]);
        activity.seek_adj_saturation.setProgress(0);
        p = picture();
        // Saturation 0 leaves grey, so red and blue nearly match; the margin of 3 allows for
        // rounding.
        assertTrue(Math.abs(p[0] - p[2]) < 3);
        activity.seek_adj_exposure.setProgress(150);
        p = picture();
        assertTrue(p[0] > base[0] && p[1] > base[1] && p[2] > base[2]);
        // 67 turns the wheel about 120 degrees: the orange picture turns green.
        activity.seek_adj_hue.setProgress(167);
        p = picture();
        assertTrue(p[1] > p[0] && p[1] > p[2]);
        // The base has blue minus red = 60 − 180 = −120. Position 0 must widen that gap toward
        // blue, and 100 must narrow it.
        activity.seekbar_adjustTemp.setColorBarPosition(0);
        p = picture();
        assertTrue(p[2] - p[0] > base[2] - base[0]);
        activity.seekbar_adjustTemp.setColorBarPosition(100);
        p = picture();
        assertTrue(p[2] - p[0] < base[2] - base[0]);

        // Cancel must restore both the picture and the brightness bar to 100.
        activity.findViewById(R.id.ll_cancel_adj).performClick();
        assertArrayEquals(base, picture());
        assertEquals(100, activity.seek_adj_brightness.getProgress());

        activity.seek_adj_brightness.setProgress(150);
        int[] bright = picture();
        // Save keeps the adjusted picture instead of reverting it.
        activity.findViewById(R.id.ll_save_adj).performClick();
        assertArrayEquals(bright, picture());
    }

    @Test
    public void nextWhenSavingFailsSaysSoAndFreesScreen() throws Exception {
        // Dir_saved_path is static and shared, so it is put back in finally to keep other tests on
        // the real folder.
        String dir = ChangeConstants.Dir_saved_path;
        // in.png is a file, so no folder can be made under it.
        ChangeConstants.Dir_saved_path = activity.getCacheDir() + "/in.png/";
        try {
            activity.findViewById(R.id.ll_next).performClick();
            idle(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
        } finally {
            ChangeConstants.Dir_saved_path = dir;
        }
        assertEquals(activity.getString(R.string.failed_to_save), ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed even when saving fails, and no next screen may be
        // started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nextSavesEditAreaAndOpensSavePhoto() throws Exception {
        activity.seek_adj_brightness.setProgress(150);
        // The whole frame is captured, not just the picture, because Next saves the edit area.
        int[] shown = rgb(activity.layout_main_frame);
        activity.findViewById(R.id.ll_next).performClick();
        idle(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued for the getNextStartedActivity call that follows.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavePhoto.class.getName(), intent.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("image_uri"));
        // The file has the frame's size and its centre matches what was shown, so the brightness
        // change is saved into the file.
        assertEquals(activity.layout_main_frame.getWidth(), saved.getWidth());
        assertEquals(activity.layout_main_frame.getHeight(), saved.getHeight());
        int c = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertArrayEquals(shown, new int[]{Color.red(c), Color.green(c), Color.blue(c)});
    }
}
