/*
 * Tests the status-picture screens (MainWAstatus, MySatus, StatusList, ImagePager) against a local
 * HTTP server. setUp writes 75 single-colour PNGs into a temp "mahadevStatus" folder, serves its
 * parent with StubServer and stores the server address in the SERVER_URL pref. Each test gets the
 * Shiva tile's intent from shivaIntent, opens MySatus, waits for the list with list(), then loads
 * further pages by scrolling and advancing the looper in fixed steps. Results are read from the
 * static fields MySatus.statusList, MySatus.TotalLength, StatusList.statusListHalf and
 * StatusList.filename. The test clears filename itself before waiting on it.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus.MainWAstatus;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus.StatusList;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WAStatusTest {
    /**
     * The server runs for one test and is stopped in tearDown. dir holds the pictures it serves.
     */
    HttpServer server;
    File dir;

    /**
     * The colour is opaque, with red 3i, green fixed at 0x40 and blue 255-3i. Shift binds tighter
     * than |, so i=5 gives 0xFF0F40F0. Up to i=74, red reaches 222 and blue 33, so every picture
     * gets a distinct colour inside 0..255.
     */
    static int color(int i) {
        return 0xFF000000 | (i * 3) << 16 | 0x4000 | (255 - i * 3);
    }

    @Before
    public void setUp() throws Exception {
        // The folder name matches the url_path extra the Shiva tile must carry.
        dir = new File(Files.createTempDirectory("status").toFile(), "mahadevStatus");
        dir.mkdirs();
        for (int i = 0; i < 75; i++) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int p = 0; p < 64; p++) {
                image.setRGB(p % 8, p / 8, color(i));
            }
            // %02d names the files p00_o.png to p74_o.png, so a file's number is the index passed
            // to color.
            ImageIO.write(image, "png", new File(dir, String.format("p%02d_o.png", i)));
        }
        // Port 0 lets the system pick a free port, which is read back from getAddress and stored
        // as SERVER_URL.
        server = StubServer.start(0, dir.getParentFile());
        Utils.setPref(RuntimeEnvironment.getApplication(), "SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // The Shiva tile's intent, after checking that all eight tiles open MySatus.
    Intent shivaIntent() {
        // Every tile must start MySatus. Only the intent from the last click, the Shiva tile, is
        // returned.
        MainWAstatus main = Robolectric.buildActivity(MainWAstatus.class).setup().get();
        int[] tiles = {R.id.ll_love, R.id.ll_hug, R.id.ll_important, R.id.ll_trending, R.id.ll_hindi,
                R.id.ll_gujrati_talk, R.id.ll_gujrati_lagni, R.id.ll_shiva};
        Intent intent = null;
        for (int id : tiles) {
            main.findViewById(id).performClick();
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MySatus.class.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    static void idle(long ms) {
        // idleFor moves the looper clock forward, so messages posted with a delay of up to ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Converts v's window position into rv's coordinates and aims at v's centre. It sends DOWN and
     * UP 50 ms apart at the same point so rv's item handling sees a tap, then idles so the click's
     * work runs.
     */
    static void tap(RecyclerView rv, View v) {
        int[] a = new int[2], b = new int[2];
        v.getLocationInWindow(a);
        rv.getLocationInWindow(b);
        float x = a[0] - b[0] + v.getWidth() / 2f, y = a[1] - b[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view is looked up again on each pass because it may not exist yet. The loop stops after
     * 500 rounds of 20 ms and returns whatever it has, possibly null or empty, without asserting.
     */
    static RecyclerView list(MySatus act) throws InterruptedException {
        RecyclerView rv = null;
        for (int i = 0; i < 500 && (rv == null || rv.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            rv = act.findViewById(R.id.recycler_view);
        }
        return rv;
    }

    static void waitToast(String text) throws InterruptedException {
        // Unlike list(), this ends with an assert, so a toast that never appears fails the test.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tileListsPagesOpensPagerAndDownloads() throws Exception {
        Intent intent = shivaIntent();
        assertEquals("mahadevStatus", intent.getStringExtra("url_path"));
        assertEquals("72157674558218588", intent.getStringExtra("PHOTOSET_ID"));
        assertEquals(12, intent.getIntExtra("TotalPage", 0));
        MySatus act = Robolectric.buildActivity(MySatus.class, intent).setup().get();
        RecyclerView rv = list(act);
        // MySatus.statusList must hold 72 entries while MySatus.TotalLength reads 73.
        assertEquals(72, MySatus.statusList.size());
        assertEquals(73, MySatus.TotalLength);
        // Each URL is built from the stored server port, the url_path folder and the file name.
        assertTrue(MySatus.statusList.get(5).endsWith(":" + server.getAddress().getPort() + "/status/mahadevStatus/p05_o.png"));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The list shows the first six URLs in order, and the first layout must not go beyond
        // seven entries.
        assertEquals(MySatus.statusList.subList(0, 6), StatusList.statusListHalf.subList(0, 6));
        assertTrue(StatusList.statusListHalf.size() <= 7);

        // The first layout already reaches near the end; after that only scrolling loads more.
        idle(600);
        // The first 600 ms adds one batch of six, giving 12. A second 600 ms with no scrolling
        // must add none.
        assertEquals(12, StatusList.statusListHalf.size());
        idle(600);
        assertEquals(12, StatusList.statusListHalf.size());
        rv.scrollBy(0, 100000);
        idle(600);
        // One scroll to the bottom loads one more batch, giving the first 18.
        assertEquals(MySatus.statusList.subList(0, 18), StatusList.statusListHalf);
        // Twenty more scroll-and-idle rounds are enough to reach all 72, after which the
        // completion toast must have been shown.
        for (int i = 0; i < 20; i++) {
            rv.scrollBy(0, 100000);
            idle(600);
        }
        assertEquals(MySatus.statusList, StatusList.statusListHalf);
        assertEquals("Loading Images Completed !", ShadowToast.getTextOfLatestToast());

        // The second-to-last child is tapped to open ImagePager, and the last child is kept for
        // the download check.
        View last = rv.getChildAt(rv.getChildCount() - 1), before = rv.getChildAt(rv.getChildCount() - 2);
        int pos = rv.getChildAdapterPosition(before);
        tap(rv, before.findViewById(R.id.img));
        Intent pager = shadowOf(act).getNextStartedActivity();
        assertEquals(ImagePager.class.getName(), pager.getComponent().getClassName());
        // The pager intent carries the tapped adapter position, tabtype 1 and the full URL list.
        assertEquals(pos, pager.getIntExtra("currentPos", -1));
        assertEquals(1, pager.getIntExtra("tabtype", 0));
        assertEquals(MySatus.statusList.get(pos), pager.getStringArrayListExtra("imagepager").get(pos));
        ViewPager vp = Robolectric.buildActivity(ImagePager.class, pager).setup().get().findViewById(R.id.pager);
        assertEquals(pos, vp.getCurrentItem());

        // filename is cleared so the loop below waits for the name set by this download rather
        // than an old one.
        StatusList.filename = null;
        tap(rv, last.findViewById(R.id.ll_download));
        File saved = null;
        for (int i = 0; i < 500 && (saved == null || !saved.exists()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            saved = StatusList.filename == null ? null : new File(ChangeConstants.Dir_saved_path + StatusList.filename + ".png");
        }
        // The saved file must hold color(position) for the tapped item, which shows that the right
        // picture was fetched. (4,4) lies inside the 8x8 image.
        assertEquals(color(rv.getChildAdapterPosition(last)), BitmapFactory.decodeFile(saved.getPath()).getPixel(4, 4));
        assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPictureFailsAndShortLastBatchShows() throws Exception {
        // The extras TotalLength 76 and TotalPage 13 replace the tile's own values.
        ActivityController<MySatus> ctl = Robolectric.buildActivity(MySatus.class,
                shivaIntent().putExtra("TotalLength", 76).putExtra("TotalPage", 13)).setup();
        RecyclerView rv = list(ctl.get());
        // Once p00_o.png is deleted, the server can no longer supply the first picture. Both its
        // download and a share from the pager must toast failed_to_save, and the share must start
        // no activity.
        new File(dir, "p00_o.png").delete();
        String failed = ctl.get().getString(R.string.failed_to_save);
        tap(rv, rv.getChildAt(0).findViewById(R.id.ll_download));
        waitToast(failed);
        // The reset lets waitToast tell the second failure toast apart from the first.
        ShadowToast.reset();
        tap(rv, rv.getChildAt(0).findViewById(R.id.img));
        ImagePager pager = Robolectric.buildActivity(ImagePager.class, shadowOf(ctl.get()).getNextStartedActivity()).setup().get();
        pager.findViewById(R.id.ll_share).performClick();
        waitToast(failed);
        assertNull(shadowOf(pager).getNextStartedActivity());

        // 75 pictures: the last batch holds three, and the completion runs after the screen is gone.
        for (int i = 0; i < 300 && StatusList.statusListHalf.size() < 76; i++) {
            // Scrolling continues until statusListHalf passes 75 entries or 300 rounds have run.
            // Only its first 75 entries are then compared.
            rv.scrollBy(0, 100000);
            idle(100);
        }
        assertEquals(MySatus.statusList, StatusList.statusListHalf.subList(0, 75));
        // Idling after destroy lets work still posted for the closed screen run. The test passes
        // as long as that work does not throw.
        ctl.destroy();
        idle(600);
    }

    @Test
    public void offlineSaysConnect() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a disconnected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MySatus act = Robolectric.buildActivity(MySatus.class, shivaIntent()).setup().get();
        // The sleep gives any background check time to post its result before the looper is idled.
        Thread.sleep(200);
        idle(600);
        assertEquals("Please Connect the Internet.", ShadowToast.getTextOfLatestToast());
        assertNull(act.findViewById(R.id.recycler_view));
    }
}
