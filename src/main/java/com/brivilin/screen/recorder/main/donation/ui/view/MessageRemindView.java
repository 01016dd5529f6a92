/*
 * Shows one live alert as text. The message's type picks a donation line with the name and amount
 * or a subscription line with only the name. Orientation and scale setters change only how the
 * line is laid out and sized.
 */
package com.brivilin.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivilin.recorder.RemindMessage;
import com.screenrecorder.screencapture.videoeditor.R;

/** The new-message alert shown over a live: who donated (type 0) or subscribed, and how much. */
public class MessageRemindView extends TextView {


    public MessageRemindView(Context context) {
        super(context);
    }

    public MessageRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemindMessage(RemindMessage message) {
        // Only type 0 is read as a donation; any other type uses the subscription string, which
        // drops the amount.
        setText(message.type == 0
                ? getContext().getString(R.string.screenrec_remind_donation, message.name, message.amount)
                : getContext().getString(R.string.screenrec_remind_subscription, message.name));
    }

    /** Landscape puts the alert on one line. */
    public void setScreenOrientation(int orientation) {
        // Portrait sets single-line off again, so the text can wrap.
        setSingleLine(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Scales about the view's pivot without changing its measured size.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
