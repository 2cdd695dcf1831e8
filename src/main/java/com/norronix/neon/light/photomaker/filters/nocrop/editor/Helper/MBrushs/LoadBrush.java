/*
 * Keeps one shared instance whose context is refreshed on every loadBrushInstance(Context) call.
 * loadBrushInstance(int) then decodes every asset file in that brush's folder into a Bitmap, in
 * the order the asset listing gives.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.MBrushs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads the magic brushes from the assets: brush N (0..9) is the pictures in brush/b(N+1).
 */
public class LoadBrush {

    private static final String TAG = "LoadBrush";
    private static LoadBrush instance;
    private Context context;

    public static LoadBrush loadBrushInstance(Context context) {
        if (instance == null) {
            instance = new LoadBrush();
        }
        // The application context is stored so the static instance doesn't keep an activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public ArrayList<Bitmap> loadBrushInstance(int position) {
        ArrayList<Bitmap> pictures = new ArrayList<>();
        String folder = "brush/b" + (position + 1);
        try {
            for (String name : context.getAssets().list(folder)) {
                InputStream in = context.getAssets().open(folder + "/" + name);
                pictures.add(BitmapFactory.decodeStream(in));
                in.close();
            }
        } catch (Exception e) {
            Debug.e(TAG, "loadBrushInstance " + folder);
            Debug.PrintException(e);
        }
        return pictures;
    }
}
