/*
 * Robolectric tests for the home activity AHome: its six entry points, double back to exit, the
 * image source dialog handing off to CropSquare, and fetching an app list from a local stub
 * server. setUp resets AHome's static ad counters and starts a fresh server whose URL goes into
 * the SERVER_URL preference. serve also empties updateappdata, which lets waitForAppList tell when
 * a new list has been stored. The static counters and the shared preferences outlive each
 * activity, so the order of resets and server swaps inside a test matters.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AHomeTest {
    /**
     * Field initialisers run once per test instance, after Robolectric has created that test's
     * application.
     */
    Context app = RuntimeEnvironment.getApplication();
    String pkg = app.getPackageName();
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The counters are static and would carry over from an earlier test; 7 is also the value
        // later checks use to show that no list was applied.
        AHome.adcount = 0;
        AHome.adcountRepate = 7;
        serve(new File("stubs/server"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void serve(File folder) throws Exception {
        // Stops the earlier server when a test swaps folders mid-test, so only one listener stays
        // open.
        if (server != null) server.stop(0);
        server = StubServer.start(0, folder);
        Utils.setPref(app, "SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
        // The stored list is emptied here so the wait loop and the offline check can tell whether
        // a fetch happened.
        Utils.setPref(app, "updateappdata", "");
    }

    AHome home() {
        return Robolectric.buildActivity(AHome.class).setup().get();
    }

    // Idles the main looper until the app list is stored, at most n * 50 ms.
    void waitForAppList(int n) throws Exception {
        // Ends as soon as the preference is non-empty; with n = 100 the wait is capped at about 5
        // seconds.
        for (int i = 0; i < n && Utils.getPref(app, "updateappdata", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    void idle3s() {
        // idleFor advances the main looper's clock, so delayed runnables such as the back-press
        // reset run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void sixEntriesAndBackTwiceExits() {
        AHome a = home();
        for (int id : new int[]{R.id.ll_start, R.id.ll_my_work, R.id.ll_privacy, R.id.ll_wadp, R.id.ll_share, R.id.ll_sticker}) {
            assertTrue(a.findViewById(id).isShown() && a.findViewById(id).hasOnClickListeners());
        }
        // A first press only shows the toast; a second press inside the window finishes the
        // activity.
        a.onBackPressed();
        assertEquals("Press Back twice to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // After 3 s a press counts as a first press again.
        idle3s();
        a.onBackPressed();
        // The toast count reaching 2 shows that the third press was handled as a first press
        // again, not as an exit.
        assertEquals(2, ShadowToast.shownToastCount());
        // Runs the 3 second callback left by the last press so it does not fire after the test.
        idle3s();
    }

    ShadowActivity.IntentForResult pick(AHome a, int choice) {
        // Picking an entry must close the dialog and start one activity for result; clearing
        // afterwards keeps this intent out of later getNextStartedActivity calls.
        a.findViewById(R.id.ll_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        return started;
    }

    @Test
    public void galleryAndCameraOpenCropCancelStays() throws Exception {
        AHome a = home();
        ShadowActivity.IntentForResult gallery = pick(a, R.id.ll_select_from_gallery);
        // After one gallery pick the static counter reads 2.
        assertEquals(2, AHome.adcount);
        // The started intent is a chooser, so the ACTION_GET_CONTENT intent is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A content Uri with no file path is copied into the save folder.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {1, 2, 3, 4};
        // The shadow resolver returns these four bytes for the Uri, so the copied file can be
        // compared byte for byte.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropSquare.class.getName(), crop.getComponent().getClassName());
        assertArrayEquals(bytes, Files.readAllBytes(new File(crop.getStringExtra("image_uri")).toPath()));

        ShadowActivity.IntentForResult camera = pick(a, R.id.ll_select_from_camera);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera sends back no data intent, so the activity must use the file Uri it passed as
        // EXTRA_OUTPUT, which the next line checks by path.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("image_uri"));

        ShadowActivity.IntentForResult cancelled = pick(a, R.id.ll_select_from_gallery);
        shadowOf(a).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result must start nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void privacyShareAndRate() {
        AHome a = home();
        a.findViewById(R.id.ll_privacy).performClick();
        // A started intent is only recorded here, so Ppolicy is built on its own to test its back
        // button.
        assertEquals(Ppolicy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Ppolicy p = Robolectric.buildActivity(Ppolicy.class).setup().get();
        p.findViewById(R.id.ll_back).performClick();
        assertTrue(p.isFinishing());

        a.findViewById(R.id.ll_share).performClick();
        // Share also goes through a chooser; its text must end with the details link for this
        // package.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));

        a.findViewById(R.id.ll_sticker).performClick();
        assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void appListAppliesThisPackageOnlyAndNotOffline() throws Exception {
        home();
        // The stub list has an entry for this package, and its values are applied: adcountRepate
        // goes from 7 to 4, DEFAULT_Loader to "1" and DEFAULT_ADS to "3".
        waitForAppList(100);
        assertEquals(4, AHome.adcountRepate);
        assertEquals("1", Utils.getPref(app, "DEFAULT_Loader", ""));
        assertEquals("3", Utils.getPref(app, "DEFAULT_ADS", ""));

        // A list whose entries are all for other packages changes nothing.
        File other = Files.createTempDirectory("applist").toFile();
        String list = new String(Files.readAllBytes(new File("stubs/server/applist.json").toPath()));
        // Replacing every occurrence of this package name yields a list with no entry that
        // matches.
        Files.write(new File(other, "applist.json").toPath(), list.replace(pkg, "com.example.another").getBytes());
        serve(other);
        // Set back to 7 so an unchanged value proves nothing from the second list was applied.
        AHome.adcountRepate = 7;
        home();
        waitForAppList(100);
        assertTrue(Utils.getPref(app, "updateappdata", "").contains("com.example.another"));
        assertEquals(7, AHome.adcountRepate);
        // With no matching entry the loader and ads preferences end up as "0" and "5".
        assertEquals("0", Utils.getPref(app, "DEFAULT_Loader", ""));
        assertEquals("5", Utils.getPref(app, "DEFAULT_ADS", ""));

        // Offline: nothing is fetched.
        serve(new File("stubs/server"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is what makes the activity see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home();
        // A shorter wait of about 1 second, since nothing is expected to arrive.
        waitForAppList(20);
        assertEquals("", Utils.getPref(app, "updateappdata", ""));
        assertEquals(7, AHome.adcountRepate);
    }
}
