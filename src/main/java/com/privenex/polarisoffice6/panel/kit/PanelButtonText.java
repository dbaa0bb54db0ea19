/*
 * Turns this LinearLayout into a row of two to six numbered buttons that acts either as a
 * single-choice selector (toggle mode) or as a set of independent on/off buttons, and reports
 * clicks to a Handler. One of the three init methods must run before any selection method, because
 * they inflate the layout, fill mBtnList, set the numeric labels and apply the left, center and
 * right backgrounds. A click maps the button id to a 1-based number and posts a Message whose what
 * is the type given to addHandler, whose arg1 is that number and whose arg2 says whether the
 * button is now selected. The public selection methods take 0-based indexes into mBtnList.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Locale;

public class PanelButtonText extends LinearLayout implements View.OnClickListener, LocaleChangeListener, BTKeypadEventController.onBTKeyListener {

    public static final int TYPE_05 = 0;
    public static final int TYPE_05_TITLE = 1;
    public static final int TYPE_02_WIDE = 2;
    public static final int FONT_SIZE_COUNT = 6;
    /**
     * String resource for the optional title; 0 means no title, which onLocaleChanged checks
     * before reloading it.
     */
    private int mTitldResId = 0;
    /**
     * Copied into Message.what so the receiving Handler can tell which panel sent a click.
     */
    int mLayerType;
    private int mButtonTextArrayId = 0;
    /**
     * How many buttons are shown and wired; it bounds every loop below, and initButton only fills
     * the list for counts 2 through 6.
     */
    private int mButtonCount = 0;
    /**
     * When true, at most one button is selected at a time and clicking the selected button does
     * nothing.
     */
    private boolean m_bToggle;
    private Handler mHandler;
    private TextView mTvTile;
    private ArrayList<Button> mBtnList;
    /**
     * Built in the constructor and attached only to the last button of the row.
     */
    private View.OnKeyListener mBTkeyListener = null;
    /**
     * Read only by applyStyleType, so setStyleType has to be called before an init method for its
     * value to show.
     */
    private GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    private Context mContext;

    public PanelButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // The controller is given this panel as its onBTKeyListener, and its key listener is kept
        // for the last button.
        mBTkeyListener = new BTKeypadEventController(this).getBTKeyOnKeyListener();
    }

    /**
     * Always six buttons in toggle mode, labeled with font sizes; bReverse selects the larger size
     * list.
     */
    public void initLayerTextSizeButton(boolean bReverse) {
        LayoutInflater systeminflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        systeminflater.inflate(R.layout.panel_button_text_size, this, true);

        mButtonCount = FONT_SIZE_COUNT;
        m_bToggle = true;

        initButton();
        initTextResource(bReverse);
        applyStyleType();
    }

    /**
     * The caller picks the count and the mode, but the labels still come from the font-size lists
     * in initTextResource.
     */
    public void initLayerTextButton(int selectCount, boolean bToggle, boolean bReverse) {
        LayoutInflater systeminflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        systeminflater.inflate(R.layout.panel_button_text, this, true);

        mButtonCount = selectCount;
        m_bToggle = bToggle;

        initButton();
        initTextResource(bReverse);
        applyStyleType();
    }

    public void initLayerTextButtonTitle(int selectCount, boolean bToggle, boolean bReverse, int titleTextId) {
        LayoutInflater systeminflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        systeminflater.inflate(R.layout.panel_button_text, this, true);

        mTitldResId = titleTextId;
        mButtonCount = selectCount;
        m_bToggle = bToggle;

        // The title is set before the buttons are collected so that mTvTile exists for later
        // locale changes.
        setButtonTitle();
        initButton();
        initTextResource(bReverse);
        applyStyleType();
    }

    private void initButton() {
        // Each case makes the first N buttons of the layout visible in order, so a count of 4
        // yields button_01 to button_04.
        mBtnList = new ArrayList<Button>(mButtonCount);

        switch (mButtonCount) {
            case 6:
                mBtnList.add(addButton(R.id.button_01));
                mBtnList.add(addButton(R.id.button_02));
                mBtnList.add(addButton(R.id.button_03));
                mBtnList.add(addButton(R.id.button_04));
                mBtnList.add(addButton(R.id.button_05));
                mBtnList.add(addButton(R.id.button_06));
                break;

            case 5:
                mBtnList.add(addButton(R.id.button_01));
                mBtnList.add(addButton(R.id.button_02));
                mBtnList.add(addButton(R.id.button_03));
                mBtnList.add(addButton(R.id.button_04));
                mBtnList.add(addButton(R.id.button_05));
                break;

            case 4:
                mBtnList.add(addButton(R.id.button_01));
                mBtnList.add(addButton(R.id.button_02));
                mBtnList.add(addButton(R.id.button_03));
                mBtnList.add(addButton(R.id.button_04));
                break;

            case 3:
                mBtnList.add(addButton(R.id.button_01));
                mBtnList.add(addButton(R.id.button_02));
                mBtnList.add(addButton(R.id.button_03));
                break;

            case TYPE_02_WIDE:
                mBtnList.add(addButton(R.id.button_01));
                mBtnList.add(addButton(R.id.button_02));
                break;
        }

        // Every button gets the click listener, but only the one whose index is mButtonCount - 1
        // gets the key listener, for example index 3 (button_04) when the count is 4.
        for (int i = 0; i < mButtonCount; i++) {
            mBtnList.get(i).setOnClickListener(this);
            if (i + 1 == mButtonCount) {
                mBtnList.get(i).setOnKeyListener(mBTkeyListener);
            }
        }
    }

    private Button addButton(int id) {
        // The id is looked up in the layout inflated by the init method, so this works only after
        // inflation.
        Button btn = (Button) findViewById(id);
        btn.setVisibility(View.VISIBLE);
        return btn;
    }



    private void initTextResource(boolean bReverse) {

        ArrayList<Integer> targetArray = null;

        // The reversed list is 12 to 44 and the normal list is 9 to 20; either one has six
        // entries, enough for the widest row.
        if (bReverse) {
            targetArray = new ArrayList<Integer>();
            targetArray.add(12);
            targetArray.add(14);
            targetArray.add(20);
            targetArray.add(24);
            targetArray.add(32);
            targetArray.add(44);
        } else {
            targetArray = new ArrayList<Integer>();
            targetArray.add(9);
            targetArray.add(10);
            targetArray.add(12);
            targetArray.add(14);
            targetArray.add(16);
            targetArray.add(20);
        }

        // Fills one label per button, up to FONT_SIZE_COUNT (6). For example, the non-reversed list labels
        // buttons 9, 10, 12, 14, 16, 20. The locale-aware format keeps the digits in the user's
        // numeral system.
        for (int i = 0; i < FONT_SIZE_COUNT && i < mBtnList.size(); i++) {
            String strTxt = String.format(Locale.getDefault(), "%d", targetArray.get(i));
            mBtnList.get(i).setText(strTxt);
        }
    }

    private void setButtonTitle() {
        mTvTile = (TextView) findViewById(R.id.title);
        mTvTile.setText(mTitldResId);
    }

    @Override
    public void onClick(View v) {

        // Stays 0 if the id matches none of the six buttons.
        int nSelected = 0;

        switch (v.getId()) {
            case R.id.button_01:
                nSelected = 1;
                break;

            case R.id.button_02:
                nSelected = 2;
                break;

            case R.id.button_03:
                nSelected = 3;
                break;

            case R.id.button_04:
                nSelected = 4;
                break;

            case R.id.button_05:
                nSelected = 5;
                break;

            case R.id.button_06:
                nSelected = 6;
                break;
        }

        // In toggle mode a real change clears every other button, selects this one and sends
        // exactly one message.
        if (m_bToggle) {
            if (v.isSelected()) {
                // 자신이 선택되어있다면 아무처리도 하지 않는다.
                return;
            } else {
                // 타 항목이 선택되어있다면 이전 선택을 해제한다.
                clearSelection();
                v.setSelected(true);
                onSendMessage(nSelected);
            }
        } else {
            // Outside toggle mode the state flips and a message is sent on both select and
            // deselect.
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            onSendMessage(nSelected);
        }

    }

    /**
     * Selects by 0-based index without sending a message; before an init method it does nothing,
     * and in toggle mode an out-of-range index still clears the current selection.
     */
    public void setSelection(int nSelect) {

        if (mBtnList == null)
            return;

        if (m_bToggle == true) {
            clearSelection();
        }

        if (nSelect >= 0 && nSelect < mButtonCount)
            mBtnList.get(nSelect).setSelected(true);

    }

    public void setVisibility(int nSelect, int visibility) {
        mBtnList.get(nSelect).setVisibility(visibility);
    }

    /**
     * Indexes at or past the button count report false instead of reading the list.
     */
    public boolean isSelected(int nSelect) {
        if (nSelect < mButtonCount) {
            return mBtnList.get(nSelect).isSelected();
        } else {
            return false;
        }

    }

    /**
     * Returns the lowest selected 0-based index or -1; outside toggle mode several buttons can be
     * selected, but only the first is reported.
     */
    public int  getSelection()
    {
        for (int i = 0; i < mButtonCount; i++) {
            if (mBtnList.get(i).isSelected() == true) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unselects all buttons without notifying the handler.
     */
    public void clearSelection()
    {
        for (int i = 0; i < mButtonCount; i++) {
            mBtnList.get(i).setSelected(false);
        }
    }

    public void clearSelection(int nSelect)
    {
        mBtnList.get(nSelect).setSelected(false);
    }

    public void setAllEnable(boolean bEnable) {

        for (int i = 0; i < mButtonCount; i++) {
            mBtnList.get(i).setEnabled(bEnable);
        }
    }

    /**
     * Until this is called, clicks change selection but send nothing.
     */
    public void addHandler(Handler handler, int type) {
        mHandler = handler;
        mLayerType = type;
    }

    public void onSendMessage(int nSelected) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = mLayerType;
            msg.arg1 = nSelected;
            // The state is read after onClick has already changed it, and the 1-based number is
            // turned back into an index; for example, deselecting button_02 outside toggle mode
            // sends arg1 = 2, arg2 = 0.
            if (isSelected(nSelected - 1)) {
                msg.arg2 = 1;
            } else {
                msg.arg2 = 0;
            }

            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onLocaleChanged() {
        // Reloads the title so it shows the string for the new locale; skipped when no title
        // variant was initialized.
        if (mTvTile != null && mTitldResId != 0)
            mTvTile.setText(mTitldResId);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        
        // Key-up events are never consumed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        // Only a key-down of DPAD_RIGHT is reported as handled; every other key goes on to normal
        // processing.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            return true;
        else
            return false;
    }

    /**
     * Only stores the value; backgrounds change only when applyStyleType runs next.
     */
    public void setStyleType(GUIStyleInfo.StyleType type)
    {
        mStyleType = type;
    }

    protected void applyStyleType()
    {
        // Position is 1-based: the first button gets the left background, the button at
        // mButtonCount gets the right one and the rest get the center one, so four buttons become
        // left, center, center, right.
        int i = 1;
        for(Button btn : mBtnList) {
            if(i == 1) {
                GUIStyleInfo.applyMultiLeftButtonBackground(btn, mStyleType);
            }else if(i == mButtonCount) {
                GUIStyleInfo.applyMultiRightButtonBackground(btn, mStyleType);
            }else {
                GUIStyleInfo.applyMultiCenterButtonBackground(btn, mStyleType);
            }
            i++;
        }
    }
}
