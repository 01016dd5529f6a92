package com.brivilin.recorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/** The share step after saving: offers the file at the given position to the device's apps. */
public class ShareLauncher {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ArrayList<String> paths;
        private int position;
        private String from;

        public Builder setPaths(ArrayList<String> paths) {
            this.paths = paths;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Where the share started, for the statistics. */
        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public void start(Context context) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(position))));
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            EventLogger.logEvent("share", "share_open", from);
        }
    }
}
