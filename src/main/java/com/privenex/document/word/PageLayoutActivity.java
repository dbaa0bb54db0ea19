/*
 * Runs a page-setup screen for a word document: it reads the current margins, paper size,
 * orientation, column layout and apply range from the PageLayoutAPI singleton into fields, lets
 * the user change them through radio buttons, four margin wheels and a separate column dialog, and
 * hands the outcome back to the caller as Intent extras. A main panel and a custom-margin panel
 * share the screen, and which one is visible (mirrored by mIsStyle) decides how back presses, the
 * action bar and wheel messages behave. Wheel values reach the margin fields as mHandler messages
 * keyed by wheel ids 2 to 5, while scroll start and end callbacks disable the action bar button as
 * long as any wheel moves. On confirm, onActionBarEvent compares the fields with a fresh engine
 * snapshot, writes changed groups into it, ORs matching bits into a mask and finishes with
 * RESULT_OK. Setup must choose the unit and wheel type before initLayer builds the views, and only
 * then copy engine data into the buttons.
 */
package com.privenex.document.word;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.common.widget.WheelButton;
import com.privenex.common.widget.WheelScroll;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.pagelayout.PageLayoutAPI;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.PageLayoutRadioButton;
import com.privenex.util.Utils;

import java.math.BigDecimal;

