/*
 * Home screen that sends each tap to photo picking, saved work, the privacy policy, sharing, the
 * store page or a status screen, and fetches remote settings when it starts. onCreate first writes
 * default loader and ad values to preferences, then posts a request. A successful response is
 * cached under "updateappdata" and parsed by DisplayMoreAppsData, which can overwrite those
 * defaults and adcountRepate from the entry matching this package. Picking a photo goes through
 * SimpleImageSelect: onClickPickPhoto configures it and shows a camera/gallery dialog, and
 * onActivityResult takes the chosen path and opens CropSquare with it.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus.MainWAstatus;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ExitStrategy;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Parameters.AddData;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Parameters.MetaValuesData;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.PhotoPickerHelper.SimpleImageSelect;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class AHome extends Localbase implements View.OnClickListener {
    public static String TAG = AHome.class.getSimpleName();
    LinearLayout ll_start, ll_my_work, ll_privacy, ll_wadp, ll_share,ll_sticker;
    /**
     * adcount rises on every tap on this screen and in the pick dialog; adcountRepate starts at 7
     * and is replaced by the server's counter when a matching entry is found. Both are public and
     * static, so they outlive this activity instance.
     */
    public static int adcount = 0, adcountADSBanner = 0, adcountRepate = 7;
    /**
     * Filled only by DisplayMoreAppsData through addAll, so each call appends the parsed entries
     * after any already held.
     */
    ArrayList<AddData> adData = new ArrayList<>();
    public static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahome);
        mcontext = getActivity();
        // Defaults are written before the request, so they stay in place when there is no
        // connection, the request fails or no entry matches this package.
        Utils.setPref(getActivity(), "DEFAULT_Loader", "0");
        Utils.setPref(getActivity(), "DEFAULT_ADS", "5");
        // The request is asynchronous, so the views below are wired before any response arrives.
        WebserviceCall();

        ll_share = findViewById(R.id.ll_share);
        ll_start = findViewById(R.id.ll_start);
        ll_privacy = findViewById(R.id.ll_privacy);
        ll_wadp = findViewById(R.id.ll_wadp);
        ll_my_work = findViewById(R.id.ll_my_work);
        ll_sticker = findViewById(R.id.ll_sticker);
        ll_share.setOnClickListener(this);
        ll_start.setOnClickListener(this);
        ll_privacy.setOnClickListener(this);
        ll_wadp.setOnClickListener(this);
        ll_my_work.setOnClickListener(this);
        ll_sticker.setOnClickListener(this);
        try {
            // mkdirs creates missing parent folders too, and returns false instead of throwing
            // when the folder exists or cannot be made.
            new File(ChangeConstants.Dir_saved_path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Counted before the switch, so a tap on any wired view raises the count.
        adcount++;
        switch (v.getId()) {
            case R.id.ll_start:
                // Stored in preferences before the picker opens, so the value is already set by
                // the time a photo comes back.
                Utils.setPref(getActivity(), "STICKER_TYPE", "PHOTO");

                onClickPickPhoto();
                break;
            case R.id.ll_my_work:
                Intent i = new Intent(getApplicationContext(), MWAlbum.class);
                startActivity(i);
                break;
            case R.id.ll_privacy:
                Intent entoapp = new Intent(getApplicationContext(), Ppolicy.class);
                startActivity(entoapp);
                break;
            case R.id.ll_share:
                ChangeConstants.shareAppUrl(AHome.this);
                break;
            case R.id.ll_sticker:
                  // The store URI is built from the running package name, so it follows whatever
                  // package this build is installed as.
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AHome.this.getPackageName())));
                break;
            case R.id.ll_wadp:
                try {
                    // The subfolder name is appended directly to Dir_saved_path, so that path
                    // needs a trailing separator.
                    new File(ChangeConstants.Dir_saved_path + "DJ_Neon").mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(AHome.this, MainWAstatus.class));
                break;
        }
    }

    public void onClickPickPhoto() {
        // Configured before the dialog appears, so both choices below use the same title and
        // folder.
        SimpleImageSelect.Config(AHome.this, "Choose Picture from", ChangeConstants.Dir_saved_path);
        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(AHome.this));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is built and shown only when it has a window; otherwise the tap does nothing
        // visible.
        if (dialogspinner.getWindow() != null) {
            // A transparent background with a full-screen size lets the inflated layout draw its
            // own backdrop over the whole screen.
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final View view = getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);
            final LinearLayout llSelectFromCamera = view.findViewById(R.id.ll_select_from_camera);
            final LinearLayout llSelectFromGallery = view.findViewById(R.id.ll_select_from_gallery);
            dialogspinner.setContentView(view);
            dialogspinner.show();

            llSelectFromGallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each option dismisses the dialog, counts the tap and launches the picker
                    // with request code 2 for gallery or 1 for camera; the result comes back
                    // through onActivityResult.
                    dialogspinner.dismiss();
                    adcount++;
                    SimpleImageSelect.chooseSingleImage(2, AHome.this);
                }
            });

            llSelectFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                    adcount++;
                    SimpleImageSelect.chooseSingleImage(1, AHome.this);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A null path means no usable image came back, and then no screen opens.
            String path = SimpleImageSelect.onActivityResult(AHome.this, requestCode, resultCode, data);
            Debug.e("Town", "app:--> " + path);
            if (path != null) {
                Debug.e("Town", "app: " + path);
                Intent cropIntent = new Intent(getApplicationContext(), CropSquare.class);
                // The path travels as the string extra "image_uri", which CropSquare reads in
                // getIntentData.
                cropIntent.putExtra("image_uri", path);
                startActivity(cropIntent);
            }
        } catch (Exception e) {
            // Any exception while handling the result is logged and the user stays on this screen.
            Debug.PrintException(e);
        }

    }

    private void WebserviceCall() {
        // Without a connection no request is sent and the defaults from onCreate remain.
        if (Utils.isInternetConnected(AHome.this)) {
            try {
                RequestParams params = new RequestParams();
                params.put("", "");
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds: 60000 ms is 60 seconds.
                client.setTimeout(60000);
                client.setEnableRedirects(true);
                // An unset User_Agent preference gives an empty user agent string.
                client.setUserAgent(Utils.getPref(AHome.this, "User_Agent", ""));
                // The base address comes from the SERVER_URL preference, with a built-in fallback,
                // and the fixed API path is appended to it.
                client.post(AHome.this, Utils.getPref(AHome.this, "SERVER_URL", "http://appservice.example") + "/wallpaper/API/KGFapplist.php", params, new MyUpdateAppDataResponseHandler());
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The day-month-year stamp is written before the body is decoded, so any
                // successful response updates it, even an empty one.
                Utils.setPref(getApplicationContext(), "LAST_META_DATE", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
                String result = new String(responseBody, "UTF-8");
                // An empty body leaves the previously cached response untouched.
                if (result.length() > 0) {
                    Debug.e(TAG, "UpdateAppData response:" + result);
                    // The body is cached first; DisplayMoreAppsData then reads it back from
                    // preferences rather than from the local variable.
                    Utils.setPref(getActivity(), "updateappdata", result);
                    DisplayMoreAppsData();

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statuscode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failure is only logged, so the default preference values stay.
            Debug.e(TAG, "error:" + error.getMessage());
        }
    }

    public void DisplayMoreAppsData() {
        if (Utils.isInternetConnected(AHome.this)) {
            // An empty cached value means nothing has been stored yet, and parsing is skipped.
            if (Utils.getPref(getActivity(), "updateappdata", "").length() != 0) {
                String value = Utils.getPref(getActivity(), "updateappdata", "");
                Type type = new TypeToken<MetaValuesData>() {
                }.getType();
                // Gson maps the cached JSON onto MetaValuesData; obj and its addDatas list are
                // each checked for null before use.
                MetaValuesData obj = new Gson().fromJson(value, type);
                if (obj != null) {
                    Debug.e(TAG, "adData SIZE ::::" + (obj.addDatas != null ? obj.addDatas.size() : 0));
                    if (obj.addDatas != null && !obj.addDatas.isEmpty()) {
                        Debug.e(TAG, "adData::::" + obj.addDatas.size());
                        adData.addAll(obj.addDatas);
                        String applink = AHome.this.getPackageName();
                        // Every entry whose applink equals this package overwrites the three
                        // values, so with several matches the last one wins; a counter of "4" sets
                        // adcountRepate to 4.
                        for (int i = 0; i < adData.size(); i++) {
                            if (adData.get(i).applink.equals(applink)) {
                                String s = adData.get(i).counter.toString();
                                Utils.setPref(getActivity(), "DEFAULT_Loader", "" + adData.get(i).loader.toString());
                                Utils.setPref(getActivity(), "DEFAULT_ADS", "" + adData.get(i).ads.toString());
                                adcountRepate = Integer.parseInt(s);
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // If ExitStrategy allows exit the screen finishes; otherwise a 3000 ms delay starts and
        // the toast asks for a second press.
        if (ExitStrategy.canExit()) {
            finish();
        } else {
            ExitStrategy.startExitDelay(3000);
            Toast.makeText(getActivity(), "Press Back twice to exit", Toast.LENGTH_SHORT).show();
        }
    }


}
