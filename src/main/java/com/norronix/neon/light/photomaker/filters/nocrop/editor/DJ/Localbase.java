/*
 * Base activity giving every screen a static mcontext, a class-name TAG, and getActivity, which
 * returns the activity itself.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

public class Localbase extends AppCompatActivity {

    public static Context mcontext;

    public String TAG = getClass().getName();

    public FragmentActivity getActivity(){

        return this;

    }
}
