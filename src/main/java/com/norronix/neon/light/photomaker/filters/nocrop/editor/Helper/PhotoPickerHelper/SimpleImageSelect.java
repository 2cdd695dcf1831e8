/*
 * Gets the file path of a picture taken with the camera or chosen from the gallery. Config stores
 * the chooser title and save folder in static fields. chooseSingleImage uses those fields, so
 * Config must come first. The request code passed to chooseSingleImage is also the one used to
 * start the activity. The activity has to pass its own onActivityResult arguments here to get the
 * path. Static state carries the camera file from launch to result, so only one pick can be open
 * at a time.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.PhotoPickerHelper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one picture: code 1 takes it with the camera, code 2 chooses it from the gallery.
 */
public class SimpleImageSelect {
    private static String title, folder;
    /**
     * Set just before the camera opens and read when it returns; a second camera launch replaces
     * it.
     */
    private static File cameraFile;

    public static void Config(Activity activity, String chooserTitle, String saveFolder) {
        title = chooserTitle;
        folder = saveFolder;
    }

    public static void chooseSingleImage(int code, Activity activity) {
        if (code == 1) {
            // The file is named before the launch because the camera writes to the output location
            // given in the intent and returns no path of its own.
            cameraFile = newFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            activity.startActivityForResult(intent, 1);
        } else if (code == 2) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, title), 2);
        }
    }

    // The picked picture's file path, or null when the pick was cancelled.
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // Returns the path chosen at launch without checking that the camera wrote a file there.
        if (requestCode == 1 && cameraFile != null) {
            return cameraFile.getAbsolutePath();
        }
        if (requestCode == 2 && data != null && data.getData() != null) {
            // A result with no Uri falls through to null, the same as a cancel.
            return getPath(activity, data.getData());
        }
        return null;
    }

    private static File newFile() {
        // The mkdirs result is ignored; a missing folder shows up later, when the file is written.
        new File(folder).mkdirs();
        // Names the file by the current time in milliseconds, for example IMG_1700000000000.jpg.
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    // A file Uri gives its path; a content Uri its DATA column, else a copy in the folder.
    private static String getPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // Asks the provider for the DATA column and uses it only when that file exists on
            // disk; any failure in the query falls through to the copy below.
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // The fallback copies the content stream into a new file in the save folder, so the caller
        // always gets a local path or null.
        File file = newFile();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
