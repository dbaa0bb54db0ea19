/*
 * Builds and positions a drop-down popup of edit-mode menu entries for the viewer's action bar,
 * extending the view-mode menu with extra labels and a header/footer layout. show() clears the
 * scroll container, asks setPopupMenu to add one item per menu index, measures the result, clamps
 * the popup's size to the screen and the space below the anchor view, and then displays it. Item
 * labels come from getResString, which maps each numeric menu id to a localized string and falls
 * back to the superclass for ids it does not handle. The menu arrays (mMenuIds, mChecks, mEnables
 * and the others) are inherited state, indexed in step with one another, and must be filled before
 * show() is called.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.base.CommonFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomMenu;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.Locale;

/***
 * PopupWindow 를 활용한 Top menu 구현
 */
public class PhEditActionBarMenu extends PhViewActionBarMenu {
	
	/***
	 * PopupMenu 를 생성한다.
	 * @param viewerFragment 뷰어 Fragement
	 * @param parent 부모 View
	 * @param clickListener 전달할 OnClickListener
	 */
	public PhEditActionBarMenu(CommonFragment viewerFragment, View parent, View.OnClickListener clickListener) {
		super(viewerFragment, parent, clickListener);
	}
	/***
	 * PopupMenu 를 생성한다.
	 * @param viewerActivity 부모에 해당하는 Activity
	 * @param parent 부모 View
	 * @param clickListener 전달할 OnClickListener
	 */
	public PhEditActionBarMenu(Activity viewerActivity, View parent, View.OnClickListener clickListener) {
		super(viewerActivity, parent, clickListener);
	}	
	
	/**
	 * Rebuilds the popup from scratch on every call, so changes to the menu arrays since the last
	 * show take effect, then positions it right-aligned under the anchor (left edge for RTL
	 * locales) and sizes it to fit on screen.
	 */
	@Override
	public void show()
	{
		// With no items there is nothing to measure or show, so the popup stays hidden.
		if( mItemCount == 0 ) return;
		
		// A popup that is already open is dismissed and its anchor deselected first, so the
		// rebuild below never runs against a visible window.
		if( isShowing() == true )
		{
			mParentView.setSelected(false);
			dismissWindow();
		}
		
		int iPopupX = 0, iPopupY = 0;
		// Pixels per dp, used to turn the dp constants below into pixels.
		final float scale = Utils.dipToPixel( mActivity, 1.0f );

		// Clears items added by an earlier show(); without this, each call would append a second
		// copy of every entry.
		mLlScrollContainor.removeAllViews();
		
		// The document type selects the background selector that is passed to every item.
		int docType = getDocType();
		int iSelectorId;
		
		// 문서 종류에 따른 배경 selector (2: sheet, 3: slide, 5: pdf)
		switch( docType )
		{
			case 2:
				iSelectorId = R.drawable.popover_bg_selector_sheet;
				break;
			case 3:
				iSelectorId = R.drawable.popover_bg_selector_slide;
				break;
			case 5:
				iSelectorId = R.drawable.popover_bg_selector_pdf;
				break;
			default:
				iSelectorId = R.drawable.popover_bg_selector_common;
				break;
		}

		int backresID = iSelectorId;
		int firstbackresID = iSelectorId;
		int lastbackresID = iSelectorId;

		if (mItemCount == 1)
			firstbackresID = iSelectorId;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(scale*0.67) );  
        
		// Index 0 gets the first-item background, the last index the last-item background, and the
		// others the middle one; all three currently hold the same selector id.
		for( int i=0; i < mItemCount; i++ )
		{
			int resId;

			if(i == 0)
				resId = firstbackresID;
			else if(i == mItemCount -1)
				resId = lastbackresID;
			else
				resId = backresID;
			
			setPopupMenu(i, resId);
		}
		// Minimum width of 141.33 dp, rounded to the nearest pixel: at scale 2.0 this is 282.66 +
		// 0.5, which truncates to 283 px.
		mLlScrollContainor.setMinimumWidth((int)((141.33f) * scale + 0.5));
		
		// Measuring with an unspecified spec of 0 gives the container's natural size, which the
		// width and height calculations below read.
		mLlScrollContainor.measure( 0, 0 );
		
		int iWidth = 0;
		
		if( mLlScrollContainor != null && mScrollView != null )
			iWidth = mLlScrollContainor.getMeasuredWidth() + mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
		
