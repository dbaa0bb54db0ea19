/*
 * Shows a sheet autofilter dropdown as a PopupWindow under a cell and sends the chosen sort or
 * filter back through SheetAPI.setFilterCommand. The constructor only stores the engine's item
 * labels, fixed-item flags, checked flags, item count and cell position. onStart must be called
 * next: it strips the fixed Ascending, Descending and FilterCancel entries and moves the blank
 * entry to the end, keeping the label and flag arrays aligned, then builds the window and the list
 * adapter. After that, the arrays and mCount are shared by the adapter's click handler, the OK
 * button and checkedStrings(). The Back or Escape key and taps outside the window dismiss it.
 */
package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.control.custom.CheckedTextView;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShAutofilterPopupWindow implements BTKeyEventListener.onBTKeyListener {

	private Activity mActivity;
	private PopupWindow mAutoFilterPopupWindow;
	
	private SheetEditorFragment mSheetEditorFragment;
	private String[] mFilterObjArr;
	/**
	 * Passed as the first argument of every setFilterCommand call.
	 */
	private int mHandleId;
	/**
	 * The selFilter value, passed as the second argument of every setFilterCommand call.
	 */
	private int mFocusedIndex;
	/**
	 * Checked state per entry, index-aligned with mFilterObjArr; the adapter's click handler
	 * changes it in place.
	 */
	private boolean[] mCheckedItemArr;
	private boolean[] mFixedItemArr;
	/**
	 * Number of entries; onStart lowers it when it removes fixed entries, so afterwards it equals
	 * the length of all three arrays.
	 */
	private int mCount;
	
	
	private View.OnKeyListener mBTkeyListener;
	
	private Button mAscendingButton;
	private Button mDescendingButton;
	private Button mClearButton;
	private Button mCancelButton;
	private Button mOkButton;
	
	/**
	 * Stays false unless onStart removed a FilterCancel entry, in which case it takes that entry's
	 * checked flag; it decides whether the Clear button is enabled.
	 */
	private boolean mIsEnableFilterCancel;
	
	/**
	 * Cell coordinates; index 0 gives the popup's x and index 3 the cell's bottom edge.
	 */
	private int[] mCellPos;
	
	public ShAutofilterPopupWindow(SheetEditorFragment sheetEditor, int handleId, int selFilter, String[] filterObjArr, 
			boolean[] fixedItemArr, boolean[] checkedItemArr,	int nCount, int[] nCellHeight){
		
		mSheetEditorFragment = sheetEditor;
		mActivity = mSheetEditorFragment.getActivity();
		
		mHandleId = handleId;
		mFocusedIndex = selFilter;
		mFilterObjArr = filterObjArr;
		mFixedItemArr = fixedItemArr;
		mCheckedItemArr = checkedItemArr;
		mCount = nCount;
		mCellPos = nCellHeight;
		
		// Key listener built around this object as its onBTKeyListener; it is attached to the list
		// and to all five buttons.
		mBTkeyListener = mSheetEditorFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
	}
	
	public void onStart() {
		
		if (mFilterObjArr == null) return;
		
		List<String> listItemStrings = new ArrayList<String>(Arrays.asList(mFilterObjArr));
		
		// Each fixed entry counts only when its label matches the engine value and its fixed flag
		// is set.
		boolean isContainAll = 			  mFilterObjArr[FIXED_ITEM_INDEX.ALL].equals(ENGING_VALUE.ALL) 			    && mFixedItemArr[FIXED_ITEM_INDEX.ALL];
		boolean isContainAscText = 		  mFilterObjArr[FIXED_ITEM_INDEX.ASC].equals(ENGING_VALUE.ASC_TEXT) 		&& mFixedItemArr[FIXED_ITEM_INDEX.ASC];
		boolean isContainDescText = 	  mFilterObjArr[FIXED_ITEM_INDEX.DESC].equals(ENGING_VALUE.DESC_TEXT) 		&& mFixedItemArr[FIXED_ITEM_INDEX.DESC];
		boolean isContainAscNum = 	 	  mFilterObjArr[FIXED_ITEM_INDEX.ASC].equals(ENGING_VALUE.ASC_NUM) 		&& mFixedItemArr[FIXED_ITEM_INDEX.ASC];
		boolean isContainDescNum = 	 	  mFilterObjArr[FIXED_ITEM_INDEX.DESC].equals(ENGING_VALUE.DESC_NUM) 		&& mFixedItemArr[FIXED_ITEM_INDEX.DESC];
		boolean isContainFilterCancel =   mFilterObjArr[FIXED_ITEM_INDEX.FILTER_CANCEL].equals(ENGING_VALUE.FILTER_CANCEL) 
																													&& mFixedItemArr[FIXED_ITEM_INDEX.FILTER_CANCEL];
		// Searched in the raw labels before any removal, so the index also matches the unmodified
		// flag arrays.
		int indexOfEmpty =  listItemStrings.indexOf(ENGING_VALUE.EMPTY);
		
		// All 처리.
		if(isContainAll) listItemStrings.set(FIXED_ITEM_INDEX.ALL, citrix.android.app.Activity.getText(mActivity, R.string.dm_all).toString());
		
		// 빈칸 처리.
		if(indexOfEmpty != -1) {
			listItemStrings.remove(indexOfEmpty);
			listItemStrings.add(citrix.android.app.Activity.getText(mActivity, R.string.dm_empty).toString());
			
			// Uses the full count, since the arrays have not been shortened yet. Example: count 7,
			// blank at 5 — entry 6 shifts to 5 and the blank's flag goes to 6, matching the label
			// moved to the end of the list.
			moveNoFieldValueToEndOfList(mCount, mFixedItemArr, indexOfEmpty);
			moveNoFieldValueToEndOfList(mCount, mCheckedItemArr, indexOfEmpty);
		}
		
		
		// 오름차순 내림차순 정렬(None UI)
		boolean isAddAsendingOrDescending = (isContainAscText && isContainDescText); // 오름차순/내림차순 문자.
		boolean isAddAsendingOrDescendingNum = (isContainAscNum && isContainDescNum); // 오름차순/내림차순 숫자.
		
		if(isAddAsendingOrDescending || isAddAsendingOrDescendingNum) {
			// 필터 취소는 텍스트/숫자 데이터열 모두 포함.
			if(isContainFilterCancel) {
				// The FilterCancel checked state is saved before the entry is removed, because
				// only that flag later enables the Clear button.
				--mCount;
				mIsEnableFilterCancel = mCheckedItemArr[FIXED_ITEM_INDEX.FILTER_CANCEL];
				listItemStrings.remove(FIXED_ITEM_INDEX.FILTER_CANCEL);
			}
			
			mCount = mCount - 2;
			// DESC (index 2) must be removed before ASC (index 1); removing ASC first would shift
			// DESC down to index 1.
			listItemStrings.remove(FIXED_ITEM_INDEX.DESC);
			listItemStrings.remove(FIXED_ITEM_INDEX.ASC);
		}
		
		// Rebuilt to mCount entries. Example: raw [All, Ascending, Descending, FilterCancel, a, b,
		// c] with count 7 becomes count 4, and flags become old 0, 4, 5, 6.
		mFixedItemArr = removeAscDesFilterCancel(mCount, mFixedItemArr);
		mCheckedItemArr = removeAscDesFilterCancel(mCount, mCheckedItemArr);
		mFilterObjArr = listItemStrings.toArray(new String[0]);
		
		showAutoFilterPopupWindow();
		// showAutoFilterPopupWindow only dismisses and clears the field when a popup is already
		// showing, so nothing more is set up in that case.
		if(mAutoFilterPopupWindow == null) return;
		
		ListView listView = (ListView)citrix.android.view.View.findViewById(mAutoFilterPopupWindow.getContentView(), R.id.list_data);
		listView.setAdapter(new CustomAdapter());
		listView.setOnKeyListener(mBTkeyListener);
	}

	public void hide() {
		if(mAutoFilterPopupWindow != null)
			mAutoFilterPopupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return ( mAutoFilterPopupWindow != null && mAutoFilterPopupWindow.isShowing());
	}
	
	private void showAutoFilterPopupWindow() {
		// A second call while the popup is visible acts as a toggle: it closes the popup without
		// building a new one.
		if(mAutoFilterPopupWindow != null && mAutoFilterPopupWindow.isShowing()) {
			mAutoFilterPopupWindow.dismiss();
			mAutoFilterPopupWindow = null;
			return;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater)citrix.android.app.Activity.getSystemService(mActivity, Context.LAYOUT_INFLATER_SERVICE);
		View Layout = layoutInflater.inflate(R.layout.sh_autofilter_popup_window, null);
		
		
		Layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touch coordinates are relative to the content view, so values below zero or past
				// the window size mean the press landed outside it. Returning false lets the event
				// keep propagating.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					int touchX = (int)event.getX();
					int touchY = (int)event.getY();
					
					if(touchX < 0 || touchY < 0 || touchX > mAutoFilterPopupWindow.getWidth() || touchY > mAutoFilterPopupWindow.getHeight()) {
						mAutoFilterPopupWindow.dismiss();
					} // 터치가 윈도우 밖인 경우.
				}
				return false;
			}
		});
		
		mAutoFilterPopupWindow = new PopupWindow(Layout);
		mAutoFilterPopupWindow.setFocusable(true);
		mAutoFilterPopupWindow.setOutsideTouchable(true);
		mAutoFilterPopupWindow.setBackgroundDrawable(null); // 배경을 투명하게 설정
		mAutoFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Any dismissal path clears the reference and tells the fragment that filtering
				// has ended.
				mAutoFilterPopupWindow = null;
				mSheetEditorFragment.setFilterProcessing(false);
			}
		});
		
		mAscendingButton = (Button)citrix.android.view.View.findViewById(Layout, R.id.button_autofilter_sort_acending);
		mDescendingButton = (Button)citrix.android.view.View.findViewById(Layout, R.id.button_autofilter_sort_descending);
		mClearButton = (Button)citrix.android.view.View.findViewById(Layout, R.id.button_autofilter_clear);
		mCancelButton = (Button)citrix.android.view.View.findViewById(Layout, R.id.button_autofilter_cancel);
		mOkButton = (Button)citrix.android.view.View.findViewById(Layout, R.id.button_autofilter_ok);
		
		mAscendingButton.setOnKeyListener(mBTkeyListener);
		mDescendingButton.setOnKeyListener(mBTkeyListener);
		mClearButton.setOnKeyListener(mBTkeyListener);
		mCancelButton.setOnKeyListener(mBTkeyListener);
		mOkButton.setOnKeyListener(mBTkeyListener);
		
		
		mAutoFilterPopupWindow.setWindowLayoutMode( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The unmeasured layout width is applied to the three top buttons and to the window, so
		// they all share one width.
		Layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = Layout.getMeasuredWidth();
		mAscendingButton.setWidth(width);
		mDescendingButton.setWidth(width);
		mClearButton.setWidth(width);
		mAutoFilterPopupWindow.setWidth(width);
		
		if(mSheetEditorFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			
			int height = Utils.dipToPixel(citrix.android.app.Activity.getApplicationContext(mActivity), 429.33f);
			mAutoFilterPopupWindow.setHeight(height);
		} else {
			int height = Utils.dipToPixel(citrix.android.app.Activity.getApplicationContext(mActivity), 333.33f);
			mAutoFilterPopupWindow.setHeight(height);
		}
		
		mAscendingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String [] strings = new String[1];
				strings[0] = ENGING_VALUE.ASC_TEXT;
				// Sort and clear requests send one fixed engine value with the third argument set
				// to true.
				SheetAPI.getInstance().setFilterCommand(mHandleId, mFocusedIndex, true, strings);
			}
		});
		
		mDescendingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String [] strings = new String[1];
				strings[0] = ENGING_VALUE.DESC_TEXT;
				SheetAPI.getInstance().setFilterCommand(mHandleId, mFocusedIndex, true, strings);
			}
		});
		
		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String [] strings = new String[1];
				strings[0] = ENGING_VALUE.ALL;
				SheetAPI.getInstance().setFilterCommand(mHandleId, mFocusedIndex, true, strings);
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAutoFilterPopupWindow.dismiss();
			}
		});
		
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK button is disabled whenever checkedStrings() is empty, so index 0 exists
				// below.
				String[] checkedStrings = checkedStrings();
				List<String> listPairs = new ArrayList<String>(Arrays.asList(checkedStrings));
				int indexOfEmpty = listPairs.indexOf(citrix.android.app.Activity.getText(mActivity, R.string.dm_empty).toString());
				// The localized blank label is turned back into the engine's empty value before
				// sending.
				if( indexOfEmpty != -1 ) listPairs.set(indexOfEmpty, ENGING_VALUE.EMPTY);
				checkedStrings = listPairs.toArray(new String[0]);
				
				// True only when All is checked, because checkedStrings() then returns just "All".
				boolean isFullCheck = (checkedStrings[FIXED_ITEM_INDEX.ALL].equals(ENGING_VALUE.ALL) && mFixedItemArr[FIXED_ITEM_INDEX.ALL]);
				
				SheetAPI.getInstance().setFilterCommand(mHandleId, mFocusedIndex, isFullCheck, checkedStrings);
			}
		});
		
		
		// 셀핸들 좌표를 이용하여 Popup Window 표시.
		if(mCellPos != null) {
			int statusBarHeight = 0;
			int actionbarHeight = 0;
			
			if(mSheetEditorFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				// 세로 모드에서는 액션바 높이 + 상태바 높이 계산 필요.
				if(mSheetEditorFragment.getMainActionBar().isShowing())
					actionbarHeight = mSheetEditorFragment.getMainActionBar().getHeight();
				
				statusBarHeight = Utils.getStatusBarHeight(mSheetEditorFragment.getWindow());
				
			} else {
				// 가로 모드에서는 액션바 높이만 계산.
				if(mSheetEditorFragment.getMainActionBar().isShowing())
					actionbarHeight = mSheetEditorFragment.getMainActionBar().getHeight();
			}
			
			int posX = mCellPos[0];
			// Screen y is the cell bottom plus the action bar height (only when the bar is
			// showing) plus, in portrait only, the status bar height.
			int posY = actionbarHeight + statusBarHeight + mCellPos[3]; // 3 => bottom
			
			mAutoFilterPopupWindow.showAtLocation(mSheetEditorFragment.getSurfaceView(), Gravity.NO_GRAVITY, posX, posY);
		} else {
			// Without cell coordinates, the popup is centered on the sheet's surface view.
			mAutoFilterPopupWindow.showAtLocation(mSheetEditorFragment.getSurfaceView(), Gravity.CENTER, 0, 0);
		}
		
		
		
		if(!mIsEnableFilterCancel) mClearButton.setEnabled(false); // Filter 초기화 버튼 활성/비활성화.
		
		// OK starts disabled when nothing is checked, before any user click.
		if(checkedStrings().length == 0) mOkButton.setEnabled(false); // 초기 설정(유저 클릭 이전).
		else mOkButton.setEnabled(true);
		
		if(isHoveringOn()) setOnHover();
	}
	
	/**
	 * Keeps element 0 and copies nCount - 1 flags starting at source index 4, skipping the three
	 * fixed slots at indices 1 to 3. The source must hold at least nCount + 3 entries, or
	 * arraycopy throws.
	 */
	private boolean[] removeAscDesFilterCancel(int nCount, boolean[] fixedItemArr) {
		
		boolean[] items = new boolean[nCount];
		items[0] = fixedItemArr[0];
		if(fixedItemArr.length >= 4)
			System.arraycopy(fixedItemArr, 4, items, 1, nCount - 1);
		
		return items;
	}

	/**
	 * Rotates one flag to position nCount - 1, shifting the later flags down by one so they stay
	 * aligned with the reordered labels.
	 */
	private void moveNoFieldValueToEndOfList(int nCount, boolean[] fixedItemArr, int indexOfEmpty) {
		boolean temp = fixedItemArr[indexOfEmpty];
		System.arraycopy(fixedItemArr, (indexOfEmpty + 1), fixedItemArr, indexOfEmpty, (nCount - 1 - indexOfEmpty));
		fixedItemArr[nCount - 1] = temp;
	}
	
	
	/**
	 * Returns only "All" when entry 0 is checked. Otherwise it returns the labels of checked
	 * entries from index 1 on, which can be an empty array.
	 */
	private String[] checkedStrings() {
		
		List<String> listCheckedStrings = new ArrayList<String>();
		
		if(mCheckedItemArr[0]){
			listCheckedStrings.add(ENGING_VALUE.ALL);
			return listCheckedStrings.toArray(new String[0]);
		}
		else {
			int size = mCheckedItemArr.length;
			for(int i = 1; i < size; i++) {
				if(mCheckedItemArr[i] == true)
					listCheckedStrings.add(mFilterObjArr[i]);
			}
			return listCheckedStrings.toArray(new String[0]);
		}
	}
	
	// 오토필터 관련 UI Hover 설정.
	private void setOnHover() {
		mAscendingButton.setOnHoverListener(mSecHoverListener);
		mDescendingButton.setOnHoverListener(mSecHoverListener);
		mClearButton.setOnHoverListener(mSecHoverListener);
		mCancelButton.setOnHoverListener(mSecHoverListener);
		mOkButton.setOnHoverListener(mSecHoverListener);
	}
	
	private View.OnHoverListener mSecHoverListener = new View.OnHoverListener() {
		
		@Override
		public boolean onHover(View v, MotionEvent event) {
			// Disabled views keep their colors. Returning false in every case lets normal hover
			// handling go on.
			if(!v.isEnabled()) return false;
			else {
				switch(event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					if(v instanceof Button) {
						((Button) v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
					} else if(v instanceof TextView) {
						((TextView)v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
					}
					break;
					
				case MotionEvent.ACTION_HOVER_EXIT:
					if(v instanceof Button) {
						((Button) v).setTextColor(v.getResources().getColorStateList(R.color.actionbar_menu_text_color));
					} else if(v instanceof TextView) {
						((TextView)v).setTextColor(v.getResources().getColorStateList(R.color.actionbar_menu_text_color));
					}
					break;
					
				default:
					break;
				}
			}
			return false;
		}
	};
	
	/**
	 * Always true, so hover listeners are always attached.
	 */
	private boolean isHoveringOn() {
		return true;
	}
	
	/**
	 * Literal strings used by the engine for the fixed entries and the blank cell value.
	 */
	private interface ENGING_VALUE {
		//	fix item type
		String ALL = "All";
		String ASC_TEXT = "Ascending";
		String DESC_TEXT = "Descending";
		String ASC_NUM = "AscendingN";
		String DESC_NUM = "DescendingN";
		String FILTER_CANCEL = "FilterCancel";
		String EMPTY = "";
	}

	/**
	 * Positions of the fixed entries in the engine's raw label array, before onStart removes any
	 * of them.
	 */
	private interface FIXED_ITEM_INDEX {
		int ALL = 0;
		int ASC = 1;
		int DESC = 2;
		int FILTER_CANCEL = 3;
		int EMPTY = 4;
	}
	
	private class CustomAdapter extends BaseAdapter {
		
		private List<String> mListString;
		
		public CustomAdapter() {
			// A fixed-size list view over the array present when the adapter is built, after
			// onStart has reshaped it. Row positions therefore index mCheckedItemArr directly.
			mListString = Arrays.asList(mFilterObjArr);
		}

		@Override
		public int getCount() {
			return mListString.size();
		}

		@Override
		public Object getItem(int position) {
			return (mListString.get(position));
		}

		@Override
		public long getItemId(int position) {
			return (position);
		}

		@Override
		public View getView(final int index, View converView, ViewGroup parent) {
			
			View view = converView;
			// Recycled rows are reused; only new rows are inflated.
			if(view == null){
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.listitem_single_check_button, parent, false);
			}
			
			final CheckedTextView textView = (CheckedTextView)citrix.android.view.View.findViewById(view, R.id.autofilter_item);
			textView.setCheckMarkDrawable( R.drawable.checkbox_selector_sheet );
			textView.setText(mListString.get(index));
			textView.setChecked(mCheckedItemArr[index]);
			
			if(isHoveringOn()) textView.setOnHoverListener(mSecHoverListener);
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCheckedItemArr[index] = !mCheckedItemArr[index];
					
					// Example: with [All, a, b] all checked, clicking b clears b, and the loop
					// below then clears All because b is unchecked.
					boolean isAllText = index == FIXED_ITEM_INDEX.ALL ? true : false;
					
					if(!isAllText) {
						boolean isFullCountChecked = true;
						
						for(int i = 1; i < mCount; i++) {
							if(mCheckedItemArr[i] == false) {
								isFullCountChecked = false;
								break;
							}
						}
						mCheckedItemArr[FIXED_ITEM_INDEX.ALL] = isFullCountChecked; 
					} else { // "전체" 칸 선택 시
						if(mCheckedItemArr[FIXED_ITEM_INDEX.ALL]) {
							// Clicking All sets every entry to All's new state.
							for(int i = 0; i < mCount; i++) mCheckedItemArr[i] = true;
						}
						else if(!mCheckedItemArr[FIXED_ITEM_INDEX.ALL]) {
							for(int i = 0; i < mCount; i++) mCheckedItemArr[i] = false;
						}
					}
					
					// OK stays enabled while All or any other entry is checked, and is disabled
					// once every entry is cleared.
					if(!mCheckedItemArr[FIXED_ITEM_INDEX.ALL]) {
						boolean isAllUncheckedItemsExceptFullCount = true;
						for(int i = 1; i < mCount; i++) {
							if(mCheckedItemArr[i] == true) {
								isAllUncheckedItemsExceptFullCount = false;
								break;
							}
						}
						
						if(isAllUncheckedItemsExceptFullCount) mOkButton.setEnabled(false); // 유저가 하나도 체크하지 않은 경우
						else mOkButton.setEnabled(true);
					}
					else mOkButton.setEnabled(true);
					// Redraws every row, so the All checkbox reflects the recalculated state.
					notifyDataSetChanged();
				}
			});
			
			return view;
		}
	}

	@Override
	public boolean onBTKey(View view, int keyCode, KeyEvent event) {
		switch (keyCode) {
			// On key-up in the list, Enter clicks the first child of the selected row, which runs
			// the same toggle as a tap. It returns false, so the key is not consumed.
			case KeyEvent.KEYCODE_ENTER:
				// ListView에서는 선택된 항목을 클릭 처리.
				if(view instanceof ListView && event.getAction() == KeyEvent.ACTION_UP)
					((LinearLayout)((ListView)view).getSelectedView()).getChildAt(0).performClick(); //onClick
				return false;
				
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				// Back and Escape close the popup and consume the key.
				mAutoFilterPopupWindow.dismiss();
				return true;
		}
		
		return false;
	}
}
