/*
 * Builds a paragraph spacing panel with wheels for space before and after a paragraph, a wheel and
 * radio group for the line-spacing type, and three preset buttons that apply 1.0, 1.5 or 2.0
 * multiple spacing. Setup runs in order: setStyleType if needed, then initLayer (find and style
 * the views), then postInflate. cmdUI copies the engine's paragraph attributes into the controls.
 * User changes go back through TextAPI, either directly from the buttons and radio listener or
 * through a Handler that the wheels message with MSG_LS, MSG_BEFORE or MSG_AFTER.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.WheelButtonColumnCustom;
import com.privenex.polarisoffice6.panel.EditPanelCommand;

public class PanelKitSpacing extends LinearLayout implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, E.EV_PARAGRAPH_MASK {
	private DocumentFragment mFragment = null;
	private Activity mActivity = null;
	private EditPanelCommand mCmd = null;

	public PanelKitSpacing(Context context) {
		super(context);
		// Inflates with this view as root and attaches the result, so the findViewById calls in
		// addEvent and applyStyleType find the layout's children.
		LayoutInflater inflaterLI = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
		inflaterLI.inflate(R.layout.edit_panel_kit_spacing, this, true);
	}

	public PanelKitSpacing(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same inflation as the one-argument constructor, for creation with XML attributes.
		LayoutInflater inflaterLI = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
		inflaterLI.inflate(R.layout.edit_panel_kit_spacing, this, true);
	}

	/**
	 * Created in postInflate and used only for the delayed posts in updateUI.
	 */
	private Handler	mUpdateHandler = null;
	Runnable mRunnable = null;
	static final int UPDATE_WAIT_TIME = 500;

	/**
	 * addEvent must run before applyStyleType, because applyStyleType styles the buttons that
	 * addEvent looks up. setStyleType has to be called before this, since addEvent passes
	 * mStyleType to the wheels.
	 */
	public void initLayer(DocumentFragment fragment, EditPanelCommand cmd) {
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		mCmd = cmd;
		addEvent();
		applyStyleType();
	}

	
	/**
	 * inflate가 시작되고 초기화 해야되는 부분!
	 */
	
	public void postInflate(){
		// The wheels are looked up in addEvent, so this must follow initLayer or the wheel fields
		// are still null.
		mUpdateHandler = new Handler();
		mWheelBefore.postInflate();
		mWheelAfter.postInflate();
		mWheelLineSpacing.postInflate();
	}
	
	
	private WheelButton mWheelBefore;
	private WheelButton mWheelAfter;
	private TextView mLineSpacing;
	private Button mSingleLine;
	private Button mSingleHalfLine;
	private Button mDobuleLine;
	private TextView mLineTypeValue;
	private WheelButtonColumnCustom mWheelLineSpacing;
	private RadioGroup mLineTypeGroup;

	/**
	 * Ranges that initLineSpaceWheel loads per line-spacing type: percentage 0 to 500 with default
	 * 160, at-least 0 to 200 with default 12, fixed 1 to 200 with default 12, and multiple 0.25 to
	 * 100 in 0.25 steps with default 3.
	 */
	private final int MIN_SPACE_PERCENTAGE = 0;
	private final int MAX_SPACE_PERCENTAGE = 500;
	private final int DEFAULT_SPACE_PERCENTAGE_VALUE = 160;
	private final int MIN_SPACE_MIN = 0;
	private final int MAX_SPACE_MIN = 200;
	private final int DEFAULT_SPACE_MIN_VALUE = 12;
	private final int MIN_SPACE_FIX = 1;
	private final int MAX_SPACE_FIX = 200;
	private final int DEFAULT_SPACE_FIX_VALUE = 12;
	private final float MIN_SPACE_MULTIPLE = 0.25f;
	private final float MAX_SPACE_MULTIPLE = 100.00f;
	private final float DEFAULT_SPACE_MULTIPLE_VALUE = 3;

	/**
	 * Before and after use the same 0 to 316 range; addEvent passes MAX + 1 as the count, 317
	 * values for a range starting at 0.
	 */
	private static final int MIN_ASPACE = 0;
	private static final int MAX_ASPACE = 316;

	private static final int MIN_BSPACE = 0;
	private static final int MAX_BSPACE = 316;

	/**
	 * cmdUI compares the engine's multiple value to these exactly, so only 1.0, 1.5 and 2.0
	 * highlight a preset button.
	 */
	private final double SINGLE_VALUE = 1.0;
	private final double SINGLE_HALF_VALUE = 1.5;
	private final double DOUBLE_VALUE = 2.0;

	// 얘는 wheel 버튼을 구분할때 써야 함
	private final int MSG_LS = 0;
	/**
	 * These are the message codes the wheels send, and they must match the case labels 0, 1 and 2
	 * in the Handler built in onLayout.
	 */
	private final int MSG_BEFORE = 1;
	private final int MSG_AFTER = 2;

	/**
	 * Cached engine paragraph attributes, re-read in addEvent, cmdUI and the updateUI runnable.
	 */
	private EV.PARAATT_INFO mParaAtt_info;
	
	/**
	 * Preset button handler that applies a fixed multiple line spacing.
	 */
	private View.OnClickListener mSpaceValueClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			double spaceType = 0.0;

			if(viewId == R.id.button_single){
				spaceType = SINGLE_VALUE;
			}else if(viewId == R.id.button_single_half){
				spaceType = SINGLE_HALF_VALUE;
			}else if(viewId == R.id.button_double){
				spaceType = DOUBLE_VALUE;
			}
			// The wheel is disabled and the radio group is cleared, so no type stays checked.
			// Selection is set after clearing; reversing the order would remove the highlight just
			// set.
			mWheelLineSpacing.setEnabled(false);
			clearSelectLineSpace();
			v.setSelected(true);
			TextAPI.getInstance().setLineSpacing(TextAPI.LINE_SPACING_TYPE.MULTIPLE, spaceType, true);
		}
	};
	
	
	/**
	 * Each new check clears the preset highlight, reloads the wheel's range for that type, and
	 * then sends the engine whatever value the wheel holds right after that reload.
	 */
	private RadioGroup.OnCheckedChangeListener mSpaceTypeCheckChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkId) {
			clearSelectionLineSpaceButton();

			if (checkId == R.id.line_type_percentage) {

				initLineSpaceWheel(MIN);
				TextAPI.getInstance().setLineSpacing(TextAPI.LINE_SPACING_TYPE.PERCENTAGE, mWheelLineSpacing.getIntData(), true);
			
			} else if (checkId == R.id.line_type_min) {

				initLineSpaceWheel(MSPACE);
				TextAPI.getInstance().setLineSpacing(TextAPI.LINE_SPACING_TYPE.ATLEAST, mWheelLineSpacing.getIntData(), true);
			
			} else if (checkId == R.id.line_type_fix) {

				initLineSpaceWheel(FIX);
				TextAPI.getInstance().setLineSpacing(TextAPI.LINE_SPACING_TYPE.FIX, mWheelLineSpacing.getIntData(), true);
			
			} else if (checkId == R.id.line_type_multiple) {

				initLineSpaceWheel(MULTIPLE);
				// Multiple is the only type read as a float, matching the float column that
				// initLineSpaceWheel builds for it.
				TextAPI.getInstance().setLineSpacing(TextAPI.LINE_SPACING_TYPE.MULTIPLE, mWheelLineSpacing.getFloatData(), true);
			
			}

		}
	};
	
	
	
	/**
	 * Finds the controls, seeds them from the engine, and wires the listeners. The Handler wiring
	 * happens later, in onLayout.
	 */
	private void addEvent(){

		mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();

		mWheelBefore = (WheelButton)findViewById(R.id.fontParaSpacing_before);
		mWheelBefore.setStyleType( mStyleType );
		// The second number, here 9 and 10 for the two wheels and 8 for the line-spacing wheel, is
		// the same nType that updateByWheelButton switches on.
		mWheelBefore.initLayout(getContext(), 4, 9);
		mWheelBefore.setTitle(R.string.dm_para_before_pt, 0);
		mWheelBefore.addIntData(MIN_BSPACE, MAX_BSPACE, MAX_BSPACE + 1, 1, mParaAtt_info.a_ParaTopValue, 5, R.string.dm_para_before_pt, false);

		mWheelAfter = (WheelButton)findViewById(R.id.fontParaSpacing_after);
		mWheelAfter.setStyleType( mStyleType );
		mWheelAfter.initLayout(getContext(), 4, 10);
		mWheelAfter.setTitle(R.string.dm_para_after_pt, 0);
		mWheelAfter.addIntData(MIN_ASPACE, MAX_ASPACE, MAX_ASPACE + 1, 1,mParaAtt_info.a_ParaBottomValue, 5, R.string.dm_para_after_pt, true);

		
		mLineSpacing = (TextView)findViewById(R.id.line_spacing_uint_textview);

		mWheelLineSpacing = (WheelButtonColumnCustom)findViewById(R.id.fontParaSpacing_linespacing);
		mWheelLineSpacing.setStyleType( mStyleType );
		mWheelLineSpacing.initLayout(getContext(), 4, 8);

		mSingleLine = (Button)findViewById(R.id.button_single);
		mSingleLine.setOnClickListener(mSpaceValueClick);

		mSingleHalfLine = (Button)findViewById(R.id.button_single_half);
		mSingleHalfLine.setOnClickListener(mSpaceValueClick);

		mDobuleLine = (Button)findViewById(R.id.button_double);
		mDobuleLine.setOnClickListener(mSpaceValueClick);

		mLineTypeGroup = (RadioGroup)findViewById(R.id.rg_line_type);
		mLineTypeGroup.setOnCheckedChangeListener(mSpaceTypeCheckChange);
		
		
		// Document type 3 hides the percentage and at-least options, and type 1 hides only
		// percentage. applyStyleType matches this by giving the first visible radio the top
		// background.
		if (mFragment.getDocInfo().getDocType() == 3){
			this.findViewById(R.id.line_type_percentage).setVisibility(View.GONE);
			this.findViewById(R.id.line_type_min).setVisibility(View.GONE);
		} else if (mFragment.getDocInfo().getDocType() == 1){
			this.findViewById(R.id.line_type_percentage).setVisibility(View.GONE);
		} 

		// The line-spacing wheel starts in multiple mode until cmdUI or a radio check reloads it.
		mWheelLineSpacing.initColumnFloat2(MIN_SPACE_MULTIPLE, MAX_SPACE_MULTIPLE, 0.25f, DEFAULT_SPACE_MULTIPLE_VALUE , R.string.dm_para_line_spacing_percent);
		mWheelLineSpacing.setTitleVisibility(View.GONE);

		mLineTypeValue = (TextView)findViewById(R.id.line_type_values);
	}

	/**
	 * Removes the highlight from all three preset buttons without changing the radio group.
	 */
	private void clearSelectionLineSpaceButton(){
		if(mSingleLine.isSelected())
			mSingleLine.setSelected(false);
		
		if(mSingleHalfLine.isSelected())
			mSingleHalfLine.setSelected(false);
		
		if(mDobuleLine.isSelected())
			mDobuleLine.setSelected(false);
	}

	/**
	 * The listener is detached around clearCheck so that clearing does not run
	 * mSpaceTypeCheckChange, then it is reattached.
	 */
	private void clearSelectLineSpace(){

		clearSelectionLineSpaceButton();

		mLineTypeGroup.setOnCheckedChangeListener(null);
		mLineTypeGroup.clearCheck();
		mLineTypeGroup.setOnCheckedChangeListener(mSpaceTypeCheckChange);

	}
	

	/**
	 * Selectors for initLineSpaceWheel. Each value equals the a_LineSpace code that cmdUI maps to
	 * it (1 percentage, 2 fixed, 3 at-least, 4 multiple).
	 */
	private final static int MIN = 1;
	private final static int MSPACE = 3;
	private final static int FIX = 2;
	private final static int MULTIPLE = 4;
	/**
	 * Always re-enables the wheel first, because preset buttons and cmdUI disable it when a preset
	 * is active.
	 */
	private void initLineSpaceWheel(final int SPACE_TYPE) {
		mWheelLineSpacing.setEnabled(true);
		switch (SPACE_TYPE) {
			case MIN:
				mWheelLineSpacing.addIntData(MIN_SPACE_PERCENTAGE, MAX_SPACE_PERCENTAGE, MAX_SPACE_PERCENTAGE + 1,1, DEFAULT_SPACE_PERCENTAGE_VALUE, 1, R.string.dm_para_line_spacing_percent, false);
				mWheelLineSpacing.setTitleVisibility(View.GONE);
				break;
	
			case MSPACE:
				mWheelLineSpacing.addIntData(MIN_SPACE_MIN, MAX_SPACE_MIN, MAX_SPACE_MIN + 1,1, DEFAULT_SPACE_MIN_VALUE, 1, R.string.dm_para_line_spacing_percent, false);
				mWheelLineSpacing.setTitleVisibility(View.GONE);
				break;
	
			case FIX:
				mWheelLineSpacing.addIntData(MIN_SPACE_FIX, MAX_SPACE_FIX, MAX_SPACE_FIX + 1,1, DEFAULT_SPACE_FIX_VALUE, 1, R.string.dm_para_line_spacing_percent, false);
				mWheelLineSpacing.setTitleVisibility(View.GONE);
				break;
	
			case MULTIPLE:
				mWheelLineSpacing.initColumnFloat2(MIN_SPACE_MULTIPLE, MAX_SPACE_MULTIPLE, 0.25f, DEFAULT_SPACE_MULTIPLE_VALUE , R.string.dm_para_line_spacing_percent);
				mWheelLineSpacing.setTitleVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Syncs every control to the engine's current paragraph. Radio checks here happen with the
	 * listener detached, so they set the UI only and do not write back, except for the off-grid
	 * multiple case below.
	 */
	public void cmdUI(){
		mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();

		clearSelectLineSpace();

		// RadioGroup이 체크 되면서 Line Space를 set하려면 이를 없애줘야 함.
		mLineTypeGroup.setOnCheckedChangeListener(null);
		// Code 4 is multiple spacing. An exact preset value selects its button and disables the
		// wheel. Any other value loads the float wheel and checks the multiple radio.
		if(mParaAtt_info.a_LineSpace == 4){
			if (mParaAtt_info.a_LineSpaceValue ==  SINGLE_VALUE) {
				mSingleLine.setSelected(true);
				mWheelLineSpacing.setEnabled(false);
			} else if(mParaAtt_info.a_LineSpaceValue ==  SINGLE_HALF_VALUE) {
				mSingleHalfLine.setSelected(true);
				mWheelLineSpacing.setEnabled(false);
			} else if(mParaAtt_info.a_LineSpaceValue ==  DOUBLE_VALUE) {
				mDobuleLine.setSelected(true);
				mWheelLineSpacing.setEnabled(false);
			} else {
				initLineSpaceWheel(MULTIPLE);
				mLineTypeGroup.check(R.id.line_type_multiple);
				mWheelLineSpacing.setData((float)mParaAtt_info.a_LineSpaceValue, false);
				mWheelLineSpacing.setEnabled(true);
				// 휠의 0.25 단위에 맞지 않는 배수 값은 휠 값으로 다시 설정
				if((int)(mParaAtt_info.a_LineSpaceValue*100) % 25 != 0){
					float spaceValue = mWheelLineSpacing.getFloatData();
					TextAPI.getInstance().setLineSpacing(TextAPI.LINE_SPACING_TYPE.MULTIPLE, spaceValue, false);
				}
			}
		}else if(mParaAtt_info.a_LineSpace == 3){
			initLineSpaceWheel( MSPACE);
			mLineTypeGroup.check(R.id.line_type_min);
			mWheelLineSpacing.setData((int)mParaAtt_info.a_LineSpaceValue, false);
		}else if(mParaAtt_info.a_LineSpace == 2){
			initLineSpaceWheel(FIX);
			mLineTypeGroup.check(R.id.line_type_fix);
			mWheelLineSpacing.setData((int)mParaAtt_info.a_LineSpaceValue, false);
		}else if(mParaAtt_info.a_LineSpace == 1){
			initLineSpaceWheel(MIN);
			mLineTypeGroup.check(R.id.line_type_percentage);
			mWheelLineSpacing.setData((int)mParaAtt_info.a_LineSpaceValue, false);
		}

		// The listener is reattached only after every check above. The before and after wheels are
		// set with false, the same flag the other UI-only updates use.
		mLineTypeGroup.setOnCheckedChangeListener(mSpaceTypeCheckChange);
		mWheelBefore.setData( mParaAtt_info.a_ParaTopValue, false );
		mWheelAfter.setData( mParaAtt_info.a_ParaBottomValue, false );
	}

	/**
	 * The first call only builds the runnable. Each later call removes any pending run and posts
	 * it again 500 ms out, so a burst of calls yields one refresh 500 ms after the last. The
	 * refresh rewrites a before or after wheel only when it differs from the engine.
	 */
	private void updateUI() {
		if( mRunnable == null ) {
			mRunnable = new Runnable() {
				
				@Override
				public void run() {
					mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
					CMLog.v( "WWWW", "LS Uint:" + mParaAtt_info.a_LineSpace + "LS Value" + mParaAtt_info.a_LineSpaceValue + "," + mWheelLineSpacing.getIntData());

					if (mWheelBefore.getIntData() != mParaAtt_info.a_ParaTopValue) mWheelBefore.setData( mParaAtt_info.a_ParaTopValue, false );
					if (mWheelAfter.getIntData() != mParaAtt_info.a_ParaBottomValue) mWheelAfter.setData( mParaAtt_info.a_ParaBottomValue, false );
				}
			};
		} else {
			mUpdateHandler.removeCallbacks(mRunnable);
			mUpdateHandler.postDelayed(mRunnable, UPDATE_WAIT_TIME);
		}
	}

	/**
	 * nType matches the second number given to each wheel's initLayout. The before and after cases
	 * move the wheel and set the engine value to flag.
	 */
	public void updateByWheelButton( int nType, int flag ) {
		switch ( nType ) {
			case 9:
				mWheelBefore.setData(flag, false);
				TextAPI.getInstance().setParaBefore(flag);
				break;
			case 10:
				mWheelAfter.setData(flag, false);
				TextAPI.getInstance().setParaAfter(flag);
				break;
			case 8:
			
				// Only the wheel moves here. No TextAPI call is made for line spacing in this
				// case.
				mWheelLineSpacing.setData(flag, false);
				break;
		}
	}

	@Override
	public void onLocaleChanged(){
		mLineSpacing.setText(R.string.dm_line_spacing);
		mLineTypeValue.setText(R.string.string_editpanel_value_line);
		mWheelBefore.setTitle(R.string.dm_para_before_pt, 0);
		mWheelAfter.setTitle(R.string.dm_para_after_pt, 0);
	}

	GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	public void setStyleType( GUIStyleInfo.StyleType styleType ) { mStyleType = styleType; }
	/**
	 * The segmented backgrounds depend on position: left, center and right for the presets, top,
	 * middle and bottom for the radios.
	 */
	protected void applyStyleType() {
		GUIStyleInfo.applyMultiLeftButtonBackground( mSingleLine, mStyleType );
		GUIStyleInfo.applyMultiCenterButtonBackground( mSingleHalfLine, mStyleType  );
		GUIStyleInfo.applyMultiRightButtonBackground( mDobuleLine, mStyleType  );

		RadioButton radioPercentage = (RadioButton)findViewById( R.id.line_type_percentage );
		RadioButton radioMin = (RadioButton)findViewById( R.id.line_type_min );
		RadioButton radioFix = (RadioButton)findViewById( R.id.line_type_fix );
		RadioButton radioMultiply = (RadioButton)findViewById( R.id.line_type_multiple );

		GUIStyleInfo.applyMultiTopButtonBackground( radioPercentage, mStyleType );
		GUIStyleInfo.applyMultiMiddleButtonBackground( radioMin, mStyleType  );
		GUIStyleInfo.applyMultiMiddleButtonBackground( radioFix, mStyleType  );
		GUIStyleInfo.applyMultiBottomButtonBackground( radioMultiply, mStyleType  );

		// These overrides match the visibility rules in addEvent. With type 3 fix is the first
		// visible radio, and with type 1 min is.
		if (mFragment.getDocInfo().getDocType() == 3){
			GUIStyleInfo.applyMultiTopButtonBackground( radioFix, mStyleType );
		} else if (mFragment.getDocInfo().getDocType() == 1){
			GUIStyleInfo.applyMultiTopButtonBackground( radioMin, mStyleType );
		} 
		

		// Every radio gets the same left drawable for the style, with no top, right or bottom
		// drawable.
		int radioButtonRes = GUIStyleInfo.getRadioRes( mStyleType );
		radioPercentage.setCompoundDrawablesWithIntrinsicBounds(radioButtonRes, 0, 0, 0);
		radioMin.setCompoundDrawablesWithIntrinsicBounds(radioButtonRes, 0, 0, 0);
		radioFix.setCompoundDrawablesWithIntrinsicBounds(radioButtonRes, 0, 0, 0);
		radioMultiply.setCompoundDrawablesWithIntrinsicBounds(radioButtonRes, 0, 0, 0);
	}
	
	/**
	 * Receives wheel messages; rebuilt on every onLayout call.
	 */
	Handler mHandler;
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// A new Handler is built and registered on each layout pass, so the wheels always post to
		// the most recent one.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0: {
						TextAPI.LINE_SPACING_TYPE lsType = TextAPI.LINE_SPACING_TYPE.NONE;
						float spacing1 = 0;
	
						// Type and value come from whichever radio is checked. Multiple reads the
						// float column and the rest read whole numbers.
						if (mLineTypeGroup.getCheckedRadioButtonId() == R.id.line_type_percentage) {
							lsType = TextAPI.LINE_SPACING_TYPE.PERCENTAGE;
							spacing1 = mWheelLineSpacing.getIntData();
						} else if (mLineTypeGroup.getCheckedRadioButtonId() == R.id.line_type_min) {
							lsType = TextAPI.LINE_SPACING_TYPE.ATLEAST;
							spacing1 = mWheelLineSpacing.getIntData();
						} else if (mLineTypeGroup.getCheckedRadioButtonId() == R.id.line_type_fix) {
							lsType = TextAPI.LINE_SPACING_TYPE.FIX;
							spacing1 = mWheelLineSpacing.getIntData();
						} else if (mLineTypeGroup.getCheckedRadioButtonId() == R.id.line_type_multiple) {
							lsType = TextAPI.LINE_SPACING_TYPE.MULTIPLE;
							spacing1 = mWheelLineSpacing.getFloatData();
						}
	
						// The engine is written only when its stored value differs from the wheel.
						// For example, a wheel at 1.5 while the engine holds 1.5 sends nothing, so
						// a message caused by a programmatic setData does not reapply the same
						// value.
						if (Float.compare((float) (EvInterface.getInterface().IGetParaAttInfo_Editor().a_LineSpaceValue),spacing1) != 0) TextAPI.getInstance().setLineSpacing(lsType, spacing1, true);
						break;
					}
	
					case 1:{
						int nSpacing = mWheelBefore.getIntData();
						// Same guard as line spacing: space before is sent only when it differs
						// from the engine's a_ParaTopValue.
						if(EvInterface.getInterface().IGetParaAttInfo_Editor().a_ParaTopValue != nSpacing )
							TextAPI.getInstance().setParaBefore(nSpacing);
						break;
					}
					case 2:{
						int nValue = mWheelAfter.getIntData();
						// Space after is sent only when it differs from the engine's
						// a_ParaBottomValue.
						if(EvInterface.getInterface().IGetParaAttInfo_Editor().a_ParaBottomValue != nValue )
							TextAPI.getInstance().setParaAfter( nValue );
						break;
					}
	
					default:
						break;
				}
			}
		};
		
		// The codes registered here select the cases above: MSG_BEFORE is 1, MSG_AFTER is 2 and
		// MSG_LS is 0.
		mWheelBefore.addHandler(mHandler, MSG_BEFORE);
		mWheelAfter.addHandler(mHandler, MSG_AFTER);
		mWheelLineSpacing.addHandler(mHandler, MSG_LS);
	}
	
	
}
