package com.brivilin.screen.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivilin.screen.recorder.main.HomeActivity;

/** Entry after the terms and ad step: goes on to the home screen. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
