/*
 * Builds the editing panel: a header of five radio tabs and a body frame. On tablets it lives
 * inside a popup window; otherwise it is inflated into the activity layout. Focus and check events
 * on a tab map its view id to a position from 0 to 4. The check listener builds the sub-panel for
 * that position and the current mType on first use, caches it in a field, stores it in mViews and
 * then calls selectHead. Both variants end hidden, and mIsRTL records the locale's text direction.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;
import java.util.Arrays;

/**
 * Edit panel controller that owns the tab header, the body frame and every cached sub-panel, keyed
 * by tab position and mType.
 */
public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener
{
	//*************************************************************************
	//	Attributes
	//*************************************************************************

	int mType = 0;
	/**
	 * Position of the tab currently shown. -1 means none, so the first check of any tab passes the
	 * equality guard in mOccl and reaches selectHead.
	 */
	int mHeadIndex = -1;
	/**
	 * Twenty slots that the constructor fills with -1, so every slot starts at -1 rather than 0.
	 */
	int[] mStateSave = new int[20];
	public DocumentFragment mFragment = null;	
	public Activity mActivity = null;

	/**
	 * Set only on the phone path. On tablets it stays null and mPopupWindow holds the panel
	 * instead.
	 */
	LinearLayout mPanelDummy = null;
    LinearLayout mPanelLayout = null;
	/**
	 * Set on both paths and used as the root for every later findViewById in the constructor.
	 */
	LinearLayout mPanelRoot = null;
	EditPanelPopupWindow mPopupWindow = null;
	RadioGroup mPanelHead = null;
	/**
	 * The five header tabs map in order to positions 0 to 4 through the ids panel_head_item1 to
	 * panel_head_item5.
	 */
	RadioButton mPanelHeadItem0 = null;
	RadioButton mPanelHeadItem1 = null;
	RadioButton mPanelHeadItem2 = null;
	RadioButton mPanelHeadItem3 = null;
	RadioButton mPanelHeadItem4 = null;
	/**
	 * Frame that holds the sub-panel views. Several type 18 branches in mOccl remove and add views
	 * here directly.
	 */
	FrameLayout mPanelBody = null;
	ProgressBar mPanelProgress = null;

	/**
	 * One command object shared with most sub-panels, so they all issue their commands through the
	 * same instance.
	 */
	EditPanelCommand mCmd = null;
	/**
	 * Sub-panel fields stay null until their tab is first checked for a matching mType. After that
	 * the same instance is reused.
	 */
	EditPanelTextFont mTextFont = null;
	EditPanelTextPara mTextPara = null;
	EditPanelTextStyle mTextStyle = null;

	EditPanelImageFormat mImageFormat = null;
	EditPanelImageStyle mImageStyle = null;

	EditPanelVideoPlay mVideoPlay = null;
	EditPanelImageFormat mVideoFormat = null;

	EditPanelChartChart mChartType = null;
	EditPanelChartLayout mChartLayout = null;
	EditPanelChartFormat mChartFormat = null;
	EditPanelChartNewStyle mChartStyle = null;

	/**
	 * Separate font and paragraph instances per context (text, shape, table, multi-shape) keep
	 * each context's panel state apart, even though they share a class.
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
	EditPanelFrameStyle mFrameLineStyle = null;
	EditPanelFrameStyle mMultiFrameLineStyle = null;

	EditPanelShapeFormat mFreeFormLineFormat = null;
	EditPanelShapeStyle mFreeFormLineStyle = null;
	
	EditPanelInsertSymbol mInsertSymbol = null;
	EditPanelInsertShape mInsertShape = null;
	EditPanelInsertShapeStyle mInsertShapeStyle = null;
	EditPanelInsertShapeStyle2007 mInsertShapeStyle2007 = null;
	/**
	 * One slot per tab position. mOccl writes mViews[pos] before calling selectHead, so that call
	 * sees the panel for the chosen tab.
	 */
	View[] mViews = new View[5];
	
	private boolean mIsTablet = false;
	protected boolean mIsRTL = false;
	
	/**
	 * mOccl is attached to all five tabs below. mInsertPanelChangeListener is built here but
	 * attached elsewhere.
	 */
	CompoundButton.OnCheckedChangeListener mOccl;
	CompoundButton.OnCheckedChangeListener mInsertPanelChangeListener;
	
	//*************************************************************************
	//	Constructor
	//*************************************************************************
	
	public EditPanelMain(DocumentFragment fragment)
	{
		// fragment must be non-null, since getActivity is called on it at once, and the activity
		// then serves every view lookup below.
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		mCmd = new EditPanelCommand(mFragment);
		
		// Every saved-state slot starts at -1.
		Arrays.fill(mStateSave, -1);
		
		// Decides the layout path for the whole constructor and again at the end, where the panel
		// is hidden.
		mIsTablet = Utils.isTablet(mActivity);
		
		if(mIsTablet)
		{
			// Tablet path: the main layout goes into a popup window, and the root is found inside
			// the popup's content view.
			mPopupWindow = EditPanelPopupWindow.createEditPanelPopupWindow(mActivity, mFragment);
			mPopupWindow.initializeShow(R.layout.panel_edit_main);
			mPanelRoot = (LinearLayout) citrix.android.view.View.findViewById(mPopupWindow.getContentView(), R.id.panel_main_root);
		}
		else
		{
			// Phone path: the main layout is inflated into the activity's edit_panel_main
			// container. The dummy layout is looked up under docViewLayoutParent, not under the
			// panel.
			mPanelLayout = (LinearLayout)mActivity.findViewById(R.id.edit_panel_main);
			mActivity.getLayoutInflater().inflate(R.layout.panel_edit_main, mPanelLayout);
			LinearLayout docViewParentLayout = (LinearLayout)mActivity.findViewById(R.id.docViewLayoutParent);
			mPanelDummy = (LinearLayout)docViewParentLayout.findViewById(R.id.edit_panel_main_dummy);
			mPanelRoot = (LinearLayout) mPanelLayout.findViewById(R.id.panel_main_root);
		}
		
		mPanelHead = (RadioGroup) mPanelRoot.findViewById(R.id.panel_main_head);
		mPanelHeadItem0 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item1);
		mPanelHeadItem1 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item2);
		mPanelHeadItem2 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item3);
		mPanelHeadItem3 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item4);
		mPanelHeadItem4 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item5);
		
		// Tabs must be focusable so key navigation can move focus between them and trigger the
		// focus listener.
		mPanelHeadItem0.setFocusable(true);
		mPanelHeadItem1.setFocusable(true);
		mPanelHeadItem2.setFocusable(true);
		mPanelHeadItem3.setFocusable(true);
		mPanelHeadItem4.setFocusable(true);
		
		// A single key listener from the fragment, built with this object as its callback, is
		// shared by all five tabs.
		View.OnKeyListener btKeyOnKeyListener = mFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
		mPanelHeadItem0.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem1.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem2.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem3.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem4.setOnKeyListener(btKeyOnKeyListener);
		
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() 
		{
            @Override
            public void onFocusChange(View v, boolean hasFocus) 
            {
                // Losing focus only clears it. Only gaining focus moves the selection.
                if (hasFocus == false)
                {
                    v.clearFocus();
                    return;
                }
                
                int id = v.getId();

                // Maps the focused tab's id to its position. Ids that are not header tabs give -1
                // and are ignored.
                int pos = -1;
                if (id == R.id.panel_head_item1)
        			pos = 0;
        		else if (id == R.id.panel_head_item2)
        			pos = 1;
        		else if (id == R.id.panel_head_item3)
        			pos = 2;
        		else if (id == R.id.panel_head_item4)
        			pos = 3;
        		else if (id == R.id.panel_head_item5)
        			pos = 4;
                if (pos == -1)
                    return;

                // Focusing a tab moves the radio selection to it.
                moveRadiobutton(pos);
            }
        };
        mPanelHeadItem0.setOnFocusChangeListener(focusListener);
		mPanelHeadItem1.setOnFocusChangeListener(focusListener);
		mPanelHeadItem2.setOnFocusChangeListener(focusListener);
		mPanelHeadItem3.setOnFocusChangeListener(focusListener);
		mPanelHeadItem4.setOnFocusChangeListener(focusListener);
		
		mOccl = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean checked)
			{
				// A radio group also reports the button being unchecked. Ignoring that event means
				// only the newly checked tab drives the switch.
				if (!checked)
					return;
				
				int id = btn.getId();
				int pos = -1;
				if (id == R.id.panel_head_item1)
					pos = 0;
				else if (id == R.id.panel_head_item2)
					pos = 1;
				else if (id == R.id.panel_head_item3)
					pos = 2;
				else if (id == R.id.panel_head_item4)
					pos = 3;
				else if (id == R.id.panel_head_item5)
					pos = 4;
				if (pos == -1)
					return;
				
				// Outer switch on tab position, inner switch on mType. A type with no case for a
				// position leaves mViews[pos] as it was.
				switch (pos)
				{
					case 0:
						switch (mType)
						{
							// Example: with mType 5, tab 0 shows mTextFont, tab 1 mCellAlign, tab
							// 2 mCellNumber, tab 3 mTableFormat and tab 4 mCellStyle.
							case 1:	case 5:	case 6:
								if (mTextFont == null)
									mTextFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mTextFont;
								break;
							case 2:	case 19:
								if (mImageFormat == null)
									mImageFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
								mViews[pos] = mImageFormat;
								break;
							case 3:	case 4:
								if (mShapeFont == null)
									mShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mShapeFont;
								break;
							case 7:
								if (mTableStyle == null)
									mTableStyle = new EditPanelTableStyle(mFragment, mCmd);
								mViews[pos] = mTableStyle;
								break;
							case 8:
								if (mGroupArrange == null)
									mGroupArrange = new EditPanelGroupArrange(mFragment, mCmd);
								mViews[pos] = mGroupArrange;
								break;
							case 9:
								if (mLineFormat == null)
									mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mLineFormat;
								break;
							case 10:
								if (mFreeFormLineFormat == null)
									mFreeFormLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mFreeFormLineFormat;
								break;
							case 11:
								if (mChartType == null)
        						{
									// A document of type 3 gets the ppt chart layout. The layout
									// is fixed when mChartType is first created and kept
									// afterwards.
									if(mFragment.getDocInfo().getDocType() == 3)
									{
										mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart_ppt);
									}
									else
									{
										mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart);
									}
        						}
        						mViews[pos] = mChartType;
        						break;
							case 12:
								if (mTableFont == null)
									mTableFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mTableFont;
								break;
							case 13 :
								if (mMultiArrange == null)
									mMultiArrange = new EditPanelMultiArrange(mFragment, mCmd);
								mViews[pos] = mMultiArrange;
								break;
							case 14 :
								if (mMultiShapeFont == null)
									mMultiShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mMultiShapeFont;
								break;
							case 15 :
								if (mMultiLineFormat == null)
									mMultiLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mMultiLineFormat;
								break;
							case 16 :
								if (mVideoPlay == null)
									mVideoPlay = new EditPanelVideoPlay(mFragment, mCmd, mType);
								mViews[pos] = mVideoPlay;
								break;
							case 17 :
								if (mInsertSymbol == null)
									mInsertSymbol = new EditPanelInsertSymbol(mFragment, mCmd);
								mViews[pos] = mInsertSymbol;
								break;
							case 18:
								if (mInsertShape == null)
									mInsertShape = new EditPanelInsertShape(mFragment, mCmd);
								mViews[pos] = mInsertShape;
								break;
						}
						break;
					case 1:
						switch (mType)
						{
							case 1 :
								if (mTextPara == null)
									mTextPara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mTextPara;
								break;
							case 2:	case 19:
								if (mImageStyle == null)
									mImageStyle = new EditPanelImageStyle(mFragment, mCmd);
								mViews[pos] = mImageStyle;
								break;
							case 3: case 4:
								if (mShapePara == null)
									mShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mShapePara;
								break;
							case 5:	case 6:
								if (mCellAlign == null)
									mCellAlign = new EditPanelCellAlign(mFragment);
								mViews[pos] = mCellAlign;
								break;
							// Types 9 and 15 also build a frame style panel with argument 5, but
							// only the line style panel goes into mViews.
							case 9:
								if (mLineStyle == null)
									mLineStyle = new EditPanelLineStyle(mFragment, mCmd);
								if (mFrameLineStyle == null)
									mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
								mViews[pos] = mLineStyle;
								break;
							case 10:
								if (mFreeFormLineStyle == null)
									mFreeFormLineStyle = new EditPanelShapeStyle(mFragment, mCmd);
								mViews[pos] = mFreeFormLineStyle;
								break;
							case 11:
								if (mChartLayout == null)
        						{
        							mChartLayout = new EditPanelChartLayout(mFragment, mCmd);
        						}
        						mViews[pos] = mChartLayout;
        						break;
							case 12 :
								if (mTablePara == null)
									mTablePara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mTablePara;
								break;
							case 14 :
								if (mMultiShapePara == null)
									mMultiShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mMultiShapePara;
								break;
							case 15:
								if (mMultiLineStyle == null)
									mMultiLineStyle = new EditPanelLineStyle(mFragment, mCmd);
								if (mMultiFrameLineStyle == null)
									mMultiFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
								mViews[pos] = mMultiLineStyle;
								break;
							case 16:
								if (mVideoFormat == null)
									mVideoFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
								mViews[pos] = mVideoFormat;
								break;
							// For type 18 the slot's content depends on getEditPanelType, so the
							// view in mPanelBody is swapped here directly. mViews[pos] must
							// already be non-null, because equals is called on it.
							case 18:
								if(getEditPanelType() == 9)
								{
									if (mLineFormat == null)
										mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, 9);
									if (!mViews[pos].equals(mLineFormat) )
									{
										mPanelBody.removeView(mViews[pos]);
										mViews[pos] = mLineFormat;
										mPanelBody.addView(mViews[pos]);
									}
								}
								else
								{
									if (mShapeFormat == null)
										mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, 4);
									if (!mViews[pos].equals(mShapeFormat))
									{
										mPanelBody.removeView(mViews[pos]);
										mViews[pos] = mShapeFormat;
										mPanelBody.addView(mViews[pos]);
									}
								}
								break;
						}
						break;
					case 2:
						switch (mType)
						{
							case 1:
								if (mTextStyle == null)
									mTextStyle = new EditPanelTextStyle(mFragment, mCmd);
								mViews[pos] = mTextStyle;
								break;
							case 3: case 4:
								if (mShapeFormat == null)
									mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mShapeFormat;
								break;
							case 5: case 6:
								if (mCellNumber == null)
									mCellNumber = new EditPanelCellNumber(mFragment);
								mViews[pos] = mCellNumber;
								break;
							case 11:
								if (mChartFormat == null)
        						{
        							mChartFormat = new EditPanelChartFormat(mFragment, mCmd);
        						}
        						mViews[pos] = mChartFormat;
        						break;
							case 12 :
								if (mTableCellFormat == null)
									mTableCellFormat = new EditPanelTableFormat(mFragment, mCmd, false);
								mViews[pos] = mTableCellFormat;
								break;
							case 14 :
								if (mMultiShapeFormat == null)
									mMultiShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mMultiShapeFormat;
								break;
							case 18:
							{
								// isLine picks the line style panel. The insert-shape panel's
								// style listener is passed in at creation, or rebound on an
								// existing panel, so style picks reach the insert-shape panel.
								if (isLine())
								{
									if (mLineStyle == null)
									{
										EditPanelInsertShape.OnStyleChangeListener listener = null;
										if (mInsertShape != null)
											listener = mInsertShape.getStyleChangeListener();
										mLineStyle = new EditPanelLineStyle(mFragment, mCmd, listener);
									}
									else if (mInsertShape != null)
										mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
									if (mFrameLineStyle == null)
										mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
									if (!mViews[pos].equals(mLineStyle))
									{
										mPanelBody.removeView(mViews[pos]);
										mViews[pos] = mLineStyle;
										mPanelBody.addView(mViews[pos]);
									}
								}
								else
								{
									// isVMLCheck picks the 2007 insert style panel instead of the
									// regular one. Each is created once with the insert-shape
									// listener current at that time.
									if (isVMLCheck())
									{
										if (mInsertShapeStyle2007 == null)
										{
											EditPanelInsertShape.OnStyleChangeListener listener = null;
											if (mInsertShape != null)
												listener = mInsertShape.getStyleChangeListener();
											mInsertShapeStyle2007 = new EditPanelInsertShapeStyle2007(mFragment, mCmd, listener);
										}
										if (!mViews[pos].equals(mInsertShapeStyle2007))
										{
											mPanelBody.removeView(mViews[pos]);
											mViews[pos] = mInsertShapeStyle2007;
											mPanelBody.addView(mViews[pos]);
										}
									}
									else
									{
										if (mInsertShapeStyle == null)
										{
											EditPanelInsertShape.OnStyleChangeListener listener = null;
											if (mInsertShape != null)
												listener = mInsertShape.getStyleChangeListener();
											mInsertShapeStyle = new EditPanelInsertShapeStyle(mFragment, mCmd, listener);
										}
										if (!mViews[pos].equals(mInsertShapeStyle))
										{
											mPanelBody.removeView(mViews[pos]);
											mViews[pos] = mInsertShapeStyle;
											mPanelBody.addView(mViews[pos]);
										}
									}
								}
								break;
							}
						}
						break;
					case 3:
						switch (mType)
						{
							case 3:	case 4:
								// The same isVMLCheck split picks between the 2007 and regular
								// shape style panels for tab 3.
								if(isVMLCheck())
								{
									if (mShapeStyle2007 == null)
										mShapeStyle2007 = new EditPanelShapeStyle2007(mFragment, mCmd);
									mViews[pos] = mShapeStyle2007;
								}
								else
								{
									if (mShapeStyle == null)
										mShapeStyle = new EditPanelShapeStyle(mFragment, mCmd);
									mViews[pos] = mShapeStyle;
								}
								break;
							case 11:
								if (mChartStyle == null)
        						{
        							mChartStyle = new EditPanelChartNewStyle(mFragment);
        						}
        						mViews[pos] = mChartStyle;
        						break;
							case 12:
								if (mTableCellStyle == null)
									mTableCellStyle = new EditPanelTableStyle(mFragment, mCmd);
								mViews[pos] = mTableCellStyle;
								break;
							// Types 5 and 6 share the table format panel on tab 3 but get
							// different cell style panels on tab 4.
							case 5:	case 6:
								if (mTableFormat == null)
									mTableFormat = new EditPanelTableFormat(mFragment, mCmd, false);
								mViews[pos] = mTableFormat;
								break;
							case 14 :
								if (mMultiShapeStyle == null)
									mMultiShapeStyle = new EditPanelShapeStyle2007(mFragment, mCmd);
								mViews[pos] = mMultiShapeStyle;
								break;
						}

						break;
					case 4:
						switch (mType)
						{
							case 5:
								if (mCellStyle == null)
									mCellStyle = new EditPanelCellStyle(mFragment);
								mViews[pos] = mCellStyle;
								break;
							case 6:
								if (mCellStyleTable == null)
									mCellStyleTable = new EditPanelCellStyleTable(mFragment, mCmd);
								mViews[pos] = mCellStyleTable;
								break;
							case 3: case 4:
								if (mShapeReplace == null)
									mShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
								mViews[pos] = mShapeReplace;
								break;
							case 14 :
								if (mMultiShapeReplace == null)
									mMultiShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
								mViews[pos] = mMultiShapeReplace;
								break;
						}
						break;
				}
				
				// Re-checking the current tab still runs the lazy creation above but skips
				// selectHead, so the visible panel is not rebuilt.
				if(mHeadIndex == pos)
				    return;

				selectHead(pos);
			}
		};
		
		// Insert-mode listener: it handles only the first four tabs, since panel_head_item5 maps
		// to -1 and is ignored. It builds no panels and hands the position straight to
		// selectInsertHead.
		mInsertPanelChangeListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean checked)
			{
				if (!checked)
					return;
				
				int id = btn.getId();
				int pos = -1;
				if (id == R.id.panel_head_item1)
					pos = 0;
				else if (id == R.id.panel_head_item2)
					pos = 1;
				else if (id == R.id.panel_head_item3)
					pos = 2;
				else if (id == R.id.panel_head_item4)
					pos = 3;
				if (pos == -1)
					return;
				
				// Skips re-selecting the insert tab that is already shown.
				if (mHeadIndex == pos)
				    return;
				
				selectInsertHead(pos);
			}
		};

		// The five tabs start on the editing listener, mOccl.
		mPanelHeadItem0.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem1.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem2.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem3.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem4.setOnCheckedChangeListener(mOccl);
	 
		// The body frame and progress bar are looked up only after the listeners exist. The
		// progress bar starts hidden.
		mPanelBody = (FrameLayout)mPanelRoot.findViewById(R.id.panel_main_body);
		mPanelProgress = (ProgressBar)mPanelRoot.findViewById(R.id.panel_main_loading);
		hideProgress();

		// Setup left the panel showing, so it is hidden here: the popup is dismissed on tablets,
		// and the layout is set to GONE on phones.
		if(mIsTablet)
		{
			mPopupWindow.dismiss();
		}
		else
		{
			if(mPanelLayout!=null)
			{
				mPanelLayout.setVisibility(View.GONE);
			}			
		}

		// Text direction is read once from the current locale of the activity's resources.
		mIsRTL= Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale);
	}
	
}
