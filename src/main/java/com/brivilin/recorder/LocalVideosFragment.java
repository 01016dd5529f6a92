package com.brivilin.recorder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** Local videos tab of the home screen. For now the page shows only its title. */
public class LocalVideosFragment extends BaseFragment {

    public static LocalVideosFragment newInstance() {
        return new LocalVideosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.screenrec_tab_local_videos);
        return title;
    }

    /** Whether the page is selecting videos (for batch delete). The page has no selection yet. */
    public boolean isInSelectMode() {
        return false;
    }

    public void exitSelectMode() {
    }
}
