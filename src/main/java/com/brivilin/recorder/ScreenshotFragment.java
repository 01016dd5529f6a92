package com.brivilin.recorder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.screenrecorder.screencapture.videoeditor.R;

/** Screenshots tab of the home screen. For now the page shows only its title. */
public class ScreenshotFragment extends BaseFragment {

    public static ScreenshotFragment newInstance() {
        return new ScreenshotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.screenrec_tab_screenshots);
        return title;
    }
}
