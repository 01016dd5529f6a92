package com.brivilin.recorder;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Plain base of the debug screens: a FragmentActivity with no page hooks. */
public class PlainBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
