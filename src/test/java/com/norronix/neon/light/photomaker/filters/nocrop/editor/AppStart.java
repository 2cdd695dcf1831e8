/*
 * Launches the app's launcher activity inside Robolectric with native graphics, points it at a
 * local HTTP server serving the stubs/server folder, and saves a PNG snapshot of the window. The
 * server starts first, and its URL goes into the SERVER_URL preference before the activity is
 * built, so startup code already reads it. The finally block always stops the server, even when
 * the launch or the drawing throws.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the manifest's MAIN/LAUNCHER activity, with the
 * stand-in server on 127.0.0.1, and writes what the window shows to target/start.png. Not part of
 * the default test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and the next lines read the real port back from
        // the server address.
        HttpServer server = StubServer.start(0, new File("stubs/server"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Utils.setPref(context, "SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launch intent's component names the activity class, so the test follows whatever
            // activity the manifest marks as launcher rather than a fixed one.
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            // Runs the main looper's queued work twenty times with 50 ms pauses, about one second
            // in all, so background loads that post back to the main thread land before the
            // snapshot.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            // Relies on setup() having laid out the decor view, because a zero width or height
            // makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, so the target folder must
            // already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop(0);
        }
    }
}
