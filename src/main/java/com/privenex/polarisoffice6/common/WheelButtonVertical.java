/*
 * Vertical number picker that puts a WheelScrollVertical wheel between an up (sb_prev) and a down
 * (sb_next) image button, and reports value changes to a caller-supplied Handler. initLayout must
 * run first because it inflates the layout and finds the buttons and wheel, and then addIntData or
 * addFloatData fills the wheel with evenly spaced values. Float values are kept as whole tenths,
 * so 2.5 is stored as 25. The one-shot flag m_bSendMsg is cleared by programmatic selection so
 * that the next sendMessage is swallowed instead of posted. Selecting the wheel item opens a
 * number-entry popup whose confirmed value is applied back to the wheel.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
 * Receives its own button clicks, wheel select and scroll callbacks, locale changes and Bluetooth
 * keypad keys through the listener interfaces it implements.
 */
public class WheelButtonVertical extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
		EvBaseE.BaseActivityEventType,  LocaleChangeListener, BTKeypadEventController.onBTKeyListener,
		WheelScrollVertical.OnItemScrollListener, WheelScrollVertical.OnItemSelectListener {
	
	static final int DATA_INT = 0;
	static final int DATA_FLOAT = 1;
	static final int DATA_FLOAT2 = 2;
	
	/**
	 * Layout variants read by initLayout to choose the font sizes and the number of visible rows
	 * (3 for the 03 types, 5 for TYPE_05).
	 */
	public static final int TYPE_03_SMALL = 2;
	public static final int TYPE_03_WIDE = 3;
	public static final int TYPE_03_PANEL = 4;
	public static final int TYPE_05 = 5;
	private int mType;
	private Context mContext;
	
	private CommonNumberInputPopupWindow.INPUT_TYPE m_nType;
	private int m_nWheelType;
	
	/**
	 * Bounds in stored units, so tenths for float data; every setSelection variant clamps to them
	 * before mapping a value to a wheel index.
	 */
	private int m_nMax;
	private int m_nMin;
	private int m_nTitle;
	private boolean mEnd = false;

	private Handler mHandler;
	private ImageButton mDecButton;
	private ImageButton mInsButton;
	private WheelScrollVertical mGallery;
	private WheelViewVertical mWheelView;
	private int mSpinType;
	private int mFontSizeCenter;
	private int mFontSizeSide;
	/**
	 * Number of items one button click moves the wheel; it starts at 1 and is changed only by the
	 * addIntData overloads that take units.
	 */
	private int mButtonUint;
	/**
	 * One-shot suppression flag: false means the next sendMessage call discards its event and sets
	 * the flag back to true.
	 */
	private boolean m_bSendMsg = true;
	private int mVisibleViews;
	private int mCurrentSelection;
	private boolean m_bUseKeypad = true;

	private BTKeypadEventController mBTKeypadEventController = null;
	 private View.OnKeyListener mBTkeyListener = null;
	 protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	public WheelButtonVertical(Context context) {
		super(context);
		
		mContext = context;
		mButtonUint = 1;
		m_nTitle = -1;
		m_bSendMsg = true;
		m_bUseKeypad = true;
		
		// Keys arriving through the listener are routed back to this view's onKey.
		mBTKeypadEventController = new BTKeypadEventController(this);
		mBTkeyListener = mBTKeypadEventController.getBTKeyOnKeyListener();
	}
	
	public WheelButtonVertical(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mButtonUint = 1;
		
		m_nTitle = -1;
		m_bSendMsg = true;
		m_bUseKeypad = true;
		
		mBTKeypadEventController = new BTKeypadEventController(this);
		mBTkeyListener = mBTKeypadEventController.getBTKeyOnKeyListener();
	}

	public void setUseKeypad(boolean b) {
		m_bUseKeypad = b;
	}

	public void setTitle(int title) {
		if (-1 == title)
			return;
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView.getVisibility() == View.GONE)
			titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}
	
	
	public void initLayout(Context context, int type, int wheelType) {
		mContext = context;
		m_nWheelType = wheelType;
		mType = type;

		// Inflates into this view itself, so the lookups below find children of this view.
		LayoutInflater layoutInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.wheel_button_vertical, this, true);
		
		mDecButton = (ImageButton) findViewById(R.id.sb_prev);
		mInsButton = (ImageButton) findViewById(R.id.sb_next);
		mGallery = (WheelScrollVertical) findViewById(R.id.sb_gallery);
		mWheelView = (WheelViewVertical)findViewById(R.id.wheel_view);	
		
		mGallery.setOnKeyListener(mBTkeyListener);
		
		ViewGroup.LayoutParams param = mGallery.getLayoutParams();
		
		// Only the panel variant swaps in its own up, down and center backgrounds; the other
		// variants keep those from the layout.
		if (mType == TYPE_03_PANEL) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 18);
			mFontSizeSide = Utils.dipToPixel(mContext, 14);
			mVisibleViews = 3;
			mDecButton.setBackgroundResource(R.drawable.wheel_up_selector);
			mInsButton.setBackgroundResource(R.drawable.wheel_down_selector);
			mGallery.setBackgroundResource(R.drawable.wheel_btn_center_height);
		} else if (mType == TYPE_03_SMALL) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 18);
			mFontSizeSide = Utils.dipToPixel(mContext, 14);
			mVisibleViews = 3;
		} else if (mType == TYPE_03_WIDE) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 19);
			mFontSizeSide = Utils.dipToPixel(mContext, 15);
			mVisibleViews = 3;
		} else if (mType == TYPE_05) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 19);
			mFontSizeSide = Utils.dipToPixel(mContext, 15);
			mVisibleViews = 5;
		}
		
		mGallery.setLayoutParams(param);
		// Clears any earlier handler, so addHandler has to be called after initLayout for messages
		// to be sent.
		mHandler = null;
		mGallery.setVerticalScrollBarEnabled(false);
		mGallery.setHorizontalScrollBarEnabled(false);
		
		
		mDecButton.setOnClickListener(this);
		mInsButton.setOnClickListener(this);
		mInsButton.setOnLongClickListener(this);
		mDecButton.setOnLongClickListener(this);
		mInsButton.setOnKeyListener(mBTkeyListener);
	}

	public void finalizeWheelButtonVertical(){
		
		// Listeners, the context and the handler are released only when the memory-leak check flag
		// is on; otherwise this method does nothing.
		if ( CMModelDefine.B.USE_CHECK_MEMORYLEAK() )	{
			if(mGallery != null){
				mGallery.setOnItemSelectListener(null);
				mGallery.setOnItemScrollListener(null);
				mGallery.setOnKeyListener(null);
			}
			if(mInsButton != null){
				mInsButton.setOnKeyListener(null);
				mInsButton.setOnClickListener(null);
				mInsButton.setOnLongClickListener(null);
			}
			if(mDecButton != null){
				mDecButton.setOnClickListener(null);
				mDecButton.setOnLongClickListener(null);
			}
			
			if(mContext != null)
				mContext = null;
			if(mHandler != null)
				mHandler = null;
	    }	
	}
		
	@Override
	public void onClick(View v) {
		// A button press is a user action, so its resulting scroll event is reported to the
		// handler.
		m_bSendMsg = true;
		
		switch (v.getId()) {
		case R.id.sb_prev:
			mGallery.goLeft(mButtonUint);
			break;
			
		case R.id.sb_next:
			mGallery.goRight(mButtonUint);
			break;
		}
		
		buttonEnable();
	}
	
	@Override
	public boolean onLongClick(View v) {
		m_bSendMsg = true;
		
		// A long press jumps straight to the first or last item instead of stepping by
		// mButtonUint.
		switch (v.getId()) {
		case R.id.sb_prev:
			mGallery.goStart();
			break;
			
		case R.id.sb_next:
			mGallery.goEnd();
			break;
		}
		
		buttonEnable();
		
		return true;
	}
	
	/**
	 * Clamps n to [m_nMin, m_nMax], converts the value to a wheel index and jumps there without
	 * reporting it; unlike setSelection it leaves the button states unchanged.
	 */
	public void setSelectionDirect(int n) {
		if(n< m_nMin)
			n=m_nMin;
		if( n > m_nMax ){
			n = m_nMax;
		}
		
		n = mGallery.getIndex(n);
		
		
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(n);
	}
	
	/**
	 * Only disables the button at the end that was reached and enables both in between; at an end
	 * it never re-enables the opposite button.
	 */
	private void buttonEnable(int n) {
		if (isEnabled() == false) {
			return;
		}
		
		if (n == 0) {
			mDecButton.setEnabled(false);
		} else if (n == mGallery.getMaxDataIndex()) {
			mInsButton.setEnabled(false);
		} else {
			if( !mDecButton.isEnabled() )
					mDecButton.setEnabled(true);
			
			if( !mInsButton.isEnabled() )
					mInsButton.setEnabled(true);
		}		
	}

	/**
	 * Sets both buttons from the wheel's current position, enabling or disabling each one, and
	 * clears any pressed look left over from a click.
	 */
	private void buttonEnable() {
		mDecButton.setPressed(false);
		mInsButton.setPressed(false);
		
		int size = mGallery.getSelectedItemPosition();
		
		if (size == 0) {
			mDecButton.setEnabled(false);
			mInsButton.setEnabled(true);
		} else if (size == mGallery.getMaxDataIndex()) {
			mDecButton.setEnabled(true);
			mInsButton.setEnabled(false);
		} else {
			mDecButton.setEnabled(true);
			mInsButton.setEnabled(true);
		}
	}
		
	/**
	 * Takes a value, not an index: with data 0,2,4,6 and n = 9, n is clamped to m_nMax = 6 and
	 * getIndex maps it to index 3.
	 */
	public void setSelection(int n) {
		if(n< m_nMin)
			n=m_nMin;
		
		if( n > m_nMax ){
			n = m_nMax;
		}
		
		final int index = mGallery.getIndex(n);
		
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(index);
		
		buttonEnable(index);
	}

	public void setSelection(float f) {
		// Converts to tenths with truncation toward zero before clamping, so 1.25 becomes 12.
		int n = (int) (f * 10);
		if(n< m_nMin)
			n=m_nMin;
		
		if(n > m_nMax){
			n = m_nMax;
		}
		n = mGallery.getIndex(n);
		
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(n);
		
		buttonEnable(n);
	}
	
	public void setSelectionDirect(float f) {
		int n = (int) (f * 10);
		if(n< m_nMin)
			n=m_nMin;
		
		if(n > m_nMax){
			n = m_nMax;
		}
		
		n = mGallery.getIndex(n);
		
		
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(n);
		
	}

	public int getIntData() {
		int pos = mGallery.getSelectedItemPosition();
		if( pos < 0 )
			return 0;
		// Returns the stored value at the selected position, not the position itself.
		int data = mGallery.getData(pos);
		return data;
	}
	
	public Float getFloatData() {
		int pos = mGallery.getSelectedItemPosition();
		if( pos < 0 )
			return 0.0F;
		
		int data = mGallery.getData(pos);
		// Converts stored tenths back to the float value, so 25 becomes 2.5.
		Float val = data / 10f;
		return val;
	}

	public void addIntData(int min, int max, int itemCount, int div, int deffault, int title, boolean end) {
		mEnd = end;
		addIntData(min, max, itemCount, div, deffault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	public void addIntData(int min, int max, int itemCount, int div, int deffault, int title) {
		mEnd = false;
		addIntData(min, max, itemCount, div, deffault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	public void  addIntData(int min, int max, int itemCount, int div, int deffault, int units, int title, boolean end) {
		mEnd = end;
		
		mButtonUint = units;
		addIntData(min, max, itemCount, div, deffault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	public void addIntData(int min, int max, int itemCount, int div, int deffault, int units, int title) {
		mEnd = false;
		mButtonUint = units;
		addIntData(min, max, itemCount, div, deffault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	
	/**
	 * Builds the values min + i*div for i below itemCount and stops at the first one above max.
	 * For min 0, max 10, itemCount 20, div 2 and default 4, the data is 0,2,4,6,8,10 and the
	 * selection is index 2.
	 */
	public void addIntData(int min, int max, int itemCount, int div, int deffault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
		m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER;
		m_nTitle = title;
		m_nMin = min;
		m_nMax = max;
		
		ArrayList<Integer> arrData = new ArrayList<Integer>();
		for (int i = 0; i < itemCount; i++) {
			int n = min + (i * div);
			// The default is matched before the max check; if no generated value equals it,
			// mCurrentSelection keeps its previous value.
			if(n == deffault ){
				mCurrentSelection = i; 
			}
			if( n > max )
				break;
			arrData.add(n);
		}
		
		mGallery.initView(getContext(), arrData, true, 
						  fontSizeCenter, fontSizeSide, visibleViews, m_nType );
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
	
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		// Suppresses the event from the initial positioning below, so filling the wheel does not
		// post a message.
		m_bSendMsg = false;
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
 
		buttonEnable(mCurrentSelection);
		
		setEnd();
	}

	public void addFloatData(float min, float max, int itemCount, float div, float deffault, int title, boolean end) {
		mEnd = end;
		addFloatData(min, max, itemCount, div, deffault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	public void addFloatData(float min, float max, int itemCount, float div, float deffault, int title) {
		mEnd = false;
		addFloatData(min, max, itemCount, div, deffault, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	/**
	 * Same as addIntData but in tenths: min 0.5, max 2.0, div 0.5 and default 1.0 give 5,10,15,20
	 * with index 1 selected; unlike addIntData it also shows the title.
	 */
	public void addFloatData(float min, float max, int itemCount, float div, float deffault, int title, int fontSizeCenter, int fontSizeSide, int visibleViews) {
		m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT;
		m_nTitle = title;
		setTitle(m_nTitle);
		
		int _max = (int) (max * 10);
		int _min = (int) (min * 10);
		int _cur = (int) (deffault * 10);
		int _div = (int) (div * 10);
		
		m_nMin = _min;
		m_nMax = _max;
		
		ArrayList<Integer> arrData = new ArrayList<Integer>();
		for (int i = 0; i < itemCount; i++) {
			int n = _min + (i * _div);
			if(n == _cur ){
				mCurrentSelection = i; 
			}
			if( n > _max )
				break;
			arrData.add(n);
		}
		
		mGallery.initView(getContext(), arrData, false, 
						  fontSizeCenter, fontSizeSide, visibleViews, m_nType );

		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		
		m_bSendMsg = false;
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
 
		buttonEnable(mCurrentSelection);
		setEnd();
	}
	
	/**
	 * Only stores the title for the number-entry popup and onLocaleChanged; it does not show it.
	 */
	public void setTitle(int nTitle, int nWheelTitleMessage) {
		if (-1 == nTitle)
			return;
		this.m_nTitle = nTitle;
	}
	
	/**
	 * type becomes Message.what on every message this view posts.
	 */
	public void addHandler(Handler h, int type) {
		mHandler = h;
		mSpinType = type;
	}
	
	
	private void sendMessage(int pos) {
		CMLog.d("#####", "sendMessage called....... " + m_bSendMsg);
		if( !m_bSendMsg) {
			m_bSendMsg = true;
			return;
		}
		
		if (mHandler != null && m_bSendMsg) {
			Message msg = Message.obtain();
			msg.what = mSpinType;
			// arg1 carries the stored value, so a float picker posts tenths, for example 25 for
			// 2.5.
			msg.arg1 = mGallery.getData(pos);
			mHandler.sendMessage(msg);
			buttonEnable();
		}
	}
	
	@Override
	public void onItemSelect(int pos) {
		CMLog.d("#####", "Wheel Button onClick ");
		CMLog.d("#####", "WheelType: "	+ m_nWheelType + ", Type: " +m_nType + "Max: " + m_nMax + ", Min: " + m_nMin+ "Title: " + m_nTitle);	

		// The popup opens only when the view is enabled and keypad entry has not been turned off
		// with setUseKeypad(false).
		if (isEnabled() == false || m_bUseKeypad == false)
			return;
		
		// The popup receives the current value in the same units as m_nMin and m_nMax, with float
		// values scaled to tenths.
		int nPosNum = 0;
		if( m_nType == CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER )
			nPosNum = getIntData();
		else
			nPosNum = (int)(getFloatData() * 10);

		CommonNumberInputPopupWindow.createInputNumberPopupWindow((Activity) getContext())
			.setDefaultValue(nPosNum).setMin(m_nMin).setMax(m_nMax)
			.setTitle(m_nTitle).setFieldType(m_nType)
			.setStyleType(mStyleType)
			.setPopupType(1).setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {

				@Override
				public void onConfirmed(float value) {
					CMLog.d("#####", "Wheel Button input number value is : " + value);
					setSelection( (int)value );
					sendMessage(mGallery.getSelectedItemPosition());
				}
			}).show();
	}
	
	@Override
	public void onItemScroll(int pos) {
		// Every wheel scroll goes through sendMessage, so a scroll caused by programmatic
		// selection is the one that consumes the suppression flag.
		sendMessage(pos);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mDecButton.setEnabled(enabled);
		mInsButton.setEnabled(enabled);
		mGallery.setEnabled(enabled);
	}
	
	@Override
	public void onLocaleChanged() {
		
		// Reloads the title string resource so that it follows the new locale.
		if (-1 != m_nTitle) {
			TextView titleView = (TextView) findViewById(R.id.title);
			titleView.setText(m_nTitle);
		}
		CommonNumberInputPopupWindow.configurationChanged();
	}
	
	private void setEnd() {
	}
	
	/**
	 * 크기가 변경될때(Layout)
	 * 현재 값으로 선택 위치를 다시 맞춘다
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (mGallery == null || mGallery.getView() == null)
			return;

		mDecButton.setPressed(false);
		mInsButton.setPressed(false);
		
		// After 200 ms, re-applies the current value through setSelection, which maps it to an
		// index again and also suppresses the next message.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int val=0 ;
				
				
				switch( m_nType ) {
					case INTEGER :							
							val = getIntData();
							setSelection(val);
						break;
						
						case FLOAT :
						case FLOAT2 :
							float fval = getFloatData();
							setSelection( fval );
						break;
						
						default:
						break;
				}
			}
		}, 200);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
			
		// Enter pressed on the wheel opens the number-entry popup on key-down, and the key-up is
		// left unhandled.
		if (mGallery != null && mGallery == v) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:

					if (event.getAction() == KeyEvent.ACTION_UP)
						return false;
					else {
						onItemSelect(mGallery.getSelectedItemPosition());
					}
					break;
			}
		} else if (mInsButton != null && mInsButton == v) {
			
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					// On the down button, a DPAD right key-down is consumed and its key-up is left
					// unhandled.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						return false;
					}
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * 테마 설정
	 * @param style
	 */
	public void setStyleType(GUIStyleInfo.StyleType style)
	{
		mStyleType = style;
		// The style is passed to the wheel view, and applyStyleType also reads it for the button
		// backgrounds.
		mWheelView.setStyleType(mStyleType);
	}
	
	protected void applyStyleType()
	{
		// Button backgrounds are restyled for every wheel type other than 30.
		if( m_nWheelType != 30 )
		{
			int leftButtonR = GUIStyleInfo.getWheelLeftBGRes(mStyleType);
			int rightButtonR = GUIStyleInfo.getWheelRightBGRes(mStyleType);
			
			mDecButton.setBackgroundResource(leftButtonR);
			mInsButton.setBackgroundResource(rightButtonR);
		}
	}
	

}
