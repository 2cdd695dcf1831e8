/*
 * Writes a 240x120 PNG in which every pixel encodes its own coordinates, opens CropSquare on it,
 * and checks each crop by reading those coordinates back from its pixels. The test waits for the
 * crop view's drawable, checks the starting square and the 4:3 frame, then presses done and
 * follows the started EditImage intent to the file that was written. A second instance checks the
 * back button.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.isseiaoki.simplecropview.CropImageView;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropSquareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropsInRatioAndOpensEditorWithCrop() throws Exception {
        // 240x120 picture whose pixel (x, y) is rgb(x, y, 0)
        Bitmap src = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        // Red holds x (0 to 239) and green holds y (0 to 119), both within 0 to 255, so each
        // cropped pixel shows where it came from.
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 120; y++) src.setPixel(x, y, Color.rgb(x, y, 0));
        File png = tmp.newFile("pic.png");
        FileOutputStream out = new FileOutputStream(png);
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropSquare.class)
                .putExtra("image_uri", png.getAbsolutePath());
        CropSquare activity = Robolectric.buildActivity(CropSquare.class, intent).setup().get();
        CropImageView crop = activity.findViewById(R.id.cropimageview);
        // The image loads asynchronously: up to 1000 rounds of a 10 ms sleep plus idle, about 10
        // seconds.
        for (int i = 0; i < 1000 && crop.getDrawable() == null; i++) idle();
        assertNotNull(crop.getDrawable());

        // starts square: the largest centred square
        assertCrop(crop.getCroppedBitmap(), 120, 120, 60);
        // The square is 120x120 starting at (240 − 120) / 2 = 60. A 4:3 frame at the full height
        // of 120 is 160 wide and starts at (240 − 160) / 2 = 40.
        activity.findViewById(R.id.crop_43_btn).performClick();
        assertCrop(crop.getCroppedBitmap(), 160, 120, 40);

        activity.findViewById(R.id.btn_done).performClick();
        Intent next = null;
        for (int i = 0; i < 1000 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) idle();
        assertEquals(EditImage.class.getName(), next.getComponent().getClassName());
        // The written file must hold the same 160x120 region, so the crop is saved at the source's
        // resolution.
        assertCrop(BitmapFactory.decodeFile(next.getStringExtra("image_uri")), 160, 120, 40);
        assertTrue(activity.isFinishing());

        // A fresh instance is built because the first one is already finishing.
        CropSquare back = Robolectric.buildActivity(CropSquare.class, intent).setup().get();
        back.findViewById(R.id.ll_back).performClick();
        assertTrue(back.isFinishing());
    }

    private static void idle() throws InterruptedException {
        // The sleep comes first so worker threads have time to post their results before the
        // looper runs them.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // b is w x h and holds the picture's pixels from column x0 on
    private static void assertCrop(Bitmap b, int w, int h, int x0) {
        // Exact pixel equality holds because PNG is lossless.
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) assertEquals(Color.rgb(x0 + x, y, 0), b.getPixel(x, y));
    }
}
