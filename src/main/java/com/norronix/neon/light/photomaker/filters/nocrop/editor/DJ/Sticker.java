/*
 * Builds the grid once in onCreate. It lists the file names in the chosen assets folder, turns
 * each into an android_asset path Glide can load, and shows them as fixed-height cells. A tap sets
 * RESULT_OK with that path and finishes. Leaving with back sets no result, so the caller gets the
 * default cancelled result.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.util.ArrayList;

/**
 * Picture picker. It lists the assets folder named by the EMOJI_TYPE preference (lower-cased) and
 * returns the tapped picture's path under "emoji_path".
 */
public class Sticker extends Localbase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker);
        mcontext = this;
        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        findViewById(R.id.ll_next).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without the preference the folder is emojis; lower-casing means a stored Emojis also
        // finds the emojis folder.
        String folder = Utils.getPref(getActivity(), "EMOJI_TYPE", "emojis").toLowerCase();
        final ArrayList<String> paths = new ArrayList<>();
        // If listing fails, the exception is logged and the grid shows whatever paths were
        // collected, possibly none.
        try {
            for (String name : getAssets().list(folder)) {
                paths.add("file:///android_asset/" + folder + "/" + name);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // Each cell is 80 density-independent pixels high, so 240 pixels at density 3; the width
        // stretches to fill the column.
        final int size = (int) (80 * getResources().getDisplayMetrics().density);
        GridView grid_sticker = findViewById(R.id.grid_sticker);
        // Resource 0 is never used, because getView builds or reuses a plain ImageView itself.
        grid_sticker.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView img = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                Glide.with(Sticker.this).load(getItem(position)).into(img);
                return img;
            }
        });
        grid_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("emoji_path", paths.get(position)));
                finish();
            }
        });
    }
}
