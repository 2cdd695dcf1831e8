/*
 * Static helpers shared by the editor screens. Preferences are read and written in the app's
 * default SharedPreferences. Only one progress dialog is kept, in a static field. Pictures are
 * saved under ChangeConstants.Dir_saved_path and then reported to the media scanner. A view can be
 * rendered to a bitmap for saving.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Preferences, network state, the shared progress dialog and picture saving.
 */
public class Utils {
    /**
     * Holds at most one dialog across all activities; the show and dismiss calls below replace it
     * or set it to null.
     */
    private static ProgressDialog progressDialog;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setPref(Context context, String key, String value) {
        // apply writes to disk in the background; a getPref right after it still sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network reports that it is connected; with no active network it
        // is false.
        return info != null && info.isConnected();
    }

    public static String format(long millis, String pattern) {
        // Locale.US keeps digits and month names the same on every device, for example in file
        // names.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    // Dialogs are built on the activity itself, so they take its theme.
    public static Context GetDialogContext(Activity activity) {
        return activity;
    }

    public static void progressDialog(Activity activity) {
        // Dismisses any earlier dialog first, so two calls in a row never leave an orphan dialog
        // showing.
        progressDialogDismiss();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so only progressDialogDismiss closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void progressDialogDismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        progressDialog = null;
    }

    // What the view draws, as a bitmap of its size; null when it has no size yet.
    public static Bitmap getCacheBitMap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1080 view gives a bitmap of about 4.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Writes Dir_saved_path + name + "." + format and returns that path, or null, leaving no file,
    // when saving fails (a null bitmap too).
    public static String savePicture(Context context, Bitmap bitmap, String name, int quality, String format) {
        // A name of "neon_1" with the format "png" gives Dir_saved_path + "neon_1.png"; the
        // constant must end with a separator.
        String path = ChangeConstants.Dir_saved_path + name + "." + format;
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Only "png", in any case, gives PNG, which ignores quality; any other format, such as
            // "jpg", gives JPEG.
            bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (Exception e) {
            Debug.PrintException(e);
            file.delete();
            return null;
        }
        // Runs only after a write that did not throw, so the gallery learns about the new file.
        refreshdeleteGallery(context, file);
        return path;
    }

    // Tells the media scanner that the file was added or deleted.
    public static void refreshdeleteGallery(Context context, File file) {
        // The scan is asynchronous, and no callback is passed for its result.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
