// Stands in for the photo filters library (com.zomato.photofilters), which no registry serves.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    /**
     * The library's pack holds different filters built from subfilters; these six are plain colour
     * matrices.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Mono", new float[]{.3f, .59f, .11f, 0, .3f, .59f, .11f, 0, .3f, .59f, .11f, 0}));
        filters.add(new Filter("Sepia", new float[]{.39f, .77f, .19f, 0, .35f, .69f, .17f, 0, .27f, .53f, .13f, 0}));
        filters.add(new Filter("Warm", new float[]{1.15f, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, .8f, 0}));
        filters.add(new Filter("Cool", new float[]{.8f, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 1.15f, 10}));
        filters.add(new Filter("Fade", new float[]{.7f, 0, 0, 50, 0, .7f, 0, 50, 0, 0, .7f, 60}));
        filters.add(new Filter("Invert", new float[]{-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255}));
        return filters;
    }
}
