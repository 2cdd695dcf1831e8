/*
 * Shows the image whose path arrives as "image_uri", lets the user crop it at a chosen aspect
 * ratio, saves the crop as a PNG in app-private storage and passes that path to EditImage.
 * onCreate reads the extra, then initView sets the crop view to square mode, wires every button to
 * one shared listener and loads the bitmap with Glide. Tapping done runs an AsyncTask: a progress
 * dialog shows, the background step names outputFile and calls getCropBitmap, and the final step
 * dismisses the dialog, opens EditImage and finishes this screen. The other buttons only change
 * the crop mode or go back.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropSquare extends Localbase {
    String TAG = getClass().getSimpleName();
    private CropImageView cropImageView;
    private LinearLayout btn_done, crop_11_b, crop_43_b, crop_34_b, crop_916_b, crop_169_b, free_crop_b, ll_back;
    /**
     * Assigned in doInBackground just before getCropBitmap writes to it; null until done is
     * tapped.
     */
    File outputFile;
    /**
     * Stays null when the intent carries no "image_uri" extra.
     */
    private String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_square);
        // Must run before initView, which hands file_path to Glide.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
                Debug.e(TAG, "file_path:" + file_path);
            }
        }
    }

    private void initView() {
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(mOnClickListener);
        cropImageView = findViewById(R.id.cropimageview);
        // Starts in square mode, the same mode the 1:1 button selects.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));

        free_crop_b = findViewById(R.id.free_crop_btn);
        crop_11_b = findViewById(R.id.crop_11_btn);
        crop_43_b = findViewById(R.id.crop_43_btn);
        crop_169_b = findViewById(R.id.crop_169_btn);
        crop_34_b = findViewById(R.id.crop_34_btn);
        crop_916_b = findViewById(R.id.crop_916_btn);
        ll_back = findViewById(R.id.ll_back);


        free_crop_b.setOnClickListener(mOnClickListener);
        crop_11_b.setOnClickListener(mOnClickListener);
        crop_43_b.setOnClickListener(mOnClickListener);
        crop_169_b.setOnClickListener(mOnClickListener);
        crop_34_b.setOnClickListener(mOnClickListener);
        crop_916_b.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);

        // Glide decodes asynchronously; the bitmap reaches the crop view only in onResourceReady,
        // which also dismisses any progress dialog Utils has open.
        Glide.with(getActivity()).asBitmap().load(file_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Utils.progressDialogDismiss();
                cropImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * One listener serves every button and tells them apart by comparing the clicked view with
     * each field.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btn_done) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Utils.progressDialog(getActivity());
                    }

                    @Override
                    protected String doInBackground(Void... aVoid) {
                        String cropped_path = null;
                        try {
                            // The name uses whole seconds since the epoch, so 1700000000123 ms
                            // gives "cropped_1700000000.png"; two crops within the same second get
                            // the same name, and the later one overwrites the earlier.
                            outputFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");
                            // Any exception here leaves cropped_path null, and that null is what
                            // this task returns.
                            cropped_path = getCropBitmap();
                        } catch (Exception e) {
                            Debug.printStackTrace(getActivity(), "cropped_", e);
                        }
                        return cropped_path;
                    }

                    @Override
                    protected void onPostExecute(String cropped_path) {
                        super.onPostExecute(cropped_path);
                        // Runs on the main thread after the background step; finish() removes this
                        // screen, so going back from EditImage skips the crop step.
                        Utils.progressDialogDismiss();
                        Intent cropIntent = new Intent(getApplicationContext(), EditImage.class);
                        // EditImage receives the saved file's absolute path under the same
                        // "image_uri" key used to open this screen.
                        cropIntent.putExtra("image_uri", cropped_path);
                        startActivity(cropIntent);
                        finish();
                    }
                }.execute();
            } else if (view == ll_back) {
                onBackPressed();
            } else if (view == free_crop_b) {
                try {
                    // Each mode change is wrapped so an exception from the crop view is logged and
                    // does not close the screen.
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (view == crop_11_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (view == crop_43_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (view == crop_169_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (view == crop_34_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            } else if (view == crop_916_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    };

    private String getCropBitmap() {
        // Reads the crop frame's current selection from the view; called from doInBackground, so
        // it runs off the main thread.
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        try {
            // PNG is lossless, so the quality value 100 has no effect. If the file cannot be
            // written, the error is printed and the path is still returned.
            FileOutputStream out = new FileOutputStream(outputFile);
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utils.refreshdeleteGallery(getActivity(), outputFile);
        Debug.e(TAG, "crop_path:" + outputFile.getAbsolutePath());
        // Returns the absolute path under the app's files folder, which the AsyncTask passes on as
        // the result.
        return outputFile.getAbsolutePath();
    }


}
