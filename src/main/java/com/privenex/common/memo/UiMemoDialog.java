/*
 * Shows one memo in a floating, title-less Dialog over the document view, with a text field, a
 * time label, and delete, previous and next buttons. create inflates a new layout on every call
 * but keeps one Dialog, configures the widgets for the document type, stacks input filters, stores
 * the requested anchor coordinates and then calls show, which places the window using
 * getDialogPosition. Edits raise a modified flag that callers read and clear, and the delete
 * button sets a delete-mode flag and closes the dialog. Navigation presses and every dismissal are
 * reported to the onPanelHideListener given to the constructor.
 */
package com.privenex.common.memo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.common.EditInputByteFilter;
import com.privenex.common.EditInputFilter;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

public class UiMemoDialog implements View.OnClickListener
{
    //++ widget
    private EvBaseViewerFragment mFragment = null;
    private Dialog mPopupWindow = null;
    private EditText mMemoInputField = null;
    private TextView mMemoTimeField = null;
    private TextView mTitleField = null;

    private ImageButton mDeleteBtn = null;
    private ImageButton mBtnMemoPrev = null;
    private ImageButton mBtnMemoNext = null;
    //--

    //++ m_nLeft, m_nRight,m_nTop => Dialog CreatePos
    private int m_nLeft;
    private int m_nRight;
    private int m_nTop;
    //--
    private boolean mContentModified = false;
    /**
     * Set when the delete button is pressed and kept until setDeleteMode changes it, so
     * getDeleteMode still reports the deletion after the dialog has closed.
     */
    private boolean mbMemoDelete = false;
    /**
     * Stored by create; setTextEnabled gives type 80 a fixed title.
     */
    private int mMemoType = 0;

    public UiMemoDialog(EvBaseViewerFragment fragment, onPanelHideListener listener)
    {
        mFragment = fragment;
        mPanelHideListener = listener;
    }

