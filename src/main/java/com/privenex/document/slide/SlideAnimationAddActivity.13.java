/*
 * Builds a drop-down popup that lists slide animation effect options and marks the one that is
 * currently chosen. TranSitionPopupMenu fills a vertical LinearLayout with PopoverMenuItem rows,
 * thin separators and non-clickable MenuList headings. It sizes the layout by measuring it and
 * places it under an anchor view. Each row's label comes from a menu id plus a list type.
 * CMModelDefine.B.USE_ANIMATION_COMPONENT() chooses both the label lookup and which of the outer
 * activity's selection fields mark a row as selected. onLocaleChanged rebuilds the popup against
 * the anchor that was last used.
 */
package com.privenex.document.slide;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PopoverMenuItem;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideAnimationAddActivity extends CommonActivity implements
																	RadioGroup.OnCheckedChangeListener,
																	EvBaseE.BaseActivityEventType,
																	EvBaseE.EV_ACTIONBAR_EVENT,
																	PhTitleViewActionBar.ActionItemListener, 
																	EngineListener.EngineDrawListener,
																	E.EV_SLIDESHOW_PLAY_TYPE,
																	EvListener.PptEditorListener
{
	
	/**
	 * The current choice in each option category, starting at NONE. show compares the ordinal of
	 * each of these fields with the row ids to decide which row is drawn as selected.
	 */
	private SlideAPI.ANIMATION_DIRECTION_TYPE mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
	private SlideAPI.ANIMATION_SHAPE_TYPE mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
	private SlideAPI.ANIMATION_SPOKES_TYPE nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
	private SlideAPI.ANIMATION_VANISHING_POINT_TYPE nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
	/**
	 * Used instead of the four fields above only when USE_ANIMATION_COMPONENT() is true.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	
	
	/**
	 * Default timing and trigger values kept as constants. The delay is 0 and the duration is
	 * 1000, in whatever unit their users apply.
	 */
	interface SLIDEANIMATION_INTERFACE
	{
		
		public static final int DEFALUT_DELAY = 0;			// 딜레이
		public static final int DEFALUT_DURATION = 1000;
		public static final SlideAPI.ANIMATION_TRIGGER_TYPE DEFALUT_TRRIGERTYPE_PREVIEW = SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
	}
	
	
	/**
	 * A heading row shown above a group of options. It shows one string resource and is not itself
	 * a menu choice.
	 */
	public class MenuList extends LinearLayout{
		private TextView mMiddleText = null;
		
		public MenuList(android.app.Activity activity, int nTitleID) {
			super(activity);
			// Passing true attaches the inflated layout as a child of this LinearLayout, so this
			// object is the whole row.
			activity.getLayoutInflater().inflate(R.layout.slide_show_animation_list_item, this ,true);
			mMiddleText = (TextView)findViewById(R.id.slide_middle_text_1);
			mMiddleText.setText(nTitleID);
			// Keeps the heading from reacting to taps the way the option rows do.
			setClickable(false);
		}

		
	}
	
	/**
	 * A popup that renders the menu arrays below as a scrollable list under an anchor view. It is
	 * rebuilt from scratch on each show call.
	 */
	public class TranSitionPopupMenu extends PopupWindow implements LocaleChangeListener
	{

		private View mParentView;
		private ScrollView mScrollView	= null;	// Top 구조.
		private android.app.Activity mActivity	= null;	// context 참조 값.
		/**
		 * Number of used slots in the parallel arrays below. Slot i of every array describes the
		 * same row, so mCount must stay at or below their capacity of 20.
		 */
		private int mCount	= 0;			// popupMenu Item 갯수.
		private int[] mMenuIDs		= new int[20];		// 메뉴 ID 값.
		/**
		 * Picks the label table for each row: 0 direction, 1 shape, 2 spokes, 3 vanishing point.
		 * Any other value makes the label lookup return null, and show then fails when it compares
		 * that label.
		 */
		private int[] mType			= new int[20];		// 메뉴 Type 값.
		private int[] mResIDs		= new int[20];		// 메뉴 아이콘 id 값.
		private boolean[] mChecks	= new boolean[20];		// 메뉴 check 값.
		private boolean[] mEnables	= new boolean[20];		// 메뉴 enable 값.
		
		private LinearLayout mLinearlayout;
		
		/**
		 * One listener shared by every row. Each row's view id is set to its menu id, so the
		 * listener can tell which option was tapped.
		 */
		View.OnClickListener mClickListener;
		
		/**
		 * Rebuilds every row from the arrays, measures the result, then opens the popup at the
		 * bottom-left corner of parent. It moves left when there is not enough room on the right
		 * and shrinks in height when there is not enough room below.
		 */
		public void show(View parent)
		{			
			// Dismissing first lets a second call rebuild and re-place a popup that is already
			// open.
			if ( isShowing() ){
				dismiss();
			}

			// With no items the popup stays closed, and mParentView keeps its earlier value.
			if ( mCount == 0 )
				return;

			// Pixels per dp, used to scale the separators and the minimum width.
			float dip = Utils.dipToPixel(mActivity, 1.0f);
			mParentView = parent;
			
			// Clears the rows from the previous show so they are not added twice.
			mLinearlayout.removeAllViews();

			for ( int i=0; i<mCount; i++ )
			{
				// Separators go between rows, never before the first one. For example, at 3 px per
				// dp a separator is (int)1.5 = 1 px tall with 3 px side margins.
				if (i > 0)
				{
					ImageView separator = new ImageView(mActivity);
					separator.setBackgroundColor(0xff373C44);
					LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
					separator_params.setMargins((int)dip, 0, (int)dip, 0);
					separator.setLayoutParams(separator_params);					
					mLinearlayout.addView(separator);
				}
				
				// This flag decides the label lookup and the selection test for every row, so all
				// rows in one show take the same branch.
				if(CMModelDefine.B.USE_ANIMATION_COMPONENT())
				{
					final PopoverMenuItem v = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResStringExt(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
					v.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
					
					// Only the extended preset sub-type marks a row as selected in this branch.
					if (mMenuIDs[i] == mPresetSubType.ordinal()) {
						v.setSelected(true);
					}

					v.setId(mMenuIDs[i]);
					v.setOnClickListener(mClickListener);
						
					// Headings are placed by label text, not by id. A row whose label matches the
					// label of IN in list type 0 gets a direction heading and a separator inserted
					// before it.
					if (getResStringExt(mMenuIDs[i], mType[i]).equals(getResStringExt(SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(), 0)) )
					{
						final MenuList list = new MenuList(mActivity, R.string.dm_sort_direction);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					else if (getResStringExt(mMenuIDs[i], mType[i]).equals(getResStringExt(SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE.ordinal(), 1)) ) {
						final MenuList list = new MenuList(mActivity, R.string.slide_ani_ico_entrance_07);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					mLinearlayout.addView(v);
				}
				else
				{
					final PopoverMenuItem v = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResString(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
					v.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
					
					// The row id is tested against all four category fields whatever its list
					// type, so a match with any of them selects the row.
					if (mMenuIDs[i] == mDirectionType.ordinal() ||
						mMenuIDs[i] == mShapesType.ordinal() ||
						mMenuIDs[i] == nSpokesType.ordinal() ||
						mMenuIDs[i] == nVanishingPointType.ordinal() ) {
						v.setSelected(true);
					}

					v.setId(mMenuIDs[i]);
					v.setOnClickListener(mClickListener);
						
					// Same label-based heading placement as the other branch, using the plain
					// direction and shape tables.
					if (getResString(mMenuIDs[i], mType[i]).equals(getResString(SlideAPI.ANIMATION_DIRECTION_TYPE.IN.ordinal(), 0)) )
					{
						final MenuList list = new MenuList(mActivity, R.string.dm_sort_direction);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					else if (getResString(mMenuIDs[i], mType[i]).equals(getResString(SlideAPI.ANIMATION_SHAPE_TYPE.CIRCLE.ordinal(), 1)) ) {
						final MenuList list = new MenuList(mActivity, R.string.slide_ani_ico_entrance_07);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					mLinearlayout.addView(v);
				}
			}
			
			// Sets a floor on the width, with +0.5 rounding to the nearest pixel. At 3 px per dp
			// this gives (int)(423.99 + 0.5) = 424 px.
			mLinearlayout.setMinimumWidth((int) (141.33f * dip +0.5));
			// A measure spec of 0 is UNSPECIFIED in both directions, so the layout reports its
			// natural size, bounded below by the minimum width.
			mLinearlayout.measure(0, 0);
			// cell 크기.
			final int cellWidth = mLinearlayout.getMeasuredWidth();
			final int cellHeight = mLinearlayout.getMeasuredHeight();
			// scroll 의 padding 을 더한 팝업 크기.
			final int height = cellHeight+mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
			final int width = cellWidth+mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
			setWidth(width);
			setHeight(height);
			
			// 버튼의 왼쪽아래 끝을 팝업 시작점 기준으로 잡는다.
			final Rect rect = new Rect();
			// Gives the anchor's on-screen bounds, which the placement below is based on.
			mParentView.getGlobalVisibleRect(rect);
			
			final int x = rect.left;
			final int y = rect.bottom;
			
			// The fallback x lines up the popup's right edge with the anchor's right edge. For
			// example, an anchor at left 900 with width 100 and a 300 px popup gives 900 + 100 -
			// 300 = 700.
			int x2 = rect.left + rect.width() - width; // 버튼과 메뉴의 X축 차이를 없앤다.
			int y2 = rect.top;
	
			Configuration c = Activity.getResources(mActivity).getConfiguration();
			
			// The screen size comes from the configuration in dp and is turned into pixels, so it
			// can be compared with the pixel bounds from the anchor.
			final int screenWidth = Utils.dipToPixel(mActivity, c.screenWidthDp);
			final int screenHeight = Utils.dipToPixel(mActivity, c.screenHeightDp);
			final int sceenCenterHeight = screenHeight/2;
			// Space left to the right of the anchor's left edge and below its bottom edge.
			int compareWidth =screenWidth- x;
			int compareHeight = screenHeight- y;
			
			// Caps the height to the space below the anchor, minus 1. For example, a screen height
			// of 1920 with y at 1500 leaves 420, so a 600 px popup becomes 419 px tall.
			if(height > compareHeight){						// 팝업 height이 사용가능한 height보다 크다면? 
				setHeight(compareHeight-1);
			}
		
		
			int point_x	= 0;
			int point_y	= 0;

			point_x = x;
		
			// Only the horizontal position changes; the popup is always placed below the anchor.
			if(width > compareWidth)	// 팝업 width이 사용가능한 width보다 크다면?
			{
				point_x	= x2;								
			}
			
			point_y = y;

			// With LEFT|TOP gravity, point_x and point_y are measured from the top-left corner,
			// which matches the global rect coordinates used above.
			showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP, point_x, point_y);
		}
		
		@Override
		public void onLocaleChanged()
		{
			// Rebuilds the popup so the labels are fetched again in the new locale. This needs a
			// non-empty menu to have been shown once before, because the rebuild reuses
			// mParentView as the anchor.
			if ( isShowing() )
				dismiss();
			
			show( mParentView );
		}
		
		/**
		 * Maps a row id to its label. listType chooses which enum the id is an ordinal of,
		 * values()[menuID] turns the id back into a constant, and an id outside that enum's range
		 * throws. Constants with no label of their own fall back to dm_none.
		 */
		private String getResString(final int menuID, final int listType)
		{
			final Resources res = Activity.getResources(mActivity);
			int id = 0; 
			if ( listType == 0 )			// Direction Type.
			{
				switch (SlideAPI.ANIMATION_DIRECTION_TYPE.values()[menuID])
				{					
					case FROM_RIGHT:
						id = R.string.slide_ani_menu_from_right;
						break;

					case FROM_LEFT:
						id = R.string.slide_ani_menu_from_left;
						break;

					case FROM_BOTTOM:
						id = R.string.slide_ani_menu_from_down;
						break;

					case FROM_TOPLEFT:
						id = R.string.slide_ani_menu_from_left_up;
						break;

					case FROM_TOPRIGHT:
						id = R.string.slide_ani_menu_from_right_up;
						break;

					case FROM_BOTTOMLEFT:
						id = R.string.slide_ani_menu_from_left_down;
						break;

					case FROM_BOTTOMRIGHT:
						id = R.string.slide_ani_menu_from_right_down;
						break;

					case FROM_TOP:
						id = R.string.slide_ani_menu_from_up;
						break;

					case TO_BOTTOM:
						id = R.string.slide_ani_menu_down;
						break;

					case TO_BOTTOMLEFT:
						id = R.string.slide_ani_menu_left_down;
						break;

					case TO_DOWNRIGHT:
						id = R.string.slide_ani_menu_right_down;
						break;
						
					case TO_TOP:
						id = R.string.slide_ani_menu_up;
						break;
						
					case TO_TOPLEFT:
						id = R.string.slide_ani_menu_left_up;
						break;
						
					case TO_TOPRIGHT:
						id = R.string.slide_ani_menu_right_up;
						break;
						
					case LEFT:
						id = R.string.cm_action_bar_hori_left;
						break;
						
					case RIGHT:
						id = R.string.cm_action_bar_hori_right;
						break;
						
					case FLOAT_UP:
						id = R.string.slide_ani_menu_float_up;
						break;
						
					case FLOAT_DOWN:
						id = R.string.slide_ani_menu_float_down;
						break;
						
					case VERTICAL:
						id = R.string.dm_direction_vertical;
						break;
						
					case VERTICAL_IN:
						id = R.string.slide_ani_menu_vertical_in;
						break;
						
					case VERTICAL_OUT:
						id = R.string.slide_ani_menu_vertical_out;
						break;	
						
					case OUT:
						id = R.string.slide_ani_menu_out;
						break;	
						
					case IN:
						id = R.string.slide_ani_menu_in;
						break;	
						
					case HORIZONTAL:
						id = R.string.dm_direction_horizontal;
						break;	
					
					case HORIZONTAL_IN:
						id = R.string.slide_ani_menu_horizonal_in;
						break;	
				
					case HORIZONTAL_OUT:
						id = R.string.slide_ani_menu_horizonal_out;
						break;	
					
					default:
						id = R.string.dm_none;
						break;

				}
			}
			else if ( listType == 1 )		// Shape Type.
			{
				switch (SlideAPI.ANIMATION_SHAPE_TYPE.values()[menuID])
				{
					case BOX:
						id = R.string.slide_show_transition_exciting_txt14;
						break;

					case CIRCLE:
						id = R.string.slide_ani_menu_round;
						break;

					case DIAMOND:
						id = R.string.slide_ani_frame_diamond;
						break;

					case PLUS:
						id = R.string.slide_ani_menu_shape_plus;
						break;
						
						default:
						id = R.string.dm_none;
						break;
				}
			}
			else if ( listType == 2 )		// Spokes Type.
			{
				switch (SlideAPI.ANIMATION_SPOKES_TYPE.values()[menuID])
				{
				case SPOKES_1:
					id = R.string.slide_ani_menu_spoke_1;
					break;
					
				case SPOKES_2:
					id = R.string.slide_ani_menu_spoke_2;
					break;
					
				case SPOKES_3:
					id = R.string.slide_ani_menu_spoke_3;
					break;
					
				case SPOKES_4:
					id = R.string.slide_ani_menu_spoke_4;
					break;
					
				case SPOKES_8:
					id = R.string.slide_ani_menu_spoke_8;
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			else if ( listType == 3 )		// VanishingPoint Type.
			{
				switch (SlideAPI.ANIMATION_VANISHING_POINT_TYPE.values()[menuID])
				{				
				case OBJECT_CENTER:
					id = R.string.slide_ani_menu_vashing_object;
					break;
					
				case SLIDE_CENTER:
					id = R.string.slide_ani_menu_vashing_slide;									
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			// In list types 0 to 3 every path sets a non-zero resource id, so null comes back only
			// for a list type outside that range.
			if ( id != 0 )
				return res.getString(id);
			else
				return null;	
		}
		
		
		/**
		 * Gives the same labels as getResString. Direction, spokes and vanishing point ids are
		 * read as ANIMATION_EXT_PRESET_SUB_TYPE ordinals, and shape ids as
		 * ANIMATION_EXT_PRESET_ID_TYPE ordinals.
		 */
		private String getResStringExt(final int menuID, final int listType)
		{
			final Resources res = Activity.getResources(mActivity);
			int id = 0; 
			if ( listType == 0 )			// Direction Type.
			{
				switch (SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[menuID])
				{					
					case FROM_RIGHT:
						id = R.string.slide_ani_menu_from_right;
						break;

					case FROM_LEFT:
						id = R.string.slide_ani_menu_from_left;
						break;

					case FROM_BOTTOM:
						id = R.string.slide_ani_menu_from_down;
						break;

					case FROM_TOPLEFT:
						id = R.string.slide_ani_menu_from_left_up;
						break;

					case FROM_TOPRIGHT:
						id = R.string.slide_ani_menu_from_right_up;
						break;

					case FROM_BOTTOMLEFT:
						id = R.string.slide_ani_menu_from_left_down;
						break;

					case FROM_BOTTOMRIGHT:
						id = R.string.slide_ani_menu_from_right_down;
						break;

					case FROM_TOP:
						id = R.string.slide_ani_menu_from_up;
						break;

					case TO_BOTTOM:
						id = R.string.slide_ani_menu_down;
						break;

					case TO_BOTTOMLEFT:
						id = R.string.slide_ani_menu_left_down;
						break;

					case TO_DOWNRIGHT:
						id = R.string.slide_ani_menu_right_down;
						break;
						
					case TO_TOP:
						id = R.string.slide_ani_menu_up;
						break;
						
					case TO_TOPLEFT:
						id = R.string.slide_ani_menu_left_up;
						break;
						
					case TO_TOPRIGHT:
						id = R.string.slide_ani_menu_right_up;
						break;
						
					case LEFT:
						id = R.string.cm_action_bar_hori_left;
						break;
						
					case RIGHT:
						id = R.string.cm_action_bar_hori_right;
						break;
						
					case FLOAT_UP:
						id = R.string.slide_ani_menu_float_up;
						break;
						
					case FLOAT_DOWN:
						id = R.string.slide_ani_menu_float_down;
						break;
						
					case VERTICAL:
						id = R.string.dm_direction_vertical;
						break;
						
					case VERTICAL_IN:
						id = R.string.slide_ani_menu_vertical_in;
						break;
						
					case VERTICAL_OUT:
						id = R.string.slide_ani_menu_vertical_out;
						break;	
						
					case OUT:
						id = R.string.slide_ani_menu_out;
						break;	
						
					case IN:
						id = R.string.slide_ani_menu_in;
						break;	
						
					case HORIZONTAL:
						id = R.string.dm_direction_horizontal;
						break;	
					
					case HORIZONTAL_IN:
						id = R.string.slide_ani_menu_horizonal_in;
						break;	
				
					case HORIZONTAL_OUT:
						id = R.string.slide_ani_menu_horizonal_out;
						break;	
					
					default:
						id = R.string.dm_none;
						break;

				}
			}
			else if ( listType == 1 )		// Shape Type.
			{
				// Shape ids use a different enum from the other three list types, so the same
				// number can mean different constants in different rows.
				switch (SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[menuID])
				{
					case BOX:
						id = R.string.slide_show_transition_exciting_txt14;
						break;

					case CIRCLE:
						id = R.string.slide_ani_menu_round;
						break;

					case DIAMOND:
						id = R.string.slide_ani_frame_diamond;
						break;

					case PLUS:
						id = R.string.slide_ani_menu_shape_plus;
						break;
						
						default:
						id = R.string.dm_none;
						break;
				}
			}
			else if ( listType == 2 )		// Spokes Type.
			{
				switch (SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[menuID])
				{
				case SPOKES_1:
					id = R.string.slide_ani_menu_spoke_1;
					break;
					
				case SPOKES_2:
					id = R.string.slide_ani_menu_spoke_2;
					break;
					
				case SPOKES_3:
					id = R.string.slide_ani_menu_spoke_3;
					break;
					
				case SPOKES_4:
					id = R.string.slide_ani_menu_spoke_4;
					break;
					
				case SPOKES_8:
					id = R.string.slide_ani_menu_spoke_8;
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			else if ( listType == 3 )		// 소멸점 Type.
			{
				// Vanishing point ids share the sub-type enum with direction and spokes, so each
				// of these lists reads the same ordinal space.
				switch (SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[menuID])
				{
				
				case OBJECT_CENTER:
					id = R.string.slide_ani_menu_vashing_object;
					break;
					
				case SLIDE_CENTER:
					id = R.string.slide_ani_menu_vashing_slide;									
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			if ( id != 0 )
				return res.getString(id);
			else
				return null;	
		}
	}

}
