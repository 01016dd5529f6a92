/*
 * Debug screen for message reminders that reads a name, amount and type from three inputs.
 * onCreate connects a MessageClient. The submit button packs the inputs into a JSON "donation"
 * message and sends it over that client. The second button builds a RemindMessage from the same
 * inputs and shows it directly through FloatingRemindManager. A fixed sample of spanned text is
 * also shown, and onDestroy disconnects the client.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilin.recorder.RemindMessage;
import com.brivilin.recorder.FloatingRemindManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.SocketMessage;
import com.brivilin.recorder.MessageCallbackHandler;
import com.brivilin.recorder.MessageClient;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.PlainBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageRemindActivity extends PlainBaseActivity {

  private EditText nameInput;
  private EditText amountInput;
  private EditText typeInput;
  private MessageClient messageClient;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.screenrecorder.screencapture.videoeditor.R.layout.screenrec_new_message_remind_activity);
    nameInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.name);
    amountInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.amount);
    typeInput = (EditText) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.type);
    messageClient = new MessageClient();
    // The callback returns false for every message, so it handles none of them itself.
    messageClient.connect(new MessageCallbackHandler(new Handler.Callback() {
      @Override public boolean handleMessage(Message msg) {
        return false;
      }
    }), "2333");
    findViewById(com.screenrecorder.screencapture.videoeditor.R.id.submit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Sending is refused with a toast until the client reports that it is connected.
        if (!messageClient.isConnected()) {
          ToastUtil.show("not connected");
          return;
        }
        String name = nameInput.getEditableText().toString();
        String amount = amountInput.getEditableText().toString();
        String type = typeInput.getEditableText().toString();
        SocketMessage msg = new SocketMessage();
        JSONObject donatMessage = new JSONObject();
        try {
          // Empty amount or type fields are left out of the JSON, and non-empty ones must parse.
          // For example, amount "12.5" becomes 12.5, but "abc" raises NumberFormatException, which
          // shows a toast and sends nothing. The name is always included, even when empty.
          if (!TextUtils.isEmpty(amount)) {
            donatMessage.put("amount", Float.valueOf(amount));
          }
          if (!TextUtils.isEmpty(type)) {
            donatMessage.put("type", Integer.valueOf(type));
          }
          donatMessage.put("name", name);
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          ToastUtil.showLong("内容填写的有问题");
          return;
        }
        // The JSON text becomes the message content, tagged with type "donation", code "1002" and
        // the current account's user id.
        msg.setType("donation").setCode("1002").setContent(donatMessage.toString())
            .setUserId(AccountStore.getInstance(getApplicationContext()).getUserId());
        messageClient.send(msg.build());
      }
    });
    findViewById(com.screenrecorder.screencapture.videoeditor.R.id.force_use_floating).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        try {
          String name = nameInput.getEditableText().toString();
          String amount = amountInput.getEditableText().toString();
          String type = typeInput.getEditableText().toString();
          RemindMessage msg = new RemindMessage();
          // An empty amount or type leaves RemindMessage's own values in place, and a bad number
          // jumps to the catch, which shows a toast.
          if (!TextUtils.isEmpty(amount)) {
            msg.setAmount(Float.valueOf(amount));
          }
          if (!TextUtils.isEmpty(type)) {
            msg.setType(Integer.valueOf(type).intValue());
          }
          // Only types 0, 1 and 3 reach the floating reminder; for example, "2" is rejected with a
          // toast before the name is set.
          if (msg.getType() != 0 && msg.getType() != 1 && msg.getType() != 3) {
            ToastUtil.showLong("类型必须是0、1或者3");
            return;
          }
          msg.setName(name);
          FloatingRemindManager.show(msg);
        } catch (NumberFormatException e) {
          ToastUtil.showLong("内容填写的有问题");
        }
      }
    });
    TextView testSpan = (TextView) findViewById(com.screenrecorder.screencapture.videoeditor.R.id.test_span);
    // Sample of two spans on "1234567890": "123" (0 to 3) takes the span color, and "56" (4 to 6)
    // is drawn 1.5 times larger. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
    // outside the spans.
    SpannableString ss = new SpannableString("1234567890");
    ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(com.screenrecorder.screencapture.videoeditor.R.color.screenrec_new_message_span_color));
    RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
    ss.setSpan(spanColor, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(span, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    testSpan.setText(ss, TextView.BufferType.SPANNABLE);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Disconnects the client opened in onCreate so the connection does not outlive the screen.
    messageClient.disconnect();
  }
}
