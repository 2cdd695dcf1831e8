/*
 * Shows a two-column grid of status images that starts with the first six entries of
 * MySatus.statusList and appends six more each time the adapter asks. The loaded entries live in
 * the static statusListHalf, which the adapter, the touch listener and the static click handlers
 * all read. An image tap opens ImagePager over that list. Share and download taps fetch the last
 * tapped image in DownloadImage and hand the bitmap to storeImage, which saves it as a PNG and,
 * for sharing, passes the saved file on.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.Fragments.BaseFragment;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.ImagePager;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.MySatus;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class StatusList extends BaseFragment {
    RecyclerView recyclerView;
    /**
     * The list is static, so one list serves every instance and the static handlers. onCreateView
     * clears it, so a new view drops what an earlier one loaded.
     */
    public static ArrayList<String> statusListHalf = new ArrayList<String>();

    StatusAdapter statusAdapter;
    /**
     * onCreateView sets this context. The static methods below use it for toasts, the dialog and
     * intents, so onCreateView must have run first.
     */
    public static Context context;
    /**
     * Batch size for the first fill and for each later load.
     */
    int iCount = 6;
    static String singleimgpath, positionImgpath;
    View ChildView;
    int rvimPosition;
    public static File pictureFile;
    static int DownloadType;
    public static String TAG, filename;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mview = inflater.inflate(R.layout.image_list, container, false);
        TAG = getClass().getName();
        context = getActivity();
        statusListHalf.clear();
        // MySatus.statusList must already hold at least iCount entries, or get throws.
        for (int i = 0; i < iCount; i++) {
            statusListHalf.add(MySatus.statusList.get(i));
        }
        recyclerView = mview.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        statusAdapter = new StatusAdapter(recyclerView, statusListHalf, getActivity());
        recyclerView.setAdapter(statusAdapter);
        statusAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // The bound here is MySatus.TotalLength, while the batch below is cut at
                // MySatus.statusList.size(). The else branch never calls setLoaded, so isLoading
                // stays true and scrolling does not ask again.
                if (statusListHalf.size() < MySatus.TotalLength) {
                    // The null entry shows the spinner row at the end of the grid.
                    statusListHalf.add(null);
                    statusAdapter.notifyItemInserted(statusListHalf.size() - 1);
                    // The handler is created on the main thread, so after 500 ms the spinner is
                    // replaced by the next batch there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusListHalf.remove(statusListHalf.size() - 1);
                            // After the remove, size() equals the placeholder's old index. For
                            // example, 7 entries with the null at 6 leave size 6.
                            statusAdapter.notifyItemRemoved(statusListHalf.size());
                            int index = statusListHalf.size();
                            // The last batch may hold fewer than iCount items.
                            int end = Math.min(index + iCount, MySatus.statusList.size());
                            // setLoaded is not called once all are shown, so isLoading stays true
                            // and load-more stops firing. The screen may be gone by now.
                            if (index >= end) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Loading Images Completed !", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // With 6 entries shown and 20 available, index is 6 and end is 12,
                                // so entries 6 to 11 are appended.
                                for (int i = index; i < end; i++) {
                                    statusListHalf.add(MySatus.statusList.get(i));
                                }
                                statusAdapter.notifyDataSetChanged();
                                statusAdapter.setLoaded();
                            }
                        }
                    }, 500);
                } else {
                    Toast.makeText(getActivity(), "Loading Images Completed ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                // This runs for touch events before the children handle them. The gesture detector
                // returns true only when a single tap lifts, and only then does singleimgpath take
                // the tapped entry. The share and download handlers download singleimgpath, not
                // the entry at their position argument.
                ChildView = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    rvimPosition = Recyclerview.getChildAdapterPosition(ChildView);
                    singleimgpath = statusListHalf.get(rvimPosition);
                }
                // Returning false never claims the event, so the row's own click listeners still
                // receive it.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

        });
        return mview;
    }

    /**
     * Code 1 opens the pager at the given position. Any other code downloads singleimgpath when
     * online, and storeImage later reads DownloadType to choose between sharing and a plain save.
     */
    public static void ClickItemsStatus(String position, int ftype) {
        Debug.e(TAG, "CLICK singleimgpath-------->" + singleimgpath);
        Debug.e(TAG, "CLICK position-------->" + position);
        Debug.e(TAG, "CLICK type-------->" + ftype);
        positionImgpath = position;
        DownloadType = ftype;
        if (ftype == 1) {
            LoadActivityStatus(position);
        } else {
            if (Utils.isInternetConnected(context)) {
                new DownloadImage().execute(singleimgpath);
            } else {
                Toast.makeText(context, "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void LoadActivityStatus(String position) {
        Intent intent = new Intent(context, ImagePager.class);
        intent.putExtra("imagepager", statusListHalf);
        // The position began as an int, so parseInt restores it. It indexes statusListHalf, the
        // same list passed above, so the pager gets only the loaded entries.
        intent.putExtra("currentPos", Integer.parseInt(position));
        intent.putExtra("tabtype", 1);
        context.startActivity(intent);
    }

    public static class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private String TAG = "DownloadImage";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The static context is cast here, so it must be an Activity.
            Utils.progressDialog((Activity) StatusList.context);
        }

        /**
         * Any exception makes this return null, and decodeStream also returns null for data it
         * cannot decode.
         */
        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImageBitmap(params[0]);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Debug.e(TAG, "values--" + values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, so saving and the toasts happen there. The
            // dialog shown in onPreExecute is dismissed only after storeImage returns.
            storeImage(result);
            Utils.progressDialogDismiss();
        }
    }


    public static void storeImage(Bitmap image) {
        // The name uses whole seconds, e.g. 1234567 ms gives "DJ_Neon_1234". Two saves in the same
        // second get the same name. A failed download saves nothing, and the user is told.
        filename = "DJ_Neon_" + System.currentTimeMillis() / 1000;
        if (Utils.savePicture(context, image, filename, 100, "png") == null) {
            Toast.makeText(context, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
        } else if (DownloadType == 1) {
            Toast.makeText(context, "Download completed.", Toast.LENGTH_SHORT).show();
        } else if (DownloadType == 2) {
            Toast.makeText(context, "Successfully Saved.", Toast.LENGTH_SHORT).show();
            // The share path rebuilds the name from filename and the png format passed to
            // savePicture, so the two must stay in step.
            String dir_path = ChangeConstants.Dir_saved_path + filename + ".png";
            ChangeConstants.ShareImage(context, dir_path);
        } else if (DownloadType == 3) {
            Toast.makeText(context, "Download completed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
