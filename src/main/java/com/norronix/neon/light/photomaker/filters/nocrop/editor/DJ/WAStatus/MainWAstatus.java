/*
 * Shows a menu of eight status categories and opens the status viewer for the one the user taps.
 * onCreate inflates the layout, hides the ad area and calls LoadContent. LoadContent resets the
 * shared ad counter when needed, sets up the header and registers this activity as the click
 * listener on each tile. onClick then raises that counter and starts MySatus with extras that pick
 * the category's path, set id, item count and page count.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.AHome;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.Localbase;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.MySatus;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

public class MainWAstatus extends Localbase implements View.OnClickListener {
    /**
     * These are the header buttons and the category tiles. All eight tiles share this activity as
     * their listener and are told apart by view id in onClick.
     */
    LinearLayout ll_next;
    LinearLayout ll_back;
    LinearLayout ll_love;
    LinearLayout ll_hug;
    LinearLayout ll_important;
    LinearLayout ll_trending;
    LinearLayout ll_hindi;
    LinearLayout ll_shiva;
    LinearLayout ll_gujrati_talk;
    LinearLayout ll_gujrati_lagni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_wa);
        mcontext = getActivity();
        LinearLayout ll_ad = findViewById(R.id.ll_ad);
        // GONE hides the ad container and also frees its space in the layout.
        ll_ad.setVisibility(View.GONE);
        LoadContent();
    }

    private void LoadContent() {
        Utils.progressDialogDismiss();
        // The counter is reset only when it has reached AHome.adcountRepate and the device is
        // online. For example, with a threshold of 3 and the counter at 4 while offline, it stays
        // at 4 and is reset to 1 on the next online visit. Each tile tap in onClick adds one.
        if (AHome.adcount >= AHome.adcountRepate) {
            if (Utils.isInternetConnected(getActivity())) {
                AHome.adcount = 1;
            }
        }
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("WA Status");
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_next = findViewById(R.id.ll_next);
        // INVISIBLE hides the next button but keeps its space, so the header keeps the same
        // arrangement.
        ll_next.setVisibility(View.INVISIBLE);



        ll_love = findViewById(R.id.ll_love);
        ll_love.setOnClickListener(this);
        ll_hug = findViewById(R.id.ll_hug);
        ll_hug.setOnClickListener(this);
        ll_important = findViewById(R.id.ll_important);
        ll_important.setOnClickListener(this);
        ll_trending = findViewById(R.id.ll_trending);
        ll_trending.setOnClickListener(this);
        ll_hindi = findViewById(R.id.ll_hindi);
        ll_hindi.setOnClickListener(this);
        ll_shiva = findViewById(R.id.ll_shiva);
        ll_shiva.setOnClickListener(this);
        ll_gujrati_talk = findViewById(R.id.ll_gujrati_talk);
        ll_gujrati_talk.setOnClickListener(this);
        ll_gujrati_lagni = findViewById(R.id.ll_gujrati_lagni);
        ll_gujrati_lagni.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The counter rises before the id check, so any tap that reaches this listener counts.
        // Taps on the back button do not, because it has its own listener.
        AHome.adcount++;
        // Every case sends the same four extras and differs only in their values. In each case
        // here TotalPage equals TotalLength divided by 6 with the remainder dropped, for example
        // 181 / 6 = 30 and 73 / 6 = 12.
        switch (v.getId()) {
            case R.id.ll_gujrati_lagni:
                // No intent flags are set, so each tap puts a new MySatus on top of this screen in
                // the task.
                Intent intent = new Intent(getActivity(), MySatus.class);
                intent.putExtra("url_path", "gujrati_romance");
                intent.putExtra("PHOTOSET_ID", "72157699260877582");
                intent.putExtra("TotalLength", 181);
                intent.putExtra("TotalPage", 30);
                startActivity(intent);
                break;
            case R.id.ll_gujrati_talk:
                Intent intent_gujrati_talk = new Intent(getActivity(), MySatus.class);
                intent_gujrati_talk.putExtra("url_path", "whatsup");
                intent_gujrati_talk.putExtra("PHOTOSET_ID", "72157700942492911");
                intent_gujrati_talk.putExtra("TotalLength", 181);
                intent_gujrati_talk.putExtra("TotalPage", 30);
                startActivity(intent_gujrati_talk);
                break;
            case R.id.ll_shiva:
                Intent intent_shiva = new Intent(getActivity(), MySatus.class);
                intent_shiva.putExtra("url_path", "mahadevStatus");
                intent_shiva.putExtra("PHOTOSET_ID", "72157674558218588");
                intent_shiva.putExtra("TotalLength", 73);
                intent_shiva.putExtra("TotalPage", 12);
                startActivity(intent_shiva);
                break;
            case R.id.ll_hindi:
                Intent intent_hindi = new Intent(getActivity(), MySatus.class);
                intent_hindi.putExtra("url_path", "Hindi");
                intent_hindi.putExtra("PHOTOSET_ID", "72157702488911005");
                intent_hindi.putExtra("TotalLength", 133);
                intent_hindi.putExtra("TotalPage", 22);
                startActivity(intent_hindi);
                break;
            case R.id.ll_trending:
                Intent intent_trending = new Intent(getActivity(), MySatus.class);
                intent_trending.putExtra("url_path", "English");
                intent_trending.putExtra("PHOTOSET_ID", "72157699258480582");
                intent_trending.putExtra("TotalLength", 115);
                intent_trending.putExtra("TotalPage", 19);
                startActivity(intent_trending);
                break;
            case R.id.ll_important:
                Intent intent_important = new Intent(getActivity(), MySatus.class);
                intent_important.putExtra("url_path", "importent_things");
                intent_important.putExtra("PHOTOSET_ID", "72157702307492084");
                intent_important.putExtra("TotalLength", 301);
                intent_important.putExtra("TotalPage", 50);
                startActivity(intent_important);
                break;
            case R.id.ll_love:
                Intent intent_love = new Intent(getActivity(), MySatus.class);
                intent_love.putExtra("url_path", "love");
                intent_love.putExtra("PHOTOSET_ID", "72157696634009750");
                intent_love.putExtra("TotalLength", 85);
                intent_love.putExtra("TotalPage", 14);
                startActivity(intent_love);
                break;
            case R.id.ll_hug:
                Intent intent_hug = new Intent(getActivity(), MySatus.class);
                intent_hug.putExtra("url_path", "hug");
                intent_hug.putExtra("PHOTOSET_ID", "72157699260679202");
                intent_hug.putExtra("TotalLength", 115);
                intent_hug.putExtra("TotalPage", 19);
                startActivity(intent_hug);
                break;
        }
    }

}
