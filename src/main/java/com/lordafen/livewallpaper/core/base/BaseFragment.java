package com.lordafen.livewallpaper.core.base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the library's fragments (the viewers and the local-resource lists).
 */
public class BaseFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BaseFragment() {

    }
}
