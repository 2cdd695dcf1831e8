// Stands in for the photo filters library (com.zomato.photofilters), which no registry serves.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {
    private static List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs = new ArrayList<>();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    // Gives each item a thumbnail, 80dp wide, of its filter's result; the source images are left untouched.
    public static List<ThumbnailItem> processThumbs(Context context) {
        int w = (int) (80 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem item : thumbs) {
            // The library scales each image to a square; this keeps the aspect ratio, so 400x300
            // at density 2 gives 160x120.
            int h = Math.max(1, w * item.image.getHeight() / item.image.getWidth());
            Bitmap thumb = Bitmap.createScaledBitmap(item.image, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
            item.image = item.filter.processFilter(thumb);
        }
        return new ArrayList<>(thumbs);
    }
}
