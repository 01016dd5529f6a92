package com.brivilin.recorder;

import android.support.v4.app.Fragment;

/** Base of the app's fragments: a page name for events and a title for its tab. */
public class BaseFragment extends Fragment {

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getTitle() {
        return "";
    }
}
