/*
 * Shows a dialog with two alternative layouts, horizontal and vertical, each with a CropPartView,
 * a loading spinner and a tip text. loadPart picks the layout, sizes the dialog and sets the intro
 * or outro tip. It loads the media into the active view on a background thread, then hides the
 * spinner on the UI thread. horizontalMode decides which views the getActive methods return.
 * Confirm hands the active view's part bitmap to the listener and dismisses.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilin.screen.recorder.main.videos.edit.ui.CropPartView;
import com.screenrecorder.screencapture.videoeditor.R;

public class SelectPartImageDialog extends AlertDialogBuilder {
    public interface PartImageListener {
        void onPartSelected(Bitmap partImage);
    }

    /**
     * Kept so loadPart can look up the vertical dialog width.
     */
    private Context context;

    private View horizontalLayout;
    private CropPartView horizontalPart;
    private ProgressBar horizontalLoading;
    private TextView horizontalDesc;

    private View verticalLayout;
    private CropPartView verticalPart;
    private ProgressBar verticalLoading;
    private TextView verticalDesc;

    /**
     * Stays false until loadPart runs, so the vertical views are the active ones before the first
     * load.
     */
    private boolean horizontalMode;

    private PartImageListener listener;

    public SelectPartImageDialog(Context context) {
        super(context);
        this.context = context;

        View content = LayoutInflater.from(context).inflate(R.layout.screenrec_select_part_image_dialog, null);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Views are bound in the constructor so loadPart can use them straight after construction.
        bindViews(content);
        setView(content);

        setTitle(R.string.screenrec_select_part_image);
        setCloseButtonVisible(false);
        setCanceledOnTouchOutside(true);

        setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener or no part view, confirm still dismisses the dialog.
                CropPartView part = getActivePart();
                if (listener != null && part != null) {
                    listener.onPartSelected(part.getPartBitmap());
                }
                dismiss();
            }
        });
        setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    private void bindViews(View content) {
        horizontalLayout = content.findViewById(R.id.horizontal_layout);
        horizontalPart = (CropPartView) content.findViewById(R.id.h_part_picture);
        horizontalLoading = (ProgressBar) content.findViewById(R.id.h_part_loading);
        horizontalDesc = (TextView) content.findViewById(R.id.h_desc);

        verticalLayout = content.findViewById(R.id.vertical_layout);
        verticalPart = (CropPartView) content.findViewById(R.id.v_part_picture);
        verticalLoading = (ProgressBar) content.findViewById(R.id.v_part_loading);
        verticalDesc = (TextView) content.findViewById(R.id.v_desc);
    }

    /**
     * isIntro only picks the tip text, and offsetX and offsetY are used only for the vertical
     * layout. Calling loadPart again switches the layout and starts another load.
     */
    public void loadPart(final String mediaPath, final boolean horizontal, boolean isIntro, final int offsetX, final int offsetY) {
        this.horizontalMode = horizontal;

        // change size of dialog
        if (horizontalMode) {
            // Horizontal mode lets the content set the width; vertical mode uses a fixed
            // dimension.
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.screenrec_select_part_dialog_width));
        }
        switchLayout();
        // Runs after horizontalMode is set, so the tip goes into the layout that switchLayout just
        // made visible.
        getActiveDesc().setText(isIntro ? R.string.screenrec_edit_intro_tips : R.string.screenrec_edit_outro_tips);
        final CropPartView activePart = getActivePart();
        final ProgressBar activeLoading = getActiveLoading();
        activeLoading.setVisibility(View.VISIBLE);
        // The source path is set off the UI thread, and the spinner stays visible until the posted
        // UI-thread task hides it.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (activePart != null) {
                    if (horizontal) {
                        // This reads the parameter, so a later loadPart call made before this
                        // runs does not change the path used here.
                        activePart.setSrcPath(mediaPath);
                    } else {
                        activePart.setSrcPathWithOffset(mediaPath, offsetX, offsetY);
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This was captured when loadPart ran, so it hides the spinner of the
                        // layout that this call loaded.
                        activeLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Exactly one of the two layouts is visible after this runs.
     */
    private void switchLayout() {
        if (horizontalMode) {
            horizontalLayout.setVisibility(View.VISIBLE);
            verticalLayout.setVisibility(View.GONE);
        } else {
            horizontalLayout.setVisibility(View.GONE);
            verticalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and the two getters below follow horizontalMode as it stands when each is called.
     */
    private ProgressBar getActiveLoading() {
        return horizontalMode ? horizontalLoading : verticalLoading;
    }

    private CropPartView getActivePart() {
        return horizontalMode ? horizontalPart : verticalPart;
    }

    private TextView getActiveDesc() {
        return horizontalMode ? horizontalDesc : verticalDesc;
    }

    /**
     * A null listener means confirm only dismisses.
     */
    public void setListener(PartImageListener listener) {
        this.listener = listener;
    }
}
