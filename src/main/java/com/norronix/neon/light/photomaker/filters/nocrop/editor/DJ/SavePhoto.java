/*
 * Displays the picture whose path arrives as the image_uri extra and routes the four header and
 * toolbar buttons through one onClick. Share hands the path to ChangeConstants.ShareImage. Erase
 * and colour effect start ErasePhoto or MoreEditing with that same path under the same image_uri
 * key, so the saved file can be edited again.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

/**
 * Save screen. It shows the saved "image_uri" picture, shares it, and passes the same path on to
 * ErasePhoto or MoreEditing.
 */
public class SavePhoto extends Localbase implements View.OnClickListener {
    String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_photo);

        mcontext = this;

        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Saved");

        // Kept in a field because every button in onClick works on this path; without the extra it
        // is null.
        file_path = getIntent().getStringExtra("image_uri");
        Glide.with(getActivity()).load(file_path).into((ImageView) findViewById(R.id.img_saved));

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_erase).setOnClickListener(this);
        findViewById(R.id.ll_color_effect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Counted for every button, back included, before the buttons are told apart.
        AHome.adcount++;
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_share:
                ChangeConstants.ShareImage(getActivity(), file_path);
                break;
            case R.id.ll_erase:
                startActivity(new Intent(getApplicationContext(), ErasePhoto.class).putExtra("image_uri", file_path));
                break;
            case R.id.ll_color_effect:
                startActivity(new Intent(getApplicationContext(), MoreEditing.class).putExtra("image_uri", file_path));
                break;
        }
    }
}
