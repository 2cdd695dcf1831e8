package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.Fragments;

import androidx.fragment.app.Fragment;

/**
 * Parent of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
