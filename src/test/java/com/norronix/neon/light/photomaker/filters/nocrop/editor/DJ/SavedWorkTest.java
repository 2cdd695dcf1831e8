/*
 * Robolectric tests for the screens after editing: SavePhoto's hand-offs, erasing with an offset
 * and undo/redo in ErasePhoto, a hue change saved by MoreEditing, and the MWAlbum list with
 * ImagePager for viewing, deleting and saving. setUp points the static save folder at a temporary
 * folder, so every file the activities write or list lands there and is removed after each test.
 * picture writes flat 320x320 PNGs with a chosen modification time, which the album test uses to
 * set the sort order. idle and waitStarted poll the main looper while background work finishes.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedWorkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The trailing slash matters because paths are built by appending a file name to this
        // string, as with ip.filename + ".png" below.
        ChangeConstants.Dir_saved_path = tmp.getRoot().getPath() + "/";
    }

    @Test
    public void savePhotoShowsPictureAndPassesItOn() throws Exception {
        String p = picture("a.png", Color.RED, 1000);
        SavePhoto act = Robolectric.buildActivity(SavePhoto.class, uri(SavePhoto.class, p)).setup().get();
        ImageView img = act.findViewById(R.id.img_saved);
        // Up to 1000 rounds of about 10 ms each wait for the image to load asynchronously.
        for (int i = 0; i < 1000 && img.getDrawable() == null; i++) idle();
        assertNotNull(img.getDrawable());
        act.findViewById(R.id.ll_erase).performClick();
        // Erase and colour effect both pass the same path on unchanged.
        assertEquals(p, waitStarted(act, ErasePhoto.class).getStringExtra("image_uri"));
        act.findViewById(R.id.ll_color_effect).performClick();
        assertEquals(p, waitStarted(act, MoreEditing.class).getStringExtra("image_uri"));
    }

    @Test
    public void eraseWithOffsetUndoRedoAndNextSaves() throws Exception {
        ErasePhoto act = Robolectric.buildActivity(ErasePhoto.class, uri(ErasePhoto.class, picture("a.png", Color.BLUE, 1000))).setup().get();
        idle();
        // 550 of 900: the erasing point is 100 px above the finger
        act.seekbar_cursor_offset.setProgress(550);
        // Every event uses time 0; only the action and the position are varied.
        long t = 0;
        act.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // A horizontal stroke along y = 200 from x = 50 to 250 in steps of 20. With the 100 px
        // offset it erases along y = 100, so (150, 100) turns transparent while (150, 200) under
        // the finger stays blue.
        for (int x = 50; x <= 250; x += 20)
            act.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
        act.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 200, 0));
        assertEquals(0, Color.alpha(pixel(act.eraserviewLayout, 150, 100)));
        assertEquals(Color.BLUE, pixel(act.eraserviewLayout, 150, 200));
        // Undo brings the stroke's pixels back and redo erases them again.
        act.findViewById(R.id.ll_undo).performClick();
        assertEquals(Color.BLUE, pixel(act.eraserviewLayout, 150, 100));
        act.findViewById(R.id.ll_redo).performClick();
        assertEquals(0, Color.alpha(pixel(act.eraserviewLayout, 150, 100)));

        act.findViewById(R.id.ll_next).performClick();
        Bitmap saved = BitmapFactory.decodeFile(waitStarted(act, EditImage.class).getStringExtra("image_uri"));
        // The saved file keeps the erased pixels transparent and the rest unchanged, matching the
        // screen.
        assertEquals(0, Color.alpha(saved.getPixel(150, 100)));
        assertEquals(Color.BLUE, saved.getPixel(150, 200));
    }

    @Test
    public void hueChangesPixelsAndNextSavesThemThenOpensAlbum() throws Exception {
        MoreEditing act = Robolectric.buildActivity(MoreEditing.class, uri(MoreEditing.class, picture("a.png", Color.RED, 1000))).setup().get();
        for (int i = 0; i < 1000 && act.img_shape_crop.getDrawable() == null; i++) idle();
        assertEquals(Color.RED, pixel(act.layout_main_frame, 160, 200));
        // Hue 180 moves the colour away from red; the shown value is kept to compare with the
        // saved file.
        act.seek_adj_hue.setProgress(180);
        int shown = pixel(act.layout_main_frame, 160, 200);
        assertNotEquals(Color.RED, shown);

        act.findViewById(R.id.ll_next).performClick();
        waitStarted(act, MWAlbum.class);
        Bitmap b = null;
        // Picks the written file by its name prefix among the temporary folder's files.
        for (File f : tmp.getRoot().listFiles()) if (f.getName().startsWith("DJ_Neon_")) b = BitmapFactory.decodeFile(f.getPath());
        assertEquals(shown, b.getPixel(160, 200));
    }

    @Test
    public void albumNewestFirstPagerDeleteAndRefresh() throws Exception {
        // With an empty folder the album lists nothing.
        assertEquals(0, Robolectric.buildActivity(MWAlbum.class).setup().get().imglist.size());

        // The modification times order the files newest first: b at 3,000,000, then c at
        // 2,000,000, then a at 1,000,000.
        String a = picture("a.png", Color.RED, 1000000), b = picture("b.jpg", Color.GREEN, 3000000),
                c = picture("c.png", Color.BLUE, 2000000);
        // This subfolder must not show up in the list, which the list assertion below confirms.
        new File(tmp.getRoot(), "DJ_Neon").mkdir();
        ActivityController<MWAlbum> ctl = Robolectric.buildActivity(MWAlbum.class).setup();
        MWAlbum album = ctl.get();
        RecyclerView rv = album.findViewById(R.id.recyclerView);
        idle();
        // Row 1 is c, so the pager gets the whole list b, c, a with currentPos 1 and tabtype 2.
        row(rv, 1, R.id.img).performClick();
        Intent pager = shadowOf(album).getNextStartedActivity();
        assertEquals(ImagePager.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList(b, c, a), pager.getStringArrayListExtra("imagepager"));
        assertEquals(1, pager.getIntExtra("currentPos", -1));
        assertEquals(2, pager.getIntExtra("tabtype", 0));

        // Started intents are only recorded, so the pager is built from the recorded intent.
        ImagePager ip = Robolectric.buildActivity(ImagePager.class, pager).setup().get();
        ip.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, c's file is gone, the pager shows the next remaining
        // picture a, and REFRESH_FOLDER_LIST is set to 1 for the album.
        idle();
        assertFalse(new File(c).exists());
        assertEquals(a, ip.Imagepath);
        assertEquals(1, Utils.getPref(ip, "REFRESH_FOLDER_LIST", 0));
        // Pause and resume make the album read the folder again, set the flag back to 0 and drop c
        // from its list.
        ctl.pause().resume();
        idle();
        assertEquals(0, Utils.getPref(album, "REFRESH_FOLDER_LIST", 0));
        assertEquals(Arrays.asList(b, a), album.imglist);

        // the album's own delete
        row(rv, 0, R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The album's own delete on row 0 removes b's file and leaves one item.
        idle();
        assertFalse(new File(b).exists());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void pagerSavesLocalPictureWithoutDownload() throws Exception {
        // tabtype 3 with a local path: saving must write the file to the save folder without
        // downloading it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePager.class).putExtra("tabtype", 3)
                .putStringArrayListExtra("imagepager", new ArrayList<>(Arrays.asList(picture("a.png", Color.RED, 1000))));
        ImagePager ip = Robolectric.buildActivity(ImagePager.class, intent).setup().get();
        ip.findViewById(R.id.ll_save).performClick();
        idle();
        // Reading a pixel checks the content of the file, not only that it exists.
        assertEquals(Color.RED, BitmapFactory.decodeFile(ChangeConstants.Dir_saved_path + ip.filename + ".png").getPixel(0, 0));
    }

    private static View row(RecyclerView rv, int pos, int id) {
        // Works only for laid-out positions; findViewHolderForAdapterPosition returns null for
        // others.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private String picture(String name, int color, long time) throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The modification time in milliseconds sets where the file falls in the album's
        // newest-first order.
        f.setLastModified(time);
        return f.getPath();
    }

    private static Intent uri(Class<?> c, String path) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("image_uri", path);
    }

    private static int pixel(View v, int x, int y) {
        // Renders the view at its current size, so x and y are in view pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static Intent waitStarted(Activity act, Class<?> c) throws InterruptedException {
        Intent next = null;
        // getNextStartedActivity removes the intent it returns, so each call waits for the next
        // started activity.
        for (int i = 0; i < 1000 && (next = shadowOf(act).getNextStartedActivity()) == null; i++) idle();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void idle() throws InterruptedException {
        // Sleeps before idling so background threads can post their results first.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
