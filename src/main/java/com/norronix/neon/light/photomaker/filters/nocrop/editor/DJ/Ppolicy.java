/*
 * Shows the ppolicy layout under the shared header titled Privacy, with the ad area removed and
 * the back button wired to onBackPressed.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

/**
 * Privacy policy screen, with the header's back.
 */
public class Ppolicy extends Localbase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppolicy);
        mcontext = getActivity();
        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the next button's space, so the header keeps its layout
        // while the button is hidden.
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.header_name)).setText("Privacy");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
