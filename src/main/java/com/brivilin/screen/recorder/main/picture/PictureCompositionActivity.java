package com.brivilin.screen.recorder.main.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;

/** Stitches the picked pictures: shows them one below the other, in the order picked. */
public class PictureCompositionActivity extends AppCompatActivity {
    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_SOURCE = "source";

    /** source says where the pictures came from, or null. */
    public static void start(Context context, ArrayList<String> paths, String source) {
        Intent intent = new Intent(context, PictureCompositionActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_picture_composition_activity);
        setTitle(R.string.screenrec_picture_composition_title);
        LinearLayout container = findViewById(R.id.screenrec_picture_composition_container);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) {
            finish();
            return;
        }
        for (String path : paths) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setContentDescription(path);
            container.addView(image, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(path).into(image);
        }
    }
}
