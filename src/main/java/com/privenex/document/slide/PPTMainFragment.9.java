/*
 * Builds and places the popup menus for the slide thumbnail list: the slide menu and its "more"
 * submenu, the master menus, a background color palette and a grid of layouts for each master.
 * onCreatePopupMenu and onCreateMasterPopupMenu record the pressed view, its position and its
 * window coordinates in shared fields. The follow-up menus read those fields back, so one of the
 * two entry menus must run first. Each menu window comes from getPopupInstance and is placed by
 * getPopupLocationOnScreen, which clamps it to the screen or to the shown list. Menu buttons
 * report to slideSelectListener; a layout cell calls changeLayout, which applies that layout
 * through the engine and closes the popups.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.slide.SlideManagerAPI;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SymbolGridView;
import com.privenex.polarisoffice6.common.marker.ColorPaletteLinearLayout;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;
import java.util.ArrayList;
import java.util.List;

public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, BTKeypadEventController.onBTKeyListener, PhCommonEditActionBar.onChangeEditListener, PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener
{
	//============================================================================//
	//	Value.																				//
	//============================================================================//

	private HorizontalListView mPSlideList;
	/**
	 * When this list is shown instead of mPSlideList, popups go to the right of the pressed item
	 * and are clamped to this list's height. With mPSlideList shown, they go above the item and
	 * are clamped to the screen width.
	 */
	private ListView mLSlideList;

	/**
	 * Supplies the item count, the selected position and each item's hidden state. The position is
	 * 0-based, so every engine call here adds 1.
	 */
	private SlideDragNDropAdapter mSlideDragNDropAdapter;

	/**
	 * The one open menu popup, or null when none is open. The entry menus refuse to open while it
	 * is set, and every dismiss listener here sets it back to null.
	 */
	private PopupWindow mPopupMenu;
	private PopupWindow	mPopupLayout;
	/**
	 * The pressed thumbnail and its adapter position, saved by the entry menus so the submenus can
	 * reuse them; tempVariableInit resets the position to -1.
	 */
	private View mTempItemView;
	private int mTempItemPosition;
	/**
	 * Window coordinates taken when the item was pressed; getPopupLocationOnScreen places popups
	 * from these rather than from the view's current location.
	 */
	private int mItemViewX;
	private int mItemViewY;

	/**
	 * Set each time the layout popup is built, then scrolled to the top once that popup is shown.
	 */
	private ScrollView scrollview;

	private View mPopupView;
	/**
	 * Set true only by the layout popup's dismiss listener; other dismissals and dismissPopup set
	 * it false.
	 */
	private boolean mbDismissPopup;
	/**
	 * setMasterCopyState keeps exactly one of these two flags true; mbPaste decides whether the
	 * slide menu shows Paste.
	 */
	private boolean mbPaste;
	private boolean mbMasterPaste;

	/**
	 * Its pending requests are cleared before the master layout grid is rebuilt.
	 */
	private ThumbnailHandler mThumbnailRequester;
	private WeakRefPPTMainHandler mHandler;

	private ColorPaletteLinearLayout.OnClickListener mOnClickColorPalette;
	/**
	 * Receives clicks from every button of every slide and master menu.
	 */
	private View.OnClickListener slideSelectListener;


	//============================================================================//
	//	Component & Method.																	//
	//============================================================================//

	// Applies the chosen master layout to the selected slide.
	private void changeLayout(int masterPosition, int itemPos) {
		// Offset added to the grid cell index: 1 when the document extension type is 5, otherwise
		// 2. For example, the third cell (itemPos 2) in a type 6 document gives master = 4.
		int position = 2;
		if(mDocInfo.getDocExtType() == 5) {
            position = 1;
        }
		int master = itemPos + position;
		EV.PPTSLIDE_PAGE_LIST mSlideList = mEvInterface.EV().getPptslidePageList();

        // Passes the selected slide as a 1-based number (adapter position 3 becomes 4), the grid's
        // master index, the offset layout number and the page list fetched above.
        mEvInterface.ISlideManage(
                6,
                mSlideDragNDropAdapter.getSelectedPosition() + 1,
                0,
                masterPosition,
                master,
                mSlideList);
		// Closes both popups once the layout has been applied.
		dismissPopup();
	}

	private void dismissPopup() {
		// Each popup is dismissed only if it exists and is showing, so calling this with nothing
		// open is harmless.
		if (mPopupLayout != null && mPopupLayout.isShowing())
			mPopupLayout.dismiss();
		if (mPopupMenu != null && mPopupMenu.isShowing())
			mPopupMenu.dismiss();
		// This runs after the dismiss listeners, so it overrides the true that the layout popup's
		// listener sets.
		mbDismissPopup = false;
	}

	private void setMasterCopyState(boolean bMaster) {
		// Pasting into a slide and pasting into a master are mutually exclusive.
		mbPaste = !bMaster;
		mbMasterPaste = bMaster;
	}

	//============================================================================//
	//	Popup Menu Initialize.																//
	//============================================================================//

	public void onCreatePopupMenu(View v, int p) {
		// At most one menu may be open at a time; while mPopupMenu is set, a second press does
		// nothing.
		if((v == null) || (mPopupMenu != null))
			return;
		// No menu is offered for password-protected documents or in view mode.
		if(mDocInfo.isPassword() || isViewMode())
			return;
		
		// Saved for onCreatePopupMoreMenu and the background and layout popups, which read these
		// fields instead of taking arguments.
		mTempItemView = v;
		mTempItemPosition = p;
		
		int[] location = new int[2];
		// The coordinates are captured now; getPopupLocationOnScreen uses these stored values
		// later.
		mTempItemView.getLocationInWindow(location);
		
		mItemViewX = location[0];
		mItemViewY = location[1];
		
		// popup layout.
		int popupX = Utils.dipToPixel(this, 322.33002f);
		// The width starts at 322.33 dp, and each hidden button takes off 55 dp. With one slide
		// and no pending paste, three buttons are hidden, leaving 322.33 − 165 = 157.33 dp,
		// converted to pixels.
		int popupY = Utils.dipToPixel(this, 40);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.slide_manage_popup, null);
		
		// Adapter item count가 1개일때는 cut, delete 항목 숨김.
		if(mSlideDragNDropAdapter.getCount() == 1)
		{
			View cut = citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_cut);
			cut.setVisibility(View.GONE);
			popupX = popupX - Utils.dipToPixel(this, 55);
			
			View delete = citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_delete);
			delete.setVisibility(View.GONE);
			popupX = popupX - Utils.dipToPixel(this, 55);
		}
		
		// Paste is hidden unless setMasterCopyState(false) has been called.
		if(!mbPaste) {
			View paste = citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_paste);
			paste.setVisibility(View.GONE);
			popupX = popupX - Utils.dipToPixel(this, 55);
		}
		
		// The final width is known only after the buttons are hidden, so the window is created
		// after those checks.
		mPopupMenu = getPopupInstance(view, popupX, popupY);
		
		int[] screenLocation = new int[2];
		// Type 0 selects the menu placement rules, with a 5 dp gap from the item.
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);
		
		// Listeners are attached to every button, including hidden ones; a GONE view cannot be
		// clicked.
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_cut).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_copy).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_paste).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_delete).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_more).setOnClickListener(slideSelectListener);
	}
	
	public void onCreatePopupMoreMenu() {
		// Uses the item saved by the entry menu rather than taking arguments.
		View v = mTempItemView;
		int p = mTempItemPosition;

		// Dismissing the first menu fires its listener, which clears mPopupMenu before the field
		// is reassigned below.
		if(mPopupMenu != null)
			mPopupMenu.dismiss();
		
		// popup layout.
		int popupX = Utils.dipToPixel(this, 132.33f);
		int popupY = Utils.dipToPixel(this, 174.01f);

		// The height used for creation and placement is 174.01 + 6.67 = 180.68 dp.
		popupY += Utils.dipToPixel(this, 6.67f);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.slide_manage_more_popup, null);
		
		// For an item already hidden, the hide button's label becomes the cancel-hide text.
		if(mSlideDragNDropAdapter.getItem(p).isHideSlide())
		{
			Button bTmpHide = (Button) citrix.android.view.View.findViewById(mPopupView,R.id.slide_manage_popup_hide);
			bTmpHide.setText(getResources().getString(R.string.popup_str_slide_hide_cancel));
		}
		
		mPopupMenu = getPopupInstance(mPopupView, popupX, popupY);

		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);

		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);

		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_duplication).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_hide).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_layout).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_background).setOnClickListener(slideSelectListener);
	}


	public void onCreateMasterPopupMenu(View v, int p){
		// Uses the same guards and saved state as onCreatePopupMenu, but with the master menu
		// layout.
		if((v == null) || (mPopupMenu != null))
			return;
		if(mDocInfo.isPassword() || isViewMode())
			return;

		mTempItemView = v;
		mTempItemPosition = p;

		int[] location = new int[2];
		mTempItemView.getLocationInWindow(location);

		mItemViewX = location[0];
		mItemViewY = location[1];

		// popup layout.
		int popupX = Utils.dipToPixel(this, 322.33002f);
		int popupY = Utils.dipToPixel(this, 40);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.slide_master_popup, null);
		
		// Hide delete when the master or layout cannot be deleted; copy, cut and paste are always hidden.
        if(isMasterLayout(p) || getMasterDeletable()) {
            // Delete stays visible for a master only when getMasterDeletable is true. For a layout
            // it stays visible unless canMasterSlideDelete refuses that master and layout pair.
            // The else branch hides it when the item is neither a deletable master nor a layout.
            if(isMasterLayout(p) && !SlideManagerAPI.getInstance().canMasterSlideDelete(getMasterIndex(p), getMasterLayoutIndex(p))){
                View del = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_delete);
                del.setVisibility(View.GONE);
                popupX = popupX - Utils.dipToPixel(this, 55);
            }
        } else {
            View del = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_delete);
            del.setVisibility(View.GONE);
            popupX = popupX - Utils.dipToPixel(this, 55);
        }

		// Copy, cut and paste are always hidden here, so the width is 322.33 − 165 = 157.33 dp, or
		// 102.33 dp when delete is hidden too.
		View copy = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_copy);
		copy.setVisibility(View.GONE);
		popupX = popupX - Utils.dipToPixel(this, 55);

		View cut = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_cut);
		cut.setVisibility(View.GONE);
		popupX = popupX - Utils.dipToPixel(this, 55);

		View paste = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_paste);
		paste.setVisibility(View.GONE);
		popupX = popupX - Utils.dipToPixel(this, 55);

		mPopupMenu = getPopupInstance(view, popupX, popupY);

		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);

		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_cut).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_copy).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_paste).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_delete).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_more).setOnClickListener(slideSelectListener);
	}

	public void onCreateMasterMoreMenu() {
		View v = mTempItemView;

		if(mPopupMenu != null)
			mPopupMenu.dismiss();

		// popup layout.
		int popupX = -2;
		// popupX of -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the window's width fits its
		// content. The height is 43.33 + 6.67 = 50 dp.
		int popupY = Utils.dipToPixel(this, 43.33f);

		popupY += Utils.dipToPixel(this, 6.67f);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.slide_master_more_popup, null);
		Button bTmp = (Button) citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_master_layout);
		Button bTmpInsert = (Button) citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_object_insert);

		// The adapter's selected position, not the saved one, decides the buttons: a layout entry
		// shows object insert, while a master shows master layout.
		if(isMasterLayout(mSlideDragNDropAdapter.getSelectedPosition())) {
			bTmp.setVisibility(View.GONE);
		} else {
			bTmpInsert.setVisibility(View.GONE);
		}
		mPopupMenu = getPopupInstance(mPopupView, popupX, popupY);

		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);

		citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_master_layout).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_object_insert).setOnClickListener(slideSelectListener);
	}

	public void onCreatePopupBackgroundColor() {
		View v = mTempItemView;
		int p = mTempItemPosition;

        if(mPopupMenu != null)
			mPopupMenu.dismiss();
		
		// The palette is 274.67 dp wide. The 103.33 dp height is used only for placement, because
		// the window itself wraps its content.
		int popupX = Utils.dipToPixel(this, 274.67f);
		int popupY = Utils.dipToPixel(this, 103.33f);
		
		ColorPaletteLinearLayout vColorPaletee = new ColorPaletteLinearLayout(getActivity());
		vColorPaletee.setOnClickListener(mOnClickColorPalette);
		// Preselects the current background color of the selected slide, as a 1-based number.
		vColorPaletee.setSelectedColor(mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1));

		mPopupMenu = getPopupInstance(vColorPaletee, popupX, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int[] screenLocation = new int[2];
		// Type 2 uses a 7.5 dp gap above the item in the portrait list, instead of the 5 dp used
		// for menus.
		getPopupLocationOnScreen(screenLocation, v, popupX, popupY, 2);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);
	}

	// Refreshes the layout grid of the given master.
	private void updateSlideLayoutList(int masterIdx) {
		// A missing list or an out-of-range master index is ignored.
		if (mMasterViewAdapterList == null || mMasterViewAdapterList.size() <= masterIdx){
			return;
		}
		ImageAdapter atp = mMasterViewAdapterList.get(masterIdx);
		atp.notifyDataSetChanged();
	}

	private boolean isInitializedMasterLayoutList() {
		return (mMasterViewAdapterList != null && mMasterViewAdapterList.size() > 0);
	}
	

	/**
	 * Whether the slide menu popup or the layout popup is showing.
	 */
	private boolean isSlideLayoutPopupVisible() {
		return ( (mPopupMenu != null && mPopupMenu.isShowing()) || (mPopupLayout != null && mPopupLayout.isShowing()) );
	}

	/**
	 * One ImageAdapter per master, where the list index equals the master index; findAdapter maps
	 * a clicked grid's adapter back to that index.
	 */
	private List<ImageAdapter> mMasterViewAdapterList;
	/**
	 * When true, the next layout popup reloads the master data before building the grids.
	 */
	private boolean mChangedInMasterMode;

	public void onCreatePopupLayout() {
		ArrayList<MasterPageItem> mMasterPageData = new ArrayList<>();
		ImmManager.hideDisposableIme(getActivity());

		View v = mTempItemView;
		int p = mTempItemPosition;

		if (mPopupMenu != null)
			mPopupMenu.dismiss();

		// The layout popup is built only for extension types 6 and 5; for any other type, the
		// method returns after dismissing the menu.
		int docType_PPT = (mDocInfo.getDocExtType() == 6) ?  1 : 0;
		int docType_PPTM = (mDocInfo.getDocExtType() == 5) ? 1 : 0;
		if  ((docType_PPT | docType_PPTM) == 0) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Queries the engine for the layout of the selected slide, given as a 1-based number,
		// before the grids are built.
		mEvInterface.IGetSlideLayout(mSlideDragNDropAdapter.getSelectedPosition() + 1);
		// When this model flag is off, nothing replaces the dismissed menu.
		if(CMModelDefine.B.USE_SLIDE_MASTER()) {
			// stop pending thumbnail requests
			mThumbnailRequester.removeAllMessage();
			// Master data is reloaded only on first use or after a change in master mode;
			// otherwise the cached adapters are refreshed below.
			if (isInitializedMasterLayoutList() == false || mChangedInMasterMode) {
				getSlideMasterPreData();
				updateSlideMasterList();
				mChangedInMasterMode = false;
			}

			/** view popup root */
			View view = inflater.inflate(R.layout.slide_layout_popup, null);
			LinearLayout vAttachView = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.view_attach_layout);
			scrollview = (ScrollView) citrix.android.view.View.findViewById(view, R.id.scrollview);

			for (int i = 0; i < getPPTMasterCount(); i++) { // one title and layout grid per slide master
				View layoutItemView = inflater.inflate(R.layout.slide_layout_popup_gridview_item, null);
				SymbolGridView gridView = (SymbolGridView) citrix.android.view.View.findViewById(layoutItemView, R.id.gridview);
				TextView title = (TextView) citrix.android.view.View.findViewById(layoutItemView, R.id.layout_title);

				gridView.setHorizontalSpacing(Utils.dipToPixel(this, 1.33f));
				gridView.setVerticalSpacing(Utils.dipToPixel(this, 1.33f));
				gridView.setExpanded(true);

				if (i == 0) {
					title.setText(getString(R.string.string_slide_master_name_office_theme));
				} else {
					title.setText(getString(R.string.string_slide_master_name_user_design)+" "+Integer.toString(i));
				}

				title.setPadding(Utils.dipToPixel(getApplicationContext(), 6.67f), 0, 0, 0);
                // A new list is made for each master, so after the loop this variable holds only
                // the last master's items, which the height check below reads.
                mMasterPageData = new ArrayList<>();
				getLayoutItems(i, mMasterPageData);
				// Existing entries are replaced in place and new ones are appended, so the index
				// keeps matching the master index across openings.
				if (i < mMasterViewAdapterList.size()) {
					mMasterViewAdapterList.set(i, new ImageAdapter(getActivity(), mMasterPageData));
				} else {
					mMasterViewAdapterList.add(i, new ImageAdapter(getActivity(), mMasterPageData));
				}

				gridView.setAdapter(mMasterViewAdapterList.get(i));
				// The master is found from the clicked grid's adapter, not from the loop variable.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int whichItem, long arg3) {
						ImageAdapter ia = (ImageAdapter)(adapterView.getAdapter());
						int masterIndex = findAdapter(ia);
						if (masterIndex > -1) {
							changeLayout( masterIndex, whichItem);
						}
					}
				});
				vAttachView.addView(layoutItemView);
			}
			/** view popup attached view */
			int popupX = Utils.dipToPixel(this, 292.0f);
			int popupY = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Type 5 wraps its height; otherwise the height is capped at 309.33 dp when the last
			// master has more than 10 layouts.
			if(mDocInfo.getDocExtType() == 5) {
				mPopupMenu = new PopupWindow(view, popupX, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				if(mMasterPageData.size() > 10) {
					popupY = Utils.dipToPixel(this, 309.33f);
				}
				mPopupMenu = new PopupWindow(view, popupX, popupY);
			}
			// A background is set so that touches outside can dismiss the window. Unlike the menus
			// from getPopupInstance, this window is also focusable.
			mPopupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);
			mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Setting this flag to true lets other code tell a dismissal of the layout
					// popup apart from a dismissal of a menu.
					mPopupMenu = null;
					mbDismissPopup = true;
				}
			});

			// In landscape the popup sits at the bottom left, 64 dp in from the edge; in portrait
			// it sits at the bottom right, raised 100 dp.
			if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				mPopupMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,
						Utils.dipToPixel(this, 64), Utils.dipToPixel(this, 0));
			} else { 
				mPopupMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT,
						Utils.dipToPixel(this, 0), Utils.dipToPixel(this, 100));
			}
			// The scroll is posted so it runs after the popup's content has been laid out.
			scrollview.post(new Runnable() {
				@Override
				public void run() {
					scrollview.pageScroll(View.FOCUS_UP);
				}
			});
		}
	}

	public PopupWindow getPopupInstance(View v, int w, int h) {
		// w and h are pixel sizes or WRAP_CONTENT. Each new window also removes any queued handler
		// messages of what-code 2.
		PopupWindow pw = new PopupWindow(v, w, h);
		
		// 팝업 윈도우 설정 값.
		pw.setFocusable(false);
		// The window is not focusable, but it still receives outside touches through the touch
		// listener below.
		pw.setOutsideTouchable(true);
		
		// 팝업 닫힐시 리스너.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
	        @Override
	        public void onDismiss() {
	        	mPopupMenu = null;
	        	// 팝업 윈도우가 닫힐시 터치 다운으로는 다시 열게 한다.(change layout은 제외)
	            mbDismissPopup = false;
	        }
	    });
		
		// An outside touch dismisses whatever mPopupMenu holds at that moment and clears the saved
		// item. Other dismissals keep the saved item, so a submenu can still use it. Returning
		// false leaves the touch unconsumed.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupMenu.dismiss();
					tempVariableInit();
				}
				return false;
			}
		});
		
		//popup change layout message remove
		mHandler.removeMessages(2);
		return pw;
	}
	
	public void tempVariableInit() {
		// 임시 저장 값들 초기화.
		mTempItemView = null;
		// -1 marks that no item is saved.
		mTempItemPosition = -1;
		mItemViewX = 0;
		mItemViewY = 0;
	}
	
	public void getPopupLocationOnScreen(int[] screenLocation, View v, int poW, int poH, int type) {
		// With a null view, screenLocation keeps whatever the caller put in it, which is zeros for
		// every caller here.
		if(v == null)
			return;
		
		int[] location = new int[2];
		// The location comes from the coordinates saved at press time, not from v's current
		// position.
		location[0] = mItemViewX;
		location[1] = mItemViewY;

		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);

		int screenW = point.x;
		int screenH = point.y;
		
		// type 0: menu popups, 2 or 3: other popups such as the background color palette
		if(type == 0) {
			// The popup sits above the item with a 5 dp gap, and x is clamped between 2.5 dp and
			// screen width minus 2.5 dp. Example: screen 1080 px, 2.5 dp = 5 px, item x 900, popup
			// width 600: 900 + 600 > 1075, so x becomes 475.
			if(mPSlideList.isShown()) { // 세로형
				int marginTop = Utils.dipToPixel(this, 5);
				int margin = Utils.dipToPixel(this, 2.5f);
				int maxScreenW = screenW - Utils.dipToPixel(this, 2.5f);
				
				screenLocation[0] = location[0];
				screenLocation[1] = location[1] - poH - marginTop;
				
				if(screenLocation[0] < margin)
					screenLocation[0] = margin;
				else if(screenLocation[0] + poW > maxScreenW)
					screenLocation[0] = maxScreenW - poW;
				
			} else if(mLSlideList.isShown()) { // 가로형.
				// The popup sits to the right of the item, offset by the item's width plus 5 dp,
				// and y is clamped within the list's top and bottom.
				int marginTop = Utils.dipToPixel(this, 5);
				int[] listLocation = new int[2];
				mLSlideList.getLocationOnScreen(listLocation);
				int minTopY = listLocation[1];
				int maxBottomY = listLocation[1] + mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);
				
				screenLocation[0] = location[0] + v.getWidth() + marginTop;
				screenLocation[1] = location[1];
				
				// The bottom is checked first. If a popup is taller than the list, it is aligned
				// to the bottom and may extend above the list's top.
				if(screenLocation[1] + poH > maxBottomY)
					screenLocation[1] = maxBottomY - poH;
				else if(screenLocation[1] < minTopY)
					screenLocation[1] = minTopY;
			}
		} else if(type == 2 || type == 3) {
			// Same as the portrait menu rule but with a 7.5 dp gap; any type other than 0, 2 or 3
			// leaves screenLocation unchanged.
			if(mPSlideList.isShown()) { // 세로형
				int marginTop = Utils.dipToPixel(this, 7.5f);
				int margin = Utils.dipToPixel(this, 2.5f);
				int maxScreenW = screenW - Utils.dipToPixel(this, 2.5f);
				
				screenLocation[0] = location[0];
				screenLocation[1] = location[1] - poH - marginTop;
				
				if(screenLocation[0] < margin)
					screenLocation[0] = margin;
				else if(screenLocation[0] + poW > maxScreenW)
					screenLocation[0] = maxScreenW - poW;
				
			} else if(mLSlideList.isShown()) { // 가로형.
				int marginTop = Utils.dipToPixel(this, 5);
				int[] listLocation = new int[2];
				mLSlideList.getLocationOnScreen(listLocation);
				int minTopY = listLocation[1];
				int maxBottomY = listLocation[1] + mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);
				
				screenLocation[0] = location[0] + v.getWidth() + marginTop;
				screenLocation[1] = location[1];
				
				// Here the top is checked first, so a popup taller than the list is aligned to the
				// list's top instead.
				if(screenLocation[1] < minTopY)
					screenLocation[1] = minTopY;
				else if(screenLocation[1] + poH > maxBottomY)
					screenLocation[1] = maxBottomY - poH;
			}
		}
	}
}
