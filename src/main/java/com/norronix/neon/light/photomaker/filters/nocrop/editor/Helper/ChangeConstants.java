/*
 * Holds the public save folder path and starts share intents. Both picture shares build the same
 * ACTION_SEND intent with the file as EXTRA_STREAM. ShareImage wraps it in a chooser, while
 * shareImageDialog aims it at one app and reports a missing app with a toast.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Save folder and share actions.
 */
public class ChangeConstants {
    /**
     * Ends with a slash, so a file name can be appended directly; MWAlbum lists this folder to
     * show the saved pictures.
     */
    public static String Dir_saved_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/NeonPhotoEditor/";

    public static void shareAppUrl(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void ShareImage(Context context, String path) {
        Intent chooser = Intent.createChooser(imageIntent(path), "Share via");
        // Needed because the Context may not be an Activity, and starting an activity from any
        // other context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // Sends the picture straight to the app with that package, e.g. WhatsApp for a status.
    public static void shareImageDialog(Activity activity, String path, String packageName) {
        try {
            activity.startActivity(imageIntent(path).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "App not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent imageIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }
}
