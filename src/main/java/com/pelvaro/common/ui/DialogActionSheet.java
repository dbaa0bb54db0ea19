/*
 * Shows the action sheet in a Dialog pinned to the bottom of the screen at full width, with the
 * background dimmed. createView builds the sheet views through the base class and then shows a new
 * dialog. dismiss closes that dialog, and the dialog's own dismiss then reports onDismiss to the
 * listener.
 */
package com.pelvaro.common.ui;

import com.pelvaro.mail.droid.cigna.R;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;


/**
 * Handles showing the action sheet overlay.
 *
 */
public class DialogActionSheet extends ActionSheet {

    public DialogActionSheet(Context context, String title, int menuResId, ActionSheetListener listener) {
        super(context, title, menuResId, listener);
        currentContext = context;
    }

    @Override
    public final void createView() {
        super.createView();
        dialog = new ActionSheetDialog(currentContext);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected int getHeaderWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private Context currentContext;
    private Dialog dialog;

    private class ActionSheetDialog extends Dialog {
        public ActionSheetDialog(Context context) {
            super(context, R.style.DialogSlideAnim);
        }

        /**
         * Attaches sheetView and sets the window attributes before super.show(), so the dialog
         * opens at the bottom, full width and only as tall as its content.
         */
        @Override
        public void show() {
            Window window = getWindow();
            setContentView(sheetView);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            super.show();
        }

        /**
         * Dismissing the dialog by any route, including a cancel, passes through here and notifies
         * the listener.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }


}
