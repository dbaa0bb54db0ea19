/*
 * Builds and drives a page border panel whose controls edit one PageBackgroundAPI outline record
 * in place: a none/box/shadow type group, a line-style grid, a width wheel, a color panel and a
 * button that opens a spacing screen. The record is fetched once, using the selector a subclass
 * supplies, and the listeners write choices straight into it. For HWP documents a six-cell grid
 * and a fixed list of raw widths are used. Other documents use a larger grid whose allowed widths
 * depend on the style and are stored as prefix codes, converted through two lookup methods.
 * Choosing a style refits the width wheel, and turning a border on resets color, width and spacing
 * to defaults.
 */
package com.privenex.document.word.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import citrix.android.content.Intent;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.custom.CheckImageView;
import com.privenex.document.word.PageBackgroundOutlineOptionActivity;
import com.privenex.document.word.functions.CheckImageViewGroupManager;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.WheelButtonOutlineCustom;
import com.privenex.polarisoffice6.panel.EditPanelMain;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;

import java.util.ArrayList;

/**
 * Subclasses supply which outline record to load and the default spacing applied when a border is
 * switched on; the listeners and conversions live here.
 */
public abstract class PageBackgroundOutline extends BaseFragment implements EvBaseE.BORDER_LINE_STYLE, EvBaseE.BaseActivityEventType,
																			PageBackgroundInterface.EV_BORDER_TYPE, PageBackgroundInterface.PAGE_BG_OUTLINE_OPTION_RESULT,
																			E.EV_BORDER_LINE_WIDTH_PREFIX, E.EV_PAGE_BORDER_APPLY_TO, E.EV_WORD_BORDER_SELECTOR
{
	protected View mView;
	protected Button mBtnOption;
	
	protected CheckImageViewGroupManager mCheckImageViewGroupManager;
	protected RadioGroup mBorderStyleGroup;
	
	/**
	 * Shared outline record that holds the user's current choices; each setter below writes one
	 * field of it, and it is loaded only when the view is first built.
	 */
	protected PageBackgroundAPI.OutLineInfo mOutLineData;
	
	protected WheelButtonOutlineCustom mBorderLineWidth;
	protected CommonPanelColor mBorderColorPanel;
	
	/**
	 * Cell ids of the standard line-style grid; cell i is paired by index with mLineStyle[i], the
	 * style code stored when that cell is checked.
	 */
	private int[] mItemViewIdList = new int[] {
			R.id.border_line_01,
			R.id.border_line_02,
			R.id.border_line_03,
			R.id.border_line_04,
			R.id.border_line_05,
			R.id.border_line_06,
			R.id.border_line_07,
			R.id.border_line_08,
			R.id.border_line_09,
			R.id.border_line_10,
			R.id.border_line_11,
			R.id.border_line_12,
			R.id.border_line_13,
			R.id.border_line_14,
			R.id.border_line_15,
			R.id.border_line_16,
			R.id.border_line_17,
			R.id.border_line_18,
			R.id.border_line_19,
			R.id.border_line_20
	};
	
	/**
	 * HWP grid cells, paired by index with mLineStyle_hwp in the same way.
	 */
	private int[] mItemViewIdList_hwp = new int[] {
			R.id.hwp_border_line_01,
			R.id.hwp_border_line_02,
			R.id.hwp_border_line_03,
			R.id.hwp_border_line_04,
			R.id.hwp_border_line_05,
			R.id.hwp_border_line_06
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// The view is inflated and the record fetched only on the first call; later calls return
		// the same view and keep the edits already made to mOutLineData.
		if( mView == null )
		{
			mView = inflater.inflate(R.layout.word_page_background_outline, null);
			
			mOutLineData = PageBackgroundAPI.getInstance().getOutlinInfo( getOutLineDataSelector() );
			
			initResourceLayout();
			initLayout();
		}
		return mView;
	}
	
	public abstract PageBackgroundAPI.OUTLINE_TYPE getOutLineDataSelector();	
	protected abstract Rect getDefaultOptionValue();

	protected void initLayout()
	{
		// The type group is set up first, but its listener only touches the line, width and color
		// controls after the user changes the type, by which time the rest of this method has
		// created them.
		initBorderStyleGroup();
		
		// docType 6: HWP document
		int docType = getArguments().getInt("docType");
		if (docType == 6) {
			initLineStyle_HWP();
			initBorderWidth_HWP();
		}else{
			initLineStyle();
			initBorderWidth();
		}
		
		initColorPanel();
		initButton();
	}
	
	protected void initBorderStyleGroup()
	{
		// The radio matching the stored type is checked before the listener is attached, so
		// restoring the state does not run setBorderType and reset the other settings. A type
		// other than 0, 1 or 2 leaves nothing checked.
		mBorderStyleGroup = (RadioGroup)citrix.android.view.View.findViewById( mView, R.id.page_border_group );

		RadioButton borderTypeButton = null;
		switch ( mOutLineData.nBorderType )
		{
			case 0:		borderTypeButton = (RadioButton)mBorderStyleGroup.findViewById( R.id.page_outline_settings_none );		break;
			case 1:		borderTypeButton = (RadioButton)mBorderStyleGroup.findViewById( R.id.page_outline_settings_box );		break;
			case 2:		borderTypeButton = (RadioButton)mBorderStyleGroup.findViewById( R.id.page_outline_settings_shadow );	break;
		}
		
		if (borderTypeButton != null && !borderTypeButton.isChecked()) 
			borderTypeButton.setChecked(true);
		
		
		mBorderStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The click sound is played here, and the checked id maps back to the same 0, 1
				// and 2 codes used above.
				View v = group.findViewById(checkedId);
				v.playSoundEffect(SoundEffectConstants.CLICK);
				
				if ( checkedId == R.id.page_outline_settings_none )
				{
					setBorderType( 0 );					
				}
				else if ( checkedId == R.id.page_outline_settings_box )
				{
					setBorderType( 1 );					
				}
				else if ( checkedId == R.id.page_outline_settings_shadow )
				{
					setBorderType( 2 );					
				}				
			}
		});
	}
		
	/**
	 * Records the type; for 0 (none) nothing more happens. Any other type sets the color to black,
	 * checks the first line style if none is checked, sets the width wheel to 4 and applies the
	 * subclass's default spacing.
	 */
	protected void setBorderType( int nBorderType )
	{
		mOutLineData.nBorderType = nBorderType;
		if ( nBorderType == 0)
		{
			return;
		}
		
		mBorderColorPanel.setColor(getResources().getColor(android.R.color.black), false);
		
		if(mCheckImageViewGroupManager.getCheckedView()==null)
			mCheckImageViewGroupManager.setCheck(0, true);
		mBorderLineWidth.setData(4, true);
		
		// The Rect carries spacing, not a region: its top, left, right and bottom go to the
		// matching sides.
		Rect rect = getDefaultOptionValue();
		setBorderSpace( rect.top, rect.left, rect.right, rect.bottom );
	}
	
	
	protected void initBorderWidth()
	{
		mBorderLineWidth = (WheelButtonOutlineCustom)citrix.android.view.View.findViewById( mView, R.id.page_color_outline_width );

		// initLineStyle has already replaced a stored style of 0 with 1, so the style here always
		// picks a width list. The stored prefix is shown as a width, e.g. prefix 12 shows as 150.
		int nLineStyle = mOutLineData.nLineStyle;
		int nWidthPrefix = mOutLineData.nWidthPrefix;

		mBorderLineWidth.initLayout(getActivity(), 4, 22);
		
		mBorderLineWidth.initOutLineFloat( getLineStyleWidthList( nLineStyle ), convertWidthPrefixToInteger(nWidthPrefix), R.string.dm_width_pt );
		mBorderLineWidth.setUseKeypad(false);
		
		
		// Message what 1 matches the code given to addHandler below; the wheel value in arg1 is
		// stored as a prefix, so 225 becomes 18.
		Handler borderOutlineWidthHandler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				if( msg.what == 1)
				{
					setBorderWidth( convertIntegerToWidthPrefix(msg.arg1) );
				}
			}				
		};
		mBorderLineWidth.addHandler( borderOutlineWidthHandler, 1 );
		
		mBorderLineWidth.postInflate();
	}
	
	protected void initBorderWidth_HWP()
	{
		mBorderLineWidth = (WheelButtonOutlineCustom)citrix.android.view.View.findViewById( mView, R.id.page_color_outline_width );

		int nWidthPrefix = mOutLineData.nWidthPrefix;

		// One fixed list of sixteen values, the same list getLineStyleWidthList_HWP returns for
		// every HWP style; the stored value goes to the wheel unconverted.
		ArrayList<Integer> mWidthListPrefix = new ArrayList<Integer>();
		mWidthListPrefix.add(10);
		mWidthListPrefix.add(12);
		mWidthListPrefix.add(15);
		mWidthListPrefix.add(20);
		
		mWidthListPrefix.add(25);
		mWidthListPrefix.add(30);
		mWidthListPrefix.add(40);
		mWidthListPrefix.add(50);
		
		mWidthListPrefix.add(60);
		mWidthListPrefix.add(70);
		mWidthListPrefix.add(100);
		mWidthListPrefix.add(150);
		
		mWidthListPrefix.add(200);
		mWidthListPrefix.add(300);
		mWidthListPrefix.add(400);
		mWidthListPrefix.add(500);


		mBorderLineWidth.initLayout(getActivity(), 4, 22);
		mBorderLineWidth.initOutLineFloat( mWidthListPrefix, nWidthPrefix, R.string.dm_width_pt );
		mBorderLineWidth.setUseKeypad(false);
		
		
		Handler borderOutlineWidthHandler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				if( msg.what == 1)
				{
					// Unlike the standard handler, arg1 is stored as is.
					setBorderWidth( msg.arg1 );
				}
			}				
		};
		mBorderLineWidth.addHandler( borderOutlineWidthHandler, 1 );
		
		mBorderLineWidth.postInflate();
	}
	
	/**
	 * Holds a prefix code for standard documents but a raw wheel value for HWP ones, so readers
	 * must know which doc type is active.
	 */
	protected void setBorderWidth( int nWidthPrefix )
	{
		mOutLineData.nWidthPrefix = nWidthPrefix;
	}

	
	/**
	 * Parallel to mTextIdList: text i is set on view i, so both arrays must keep the same length
	 * and order.
	 */
	private int[] mViewIdList = new int[] {
			R.id.anchor_pagebackground_outline_setting,
			R.id.page_outline_settings_none,
			R.id.page_outline_settings_box,
			R.id.page_outline_settings_shadow,
			R.id.anchor_pagebackground_outline_format,
			R.id.outline_option
	};
	
	private int[] mTextIdList = new int[] {
			R.string.cm_btn_setting,
			R.string.dm_none,
			R.string.dm_box,
			R.string.dm_shadow,
			R.string.dm_word_pagebackground_outline_format,
			R.string.dm_word_pagebackground_outline_applies_to_options
	};
	
	
	protected void initResourceLayout()
	{
		setTextResource( mView, mViewIdList, mTextIdList );
		mLanguageManager.onLocaleChanged();
	}

	
	protected void initColorPanel()
	{
		mBorderColorPanel = (CommonPanelColor)citrix.android.view.View.findViewById( mView, R.id.PageColorSelection );

		int nColor = mOutLineData.nColor;

		mBorderColorPanel.setColor( nColor, false );
		// The open type comes from the host activity's intent and is -1 when that extra is absent.
		mBorderColorPanel.setOpenType( Intent.getIntExtra( getActivity().getIntent(), "INTCMD", -1) );
		// Each color change from the panel is copied into the outline record.
		mBorderColorPanel.setOnChangeColorHandler( new Handler.Callback()
			{
				@Override
				public boolean handleMessage( Message msg )
				{
					setBorderColor( mBorderColorPanel.getColor() );
					return true;
				}
			});
		
		mBorderColorPanel.setOnStartRecenctColorPickerListener( new CommonPanelColor.OnStartRecenctColorPickerListener() {
			
			@Override
			public void onStartRecentColorPicker(android.content.Intent intent, int requestCode) {
				// Started through this fragment so the picker's result comes back to this
				// fragment's onActivityResult.
				startActivityForResult( intent, requestCode );
			}
		});
		
	}
	
	protected void setBorderColor( int nColor )
	{ 
		mOutLineData.nColor = nColor;
	}				

	
	/**
	 * Style codes of the standard grid in cell order; each code reached through a cell index has a
	 * case in getLineStyleWidthList, so the width list for a checked cell is never empty.
	 */
	private int[] mLineStyle = new int[] {
			1, 6, 22, 7, 8, 9, 3, 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20, 21, 23, 24, 25, 26, 27
	};
	
	/**
	 * These six codes are exactly the ones getLineStyleWidthList_HWP gives a width list for.
	 */
	private int[] mLineStyle_hwp = new int[] {
			1, 6, 22, 7, 8, 9
	};


	/**
	 * A stored style of 0 matches no cell, so it is replaced with 1 before the grid is built; the
	 * width setup that runs next relies on this.
	 */
	private final int BORDER_LINE_STYLE_NONE = 0;
	protected void initLineStyle()
	{
		mCheckImageViewGroupManager = new CheckImageViewGroupManager();

		View lineGroupView = citrix.android.view.View.findViewById( mView, R.id.border_line_group );
		
		if( mOutLineData.nLineStyle == BORDER_LINE_STYLE_NONE )
			mOutLineData.nLineStyle = 1;

		int nLineStyle = mOutLineData.nLineStyle;
		
		for( int i=0; i<mItemViewIdList.length; i++)
		{
			CheckImageView cheakImageView = (CheckImageView) citrix.android.view.View.findViewById( lineGroupView, mItemViewIdList[i] );

			cheakImageView.setUserCheckDisable( false );
			cheakImageView.setFocusable(true);
			
			// Only the cell whose code equals the stored style is checked; the group listener is
			// attached after the loop, so restoring the check does not run it.
			if( mLineStyle[i] == nLineStyle )
			{
				cheakImageView.setChecked(true);
			}
			mCheckImageViewGroupManager.add( cheakImageView );
		}

		mCheckImageViewGroupManager.setOnCheckedChangeListener(new CheckImageViewGroupManager.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CheckImageViewGroupManager groupManager, boolean isChecked, int checkedID, int checkedIndex) {
				// Picking a style stores its code, then refits the width wheel to that style's
				// list. If the type is none, checking the box radio fires the type listener, which
				// runs setBorderType(1) and resets color, width and spacing.
				if( isChecked )
				{
					setBorderLineStyle( mLineStyle[checkedIndex] );
					onWheelWidthUpdate();
					// 디폴트값설정
					if(mOutLineData.nBorderType == 0){
						RadioButton borderTypeButton = (RadioButton)mBorderStyleGroup.findViewById( R.id.page_outline_settings_box );
						borderTypeButton.setChecked(true);
					}
				}
			}			
		});
	}
	
	protected void initLineStyle_HWP()
	{
		mCheckImageViewGroupManager = new CheckImageViewGroupManager();

		View lineGroupView = citrix.android.view.View.findViewById( mView, R.id.border_line_group );
		// The standard grid is hidden and the HWP grid shown; lineGroupView is reused for the HWP
		// group so the cells are looked up inside it.
		lineGroupView.setVisibility(View.GONE);
		
		lineGroupView = citrix.android.view.View.findViewById( mView, R.id.border_line_group_hwp );
		lineGroupView.setVisibility(View.VISIBLE);
		
		if( mOutLineData.nLineStyle == BORDER_LINE_STYLE_NONE )
			mOutLineData.nLineStyle = 1;

		int nLineStyle = mOutLineData.nLineStyle;
		
		for( int i=0; i<mItemViewIdList_hwp.length; i++)
		{
			CheckImageView cheakImageView = (CheckImageView) citrix.android.view.View.findViewById( lineGroupView, mItemViewIdList_hwp[i] );

			cheakImageView.setUserCheckDisable( false );
			cheakImageView.setFocusable(true);
			
			if( mLineStyle_hwp[i] == nLineStyle )
			{
				cheakImageView.setChecked(true);
			}
			mCheckImageViewGroupManager.add( cheakImageView );
		}

		mCheckImageViewGroupManager.setOnCheckedChangeListener(new CheckImageViewGroupManager.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CheckImageViewGroupManager groupManager, boolean isChecked, int checkedID, int checkedIndex) {
				if( isChecked )
				{
					setBorderLineStyle( mLineStyle_hwp[checkedIndex] );
					onWheelWidthUpdate();
					// 디폴트값설정
					if(mOutLineData.nBorderType == 0){
						RadioButton borderTypeButton = (RadioButton)mBorderStyleGroup.findViewById( R.id.page_outline_settings_box );
						borderTypeButton.setChecked(true);
					}
				}
			}			
		});
	}

	/**
	 * Keeps the stored width valid for the current style: it is kept if the style's list contains
	 * it, else the list's first entry is taken; the wheel is refilled and its value written back.
	 * Example for a standard document: style 21 allows only 75, so a stored prefix 4 (width 50)
	 * becomes 75, and if the wheel then reports 75 the stored prefix becomes 6.
	 */
	private void onWheelWidthUpdate()
	{
		ArrayList<Integer> mWidthListPrefix = null;
		int docType = getArguments().getInt("docType");
		if (docType == 6) {
			mWidthListPrefix =  getLineStyleWidthList_HWP(mOutLineData.nLineStyle);
		}else{
			mWidthListPrefix =  getLineStyleWidthList(mOutLineData.nLineStyle);
		}
		// For HWP documents the stored value is the raw width, not a prefix, so it is used
		// directly. Other documents convert the prefix to a width.
		int nWidth = (docType == 6) ? mOutLineData.nWidthPrefix : convertWidthPrefixToInteger(mOutLineData.nWidthPrefix);
		boolean bContain = false;
		for( int w : mWidthListPrefix )
		{
			if( w == nWidth )
			{
				bContain = true;
				break;
			}
		}
		// get(0) needs a non-empty list, which holds for each style code the grids can store.
		if( !bContain )
			nWidth = mWidthListPrefix.get(0);

		mBorderLineWidth.updateData( mWidthListPrefix, nWidth );
		// HWP wheel values are stored unconverted, as initBorderWidth_HWP's handler does with
		// msg.arg1.
		setBorderWidth( (docType == 6) ? mBorderLineWidth.getIntData() : convertIntegerToWidthPrefix(mBorderLineWidth.getIntData()) );
	}

	protected void setBorderLineStyle( int nLineStyleIndex )
	{
		mOutLineData.nLineStyle = nLineStyleIndex;
	}


	protected void setApplyTo( PageBackgroundAPI.OUTLINE_TYPE oType )
	{
		mOutLineData.oType = oType;
		// The TEXT target disables the spacing option button; any other target enables it.
		if( oType == PageBackgroundAPI.OUTLINE_TYPE.TEXT )
			setOptionButtonEnable( false );
		else
			setOptionButtonEnable( true );
	}


	protected void initButton( )
	{
		mBtnOption = (Button)citrix.android.view.View.findViewById( mView, R.id.outline_option );
		mBtnOption.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onStartOutLineOptionActivity();
			}
		});
	}

	
	protected void setOptionButtonEnable( boolean enable )
	{
		// Before initButton has found the button, only the target in the record changes.
		if( mBtnOption == null )
			return;
		
		if( mBtnOption.isEnabled() != enable )
			mBtnOption.setEnabled( enable );
	}


	public void onStartOutLineOptionActivity()
	{
		// Current spacing goes to the option screen; request code 69 routes its result to the
		// matching case in onActivityResult.
		android.content.Intent intent = Intent.createObject( getActivity(), PageBackgroundOutlineOptionActivity.class );
		Intent.putExtra( intent, "TopSpace", mOutLineData.nTopSpace );
		Intent.putExtra( intent, "LeftSpace", mOutLineData.nLeftSpace );
		Intent.putExtra( intent, "RightSpace", mOutLineData.nRightpace );
		Intent.putExtra( intent, "BottomSpace", mOutLineData.nBottomSpace );

		startActivityForResult( intent, 69 );
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Canceled or failed results leave the record unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch( requestCode )
		{
			case 21 :
			{
				// Missing extras read as 0. The panel color is set whatever onChangeColorPicker
				// returns; only the recent-color list depends on it.
				int nSelectType = Intent.getIntExtra(intent, "color_type", 0);
				int nSelectColor = Intent.getIntExtra(intent, "color_value", 0);
				
				if( EditPanelMain.onChangeColorPicker(getActivity(), nSelectType, nSelectColor) )
				{
					//현재 선택한 색상을 최근 사용한 칼라에 저장한다.
					mBorderColorPanel.updateRecentColor();
				}
				
				mBorderColorPanel.setColor(nSelectColor, true);
				break;
			}
				
			
			case 69 :
			{
				// Results come back under keys different from the ones sent; a missing key reads
				// as 0.
				int interval_top = Intent.getExtras( intent ).getInt( "top_outline_space" );;
				int interval_left= Intent.getExtras( intent ).getInt( "left_outline_space" );
				int interval_right = Intent.getExtras( intent ).getInt( "right_outline_space" );
				int interval_bottom = Intent.getExtras( intent ).getInt( "bottom_outline_space" );
				setBorderSpace( interval_top, interval_left, interval_right, interval_bottom );
				break;
			}
		}
	}

	/**
	 * Each spacing change also sets nOffSetPosition to 1, whether it comes from the default Rect
	 * or from the option screen.
	 */
	protected void setBorderSpace( int nTopSpace, int nLeftSpace, int nRightpace, int nBottomSpace )
	{
		mOutLineData.nTopSpace = nTopSpace;
		mOutLineData.nLeftSpace = nLeftSpace;
		mOutLineData.nRightpace = nRightpace; 
		mOutLineData.nBottomSpace = nBottomSpace;
		mOutLineData.nOffSetPosition =  1;		
	}
	

	/**
	 * Widths offered by the standard wheel; convertIntegerToWidthPrefix maps each to a prefix
	 * equal to width * 2 / 25, e.g. 225 gives 18 and 600 gives 48.
	 */
	private final int BORDER_LINE_WIDTH_QUATER_INTEGER = 25;
	private final int BORDER_LINE_WIDTH_HALF_INTEGER = 50;
	private final int BORDER_LINE_WIDTH_THREE_QUATER_INTEGER = 75;
	private final int BORDER_LINE_WIDTH_ONE_INTEGER = 100;
	private final int BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER = 150;
	private final int BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER = 225;
	private final int BORDER_LINE_WIDTH_THREE_INTEGER = 300;
	private final int BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER = 450;
	private final int BORDER_LINE_WIDTH_SIX_INTEGER = 600;

	/**
	 * Returns the widths a standard style allows, in ascending order; a code with no case gives an
	 * empty list.
	 */
	private ArrayList<Integer> getLineStyleWidthList( int nLineStyle )
	{
		ArrayList<Integer> nWidthList = new ArrayList<Integer>();
		
		switch( nLineStyle )
		{
			case 1:					
			case 6:
			case 7:			
			case 8:
			case 9:			
			case 14:
			case 15:
			case 17:
			case 18:
			case 19:
			case 22:
			case 26:			
			case 27:			
				nWidthList.add( BORDER_LINE_WIDTH_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_SIX_INTEGER );
				break;
				
			case 3:
			case 10:
				nWidthList.add( BORDER_LINE_WIDTH_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_INTEGER );
				break;
				
			case 11:
			case 12:
			case 13:
				nWidthList.add( BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_SIX_INTEGER );
				break;
				
			case 16:
				nWidthList.add( BORDER_LINE_WIDTH_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER );
				break;
			
			case 20:
				nWidthList.add( BORDER_LINE_WIDTH_THREE_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER );
				break;
				
			case 21:
				nWidthList.add( BORDER_LINE_WIDTH_THREE_QUATER_INTEGER );
				break;
				
			case 23:
				nWidthList.add( BORDER_LINE_WIDTH_THREE_INTEGER );
				break;
				
			case 24:
			case 25:				
				nWidthList.add( BORDER_LINE_WIDTH_THREE_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_THREE_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER );
				nWidthList.add( BORDER_LINE_WIDTH_SIX_INTEGER );
				break;
		}

		return nWidthList;
	}
	/**
	 * Every HWP style allows the same sixteen values; any other code gives an empty list.
	 */
	private ArrayList<Integer> getLineStyleWidthList_HWP( int nLineStyle )
	{
		ArrayList<Integer> nWidthList_hwp = new ArrayList<Integer>();
		
		switch( nLineStyle )
		{
			case 1:					
			case 22:
			case 6:
			case 7:
			case 8:
			case 9:
				nWidthList_hwp.add(10);
				nWidthList_hwp.add(12);
				nWidthList_hwp.add(15);
				nWidthList_hwp.add(20);
				
				nWidthList_hwp.add(25);
				nWidthList_hwp.add(30);
				nWidthList_hwp.add(40);
				nWidthList_hwp.add(50);
				
				nWidthList_hwp.add(60);
				nWidthList_hwp.add(70);
				nWidthList_hwp.add(100);
				nWidthList_hwp.add(150);
				
				nWidthList_hwp.add(200);
				nWidthList_hwp.add(300);
				nWidthList_hwp.add(400);
				nWidthList_hwp.add(500);
			break;
		}

		return nWidthList_hwp;
	}

	@Override
	protected void onLocaleChanged(int languageType)
	{
		super.onLocaleChanged( languageType );
		// The wheel's labels are refreshed as well, which needs mBorderLineWidth set by
		// onCreateView first.
		mBorderLineWidth.onLocaleChanged();
	}
	/**
	 * Values outside the nine width constants return 0.
	 */
	private int convertIntegerToWidthPrefix(int width)
	{
		int nPrefix = 0;
		switch( width )
		{
			case BORDER_LINE_WIDTH_QUATER_INTEGER :				nPrefix = 2;		break;
			case BORDER_LINE_WIDTH_HALF_INTEGER :				nPrefix = 4;		break;
			case BORDER_LINE_WIDTH_THREE_QUATER_INTEGER :		nPrefix = 6;		break;
			case BORDER_LINE_WIDTH_ONE_INTEGER :				nPrefix = 8;		break;
			case BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER :		nPrefix = 12;		break;
			case BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER :	nPrefix = 18;		break;
			case BORDER_LINE_WIDTH_THREE_INTEGER :				nPrefix = 24;		break;
			case BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER :		nPrefix = 36;		break;
			case BORDER_LINE_WIDTH_SIX_INTEGER :				nPrefix = 48;		break;
		}
		
		return nPrefix;
	}
	
	/**
	 * Inverse of convertIntegerToWidthPrefix, e.g. 36 gives 450; unknown prefixes return 0.
	 */
	private int convertWidthPrefixToInteger(int prefixWidth)
	{
		int nWidth = 0;
		switch( prefixWidth )
		{
			case 2:		nWidth = BORDER_LINE_WIDTH_QUATER_INTEGER;			break;
			case 4:		nWidth = BORDER_LINE_WIDTH_HALF_INTEGER;			break;
			case 6:		nWidth = BORDER_LINE_WIDTH_THREE_QUATER_INTEGER;	break;
			case 8:		nWidth = BORDER_LINE_WIDTH_ONE_INTEGER;				break;
			case 12:	nWidth = BORDER_LINE_WIDTH_ONE_PLUS_HALF_INTEGER;	break;
			case 18:	nWidth = BORDER_LINE_WIDTH_TWO_PLUS_QUATER_INTEGER;	break;
			case 24:	nWidth = BORDER_LINE_WIDTH_THREE_INTEGER;			break;
			case 36:	nWidth = BORDER_LINE_WIDTH_FOUR_PLUS_HALF_INTEGER;	break;
			case 48:	nWidth = BORDER_LINE_WIDTH_SIX_INTEGER;				break;
		}
		
		return nWidth;
	}
	
}
