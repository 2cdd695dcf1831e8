/*
 * Shows a list of image locations from the "imagepager" extra in a swipeable pager, starting at
 * "currentPos", and acts on whichever page is showing. Init seeds Imagepath and positionPager from
 * the start index, and the page listener keeps both in step with swipes; every action reads them.
 * For tabtype 1 each location is treated as a URL, so save, share and status first run the
 * DownloadImage task. That task decodes the bitmap and hands it to storeImage, where DownloadType
 * picks the follow-up. For other tabtypes the location is a local file that is shared, copied or
 * sent directly, and with tabtype 2 it can also be deleted through a confirmation dialog.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.PinchZoom.ImageMatrixTouchHandler;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImagePager extends Localbase implements View.OnClickListener {

    private ImgPagerAdp mImgPagerAdp;
    /**
     * Currentpos is the starting page from the intent. positionPager is the page now showing, and
     * it is the index delete uses.
     */
    int Currentpos, tabtype, positionPager;
    ArrayList<String> imglist;
    String Imagepath, filename;
    private LinearLayout ll_delete, ll_share, ll_save, ll_status;
    int DownloadType;
    /**
     * Holds the delete dialog currently open, so that opening a new one can close the old one
     * first.
     */
    private AlertDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepager);

        mcontext = this;

        LinearLayout mAdContainer = findViewById(R.id.ll_ad);
        mAdContainer.setVisibility(View.GONE);

        LoadContent();
    }

    private void LoadContent() {
        Utils.progressDialogDismiss();

        Init();
    }

    private void Init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imglist = extras.getStringArrayList("imagepager");

            Intent intent = getIntent();
            // Defaults are page 0 when no position is given, and tabtype 1, the network case, when
            // no tab is given.
            Currentpos = intent.getIntExtra("currentPos", 0);
            tabtype = intent.getIntExtra("tabtype", 1);
        } else {
            finish();
        }
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Status");

        LinearLayout ll_back = findViewById(R.id.ll_back);
        LinearLayout ll_next = findViewById(R.id.ll_next);
        // INVISIBLE hides the next button but keeps its space in the header.
        ll_next.setVisibility(View.INVISIBLE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Debug.e(TAG, "---tabtype---" + tabtype);
        Debug.e(TAG, "---currentPos---" + Currentpos);
        Debug.e(TAG, "---imglist---" + imglist);

        // Seeded here because the page listener is attached after setCurrentItem, so that call
        // does not report the first page.
        Imagepath = imglist.get(Currentpos);
        positionPager = Currentpos;

        mImgPagerAdp = new ImgPagerAdp(this);
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(mImgPagerAdp);

        viewPager.setCurrentItem(Currentpos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AHome.adcount++;
                // Tracks the visible page so that every button acts on it. The AHome counter also
                // counts each page change.
                Imagepath = imglist.get(position);
                positionPager = position;
            }
        });

        ll_delete = findViewById(R.id.ll_delete);
        ll_share = findViewById(R.id.ll_share);
        ll_save = findViewById(R.id.ll_save);
        ll_status = findViewById(R.id.ll_status);

        ll_delete.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_status.setOnClickListener(this);

        // Tab 2 items get delete instead of save, and every other tabtype shows save and hides
        // delete. Share and status stay visible for all tabtypes.
        if (tabtype == 2) {
            Debug.e(TAG, "---tabtype-IN--" + tabtype);
            ll_save.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);
        } else {
            Debug.e(TAG, "---tabtype OUT---" + tabtype);
            ll_save.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the downloaded bitmap. DownloadType, set in onClick before the download started, then
     * picks the follow-up: 1 shares it, 2 only confirms, and 3 opens the WhatsApp status dialog.
     * When nothing was saved, for a failed download too, the user is told and nothing follows.
     */
    private void storeImage(Bitmap image) {

        // A fresh name per call, in whole seconds, so two saves within the same second get the
        // same name.
        filename = "DJ_Neon_" + System.currentTimeMillis() / 1000L;

        if (Utils.savePicture(getActivity(), image, filename, 100, "png") == null) {
            Toast.makeText(getApplicationContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
        } else if (DownloadType == 1) {
            Toast.makeText(getApplicationContext(), "Download completed.", Toast.LENGTH_SHORT).show();
            // The share path is rebuilt from ChangeConstants.Dir_saved_path and the new name, not
            // taken from savePicture's return value.
            ShareImage(ChangeConstants.Dir_saved_path + filename + ".png");
        } else if (DownloadType == 2) {
            Toast.makeText(getApplicationContext(), "Successfully Saved.", Toast.LENGTH_SHORT).show();
        } else if (DownloadType == 3) {
            Toast.makeText(getApplicationContext(), "Download completed.", Toast.LENGTH_SHORT).show();
            StatusW(ChangeConstants.Dir_saved_path + filename + ".png");
        }
    }

    /**
     * Opens the shared image dialog aimed at the WhatsApp package, with the given path.
     */
    private void StatusW(String path) {
        ChangeConstants.shareImageDialog(getActivity(), path, "com.whatsapp");
    }

    private void ShareImage(String path) {
        ChangeConstants.ShareImage(getActivity(), path);
    }

    @Override
    public void onClick(View v) {
        AHome.adcount++;
        switch (v.getId()) {
            case R.id.ll_delete:
                // Uses positionPager, the page showing when delete was tapped, not Currentpos.
                ShowDeleteDialog(positionPager);
                break;
            case R.id.ll_share:
                if (tabtype == 1) {
                    DownloadType = 1;
                    DownloadImage();
                } else {
                    // Local items are shared from their own path. No copy is made, and
                    // DownloadType is left unchanged.
                    ShareImage(Imagepath);
                }
                break;
            case R.id.ll_save:
                DownloadType = 2;
                // As for share and status, only tab 1 items are fetched over the network.
                if (tabtype == 1) {
                    DownloadImage();
                } else {
                    // Reachable only for tabtypes other than 1 and 2, since tab 2 hides the save
                    // button. The file is decoded and saved again as a new PNG copy.
                    storeImage(BitmapFactory.decodeFile(Imagepath));
                }
                break;
            case R.id.ll_status:
                DownloadType = 3;
                if (tabtype == 1) {
                    DownloadImage();
                } else {
                    StatusW(Imagepath);
                }
                break;
        }
    }

    /**
     * Starts the background download of the current page's location only when Utils reports a
     * connection; otherwise the user is told and nothing else happens. The new DownloadImage()
     * below creates the inner AsyncTask class, not a call to this method.
     */
    private void DownloadImage() {
        if (Utils.isInternetConnected(getActivity())) {
            new DownloadImage().execute(Imagepath);
        } else {
            Toast.makeText(getApplicationContext(), "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the file behind the given page. On success it sets the REFRESH_FOLDER_LIST
     * preference to 1, drops the entry and rebuilds the pager, and it closes the screen once the
     * list is empty. If the file cannot be deleted, nothing changes and no message appears.
     */
    private void Deleting(int position) {
        File fileDelete = new File(imglist.get(position));
        if (fileDelete.delete()) {
            Utils.setPref(getActivity(), "REFRESH_FOLDER_LIST", 1);
            Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();
            imglist.remove(position);
            mImgPagerAdp.notifyDataSetChanged();

            if (imglist.size() == 0) {
                onBackPressed();
            } else {
                Imagepath = imglist.get(positionPager);
            }
        }
    }

    /**
     * Dismisses the dialog if it is showing, then cancels it and clears the field. Any exception
     * here is only logged.
     */
    private void dismissAlertDialog() {
        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * position is captured when the dialog opens, so the item deleted is the one that was showing
     * at that moment, even if the pager moves later.
     */
    private void ShowDeleteDialog(final int position) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            alertDialogBuilder.setTitle("Delete");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Deleting(position);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            materialDialog = alertDialogBuilder.create();
            materialDialog.show();
            // getButton is used only after show(), since the dialog's buttons are set up when it
            // is shown.
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.lite_colorPrimary));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Builds one page per entry in imglist and reads that list directly, so it must be notified
     * after every change to the list.
     */
    class ImgPagerAdp extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public ImgPagerAdp(Context context) {

            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return imglist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page roots are cast to LinearLayout in destroyItem, so pager_list_item's root must
            // stay a LinearLayout.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_list_item, container, false);

            ImageView imageView = itemView.findViewById(R.id.imageView);
            // Glide accepts both URLs and local paths, so the same page works for every tabtype.
            Glide.with(mContext).load(imglist.get(position)).into(imageView);

            // Each page gets its own pinch-zoom touch handler on its image.
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(getActivity()));

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so after a delete the pages show the shifted list.
            return POSITION_NONE;
        }

    }

    /**
     * Fetches the bitmap at a URL off the main thread. It passes that bitmap, or null on any
     * failure, to storeImage.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private String TAG = "DownloadImage";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                // Any exception is logged and the bitmap stays null, so the caller sees a failed
                // download as null.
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
        protected void onPostExecute(Bitmap result) {
            // storeImage runs on the main thread before the progress dialog is dismissed, and it
            // also receives null after a failed download.
            storeImage(result);
            Utils.progressDialogDismiss();
        }
    }
}
