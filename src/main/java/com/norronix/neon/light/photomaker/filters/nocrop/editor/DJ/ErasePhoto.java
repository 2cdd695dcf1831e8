/*
 * Lets the user erase parts of an image read from the file path in the "image_uri" extra, then
 * saves the visible result as a PNG and passes it on to EditImage under the same extra key. Init
 * decodes the file into the static bitmap and wraps it in an EraserView sized from a fixed dp
 * value. It also wires two seek bars to that view's cursor offset and brush size. The toolbar
 * listener drives undo, redo and reset on the view. The next button hands the hosting layout to
 * SaveFilesTask, which captures and writes it off the main thread.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.EraserView;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.SquareFrameLayout;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ErasePhoto extends Localbase {
    String file_path;
    LinearLayout ll_next, ll_back;
    private LinearLayout ll_undo, ll_reset, ll_redo;
    /**
     * Static, so one decoded image is shared by every instance of this activity, and each Init
     * replaces it.
     */
    static Bitmap bitmap;
    EraserView eraserView;
    SquareFrameLayout eraserviewLayout;
    Context context;
    SeekBar  seekbar_eraser_size, seekbar_cursor_offset;
    int px;
    /**
     * Seconds since the epoch, fixed when the activity is created, so every save from one instance
     * of this screen uses the same name.
     */
    private String file_name = "DJ_Neon_" + System.currentTimeMillis() / 1000L;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser_view);
        // Both the instance field and the shared Localbase.mcontext point at this activity.
        context = this;
        mcontext = this;
        LinearLayout mAdContainer = findViewById(R.id.ll_ad);
        mAdContainer.setVisibility(View.GONE);

        LoadContent();
    }

    private void LoadContent() {
        // Dismisses any progress dialog still open through Utils before the screen is built.
        Utils.progressDialogDismiss();

        Init();
    }

    private void Init() {
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Erase");

        ll_next = findViewById(R.id.ll_next);
        ll_back = findViewById(R.id.ll_back);

        // A missing bundle or key leaves file_path null, and that value is still passed to
        // loadImageFromStorage.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("image_uri")) {
                file_path = b.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }

        eraserviewLayout = findViewById(R.id.eraserviewLayout);
        // Converts 320 dp to pixels using the system display density. At 480 dpi the scale is 3,
        // so px is 960. The result goes to the EraserView constructor.
        px = (int) (320 * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
        ll_undo = findViewById(R.id.ll_undo);
        ll_reset = findViewById(R.id.ll_reset);
        ll_redo = findViewById(R.id.ll_redo);

        ll_undo.setOnClickListener(mOnClickListener);
        ll_reset.setOnClickListener(mOnClickListener);
        ll_redo.setOnClickListener(mOnClickListener);
        ll_next.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);

        bitmap = loadImageFromStorage(file_path);

        seekbar_cursor_offset = findViewById(R.id.seekbar_cursor_offset);
        // The start position is set before the listener is attached, so it does not reach
        // eraserView, which is only created further down.
        seekbar_cursor_offset.setProgress(450);
        seekbar_cursor_offset.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar mSeekBar, int progress, boolean fromUser) {
                // Maps progress around the bar's midpoint: half the maximum gives an offset of 0,
                // lower values give negative offsets and higher values positive ones.
                eraserView.setCursorOffset(progress - seekbar_cursor_offset.getMax() / 2);
                eraserView.invalidate();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekbar_eraser_size=findViewById(R.id.seekbar_eraser_size);
        seekbar_eraser_size.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar mSeekBar, int progress, boolean fromUser) {
                // Adds 15 so the smallest brush is 15: progress 0 gives 15, and progress 40 gives
                // 55.
                eraserView.setBrushSize(progress + 15);
                eraserView.invalidate();
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Created after both listeners are attached, which only matters because they run on later
        // progress changes and need this field set.
        eraserView = new EraserView(context, bitmap, px);
        eraserviewLayout.addView(eraserView);
        eraserviewLayout.setOnClickListener(null);
        eraserviewLayout.setOnTouchListener(null);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button click, including back, increments the shared counter on AHome before
            // its action runs.
            AHome.adcount++;
            if (v == ll_next) {
                // The drawing cache is enabled and DisablePaintColor is called before the task is
                // queued, so both are done before the task reads the layout through
                // Utils.getCacheBitMap.
                eraserviewLayout.setDrawingCacheEnabled(true);
                eraserView.DisablePaintColor();
                new ErasePhoto.SaveFilesTask().execute(eraserviewLayout);
            } else if (v == ll_undo) {
                eraserView.onClickUndo();
            } else if (v == ll_reset) {
                // Reset restarts this screen with its own intent, so Init reads the same file
                // again and builds a new EraserView from it.
                final Intent intent = getIntent();
                finish();
                startActivity(intent);
            } else if (v == ll_redo) {
                eraserView.onClickRedo();
            } else if (v == ll_back) {
                onBackPressed();
            }
        }
    };

    /**
     * Decodes the whole file at the given path. An IOException is printed and gives null.
     */
    private Bitmap loadImageFromStorage(String imageUri) {
        Bitmap b = null;
        try {
            File f = new File(imageUri);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Captures the eraser layout into a bitmap on a background thread and saves it as a PNG at
     * quality 100 under file_name.
     */
    private class SaveFilesTask extends AsyncTask<SquareFrameLayout, Void, String> {

        public SaveFilesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it.
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(SquareFrameLayout... params) {
            String mFileUriStr = null;
            Bitmap mFinalBitmap;
            try {
                // Any exception from the capture or the save is logged and yields a null path,
                // which onPostExecute treats as a failure.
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
            // The flow moves on only when a non-empty path came back. Otherwise the user stays on
            // this screen and is told.
            if (mFileUriStr != null && mFileUriStr.length() != 0) {
                try {
                        Intent intent = new Intent(getApplicationContext(), EditImage.class);
                        // Passes the saved path under "image_uri", the same key this screen reads
                        // in Init.
                        intent.putExtra("image_uri", mFileUriStr);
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
