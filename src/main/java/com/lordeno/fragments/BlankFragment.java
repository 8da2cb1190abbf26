package com.lordeno.fragments;

import androidx.fragment.app.Fragment;

/**
 * An empty fragment; HomeActivity creates one but never shows it.
 */
public class BlankFragment extends Fragment {

    /**
     * The fragment manager needs a public no-argument constructor to recreate the fragment after a
     * restore.
     */
    public BlankFragment() {
    }
}
