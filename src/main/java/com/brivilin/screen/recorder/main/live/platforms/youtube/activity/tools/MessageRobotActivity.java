/*
 * Lists the message robot's custom replies and sends adds and edits to CustomReplyEditActivity.
 * The list is fetched once from the server in onCreate and kept in memory. Each editor result
 * changes that list by item id, and showReplies then rebuilds every row from it.
 */
package com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.recorder.ApiClient;
import com.brivilin.recorder.LiveBaseActivity;
import com.brivilin.recorder.CustomReplyItem;
import com.brivilin.recorder.PaypalService;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The message robot's custom replies: the list from the app server, Add opens an empty editor and
 * a tap on a reply edits it; the editor's result (reply_extra_item, reply_extra_operation 1 add,
 * 2 edit, 3 delete) updates the list.
 */
public class MessageRobotActivity extends LiveBaseActivity {
    /**
     * The same request code serves both adding and editing; the result's operation extra tells
     * them apart.
     */
    private static final int REQUEST_EDIT = 1;

    private final List<CustomReplyItem> replies = new ArrayList<>();
    private LinearLayout listView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageRobotActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_message_robot_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_message_robot);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
        findViewById(R.id.message_robot_add).setOnClickListener(v -> CustomReplyEditActivity.start(this, null, REQUEST_EDIT));
        listView = (LinearLayout) findViewById(R.id.message_robot_replies);
        // The request runs asynchronously, and the callback appends the body to the list. A null
        // body or a failure leaves the list empty.
        ApiClient.create(PaypalService.class).getCustomReplies(PaypalService.userId()).enqueue(new Callback<List<CustomReplyItem>>() {
            @Override
            public void onResponse(Call<List<CustomReplyItem>> call, Response<List<CustomReplyItem>> response) {
                if (response.body() != null) {
                    replies.addAll(response.body());
                    showReplies();
                }
            }

            @Override
            public void onFailure(Call<List<CustomReplyItem>> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled edits and missing data are ignored.
        if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null) {
            return;
        }
        CustomReplyItem item = data.getParcelableExtra("reply_extra_item");
        int operation = data.getIntExtra("reply_extra_operation", 0);
        // An existing entry with the item's id is removed first. Edit (2) puts the new item back
        // at the same index, delete (3) leaves it out, and add (1) appends below. Example: [A id
        // 5, B id 7] edited at id 7 gives [A, B'] in the same order.
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).id == item.id) {
                replies.remove(i);
                if (operation == 2) {
                    replies.add(i, item);
                }
                break;
            }
        }
        // If an add brings an id already listed, the old entry was removed above, so the item
        // moves to the end.
        if (operation == 1) {
            replies.add(item);
        }
        showReplies();
    }

    private void showReplies() {
        // Every row is rebuilt on each change rather than updated in place.
        listView.removeAllViews();
        for (CustomReplyItem reply : replies) {
            TextView row = new TextView(this);
            row.setText(reply.content);
            // Each row's lambda captures its own reply, so the editor opens with that item.
            row.setOnClickListener(v -> CustomReplyEditActivity.start(this, reply, REQUEST_EDIT));
            listView.addView(row);
        }
    }

    @Override
    protected String getPlatformName() {
        return "youtube";
    }
}
