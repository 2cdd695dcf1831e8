/*
 * Runs EditImage under Robolectric on a generated 200x200 single-colour PNG and checks the
 * sticker, frame, overlay and text flows. The shared route is pick(): it clicks a category button,
 * takes the intent EditImage started for a result, builds the real Sticker activity from it, taps
 * its first picture and feeds that result back through receiveResult. Pixel checks go through
 * shot() and at(), which redraw layout_main_frame each time, so every assertion reads the current
 * picture. setUp must leave the background photo loaded before any test runs, and waitFor is how
 * every asynchronous step is awaited.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.stickerview.StickerView;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * The EditImage under test, built anew in setUp, and its canvasView, to which stickers are
     * added as children.
     */
    EditImage act;
    ViewGroup canvas;

    @Before
    public void setUp() throws Exception {
        // The photo is written to the app's files dir and passed by plain path. Its uniform opaque
        // colour means any pixel not covered by a sticker, frame or overlay equals the photo
        // colour.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before the tests read their sizes.
        act = Robolectric.buildActivity(EditImage.class, new Intent().putExtra("image_uri", f.getPath())).setup().get();
        canvas = act.findViewById(R.id.canvasView);
        ImageView bg = act.findViewById(R.id.img_main_background);
        // Without this wait, pixel reads could see an empty background rather than the photo.
        waitFor(() -> bg.getDrawable() != null);
    }

    /**
     * Polls up to 1000 times, each time draining the main looper and sleeping 10 ms, so the worst
     * case is about 10 s. The sleep gives background threads time to post their results. The
     * closing assert makes a timeout fail the test instead of letting it continue.
     */
    void waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    // What Next saves: layout_main_frame drawn to a bitmap
    Bitmap shot() {
        View v = act.findViewById(R.id.layout_main_frame);
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // canvasView fills layout_main_frame, so its points are the saved picture's
    int at(float x, float y) {
        return shot().getPixel((int) x, (int) y);
    }

    boolean touch(View v, int action, float x, float y) {
        // Both event times are 0 and meta state is 0. The event goes straight to v, so the result
        // says only whether v or one of its children consumed it.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    boolean tap(View v, float x, float y) {
        // Only the DOWN result is returned: a view that refuses DOWN gets no further events of
        // that gesture, so it decides whether the tap took effect.
        boolean down = touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        return down;
    }

    // Clicks the button, then taps the first picture the real Sticker screen lists and hands it back
    void pick(int button, int request, String type) {
        // Checks, before building Sticker, that the click asked for Sticker with the expected
        // request code and stored the category under EMOJI_TYPE exactly as given, in its original
        // case.
        act.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Sticker.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        assertEquals(type, Utils.getPref(act, "EMOJI_TYPE", ""));
        // Building from started.intent gives Sticker the same extras EditImage sent.
        Sticker s = Robolectric.buildActivity(Sticker.class, started.intent).setup().get();
        GridView grid = s.findViewById(R.id.grid_sticker);
        assertTrue(grid.getCount() > 1);
        String path = (String) grid.getItemAtPosition(0);
        assertTrue(path.startsWith("file:///android_asset/" + type.toLowerCase() + "/"));
        // Passing the laid-out first child is what lets the grid's click listener see a real view
        // at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        assertEquals(path, shadowOf(s).getResultIntent().getStringExtra("emoji_path"));
        // Delivers Sticker's result intent, with emoji_path, to EditImage as if Sticker had
        // returned normally.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
    }

    @Test
    public void categoriesOpenTheStickerScreen() {
        pick(R.id.img_men, 333, "MEN");
        pick(R.id.img_women, 333, "women");
        pick(R.id.img_tattoo, 333, "tattoo");
        // Built without an intent, Sticker's back button must still finish with RESULT_CANCELED.
        Sticker s = Robolectric.buildActivity(Sticker.class).setup().get();
        s.findViewById(R.id.ll_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }

    @Test
    public void stickerIsDrawnMovedTintedAndDeleted() throws Exception {
        // half is a quarter of the canvas's shorter side. On a 400x600 canvas this gives cx 200,
        // cy 300 and half 100.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f, half = Math.min(cx, cy) / 2;
        // n is recorded so that the sticker added next can be found at index n.
        int photo = at(cx, cy), n = canvas.getChildCount();
        pick(R.id.img_sticker, 333, "emojis");
        waitFor(() -> canvas.getChildCount() > n);
        StickerView sv = (StickerView) canvas.getChildAt(n);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_opacity_sticker).getVisibility());
        // The new sticker must cover the centre completely with its own opaque colour.
        assertEquals(0xFFFFD700, at(cx, cy));
        ((SeekBar) act.findViewById(R.id.seek_opacity)).setProgress(100);
        int faded = at(cx, cy);
        // Opacity 100 must blend the sticker with the photo, so the pixel matches neither of them.
        assertTrue(faded != photo && faded != 0xFFFFD700);
        ((SeekBar) act.findViewById(R.id.seek_hue)).setProgress(160);
        assertNotEquals(faded, at(cx, cy));
        // A drag by more than half its size uncovers the old centre
        touch(sv, MotionEvent.ACTION_DOWN, cx, cy);
        // The move goes half+10 right and down, past the sticker's own half size, so the old
        // centre is no longer covered.
        touch(sv, MotionEvent.ACTION_MOVE, cx + half + 10, cy + half + 10);
        touch(sv, MotionEvent.ACTION_UP, cx + half + 10, cy + half + 10);
        assertEquals(photo, at(cx, cy));
        // The tracked point follows the sticker to its new centre for the checks that follow.
        cx += half + 10;
        cy += half + 10;
        assertNotEquals(photo, at(cx, cy));
        // Out of edit mode the delete corner takes no touch; a tap on the sticker brings it back
        act.findViewById(R.id.ll_insta).performClick();
        assertFalse(tap(sv, cx - half - 4, cy - half - 4));
        assertTrue(tap(sv, cx, cy));
        // Once edit mode is back on, the same corner tap is consumed and removes the sticker from
        // its parent, so the photo shows again.
        assertTrue(tap(sv, cx - half - 4, cy - half - 4));
        assertNull(sv.getParent());
        assertEquals(photo, at(cx, cy));
    }

    @Test
    public void frameAndOverlayShowOverThePhoto() throws Exception {
        ImageView frame = act.findViewById(R.id.frame), blend = act.findViewById(R.id.img_belanding);
        Bitmap before = shot();
        int x = before.getWidth() / 2, y = before.getHeight() / 2, photo = before.getPixel(x, y);
        // Frames use request code 222 and overlays 666. The centre must keep the photo colour
        // while some other pixel changes.
        pick(R.id.img_framings, 222, "frame");
        waitFor(() -> frame.getDrawable() != null);
        assertEquals(photo, shot().getPixel(x, y));
        assertFalse(before.sameAs(shot()));
        pick(R.id.img_overly, 666, "blend");
        waitFor(() -> blend.getDrawable() != null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_overlay).getVisibility());
        int full = shot().getPixel(x, y);
        assertNotEquals(photo, full);
        SeekBar seek = act.findViewById(R.id.seek_overlay);
        // Overlay progress 0 must leave the photo untouched, and 128 must give a value between the
        // photo and the full overlay.
        seek.setProgress(0);
        assertEquals(photo, shot().getPixel(x, y));
        seek.setProgress(128);
        int halfway = shot().getPixel(x, y);
        assertTrue(halfway != photo && halfway != full);
    }

    @Test
    public void textBecomesAStickerAndEmptyTextIsRefused() {
        // Text uses request code 444 and opens TextCreater.
        act.findViewById(R.id.img_textplus).performClick();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(444, started.requestCode);
        TextCreater t = Robolectric.buildActivity(TextCreater.class, started.intent).setup().get();
        // An empty field must toast enter_text and keep the activity open.
        t.findViewById(R.id.btn_done).performClick();
        assertEquals(t.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        ((EditText) t.findViewById(R.id.et_text)).setText("Neon");
        t.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        String path = shadowOf(t).getResultIntent().getStringExtra("text_path");
        assertTrue(path.startsWith(t.getFilesDir().getPath()));
        Bitmap text = BitmapFactory.decodeFile(path);
        // The single line "Neon" renders wider than tall.
        assertTrue(text.getWidth() > text.getHeight());
        Bitmap before = shot();
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(t).getResultIntent());
        assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) instanceof StickerView);
        // The comparison runs after the looper is idled, so any work posted by the result handler
        // has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(before.sameAs(shot()));
    }
}
