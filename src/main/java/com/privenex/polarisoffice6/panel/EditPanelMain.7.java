/*
 * Builds and switches the contents of a tabbed edit panel: the current edit type mType and a head
 * (tab) index from 0 to 4 together pick which sub-panel is shown. moveRadiobutton creates the
 * sub-panel for a (tab, type) pair only on first use and keeps it in a field, so later visits
 * reuse the same instance. It then stores that instance in mViews, refreshes its command state and
 * calls selectHead only when the tab changed. checkPanelType compares mType with the object type
 * reported by the screen view, onBTKey maps key presses on the five head items to tab indices, and
 * isLine with getEditPanelType chooses between line and shape style panels.
 */
package com.privenex.polarisoffice6.panel;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

/**
 * EditPanelMain
 * main Edit Panel
 */
public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener {

	/**
	 * Edit type that decides which sub-panel each tab shows; the switches below use values from 1
	 * to 19, and any other value leaves every tab without a panel.
	 */
	int mType = 0;
	/**
	 * Last selected tab; moveRadiobutton compares it with the requested index so selectHead runs
	 * only on a change, and the starting value -1 matches none of the tabs 0 to 4.
	 */
	int mHeadIndex = -1;
	public DocumentFragment mFragment = null;
	FrameLayout mPanelBody = null;
	EditPanelCommand mCmd = null;
	EditPanelTextFont mTextFont = null;
	EditPanelTextPara mTextPara = null;
	EditPanelTextStyle mTextStyle = null;
	EditPanelImageFormat mImageFormat = null;
	EditPanelVideoPlay mVideoPlay = null;
	/**
	 * Video formatting reuses the image format panel class, but as its own instance built with the
	 * video type.
	 */
	EditPanelImageFormat mVideoFormat = null;
	EditPanelChartChart mChartType = null;
	EditPanelChartLayout mChartLayout = null;
	EditPanelChartFormat mChartFormat = null;
	EditPanelChartNewStyle mChartStyle = null;
	/**
	 * Shape, table and multi-shape text use separate EditPanelTextFont and EditPanelTextPara
	 * instances, so each object kind keeps its own view and type.
	 */
	EditPanelTextFont mShapeFont = null;
	EditPanelTextPara mShapePara = null;
	EditPanelShapeFormat mShapeFormat = null;
	EditPanelShapeStyle mShapeStyle = null;
	EditPanelShapeStyle2007 mShapeStyle2007 = null;
	EditPanelShapeReplace mShapeReplace = null;
	EditPanelCellAlign mCellAlign = null;
	EditPanelCellNumber mCellNumber = null;
	EditPanelCellStyle mCellStyle = null;
	EditPanelCellStyleTable mCellStyleTable = null;
	EditPanelTextFont mTableFont = null;
	EditPanelTextPara mTablePara = null;
	EditPanelTableFormat mTableCellFormat = null;
	EditPanelTableStyle mTableCellStyle = null;
	EditPanelTableFormat mTableFormat = null;
	EditPanelTableStyle mTableStyle = null;
	EditPanelGroupArrange mGroupArrange = null;
	EditPanelMultiArrange mMultiArrange = null;
	EditPanelTextFont mMultiShapeFont = null;
	EditPanelTextPara mMultiShapePara = null;
	EditPanelShapeFormat mMultiShapeFormat = null;
	EditPanelShapeStyle2007 mMultiShapeStyle = null;
	EditPanelShapeReplace mMultiShapeReplace = null;
	EditPanelShapeFormat mMultiLineFormat = null;
	EditPanelLineStyle mMultiLineStyle = null;
	EditPanelShapeFormat mLineFormat = null;
	EditPanelLineStyle mLineStyle = null;
	/**
	 * Frame line style panels are created next to the line style panels but are never put into
	 * mViews in this class.
	 */
	EditPanelFrameStyle mFrameLineStyle = null;
	EditPanelFrameStyle mMultiFrameLineStyle = null;
	EditPanelShapeFormat mFreeFormLineFormat = null;
	EditPanelShapeStyle mFreeFormLineStyle = null;
	EditPanelInsertSymbol mInsertSymbol = null;
	EditPanelInsertShape mInsertShape = null;
	EditPanelInsertShapeStyle mInsertShapeStyle = null;
	EditPanelInsertShapeStyle2007 mInsertShapeStyle2007 = null;
	/**
	 * One view slot per tab index 0 to 4; this class writes entries here and never clears them.
	 */
	View[] mViews = new View[5];

	// creates (once) and selects the panel content for the given head index
	private void moveRadiobutton(int headIndex) {
		// Outer switch picks the tab and inner switch picks the edit type; a pair with no case
		// leaves the slot as it was.
		switch (headIndex) {
		case 0:
			switch (mType) {
			case 1:
			case 5:
			case 6:
				// Types 1, 5 and 6 all share one text font panel, created with whichever of those
				// types comes first.
				if (null == mTextFont)
					mTextFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mTextFont;
				break;
			case 2:
			case 19:
				if (null == mImageFormat)
					mImageFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mImageFormat;
				break;
			case 3:
			case 4:
				if (null == mShapeFont)
					mShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mShapeFont;
				break;
			case 7:
				if (null == mTableStyle)
					mTableStyle = new EditPanelTableStyle(mFragment, mCmd);
				mViews[headIndex] = mTableStyle;
				break;
			case 8:
				if (null == mGroupArrange)
					mGroupArrange = new EditPanelGroupArrange(mFragment, mCmd);
				mViews[headIndex] = mGroupArrange;
				break;
			case 9:
				if (null == mLineFormat)
					mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mLineFormat;
				break;
			case 10:
				if (null == mFreeFormLineFormat)
					mFreeFormLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mFreeFormLineFormat;
				break;
			case 11:
				if (null == mChartType)	{
					// Document type 3 gets the _ppt chart layout, and every other type gets the
					// default layout; the choice is made only once because the panel is cached.
					if (3 == mFragment.getDocInfo().getDocType())
						mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart_ppt);
					else
						mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart);
				}
				mViews[headIndex] = mChartType;
				break;
			case 12:
				if (null == mTableFont)
					mTableFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mTableFont;
				break;
			case 13:
				if (null == mMultiArrange)
					mMultiArrange = new EditPanelMultiArrange(mFragment, mCmd);
				mViews[headIndex] = mMultiArrange;
				break;
			case 14:
				if (null == mMultiShapeFont)
					mMultiShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiShapeFont;
				break;
			case 15:
				if (null == mMultiLineFormat)
					mMultiLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiLineFormat;
				break;
			case 16:
				if (null == mVideoPlay)
					mVideoPlay = new EditPanelVideoPlay(mFragment, mCmd, mType);
				mViews[headIndex] = mVideoPlay;
				break;
			case 17:
				if (null == mInsertSymbol)
					mInsertSymbol = new EditPanelInsertSymbol(mFragment, mCmd);
				mViews[headIndex] = mInsertSymbol;
				break;
			case 18:
			    if (mInsertShape == null) {
			        mInsertShape = new EditPanelInsertShape(mFragment, mCmd);
                }
			    mViews[headIndex] = mInsertShape;
			    break;
			}
			break;

		case 1:
			switch (mType) {
			case 1:
				if (null == mTextPara)
					mTextPara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mTextPara;
				break;
			case 3:
			case 4:
				if (null == mShapePara)
					mShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mShapePara;
				break;
			case 5:
			case 6:
				if (null == mCellAlign)
					mCellAlign = new EditPanelCellAlign(mFragment);
				mViews[headIndex] = mCellAlign;
				break;
			case 9:
				// Type 9 creates both the line style and the frame style panels, but only the line
				// style panel is shown on this tab.
				if (null == mLineStyle) {
					mLineStyle = new EditPanelLineStyle(mFragment, mCmd);
				}

				if (null == mFrameLineStyle) {
					mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
				}

				mViews[headIndex] = mLineStyle;
				break;
			case 10:
				if(null == mFreeFormLineStyle)
					mFreeFormLineStyle = new EditPanelShapeStyle(mFragment, mCmd);
				mViews[headIndex] = mFreeFormLineStyle;
				break;
			case 11:
				if (null == mChartLayout) {
					mChartLayout = new EditPanelChartLayout(mFragment, mCmd);
				}
				mViews[headIndex] = mChartLayout;
				break;
			case 12:
				if (null == mTablePara)
					mTablePara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mTablePara;
				break;
			case 14:
				if (null == mMultiShapePara)
					mMultiShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiShapePara;
				break;
			case 15:
				if (null == mMultiLineStyle) {
					mMultiLineStyle = new EditPanelLineStyle(mFragment, mCmd);
				}
				if (null == mMultiFrameLineStyle) {
					mMultiFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
				}
				mViews[headIndex] = mMultiLineStyle;
				break;
			case 16:
				if (null == mVideoFormat)
					mVideoFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mVideoFormat;
				break;
			case 18:
				// getEditPanelType returns only 9 or 4, so here 9 picks the line format panel and
				// every other control type picks the shape format panel that types 3 and 4 also
				// use.
				if(getEditPanelType() == 9){
					if (null == mLineFormat)
						mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
					mViews[headIndex] = mLineFormat;
				}else{
					if (null == mShapeFormat)
						mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
					mViews[headIndex] = mShapeFormat;
				}
				break;
			}
			break;

		case 2:
			switch (mType) {
			case 1:
				if (null == mTextStyle)
					mTextStyle = new EditPanelTextStyle(mFragment, mCmd);
				mViews[headIndex] = mTextStyle;
				break;
			case 3:
			case 4:
				if (null == mShapeFormat)
					mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mShapeFormat;
				break;
			case 5:
			case 6:
				if (null == mCellNumber)
					mCellNumber = new EditPanelCellNumber(mFragment);
				mViews[headIndex] = mCellNumber;
				break;
			case 11:
				if (null == mChartFormat)
					mChartFormat = new EditPanelChartFormat(mFragment, mCmd);
				mViews[headIndex] = mChartFormat;
				break;
			case 12:
				if (null == mTableCellFormat)
					mTableCellFormat = new EditPanelTableFormat(mFragment, mCmd, false);
				mViews[headIndex] = mTableCellFormat;
				break;
			case 14:
				if (null == mMultiShapeFormat)
					mMultiShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiShapeFormat;
				break;
			case 18:
				// On the insert-shape tab, line-like objects get the line style panel wired to the
				// insert shape panel's style change listener.
				if (isLine()) {
                	if (null == mLineStyle) {
                		mLineStyle = new EditPanelLineStyle(mFragment, mCmd, mInsertShape != null ? mInsertShape.getStyleChangeListener() : null);
                    } else {
                    	// mLineStyle may already exist from the type 9 path, which builds it
                    	// without a listener, so the listener is set again each time an insert
                    	// shape panel exists.
                    	if (null != mInsertShape)
                    		mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
                    }

					if (null == mFrameLineStyle) {
						mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
					}
                	
                    mViews[headIndex] = mLineStyle;
				} else {
				    // isVMLCheck chooses between the 2007 insert shape style panel and the newer
				    // one; each panel gets the insert shape listener only when it is first
				    // created.
				    if (isVMLCheck()) {
				        if (null == mInsertShapeStyle2007)
				            mInsertShapeStyle2007 = new EditPanelInsertShapeStyle2007(mFragment, mCmd, mInsertShape != null ? mInsertShape.getStyleChangeListener() : null);
				        mViews[headIndex] = mInsertShapeStyle2007;
				    } else {
				        if (null == mInsertShapeStyle)
				            mInsertShapeStyle = new EditPanelInsertShapeStyle(mFragment, mCmd, mInsertShape != null ? mInsertShape.getStyleChangeListener() : null);
				        mViews[headIndex] = mInsertShapeStyle;
				    }
				}
			// This break leaves the inner switch, and the break after it leaves the tab case.
			break;
			}
			break;

		case 3:
			switch (mType) {
			case 3:
			case 4:
				// Shape style follows the same VML check as the insert-shape tab, with separate
				// cached panels for each result.
				if (isVMLCheck()) {
					if (null == mShapeStyle2007)
						mShapeStyle2007 = new EditPanelShapeStyle2007(mFragment, mCmd);
					mViews[headIndex] = mShapeStyle2007;
				} else {
					if (null == mShapeStyle)
						mShapeStyle = new EditPanelShapeStyle(mFragment, mCmd);
					mViews[headIndex] = mShapeStyle;
				}
				break;
			case 5:
			case 6:
				if (null == mTableFormat)
					mTableFormat = new EditPanelTableFormat(mFragment, mCmd, false);
				mViews[headIndex] = mTableFormat;
				break;
			case 11:
				if (null == mChartStyle)
					mChartStyle = new EditPanelChartNewStyle(mFragment);
				mViews[headIndex] = mChartStyle;
				break;
			case 12:
				if (null == mTableCellStyle)
					mTableCellStyle = new EditPanelTableStyle(mFragment, mCmd);
				mViews[headIndex] = mTableCellStyle;
				break;
			case 14:
				if (null == mMultiShapeStyle)
					mMultiShapeStyle = new EditPanelShapeStyle2007(mFragment, mCmd);
				mViews[headIndex] = mMultiShapeStyle;
				break;
			}
			break;

		case 4:
			switch (mType) {
			case 3:
			case 4:
				if (null == mShapeReplace)
					mShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
				mViews[headIndex] = mShapeReplace;
				break;
			case 5:
				if (null == mCellStyle)
					mCellStyle = new EditPanelCellStyle(mFragment);
				mViews[headIndex] = mCellStyle;
				break;
			case 6:
				if (null == mCellStyleTable)
					mCellStyleTable = new EditPanelCellStyleTable(mFragment, mCmd);
				mViews[headIndex] = mCellStyleTable;
				break;
			case 14:
				if (null == mMultiShapeReplace)
					mMultiShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
				mViews[headIndex] = mMultiShapeReplace;
				break;
			}
			break;
		}

		// command update
		if (null != mViews[headIndex])
			((EditPanelContentBase) mViews[headIndex]).cmdUI();

		// 変わらないなら終了する
		if (mHeadIndex == headIndex)
			return;

		// selectHead is reached only when the requested tab differs from mHeadIndex.
		selectHead(headIndex);

		// notification
		if (B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
	}

	// ---------------------------------------------------------------------------
	// util / callback method
	// ---------------------------------------------------------------------------
	public boolean checkPanelType() {
		// When the panel is hidden the check is skipped and the method returns true. Otherwise,
		// for example, mType 11 passes only with object type 8, and type 6 returns false. Types
		// with no case, such as 1, 7, 8 and 16, always pass.
		if (isShown() == true) {
			int objectType = ((EvBaseViewerFragment) mFragment).getScreenView().GetObjectInfo().mObjectType;
			switch (mType) {
			case 2:
			case 19:
				if (objectType != 5) {
					return false;
				}
				break;
			case 3:
				if (objectType != 6) {
					return false;
				}
				break;
			case 4:
				if (objectType != 6) {
					return false;
				}
				break;
			case 5:
			case 6:
				if (objectType != 1) {
					return false;
				}
				break;
			case 9:
				// Type 9 accepts both control values that getEditPanelType folds into the line
				// category.
				if (objectType != 9 && objectType != 96) {
					return false;
				}
				break;
			case 10:
				if (objectType != 96) {
					return false;
				}
				break;
			case 11:
				if (objectType != 8) {
					return false;
				}
				break;
			case 12:
				if (objectType != 2) {
					return false;
				}
				break;
			case 13:
			case 14:
			case 15:
				// The multi-object types 13, 14 and 15 all require object type 113.
				if (objectType != 113) {
					return false;
				}
				break;
			case 17:
				// Type 17 accepts two object types, 1 or 6.
				if (objectType != 1 && objectType != 6) {
					return false;
				}
				break;
			case 18:
				if (objectType != 1) {
					return false;
				}
				break;
			}
		}
		return true;
	}
	
	public EditPanelCommand getEditPanelCmd() {
	    // Returns the command object that every sub-panel constructor in moveRadiobutton receives.
	    return mCmd;
	}
	
	public EditPanelCellStyle getCellStylePanel() {
	    // Stays null until tab 4 has been opened with type 5.
	    return mCellStyle;
	}
	// ---------------------------------------------------------------------------
	// etc
	// ---------------------------------------------------------------------------

	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {
		int action = event.getAction();

		// Only key-down events are handled; key-up returns false so it passes on to other
		// handlers.
		if (action != KeyEvent.ACTION_DOWN)
			return false;

		int id = v.getId();

		int index = -1;

		// Each of the five head item ids maps to the tab index with the same position, and any
		// other view keeps index -1.
		if (id == R.id.panel_head_item1)
			index = 0;
		else if (id == R.id.panel_head_item2)
			index = 1;
		else if (id == R.id.panel_head_item3)
			index = 2;
		else if (id == R.id.panel_head_item4)
			index = 3;
		else if (id == R.id.panel_head_item5)
			index = 4;

		// 以外
		if (index == -1)
			return true;

		// 各タイプ別にキーで動作に応じて処理する
		switch (keyCode) {
		// Up is always consumed on a head item, so focus does not leave the head row upward.
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Down moves focus into the panel body only from the third head item and only once a
			// text style panel exists; every other case falls through and returns false.
			if (index == 2 && mTextStyle != null) {
				mPanelBody.requestFocus();
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isLine() {
		// Counts as a line when the screen view's control type maps to 9, when freeform shape
		// insertion is active, or when the fragment reports that a freeform shape is ready to
		// insert.
		return getEditPanelType() == 9
				|| getEditPanelType() == 96
				|| mFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES
				|| ((EvBaseViewerFragment) mFragment).isInsertFreeformShapeReady();
	}
	
	private int getEditPanelType() {
	    // Folds the raw control type into two values: 9 or 96 gives 9 and anything else, for
	    // example 6, gives 4. Callers therefore compare only against 9.
	    int type = ((EvBaseViewerFragment) mFragment).getScreenView().GetObjCtrlType();
	    if(type != 9 && type != 96){
	        type = 4;
	    }else{
	    	type = 9;
	    }
		return type;
	}
}
