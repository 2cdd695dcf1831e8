/*
 * Downloads the status addresses for one category. Only when every page loads does it store them
 * in the static statusList and put a StatusList fragment into the container. onCreate reads the
 * path and page count from the intent and starts LoadStatus only when online. LoadStatus shows a
 * progress dialog, reads the JSON pages one after another in the background, and dismisses the
 * dialog on the UI thread whatever the outcome.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus.StatusList;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Status list of one category. Fetches TotalPage pages of six picture addresses from the picture
 * host into statusList, then shows StatusList.
 */
public class MySatus extends Localbase {
    /**
     * Static, so it outlives this activity. It is replaced as a whole only after a full successful
     * load, and a failed load leaves the previous contents.
     */
    public static ArrayList<String> statusList = new ArrayList<String>();
    public static int TotalLength;
    int TotalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_satus);
        mcontext = getActivity();
        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.header_name)).setText("WA Status");

        Intent intent = getIntent();
        String url_path = intent.getStringExtra("url_path");
        Debug.e(TAG, "url_path--" + url_path + " PHOTOSET_ID--" + intent.getStringExtra("PHOTOSET_ID"));
        TotalLength = intent.getIntExtra("TotalLength", 0);
        // With a missing extra this is 0, so the loop in doInBackground runs no times and an empty
        // list is shown.
        TotalPage = intent.getIntExtra("TotalPage", 0);
        if (Utils.isInternetConnected(getActivity())) {
            // Pages are {SERVER_URL}/status/{url_path}/page1.json ... page{TotalPage}.json.
            new LoadStatus().execute(Utils.getPref(getActivity(), "SERVER_URL", "http://appservice.example") + "/status/" + url_path + "/page");
        } else {
            Toast.makeText(getActivity(), "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    private class LoadStatus extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        /**
         * Returns null if any page fails, so the list is never shown half filled.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> list = new ArrayList<String>();
            try {
                for (int page = 1; page <= TotalPage; page++) {
                    // Builds each page's address from the prefix. For TotalPage 3 it fetches
                    // page1.json, page2.json and page3.json in that order, appending each page's
                    // entries after the previous ones.
                    InputStream inputStream = new URL(params[0] + page + ".json").openStream();
                    // The \A delimiter makes Scanner return the whole body as one token. An empty
                    // body throws, which ends the load with null like any other failure.
                    JSONArray array = new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
                    inputStream.close();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                Debug.PrintException(e);
                return null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            Utils.progressDialogDismiss();
            // On failure the dialog closes, nothing replaces the container and no message is
            // shown.
            if (result != null) {
                statusList = result;
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new StatusList()).commit();
            }
        }
    }
}
