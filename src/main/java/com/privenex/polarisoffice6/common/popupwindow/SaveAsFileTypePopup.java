/*
 * Shows a popup grid of file-type buttons below an anchor view and reports which one the user
 * taps. initButtonProcess must run first: it stores the anchor and listener and makes an anchor
 * click hide the soft keyboard and call show(), which returns early while no anchor is set. The
 * popup and its buttons are built once, on the first show, from onSaveTypeList(); later shows
 * reuse them. Tapping a button passes its text to the listener, moves the selected state to that
 * button and dismisses the popup, and the dismiss handler then restores the anchor.
 */
package com.privenex.polarisoffice6.common.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class SaveAsFileTypePopup {

    /**
     * Receives the text of the tapped button as it appears on screen.
     */
    public interface onExtensionSelectListener {
        void onItemSelect(String sString);
    }

    /**
     * Buttons per grid row, used only to pick backgrounds and custom widths by column (i % 5).
     */
    private final int MAX_COLUMN = 5;
    private final int LEFT_BUTTON = 0;
    /**
     * Works out to 4, the column index of the last button in a full row.
     */
    private final int RIGHT_BUTTON = MAX_COLUMN - 1; // Last Grid index
    /**
     * PopupWindow.update treats -1 for width or height as "keep the current size", so only the
     * position moves.
     */
    private final int POPUP_WINDOW_IGNORE_VALUE = -1;
    /**
     * When there are at least five entries, every button in column 2 (indexes 2, 7, 12...) gets
     * the fixed width CUSTOM_WIDTH in dp.
     */
    private final int CUSTOM_WIDTH_CENTER_BUTTON = 2;
    private final float CUSTOM_WIDTH = 62.67f;

    private Context mContext;
    // [5column] [5column] [1,3,5,7(,9...)column]
    private GridLayout mSaveTypeListGridLayout;
    private PopupWindow mPopupWindow;
    private View mView;

    private View.OnClickListener mButtonClickListener;
    private View mAnchorView;

    private onExtensionSelectListener mOnItemSelectListener;
    /**
     * The last tapped button, kept so its selected state can be cleared when another button is
     * tapped.
     */
    private Button mSelectedView;

    /**
     * Background ids read by initGridLayout; since the grid is built on the first show, changing
     * them after that has no effect.
     */
    protected int mBtnMultiLeftRes = R.drawable.btn_multi_left_selector_common;
    protected int mBtnMultiRightRes = R.drawable.btn_multi_right_selector_common;
    protected int mBtnMultiCenterRes = R.drawable.btn_multi_center_selector_common;

    public SaveAsFileTypePopup(Context context) {
        mContext = context;
    }

    /**
     * Returns an empty list here, so the grid gets no buttons unless this is overridden.
     */
    public ArrayList<String> onSaveTypeList() {
        return new ArrayList<String>();
    }

    /**
     * show() sets a new dismiss listener on every call, replacing any listener given through
     * setOnDismissListener.
     */
    public void show() {
        if (mAnchorView == null) {
            return;
        }
        mAnchorView.setSelected(true);
        show(mAnchorView);

        // Returning true consumes every touch on the anchor while the popup is up, so the anchor
        // cannot be clicked again.
        mAnchorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The touch blocker is removed in a posted task, which runs after the current
                // event is handled, not during dismissal itself.
                mAnchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAnchorView.setOnTouchListener(null);
                    }
                });
                mAnchorView.setSelected(false);
            }
        });
    }

    public void show(View v) {
        if (mPopupWindow == null) {
            initPopupWindow();
        }

        // Aligns the popup's right edge with the anchor's right edge, e.g. anchor right 1000 and
        // content width 300 give x = 700, with y at the anchor's bottom.
        Rect anchorRect = new Rect();
        v.getGlobalVisibleRect(anchorRect);
        // Here we show popupWindow's top-right conerner on
        // anchor view's bottom-right conerner. 
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, anchorRect.right
                - getContentWidth(), anchorRect.bottom);
    }
    
    /**
     * Before the first layout the view's width is 0, so it is measured with unspecified specs (0,
     * 0). Right padding is subtracted, e.g. measured 320 with 20 padding gives 300.
     */
    private int getContentWidth() {
        int contentWidth;
        if(mView.getWidth() == 0) {
            mView.measure(0, 0);
            contentWidth = mView.getMeasuredWidth() - mView.getPaddingRight();
        } else {
            contentWidth = mView.getWidth() - mView.getPaddingRight();
        }
        return contentWidth;
    }

    
    public void updateAnchorView() {
        updateAnchorView(mAnchorView);
    }

    /**
     * Reads the anchor's position 150 ms after the call, not at once, and only moves the popup. It
     * uses mPopupWindow, which show() builds.
     */
    private void updateAnchorView(final View oAnchorView) {
        if (oAnchorView == null) {
            return;
        }
        oAnchorView.postDelayed(new Runnable() {
            public void run() {
                Rect anchorRect = new Rect();
                oAnchorView.getGlobalVisibleRect(anchorRect);

                mPopupWindow.update(anchorRect.right - getContentWidth(),
                        anchorRect.bottom, POPUP_WINDOW_IGNORE_VALUE,
                        POPUP_WINDOW_IGNORE_VALUE);
            }
        }, 150);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    /**
     * Focusable plus outside-touchable lets a touch outside close the popup. The transparent
     * background drawable lets the layout's own look show through.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mView = inflater.inflate(R.layout.popupwindow_save_as, null, false);
        mSaveTypeListGridLayout = (GridLayout) citrix.android.view.View.findViewById(mView,
                R.id.save_as_gridview);

        initGridLayout();

        mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    private void initGridLayout() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ArrayList<String> stringList = onSaveTypeList();
        Button button;
        int i = 0;
        int listSize = stringList.size();
        for (i = 0; i < listSize; i++) {
            View view = inflater.inflate(R.layout.save_as_type_item, null);
            button = (Button) citrix.android.view.View.findViewById(view, R.id.button);
            button.setText(stringList.get(i));
            button.setOnClickListener(getButtonClickListener());

            // The last entry always takes the right background, even when it is the only one. With
            // 7 entries: 0 left, 1–3 center, 4 right, 5 left, 6 right.
            if (i == listSize - 1) {
                button.setBackgroundResource(mBtnMultiRightRes);
            } else {
                switch (i % MAX_COLUMN) {
                    case LEFT_BUTTON:
                        button.setBackgroundResource(mBtnMultiLeftRes);
                        break;
                    case RIGHT_BUTTON:
                        button.setBackgroundResource(mBtnMultiRightRes);
                        break;
                    default:
                        button.setBackgroundResource(mBtnMultiCenterRes);
                        break;
                }
            }

            if((listSize >= MAX_COLUMN) && (i % MAX_COLUMN) == CUSTOM_WIDTH_CENTER_BUTTON) {
                button.setWidth(Utils.dipToPixel(mContext, CUSTOM_WIDTH));
            }

            mSaveTypeListGridLayout.addView(view);
        }
    }

    /**
     * A single listener instance is created lazily and shared by every button.
     */
    private View.OnClickListener getButtonClickListener() {
        if (mButtonClickListener != null) {
            return mButtonClickListener;
        }

        mButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                // The listener gets the text before the selection changes and before dismiss()
                // fires the dismiss handler.
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelect(button.getText().toString());
                }
                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                }
                button.setSelected(true);
                mSelectedView = button;
                mPopupWindow.dismiss();
            }
        };

        return mButtonClickListener;
    }

    /**
     * Replaces any click listener already on the anchor; hideImeView gives the window token for
     * hiding the keyboard.
     */
    public void initButtonProcess(View anchorView,
            final onExtensionSelectListener popupItemSelectListener, final View hideImeView) {
        mOnItemSelectListener = popupItemSelectListener;
        mAnchorView = anchorView;

        mAnchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) citrix.android.content.Context.getSystemService(mContext, Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hideImeView.getWindowToken(), 0);

                SaveAsFileTypePopup.this.show();
            }
        });

    }

    /**
     * False before the first show, since the popup does not exist yet.
     */
    public boolean isShowing() {
        return (mPopupWindow != null && mPopupWindow.isShowing());
    }
}
