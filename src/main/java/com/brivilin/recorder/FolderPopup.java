package com.brivilin.recorder;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;

/** The media picker's folder list, dropped down from the filter bar. */
public class FolderPopup extends ListPopupWindow {

    public FolderPopup(Context context) {
        super(context);
    }

    /** A focusable (modal) popup takes the touches and back key while it shows. */
    public void setFocusable(boolean focusable) {
        setModal(focusable);
    }

    public void setGravity(int gravity) {
        setDropDownGravity(gravity);
    }
}