		// The popup takes its measured width plus the scroll view's horizontal padding, unless
		// that reaches the screen width. In that case it becomes the screen width minus 10 px, so
		// it never fills the whole width.
		if( Utils.getScreenWidthPixels(mActivity) > iWidth )
			setWidth( iWidth );
		else
			setWidth(Utils.getScreenWidthPixels(mActivity) - 10);
		
		int iHeight = 0;
		
		if( mLlScrollContainor != null && mScrollView != null )
			iHeight = mLlScrollContainor.getMeasuredHeight() + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();

		Rect rtPopup = new Rect();
	 	// The anchor's on-screen rectangle gives the default origin: its left edge and its bottom,
	 	// so the popup opens just below the anchor.
	 	mParentView.getGlobalVisibleRect( rtPopup );
	 	
		iPopupX = rtPopup.left;
		iPopupY = rtPopup.bottom;
		
		if(mActivity != null)
		{
			if(mActivity.getWindow() != null && mActivity.getWindow().getDecorView() != null)
			{
				// 좌측으로 펼쳐지게 한다.
				View decorView = mActivity.getWindow().getDecorView();
				// Right-aligns the popup with the decor view: with a right edge of 1080 and a
				// width of 400, x is 680. This uses the width set above, so the width must be set
				// before this line.
				iPopupX = decorView.getRight() - getWidth();
				
				// rtl.. 
				Locale langLocale = citrix.android.app.Activity.getResources( mActivity ).getConfiguration().locale;
				// In a right-to-left locale the popup is pinned to x = 0 instead.
				if( Utils.isRtolLocaleType( langLocale ) == true )
					iPopupX = 0;

				// Caps the height at the space between the anchor's bottom and the decor view's
				// bottom.
				if(iHeight < decorView.getBottom() - iPopupY)
					iHeight = iHeight;
				else
					iHeight = decorView.getBottom() - iPopupY;
				
				// 화면 높이를 넘지 않도록 한다.
				Configuration cfg = citrix.android.app.Activity.getResources( mActivity ).getConfiguration();
				// A second cap from the configured screen height converted to pixels. If the
				// content is taller, the height becomes one pixel less than the remaining space.
				int maxBottom = Utils.dipToPixel( mActivity, cfg.screenHeightDp ) - iPopupY;				
				if( iHeight > maxBottom )
					iHeight = maxBottom - 1;				
				
				this.setHeight(iHeight);
				
				// The two freedraw toolbar anchors use the platform's drop-down placement. Every
				// other anchor uses the computed x and y relative to the top-left.
				if(mParentView.getId() == R.id.toolbar_freedraw_Text || mParentView.getId() == R.id.toolbar_freedraw_Shape) {
					showAsDropDown(mParentView);
				}
				else
					showAtLocation( mParentView, Gravity.TOP | Gravity.LEFT, iPopupX, iPopupY );
			}
		}

	}
	
	/**
	 * Header/footer menus build items with the constructor that takes no icon or per-item
	 * background. Each item gets the shared selector, its menu id as the view id and the common
	 * click listener, and is added in index order. Every other menu type uses the superclass item
	 * layout.
	 */
	@Override
	protected void setPopupMenu( int idx, int iSelectorId )
	{
		if(mMenuType == ActionBarDefine.ActionBarItem.SETTING_HEADERFOOTER)
		{
			PopoverMenuItem item = getPopoverMenuItem( idx );
			item.setBackgroundResource( iSelectorId );
			item.setId( mMenuIds[idx] );
			item.setOnClickListener( mClickListener );
			mLlScrollContainor.addView( item );
		}
		else
		{
			super.setPopupMenu(idx, iSelectorId);

		}
	}
	
	/**
	 * Header/footer menus use their own popup background. Any other type defers to the superclass.
	 */
	@Override
	protected int getBackGroundResource(ActionBarDefine.ActionBarItem menuType)
	{
		switch(menuType)
		{
		case SETTING_HEADERFOOTER:
			return R.drawable.popover_bg_02;
		default :
			return super.getBackGroundResource(menuType);
		}
	}
	
	/**
	 * Resolves a menu id to its display label. Most ids map directly to a string resource. A few
	 * choose between two strings based on current editor or engine state, so the label can change
	 * between show() calls. Ids not handled here go to the superclass. Finally, when the SDK
	 * options are enabled, the label may be replaced by an SDK-supplied name.
	 */
	@Override
	protected String getResString( int menuId )
	{
		int resId = 0;
		String strItemName = null;
		
		switch( menuId )
		{
			case 1:
				resId = R.string.dm_save;
				break;
			case 2:
				resId = R.string.dm_actionbar_export;
				break;
			case 3:
				resId = R.string.dm_save_as;
				break;
			case 4:
				resId = R.string.cm_action_bar_find_replace;
				break;
			case 6:
				resId = R.string.dm_full_width_view;
				break;
			case 7:
				resId = R.string.te_tts_title_whole;
				break;
			case 8:
				resId = R.string.dm_memo_on;
				break;
			case 9:
				resId = R.string.dm_page_layout;
				break;
			case 16:
				resId = R.string.dm_hyperlink;
				break;
			case 17:
				resId = R.string.dm_shape;
				break;
			case 18:
			case 114:
				resId = R.string.dm_table;
				break;
			case 19:
				resId = R.string.dm_chart;
				break;
			case 20:
				resId = R.string.dm_insert_col;
				break;
			case 21:
				resId = R.string.dm_insert_row;
				break;
			case 22:
				resId = R.string.dm_cell;
				break;
			case 23:
				resId = R.string.dm_insert_gallery;
				break;
			case 24:
				resId = R.string.dm_camera;
				break;
			case 25:
				resId = R.string.dm_insert_textbox;
				break;
			case 33:				
				resId = R.string.dm_manage_sheet;
				break;
			case 34:				
				// This id assumes mFragment is a SheetEditorFragment; with any other fragment the
				// cast throws ClassCastException.
				if( ((SheetEditorFragment)mFragment).IsProtectSheet() )
				{
					resId = R.string.dm_unprotect_sheet;
				}
				else
				{
					resId = R.string.dm_protect_sheet;
				}
				break;
			case 36:
				resId = R.string.dm_recalculate;
				break;
			case 37:
				resId = R.string.dm_sort;
				break;
			case 38:
				// The label depends on whether the sheet engine currently has a filter running, so
				// the same id shows either the erase-filter text or the filter text.
				if( SheetAPI.getInstance().isRunningFilter() )
				{
					resId = R.string.dm_erase_filter;
				}
				else
				{
					resId = R.string.dm_filter;
				}
				break;
			case 39:
				resId = R.string.dm_erase_filter;
				break;
			case 40:
				resId = R.string.dm_slide_show;
				break;
			case 41:
				resId = R.string.dm_manage_slide;
				break;
			case 48:
				resId = R.string.dm_single_slide_view_on;
				break;
			case 49:
				resId = R.string.dm_view_slide_note;
				break;
			case 50:
				resId = R.string.cm_action_bar_freedraw_annot;
				break;
			case 53:
				resId = R.string.dm_bookmark;
				break;
			case 54:
				resId = R.string.dm_annotation_on;
				break;
			case 96:
				resId = R.string.dm_symbol;
				break;
			case 97:
				resId = R.string.dm_footnote;
				break;
			case 98:
				resId = R.string.dm_ruler_on;
				break;
			case 115:	
				resId = R.string.cm_btn_cancel;
				break;
			case 116:	
				resId = R.string.cm_action_bar_table_delete;
				break;
			case 117:
				resId = R.string.slide_show_transition_layout;
				break;
			case 118:
				resId = R.string.dm_recording_video;
				break;
			case 119:
				resId = R.string.dm_insert_textbox_hori;
				break;
			case 120:
				resId = R.string.dm_insert_textbox_verti;
				break;
			case 121:
				resId = R.string.dm_view_setting;
				break;
			case 129:
				resId = R.string.cm_action_bar_pendraw_lasso;
				break;
	        case 130:
	        	resId = R.string.bc_title_broadcast;
	        	break;
			case 131:
				resId = R.string.dm_PDFDoublePageLayout;
				break;
			case 133:
				resId = R.string.dm_etc;
				break;
			case 134:	
				resId = R.string.dm_PDFHighlight;
				break;
			case 135:
				resId = R.string.dm_font_underline;
				break;
			case 136:
				resId = R.string.dm_PDFStrikeOut;
				break;
			case 137:
				resId = R.string.dm_shape_rectangle;
				break;
			case 144:
				resId = R.string.dm_PDFOval;
				break;
			case 145:
				resId = R.string.dm_arrow;
				break;
			case 146:
				resId = R.string.dm_line;
				break;
			case 152:
				resId = R.string.dm_PDFSinglePageLayout;
				break;
			case 153:
				resId = R.string.dm_PDFContinuousPageLayout;
				break;
			case 288:
				resId = R.string.dm_headerfooter_diff_first_page;
				break;
			case 289:
				resId = R.string.dm_headerfooter_diff_odd__even_page;
				break;
			case 290:
				resId = R.string.dm_link_to_pre_header;
				break;
			case 291:
				resId = R.string.dm_headerfooter_link_to_prev_footer;
				break;
			case 293:
				resId = R.string.sheet_move_to_cell;
				break;
			case 294:
				resId = R.string.dm_column_default_width;
				break;
			case 295:
				resId = R.string.dm_onlinevideo;
			break;
			case 320:
				resId = R.string.dm_word_trace_start;
			break;
			case 321:
				resId = R.string.dm_word_trace_end;
			break;
			case 322:
				resId = R.string.dm_word_trace_settings;
			break;
			case 323:
				resId = R.string.dm_insert_textbox;
			break;
			case 324:
				resId = R.string.dm_view_slide_move;
			break;
			case 336:
				resId = R.string.dm_word_page_background_user_watermark;
				break;
			case 337:
				resId = R.string.ink_display;
				break;
			case 338:
				resId = R.string.dm_slide_master;
				break;
			case 339:
				resId = R.string.dm_slide_show_start_first_page;
				break;
			case 340:
				resId = R.string.pdf_presentation_current_page;
				break;
			case 341:
				resId = R.string.dm_print_custom_range;
				break;
			case 57:
				resId = R.string.dm_reflow_text;
				break;			
			case 73:
				resId = R.string.dm_shape;
				break;
			case 81:
				resId = R.string.dm_print;
				break;
			case 87:
				resId = R.string.cm_information;
				break;
			case 100:
				resId = R.string.dm_bookmark;
				break;
			case 112:
				resId = R.string.dm_PDFAnnotList_title;
				break;
			case 259:
			case 281:
				// Both ids show the mode the user would switch to: edit mode while viewing, view
				// mode while editing. mFragment must be an EvBaseViewerFragment here.
				if( ((EvBaseViewerFragment)mFragment).isViewMode() )
					resId = R.string.dm_edit_mode;
				else
					resId = R.string.dm_view_mode;
				break;
			case 326:
				resId = R.string.cm_btn_send;
				break;
			case 329:
				resId = R.string.dm_word_page_background;
				break;
			case 344:
				resId = R.string.dm_slide_show_start_current_page;
				break;
			case 352:
				resId = R.string.dm_word_pagelayout_page_dividing;
				break;
			case 512:
				resId = R.string.dm_manage_thumbnail;
				break;
			case 8228:
				resId = R.string.dm_insert_object;
			break;
			default:
				// resId stays 0 so the resource lookup below is skipped and the superclass label
				// is kept as is.
				strItemName = super.getResString(menuId);
				resId = 0;
				break;
		}
	    
		// Only a positive resource id is looked up; 0 means the label was already set or stays
		// null.
		if( resId > 0 )
	       strItemName = citrix.android.app.Activity.getResources(mActivity).getString( resId );

		// SDK Interface
		if (B2BConfig.USE_UserOptionMenu() && menuId >= 0x1000 && menuId <= 0x1020) {
			// Ids from 0x1000 to 0x1020 index the SDK option list by offset: id 0x1005 reads entry
			// 5. The SDK name overrides any label found above, and the list must have an entry at
			// that index.
			strItemName = (String) InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList().get(menuId - 0x1000);
		}
		// Ids from 0x500 to 0x510 index the SDK custom menu list the same way: id 0x503 reads
		// entry 3, and the label becomes that entry's menu name.
		if (B2BConfig.USE_CustomMoreMenu() && (menuId >= 0x500) && menuId <= 0x510) {
			IUserCustomMenu.CustomMenuInfo customInfo = (IUserCustomMenu.CustomMenuInfo) InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.getMenuList().get(menuId - 0x500);
			strItemName = customInfo.getMenuName();
		}
		
		return strItemName;
	}
	
	/**
	 * Builds a full item for index idx, with its icon, label, check and enable state, the document
	 * type and the per-item background, all read from the parallel arrays at the same index.
	 */
	@Override
	protected PopoverMenuItem getPopoverMenuItem1( int idx )
	{
		return new PopoverMenuItem( mActivity, mMenuIds[idx], mResIds[idx], getResString(mMenuIds[idx]), mChecks[idx], mEnables[idx], getDocType(), mBackResIds[idx] );
	}
	
	/**
	 * Builds a plain item with only its id, label, check and enable state. The caller sets the
	 * background, id and listener afterwards.
	 */
	protected PopoverMenuItem getPopoverMenuItem( int idx )
	{
		return new PopoverMenuItem( mActivity, mMenuIds[idx], getResString(mMenuIds[idx]), mChecks[idx], mEnables[idx] );
	}
}