public class PageLayoutActivity extends CommonActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE, WheelScroll.OnScrollChangeListener, PhTitleViewActionBar.ActionItemListener, E, E.EV_PAGEBREAK_TYPE,
		E.EV_PAGELAYOUT_SCOPE
{
	
	
	/**
	 * Section and wheel labels are looked up again in initLayer and rewritten in onLocaleChanged,
	 * so they follow the current language and unit.
	 */
	private TextView margins;
	private TextView size;
	private TextView orientation;
	private TextView columns;
	private TextView tvTop;
	private TextView tvBottom;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView mPageApply;
	/**
	 * Metric wheel range in the wheel's own unit: 0 to 5.5 in steps of 0.1 gives (5.5 - 0) / 0.1 +
	 * 1 = 56 positions, which matches MARGIN_COUNT.
	 */
	public final float MARGIN_MIN_VALUE = 0.0f;
	public final float MARGIN_MAX_VALUE = 5.5f;
	public final int MARGIN_COUNT = 56;

	
	/**
	 * Paper size codes compared with the engine's nPaperSize; any code outside these four makes
	 * getPageWidth fall back to the engine's own paper width.
	 */
	public final int SIZE_A3 = 13;
	public final int SIZE_A4 = 14;
	public final int SIZE_A5 = 15;
	public final int SIZE_LETTER = 35;
	public final int SIZE_ETC = 0;

	/**
	 * Direction codes as stored in the engine's nDirection; portrait uses a paper's width as page
	 * width and landscape uses its height.
	 */
	public final int DIR_PORTRAIT = 0;
	public final int DIR_LANDSCAPE = 1;

	/**
	 * Bits ORed into the local result mask in onActionBarEvent to mark which setting groups
	 * changed; the column bits are also ORed into the engine's nPaperMask.
	 */
	public final int MASK_NONE = 0x0000;
	public final int MASK_SIZE = 0x0001;
	public final int MASK_MARGIN = 0x0002;
	public final int MASK_DIR = 0x0004;
	public final int MASK_COL = 0x0008;
	public final int MASK_COL_LINE = 0x0100;
	public final int MASK_APPLY_TO = 0x0010;

	/**
	 * Preset margin widths in the same unit as the PAPER widths, because getPageWidth subtracts
	 * them directly; narrow halves and wide doubles the basic side margins, so left plus right is
	 * 2880 basic, 1440 narrow and 5760 wide.
	 */
	public final int PAPER_MARGIN_BASIC_LEFT = 1440;
	public final int PAPER_MARGIN_BASIC_TOP = 1701;
	public final int PAPER_MARGIN_BASIC_RIGHT = 1440;
	public final int PAPER_MARGIN_BASIC_BOTTOM = 1440;
	public final int PAPER_MARGIN_NARROW_LEFT = PAPER_MARGIN_BASIC_LEFT / 2;
	public final int PAPER_MARGIN_NARROW_TOP = 720;
	public final int PAPER_MARGIN_NARROW_RIGHT = PAPER_MARGIN_BASIC_RIGHT / 2;
	public final int PAPER_MARGIN_NARROW_BOTTOM = PAPER_MARGIN_BASIC_BOTTOM / 2;
	public final int PAPER_MARGIN_WIDE_LEFT = PAPER_MARGIN_BASIC_LEFT * 2;
	public final int PAPER_MARGIN_WIDE_TOP = 1440;
	public final int PAPER_MARGIN_WIDE_RIGHT = PAPER_MARGIN_BASIC_RIGHT * 2;
	public final int PAPER_MARGIN_WIDE_BOTTOM = PAPER_MARGIN_BASIC_RIGHT;

	/**
	 * These buttons are checked by hand in SetMargins, SetSize, SetOrientation and SetColumns,
	 * which uncheck every sibling first so exactly one per group stays selected.
	 */
	private PageLayoutRadioButton mMarginsDefault = null;
	private PageLayoutRadioButton mMarginsNarrow = null;
	private PageLayoutRadioButton mMarginsWide = null;
	private PageLayoutRadioButton mMarginsCustom = null;
	private PageLayoutRadioButton mSizeLetter = null;
	private PageLayoutRadioButton mSizeA3 = null;
	private PageLayoutRadioButton mSizeA4 = null;
	private PageLayoutRadioButton mSizeA5 = null;
	private PageLayoutRadioButton mOrientationVertical = null;
	private PageLayoutRadioButton mOrientationHorizontal = null;
	private PageLayoutRadioButton mColumns1 = null;
	private PageLayoutRadioButton mColumns2 = null;
	private PageLayoutRadioButton mColumns3 = null;
	private Button mColumnsCustom = null;

	/**
	 * Apply-range choices mapping to mApply codes 1, 2 and 3; the current-section choice is hidden
	 * when the engine reports a page layout of 0.
	 */
	private RadioButton mApplyCurrentPage = null;
	private RadioButton mApplyCurrentSection = null;
	private RadioButton mApplyAllPage = null;

	/**
	 * Size, orientation, column and apply groups report through onCheckedChanged, while margin
	 * buttons and the custom column button report through onClick.
	 */
	private RadioGroup mRG_Size = null;
	private RadioGroup mRG_Orientation = null;
	private RadioGroup mRG_Column = null;
	private RadioGroup mRG_Apply_Group = null;
	/**
	 * Exactly one of these two panels is visible at a time; many methods test mCustomLayer's
	 * visibility to know whether the custom-margin panel is showing.
	 */
	private LinearLayout	mPagelayoutLayer = null;
	private LinearLayout	mCustomLayer = null;

	/**
	 * Margin wheels for top, bottom, left and right, registered with ids 2, 3, 4 and 5; the same
	 * ids come back in handler messages and scroll callbacks.
	 */
	private WheelButton mCustomTop = null;
	private WheelButton mCustomBottom = null;
	private WheelButton mCustomLeft = null;
	private WheelButton mCustomRight = null;

	/**
	 * Guards the four scroll flags so start and end callbacks update them and decide on the action
	 * bar button as one step.
	 */
	private Object mCustomMarginUpdateLockObject = new Object();

	/**
	 * Layout style passed to each wheel's initLayout: 3 in portrait, 2 in landscape.
	 */
	private int m_wheelbtnType;

	/**
	 * Sent as PAPER_MenuType_TYPE; it is 1 by default and becomes 3 after a column-count change or
	 * a column dialog result.
	 */
	private int	mMenuType;

	/**
	 * One flag per wheel that is currently scrolling; the action bar button is re-enabled only
	 * after all four are false.
	 */
	private boolean mRunScrollTop = false;
	private boolean mRunScrollLeft = false;
	private boolean mRunScrollBottom = false;
	private boolean mRunScrollRight = false;

	/**
	 * mMargin holds 0 for custom or 1, 2, 4 for the default, narrow and wide presets; mSize, mDir
	 * and mCol hold the codes defined above.
	 */
	private int mMargin;
	private int mSize;
	private int mDir;
	private int mCol;
	// 1: current section, 2: current page, 3: all pages
	private int mApply = 3;

	/**
	 * Per-column widths and gaps from the engine or the column dialog; the dialog result may leave
	 * them null when it lacks the extras.
	 */
	private int[] mColumnWidths;
	private int[] mColumnSpaces;
	
	/**
	 * Read in initLayer from the integer extra "key_filename", defaulting to 0.
	 */
	private int mDocType;

	/**
	 * True while the custom-margin panel is shown; saved and restored with the instance state so
	 * that panel comes back after recreation.
	 */
	private boolean mIsStyle = false;
	/**
	 * False while initButtonCheckStatus runs, so setColumnEqual ignores calls triggered by
	 * restoring button states.
	 */
	private boolean mIsEngineInit;
	private boolean mColumnEqual;
	private boolean mColumnBorder;
	
	/**
	 * Armed when the custom panel opens with all four wheels non-zero; while armed, confirming
	 * with any wheel at zero shows the zero-margin dialog.
	 */
	boolean checkZeroMargin = false;
	/**
	 * Last non-zero wheel value and the id of its wheel, recorded in handleMessage and written
	 * back by the dialog's cancel button.
	 */
	float latestChangedCustomMarginData = 0;
	int latestChangedCustomMarginType = 0;
	/**
	 * Custom margins in millimetres, or inches when mUseInchUnit is set; values read from the
	 * engine are rounded half-up to two decimals.
	 */
	private float m_nCustomTop;
	private float m_nCustomBottom;
	private float m_nCustomLeft;
	private float m_nCustomRight;
	
	/**
	 * Chooses inches over metric for conversions, wheel ranges and labels; re-read from the model
	 * settings in ctx_onCreate and onLocaleChanged.
	 */
	private boolean mUseInchUnit = false;

	// wheel ids: 2 top, 3 bottom, 4 left, 5 right
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving while the main panel shows are dropped, so wheel updates made
			// outside the custom panel leave the margin fields alone.
			if(mCustomLayer.getVisibility() == View.GONE){
				return;
			}
			CMLog.d("PageLayoutActivity", "msg.what:"+msg.what+ ", msg.arg1:"+msg.arg1);
			// A zero value is not recorded as the latest change, which lets the dialog's cancel
			// button put back a non-zero value.
			if(msg.arg1!=0) {
				latestChangedCustomMarginType = msg.what;
				if(mUseInchUnit){
					latestChangedCustomMarginData = msg.arg1/100f;
				}else{
					latestChangedCustomMarginData = msg.arg1/10f;
				}
			}
			// Only ids 2 to 5 map to a margin field; any other id is ignored.
			switch (msg.what) {
			case 2 :
				if(mUseInchUnit){
					m_nCustomTop = msg.arg1/100f;
				}else{
					m_nCustomTop = msg.arg1/10f;
				}
				break;
			case 3 :
				if(mUseInchUnit){
					m_nCustomBottom = msg.arg1/100f;
				}else{
					m_nCustomBottom = msg.arg1/10f;
				}
				break;
			case 4 :
				if(mUseInchUnit){
					m_nCustomLeft = msg.arg1/100f;
				}else{
					m_nCustomLeft = msg.arg1/10f;
				}

				break;
			case 5 :
				if(mUseInchUnit){
					m_nCustomRight = msg.arg1/100f;
				}else{
					m_nCustomRight = msg.arg1/10f;
				}
				break;
			default:
				break;
			}
		}

	};


	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		if(Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			m_wheelbtnType = 3;
		else
			m_wheelbtnType = 2;


		setContentView(R.layout.word_pagelayout);
		
		mUseInchUnit = CMModelDefine.B.USE_INCH_UNIT(Activity.getApplicationContext(this));
		initLayer();
		setButtonCheckStatusFromEngineData();

		mMenuType = 1;
		
	}

	@Override
	protected void onOrientationChanged(int orientation) {

		if(mCustomLayer.getVisibility() == View.VISIBLE){
			isOrientationChanged = true;
			mHandler.postDelayed(mOrientationChangedRuannable, getShortActionBarUpdateDelay() * 2);
			return;
		}

		// The rebuild re-applies the current fields rather than re-reading the engine, so choices
		// made before the rotation survive it.
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			m_wheelbtnType = 3;
		else
			m_wheelbtnType = 2;

		setContentView(R.layout.word_pagelayout);
		initLayer();
		setButtonCheckStatusFromCurrentData();
		
		CommonNumberInputPopupWindow.configurationChanged();
		
		super.onOrientationChanged(orientation);
		
	}

	@Override
	protected void onLocaleChanged(int locale) {

		if(mCustomLayer.getVisibility() == View.VISIBLE){
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_custom);
		}else{
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_page_layout);
		}

		setTitle(R.string.dm_columns);
		
		margins.setText(R.string.dm_word_pagelayout_margins);
		size.setText(R.string.dm_size);
		orientation.setText(R.string.dm_word_pagelayout_orientation);
		columns.setText(R.string.dm_columns);
		
		mMarginsCustom.setText(R.string.dm_custom);
		
		mUseInchUnit = CMModelDefine.B.USE_INCH_UNIT(Activity.getApplicationContext(this));
		
		String topLabel = Activity.getResources(this).getString(R.string.dm_top);
		String bottomLabel = Activity.getResources(this).getString(R.string.dm_bottom);
		String leftLabel = Activity.getResources(this).getString(R.string.dm_left);
		String rightLabel = Activity.getResources(this).getString(R.string.dm_right);
		
		if(mUseInchUnit){
			tvTop.setText(String.format(topLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
			tvBottom.setText(String.format(bottomLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
			tvLeft.setText(String.format(leftLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
			tvRight.setText(String.format(rightLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
		}else{
			tvTop.setText(String.format(topLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
			tvBottom.setText(String.format(bottomLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
			tvLeft.setText(String.format(leftLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
			tvRight.setText(String.format(rightLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
		}
		
		// The section choice is relabelled only if it is visible, matching initLayer hiding it
		// when the engine reports a page layout of 0.
		if (mApplyCurrentSection.getVisibility() == View.VISIBLE)
			mApplyCurrentSection.setText(R.string.dm_current_section);

		mApplyCurrentPage.setText(R.string.dm_current_page);
		mApplyAllPage.setText(R.string.dm_all_pages);
		mColumnsCustom.setText(R.string.dm_word_pagebackground_outline_applies_to_options);
		mPageApply.setText(R.string.dm_wrod_pagelayout_apply_range);
	}

	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		outState.putBoolean("mIsStyle", mIsStyle);
		outState.putFloat("m_nCustomTop", m_nCustomTop);
		outState.putFloat("m_nCustomRight", m_nCustomRight);
		outState.putFloat("m_nCustomLeft", m_nCustomLeft);
		outState.putFloat("m_nCustomBottom", m_nCustomBottom);
	}

	@Override
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
		mIsStyle = savedInstanceState.getBoolean("mIsStyle");
		m_nCustomTop = savedInstanceState.getFloat("m_nCustomTop");
		m_nCustomRight = savedInstanceState.getFloat("m_nCustomRight");
		m_nCustomLeft = savedInstanceState.getFloat("m_nCustomLeft");
		m_nCustomBottom = savedInstanceState.getFloat("m_nCustomBottom");

		if(mIsStyle){
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_custom);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		}else{
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void ctx_onResume() {
		super.ctx_onResume();
	}

	/**
	 * Selects the passed margin button and derives mMargin from the one left checked. Each preset
	 * also reloads the document's margins through getCustomData, so the custom panel opens with
	 * the engine's values rather than earlier wheel edits; custom selection keeps the current
	 * fields and sets mMargin to 0.
	 */
	private void SetMargins(View v) {
		mMarginsDefault.setChecked(false);
		mMarginsNarrow.setChecked(false);
		mMarginsWide.setChecked(false);
		mMarginsCustom.setChecked(false);

		((PageLayoutRadioButton) v).setChecked(true);

		if (mMarginsDefault.isChecked()) {
			getCustomData();
			if(mDocType == 6){	
				mMargin = 1;	
			}else{	
				mMargin = 1;	
			}	
			
		} else if (mMarginsNarrow.isChecked()) {
			getCustomData();
			if(mDocType == 6){	
				mMargin = 2;	
			}else{	
				mMargin = 2;	
			}	
		} else if (mMarginsWide.isChecked()) {
			getCustomData();
			if(mDocType == 6){	
				mMargin = 4;	
			}else{	
				mMargin = 4;	
			}
		} else if (mMarginsCustom.isChecked()) {
			mMargin = 0;
		}
	}

	/**
	 * A view outside the four size buttons leaves all of them unchecked and mSize unchanged.
	 */
	private void SetSize(View v) {
		mSizeLetter.setChecked(false);
		mSizeA3.setChecked(false);
		mSizeA4.setChecked(false);
		mSizeA5.setChecked(false);

		((PageLayoutRadioButton) v).setChecked(true);

		if (mSizeLetter.isChecked())
			mSize = SIZE_LETTER;
		else if (mSizeA3.isChecked())
			mSize = SIZE_A3;
		else if (mSizeA4.isChecked())
			mSize = SIZE_A4;
		else if (mSizeA5.isChecked())
			mSize = SIZE_A5;
	}

	/**
	 * Anything other than the vertical button being checked counts as landscape.
	 */
	private void SetOrientation(View v) {
		mOrientationVertical.setChecked(false);
		mOrientationHorizontal.setChecked(false);

		((PageLayoutRadioButton) v).setChecked(true);

		if (mOrientationVertical.isChecked())
			mDir = DIR_PORTRAIT;
		else
			mDir = DIR_LANDSCAPE;
	}

	/**
	 * Only the 1, 2 and 3 column buttons are handled; mCol is left unchanged otherwise.
	 */
	private void SetColumns(View v) {
		mColumns1.setChecked(false);
		mColumns2.setChecked(false);
		mColumns3.setChecked(false);

		((PageLayoutRadioButton) v).setChecked(true);

		if (mColumns1.isChecked())
			mCol = 1;
		else if (mColumns2.isChecked())
			mCol = 2;
		else if (mColumns3.isChecked())
			mCol = 3;
	}

	/**
	 * Codes follow the field's rule: 1 section, 2 page, 3 all pages.
	 */
	private void SetApply(View v) {
		mApplyCurrentSection.setChecked(false);
		mApplyCurrentPage.setChecked(false);
		mApplyAllPage.setChecked(false);

		((RadioButton) v).setChecked(true);

		if (mApplyCurrentSection.isChecked())
			mApply = 1;
		else if (mApplyCurrentPage.isChecked())
			mApply = 2;
		else if (mApplyAllPage.isChecked())
			mApply = 3;
	}

	/**
	 * Opens the custom panel like the custom case in onClick but does not arm checkZeroMargin.
	 */
	public void OnClickCustom(View v) {
		SetMargins((PageLayoutRadioButton) v);
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_custom);
		mPagelayoutLayer.setVisibility(View.GONE);
		mCustomLayer.setVisibility(View.VISIBLE);
		spinUpdate();
		mIsStyle = true;
	}


	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {

		super.ctx_onActivityResult(requestCode, resultCode, data);

		mIsStyle = false;

		switch(resultCode)
		{
			case android.app.Activity.RESULT_OK:
				switch(requestCode)
				{
					case 70:
						onResultEtcColumn(data);
						break;
				}
				break;
			default:
				break;
		}
	}

	private void onResultEtcColumn(Intent data)
	{
		mColumnEqual			= citrix.android.content.Intent.getBooleanExtra(data, "page_column_equal", true);
		mColumnBorder		= citrix.android.content.Intent.getBooleanExtra(data, "page_column_border", false);
		mColumnWidths 	= citrix.android.content.Intent.getIntArrayExtra(data, "page_column_widths");
		mColumnSpaces 	= citrix.android.content.Intent.getIntArrayExtra(data, "page_column_spaces");

		mMenuType			= 3;
	}
	@Override
	public void ctx_onBackPressed()
	{
		// Back from the custom panel returns to the main panel instead of leaving, and re-selects
		// the custom margin button so mMargin stays 0 and the wheel values are the ones applied.
		if (mCustomLayer.getVisibility() == View.VISIBLE) {
			mCustomLayer.setVisibility(View.GONE);
			mPagelayoutLayer.setVisibility(View.VISIBLE);

			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_page_layout);
			mIsStyle = false;

			SetMargins(mMarginsCustom);
		} else {
			super.ctx_onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		mMenuType = 1;
		if (group == mRG_Size) {
			mSizeLetter.setChecked(false);
			mSizeA3.setChecked(false);
			mSizeA4.setChecked(false);
			mSizeA5.setChecked(false);

			if (checkedId == R.id.pagelayout_size_letter) {
				mSize = SIZE_LETTER;
				mSizeLetter.setChecked(true);
			} else if (checkedId == R.id.pagelayout_size_a3) {
				mSize = SIZE_A3;
				mSizeA3.setChecked(true);
			} else if (checkedId == R.id.pagelayout_size_a4) {
				mSize = SIZE_A4;
				mSizeA4.setChecked(true);
			} else if (checkedId == R.id.pagelayout_size_a5) {
				mSize = SIZE_A5;
				mSizeA5.setChecked(true);
			}

		}
		else if (group == mRG_Orientation) {
			if (checkedId == R.id.pagelayout_orientation_vertical) {
				mDir = DIR_PORTRAIT;
				mOrientationVertical.setChecked(true);
				mOrientationHorizontal.setChecked(false);
			} else {
				mDir = DIR_LANDSCAPE;
				mOrientationVertical.setChecked(false);
				mOrientationHorizontal.setChecked(true);
			}
		}
		else if (group == mRG_Column) {
			// Picking a column count resets widths to equal and enables the custom column button
			// only for two or three columns.
			mColumns1.setChecked(false);
			mColumns2.setChecked(false);
			mColumns3.setChecked(false);
			if (checkedId == R.id.pagelayout_columns_1) {
				mCol = 1;
				setColumnEqual(true);
				setColumnOptionEnable(false);
				mColumns1.setChecked(true);
			} else if (checkedId == R.id.pagelayout_columns_2) {
				mCol = 2;
				setColumnEqual(true);
				setColumnOptionEnable(true);
				mColumns2.setChecked(true);
			} else if (checkedId == R.id.pagelayout_columns_3) {
				mCol = 3;
				setColumnEqual(true);
				setColumnOptionEnable(true);
				mColumns3.setChecked(true);
			}
			mMenuType = 3;
		}
		else if (group == mRG_Apply_Group) {
			if (checkedId == R.id.pagelayout_button_current_section) {
				mApply = 1;

			} else if (checkedId == R.id.pagelayout_button_current_page) {
				mApply = 2;

			} else if (checkedId == R.id.pagelayout_button_all_page) {
				mApply = 3;

			}
		}
	}

	/**
	 * Ignored while mIsEngineInit is false, so restoring button states during
	 * initButtonCheckStatus cannot overwrite the engine's equal-width flag.
	 */
	private void setColumnEqual(boolean equal)
	{
		if (mIsEngineInit == true)
			mColumnEqual = equal;
	}

	/**
	 * Copies the full engine layout into the fields. The log reads nColWid[0] and nColWid[1], so
	 * it expects at least two column entries. Margins are converted from twips to inches or
	 * millimetres and rounded half-up to two decimals, for example 12.346 becomes 12.35.
	 */
	private void getPaperInfoEngine(){
		PageLayoutAPI.PageLayoutInfo a_pPaper = PageLayoutAPI.getInstance().getPageLayoutInfo();		
		CMLog.d("#####", "getPaperInfoEngin: nPaperMargin: " + a_pPaper.nPaperMargin + ", a_pPaper.nPaperSize: " 
				+ a_pPaper.nPaperSize + ", a_pPaper.nDirection: " + a_pPaper.nDirection + ", a_pPaper.nColNum: " 
				+ a_pPaper.nColNum + ", a_pPaper.nTop: " + a_pPaper.nTop + ", a_pPaper.nLeft:" + a_pPaper.nLeft 
				+ ", a_pPaper.nRight:" + a_pPaper.nRight + ", a_pPaper.nBottom:" + a_pPaper.nBottom 
				+ ", a_pPaper.nHeader:" + a_pPaper.nHeader + ", a_pPaper.nFooter:" + a_pPaper.nFooter 
				+ ", a_pPaper.bEqualWidth:" + a_pPaper.bEqualWidth 
				+ ", a_pPaper.nColWid[0]:" + a_pPaper.nColWid[0]  
				+ ", a_pPaper.nColWid[1]:" + a_pPaper.nColWid[1]);
		mMargin = a_pPaper.nPaperMargin;
		mSize = a_pPaper.nPaperSize;
		mDir = a_pPaper.nDirection;
		mCol = a_pPaper.nColNum;
		if(mUseInchUnit){
			m_nCustomTop = Utils.convertTwipToInch(a_pPaper.nTop);
			m_nCustomLeft = Utils.convertTwipToInch(a_pPaper.nLeft);
			m_nCustomBottom = Utils.convertTwipToInch(a_pPaper.nBottom);
			m_nCustomRight = Utils.convertTwipToInch(a_pPaper.nRight);
		}else{
			m_nCustomTop = Utils.convertTwipToMM(a_pPaper.nTop);
			m_nCustomLeft = Utils.convertTwipToMM(a_pPaper.nLeft);
			m_nCustomBottom = Utils.convertTwipToMM(a_pPaper.nBottom);
			m_nCustomRight = Utils.convertTwipToMM(a_pPaper.nRight);
		}
		m_nCustomTop = new BigDecimal(m_nCustomTop).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		m_nCustomLeft = new BigDecimal(m_nCustomLeft).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		m_nCustomBottom = new BigDecimal(m_nCustomBottom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		m_nCustomRight = new BigDecimal(m_nCustomRight).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		mColumnEqual		= a_pPaper.bEqualWidth;
		mColumnBorder	= a_pPaper.bBorderLine;
		// The fields take the engine's array references as returned by getPageLayoutInfo.
		mColumnWidths 	= a_pPaper.nColWid;
		mColumnSpaces 	= a_pPaper.nColSpace;
	}

	/**
	 * Same margin conversion and rounding as getPaperInfoEngine, without touching size, direction
	 * or column fields; used when a preset margin is picked.
	 */
	private void getCustomData(){
		PageLayoutAPI.PageLayoutInfo a_pPaper = PageLayoutAPI.getInstance().getPageLayoutInfo();
		if(mUseInchUnit){
			m_nCustomTop = Utils.convertTwipToInch(a_pPaper.nTop);
			m_nCustomLeft = Utils.convertTwipToInch(a_pPaper.nLeft);
			m_nCustomBottom = Utils.convertTwipToInch(a_pPaper.nBottom);
			m_nCustomRight = Utils.convertTwipToInch(a_pPaper.nRight);
		}else{
			m_nCustomTop = Utils.convertTwipToMM(a_pPaper.nTop);
			m_nCustomLeft = Utils.convertTwipToMM(a_pPaper.nLeft);
			m_nCustomBottom = Utils.convertTwipToMM(a_pPaper.nBottom);
			m_nCustomRight = Utils.convertTwipToMM(a_pPaper.nRight);
		}

		m_nCustomTop = new BigDecimal(m_nCustomTop).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		m_nCustomLeft = new BigDecimal(m_nCustomLeft).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		m_nCustomBottom = new BigDecimal(m_nCustomBottom).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		m_nCustomRight = new BigDecimal(m_nCustomRight).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	//Implement View.OnClickListener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pagelayout_margins_default:
		case R.id.pagelayout_margins_narrow:
		case R.id.pagelayout_margins_wide:
			SetMargins(v);
			break;
		case R.id.pagelayout_margins_custom:
			SetMargins(v);
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_custom);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate();
			mIsStyle = true;

			// The zero-margin check is armed only if every wheel starts non-zero; with the top
			// wheel already at 0, checkZeroMargin stays false and no dialog appears on confirm.
			checkZeroMargin = true;
			if(mCustomTop.getFloatData()==0 || mCustomLeft.getFloatData()==0 || mCustomBottom.getFloatData()==0 || mCustomRight.getFloatData()==0){
				checkZeroMargin = false;
			}
			break;
		case R.id.pagelayout_columns_custom:
			onPageColumnActivity();
			break;
		}
	}

	// 단 분할 설정 창 실행
	private void onPageColumnActivity()
	{
		int						nIntentMenuType;
		Intent					pageColumnDialog;
		
		nIntentMenuType = citrix.android.content.Intent.getIntExtra( this.getIntent(), "INTCMD", -1 );
		
		pageColumnDialog = citrix.android.content.Intent.createObject(this, PageColumnActivity.class);
		citrix.android.content.Intent.putExtra(pageColumnDialog, "INTCMD", nIntentMenuType);
		citrix.android.content.Intent.putExtra(pageColumnDialog, "PageSizeWidth", this.getPageWidth() );
		citrix.android.content.Intent.putExtra(pageColumnDialog, "PageColumns", this.getColumnCount() );
		citrix.android.content.Intent.putExtra(pageColumnDialog, "column_equal", mColumnEqual );
		citrix.android.content.Intent.putExtra(pageColumnDialog, "column_border", mColumnBorder );
		citrix.android.content.Intent.putExtra(pageColumnDialog, "page_column_widths", mColumnWidths );
		citrix.android.content.Intent.putExtra(pageColumnDialog, "page_column_spaces", mColumnSpaces );
		
		Activity.startActivityForResult(this, pageColumnDialog, 70);
		
	}
	
	// 용지 폭/높이 (twip)
	enum PAPER
	{
		A3_WIDTH		(16838),		A3_HEIGHT		(23811),
		A4_WIDTH		(11906),		A4_HEIGHT		(16838),
		A5_WIDTH		(8391),		A5_HEIGHT		(11906),
		
		LETTER_WIDTH	(12246),		LETTER_HEIGHT	(15817)
		;

		final int value;

		PAPER( int value ) {
			this.value = value;
		}

		int GET()
		{
			return value;
		}
	}
	/**
	 * Text width is the paper width for the current size and direction minus left and right
	 * margins. A4 portrait with basic margins gives 11906 - 2880 = 9026; A4 landscape with narrow
	 * margins gives 16838 - 1440 = 15398.
	 */
	private int getPageWidth()
	{
		int						nPageWidth = 0;
		int						nMarginWidth = 0;

		// 용지 종류, 방향 설정
		switch (mSize) {
			case SIZE_A3			:
				nPageWidth = ( mDir == DIR_PORTRAIT ? PAPER.A3_WIDTH.GET() : PAPER.A3_HEIGHT.GET() );
				break;
			case SIZE_A4			:
				nPageWidth = ( mDir == DIR_PORTRAIT ? PAPER.A4_WIDTH.GET() : PAPER.A4_HEIGHT.GET() );
				break;
			case SIZE_A5			:
				nPageWidth = ( mDir == DIR_PORTRAIT ? PAPER.A5_WIDTH.GET() : PAPER.A5_HEIGHT.GET() );
				break;
			case SIZE_LETTER		:
				nPageWidth = ( mDir == DIR_PORTRAIT ? PAPER.LETTER_WIDTH.GET() : PAPER.LETTER_HEIGHT.GET() );
				break;
			default				:
				// For a size code outside the four known sizes the engine's reported paper width
				// is used, whatever the direction.
				PageLayoutAPI.PageLayoutInfo stPaper = PageLayoutAPI.getInstance().getPageLayoutInfo();
				nPageWidth = stPaper.nPaperWidth;
				break;
		}

		// 여백 설정
		switch (mMargin) {
			case 1			:
				nMarginWidth = PAPER_MARGIN_BASIC_LEFT + PAPER_MARGIN_BASIC_RIGHT;
				break;
			case 2			:
				nMarginWidth = PAPER_MARGIN_NARROW_LEFT + PAPER_MARGIN_NARROW_RIGHT;
				break;
			case 4:
				nMarginWidth = PAPER_MARGIN_WIDE_LEFT + PAPER_MARGIN_WIDE_RIGHT;
				break;
			// Codes 5 and 6 subtract a fixed 10 mm or 40 mm per side, converted to twips.
			case 5		:
				nMarginWidth = (int) (Utils.convertMmToTwip(10.0f) + Utils.convertMmToTwip(10.0f));
				break;
			case 6		:
				nMarginWidth = (int) (Utils.convertMmToTwip(40.0f) + Utils.convertMmToTwip(40.0f));
				break;
			// Custom margins convert the current left and right fields to twips; a margin code
			// matching no case subtracts nothing.
			case 0			:
				if(mUseInchUnit)
					nMarginWidth = (int) (Utils.convertInchToTwip(m_nCustomLeft)+ Utils.convertInchToTwip(m_nCustomRight));
				else
					nMarginWidth = (int) (Utils.convertMmToTwip(m_nCustomLeft)+ Utils.convertMmToTwip(m_nCustomRight));
				break;
		}
		return nPageWidth - nMarginWidth;
	}
	
	private int getColumnCount()
	{
		return mCol;
	}


	/**
	 * Metric fields hold millimetres while the wheels show the label's centimetre unit, so they
	 * are divided by 10: 25.4 mm shows as 2.54. Inch values go in unchanged.
	 */
	private void spinUpdate() {

		// 실수형
		if(mUseInchUnit){
			mCustomTop.setData(m_nCustomTop, false);
			mCustomLeft.setData(m_nCustomLeft, false);
			mCustomRight.setData(m_nCustomRight, false);
			mCustomBottom.setData(m_nCustomBottom, false);
		}else{
			mCustomTop.setData(m_nCustomTop/10, false);
			mCustomLeft.setData(m_nCustomLeft/10, false);
			mCustomRight.setData(m_nCustomRight/10, false);
			mCustomBottom.setData(m_nCustomBottom/10, false);
		}
	}

	/**
	 * Same conversion as spinUpdate, but from the given values; used after restoring saved state.
	 */
	private void spinUpdate(float _top, float _left, float _right, float _bottom) {
		// 실수형
		if(mUseInchUnit){
			mCustomTop.setData(_top, false);
			mCustomLeft.setData(_left, false);
			mCustomRight.setData(_right, false);
			mCustomBottom.setData(_bottom, false);
		}else{
			mCustomTop.setData(_top/10, false);
			mCustomLeft.setData(_left/10, false);
			mCustomRight.setData(_right/10, false);
			mCustomBottom.setData(_bottom/10, false);
		}
	}

	/**
	 * Asks the user about a zero custom margin. Done clears checkZeroMargin and re-runs
	 * onActionBarEvent, which then skips this check; cancel writes the last recorded non-zero
	 * value back into the wheel that produced it and keeps the check armed.
	 */
	public void showDialog(){
		new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme()).setMessage(Activity.getResources(this).getString(R.string.po_msg_pagelayout_custom_maring_all_zero))
		.setTitle(Activity.getResources(this).getString(R.string.dm_custom))
			.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	checkZeroMargin = false;
	            	onActionBarEvent(0);
				}
			})
			.setNeutralButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (latestChangedCustomMarginType) {
					case 2 :
						mCustomTop.setData(latestChangedCustomMarginData, false);
						break;
					case 3 :
						mCustomBottom.setData(latestChangedCustomMarginData, false);
						break;
					case 4 :
						mCustomLeft.setData(latestChangedCustomMarginData, false);
						break;
					case 5 :
						mCustomRight.setData(latestChangedCustomMarginData, false);
						break;
					default:
						break;
					}
					
					
				}
			}).show();
		
	}

	/**
	 * Builds a new action bar and binds every view; it runs again on each rebuild in
	 * onOrientationChanged, so all view references are replaced.
	 */
	private void initLayer() {

		mActionBar = new PhEditActionBar(this, null, ActionBarDefine.ActionBarType.PAGE_LAYOUT);
		mActionBar.show();

		margins = (TextView) findViewById(R.id.word_pagelayout_margins);
		size = (TextView) findViewById(R.id.word_pagelayout_size);
		orientation = (TextView) findViewById(R.id.word_pagelayout_orientation);
		columns = (TextView) findViewById(R.id.word_pagelayout_column);
		mMarginsDefault = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_default);
		mMarginsNarrow = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_narrow);
		mMarginsWide = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_wide);
		mMarginsCustom = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_custom);
		mSizeLetter = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_letter);
		mSizeA3 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a3);
		mSizeA4 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a4);
		mSizeA5 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a5);
		mOrientationVertical = (PageLayoutRadioButton) findViewById(R.id.pagelayout_orientation_vertical);
		mOrientationHorizontal = (PageLayoutRadioButton) findViewById(R.id.pagelayout_orientation_horizontal);
		mColumns1 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_1);
		mColumns2 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_2);
		mColumns3 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_3);
		mColumnsCustom = (Button) findViewById(R.id.pagelayout_columns_custom);

		mApplyCurrentSection = (RadioButton) findViewById(R.id.pagelayout_button_current_section);
		mApplyCurrentPage = (RadioButton) findViewById(R.id.pagelayout_button_current_page);
		mApplyAllPage = (RadioButton) findViewById(R.id.pagelayout_button_all_page);

		setClickListener();

		// With an engine page layout of 0 the section choice is hidden and the current-page choice
		// takes the top-of-list background.
		if (PageLayoutAPI.getInstance().getPageLayout() == 0) {
			mApplyCurrentSection.setVisibility(View.GONE);
			mApplyCurrentPage.setBackgroundResource(R.drawable.cm_selection_list_top_selector);
		}

		mApplyCurrentSection.setPadding(0, 0, 20, 0);
		mApplyCurrentPage.setPadding(0, 0, 20, 0);
		mApplyAllPage.setPadding(0, 0, 20, 0);

		
		mRG_Size = (RadioGroup) findViewById(R.id.rg_size);
		mRG_Size.setOnCheckedChangeListener(this);

		mRG_Orientation = (RadioGroup) findViewById(R.id.rg_orientation);
		mRG_Orientation.setOnCheckedChangeListener(this);

		mRG_Column = (RadioGroup) findViewById(R.id.rg_column);
		mRG_Column.setOnCheckedChangeListener(this);

		mRG_Apply_Group = (RadioGroup) findViewById(R.id.rg_apply_group);
		mRG_Apply_Group.setOnCheckedChangeListener(this);

		mPagelayoutLayer = (LinearLayout) findViewById(R.id.pagelayout_layer);
		mCustomLayer = (LinearLayout) findViewById(R.id.pagelayout_custom_layer);

		tvTop = (TextView) findViewById(R.id.pagelayout_custom_top_text);
		// Each wheel is set up in order: layout style, handler with its id, postInflate, then
		// scroll listener with the same id; the ids must match the switches in handleMessage and
		// the scroll callbacks.
		mCustomTop = (WheelButton) findViewById(R.id.pagelayout_custom_top_spin);
		mCustomTop.initLayout(this, m_wheelbtnType, 2);
		mCustomTop.addHandler(mHandler, 2);
		mCustomTop.postInflate();
		mCustomTop.getGallery().setOnScrollChangeListener(this, 2);

		tvBottom = (TextView) findViewById(R.id.pagelayout_custom_bottom_text);
		mCustomBottom = (WheelButton) findViewById(R.id.pagelayout_custom_bottom_spin);
		mCustomBottom.initLayout(this, m_wheelbtnType, 3);
		mCustomBottom.addHandler(mHandler, 3);
		mCustomBottom.postInflate();
		mCustomBottom.getGallery().setOnScrollChangeListener(this, 3);

		tvLeft = (TextView) findViewById(R.id.pagelayout_custom_left_text);
		mCustomLeft = (WheelButton) findViewById(R.id.pagelayout_custom_left_spin);
		mCustomLeft.initLayout(this, m_wheelbtnType, 4);
		mCustomLeft.addHandler(mHandler, 4);
		mCustomLeft.postInflate();
		mCustomLeft.getGallery().setOnScrollChangeListener(this, 4);

		tvRight = (TextView) findViewById(R.id.pagelayout_custom_right_text);
		mCustomRight = (WheelButton) findViewById(R.id.pagelayout_custom_right_spin);
		mCustomRight.initLayout(this, m_wheelbtnType, 5);
		mCustomRight.addHandler(mHandler, 5);
		mCustomRight.postInflate();
		mCustomRight.getGallery().setOnScrollChangeListener(this, 5);

		
		// Panel visibility follows mIsStyle, so a rebuild while the custom panel was active shows
		// it again.
		if(mIsStyle){
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_custom);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
		}
		else{
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}
		
		if(mUseInchUnit){
			// upper bound of the wheel in inches
			float maxInch = new BigDecimal(2.1653543307086616).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
			mCustomTop.addFloatData2(MARGIN_MIN_VALUE, maxInch, MARGIN_COUNT, 0.04f,  m_nCustomTop, -1, true);
			mCustomBottom.addFloatData2(MARGIN_MIN_VALUE, maxInch, MARGIN_COUNT, 0.04f,  m_nCustomBottom, -1, true);
			mCustomLeft.addFloatData2(MARGIN_MIN_VALUE, maxInch, MARGIN_COUNT, 0.04f,  m_nCustomLeft, -1, true);
			mCustomRight.addFloatData2(MARGIN_MIN_VALUE, maxInch, MARGIN_COUNT, 0.04f,  m_nCustomRight, -1, true);
		}else{
			// Metric wheels get their current value divided by 10 to turn the stored millimetres
			// into the wheel's unit.
			mCustomTop.addFloatData2(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f,  m_nCustomTop/10, -1, true);
			mCustomBottom.addFloatData2(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f,  m_nCustomBottom/10, -1, true);
			mCustomLeft.addFloatData2(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f,  m_nCustomLeft/10, -1, true);
			mCustomRight.addFloatData2(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f,  m_nCustomRight/10, -1, true);
		}
		
		String topLabel = Activity.getResources(this).getString(R.string.dm_top);
		String bottomLabel = Activity.getResources(this).getString(R.string.dm_bottom);
		String leftLabel = Activity.getResources(this).getString(R.string.dm_left);
		String rightLabel = Activity.getResources(this).getString(R.string.dm_right);
		
		if(mUseInchUnit){
			tvTop.setText(String.format(topLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
			tvBottom.setText(String.format(bottomLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
			tvLeft.setText(String.format(leftLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
			tvRight.setText(String.format(rightLabel, Activity.getResources(this).getString(R.string.str_unit_inch).toLowerCase()));
		}else{
			tvTop.setText(String.format(topLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
			tvBottom.setText(String.format(bottomLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
			tvLeft.setText(String.format(leftLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
			tvRight.setText(String.format(rightLabel, Activity.getResources(this).getString(R.string.str_unit_cm_ab)));
		}
		
		
		
		mCustomTop.setTitle(R.string.dm_top, 8);
		mCustomBottom.setTitle(R.string.dm_bottom, 8);
		mCustomLeft.setTitle(R.string.dm_left, 8);
		mCustomRight.setTitle(R.string.dm_right, 8);

		// Rebuilding with the custom panel active puts the current fields back into the freshly
		// built wheels.
		if(mIsStyle)
		{
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		}
		mPageApply = (TextView) findViewById(R.id.word_pagelayout_apply);
		HorizontalScrollView hs = (HorizontalScrollView)findViewById(R.id.hori_scrollview);
		// The scroll view exists only in some layouts, so the wheels are linked to it only when it
		// is found.
		if(hs != null){
			mCustomTop.getGallery().setHorizontalParentView(hs);
			mCustomBottom.getGallery().setHorizontalParentView(hs);
			mCustomLeft.getGallery().setHorizontalParentView(hs);
			mCustomRight.getGallery().setHorizontalParentView(hs);
		}

		mDocType = citrix.android.content.Intent.getIntExtra(getIntent(), "key_filename", 0);
		citrix.android.content.Intent.getIntExtra(getIntent(), "docexttype", 0);
	}

	private void setClickListener()
	{
		mMarginsDefault.setOnClickListener(this);
		mMarginsNarrow.setOnClickListener(this);
		mMarginsWide.setOnClickListener(this);
		mMarginsCustom.setOnClickListener(this);
		mColumnsCustom.setOnClickListener(this);
	}

	/**
	 * Used at creation: reads the engine first, then syncs the buttons.
	 */
	public void setButtonCheckStatusFromEngineData()
	{
		getPaperInfoEngine();
		initButtonCheckStatus();
	}

	/**
	 * Used after rotation: keeps the fields as they are and only syncs the buttons.
	 */
	public void setButtonCheckStatusFromCurrentData()
	{
		initButtonCheckStatus();
	}

	/**
	 * Applies the fields to the buttons with mIsEngineInit lowered. Any margin code other than 1,
	 * 2 or 4 selects custom, which sets mMargin to 0; an engine code of 5 thus becomes custom and
	 * the engine's explicit margins are used.
	 */
	public void initButtonCheckStatus()
	{

		mIsEngineInit = false;

		switch (mMargin) {
		case 1:
			SetMargins(mMarginsDefault);
			break;
		case 2:
			SetMargins(mMarginsNarrow);
			break;
		case 4:
			SetMargins(mMarginsWide);
			break;
		default:
			SetMargins(mMarginsCustom);
			break;
		}

		// An unknown size or SIZE_ETC leaves all size buttons unchecked and mSize unchanged, so
		// getPageWidth still reads the engine width.
		switch (mSize) {
		case SIZE_LETTER:
			SetSize(mSizeLetter);
			break;
		case SIZE_A3:
			SetSize(mSizeA3);
			break;
		case SIZE_A4:
			SetSize(mSizeA4);
			break;
		case SIZE_A5:
			SetSize(mSizeA5);
			break;
		case SIZE_ETC:
		default:
			break;
		}

		switch (mDir) {
		case DIR_PORTRAIT:
			SetOrientation(mOrientationVertical);
			break;
		case DIR_LANDSCAPE:
			SetOrientation(mOrientationHorizontal);
			break;
		}

		// Column counts above 3 check no button and leave the custom column button's enabled state
		// as it was.
		switch (mCol) {
		case 1:
			SetColumns(mColumns1);
			setColumnOptionEnable(false);
			break;
		case 2:
			SetColumns(mColumns2);
			setColumnOptionEnable(true);
			break;
		case 3:
			SetColumns(mColumns3);
			setColumnOptionEnable(true);
			break;
		}

		switch (mApply) {
		case 1:
			SetApply(mApplyCurrentSection);
			break;
		case 2:
			SetApply(mApplyCurrentPage);
			break;
		case 3:
			SetApply(mApplyAllPage);
			break;
		}
		
		// Pushes the custom margin fields into the wheels last, after SetMargins may have reloaded
		// them from the engine.
		spinUpdate();
		
		mIsEngineInit = true;
	}

	/**
	 * setEnabled is called only when the state actually changes.
	 */
	private void setColumnOptionEnable(boolean bEnable)
	{
		if (mColumnsCustom.isEnabled() == bEnable) {
			return;
		}
		mColumnsCustom.setEnabled(bEnable);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(mUseInchUnit){
			m_nCustomTop = mCustomTop.getFloatData();
			m_nCustomLeft = mCustomLeft.getFloatData();
			m_nCustomRight = mCustomRight.getFloatData();
			m_nCustomBottom = mCustomBottom.getFloatData();
		}else{
			m_nCustomTop = mCustomTop.getFloatData() * 10;
			m_nCustomLeft = mCustomLeft.getFloatData() * 10;
			m_nCustomRight = mCustomRight.getFloatData() * 10;
			m_nCustomBottom = mCustomBottom.getFloatData() * 10;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public void onActionBarEvent(int type) {
		
		if(checkZeroMargin && (mCustomTop.getIntData()==0 || mCustomLeft.getIntData()==0 || mCustomBottom.getIntData()==0 || mCustomRight.getIntData()==0)){
			showDialog();
			return;
		}

		if(mCustomLayer.getVisibility() == View.VISIBLE)
		{
			ctx_onBackPressed();
			return;
		}
		// With unequal widths over more than one column, widths plus gaps must fit the text width:
		// widths 4000 and 4000 with a 1200 gap total 9200, which is rejected for A4 portrait with
		// basic margins (9026).
		if (mColumnEqual == false && mCol > 1) {
			int totalWidth = 0;
			for (int width : mColumnWidths) {
				totalWidth += width;
			}
			for (int spaces : mColumnSpaces) {
				totalWidth += spaces;
			}
			if (getPageWidth() < totalWidth) {
				ToastManager.INSTANCE.onMessage(this, Activity.getString(this, R.string.toastpopup_pagelayout_size_error));
				return;
			}
		}
		// The engine's layout object is fetched fresh and modified in place, so each comparison
		// below is against the document's current values.
		PageLayoutAPI.PageLayoutInfo oPageLayoutInfo = PageLayoutAPI.getInstance().getPageLayoutInfo();

		int	mask		= 0;
		
		oPageLayoutInfo.nPageApply = mApply;
	
		// Custom margins are converted to twips and 1.0 is added before comparing and truncating,
		// so a converted 1440.0 is stored as 1441.
		if(mMargin == 0){
			
			float fCustomMarginTop, fCustomMarginLeft, fCustomMarginBottom, fCustomMarginRight;
			
			if(mUseInchUnit){
				fCustomMarginTop = Utils.convertInchToTwip(m_nCustomTop);
				fCustomMarginLeft = Utils.convertInchToTwip(m_nCustomLeft);
				fCustomMarginBottom = Utils.convertInchToTwip(m_nCustomBottom);
				fCustomMarginRight = Utils.convertInchToTwip(m_nCustomRight);
			}else{
				fCustomMarginTop = Utils.convertMmToTwip(m_nCustomTop);
				fCustomMarginLeft = Utils.convertMmToTwip(m_nCustomLeft);
				fCustomMarginBottom = Utils.convertMmToTwip(m_nCustomBottom);
				fCustomMarginRight = Utils.convertMmToTwip(m_nCustomRight);
			}
			fCustomMarginTop = (float) (fCustomMarginTop + 1.0f);
			fCustomMarginLeft = (float) (fCustomMarginLeft + 1.0f);
			fCustomMarginBottom = (float) (fCustomMarginBottom + 1.0f);
			fCustomMarginRight = (float) (fCustomMarginRight + 1.0f);
			
			// Applying to all pages (3) always sends the margins; otherwise they are sent only
			// when one differs from the engine.
			if(oPageLayoutInfo.nPageApply == 3 
					|| oPageLayoutInfo.nTop != fCustomMarginTop
					|| oPageLayoutInfo.nLeft != fCustomMarginLeft
					|| oPageLayoutInfo.nBottom != fCustomMarginBottom
					|| oPageLayoutInfo.nRight != fCustomMarginRight
					){
				oPageLayoutInfo.nPaperMargin = 0;
				mask |= MASK_MARGIN;
				oPageLayoutInfo.nTop		=	(int) fCustomMarginTop;
				oPageLayoutInfo.nLeft		=	(int) fCustomMarginLeft;
				oPageLayoutInfo.nBottom	=	(int) fCustomMarginBottom;
				oPageLayoutInfo.nRight	=	(int) fCustomMarginRight;
			}
		}
		else if(oPageLayoutInfo.nPaperMargin != mMargin || oPageLayoutInfo.nPageApply == 3){
			oPageLayoutInfo.nPaperMargin = mMargin;
			mask |= MASK_MARGIN;
		}
		

		// Size and direction mark only the local mask, while the column settings below also mark
		// the engine's nPaperMask.
		if(oPageLayoutInfo.nPaperSize != mSize || oPageLayoutInfo.nPageApply == 3){
			oPageLayoutInfo.nPaperSize = mSize;
			mask |= MASK_SIZE;
		}

		if(oPageLayoutInfo.nDirection != mDir || oPageLayoutInfo.nPageApply == 3){
			oPageLayoutInfo.nDirection = mDir;
			mask |= MASK_DIR;
		}
		

		if(oPageLayoutInfo.nColNum != mCol || oPageLayoutInfo.nPageApply == 3){
			oPageLayoutInfo.nColNum = mCol;
			oPageLayoutInfo.nPaperMask |= MASK_COL;
			mask |= MASK_COL;
		}

		// Column type 5 is used for unequal widths; otherwise it is the column count minus one, so
		// three equal columns give 2.
		if(oPageLayoutInfo.bEqualWidth != mColumnEqual || oPageLayoutInfo.nPageApply == 3) {
			oPageLayoutInfo.bEqualWidth = mColumnEqual;
			if (oPageLayoutInfo.bEqualWidth == false)	{oPageLayoutInfo.eColumnType = 5;}
			else										{oPageLayoutInfo.eColumnType = oPageLayoutInfo.nColNum - 1;}
			oPageLayoutInfo.nPaperMask |= MASK_COL;
			mask |= MASK_COL;
		}

		if(oPageLayoutInfo.bBorderLine != mColumnBorder || oPageLayoutInfo.nPageApply == 3) {
			oPageLayoutInfo.bBorderLine = mColumnBorder;
			oPageLayoutInfo.nPaperMask |= MASK_COL;
			mask |= MASK_COL;
		}

		// Runs when a line style is already set or when applying to all pages; the style becomes 1
		// with a border and 0 without, and only the bordered case marks nPaperMask.
		if(oPageLayoutInfo.eColumnLineStyle != 0 || oPageLayoutInfo.nPageApply == 3)
		{
			if(oPageLayoutInfo.bBorderLine) {
				oPageLayoutInfo.eColumnLineStyle = 1;
				oPageLayoutInfo.nPaperMask |= MASK_COL_LINE;
				}
			else											oPageLayoutInfo.eColumnLineStyle = 0;
			mask |= MASK_COL_LINE;
		}

		// Arrays are copied element by element for unequal widths or apply-to-all; the indexes run
		// to the local arrays' lengths, so the engine arrays must be at least that long.
		if ((mColumnWidths != null) && (mColumnSpaces != null))
		{
			if ((oPageLayoutInfo.bEqualWidth == false) || oPageLayoutInfo.nPageApply == 3)
			{
				boolean bMaskWids = false;
				for (int i=0; i < mColumnWidths.length; i++)
				{
					if (oPageLayoutInfo.nColWid[i] != mColumnWidths[i])
					{
						oPageLayoutInfo.nColWid[i] = mColumnWidths[i];
						bMaskWids = true;
					}
				}

				for (int i=0; i < mColumnSpaces.length; i++)
				{
					if (oPageLayoutInfo.nColSpace[i] != mColumnSpaces[i])
					{
						oPageLayoutInfo.nColSpace[i] = mColumnSpaces[i];
						bMaskWids = true;
					}
				}

				if(bMaskWids)	{	oPageLayoutInfo.nPaperMask |= MASK_COL; mask |= MASK_COL;	}
			}
		}

		CMLog.d("#####", "ISetPaperInfo: mask : " + mask + ", oPageLayoutInfo.nPaperMask : " + 
				oPageLayoutInfo.nPaperMask + ", oPageLayoutInfo.nPaperMargin :" + oPageLayoutInfo.nPaperMargin +
		", oPageLayoutInfo.nPaperSize:" + oPageLayoutInfo.nPaperSize + ", oPageLayoutInfo.nDirection:" + 
				oPageLayoutInfo.nDirection + ", oPageLayoutInfo.nColNum:" + oPageLayoutInfo.nColNum + 
				", oPageLayoutInfo.nPageApply:" + oPageLayoutInfo.nPageApply +
		", oPageLayoutInfo.nHeader:" + oPageLayoutInfo.nHeader + ", oPageLayoutInfo.nFooter:" + oPageLayoutInfo.nFooter +
		", oPageLayoutInfo.nColWid:" + oPageLayoutInfo.nColWid[0] + ", oPageLayoutInfo.nColSpace:" + oPageLayoutInfo.nColSpace[0]);
	
		// The caller receives the updated engine values plus the local mask; PAGE_DIVDING always
		// carries 0 from getPageDividing.
		Intent installIntent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.putExtra(installIntent, "MASK", mask);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_BOTTOM", oPageLayoutInfo.nBottom);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_LEFT", oPageLayoutInfo.nLeft);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_MARGINTYPE", oPageLayoutInfo.nPaperMargin);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_ORIENTATIONTYPE", oPageLayoutInfo.nDirection);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_RIGHT", oPageLayoutInfo.nRight);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_SIZETYPE", oPageLayoutInfo.nPaperSize);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_TOP", oPageLayoutInfo.nTop);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_ALLPAGE", oPageLayoutInfo.nPageApply);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_MASK", oPageLayoutInfo.nPaperMask);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_COLUMN", oPageLayoutInfo.nColNum);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_COLUMN_EQUAL", oPageLayoutInfo.bEqualWidth);   
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_COLUMN_BORDER", oPageLayoutInfo.bBorderLine);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_COLUMN_WIDTH", oPageLayoutInfo.nColWid);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_COLUMN_SPACE", oPageLayoutInfo.nColSpace);
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_COLUMN_TYPE", oPageLayoutInfo.eColumnType);
		citrix.android.content.Intent.putExtra(installIntent, "PAGE_DIVDING", getPageDividing());
		citrix.android.content.Intent.putExtra(installIntent, "PAPER_MenuType_TYPE",mMenuType);
		setResult(android.app.Activity.RESULT_OK, installIntent);	
		finish();
		
	}

	private int getPageDividing()
	{
		return 0;
	}


	/**
	 * Both runnables skip the action bar command while isOrientationChanged is set.
	 */
	private Runnable mActionbarBtnEnableRuannable = new Runnable() {

		@Override
		public void run() {
			if(!isOrientationChanged)
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
		}
	};

	private Runnable mActionbarBtnDisableRuannable = new Runnable() {

		@Override
		public void run() {
			if(!isOrientationChanged)
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);

		}
	};

	//WheelScroll.OnScrollChangeListener
	@Override
	public void onScrollStart(int wheeltype)
	{
		synchronized(mCustomMarginUpdateLockObject)
		{
		switch (wheeltype) 
		{
		case 2:
			mRunScrollTop = true;
			break;
		case 4:
			mRunScrollLeft = true;
			break;
		case 3:
			mRunScrollBottom = true;
			break;
		case 5:
			mRunScrollRight = true;
			break;
		}
		
		if(mRunScrollTop || mRunScrollLeft || mRunScrollBottom || mRunScrollRight){
			mHandler.removeCallbacks(mActionbarBtnEnableRuannable);
			mHandler.post(mActionbarBtnDisableRuannable);
		}
		}
	}

	/**
	 * The button is re-enabled 100 ms after the last moving wheel stops; if top and left both
	 * scroll and only top ends, left is still true and the button stays disabled.
	 */
	@Override
	public void onScrollEnd(int wheeltype)
	{
		synchronized(mCustomMarginUpdateLockObject)
		{
		switch (wheeltype) 
		{
		case 2:
			mRunScrollTop = false;
			break;
		case 4:
			mRunScrollLeft = false;
			break;
		case 3:
			mRunScrollBottom = false;
			break;
		case 5:
			mRunScrollRight = false;
			break;
		}
		
		if(!mRunScrollTop && !mRunScrollLeft && !mRunScrollBottom && !mRunScrollRight){
			mHandler.postDelayed(mActionbarBtnEnableRuannable, getShortActionBarUpdateDelay());
		}
		}
	}
    
    /**
     * Base delay in milliseconds; onOrientationChanged waits twice this.
     */
    private int getShortActionBarUpdateDelay() {
    	return 100;
    }
	
	/**
	 * Raised in onOrientationChanged while the custom panel shows; the runnable negates it, so one
	 * run after 200 ms returns it from true to false.
	 */
	boolean 				isOrientationChanged = false;
	private Runnable mOrientationChangedRuannable = new Runnable()
	{
		@Override
		public void run() 
		{
			isOrientationChanged = !(isOrientationChanged);
		}
	};

}
