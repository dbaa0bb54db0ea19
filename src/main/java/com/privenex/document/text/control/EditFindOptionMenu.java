/*
 * Builds, shows and resizes a dropdown popup of two search-option checkbox rows (match case, whole
 * word) plus a mode-switch button, and keeps the checkbox marks in step with the editor.
 * optionPopupwindow sets the order of work: it closes any open popup, inflates the layout and
 * looks up its widgets, has addItem fill popupitem, has createListView size the list and wire row
 * clicks, then has commonCreatePopupWindow build the PopupWindow from those sizes before showing
 * it. m_flag (2 or 3) picks the item ids, the button label and which editor icon is marked
 * selected. Row and button clicks are forwarded by id to the editor's optionPopupItemEvent, and
 * D-pad keys arrive through onBTKey.
 */
package com.privenex.document.text.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.MultiAdapter;
import com.privenex.common.MultiListItem;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class EditFindOptionMenu implements BTKeyEventListener.onBTKeyListener, TEConstant.Flag, TEConstant.StringReference {

	/**
	 * Null whenever no popup is open; dismissPopupWindow resets it, and isShowing and update rely
	 * on that.
	 */
	private PopupWindow mPopup							= null;
	protected Activity mParent							= null;
	protected TextEditorInterface mEditorContainer		= null;

	private ListView mListParagrpha					= null;
	private RelativeLayout mListParagraphLayout			= null;
	private Button mFormatButton							= null;

	private View mFormatPopupView = null;

	private MultiAdapter m_adapter						= null;
	/**
	 * Set when the list selection sits at an edge, so the next press in the same direction wraps
	 * to the other end.
	 */
	private boolean m_bNeedMove							= false;
	/**
	 * 2 marks the find-option icon and gives rows ids 9/11 and button id 13; 3 marks the
	 * replace-option icon and gives ids 10/12 and 14.
	 */
	private int m_flag									= 0;

	/**
	 * Changed only through the setters below, which also update the matching row's checkbox.
	 */
	private boolean m_bCheckMatchCase					= false;
	private boolean m_bCheckWholeWord					= false;

	/**
	 * Obtained in the constructor with this object as callback; it is attached to the list and the
	 * popup's content view so their key presses reach onBTKey.
	 */
	private android.view.View.OnKeyListener mBTkeyListener = null;

	public EditFindOptionMenu(Activity activity, TextEditorInterface editorContainer, int flag) {
		mParent = activity;
		mEditorContainer = editorContainer;
		m_flag = flag;
		mBTkeyListener = mEditorContainer.getBTKeyEventListener().getBTKeyOnKeyListener(this);
	}

	public boolean isShowing() {
		return mPopup != null && mPopup.isShowing();
	}

	public boolean dismissPopupWindow() {

		// The editor's alert dialog is closed even when no popup exists, so this call is also
		// useful with nothing open.
		AlertDialog dlg = mEditorContainer.getEditCtrl().getAlertDialog();
		if(dlg != null) {
			dlg.dismiss();
		}

		if ( mPopup == null )
			return false;

		mPopup.dismiss();
		mPopup = null;
		System.gc();

		// True only when a popup was actually closed; mTouchListener returns this, so a touch is
		// consumed only in that case.
		return true;
	}

	/** xml에서 inflating한 ListView에 MultiAdapter를 setAdapter한다. */
	private int[] createListView() {

		// addItem must already have filled popupitem, because getMultiAdapter builds the adapter
		// over that same list.
		m_adapter = getMultiAdapter();
		mListParagrpha.setAdapter(m_adapter);
		mListParagrpha.setDivider(null);

		mListParagrpha.setOnKeyListener(mBTkeyListener);

		/** ListView Item의 아이템 클릭 모드 Listener */
		mListParagrpha.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpaterView, View clickedView, int position, long id) {

				// The click position indexes popupitem directly, since the adapter is built over
				// the same list.
				MultiListItem clickedItem = popupitem.get(position);
				int itemId = clickedItem.getItemId();

				// Only ids 9 to 14 are forwarded; rows only ever carry 9/11 or 10/12, which
				// addItem assigns.
				switch (itemId) {

				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					mEditorContainer.optionPopupItemEvent(itemId, clickedView);
					break;
				}
	        }
		});

		mListParagrpha.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Both sizes are converted from dp to pixels, so the result depends on screen density.
		int itemHeight = (int) Utils.dipToPx(mParent, FindLayoutValue.ITEM_HEIGHT);
		int dividerHeight = (int) Utils.dipToPx(mParent, FindLayoutValue.DIVIDER_HEIGHT);
		int listViewHeight = 0;

		// View mode drops the trailing divider. At density 2, item 42.67 dp gives 85 px and
		// divider 0.67 dp gives 1 px, so two rows give (85+1)*2-1 = 171 in view mode and 172
		// otherwise.
		if (isViewMode()) {
			listViewHeight = (itemHeight + dividerHeight) * (popupitem.size()) - dividerHeight;
		}
		else {
			listViewHeight = (itemHeight + dividerHeight) * popupitem.size();
		}
		mListParagrpha.getLayoutParams().height = listViewHeight;

		// The width is the WRAP_CONTENT constant, not a pixel count; passing it as the popup width
		// makes the window wrap its content.
		return new int[] { mListParagrpha.getLayoutParams().width, mListParagrpha.getLayoutParams().height };
	}

	protected void commonCreatePopupWindow(int listViewWidth, int listViewHeight) {
		int formatButtonHeight = mFormatButton.getLayoutParams().height;
		int popoverBackground = R.drawable.popover_bg;

		if (isViewMode()) {
			popoverBackground = R.drawable.popover_bg;
		}
		else {
			popoverBackground = R.drawable.popover_bg_01;
		}
		mListParagraphLayout.setBackgroundResource(popoverBackground);

		/** 배경 Selector를 얻기 위해 */
		Resources resources = citrix.android.app.Activity.getResources(mParent);
		Drawable drawable = resources.getDrawable(popoverBackground);
		Rect paddingRect = new Rect();
		drawable.getPadding(paddingRect);
		paddingRect.bottom += paddingRect.top;

		float heightCorrectionValue = FindLayoutValue.HEIGHT_CORRECTION_VALUE;
		int heightCorrection = (int) Utils.dipToPx(mParent, heightCorrectionValue);

		// Height is button + list + vertical padding + a 9.5 dp correction. For example, a 100 px
		// button, a 172 px list, 20 px padding and 19 px correction give 311 px.
		mPopup = new PopupWindow(mFormatPopupView, listViewWidth, formatButtonHeight + listViewHeight + paddingRect.bottom + heightCorrection);
		// A transparent background drawable is set alongside outside-touchable so outside touches
		// and the back key can dismiss the popup.
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Close버튼이외의 닫기(ex back key)의 경우 메뉴 UnSelect
				mEditorContainer.setMenuButtonSelected(false);
				mEditorContainer.setFormatIconSelected(false);
				mEditorContainer.setFindOptionIconSelected(false);
				mEditorContainer.setReplaceOptionIconSelected(false);
			}
		});

		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		// Lets the content view take focus in touch mode, so key events reach mBTkeyListener.
		mPopup.getContentView().setFocusableInTouchMode(true);
		mPopup.getContentView().setOnKeyListener(mBTkeyListener);
		mPopup.setAnimationStyle(R.style.CustomLeftPopupAnimation);

		/** ListView 아래 버튼 사라지고 나타내기 */
		mFormatButton.setVisibility(View.VISIBLE);
		mFormatButton.setOnClickListener(mClickListener);

		// Over the size limit the button stays visible but disabled.
		if (mEditorContainer.isOver5mb()) {
			mFormatButton.setEnabled(false);
		}

		// Without the button, the height is recomputed as list plus padding only, dropping both
		// the button height and the correction.
		if (isViewMode() || B2BConfig.USE_ReadOnly()) {
			mFormatButton.setVisibility(View.GONE);
			mPopup.setHeight((listViewHeight + paddingRect.bottom));
		}

		// The label names the other mode: flag 2 shows the replace-mode text and flag 3 the
		// find-mode text.
		if (m_flag == 2) {
			mFormatButton.setText(R.string.dm_replace_mode);
		}

		if (m_flag == 3) {
			mFormatButton.setText(R.string.dm_find_mode);
		}
	}

	public void optionPopupwindow(View anchor) {

		// Closing first means a repeated call replaces the popup instead of stacking a second one.
		dismissPopupWindow();

		LayoutInflater layoutInflater = (LayoutInflater) citrix.android.app.Activity.getSystemService(mParent, Context.LAYOUT_INFLATER_SERVICE);
		mFormatPopupView = layoutInflater.inflate(R.layout.search_case_window, null);
		mFormatPopupView.setOnTouchListener(mTouchListener);

		/** 검색 옵션 리스트를 위한 widget */
		mListParagrpha = (ListView) citrix.android.view.View.findViewById(mFormatPopupView, R.id.ListSearchOption);

		mFormatButton = (Button) citrix.android.view.View.findViewById(mFormatPopupView, R.id.ListSearchOptionButton);

		mListParagraphLayout = (RelativeLayout) citrix.android.view.View.findViewById(mFormatPopupView, R.id.ListSearchOptionLayout);

		/** ListAdapter MultiListItem Added on Array */
		addItem(mEditorContainer.getViewMode());

		/** 만들어진 ListAdapter로 리스트 Inflating한다. */
		int[] popupConfig = createListView();

		// This resets the button's visibility, overriding what addItem set.
		commonCreatePopupWindow(popupConfig[0], popupConfig[1]);

		// Only flags 2 and 3 show the popup; any other value builds it without showing it.
		switch (m_flag) {

		case 2:
			mEditorContainer.setFindOptionIconSelected(true);
			mPopup.showAsDropDown(anchor, 0, 0);
			break;

		case 3:
			mEditorContainer.setReplaceOptionIconSelected(true);
			mPopup.showAsDropDown(anchor, 0, 0);
			Handler handler = new Handler();
			// Hides the soft keyboard 500 ms after the popup appears, posted through a Handler
			// bound to the calling thread's looper.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ImmManager imm = new ImmManager(mParent);
					imm.hideForcedIme();
				}
			}, 500);

			break;
		}

		mPopup.update();
	}

	/** PopupWindow의 ListView Item 리스트항목을 이동시 포커스 처음/끝 위치를 찾기 위해 */
	private int getEnabledTopPosition() {

		// Returns the first enabled index, or -1 when the adapter is empty or nothing is enabled.
		int flag = -1;

		for (int index = 0; index < m_adapter.getCount(); index++) {

			if (m_adapter.isEnabled(index)) {
				flag = index;
				break;
			}
		}

		return flag;
	}

	private int getEnabledBottomPosition() {

		// Scans the whole list and keeps the last enabled index; -1 when none is enabled.
		int flag = -1;

		for (int index = 0; index < m_adapter.getCount(); index++) {
			if (m_adapter.isEnabled(index))
				flag = index;
		}

		return flag;
	}

	/** ListAdapter MultiListItem Added on Array */
	private void addItem(int nowMode) {

		// A new list is built on every open, so rows from an earlier popup are dropped.
		if (popupitem != null)
			popupitem = null;
		popupitem = new ArrayList<MultiListItem>();

		// The order matters: index 0 must be the match-case row and index 1 the whole-word row,
		// because setCheckMatchCase and setCheckWholeWord address rows by those indices.
		MultiListItem temp01Item = new MultiListItem(MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03, R.drawable.cm_checkbox_selector_common, citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_matchcase), 9, true); // 대소문자
		temp01Item.setDividerColor(citrix.android.app.Activity.getResources(mParent).getColor(R.color.cm_menu_list_divider));

		MultiListItem temp02Item = new MultiListItem(MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03, R.drawable.cm_checkbox_selector_common, citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_wholeword), 11, true); // 온전한 단어
		temp02Item.setDividerColor(citrix.android.app.Activity.getResources(mParent).getColor(R.color.cm_menu_list_divider));

		MultiListItem temp03Item = new MultiListItem(MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03, R.drawable.cm_checkbox_selector_common, citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_matchcase), 10, true); // 대소문자
		temp03Item.setDividerColor(citrix.android.app.Activity.getResources(mParent).getColor(R.color.cm_menu_list_divider));

		MultiListItem temp04Item = new MultiListItem(MultiAdapter.ITEM_TYPE.POPOVER_TYPE_03, R.drawable.cm_checkbox_selector_common, citrix.android.app.Activity.getResources(mParent).getString(R.string.dm_searchdlg_wholeword), 12, true); // 온전한 단어
		temp04Item.setDividerColor(citrix.android.app.Activity.getResources(mParent).getColor(R.color.cm_menu_list_divider));

		/** 뷰 모드에 따른 메뉴 */
		switch (nowMode) {

		case 0:

			switch (m_flag) {
			case 2:
				popupitem.add(temp01Item); //대소문자
				popupitem.add(temp02Item); // 온전한 단어
				mFormatButton.setVisibility(View.VISIBLE); // 찾아바꾸기 버튼;
				break;
			case 3:
				popupitem.add(temp03Item); // 대소문자
				popupitem.add(temp04Item); // 온전한 단어
				mFormatButton.setVisibility(View.VISIBLE); // 찾아바꾸기 버튼;
				break;
			}
			break;

		case 1:

			switch (m_flag) {
			case 2:
				popupitem.add(temp01Item); //대소문자
				popupitem.add(temp02Item); // 온전한 단어
				mFormatButton.setVisibility(View.GONE); // 찾아바꾸기 버튼;
				break;
			case 3:
				popupitem.add(temp03Item); // 대소문자
				popupitem.add(temp04Item); // 온전한 단어
				mFormatButton.setVisibility(View.GONE); // 찾아바꾸기 버튼;
				break;
			}
			break;

		case 2:
			switch (m_flag) {
			case 2:
				popupitem.add(temp01Item); //대소문자
				popupitem.add(temp02Item); // 온전한 단어
				mFormatButton.setVisibility(View.GONE); // 찾아바꾸기 버튼;
				break;
			case 3:
				popupitem.add(temp03Item); // 대소문자
				popupitem.add(temp04Item); // 온전한 단어
				mFormatButton.setVisibility(View.GONE); // 찾아바꾸기 버튼;
				break;
			}
			break;
		}
	}

	/**
	 * All values are in dp and are converted with Utils.dipToPx before use.
	 */
	private interface FindLayoutValue {

		final static float ITEM_HEIGHT = 42.67f;
		final static float ITEM_WIDTH = 330f;

		final static float HEIGHT_CORRECTION_VALUE = 9.5f;
		final static int NUMBER_OF_ITEM_IN_LANDSCAPE = 3;
		float DIVIDER_HEIGHT = 0.67f;
	}

	/** 팝업 바깥을 터치하면 PopupWindow를 닫는 listener */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		// Any touch that reaches the popup's root view closes the popup.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return dismissPopupWindow();
		}
	};

	/** 찾기/찾아바꾸기 모드 전환 버튼의 Click이벤트 리스너 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Maps flag 2 to id 13 and flag 3 to id 14; any other flag leaves 0, and nothing is
			// sent. A null view is passed because the event does not come from a row.
			int itemId = 0;

			if ( m_flag == 2)
				itemId = 13;

			if ( m_flag == 3)
				itemId = 14;

			switch (itemId) {

			case 13:
			case 14:
				mEditorContainer.optionPopupItemEvent(itemId, null);
				break;
			}
		}
	};

	public boolean isCheckMatchCase() {
		return m_bCheckMatchCase;
	}

	public void setCheckMatchCase(boolean bCheckMatchCase) {
		// Needs popupitem to hold at least one row, so it can only be called after
		// optionPopupwindow has built the list.
		m_bCheckMatchCase = bCheckMatchCase;

		if (bCheckMatchCase)
			popupitem.get(0).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		else
			popupitem.get(0).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);

		// UI Thread에서 리스트를 갱신한다.
		mParent.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				m_adapter.notifyDataSetChanged();
			}
		});
	}

	public boolean isCheckWholeWord() {
		return m_bCheckWholeWord;
	}

	// 온전한 단어
	public void setCheckWholeWord(boolean bCheckWholeWord) {
		// Needs at least two rows in popupitem; index 1 is the whole-word row.
		m_bCheckWholeWord = bCheckWholeWord;

		if (bCheckWholeWord)
			popupitem.get(1).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.SELECTED);
		else
			popupitem.get(1).setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON.FALSE);

		// UI Thread에서 리스트를 갱신한다.
		mParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_adapter.notifyDataSetChanged();
			}
		});
	}

	public void update() {
		// Only a showing popup is measured: mListParagrpha and popupitem exist once it has opened.
		if (mPopup == null || !isShowing()) {
			return;
		}
		Size popoverSize = getPopupSize();
		// Resizes the open popup in place to the size measured from the current rows.
		mPopup.update(popoverSize.mWidth, popoverSize.mHeight);
	}

	private Size getPopupSize() {
		Size popupSize = new Size();
		ListView listview = mListParagrpha;
		// An unspecified measure gives the list's natural width; the first row's text width is
		// then subtracted, leaving roughly the non-text part of a row (icon and padding).
		listview.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int outmetricsWidth = listview.getMeasuredWidth();

		int contentWidth = 0;
		int iMenuItemSize = popupitem.size();
		int nListWidth = 0;
		TextView temp = citrix.android.widget.TextView.createObject(mParent);
		// Labels are measured at 16 sp, so the computed width tracks the text size.
		temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		for (int i = 0; i < iMenuItemSize; ++i) {
			Paint paint = temp.getPaint();
			nListWidth = (int) paint.measureText(popupitem.get(i).getTextView());
			if (i == 0) {
				outmetricsWidth -= nListWidth;
			}
			if (nListWidth > contentWidth) {
				contentWidth = nListWidth;
			}
		}

		Resources resources = citrix.android.app.Activity.getResources(mParent);
		Drawable drawable = resources.getDrawable(R.drawable.popover_bg);
		Rect paddingRect = new Rect();
		drawable.getPadding(paddingRect);

		// Width is the widest label + the non-text part + 10 dp + horizontal padding, capped at
		// screen width minus 10 px. For example, labels of 200 and 250 px with a 320 px measured
		// list give 120; then 250+120+20+30 = 420, well under 1070 on a 1080 px screen.
		int popoverWidth = (int) (contentWidth + (outmetricsWidth + Utils.dipToPx(mParent, 10))) + (paddingRect.left + paddingRect.right);
		int screenWidth = Utils.getScreenWidthPixels(mParent) - 10;
		popoverWidth = (screenWidth < popoverWidth)? screenWidth: popoverWidth;

		int popoverHeight = 0;
		// The measured height is taken as one row's height, multiplied by the row count plus one
		// divider between each pair of rows; with no rows the height stays 0.
		if (popupitem.size() != 0)
			popoverHeight = (listview.getMeasuredHeight() * popupitem.size() + listview.getDividerHeight() * (popupitem.size()-1)) + (paddingRect.top + paddingRect.bottom);

		// The height is clamped so the popup ends at the decor view's bottom, measured from the
		// bottom of the btnMenu view, which must exist in the activity.
		View mainLayout = mParent.findViewById(R.id.btnMenu);
		Rect rect = new Rect();
		mainLayout.getGlobalVisibleRect(rect);
		int popoverPositionY = rect.bottom;
		Window window = mParent.getWindow();
		View decorView = window.getDecorView();
		int availableDisplayHeights = decorView.getBottom() - popoverPositionY;
		if (availableDisplayHeights <= popoverHeight)
			popoverHeight = decorView.getBottom() - popoverPositionY;

		popupSize.mWidth = popoverWidth;
		popupSize.mHeight = popoverHeight;

		return popupSize;
	}

	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {

		if(mListParagrpha != null) {
			// At an edge, the first press only sets m_bNeedMove and the next press in the same
			// direction wraps. With rows at 0 and 1 and selection on 0, UP sets the flag and a
			// second UP selects 1. DOWN compares against getCount()-1 rather than the last enabled
			// row.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (m_bNeedMove) {
					mListParagrpha.setSelection(getEnabledBottomPosition());
					m_bNeedMove = false;
				}
				else if (getEnabledTopPosition() != -1) {
					if (mListParagrpha.getSelectedItemPosition() == getEnabledTopPosition())
						m_bNeedMove = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (m_bNeedMove) {
					mListParagrpha.setSelection(getEnabledTopPosition());
					m_bNeedMove = false;
				}
				else if (mListParagrpha.getSelectedItemPosition() == mListParagrpha.getCount() - 1)
					m_bNeedMove = true;
				break;
			}
		}
		// If PopupWindow is Showing
		else if(mPopup != null) {
			switch ( keyCode ) {

			case KeyEvent.KEYCODE_DPAD_DOWN:
				mListParagrpha.requestFocus();
				mListParagrpha.setSelection( getEnabledTopPosition() );
				break;

			// MENU closes the popup and clears the editor's action-bar focus without consuming the
			// key.
			case KeyEvent.KEYCODE_MENU:
				dismissPopupWindow();
				mEditorContainer.setActionbarFocus(false);
				break;

			// Left and right close the popup and are the only keys reported as consumed.
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				dismissPopupWindow();
				return true;
			}
		}

		return false;
	}

	/**
	 * Holds the pixel width and height computed by getPopupSize.
	 */
	private class Size {

		public int mWidth;
		public int mHeight;
	}

	protected MultiAdapter getMultiAdapter() {
		// Subclasses may override this; the adapter shares popupitem itself, so row state changes
		// show after notifyDataSetChanged.
		return new MultiAdapter(mParent, popupitem, null, this.isViewMode());
	}

	protected boolean isViewMode() {
		// Modes 1 and 2 count as view mode; 0 and any other value do not.
		return (mEditorContainer.getViewMode() == 1
			 || mEditorContainer.getViewMode() == 2);
	}

	/**
	 * Rebuilt by addItem on each open; index 0 is the match-case row and index 1 the whole-word
	 * row.
	 */
	protected ArrayList<MultiListItem> popupitem = null;


}
