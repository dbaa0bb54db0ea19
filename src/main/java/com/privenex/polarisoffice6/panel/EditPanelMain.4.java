/*
 * Opens an object-editing panel for a given panel type. showPanel rejects unsupported types and
 * hides phone-only chrome that would compete for space: the action bar, the sheet tab bar and the
 * slide manager. It then picks the starting tab from the per-type saved index and fills up to five
 * tab slots in mViews with content views that are built on first use and cached in fields. Next it
 * checks the chosen slot, records the type and builds the layout. Finally it shows a popup window
 * on tablets or slides the panel up on phones. mCmd is reset first and passed to most content
 * views, so every tab's buttons share one command object.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;
import java.util.Locale;

/**
 * Passes itself to content views through setInflateListener, so a view can call back once it has
 * inflated. This happens before the tablet popup is shown, or when the phone slide animation ends.
 */
public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener
{
	/**
	 * Assigned only after the chosen tab slot passes the null check, so a failed open leaves the
	 * previous type in place.
	 */
	int mType					= 0;					//현재 패널 종류
	int mHeadIndex				= -1;					
	
	/**
	 * Indexed by panel type. Only 1 to 19 are ever used, because showPanel rejects anything
	 * outside that range. When the chosen slot turns out empty, the entry is reset to 0, so the
	 * next open starts on the first tab.
	 */
	int[] mStateSave			= new int[20];			// 패널 종류별 마지막 HEAD 인덱스
	
	public DocumentFragment mFragment	= null;
	public Activity mActivity	= null;

	/**
	 * On phones this is hidden while the slide animation runs and made visible again when it ends.
	 */
	LinearLayout mPanelDummy	= null;					// 패널 크기를 확보하기 위한 더미 레이아웃

	LinearLayout		mPanelLayout	= null;			// 패널이 표시되는 레이아웃(anim 을 적용)

	/**
	 * Shown directly, with no animation, when mIsTablet is set.
	 */
	EditPanelPopupWindow mPopupWindow	= null;			// 태블릿 PopupWindow 객체
	/**
	 * Reset at the start of every showPanel call, then passed to most content view constructors.
	 */
	EditPanelCommand	mCmd			= null;			// 패널 버튼 클릭 이벤트 구현 객체

	/**
	 * Cancelled and cleared on each open, then rebuilt, so the slide offset always matches the
	 * current orientation.
	 */
	TranslateAnimation	mShowAnimation	= null;			// 패널 에니메이션 표현에 필요한 객체
	
	//  텍스트
	EditPanelTextFont	mTextFont	= null;
	EditPanelTextPara	mTextPara	= null;
	EditPanelTextStyle	mTextStyle	= null;

	//  이미지
	EditPanelImageFormat mImageFormat	= null;
	EditPanelImageStyle mImageStyle	= null;
	EditPanelVideoPlay	mVideoPlay	= null;
	
	/**
	 * A second EditPanelImageFormat instance kept apart from mImageFormat, used only by the video
	 * panel (type 16).
	 */
	EditPanelImageFormat mVideoFormat	= null;
	
	//  차트
	EditPanelChartChart	mChartType		= null;
	EditPanelChartLayout mChartLayout	= null;
	EditPanelChartFormat mChartFormat	= null;
	EditPanelChartNewStyle mChartStyle	= null;
	
	//  도형
	EditPanelTextFont	mShapeFont		= null;
	EditPanelTextPara	mShapePara		= null;
	EditPanelShapeFormat mShapeFormat	= null;
	EditPanelShapeStyle	mShapeStyle		= null;
	EditPanelShapeStyle2007 mShapeStyle2007	= null;
	EditPanelShapeReplace	mShapeReplace	= null;
	
	// 셀
	EditPanelCellAlign	mCellAlign		= null;
	EditPanelCellNumber	mCellNumber		= null;
	EditPanelCellStyle	mCellStyle		= null;
	
	EditPanelCellStyleTable mCellStyleTable = null;
	EditPanelTextFont	mTableFont		= null;
	EditPanelTextPara	mTablePara		= null;
	EditPanelTableFormat mTableCellFormat	= null;
	EditPanelTableStyle	mTableCellStyle		= null;
	
	// 표
	EditPanelTableFormat mTableFormat	= null;
	EditPanelTableStyle	mTableStyle		= null;
	
	// 그룹
	EditPanelGroupArrange	mGroupArrange = null;
	
	// 멀티 선택
	EditPanelMultiArrange 	mMultiArrange 		= null;
	EditPanelTextFont 		mMultiShapeFont 	= null;
	EditPanelTextPara 		mMultiShapePara 	= null;
	EditPanelShapeFormat 	mMultiShapeFormat 	= null;
	EditPanelShapeStyle2007 mMultiShapeStyle 	= null;
	EditPanelShapeReplace 	mMultiShapeReplace 	= null;
	
	// 멀티선택 - 선 선택
	EditPanelShapeFormat 	mMultiLineFormat	= null;
	EditPanelLineStyle		mMultiLineStyle		= null;
	
	// 선
	EditPanelShapeFormat	mLineFormat			= null;
	EditPanelLineStyle		mLineStyle			= null;
	
	EditPanelShapeStyle		mFreeFormLineStyle	= null;
	EditPanelShapeFormat	mFreeFormLineFormat = null;
	
	EditPanelFrameStyle		mFrameLineStyle		= null;
	EditPanelFrameStyle		mMultiFrameLineStyle= null;
	
	// 도형 삽입
    EditPanelInsertShape	mInsertShape		= null;
    EditPanelInsertShapeStyle mInsertShapeStyle = null;
    EditPanelInsertShapeStyle2007 mInsertShapeStyle2007 = null;
	
	// 기호
	EditPanelInsertSymbol	mInsertSymbol		= null;
	
	/**
	 * One slot per top tab, indexed by head index. Each case in showPanel overwrites the slots it
	 * uses. Slots a case does not assign keep whatever an earlier call left there.
	 */
	View[] mViews = new View[5];
	
	private boolean mIsTablet = false;
	/**
	 * Recomputed on every open; it picks the 300dp or 203dp slide offset.
	 */
	private boolean mIsPortrait = false;
	
	/**
	 * type selects the panel kind and headIndex the tab to open. headIndex is overridden by the
	 * saved index for every type except 18. The method returns early, showing nothing, when the
	 * type is out of range or not supported, or when the chosen tab slot is empty.
	 */
	public void showPanel(int type, int headIndex)
	{
		// Keeps type within the bounds of the 20-entry mStateSave array.
		if(type < 1 || type >= 20)
			return;

		if( checkSupportEdit(type) == false )
			return;
		// Android's Configuration reports 1 for portrait, so every other orientation is treated as
		// landscape.
		mIsPortrait = citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == 1;
		if(!mIsPortrait)
		{
			// In landscape on a phone, the main action bar is hidden and the ruler is asked to
			// hide, which frees vertical space for the panel.
			if(((EvBaseViewerFragment)mFragment).getMainActionBar() != null)
				if(Utils.isPhone(mActivity))
				{
					((EvBaseViewerFragment)mFragment).getMainActionBar().hide(false);
					mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_HIDE_RULER,0,0,0,0);
				}		
		}
		// Doc type 2 is handled by casting to SheetEditorFragment. On phones its sheet tab bar is
		// hidden.
		if(mFragment.getDocInfo().getDocType()==2)
		{
			if(Utils.isPhone(mActivity))
				((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.HIDE);
		}
		
        //ppt type일 경우 슬라이드 매니저 hide
  		if(mFragment instanceof PPTMainFragment)
  		{
  			// On phones the slide manager is hidden. PPTMainFragment's getOrientation value picks
  			// between its two hide methods.
  			if(Utils.isPhone(mActivity))
  			{
  				if(((PPTMainFragment)mFragment).getOrientation()== 2)
  					((PPTMainFragment)mFragment).onHideLSlideManage();
  				else
  					((PPTMainFragment)mFragment).onHidePSlideManage(false, false);
  			}
  		}
		
		// Clears the shared command object before any content view is built or re-initialised with
		// it.
		mCmd.Reset();
		
		// Used only when no index has been saved for this type. Types 3, 4 and 14 then start on
		// tab 2; every other type starts on tab 0.
		if(mStateSave[type] == -1)
		{
			switch(type)
			{
				case 1:		headIndex = 0;	break;
				case 2:
				case 19:	headIndex = 0;	break;
				case 3:
				case 4:
				case 14:	headIndex = 2;	break;
				case 5:
				case 6:		headIndex = 0;	break;
				case 7:		headIndex = 0;	break;
				case 8:		headIndex = 0;	break;
				case 9:
				case 15:	headIndex = 0;	break;
				case 10:	headIndex = 0;	break;
				case 11:	headIndex = 0;	break;
				case 12:	headIndex = 0;	break;
				case 13:	headIndex = 0;	break;
				case 16:	headIndex = 0;	break;
				case 17:	headIndex = 0;	break;
				case 18:	headIndex = 0;	break;
				default:	headIndex = 0;	break;
			}
		}
		else
		{
			// For type 18 the caller's headIndex is kept. Every other type reopens on its saved
			// tab: for example, type 5 with a saved 3 opens on the table format view in slot 3.
			if( type != 18 )
				headIndex	= mStateSave[type];
		}
		
		// type 에 따른 탭 구성과 content 생성
		switch( type )
		{
			case 1 :	// 텍스트
				{
					// For doc type 3 or ext type 29, 0 takes the place of the third (style) label,
					// yet mTextStyle is still placed in slot 2.
					if( mFragment.getDocInfo().getDocType() == 3 || mFragment.getDocInfo().getDocExtType() == 29)
						setTopTab(R.string.dm_font, R.string.dm_paragraph, 0, 0, 0);
					else
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_chart_style, 0, 0);
					
					// mTextFont is shared with the cell panels (5 and 6). It is built with
					// whichever type first needs it, and the others reuse that instance.
					if( mTextFont == null )
						mTextFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mTextFont;
					
					if( mTextPara == null )
						mTextPara	= new EditPanelTextPara(mFragment, mCmd, type);
					mViews[1] = mTextPara;

					if( mTextStyle == null )
						mTextStyle	= new EditPanelTextStyle(mFragment, mCmd);
					mViews[2] = mTextStyle;
				}
				break;
				
			case 2:		// 이미지
			case 19:	// 이미지 오브젝트
				{
					// isShowImageStyle decides both the second tab label and whether slot 1 is
					// filled here.
					int dm_chart_style = isShowImageStyle() ? R.string.dm_chart_style : 0;
					setTopTab(R.string.dm_format, dm_chart_style, 0, 0, 0);
	
					if( mImageFormat == null ) {
						mImageFormat = new EditPanelImageFormat(mFragment, mCmd, type);
					}
					else {
						// An existing format view is re-initialised with the reset command and the
						// current type (2 or 19), because the same instance serves both types.
						mImageFormat.initUI(mCmd, type);
					}
					mViews[0] = mImageFormat;
					
					if (isShowImageStyle())
					{
						if ( mImageStyle == null )
							mImageStyle	= new EditPanelImageStyle(mFragment, mCmd);
						mViews[1] = mImageStyle;
					}
				}
				break;
			
			case 3 :	// 도형
			case 4 :	// 도형 2
				{
					int dm_chart_style = isShowShapeStyle() ? R.string.dm_chart_style : 0;
					// The replace tab label is added only when isShowShapeReplace allows it. Slot
					// 4 is filled with mShapeReplace either way.
					if( isShowShapeReplace() )
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, dm_chart_style, R.string.dm_replace);
					else
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, dm_chart_style, 0);
	
					if( mShapeFont == null )
						mShapeFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mShapeFont;
					
					if( mShapePara == null )
						mShapePara	= new EditPanelTextPara(mFragment, mCmd, type);
					mViews[1] = mShapePara;
	
					if( mShapeFormat == null )
						mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, type);
					mViews[2] = mShapeFormat;
					
					if (isShowShapeStyle())
					{
						// isVMLCheck picks which of the two shape style views goes into slot 3.
						// Each is cached on its own.
						if (!isVMLCheck())
						{
							if (mShapeStyle == null)
								mShapeStyle = new EditPanelShapeStyle(mFragment, mCmd);
							mViews[3] = mShapeStyle;
						}
						else
						{
							if (mShapeStyle2007 == null)
								mShapeStyle2007 = new EditPanelShapeStyle2007(mFragment, mCmd);
							mViews[3] = mShapeStyle2007;
						}
					}
					
					if ( mShapeReplace == null )
						mShapeReplace = new EditPanelShapeReplace(mFragment,mCmd);
					mViews[4] = mShapeReplace;
				}
				break;
			
			case 5 : // 셀 
			case 6 : // 셀2
				{
					int dm_number = R.string.dm_number;
					// When the locale language is Korean, the number tab uses the display-format
					// label instead.
					Locale current = citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale;
					if(TextUtils.equals(current.getLanguage(),"ko"))
						dm_number = R.string.dm_display_format;
					
					// The two cell types differ only in their fifth tab: a plain cell style view
					// for 5, a table cell style view for 6.
					if ( type == 5 )
						setTopTab(R.string.dm_font, R.string.dm_align, dm_number, R.string.dm_cell, R.string.dm_chart_style );	   
					else if( type == 6 )
						setTopTab(R.string.dm_font, R.string.dm_align, dm_number, R.string.dm_cell, R.string.sheet_cell_style_table );
					
					if( mTextFont == null )
						mTextFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mTextFont;
					
					if( mCellAlign == null )
						mCellAlign	= new EditPanelCellAlign(mFragment);
					mViews[1] = mCellAlign;

					if( mCellNumber == null )
						mCellNumber	= new EditPanelCellNumber(mFragment);
					mViews[2] = mCellNumber;
					
					// The cell tab reuses the table format view, built with false. The table-cell
					// panel (12) keeps its own instance in mTableCellFormat.
					if ( mTableFormat == null )
						mTableFormat = new EditPanelTableFormat(mFragment, mCmd, false);
					mViews[3] = mTableFormat;
					
					if ( type == 5 )
					{
						if( mCellStyle == null )
							mCellStyle	= new EditPanelCellStyle(mFragment);
						mViews[4] = mCellStyle;
					}
					else if( type == 6 )
					{
						if( mCellStyleTable == null )
							mCellStyleTable	= new EditPanelCellStyleTable(mFragment, mCmd);
						mViews[4] = mCellStyleTable;
					}

				}
				break;
			
			case 7 : // 표
				{
					setTopTab(R.string.dm_chart_style, 0, 0, 0, 0);
					
					if ( mTableStyle == null )
						mTableStyle = new EditPanelTableStyle(mFragment,mCmd);
					mViews[0] = mTableStyle;
				}
				break;
				
			case 8 : // 그룹
				{
					setTopTab(R.string.dm_arrange, 0, 0, 0, 0);

					if( mGroupArrange == null )
						mGroupArrange = new EditPanelGroupArrange(mFragment, mCmd);
					mViews[0] = mGroupArrange;
				}
				break;

			// Slot 1 holds mLineStyle. mLineFormat and mLineStyle are also reused by the
			// insert-shape panel (18) when it is editing a line.
			case 9 : // 선
				setTopTab(R.string.dm_format, R.string.dm_chart_style, 0, 0, 0);
				
				if (mLineFormat == null)
					mLineFormat	= new EditPanelShapeFormat(mFragment, mCmd, type);
				mViews[0] = mLineFormat;
				
				if ( mLineStyle == null )
					mLineStyle = new EditPanelLineStyle(mFragment, mCmd);
				
				if( mFrameLineStyle == null )
					mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
				
				mViews[1] = mLineStyle;
				break;
				
			// The freeform line panel has its own format and style instances, so its state does
			// not mix with the plain line panel's.
			case 10: // 자유곡선 line
			{
				setTopTab(R.string.dm_format, R.string.dm_chart_style, 0, 0, 0);
				
				if ( mFreeFormLineFormat == null )
					mFreeFormLineFormat	= new EditPanelShapeFormat(mFragment, mCmd, type);
				mViews[0] = mFreeFormLineFormat;				
				
				if ( mFreeFormLineStyle == null )
					mFreeFormLineStyle = new EditPanelShapeStyle(mFragment, mCmd);
				mViews[1] = mFreeFormLineStyle;
			}
				break;

			case 11 :	// 차트
				{
					EV.CHART_DATA chartEmData;
					boolean bSetNotToDataTab = false;
					
					if(mFragment.getDocInfo().getDocType() == 2)
					{
						// 차트 데이터 범위가 없으면 차트 탭을 숨기고 레이아웃 탭부터 보여준다
						chartEmData = EvInterface.getInterface().IGetChartInfo(false);
						// All four range bounds being -1 means the chart has no data range. For
						// example, with row and column bounds all -1, the flag is true.
						bSetNotToDataTab = (
								chartEmData.tRange.nRow1 == -1 && chartEmData.tRange.nRow2 == -1 &&
								chartEmData.tRange.nCol1 == -1 && chartEmData.tRange.nCol2 == -1 )? true : false;

						if(!bSetNotToDataTab)
							setTopTab(R.string.dm_chart, R.string.dm_layout, R.string.dm_format, R.string.dm_chart_style, 0);
						else
						{
							// With no data range, 0 replaces the chart label, and a request for
							// tab 0 moves to tab 1, the layout tab.
							setTopTab(0, R.string.dm_layout, R.string.dm_format, R.string.dm_chart_style, 0);
							if(headIndex == 0)
								headIndex = 1;
						}					
					}
					else
						setTopTab(R.string.dm_chart, R.string.dm_layout, R.string.dm_format, R.string.dm_chart_style, 0);
					
					// The layout resource is fixed when the view is first built. Doc type 3 uses
					// the ppt layout, and the instance is reused afterwards even if the doc type
					// differs.
					if( mChartType == null ) {
						if(mFragment.getDocInfo().getDocType() == 3)
						{
							mChartType	= new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart_ppt);
						}
						else
						{
							mChartType	= new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart);
						}
					}

					mViews[0] = mChartType;

					if( mChartLayout == null )
						mChartLayout	= new EditPanelChartLayout(mFragment , mCmd);
					mViews[1] = mChartLayout;
					
					if( mChartFormat == null )
						mChartFormat	= new EditPanelChartFormat(mFragment, mCmd);
					mViews[2] = mChartFormat;

					if( mChartStyle == null )
						mChartStyle = new EditPanelChartNewStyle(mFragment);
					mViews[3] = mChartStyle;
				}
				break;
				
			// The fourth (style) tab label is shown only when isShowImageStyle is true, yet
			// mTableCellStyle is placed in slot 3 either way.
			case 12: // 표가 선택된 셀 상태
				if (!isShowImageStyle())
					setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, 0, 0);
				else
					setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_chart_style, 0);
				
				if( mTableFont == null )
					mTableFont	= new EditPanelTextFont(mFragment, mCmd, type);
				mViews[0] = mTableFont;
				
				if( mTablePara == null )
					mTablePara	= new EditPanelTextPara(mFragment, mCmd, type);
				mViews[1] = mTablePara;
				
				if ( mTableCellFormat == null )
					mTableCellFormat = new EditPanelTableFormat(mFragment, mCmd, false);
				mViews[2] = mTableCellFormat;
				
				if ( mTableCellStyle == null )
					mTableCellStyle = new EditPanelTableStyle(mFragment, mCmd);
				mViews[3] = mTableCellStyle;
				
				break;

			case 13: //멀티 포인트
				{
					setTopTab(R.string.dm_arrange, 0, 0, 0, 0);
					
					if ( mMultiArrange == null )
						mMultiArrange = new EditPanelMultiArrange(mFragment, mCmd);
					mViews[0] = mMultiArrange;
				}
				break;

			case 14: // 멀티 도형
				{
					if (isShowShapeStyle())
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_chart_style, R.string.dm_replace);
					else
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, 0, R.string.dm_replace);
					
					if( mMultiShapeFont == null )
						mMultiShapeFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mMultiShapeFont;
					
					if( mMultiShapePara == null )
						mMultiShapePara	= new EditPanelTextPara(mFragment, mCmd, type);
					mViews[1] = mMultiShapePara;
					
					if( mMultiShapeFormat == null )
						mMultiShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, type);
					mViews[2] = mMultiShapeFormat;
					
					// Multi-shape uses only the 2007 style view, without the isVMLCheck choice
					// used for single shapes.
					if (isShowShapeStyle())
					{
						if( mMultiShapeStyle == null )
							mMultiShapeStyle = new EditPanelShapeStyle2007(mFragment, mCmd);
						mViews[3] = mMultiShapeStyle;
					}

					// Built and placed in slot 4 whether or not the style tab is shown, since the
					// replace label is always passed here.
					if ( mMultiShapeReplace == null )
						mMultiShapeReplace = new EditPanelShapeReplace(mFragment,mCmd);
					mViews[4] = mMultiShapeReplace;
				}
				break;
				
			case 15: // 멀티 라인
				setTopTab(R.string.dm_format, R.string.dm_chart_style, 0, 0, 0);
				
				if (mMultiLineFormat == null)
					mMultiLineFormat	= new EditPanelShapeFormat(mFragment, mCmd, type);
				mViews[0] = mMultiLineFormat;
				
				if ( mMultiLineStyle == null )
					mMultiLineStyle	= new EditPanelLineStyle(mFragment, mCmd);
				
				if( mMultiFrameLineStyle == null )
					mMultiFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);

				mViews[1] = mMultiLineStyle;
				break;
				
			// Tab 0 plays the video; tab 1 reuses EditPanelImageFormat built with type 16.
			case 16: // 동영상
				setTopTab(R.string.dm_play_video, R.string.dm_format, 0, 0, 0);
				
				if ( mVideoPlay == null ) {
					mVideoPlay = new EditPanelVideoPlay(mFragment, mCmd, type);
				}
				mViews[0] = mVideoPlay;
				
				if ( mVideoFormat == null ) {
					mVideoFormat = new EditPanelImageFormat(mFragment, mCmd, type);
				}
				mViews[1] = mVideoFormat;
				break;
				
			case 17: // 기호
				setTopTab(R.string.dm_symbol, 0, 0, 0, 0);
				
				if( mInsertSymbol == null )
					mInsertSymbol	= new EditPanelInsertSymbol(mFragment, mCmd);
				mViews[0] = mInsertSymbol;
				
				break;
				
			// Insert-shape panel. Its format and style views are shared with the shape and line
			// panels, and the current edit panel type decides which of them are used.
			case 18:			//shape 삽입
				int dm_chart_style = isShowShapeStyle() ? R.string.dm_chart_style : 0;
				setTopTab(R.string.dm_shape, R.string.dm_format, dm_chart_style, 0, 0);
				
				// A cached insert-shape view has its style reset on each reopen. A new one is only
				// constructed.
				if( mInsertShape != null ) {
					mInsertShape.initStyle();
				}
				if( mInsertShape == null )
					mInsertShape = new EditPanelInsertShape(mFragment, mCmd);
				mViews[0] = mInsertShape;
				
				// A type of 9 from getEditPanelType selects the line format view; any other value
				// selects the shape format view, built with type 4 if it does not exist yet.
				if (getEditPanelType() == 9) {
					if (mLineFormat == null) {
						mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, 9);
					}
					mViews[1] = mLineFormat;
				}
				else {
					if (mShapeFormat == null) {
						mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, 4);
					}
					mViews[1] = mShapeFormat;
				}
				
				if (isShowShapeStyle()) {
					// Line insertion uses the line style view. Other shapes use an insert-shape
					// style view chosen by isVMLCheck.
					if (isLine()) {
						if (mLineStyle == null) {
							// The style view gets the insert-shape view's style-change listener,
							// so style picks reach the shape being inserted. A line style view
							// that already exists gets the listener attached again on each open.
							EditPanelInsertShape.OnStyleChangeListener listener = null;
							if (mInsertShape != null)
								listener = mInsertShape.getStyleChangeListener();
							
							mLineStyle	= new EditPanelLineStyle(mFragment, mCmd, listener);
						}
						else {
							if (mInsertShape != null)
								mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
						}
						
						if( mFrameLineStyle == null )
							mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
						
						mViews[2] = mLineStyle;
					}
					else {
						if (!isVMLCheck()) {
							if (mInsertShapeStyle == null) {
								EditPanelInsertShape.OnStyleChangeListener listener = null;
								if (mInsertShape != null)
									listener = mInsertShape.getStyleChangeListener();
								
								mInsertShapeStyle = new EditPanelInsertShapeStyle(mFragment, mCmd, listener);
							}
							mViews[2] = mInsertShapeStyle;
						}
						else {
							if (mInsertShapeStyle2007 == null) {
								EditPanelInsertShape.OnStyleChangeListener listener = null;
								if (mInsertShape != null)
									listener = mInsertShape.getStyleChangeListener();

								mInsertShapeStyle2007 = new EditPanelInsertShapeStyle2007(mFragment, mCmd, listener);
							}
							mViews[2] = mInsertShapeStyle2007;
						}
					}
				}
				
				break;
			// Any type without a case shows nothing and leaves mType and the layout untouched.
			default:
				return;
		}
		
		// 에러 체크 
		if( mViews[headIndex] == null )
		{
			// Guards tabs whose view was not placed, such as a style tab left empty. The panel is
			// not shown.
			mStateSave[type] = 0;
			return;
		}
		
		// For type 18 opened on tab 1, slot 1 is replaced: a line panel (type 9) gets the line
		// format view, any other gets the shape format view.
		if ( type == 18 
				&& 1 == headIndex ) {
			// The shape path passes 4, not 18, when building mShapeFormat.
			if (getEditPanelType() == 9) {
				if (mLineFormat == null) {
					mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, type);
				}
				mViews[headIndex] = mLineFormat;
			}
			else {
				if (mShapeFormat == null) {
					mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, 4);
				}
				mViews[headIndex] = mShapeFormat;
				
			}
		}
		
		// Set only after the slot check, just before the layout is built for the chosen tab.
		mType = type;
		// The code after this indexes mViews by the field mHeadIndex rather than the local
		// headIndex, so it relies on that field naming the tab to show.
		createPanelLayout(headIndex);
		
		// Because the animation is always cleared here, the phone branch below always builds a new
		// one.
		if(mShowAnimation != null)
		{
			mShowAnimation.cancel();
			mShowAnimation = null;
		}	
		
		// 만일 IME 가 보이고 있는 상태인 경우에는 가리울 필요가 있다.
		int heiht = mFragment.getSurfaceView().getHeight();
		// When the keyboard is up for the current surface height, the screen view is flagged that
		// the keyboard is giving way to the panel.
		if (EvUtil.isActiveKeyboard(mActivity, heiht)) 
		{
			((EvBaseViewerFragment)mFragment).getScreenView().setChangekeyboradtoPanel(true);
		}

		// The tablet path sets the inflate listener and shows the content view at once, refreshes,
		// then pops the window. There is no animation.
		if (mIsTablet)
		{
			((EditPanelContentBase)mViews[mHeadIndex]).setInflateListener(this);
			mViews[mHeadIndex].setVisibility(View.VISIBLE);
			refleshPanel();
			mPopupWindow.show();
		}
		else
		{
			if (mShowAnimation == null)
			{
				changeHeight(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation);
				// The start offset in pixels comes from 300dp in portrait or 203dp in landscape.
				// For example, at a density of 2, 300dp gives 600px below the resting position.
				float offset = 0.0f;
				if (mIsPortrait)
					offset = Utils.dipToPixel(mActivity, 300.0f);
				else
					offset = Utils.dipToPixel(mActivity, 203.0f);
				// Slides only vertically, from offset down back to 0, so the panel rises into
				// place.
				mShowAnimation = new TranslateAnimation(0, 0, offset, 0);
				
				// The slide lasts 200 ms. setFillBefore applies the starting offset before the
				// first frame, so the panel never flashes at its final position.
				mShowAnimation.setDuration(200);
				mShowAnimation.setFillBefore(true);
				mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The dummy layout is hidden while the panel slides and restored at the
						// end, so the space it reserves does not appear during the slide.
						mPanelDummy.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {					
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The content view is made visible, and its inflate listener set, only
						// after the slide finishes.
						if( mPanelDummy != null )
							mPanelDummy.setVisibility(View.VISIBLE);
						((EditPanelContentBase)mViews[mHeadIndex]).setInflateListener(EditPanelMain.this);
						mViews[mHeadIndex].setVisibility(View.VISIBLE);
					}
				});
			}
			
			// The animation starts only if the panel layout exists; otherwise nothing is shown on
			// phones.
			if( mPanelLayout != null )
			{
				mPanelLayout.setVisibility(View.VISIBLE);
				mPanelLayout.startAnimation(mShowAnimation);
			}
		}
		((EvBaseViewerFragment)mFragment).getScreenView().onShowIme(false);
		// User-interaction notification is sent only when the B2B config enables it.
		if(B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
	}
	
}