    public boolean create(String strTime, String strText, int nLeft, int nTop, int nRight, int nHeight, int nMemoType)
    {
        LinearLayout memoDialogLayout = (LinearLayout)LinearLayout.inflate(mFragment.getActivity(), R.layout.frame_dialog_memo, null);
        mMemoType = nMemoType;

        // The Dialog is built once and reused, and later calls only replace its content view and
        // reapply the window settings. ADJUST_RESIZE lets the window shrink when the soft keyboard
        // opens.
        if(mPopupWindow == null)
        {
            mPopupWindow = new Dialog(mFragment.getActivity());
            mPopupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPopupWindow.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mPopupWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //backGround Dim 제거
        // Touching outside the dialog closes it, and that close also goes through the dismiss
        // listener below.
        mPopupWindow.setCanceledOnTouchOutside(true);

        // Fires on every dismissal, whether it comes from hide, the delete button or an outside
        // touch.
        mPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPanelHideListener.onDismiss();
            }
        });
        mPopupWindow.setContentView(memoDialogLayout);

        mDeleteBtn = (ImageButton)memoDialogLayout.findViewById(R.id.memo_delete_btn);
        mBtnMemoPrev = (ImageButton)memoDialogLayout.findViewById(R.id.memo_prev_btn);
        mBtnMemoNext = (ImageButton)memoDialogLayout.findViewById(R.id.memo_next_btn);

        mDeleteBtn.setOnClickListener(this);
        mBtnMemoPrev.setOnClickListener(this);
        mBtnMemoNext.setOnClickListener(this);

        ScrollView scrollView = (ScrollView) memoDialogLayout.findViewById(R.id.dialog_memo_frame);
        // Returning false leaves normal scrolling intact; only a press-down reopens the keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showIme();
                }
                return false;
            }
        });

        mTitleField = (TextView)memoDialogLayout.findViewById(R.id.memo_title);

        mMemoTimeField = (TextView)memoDialogLayout.findViewById(R.id.dialog_memo_time);
        mMemoTimeField.setText(strTime);

        // Document type 2 hides the time label. Type 5 also replaces the title and hides the
        // delete and navigation buttons with INVISIBLE, so they still keep their space in the
        // layout.
        if (mFragment.getDocInfo().getDocType() == 2)
            mMemoTimeField.setVisibility(View.GONE);


        if (mFragment.getDocInfo().getDocType() == 5)
        {
            mTitleField.setText(R.string.dm_pdf_note_title);
            mMemoTimeField.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.INVISIBLE);

            mBtnMemoPrev.setVisibility(View.INVISIBLE);
            mBtnMemoNext.setVisibility(View.INVISIBLE);


        }

        mMemoInputField = (EditText)memoDialogLayout.findViewById(R.id.dialog_memo_text);
        // Replaces any filters defined in the layout with the emoji filter; later additions go
        // through addInputFilters, so this filter stays in place.
        mMemoInputField.setFilters(new InputFilter[]{Utils.getEmojiFilter()});


        if(Utils.isRtolLocaleType(mFragment.getResources().getConfiguration().locale)){
            mMemoInputField.setGravity(Gravity.END | Gravity.TOP);
        }

        // With null text the field stays empty and the keyboard is left as it is.
        if(strText != null)
        {
            mMemoInputField.setText(strText);

            mMemoInputField.setFocusable(true);
            int length = strText.length();
            if(length < 0)
                length = 0;
            // Places the cursor after the existing text.
            mMemoInputField.setSelection(length);
            mMemoInputField.requestFocus();

            // For document type 5, a byte-length filter capped at 1024 is added and the keyboard
            // opens only for an empty note; for other types, the keyboard follows the fragment's
            // view mode.
            if (mFragment.getDocInfo().getDocType() == 5)
            {
                EditInputByteFilter byteFilter = new EditInputByteFilter(mFragment.getActivity());
                byteFilter.setMaxLength(1024);
                addInputFilters(byteFilter.getFilters());
                if (strText.length() == 0)
                    PhImmUtil.showIme(mMemoInputField);
            }
            else
            {
                if (mFragment.isViewMode() == false)
                    PhImmUtil.showIme(mMemoInputField);
                else
                    PhImmUtil.hideIme(mFragment.getActivity());
            }

        }

        // Attached after setText, so filling in the initial text does not count as a modification.
        mMemoInputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                mContentModified = true;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // The 1024-character limit comes last in the filter chain, after the emoji filter and, for
        // type 5, the byte filter.
        EditInputFilter inputFilter = new EditInputFilter(mFragment.getActivity());
        inputFilter.setMaxLength(1024);
        addInputFilters(inputFilter.getFilters());

        m_nLeft 	= nLeft;
        m_nTop  	= nTop;
        m_nRight 	= nRight;

        // Always ends by showing the dialog and returns show's result.
        return show();
    }


    public boolean show()
    {
        int [] location = new int [2];
        // The window uses LEFT|TOP gravity, so x and y are absolute offsets. Adding the document
        // view's screen position turns the layout-relative point from getDialogPosition into
        // screen coordinates.
        RelativeLayout layout = (RelativeLayout)mFragment.getActivity().findViewById(R.id.docViewLayout);
        layout.getLocationOnScreen(location);

        android.view.WindowManager.LayoutParams layoutParams = mPopupWindow.getWindow().getAttributes();
        // Width and height are read from the same dimension resources as in getDialogPosition, so
        // the clamping done there matches the real window size.
        layoutParams.width	= (int)(Activity.getResources(mFragment.getActivity()).getDimension(R.dimen.dialog_memo_width));
        layoutParams.height	= (int)(Activity.getResources(mFragment.getActivity()).getDimension(R.dimen.dialog_memo_height));

        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;

        Point pos = getDialogPosition();
        layoutParams.x = pos.x + location[0];
        layoutParams.y = pos.y + location[1];

        mPopupWindow.getWindow().setAttributes(layoutParams);
        mPopupWindow.show();
        return true;
    }

    public Point getDialogPosition()
    {
        Point pos = new Point();

        RelativeLayout layout = (RelativeLayout)mFragment.getActivity().findViewById(R.id.docViewLayout);
        int dialog_width = (int)(Activity.getResources(mFragment.getActivity()).getDimension(R.dimen.dialog_memo_width));
        int dialog_height = (int)(Activity.getResources(mFragment.getActivity()).getDimension(R.dimen.dialog_memo_height));

        int margin = 10;
        // Type 5 anchors the dialog at the right coordinate and pulls it back if it would
        // overflow. For example, m_nRight 900, width 300 and layout right 1080 give 1200 > 1080,
        // so x becomes 780.
        if( mFragment.getDocInfo().getDocType() == 5)
        {
            pos.x = m_nRight;

            if((pos.x + dialog_width) > layout.getRight())
                pos.x = layout.getRight() - dialog_width;
        }
        else
            pos.x = m_nLeft;

        pos.y = m_nTop;
        // The bottom edge is clamped the same way, and then both coordinates are kept at least 10
        // away from the top-left corner.
        if((pos.y + dialog_height) > layout.getBottom())
            pos.y = layout.getBottom() - dialog_height;

        if(pos.x < margin)
            pos.x = margin;
        if(pos.y < margin)
            pos.y = margin;

        // A dialog flush with the layout's right edge is shifted 10 further left; in the example
        // above, 780 + 300 equals 1080, so x ends at 770.
        if((pos.x + dialog_width) == layout.getRight())
            pos.x -= margin;

        return pos;
    }

    public void hide()
    {
        if(mPopupWindow != null)
            mPopupWindow.dismiss();

        // Cleared even when no dialog exists, so the next memo starts unmodified.
        mContentModified = false;
    }

    public boolean isPopupWindow()
    {
        // True only while the dialog exists and is currently showing.
        if(mPopupWindow != null && mPopupWindow.isShowing())
            return true;
        else
            return false;
    }

    public boolean isContentModified() {
        return mContentModified;
    }

    public void clearContentModified()
    {
        mContentModified = false;
    }
    /**
     * Implemented by the owner of the dialog. onDismiss follows every close, and the two move
     * calls come from the navigation buttons, which leave the dialog open.
     */
    public interface onPanelHideListener {
        void onDismiss();
        void onMovePrev();
        void onMoveNext();
    }
    public onPanelHideListener mPanelHideListener;


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.memo_delete_btn)
        {
            // The flag is set before hide, so it is already set when onDismiss runs. Only type 2
            // deletes through MemoAPI here; other types only set the flag and close.
            mbMemoDelete = true;

            if (mFragment.getDocInfo().getDocType() == 2)
                MemoAPI.getInstance().deleteMemo();

            hide();
        }

        else if (v.getId() == R.id.memo_prev_btn)
        {
            mPanelHideListener.onMovePrev();
        }

        else if (v.getId() == R.id.memo_next_btn)
        {
            mPanelHideListener.onMoveNext();
        }
    }

    public boolean getDeleteMode()
    {
        return mbMemoDelete;
    }

    public void setDeleteMode(boolean isDelete)
    {
        mbMemoDelete = isDelete;
    }

    /**
     * Does nothing before create has built the input field.
     */
    public void showIme()
    {
        if(mMemoInputField != null)
            PhImmUtil.showIme(mMemoInputField);
    }

    /**
     * Appends the given filters after those already installed instead of replacing them, so the
     * existing filters run first.
     */
    private void addInputFilters(InputFilter[] filters)
    {
        InputFilter[] current = mMemoInputField.getFilters();
        InputFilter[] merged = new InputFilter[current.length + filters.length];
        System.arraycopy(current, 0, merged, 0, current.length);
        System.arraycopy(filters, 0, merged, current.length, filters.length);
        mMemoInputField.setFilters(merged);
    }

    /**
     * Enables or disables typing. For types other than 5 it also switches the title and removes
     * the delete button when typing is disabled, while memo type 80 always keeps its insert title.
     */
    public void setTextEnabled(boolean bEnable)
    {
        if (mMemoInputField != null)
        {
            mMemoInputField.setFocusable(bEnable);
            mMemoInputField.setEnabled(bEnable);
        }

        if (mFragment.getDocInfo().getDocType() != 5)
        {
            if (mTitleField != null)
            {
                if( mMemoType == 80)
                    mTitleField.setText(R.string.dm_comment_insert);
                else
                    mTitleField.setText(bEnable ? R.string.dm_comment_edit : R.string.dm_memo_on);
            }
            if (mDeleteBtn != null)
                mDeleteBtn.setVisibility(bEnable ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonEnabled()
    {
        // Prev is disabled on the first memo and Next on the last, according to the ids MemoAPI
        // reports; with a single memo both are disabled.
        int activeID = MemoAPI.getInstance().getActiveMemoId();
        int first = MemoAPI.getInstance().getFirstMemoId();
        int last = MemoAPI.getInstance().getLastMemoId();

        if (mBtnMemoPrev != null)
            mBtnMemoPrev.setEnabled(first != activeID);

        if (mBtnMemoNext != null)
            mBtnMemoNext.setEnabled(last != activeID);
    }


    /**
     * Same rule as setButtonEnabled, but with ids supplied by the caller instead of read from
     * MemoAPI.
     */
    public void setWordButtonEnabled(int activeID,int first, int last)
    {
        if (mBtnMemoPrev != null)
            mBtnMemoPrev.setEnabled(first != activeID);

        if (mBtnMemoNext != null)
            mBtnMemoNext.setEnabled(last != activeID);
    }


    /**
     * Null before create has run; otherwise the current field text, including unsaved edits.
     */
    public String getText()
    {
        if (mMemoInputField != null)
            return mMemoInputField.getText().toString();

        return null;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onMenuButtonShow()
    {

    }

}
