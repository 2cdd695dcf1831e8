/*
 * Shows the image at the "image_uri" path and lets the user shift its hue with a seek bar. On next
 * it saves the whole frame as a PNG and then opens MWAlbum. The hue is applied only as a color
 * filter on the ImageView, so nothing is written until SaveFilesTask captures layout_main_frame.
 * That task then writes the capture under file_name on a background thread.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.AdjColor.ColorFilterGenerator;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

public class MoreEditing extends Localbase implements View.OnClickListener {
    String file_path;
    ImageView img_shape_crop;
    LinearLayout ll_back, ll_next;
    SeekBar seek_adj_hue;
    RelativeLayout layout_main_frame;
    /**
     * Fixed in whole seconds when the screen is created, so repeated saves from one instance use
     * the same name.
     */
    private String file_name = "DJ_Neon_" + System.currentTimeMillis() / 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_editing);

        mcontext = this;

        LinearLayout mAdContainer = findViewById(R.id.ll_ad);
        mAdContainer.setVisibility(View.GONE);

        LoadContent();
    }

    private void LoadContent() {
        Utils.progressDialogDismiss();

        init();
    }

    private void init(){
        layout_main_frame = findViewById(R.id.layout_main_frame);
        img_shape_crop = findViewById(R.id.img_shape_crop);
        seek_adj_hue = findViewById(R.id.seek_adj_hue);

        // Without the extra, file_path stays null and is passed to Glide as it is.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("image_uri")) {
                file_path = b.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }

        Glide.with(getActivity()).load(file_path).into(img_shape_crop);

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Color Effect");

        ll_back = findViewById(R.id.ll_back);
        ll_next = findViewById(R.id.ll_next);

        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);

        seek_adj_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar mSeekBar, int progress, boolean fromUser) {
                // Centers the range on 100: progress 100 gives a hue shift of 0, progress 70 gives
                // -30, and progress 150 gives +50.
                img_shape_crop.setColorFilter(ColorFilterGenerator.adjustHue(progress - 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back leaves the screen, next starts a save, and any other view id does nothing.
        if (id != R.id.ll_back) {
            if (id == R.id.ll_next) {
                // Passes the main frame layout, whose drawn content becomes the saved image.
                new SaveFilesTask(true, false).execute(layout_main_frame);
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Captures the frame into a bitmap off the main thread and saves it as a PNG at quality 100.
     * It returns the saved path, or null if the capture or the save failed.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String mFileUriStr = null;
            Bitmap mFinalBitmap;
            try {
                // Exceptions from the capture or the save are logged and leave the path null.
                mFinalBitmap = Utils.getCacheBitMap(params[0]);
                if (mFinalBitmap != null) {
                    mFileUriStr = Utils.savePicture(getActivity(), mFinalBitmap, file_name, 100, "png");
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return mFileUriStr;
        }

        @Override
        protected void onPostExecute(String mFileUriStr) {
            super.onPostExecute(mFileUriStr);
            Utils.progressDialogDismiss();
            // On success the album opens and this screen finishes. A null or empty path leaves the
            // user here, with a message.
            if (mFileUriStr != null && mFileUriStr.length() != 0) {
                try {
                    // Only the album screen is opened; the saved path is not passed along.
                    Intent intent = new Intent(getApplicationContext(), MWAlbum.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
