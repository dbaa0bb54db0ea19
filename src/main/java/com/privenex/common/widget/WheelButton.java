/*
 * Builds a numeric spinner from a decrement button, an increment button and a scrolling wheel
 * (WheelScroll), with an optional title. The value can be typed in a popup by tapping the selected
 * item. Every value is held as an integer: INTEGER values as given, FLOAT values times 10 and
 * FLOAT2 values times 100. initLayout has to run first, because it sets the font sizes, the
 * visible item count and the listeners that the add*Data loaders and the buttons rely on. The
 * loaders build the list of allowed values and select the default without reporting it. Later
 * wheel moves pass through onPositionChanged, which sends the stored integer value to the Handler
 * registered through setHandler or addHandler.
 */
package com.privenex.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class WheelButton extends LinearLayout
        implements View.OnClickListener, View.OnLongClickListener, EvBaseE.BaseActivityEventType, LocaleChangeListener, BTKeypadEventController.onBTKeyListener, WheelScroll.OnItemScrollListener, WheelScroll.OnItemSelectListener {

    /**
     * Values accepted as initLayout's type argument; all four give the same font sizes and differ
     * in visible item count (3, or 5 for TYPE_05) and, for TYPE_03_PANEL, in backgrounds.
     */
    public static final int TYPE_03_SMALL = 2;
    public static final int TYPE_03_WIDE = 3;
    public static final int TYPE_03_PANEL = 4;
    public static final int TYPE_05 = 5;

    /**
     * String resource id shown as the title and passed to the input popup; -1 means no title, and
     * setTitle and onLocaleChanged skip that value.
     */
    protected int m_nTitle;
    /**
     * Bounds in stored units, not display units; for example a FLOAT maximum of 3.0 is kept as 30
     * and a FLOAT2 maximum of 1.5 as 150.
     */
    protected int m_nMax;
    protected int m_nMin;
    private Handler mHandler;
    /**
     * One-shot suppression flag: code that selects a value itself sets it to false, and the next
     * onPositionChanged swallows that change and sets it back to true.
     */
    protected boolean m_bNeedCallHandler;

    protected ImageButton mInsButton;
    protected ImageButton mDecButton;
    protected WheelScroll mGallery;
    protected LinearLayout mGalleryLayout;

    /**
     * Wheel type 30 switches the buttons to page-arrow images and makes applyStyleType leave their
     * backgrounds alone.
     */
    protected int m_nWheelType;
    protected CommonNumberInputPopupWindow.INPUT_TYPE m_nType;
    private int mType;
    protected int mFontSizeCenter;
    protected int mFontSizeSide;
    protected int mVisibleViews;
    protected boolean mEnd = false;
    /**
     * Index of the value last applied or reported, read by getPrevData, onSizeChanged and
     * setUIEnable; -1 means none.
     */
    protected int mPrevSelectionIndex;
    /**
     * Index that the loaders select as the default; when the default value is not found in
     * addIntData, addFloatData or the step form of addFloatData2, the value already held here is
     * used.
     */
    protected int mCurrentSelection;
    private int mSpinType;
    private boolean m_bUseKeypad = true;

    /**
     * When true, addIntData loads the list but does not move the wheel to the default.
     */
    public boolean m_bChange = false;

    protected boolean mbChangeButtonUnit = false;
    /**
     * Number of wheel positions one button tap moves, passed to goLeft and goRight.
     */
    protected int mButtonUint;
    protected int mSaveOriginalButtonUint = 0;
    protected long mLastClickTime = 0;
    protected final long MAX_CONTINUOUS_CLICK_TIME_GAP = 1500;
    private boolean mAlwaysReport; // 항상 이벤트 전달
    protected WheelView mWheelView;
    /**
     * Popup opened by the latest onItemSelect, kept so onConfigurationChanged can tell whether it
     * is still showing.
     */
    private CommonNumberInputPopupWindow mPopupWindow;


    /**
     * onShowKeypad is called right after the number popup is shown, and onHideKeypad when that
     * popup is dismissed.
     */
    public interface OnkeyPadListener {
        void onShowKeypad();
        void onHideKeypad();
    }

    private Context mContext;
    private OnkeyPadListener mOnKeypadListener = null;

    private BTKeypadEventController mBTKeypadEventController = null;
    private View.OnKeyListener mBTkeyListener = null;

    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;


    /**
     * Both constructors do the same setup. Inflating with attachToRoot set to true makes the
     * layout's views children of this widget, which is why the findViewById lookups below work. No
     * click or wheel listeners are attached until initLayout runs.
     */
    public WheelButton(Context context) {
        super(context);

        mContext = context;

        mButtonUint = 1;
        mSaveOriginalButtonUint = 1;
        m_nTitle = -1;

        m_bNeedCallHandler = true;
        m_bUseKeypad = true;

        // 설정 값 전달 초기화.
        mAlwaysReport = false;

        // The key listener comes from a controller built around this widget, and initLayout
        // attaches it to the wheel and the increment button.
        mBTKeypadEventController = new BTKeypadEventController(this);
        mBTkeyListener = mBTKeypadEventController.getBTKeyOnKeyListener();

        LayoutInflater layoutInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.wheel_button, this, true);

        mDecButton = (ImageButton) findViewById(R.id.sb_prev);
        mInsButton = (ImageButton) findViewById(R.id.sb_next);

        mGallery = (WheelScroll) findViewById(R.id.sb_gallery);
        mGalleryLayout = (LinearLayout) findViewById(R.id.sb_gallery_layout);

        mWheelView = (WheelView) findViewById(R.id.wheel_view);
    }

    /**
     * Unlike the one-argument constructor, this one also sets mPrevSelectionIndex to -1 (no
     * previous selection).
     */
    public WheelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPrevSelectionIndex = -1;
        this.mContext = context;

        mButtonUint = 1;
        mSaveOriginalButtonUint = 1;
        m_nTitle = -1;

        m_bNeedCallHandler = true;
        m_bUseKeypad = true;

        // 설정 값 전달 초기화.
        mAlwaysReport = false;

        mBTKeypadEventController = new BTKeypadEventController(this);
        mBTkeyListener = mBTKeypadEventController.getBTKeyOnKeyListener();

        LayoutInflater layoutInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.wheel_button, this, true);

        mDecButton = (ImageButton) findViewById(R.id.sb_prev);
        mInsButton = (ImageButton) findViewById(R.id.sb_next);

        mGallery = (WheelScroll) findViewById(R.id.sb_gallery);
        mGalleryLayout = (LinearLayout) findViewById(R.id.sb_gallery_layout);

        mWheelView = (WheelView) findViewById(R.id.wheel_view);
    }

    public void postInflate() {
        mGallery.postInflate();
    }

    public void setAlwaysReport(boolean bValue) {
        mAlwaysReport = bValue;
    }

    public void setUseKeypad(boolean bUseKeypad) {
        m_bUseKeypad = bUseKeypad;
    }

    public void setNeedCallHandler(boolean bNeedCallHandler) {
        m_bNeedCallHandler = bNeedCallHandler;
    }

    /**
     * A title of -1 is ignored. The visibility argument only takes effect while the title is GONE,
     * so a title that is already INVISIBLE stays that way; the loaders pass 0, which is
     * View.VISIBLE.
     */
    public void setTitle(int nTitle, int isVisibility) {
        if (-1 == nTitle)
            return;

        m_nTitle = nTitle;

        TextView title = (TextView) findViewById(R.id.title);

        // visibility gone 이면 전달된 visibility 로 변경
        if (title.getVisibility() == View.GONE)
            title.setVisibility(isVisibility);
        title.setText(nTitle);
    }

    public void setTitleVisibility(int visibility) {
        View title = findViewById(R.id.title);
        title.setVisibility(visibility);
    }

    /**
     * Call this before any add*Data method. The loaders pass mFontSizeCenter, mFontSizeSide and
     * mVisibleViews on to the wheel, and with an unknown type those stay at their earlier values,
     * which are zero on a new instance.
     */
    public void initLayout(Context context, int type, int wheelType) {
        mContext = context;
        m_nWheelType = wheelType;
        mType = type;

        mGallery.setOnKeyListener(mBTkeyListener);

        ViewGroup.LayoutParams layoutParams = mGallery.getLayoutParams();
        switch (mType) {
            case TYPE_03_SMALL:
                mFontSizeCenter = Utils.dipToPixel(mContext, 21.0f);
                mFontSizeSide = Utils.dipToPixel(mContext, 16.0f);
                mVisibleViews = 3;
                break;
            case TYPE_03_WIDE:
                mFontSizeCenter = Utils.dipToPixel(mContext, 21.0f);
                mFontSizeSide = Utils.dipToPixel(mContext, 16.0f);
                mVisibleViews = 3;
                break;
            case TYPE_03_PANEL:
                mFontSizeCenter = Utils.dipToPixel(mContext, 21.0f);
                mFontSizeSide = Utils.dipToPixel(mContext, 16.0f);
                mVisibleViews = 3;
                mDecButton.setBackgroundResource(R.drawable.sb_panel_prev_selector);
                mInsButton.setBackgroundResource(R.drawable.sb_panel_next_selector);
                mGalleryLayout.setBackgroundResource(R.drawable.panel_icon_fontsize_wheelscroll);
                break;
            case TYPE_05:
                mFontSizeCenter = Utils.dipToPixel(mContext, 21.0f);
                mFontSizeSide = Utils.dipToPixel(mContext, 16.0f);
                mVisibleViews = 5;
                break;
            default:
                break;
        }

        // Page-style images on a pressed-only background, with the wheel's frame removed;
        // applyStyleType returns early for this type, so these backgrounds stay.
        if (m_nWheelType == 30) {
            mDecButton.setImageResource(R.drawable.slide_previous_page);
            mInsButton.setImageResource(R.drawable.slide_next_page);
            mDecButton.setBackgroundResource(R.drawable.bg_pressed_selector);
            mInsButton.setBackgroundResource(R.drawable.bg_pressed_selector);
            mGalleryLayout.setBackground(null);
        }

        // The layout params are read before the switch and set back unchanged.
        mGallery.setLayoutParams(layoutParams);
        mGallery.setVerticalScrollBarEnabled(false);
        mGallery.setHorizontalScrollBarEnabled(false);

        mDecButton.setOnClickListener(this);
        mInsButton.setOnClickListener(this);
        mInsButton.setOnLongClickListener(this);
        mDecButton.setOnLongClickListener(this);

        mInsButton.setOnKeyListener(mBTkeyListener);

        // Runs last, so for any wheel type other than 30 the style backgrounds replace the button
        // backgrounds set in the switch, including the panel ones.
        applyStyleType();
    }

    /**
     * Acts only when the memory-leak check returns true. In that case it detaches listeners and
     * nulls the views, context and handler, so later calls that touch mGallery or the buttons
     * throw NullPointerException; call it only when the widget is no longer used.
     */
    public void finalizeWheelButton() {
        if (CMModelDefine.B.USE_CHECK_MEMORYLEAK()) {
            if (mGallery != null) {
                mGallery.setOnItemSelectListener(null);
                mGallery.setOnItemScrollListener(null);
                mGallery.setOnKeyListener(null);
                mGallery = null;
            }

            if (mInsButton != null) {
                mInsButton.setOnKeyListener(null);
                mInsButton.setOnClickListener(null);
                mInsButton.setOnLongClickListener(null);
                mInsButton = null;
            }

            if (mDecButton != null) {
                mDecButton.setOnClickListener(null);
                mDecButton.setOnLongClickListener(null);
                mDecButton = null;
            }

            if (mBTkeyListener != null)
                mBTkeyListener = null;

            if (mContext != null)
                mContext = null;
            if (mHandler != null)
                mHandler = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Setting the flag to true lets the scroll caused by this tap reach the handler. Both
        // buttons are re-enabled first so that one disabled at an end is usable again, and
        // buttonEnable then disables whichever button the new position calls for.
        m_bNeedCallHandler = true;
        buttonEnableAndFocusable(mDecButton, true);
        mDecButton.setPressed(false);
        buttonEnableAndFocusable(mInsButton, true);
        mInsButton.setPressed(false);
        switch (v.getId()) {
            case R.id.sb_prev: {
                mGallery.goLeft(mButtonUint);
                break;
            }
            case R.id.sb_next: {
                mGallery.goRight(mButtonUint);
                break;
            }
            default:
                break;
        }
        buttonEnable();
    }

    @Override
    public boolean onLongClick(View v) {
        m_bNeedCallHandler = true;
        buttonEnableAndFocusable(mDecButton, true);
        mDecButton.setPressed(false);
        buttonEnableAndFocusable(mInsButton, true);
        mInsButton.setPressed(false);
        switch (v.getId()) {
            case R.id.sb_prev: {
                mGallery.goStart();
                break;
            }
            case R.id.sb_next: {
                mGallery.goEnd();
                break;
            }
            default:
                break;
        }
        buttonEnable();
        return true;
    }

    /**
     * Ignored unless the list was loaded as INTEGER. Both helpers clamp the value, update the
     * buttons and move the wheel with mGallery.setSelectionDirect, without reporting the change.
     */
    public void setData(int data, boolean bAnimation) {
        if (m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER) {
            if (bAnimation)
                setSelection(data);
            else
                setSelectionDirect(data);
        }
    }

    /**
     * Ignored unless the list was loaded as FLOAT or FLOAT2; the float is scaled to stored units
     * by the helper.
     */
    public void setData(float data, boolean bAnimation) {
        if (m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT || m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2) {
            if (bAnimation)
                setSelection(data);
            else
                setSelectionDirect(data);
        }
    }

    /**
     * Clamps to the stored bounds first. For example, with min 1 and max 10 a value of 15 becomes
     * 10 and the increment button is disabled. getIndex then maps the value to a wheel position.
     */
    private void setSelectionDirect(int nVal) {
        CMLog.d("JANEDOE ", "setSelectionDirect int = " + nVal);
        if (nVal < m_nMin)
            nVal = m_nMin;
        if (nVal > m_nMax)
            nVal = m_nMax;

        // Only the button at the end that was reached is disabled; a value in between re-enables
        // both, but only while the widget itself is enabled.
        if (nVal == m_nMin)
            buttonEnableAndFocusable(mDecButton ,false);
        else if (nVal == m_nMax)
            buttonEnableAndFocusable(mInsButton,false);
        else if(this.isEnabled() == true){
            buttonEnableAndFocusable(mDecButton,true);
            buttonEnableAndFocusable(mInsButton,true);
        }
        int sel = mGallery.getIndex(nVal);
        mPrevSelectionIndex = sel;

        CMLog.d("#####", "m_bSendMsg ..false....... sel");
        // Cleared right before moving the wheel, so the position callback that follows is
        // swallowed and no message is sent for a value set from code.
        m_bNeedCallHandler = false;
        mGallery.setSelectionDirect(sel);
    }

    private void setSelection(int nVal) {
        CMLog.d("JANEDOE ", "setSelection int = " + nVal);
        if (nVal < m_nMin)
            nVal = m_nMin;
        if (nVal > m_nMax)
            nVal = m_nMax;

        if (nVal == m_nMin)
            buttonEnableAndFocusable(mDecButton ,false);
        else if (nVal == m_nMax)
            buttonEnableAndFocusable(mInsButton,false);
        else if(this.isEnabled() == true){
            buttonEnableAndFocusable(mDecButton,true);
            buttonEnableAndFocusable(mInsButton,true);
        }
        int sel = mGallery.getIndex(nVal);
        mPrevSelectionIndex = sel;

        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bNeedCallHandler = false;
        CMLog.d("JDX", "jdx setSelection() sel = " + sel);
        mGallery.setSelectionDirect(sel);
    }

    /**
     * Scales to stored units by the type: FLOAT 1.5 becomes 15 and FLOAT2 1.5 becomes 150. The int
     * cast truncates toward zero, so a product of 14.99 gives 14.
     */
    private void setSelection(float fVal) {
        CMLog.d("JANEDOE ", "setSelection float = " + fVal);
        int nVal;

        if (m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT) {
            nVal = (int) (10 * fVal);
        } else {
            nVal = (int) (100 * fVal);
        }

        if (nVal < m_nMin)
            nVal = m_nMin;
        if (nVal > m_nMax)
            nVal = m_nMax;

        if (nVal == m_nMin)
            buttonEnableAndFocusable(mDecButton ,false);
        else if (nVal == m_nMax)
            buttonEnableAndFocusable(mInsButton ,false);
        else if(this.isEnabled() == true){
            buttonEnableAndFocusable(mDecButton,true);
            buttonEnableAndFocusable(mInsButton,true);
        }
        int sel = mGallery.getIndex(nVal);
        mPrevSelectionIndex = sel;

        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bNeedCallHandler = false;
        mGallery.setSelectionDirect(sel);
    }

    /**
     * Same scaling, clamping and button rules as setSelection(float).
     */
    private void setSelectionDirect(float fVal) {
        CMLog.d("JANEDOE ", "setSelectionDirect float = " + fVal);
        int nVal;

        if (m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT) {
            nVal = (int) (10 * fVal);
        } else {
            nVal = (int) (100 * fVal);
        }

        if (nVal < m_nMin)
            nVal = m_nMin;
        if (nVal > m_nMax)
            nVal = m_nMax;

        if (nVal == m_nMin)
            buttonEnableAndFocusable(mDecButton ,false);
        else if (nVal == m_nMax)
            buttonEnableAndFocusable(mInsButton ,false);
        else if(this.isEnabled() == true){
            buttonEnableAndFocusable(mDecButton,true);
            buttonEnableAndFocusable(mInsButton,true);
        }
        int sel = mGallery.getIndex(nVal);
        mPrevSelectionIndex = sel;

        CMLog.d("#####", "m_bSendMsg ..false....... ");
        m_bNeedCallHandler = false;
        mGallery.setSelectionDirect(sel);
    }


    /**
     * Chooses button states from the values. For example, min 1, max 10 and current 10 enables
     * decrement and disables increment; min equal to max disables both.
     */
    public void buttonEnable(int minVal, int maxVal, int currentVal) {
        boolean bDecBtnEnable;
        boolean bIncBtnEnable;

        mDecButton.setPressed(false);
        mInsButton.setPressed(false);

        if (minVal == maxVal) { // 동일값
            bDecBtnEnable = false;
            bIncBtnEnable = false;
        } else if (currentVal == minVal) { // 최소값
            bDecBtnEnable = false;
            bIncBtnEnable = true;
        } else if (currentVal == maxVal) { // 최대값
            bDecBtnEnable = true;
            bIncBtnEnable = false;
        } else { // 중간값
            bDecBtnEnable = true;
            bIncBtnEnable = true;
        }

        setButtonEnable(bDecBtnEnable, bIncBtnEnable);
    }

    /**
     * While the whole widget is disabled, both buttons are forced off whatever the arguments say.
     * Otherwise only a button whose state differs is changed.
     */
    private void setButtonEnable(boolean bDecButtonVisible, boolean bIncButtonVisible) {
        if (!isEnabled()) {
            if (mDecButton.isEnabled())
                buttonEnableAndFocusable(mDecButton, false);

            if (mInsButton.isEnabled())
                buttonEnableAndFocusable(mInsButton, false);

            return;
        }

        if (mDecButton.isEnabled() != bDecButtonVisible) {
            buttonEnableAndFocusable(mDecButton, bDecButtonVisible);
        }
        if (mInsButton.isEnabled() != bIncButtonVisible) {
            buttonEnableAndFocusable(mInsButton, bIncButtonVisible);
        }
    }

    /**
     * Applies both states without checking whether the widget is enabled.
     */
    private void setButtonDisable(boolean bDecButtonVisible, boolean bIncButtonVisible) {
        buttonEnableAndFocusable(mDecButton, bDecButtonVisible);
        buttonEnableAndFocusable(mInsButton, bIncButtonVisible);
    }

    /**
     * Same rules as the int version with exact float equality; the loaders pass the unscaled
     * arguments they were given.
     */
    protected void buttonEnable(float fMin, float fMax, float fCurrentVal) {
        boolean bDecBtnEnable;
        boolean bIncBtnEnable;

        mDecButton.setPressed(false);
        mInsButton.setPressed(false);

        if (fMin == fMax) { // 동일값
            bDecBtnEnable = false;
            bIncBtnEnable = false;
        } else if (fCurrentVal == fMin) { // 최소값
            bDecBtnEnable = false;
            bIncBtnEnable = true;
        } else if (fCurrentVal == fMax) { // 최대값
            bDecBtnEnable = true;
            bIncBtnEnable = false;
        } else { // 중간값
            bDecBtnEnable = true;
            bIncBtnEnable = true;
        }

        setButtonEnable(bDecBtnEnable, bIncBtnEnable);
    }

    private void buttonDisable() {
        setButtonDisable(false, false);
    }

    /**
     * Works from wheel positions rather than values: getMaxDataIndex of 0 means a single item, so
     * both buttons are turned off.
     */
    private void buttonEnable() {
        boolean bDecButtonVisible;
        boolean bIncButtonVisible;

        mDecButton.setPressed(false);
        mInsButton.setPressed(false);

        int nSel = mGallery.getSelectedItemPosition();

        if (mGallery.getMaxDataIndex() == 0) { // 항목이 하나
            bDecButtonVisible = false;
            bIncButtonVisible = false;
        } else if (nSel == 0) { // 최소값
            bDecButtonVisible = false;
            bIncButtonVisible = true;
        } else if (nSel == mGallery.getMaxDataIndex()) { // 최대 값
            bDecButtonVisible = true;
            bIncButtonVisible = false;
        } else { // 중간값
            bDecButtonVisible = true;
            bIncButtonVisible = true;
        }

        setButtonEnable(bDecButtonVisible, bIncButtonVisible);
    }

    /**
     * Changes the buttons' existing LinearLayout params in place, so the new width shows on the
     * next layout pass.
     */
    public void setButtonWidth(int nWidth) {
        LinearLayout.LayoutParams lp;
        lp = (LinearLayout.LayoutParams)mDecButton.getLayoutParams();
        lp.width = nWidth;

        lp = (LinearLayout.LayoutParams)mInsButton.getLayoutParams();
        lp.width = nWidth;
    }

    /**
     * Returns the stored-unit value at mPrevSelectionIndex, or 0 when there is no wheel or no
     * recorded index.
     */
    public int getPrevData() {

        if (mGallery != null && -1 != mPrevSelectionIndex)
            return mGallery.getData(mPrevSelectionIndex);

        return 0;
    }

    /**
     * Returns the stored value at the wheel's selected position. 0 is also returned when the
     * wheel, its view or a selection is missing, so 0 does not by itself mean that 0 is selected.
     */
    public int getIntData() {

        if (mGallery == null)
            return 0;

        if (mGallery.getView() == null)
            return 0;

        int position = mGallery.getSelectedItemPosition();
        if (position < 0)
            return 0;

        return mGallery.getData(position);
    }

    /**
     * Converts back from stored units: FLOAT divides by 10 (15 gives 1.5), and any other type
     * divides by 100 (150 gives 1.5). The guard cases return 0.
     */
    public Float getFloatData() {

        if (mGallery == null)
            return 0f;

        if (mGallery.getView() == null)
            return 0f;

        int position = mGallery.getSelectedItemPosition();
        if (position < 0)
            return 0f;

        if (m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT)
            return ((float) mGallery.getData(position)) / 10f;
        else {
            return ((float) mGallery.getData(position)) / 100f;
        }
    }

    /**
     * The public overloads differ only in whether they set mEnd and the button step. Each one
     * fills the wheel and then sets button states from min, max and the default value.
     */
    public void addIntData(int min, int max, int count, int step, int nDefault, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        addIntData(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    public void addIntData(int min, int max, int count, int step, int nDefault, int title) {
        mEnd = false;
        addIntData(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    public void addIntData(int min, int max, int count, int step, int nDefault, int buttonUint, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        mButtonUint = buttonUint;
        mSaveOriginalButtonUint = buttonUint;
        addIntData(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    public void addIntData(int min, int max, int count, int step, int nDefault, int buttonUint, int title) {
        mEnd = false;
        mButtonUint = buttonUint;
        mSaveOriginalButtonUint = buttonUint;
        m_nTitle = title;
        addIntData(min, max, count, step, nDefault, m_nTitle, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    /**
     * Builds values min + i*step for i below count, stopping at the first value above max. For
     * example, min 1, max 10, step 2 and count 20 give 1,3,5,7,9 and stop at 11; a default of 5 is
     * found at index 2.
     */
    private void addIntData(int min, int max, int count, int step, int nDefault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
        m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER;

        m_nTitle = title;

        m_nMin = min;
        m_nMax = max;

        int data;
        ArrayList<Integer> alData = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            data = min + (i * step);
            // The default is tested before the max check, and the index is recorded for both the
            // selection and mPrevSelectionIndex.
            if (data == nDefault) {
                mCurrentSelection = i;
                mPrevSelectionIndex = i;
            }
            if (data > max) {
                break;
            } else {
                alData.add(data);
            }
        }


        // The wheel is rebuilt and this widget is registered for its select and scroll callbacks
        // before the initial selection is made.
        mGallery.initView(getContext(), alData, m_nType, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        // Clearing the flag stops the initial move to the default from reaching the handler.
        m_bNeedCallHandler = false;

        if (!m_bChange) {
            mGallery.getView().setCurrentPosition(mCurrentSelection);
            mGallery.setSelectionDirect(mCurrentSelection);
        }

        // 0 is View.VISIBLE, so a hidden title is shown once the list is loaded.
        if (-1 != m_nTitle)
            setTitle(m_nTitle, 0);
    }

    /**
     * Loads tenths (FLOAT); for example min 1.0, max 3.0, step 0.5 and count 10 give stored items
     * 10,15,20,25,30.
     */
    public void addFloatData(float min, float max, int count, float step, float nDefault, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        addFloatData(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    public void addFloatData(float min, float max, int count, float step, float nDefault, int title) {
        mEnd = false;
        addFloatData(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    /**
     * The int step is used as the button step, the number of positions one tap moves.
     */
    public void addFloatDataLineWidth(float min, float max, int count, int step, float nDefault, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        mButtonUint = step;
        mSaveOriginalButtonUint = step;
        addFloatLineWidth(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    public void addFloatDataLineWidthVML(float min, float max, int count, int step, float nDefault, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        mButtonUint = step;
        mSaveOriginalButtonUint = step;
        addFloatLineWidthVML(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    /**
     * The list ignores min and max: count entries of (i+1)*25, so count 4 gives 25,50,75,100,
     * shown as 0.25 to 1.00. min and max are kept only as the clamping and popup bounds. A default
     * not found in the list selects index 3.
     */
    private void addFloatLineWidthVML(float min, float max, int count, float step, float nDefault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
        m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2;

        if (-1 != title) {
            m_nTitle = title;
            setTitle(m_nTitle, 0);
        }

        m_nMin = (int) (100 * min);
        m_nMax = (int) (100 * max);
        int nDef = (int) (100 * nDefault);

        ArrayList<Integer> alData = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            alData.add(i, ((i + 1) * 25));
        }

        mCurrentSelection = -1;
        for (int i = 0; i < count; i++) {
            if (nDef == alData.get(i)) {
                mCurrentSelection = i;
                break;
            }
        }

        if (-1 == mCurrentSelection) {
            mCurrentSelection = 3;
        }

        mGallery.initView(getContext(), alData, m_nType, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        m_bNeedCallHandler = false;
        mGallery.getView().setCurrentPosition(mCurrentSelection);
        mGallery.setSelectionDirect(mCurrentSelection);
    }

    /**
     * Always builds 200 entries from 25 to 5000 in steps of 25; count only limits how far the
     * default is searched for, so it must not exceed 200. A miss selects index 3 (1.00).
     */
    private void addFloatLineWidth(float min, float max, int count, float step, float nDefault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
        m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2;

        if (-1 != title) {
            m_nTitle = title;
            setTitle(m_nTitle, 0);
        }

        m_nMin = (int) (100 * min);
        m_nMax = (int) (100 * max);
        int nDef = (int) (100 * nDefault);

        ArrayList<Integer> alData = new ArrayList<Integer>();
        for (int i = 0; i < 200; i++) {
            alData.add(i, ((i + 1) * 25));
        }

        mCurrentSelection = -1;
        for (int i = 0; i < count; i++) {
            if (nDef == alData.get(i)) {
                mCurrentSelection = i;
                break;
            }
        }

        if (-1 == mCurrentSelection) {
            mCurrentSelection = 3;
        }

        mGallery.initView(getContext(), alData, m_nType, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        m_bNeedCallHandler = false;
        mGallery.getView().setCurrentPosition(mCurrentSelection);
        mGallery.setSelectionDirect(mCurrentSelection);
    }

    /**
     * Uses a fixed list of nine FLOAT2 values instead of a computed range.
     */
    public void addFloatData2(float min, float max, int count, float nDefault, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        addFloatData2(min, max, count, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    private void addFloatData2(float min, float max, int count, float nDefault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
        m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2;

        if (-1 != title) {
            m_nTitle = title;
            setTitle(m_nTitle, 0);
        }

        m_nMin = (int) (100 * min);
        m_nMax = (int) (100 * max);
        int nDef = (int) (100 * nDefault);

        ArrayList<Integer> alData = new ArrayList<Integer>();
        alData.add(25);
        alData.add(50);
        alData.add(75);
        alData.add(100);
        alData.add(150);
        alData.add(225);
        alData.add(300);
        alData.add(450);
        alData.add(600);

        mCurrentSelection = -1;
        // count bounds the search of the nine-item list, so a count above 9 makes get throw
        // IndexOutOfBoundsException. A default not found selects index 1, which is 50 (0.5).
        for (int i = 0; i < count; i++) {
            if (nDef == alData.get(i)) {
                mCurrentSelection = i;
                break;
            }
        }

        if (-1 == mCurrentSelection) {
            mCurrentSelection = 1;
        }

        mGallery.initView(getContext(), alData, m_nType, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        m_bNeedCallHandler = false;
        mGallery.getView().setCurrentPosition(mCurrentSelection);
        mGallery.setSelectionDirect(mCurrentSelection);
    }

    public void addFloatData2(float min, float max, int count, float step, float nDefault, int title, boolean bTextEnd) {
        mEnd = bTextEnd;
        addFloatData2(min, max, count, step, nDefault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
        buttonEnable(min, max, nDefault);
    }

    /**
     * Scales min, max, default and step by 100. For example, min 0.5, max 1.5, step 0.25 and count
     * 5 give 50,75,100,125,150.
     */
    private void addFloatData2(float min, float max, int count, float step, float nDefault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
        m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2;

        if (-1 != title) {
            m_nTitle = title;
            setTitle(m_nTitle, 0);
        }

        m_nMin = (int) (100 * min);
        m_nMax = (int) (100 * max);
        float fDef = 100 * nDefault;
        float fStep = 100 * step;

        int data;
        ArrayList<Integer> alData = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            // The sum is computed in float and then truncated, while the default is compared as an
            // unrounded float, so a default matches only when it lands exactly on a step.
            data = (int) (m_nMin + (i * fStep));
            if (data == fDef) {
                mCurrentSelection = i;
                mPrevSelectionIndex = i;
            }
            if (data > m_nMax)
                break;
            alData.add(data);

        }
        mGallery.initView(getContext(), alData, m_nType, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        m_bNeedCallHandler = false;
        mGallery.getView().setCurrentPosition(mCurrentSelection);
        mGallery.setSelectionDirect(mCurrentSelection);
    }


    /**
     * Same loop as the integer loader, on tenths: min, max, default and step are each multiplied
     * by 10 and truncated before the values are built.
     */
    private void addFloatData(float min, float max, int count, float step, float nDefault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
        m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT;

        if (-1 != title) {
            m_nTitle = title;
            setTitle(m_nTitle, 0);
        }

        m_nMin = (int) (10 * min);
        m_nMax = (int) (10 * max);
        int nDef = (int) (10 * nDefault);
        int nStep = (int) (10 * step);

        int data;
        ArrayList<Integer> aldata = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            data = m_nMin + (i * nStep);
            if (data == nDef) {
                mCurrentSelection = i;
                mPrevSelectionIndex = i;
            }
            if (data > m_nMax)
                break;
            aldata.add(data);
        }
        mGallery.initView(getContext(), aldata, m_nType, fontSizeCenter, fontSizeSide, visibleViews, m_nWheelType);
        mGallery.setOnItemSelectListener(this);
        mGallery.setOnItemScrollListener(this);

        m_bNeedCallHandler = false;
        mGallery.getView().setCurrentPosition(mCurrentSelection);
        mGallery.setSelectionDirect(mCurrentSelection);
    }

    /**
     * Keeps the current mSpinType (0 on a new instance) as the message code; use addHandler to set
     * the code as well.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void addHandler(Handler handler, int SpinType) {
        mHandler = handler;
        mSpinType = SpinType;
    }

    /**
     * Central handler for wheel moves. mAlwaysReport overrides the suppression flag. Otherwise a
     * cleared flag swallows this one change, turns reporting back on and only refreshes the
     * buttons.
     */
    private void onPositionChanged(int sel) {
        CMLog.d("#####", "m_bNeedCallHandler called....... " + m_bNeedCallHandler);

        // 설정값 항상 전달.
        if (mAlwaysReport) {
            m_bNeedCallHandler = true;
        }

        if (!m_bNeedCallHandler) {
            m_bNeedCallHandler = true;
            buttonEnable();
            return;
        }

        // Without a handler the position is only recorded.
        if (mHandler == null)
            mPrevSelectionIndex = sel;

        if (mHandler != null && m_bNeedCallHandler) {
            // arg1 carries stored units, so the receiver must scale it: a FLOAT2 value of 1.5
            // arrives as 150 and a FLOAT value of 1.5 as 15.
            Message msg = Message.obtain();
            msg.what = mSpinType;
            msg.arg1 = mGallery.getData(sel);
            mPrevSelectionIndex = sel;
            mHandler.sendMessage(msg);
            buttonEnable();
        }
    }

    @Override
    public void onItemSelect(int sel) {
        CMLog.d("#####","Wheel Button onClick ");
        CMLog.d("#####", "WheelType: " + m_nWheelType + ", Type: " + m_nType + "Max: " + m_nMax + ", Min: " + m_nMin + "Title: " + m_nTitle);

        // Tapping the selected item does nothing while the widget is disabled or keypad entry is
        // turned off.
        if(this.isEnabled() == true && m_bUseKeypad == true){
            buttonEnable();
        } else
            return;

        // Converts the current value to stored units so it matches m_nMin and m_nMax sent to the
        // popup; for example FLOAT 1.5 becomes 15.
        int nDefaultValue = 0;
        switch (m_nType) {
            case INTEGER: {
                nDefaultValue = getIntData();
                break;
            }
            case FLOAT: {
                nDefaultValue = (int)(getFloatData() * 10);
                break;
            }
            case FLOAT2: {
                nDefaultValue = (int)(getFloatData() * 100);
                break;
            }
            default: {
                break;
            }
        }

        // The cast requires this widget to have been created with an Activity context.
        mPopupWindow = CommonNumberInputPopupWindow.createInputNumberPopupWindow((Activity) getContext());
        mPopupWindow.setDefaultValue(nDefaultValue).setMin(m_nMin).setMax(m_nMax).setTitle(m_nTitle)
                .setFieldType(m_nType).setStyleType(mStyleType).setPopupType(1)
                .setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
                    @Override
                    public void onConfirmed(float value) {
                        CMLog.d("#####", "Wheel Button input number value is : " + value);
                        // The confirmed value is cast to int and applied through the int
                        // setSelection, and then onPositionChanged runs on the wheel's new
                        // position.
                        WheelButton.this.setSelection((int)value);
                        WheelButton.this.onPositionChanged(mGallery.getSelectedItemPosition());
                    }
                }).show();

        if (mOnKeypadListener != null)
            mOnKeypadListener.onShowKeypad();

        // Attached after show; it pairs with the onShowKeypad call above.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnKeypadListener != null)
                    mOnKeypadListener.onHideKeypad();
            }
        });
    }

    public void setOnKeypadListener(OnkeyPadListener listener) {
        mOnKeypadListener = listener;
    }

    @Override
    public void onItemScroll(int sel) {
        onPositionChanged(sel);
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        buttonEnableAndFocusable(mGallery, enabled);

        if (enabled) {
            mGallery.setAlpha(1.0f);
            buttonEnable();

            mInsButton.setOnClickListener(this);
            mInsButton.setOnLongClickListener(this);
            mDecButton.setOnClickListener(this);
            mDecButton.setOnLongClickListener(this);

        } else {
            buttonDisable();
            mGallery.setAlpha(0.3f);

            buttonEnableAndFocusable(mDecButton, enabled);
            buttonEnableAndFocusable(mInsButton, enabled);

            mInsButton.setOnClickListener(null);
            mInsButton.setOnLongClickListener(null);
            mDecButton.setOnClickListener(null);
            mDecButton.setOnLongClickListener(null);
        }

    }


    /**
     * Unlike setEnabled, this saves the wheel position when disabling and restores it when
     * enabling, and it fades the whole widget rather than only the wheel.
     */
    public void setUIEnable(boolean enabled){ // wheel 강제 활성화/비활성화

        super.setEnabled(enabled);

        if (enabled) {
            if (mPrevSelectionIndex != -1) {
                mGallery.setSelectionDirect(mPrevSelectionIndex);
            }
        } else {
            // Saved here so that a later enable can put the wheel back on this index.
            mPrevSelectionIndex = mGallery.getSelectedItemPosition();
        }

        buttonEnableAndFocusable(mGallery, enabled);

        if (enabled) {
            buttonEnable();

            mInsButton.setOnClickListener(this);
            mInsButton.setOnLongClickListener(this);
            mDecButton.setOnClickListener(this);
            mDecButton.setOnLongClickListener(this);

            setAlpha(1.0f);
        } else {
            buttonDisable();

            mInsButton.setOnClickListener(null);
            mInsButton.setOnLongClickListener(null);
            mDecButton.setOnClickListener(null);
            mDecButton.setOnLongClickListener(null);
            buttonEnableAndFocusable(mInsButton,false);
            buttonEnableAndFocusable(mDecButton,false);

            setAlpha(0.3f);
        }
    }


    @Override
    public void onLocaleChanged() {
        if (-1 != m_nTitle) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(m_nTitle);
        }
        CommonNumberInputPopupWindow.configurationChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skips the realignment until a list has been loaded into the wheel.
        if (mGallery == null || mGallery.getView() == null)
            return;

        mDecButton.setPressed(false);
        mInsButton.setPressed(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (m_nType)
                {
                    case INTEGER:
                        // For INTEGER the value at mPrevSelectionIndex is preferred; with no
                        // recorded index the value currently selected is used.
                        int n = mPrevSelectionIndex == -1 ? getIntData() : mGallery.getData(mPrevSelectionIndex);
                        setSelection(n);
                        break;
                    case FLOAT:
                    case FLOAT2:
                        float f = getFloatData();
                        setSelection(f);
                        break;
                    default:
                        break;
                }
            }
        }, 200);

    }

    public WheelScroll getGallery() {
        return mGallery;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (mGallery != null && mGallery == v) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                return false;

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                int sel = mGallery.getSelectedItemPosition();
                onItemSelect(sel);
            }
        } else if (mInsButton != null && mInsButton == v) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                return false;

            // Right on the increment button is consumed, so focus does not move further right.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                return true;
        }
        return false;
    }

    /**
     * Ignores null and sets focusable together with enabled, so keypad focus skips a disabled
     * button or wheel.
     */
    private void buttonEnableAndFocusable(View view,boolean isFlag)
    {
        if(view != null)
        {
            view.setEnabled(isFlag);
            view.setFocusable(isFlag);
        }
    }

    /**
     * The wheel view takes the style at once, but the button backgrounds change only when
     * applyStyleType runs, which happens in initLayout; set the style before initLayout for the
     * buttons to follow it.
     */
    public void setStyleType(GUIStyleInfo.StyleType styleType) {
        this.mStyleType = styleType;
        mWheelView.setStyleType(mStyleType);
    }

    /**
     * Wheel type 30 keeps the backgrounds set for it in initLayout; any other type takes its left
     * and right backgrounds from the style.
     */
    protected void applyStyleType(){

        if(m_nWheelType == 30)
            return;

        int nPrevBtnResId = GUIStyleInfo.getWheelLeftBGRes(mStyleType);
        int nNextBtnResId = GUIStyleInfo.getWheelRightBGRes(mStyleType);

        mDecButton.setBackgroundResource(nPrevBtnResId);
        mInsButton.setBackgroundResource(nNextBtnResId);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            CommonNumberInputPopupWindow.configurationChanged();
        }
    }
}
