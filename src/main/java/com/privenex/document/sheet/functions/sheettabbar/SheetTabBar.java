/*
 * Drives the sheet tab strip on top of BaseSheetTabBar. Tapping a tab selects its sheet, and
 * tapping the already selected tab schedules a popup with insert, duplicate and delete buttons.
 * Double-tapping the selected tab swaps it for an inline EditText that renames the sheet. A long
 * press drags a bitmap copy of the tab in its own window, reorders the tab list while it moves and
 * reports the final position to the engine on drop. Requests go to the engine through
 * SheetAPI.setSheetEdit and to SheetEditorFragment for dialogs and modes, and a weakly held
 * Handler queues scroll steps and the delayed popup.
 */
package com.privenex.document.sheet.functions.sheettabbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.CMLog;
import com.privenex.common.dialog.DialogEditType;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.sheet.functions.SheetNameFilter;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Display sheet tab bar
 * 
 */

public class SheetTabBar extends BaseSheetTabBar implements E.EV_MOVE_TYPE, E.EV_SHEET_EDIT {

	// sheet scroll step
	private final int SCROLLMOVEMENT = 20;
	/**
	 * Touch coordinates in the tab's own view space. mStartX is the x at ACTION_DOWN, and drag()
	 * offsets the floating copy by x minus mStartX. mX is kept between events so the next move can
	 * measure its step from the previous one.
	 */
	private int mStartX, mX, mY; // touch coordinate values

	// sheet tab popup menu 
	private PopupWindow mPopupWindowSheetTab;
	/**
	 * Milliseconds the tab popup stays up before mShowRunnable dismisses it; UpdateTimer restarts
	 * this countdown from zero.
	 */
	private final int POPUPMENU_SHOWING_TIME = 2500;
	private final int ANIMATION_ADD_DEL_SHOWING_TIME = 500;
	/**
	 * Message id for delayed popup creation on mHandlerScrollbar. onDoubleTap removes pending
	 * messages with this id, so starting a rename cancels the popup scheduled by the first tap.
	 */
	private final int CREATE_POPUP = -2304;
	
	/**
	 * True from a successful long press until the finger lifts or the drag is cancelled; both
	 * touch listeners skip all drag handling while it is false.
	 */
	private boolean mDragMode;
	/**
	 * Drag bookkeeping. mTotalSheetCount is read from the engine at long press.
	 * mStartDragViewIndex is where the drag began, mCurDragIndex is the list slot the dragged item
	 * holds now, mLastDragIndex is the slot the indicator last chose, and mDropPositionX is the
	 * floating copy's window x that needToScroll checks.
	 */
	private int mTotalSheetCount, mStartDragViewIndex, mCurDragIndex, mLastDragIndex, mDropPositionX;

	private SheetEditorFragment mSheetEditorFragment;
	private EditText mEditTextCurSheetTab;
	private ImageButton mImageButtonInsert;
	private ImageButton mImageButtonDuplicate;
	private ImageButton mImageButtonDelete;
	private ImageButton mImageButtonSheetTabAdd;
	/**
	 * Set when a rename hits another tab's name, so OK in the dialog re-selects the whole text for
	 * retyping; OK and cancel both clear it.
	 */
	private boolean mIsExistTapName;
	/**
	 * True when the last tap switched to another sheet; onDoubleTap refuses to open the rename
	 * editor while it is set.
	 */
	private boolean mIsSetPage;
	/**
	 * Tag index of the tab that received the latest touch. Each tab's touch listener writes it
	 * before the gesture detector runs, so onDoubleTap and the Done handler act on that tab.
	 */
	private int mCurrentDoubleTabPosition;

	/**
	 * Window position of the dragged tab, captured in startDrag. drag() adds the finger offset to
	 * its x, and the scroll-area listener subtracts it from raw x.
	 */
	private int[] mLocation = new int[2];
	/**
	 * Attached to the scroll area so a drag keeps tracking after the finger leaves the original
	 * tab. It consumes events only in drag mode and treats anything other than DOWN or MOVE as a
	 * drop.
	 */
	private View.OnTouchListener mSheetTabScrollViewTouchListener = new View.OnTouchListener() {
		public boolean onTouch (View v, MotionEvent event) {
			
			if (event.getPointerCount() >= 2)
				return false;
			
			final int action = event.getAction();
			// Both coordinates are shifted before use; y is only passed through, because drag()
			// moves the copy horizontally only.
			int x = (int) event.getX() - mLocation[0];
			int y = (int) event.getY() - 4;
			
			if (!mDragMode) 
				return false;
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// With a pivot table in the document, moves do not reorder, but the drop below
				// still runs.
				if (mSheetEditorFragment.IsPivotTableInDoc() == false)
					drag(x, y);
				break;
			// UP, CANCEL and any other action end the drag. The flag is cleared first so that
			// stopDrag also hides the indicators, and then onDrop commits the position.
			case MotionEvent.ACTION_CANCEL:
			default:
				mDragMode = false;
				stopDrag();
				onDrop(mStartDragViewIndex);
				break;
			}
			
			return true;
			
		}
	};
	/**
	 * Window positions and list indices of the tab under the indicator and of its two neighbours.
	 * setIndicatorX updates them on each drag step, and drag() reads mCurIndex as the target slot.
	 */
	private int[] mCurLocation = new int[2];
	private int[] mPreLocation = new int[2];
	private int[] mNextLocation = new int[2];
	private int mCurIndex;
	private int mPreIndex;
	private int mNextIndex;

	/** add sheet button layout **/
	private LinearLayout mAddSheetButton;

	/** popup menu timer handler and sheet tab bar scroll handler **/
	private Handler mHandlerSheetTabPopupMenu = new Handler();
	/**
	 * A static inner class holding only a WeakReference, so queued scroll and popup messages do
	 * not keep the tab bar alive.
	 */
	private Handler mHandlerScrollbar = new WeakRefScrollbarHandler(this);

	/**
	 * Forwards each message to tabBarHandleMessage while the tab bar is still reachable.
	 */
	private static class WeakRefScrollbarHandler extends Handler {
		private final WeakReference<SheetTabBar> ref;

		WeakRefScrollbarHandler(SheetTabBar tabBar) {
			ref = new WeakReference<>(tabBar);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the tab bar has been collected are dropped.
			SheetTabBar tabBar = ref.get();
			if (tabBar != null) {
				tabBar.tabBarHandleMessage(msg);
			}
		}
	}

	/**
	 * Floating image of the dragged tab, added directly to the WindowManager. It is non-null only
	 * between startDrag and stopDrag, and drag() does nothing while it is null.
	 */
	private ImageView mDragView;

	/**
	 * Marks the add as user-triggered before asking the fragment to add a sheet. The next
	 * addSheetButton rebuild then hides the add button and advances the animation state.
	 */
	private View.OnClickListener mAddSheetTabButtonClickListener = new View.OnClickListener()  {
		@Override
		public void onClick(View v) {	
			mAnimationMode = ANIMATION_SHEET_TAB.TOUCH_ADD_BUTTON;
			mSheetEditorFragment.onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.CLICK_ADD_BUTTON);
		}
	};
	
	/**
	 * Every callback returns false or does nothing; the detector exists to feed double taps to
	 * mDoubleTapListener.
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override 
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false; 
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override	
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	// For double click
	private GestureDetector.OnDoubleTapListener mDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Renaming is offered only on the tab that is already selected, only outside view
			// mode, and not when the same tap sequence changed sheets.
			if(mArrayListSheetItem.get(mCurrentDoubleTabPosition).mIsSelected) {
				// sheet tab edit mode
				if(mSheetEditorFragment.isViewMode() ==false && mIsSetPage == false ) {

					// Cancels a popup that the first tap of the double tap has scheduled but not
					// yet shown.
					mHandlerScrollbar.removeMessages(CREATE_POPUP);
					
					SheetItem sheetItem = mArrayListSheetItem.get(mCurrentDoubleTabPosition);
				
					LinearLayout edit = (LinearLayout) View.inflate(mActivity, R.layout.sheet_tab_button_edit, null);
					// Tabs after the first overlap their left neighbour by 8 dp, so the editor
					// takes the same slot the tab had.
					final int left = mCurrentDoubleTabPosition == 0 ? 0 : (int)Utils.dipToPx(mActivity, -8f);  
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(left, 0, 0, 0);
					
					EditText editView = (EditText) edit.findViewById(R.id.edt_sheet_tap_rename);
					mEditTextCurSheetTab = editView;
				
					editView.setOnFocusChangeListener(mFocusChangeListener);
					editView.setText(sheetItem.mSheetName);
				
					// Limits what can be typed with SheetNameFilter's filters.
					editView.setFilters(new SheetNameFilter(mActivity).getFilters());
					
					editView.setSelectAllOnFocus(true);
					editView.addTextChangedListener(editNameWatcher);
					editView.setOnEditorActionListener(mOkButtonEditorActionListener);
					
					// Replaces the tab's child view with the editor layout. IsSheetTabEditMode
					// detects this state by finding the editor layout id among the children.
					mSheetTabButtonArea.removeViewAt(mCurrentDoubleTabPosition);
					mSheetTabButtonArea.addView(edit, mCurrentDoubleTabPosition, params);
					
					mEditTextCurSheetTab.requestFocus();
					
					mSheetEditorFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
					
					// Issued after the fragment's keypad-hide event, so the last keyboard request
					// is a show for this editor.
					EvUtil.showIme(mEditTextCurSheetTab, mSheetEditorFragment.getScreenView());
					
					if(mPopupWindowSheetTab!=null && mPopupWindowSheetTab.isShowing())
						mPopupWindowSheetTab.dismiss();
					
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
	};
	
	private GestureDetector mDetector;

	private TextWatcher editNameWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Removes line breaks. A trailing newline is cut off, and a newline inside the text
			// joins the parts before and after it, for example "ab\ncd" becomes "abcd". Setting
			// the text fires this watcher again with the cleaned string, which passes unchanged.
			final String editingName = mEditTextCurSheetTab.getText().toString();
			String s1, s2;
			
			if( editingName.length() > 0 ) {
				if( editingName.contains("\n")) {
					if( editingName.indexOf("\n") == editingName.length() - 1){
						mEditTextCurSheetTab.setText(editingName.substring(0, editingName.length() - 1));
					} else {
						final String[] splitName = editingName.split("\n");
						s1 = splitName[0];
						s2 = splitName[1];
						mEditTextCurSheetTab.setText(s1+s2);
					}
				}
			}
			
			// Show toast, when sheet name reaches 31 characters
			if(editingName.length() >= 31) {
				Resources r = Activity.getResources(mActivity);
				String meg = r.getString(R.string.sheetname_limit_msg);
				ToastManager.INSTANCE.onMessageCenter(mActivity, meg);
			}
			
			// An emptied field opens the modify dialog with exist = 0, the same dialog the Done
			// handler shows for an empty name.
			if (editingName.length() <= 0) {
				DialogEditType targetDialogID = DialogEditType.MODIFY_SHEET_TAP;
				int exist = 0;
				mSheetEditorFragment.onDialog(targetDialogID, exist, mClickListener, mCancelListener);
			}
		}
	};

	private TextView.OnEditorActionListener mOkButtonEditorActionListener = new TextView.OnEditorActionListener() {
		/** Done -> clear Focus, sheet name 변경 동작 **/
		@Override
		public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
			if(id == EditorInfo.IME_ACTION_DONE){
				EditText newEdt = (EditText) textView;
				// 입력된 Text가 없을 경우.
				if(newEdt.getText().length() <= 0 ) {
					DialogEditType targetDialogID = DialogEditType.MODIFY_SHEET_TAP;
					int exist = 0;
					
					mSheetEditorFragment.onDialog(targetDialogID, exist, mClickListener, mCancelListener);
					
					return true;
				}
				
				// The lookup ignores case and returns the first matching index. When that index is
				// the edited tab itself, the name is unchanged, so editing just ends by clearing
				// focus.
				int nduplicate = getDuplicateSheetName(newEdt.getText().toString());
				if(nduplicate == mCurrentDoubleTabPosition) {
					newEdt.clearFocus();

					mSheetEditorFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SHOW_ACTIONBAR_TITLE, false);
					return true;
					}
					else if(nduplicate != -1){

						DialogEditType targetDialogID = DialogEditType.MODIFY_SHEET_TAP;
						int exist = 1;
						mSheetEditorFragment.onDialog(targetDialogID, exist, mClickListener, mCancelListener);

						mIsExistTapName = true;
						return true;
					}
					newEdt.clearFocus();
					
					/** 수정 가능한 sheet name 넣기(현재 position) **/
					String setSheetName = newEdt.getText().toString();
					
					// Sends the new name with the double-tapped tab's index. Returning false below
					// leaves the Done action to the editor's default handling.
					SheetAPI.getInstance().setSheetEdit(3, setSheetName, mCurrentDoubleTabPosition, 0, 0, 0);	
				}
			return false;
		}
	};
	
	/**
	 * OK in the name dialog. After a duplicate, it focuses the editor and selects the whole name;
	 * in every case it reopens the keyboard and clears the duplicate flag.
	 */
	private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			if(mIsExistTapName) {
				mEditTextCurSheetTab.requestFocus();
				mEditTextCurSheetTab.setSelection(0, mEditTextCurSheetTab.length());
			}

			EvUtil.showIme(mEditTextCurSheetTab, mSheetEditorFragment.getScreenView());
			mIsExistTapName = false;
		}
	};
	
	private PhBaseDialog.DialogCancelListener mCancelListener = new PhBaseDialog.DialogCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mIsExistTapName = false;
		}
		
	};

	/**
	 * When the editor loses focus, a non-empty name is sent for mCurrentSheetPosition and the
	 * keyboard is hidden; an empty name is not applied.
	 */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if(!hasFocus){
				mEditTextCurSheetTab.clearFocus();

				String sSheetName = mEditTextCurSheetTab.getText().toString();
				if (!sSheetName.equals("")) {
					SheetAPI.getInstance().setSheetEdit(3, sSheetName, mCurrentSheetPosition, 0, 0, 0);
				}
				InputMethodManager imm = (InputMethodManager)Activity.getSystemService(mActivity, Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextCurSheetTab.getWindowToken(), 0);
			}
		}
	};

	/**
	 * sheet tab bar constructor.
	 * 
	 * allocate memory for UI component.
	 */
	public SheetTabBar(SheetEditorFragment onMainSheetFragmentListener) {

		super(onMainSheetFragmentListener);
		mSheetEditorFragment = onMainSheetFragmentListener;

		// 70 dp in pixels, stored as mButtonSize. needToScroll uses it as the margin past the drag
		// x, and popup placement adds it to the tab's x.
		mButtonSize = (int) Utils.dipToPixel(Activity.getApplicationContext(mActivity), 70);		
		mDetector = new GestureDetector(mActivity, mGestureListener);
		mDetector.setOnDoubleTapListener(mDoubleTapListener);
		
		// Lets the scroll area keep receiving drag moves once the finger leaves the pressed tab.
		mSheetTabScrollViewArea.setOnTouchListener(mSheetTabScrollViewTouchListener);
		
		constructSheetbar();
	}

	/**
	 * Handles each message from mHandlerScrollbar. RIGHT and LEFT scroll the area by arg1 pixels,
	 * FULL_RIGHT jumps to the end, and CREATE_POPUP opens the popup for the tab saved in the
	 * CreateHolder. Any other id has no effect.
	 */
	public void tabBarHandleMessage(final Message msg) {

		final int nMsgID = msg.what;
		
		switch (nMsgID) {

			case MSG_SHEET_TAB_SCROLL.RIGHT: // scroll to right.
				mSheetTabScrollViewArea.scrollBy(msg.arg1, 0);
				break;
	
			case MSG_SHEET_TAB_SCROLL.LEFT: // scroll to left.
				mSheetTabScrollViewArea.scrollBy(-msg.arg1, 0);
				break;
	
			case MSG_SHEET_TAB_SCROLL.FULL_RIGHT: // scroll to right end.
				mSheetTabScrollViewArea.fullScroll(View.FOCUS_RIGHT);
				break;
	
			case CREATE_POPUP: // popup menu Create & Show timer
				// A null holder is ignored rather than creating a popup without an anchor.
				final CreateHolder holder = (CreateHolder) msg.obj;
				if (holder!= null)
					onCreatePopupMenu(holder.view, holder.position, holder.x, holder.y);
				break;
		}
	}

	/**
	 * add sheet Button at the end of tab bar
	 * 
	 * @param isDragedAddButton (draged then changed the background )
	 * @param nIndex move sheet tab index
	 */

	@Override
	public void addSheetButton(boolean isDragedAddButton, int nIndex) {

		// Inflates a new add button on each call and appends it after the tabs.
		mAddSheetButton = (LinearLayout) View.inflate(mActivity, R.layout.sheet_tab_addbtn, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A -8 dp left margin overlaps the last tab, the same overlap the rename editor uses.
		params.setMargins((int) Utils.dipToPx(mActivity, -8f), 0, 0, 0);

		mImageButtonSheetTabAdd = (ImageButton) mAddSheetButton.findViewById(R.id.btn_addsheet);
		if (isDragedAddButton) {
			mImageButtonSheetTabAdd.setBackgroundResource(R.drawable.sheet_tap_move_add_btn);
		}
		mImageButtonSheetTabAdd.setOnClickListener(mAddSheetTabButtonClickListener);
		mImageButtonSheetTabAdd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// Consumes Enter so a hardware key does not act on the add button; other keys pass
				// through.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		mSheetTabButtonArea.addView(mAddSheetButton, params);
		// The button is disabled while the fragment's function edit text is showing or the action
		// mode is PAGE_MOVE.
		if (mSheetEditorFragment.isShowingMainFunctionEditText() || mSheetEditorFragment.getActionMode() == PhBaseDefine.PhActionMode.PAGE_MOVE)
			mImageButtonSheetTabAdd.setEnabled(false);
		else
			mImageButtonSheetTabAdd.setEnabled(true);

		// While an add or delete is at its TOUCH or NOTIFY stage, the button starts hidden.
		if ((mAnimationMode == ANIMATION_SHEET_TAB.TOUCH_ADD_BUTTON || mAnimationMode == ANIMATION_SHEET_TAB.NOTIFY_ADD_BUTTON || 
				 mAnimationMode == ANIMATION_SHEET_TAB.TOUCH_DELETE_BUTTON || mAnimationMode == ANIMATION_SHEET_TAB.NOTIFY_DELETE_BUTTON) && mAddSheetButton != null) {
			mAddSheetButton.setVisibility(View.INVISIBLE);
		}
		else if( mAddSheetButton != null){
			mAddSheetButton.setVisibility(View.VISIBLE);
		}
		
		// Advances a two-stage animation state. A TOUCH_ value set by a click becomes NOTIFY_ on
		// this rebuild, and the next rebuild shows the hidden button or tab again and returns to
		// NONE. Example: tapping add sets TOUCH_ADD_BUTTON; this rebuild hides the button and sets
		// NOTIFY_ADD_BUTTON; the following rebuild shows it.
		switch (mAnimationMode) {
			case TOUCH_ADD_BUTTON:
				mAnimationMode = ANIMATION_SHEET_TAB.NOTIFY_ADD_BUTTON;
				break;
	
			case TOUCH_DELETE_BUTTON:
				mAnimationMode = ANIMATION_SHEET_TAB.NOTIFY_DELETE_BUTTON;
				break;
	
			case TOUCH_INSERT_BUTTON:
				mAnimationMode = ANIMATION_SHEET_TAB.NOTIFY_INSERT_BUTTON;
				break;
				
			case TOUCH_DUPLICATE_BUTTON:
				mAnimationMode = ANIMATION_SHEET_TAB.NOTIFY_DUPLICATE_BUTTON;
				break;
	
			case NOTIFY_ADD_BUTTON:
				mAddSheetButton.setVisibility(View.VISIBLE);
				mAnimationMode = ANIMATION_SHEET_TAB.NONE;
				break;
	
			case NOTIFY_DELETE_BUTTON:
				mAddSheetButton.setVisibility(View.VISIBLE);
				mAnimationMode = ANIMATION_SHEET_TAB.NONE;
				break;
	
			case NOTIFY_INSERT_BUTTON:
				// Insert and duplicate end by making the current sheet's tab visible.
				mArrayListSheetItem.get(mCurrentSheetPosition).mSheetButton.setVisibility(View.VISIBLE);
				mAnimationMode = ANIMATION_SHEET_TAB.NONE;
				break;
				
			case NOTIFY_DUPLICATE_BUTTON:
				mArrayListSheetItem.get(mCurrentSheetPosition).mSheetButton.setVisibility(View.VISIBLE);
				mAnimationMode = ANIMATION_SHEET_TAB.NONE;
				break;
	
			default:
				break;
		}
	}

	/** 인접한 Sheet 폼을 하나 더 추가하는 Button의 Listener. */
	private View.OnClickListener mInsertSheetClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(final View v) {
			// The tag holds the sheet index that onCreatePopupMenu set. It is sent with a null
			// name, and the action bar title is shown afterwards.
			int nIndex = (Integer) v.getTag();
			SheetAPI.getInstance().setSheetEdit(0, null, nIndex, 0, 0, 0);
			mSheetEditorFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);
			
			mPopupWindowSheetTab.dismiss();
			
			// Tells the next addSheetButton rebuild that an insert happened.
			mAnimationMode = ANIMATION_SHEET_TAB.TOUCH_INSERT_BUTTON;
		}
	};
	
	private View.OnClickListener mDuplicateClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Builds a free name from the source sheet, then sends it with the next position.
			// nIndexnew+1 is evaluated before ++nIndexnew, so both index arguments equal nIndexold
			// + 1; duplicating sheet 2 passes 3 and 3.
			int nIndexold = (Integer) v.getTag();
			int nIndexnew = nIndexold;
			
			/** Sheet name setting **/
			String setSheetName = makeDuplicateSheetName( nIndexold );
			SheetAPI.getInstance().setSheetEdit(0, setSheetName, nIndexnew+1, 0, ++nIndexnew, 1);
			long editState = EditAPI.getInstance().getEditStauts();
			
			// The two lowest bits of the engine's edit status choose whether the title command
			// gets false or true; the delete path uses the same test.
			boolean bitState = (editState&0x00000002) == 0x00000002;
			boolean bitState1 = (editState&0x00000001) == 0x00000001;
			
			if (bitState || bitState1) {
				mSheetEditorFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SHOW_ACTIONBAR_TITLE, false);
			}
			else {
				mSheetEditorFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);
			}
			mPopupWindowSheetTab.dismiss();
			
			mAnimationMode = ANIMATION_SHEET_TAB.TOUCH_DUPLICATE_BUTTON;
		}
	};

	/** 선택 되어있는 Sheet Form을 삭제 하는 Button의 Listener. **/	
	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {		
			// Only opens a confirmation dialog; the deletion happens in
			// mSheetDialogDeleteClickListener when the positive button is pressed.
			DialogEditType targetDialogID = DialogEditType.SHEET_DELETE;
			mSheetEditorFragment.onDialog(targetDialogID, mSheetDialogDeleteClickListener, mSheetDeleteKeyListener);
			
			mPopupWindowSheetTab.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener mSheetDialogDeleteClickListener = new DialogInterface.OnClickListener() {
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Uses the engine's current sheet index, not the button's tag. The animation mode
				// is set before the engine call, so it is already TOUCH_DELETE_BUTTON when that
				// call runs.
				int nIndex = SheetAPI.getInstance().getCurrentSheetIndex();
				mAnimationMode = ANIMATION_SHEET_TAB.TOUCH_DELETE_BUTTON;
				SheetAPI.getInstance().setSheetEdit(2, null, nIndex, 0, 0, 0);
				
				long editState = EditAPI.getInstance().getEditStauts();
				boolean bitState = (editState&0x00000002) == 0x00000002;
				boolean bitState1 = (editState&0x00000001) == 0x00000001;
				
				if (bitState || bitState1) {
					mSheetEditorFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SHOW_ACTIONBAR_TITLE, false);
				}
				else {
					mSheetEditorFragment.getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);
				}
			}
		}
	};

	private DialogInterface.OnKeyListener mSheetDeleteKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return false;
		}
	};

	/**
	 * Set selected sheet listener
	 * 
	 * @param layoutSheet sheet selected
	 */
	@Override
	protected void setSheetButtonListener(LinearLayout layoutSheet) {
		
		layoutSheet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible cell input layout is closed, and edit mode reset, before anything else
				// happens on a tab tap.
				if(mSheetEditorFragment.getSheetCellLayout().getVisibility() == View.VISIBLE) {
					mSheetEditorFragment.getSheetCellLayout().setVisibility(View.GONE);
					EvInterface.getInterface().ISheetInputField(6);
					
					mSheetEditorFragment.setEditMode(1);
				}
				
				if (mSheetEditorFragment.getActionMode() == PhBaseDefine.PhActionMode.CROP)
					mSheetEditorFragment.setEndCropMode();
				
				// Multi-selection of shapes is turned off and the mode is returned to NORMAL
				// before the sheet changes.
				if (mSheetEditorFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
					ShapeAPI.getInstance().setMultiSelection(false);
					mSheetEditorFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
				}
				int nPageIndex = (Integer) v.getTag();
				
				// A second tap on the selected tab closes any open popup and sets mBooleanClick,
				// so a new popup is scheduled below.
				if(mArrayListSheetItem.get(nPageIndex).mIsSelected ) {
					
					// dismiss popup menu
					if (mPopupWindowSheetTab != null) {
						mPopupWindowSheetTab.dismiss();
						mPopupWindowSheetTab = null;
					}
					
					mBooleanClick = true;
				} 

				// Tapping another tab switches page. The engine's page numbers start at 1, hence
				// nPageIndex + 1, and mIsSetPage records the switch for onDoubleTap.
				if( mCurrentSheetPosition != nPageIndex ) {
					
					mIsSetPage = true;
					mSheetEditorFragment.onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.REQUEST_FOCUS_SURFACE_VIEW);
					EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, nPageIndex+1);					
					if(mSheetEditorFragment.isFunctionInputMode()==false)
						mSheetEditorFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);	
				} else {
					mIsSetPage = false;
				}
				
				if (mBooleanClick == true) {

					// The popup is scheduled only for editable documents with no password and no
					// pivot table. It is sent through the handler 250 ms later, so a double tap
					// can remove the CREATE_POPUP message before it runs.
					if (mSheetEditorFragment.getDocInfo().isPassword() == false && mSheetEditorFragment.isViewMode() == false 
							&& mSheetEditorFragment.IsPivotTableInDoc() == false) {
						if (mSheetEditorFragment.isFormulaSelection())
							mSheetEditorFragment.SheetFunctionDone();
						mSheetEditorFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);	
						Message msg = new Message();
						CreateHolder holder = new CreateHolder();
						holder.view = v;
						int[] num = new int[2];
						// The tab's window coordinates are captured at tap time; onCreatePopupMenu
						// positions the popup from them.
						v.getLocationInWindow(num);
						holder.x = num[0];
						holder.y = num[1];
						holder.position = nPageIndex;
						msg.obj = holder;
						msg.what = CREATE_POPUP;
						mHandlerScrollbar.sendMessageDelayed(msg, 250);
					}
					mBooleanClick = false;
				}
				
				// While a function is being entered, the cell input layout is hidden when moving
				// to another sheet and shown again when staying on the same one. Otherwise the
				// fragment's current-sheet status is disabled.
				if (mSheetEditorFragment.GetFunctionStatus() && mCurrentSheetPosition != nPageIndex 
						&& (mSheetEditorFragment.IsEditTextMode() || mSheetEditorFragment.isFormulaSelection() || mSheetEditorFragment.IsSelectionFunctionMode())) {
					mSheetEditorFragment.getSheetCellLayout().setVisibility(View.GONE);
				}
				else if (mSheetEditorFragment.GetFunctionStatus() && mCurrentSheetPosition == nPageIndex 
							&& (mSheetEditorFragment.IsEditTextMode() || mSheetEditorFragment.isFormulaSelection() || mSheetEditorFragment.IsSelectionFunctionMode())) {
					mSheetEditorFragment.getSheetCellLayout().setVisibility(View.VISIBLE);
				}
				else {
					mSheetEditorFragment.DisableCurrentSheetStatus();
				}
				
				// A sheet that is not loaded yet is requested by its 1-based number, with a sheet
				// progress view.
				if (!mSheetEditorFragment.isSheetPageLoaded(nPageIndex + 1)) {
					mSheetEditorFragment.requestSheetPageIndex( nPageIndex + 1);
					mSheetEditorFragment.onProgress(ProgressViewType.SHEET);
				}
				if (mSheetEditorFragment.isShowMemo()) {
					mSheetEditorFragment.HideMemo();
				}
				mSheetEditorFragment.onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.CLICK_TAB_BUTTON);
			}
		});
		

		layoutSheet.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				// The count is read here because setIndicatorX and the drag code rely on it for
				// the whole drag.
				mTotalSheetCount = SheetAPI.getInstance().getSheetCount();

				// Dragging starts only in editable documents with no password and no pivot table;
				// a pivot table also shows an error. The long press is consumed in both cases.
				if (!mSheetEditorFragment.getDocInfo().isPassword() && !mSheetEditorFragment.isViewMode() && mSheetEditorFragment.IsPivotTableInDoc() == false) {
					v.setBackgroundResource(R.drawable.sheet_tab_btn_background_behind);
					mDragMode = true;
					startDrag(v);
				} else {
					if (mSheetEditorFragment.IsPivotTableInDoc()) {
						mSheetEditorFragment.setErrMsg(R.string.dm_cannot_modified_pivottable_sheet);
					}
					mDragMode = false;
				}

				return true;
			}
		});

		// Runs for every touch on a tab. It tracks coordinates for dragging, finishes a drag on UP
		// and hands every event to the gesture detector for double-tap detection.
		layoutSheet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				if(event.getPointerCount() >= 2)
					return false;

				final int action 		= event.getAction();

				// The previous x is saved before being overwritten, so a move can measure the step
				// since the last event.
				final int pre_x 		= mX;
				mX = (int)event.getX();
				mY = (int)event.getY();

				switch (action) {

				case MotionEvent.ACTION_DOWN:
					mStartX = mX;
					break;

				case MotionEvent.ACTION_UP:
					if (mDragMode) {
						mDragMode = false;
						stopDrag();
						onDrop(mStartDragViewIndex);
					}
					break;

				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					if (mDragMode) {
						// Only steps of 10 px or less from the previous event are applied. CANCEL
						// is handled here like a move rather than ending the drag.
						int movement = Math.abs(mX - pre_x);
						
						if (movement <= 10) 
							drag(mX, mY);
					}
					break;
				}

				
				// Recorded on every event, so onDoubleTap reads the tab under the latest touch.
				mCurrentDoubleTabPosition = (Integer) v.getTag();
				
				return mDetector.onTouchEvent(event);
				
			}
		});
	}

	/**
	 * sheet tab drag
	 * 
	 */
	private void startDrag(View v) {

		// The list slot and the indicator index both start at the pressed tab's index.
		mStartDragViewIndex = (Integer) v.getTag();
		mCurDragIndex = mCurIndex = mStartDragViewIndex;

		// 이미 표시되어있으면 지우기
		stopDrag();

		// Snapshots the tab into a bitmap through its drawing cache.
		v.setDrawingCacheEnabled(true);
		final Bitmap bm = Bitmap.createBitmap(citrix.android.view.View.getDrawingCache(v, true));
		v.setDrawingCacheEnabled(false);

		final WindowManager g_mWindowManager = (WindowManager) citrix.android.content.Context.getSystemService(mSheetTabScrollViewArea.getContext(), Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams dragLayoutParam = new WindowManager.LayoutParams();

		dragLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
		v.getLocationInWindow(mLocation);
		dragLayoutParam.x 			= mLocation[0];
		// Raised by 10 dp so the copy floats just above the tab strip.
		dragLayoutParam.y 			= mLocation[1] - (int)Utils.dipToPixel(mActivity, 10); //offset
		dragLayoutParam.height 		= WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The floating window never takes focus or touches, so events keep reaching the tab and
		// scroll-area listeners; it may also extend past the screen.
		dragLayoutParam.flags 		= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN 
									| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		dragLayoutParam.format 		= PixelFormat.TRANSPARENT;
		dragLayoutParam.windowAnimations = 0;

		final Context context = mSheetTabScrollViewArea.getContext();
		ImageView v_iview = new ImageView(context);
		v_iview.setImageBitmap(bm);
		v_iview.setImageAlpha(255);
		g_mWindowManager.addView(v_iview, dragLayoutParam);
		mDragView = v_iview;
		// Positions the copy at once, then hides the original tab and marks its right neighbour's
		// background.
		drag(mX, mY);
		showSheetbarIndicator(true);
	}

	/**
	 * Moves the copy horizontally and lets setIndicatorX choose a target slot. When the target
	 * differs from the dragged item's slot, it swaps the two list entries and moves the child view
	 * by one. Example: dragging tab 1 right with target 2 swaps entries 1 and 2, reinserts child 1
	 * at index 2 and sets mCurDragIndex to 2.
	 */
	private void drag(final int x, final int y) {

		if (mDragView == null)
			return;

		final WindowManager.LayoutParams params = (WindowManager.LayoutParams) mDragView.getLayoutParams();
		// Only x follows the finger; y stays where startDrag put the view.
		params.x = mLocation[0] + (x - mStartX);
		final WindowManager g_mWindowManager = (WindowManager) citrix.android.content.Context.getSystemService(mSheetTabScrollViewArea.getContext(), Context.WINDOW_SERVICE);
		g_mWindowManager.updateViewLayout(mDragView, params);
		setIndicatorX(params.x);

		mDropPositionX = params.x;
		mLastDragIndex = mCurIndex;
		int nStartIndex_ = mCurDragIndex;
		int nLastIndex_ = mLastDragIndex;

		// sheet tab view의 위치를 변경해 준다.
		if (mCurDragIndex != mLastDragIndex) {

			ArrayList<SheetItem> duplicateList = (ArrayList<SheetItem>) mArrayListSheetItem.clone();

			Collections.swap(mArrayListSheetItem, mCurDragIndex, mLastDragIndex);

			// After the swap, the dragged item sits at nLastIndex_ and stays hidden, while the
			// item moved into nStartIndex_ is shown.
			mArrayListSheetItem.get(nLastIndex_).mSheetButton.setVisibility(View.INVISIBLE);
			mArrayListSheetItem.get(nStartIndex_).mSheetButton.setVisibility(View.VISIBLE);

			// Animation addition position;			
			if (nStartIndex_ > nLastIndex_) {
				View view = mSheetTabButtonArea.getChildAt(nStartIndex_);
				mSheetTabButtonArea.removeViewAt(nStartIndex_);
				mSheetTabButtonArea.addView(view, nStartIndex_ - 1);
				if (nStartIndex_ < mTotalSheetCount && nStartIndex_ > 0) {
					mSheetTabButtonArea.getChildAt(nStartIndex_).startAnimation(AnimationUtils.loadAnimation(mActivity,
							R.anim.sheettabbar_right_in)); // Animation loading
				}
			} else {
				View view = mSheetTabButtonArea.getChildAt(nStartIndex_);
				mSheetTabButtonArea.removeViewAt(nStartIndex_);
				if (nStartIndex_ + 1 == mTotalSheetCount)
					mSheetTabButtonArea.addView(view);
				else 	
					mSheetTabButtonArea.addView(view, nStartIndex_ + 1);
				if (nStartIndex_ < mTotalSheetCount) {
					mSheetTabButtonArea.getChildAt(nStartIndex_).startAnimation(AnimationUtils.loadAnimation(mActivity,
							R.anim.sheettabbar_left_in)); // Animation loading
				}
			}

			// Change a current page.
			// selection sheet tab
			if (mCurrentSheetPosition != mStartDragViewIndex) {
				if (mCurrentSheetPosition > mStartDragViewIndex && mCurrentSheetPosition <= mLastDragIndex) {
					setSelectedSheet(mCurrentSheetPosition - 1);
				} else if (mCurrentSheetPosition < mStartDragViewIndex && mCurrentSheetPosition >= mLastDragIndex) {
					setSelectedSheet(mCurrentSheetPosition + 1);
				} else {
					setSelectedSheet(mCurrentSheetPosition);
				}
			}
			

			// The slot is updated only after the swap, so the next step compares against where the
			// item now is.
			mCurDragIndex = mLastDragIndex;

		}
		// Runs on every move, so holding the copy at a screen edge keeps scrolling the strip.
		needToScroll();
	}

	/**
	 * Removes the floating window and releases its image. Indicators are hidden only when drag
	 * mode is already off, so callers clear mDragMode first for a final stop; startDrag's call
	 * keeps them.
	 */
	private void stopDrag() {
		if (mDragView != null) {
			mDragView.setVisibility(View.GONE);
			Context context = mSheetTabButtonArea.getContext();
			WindowManager g_mWindowManager = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
			g_mWindowManager.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
		
		if (!mDragMode)
			showSheetbarIndicator(false);
	}

	/**
	 * Ends a drag from outside touch handling in the same way as lifting the finger, including
	 * committing the position.
	 */
	public void cancelDrag() {
		if (mDragMode) {
			mDragMode = false;
			stopDrag();
			onDrop(mStartDragViewIndex);
		}
	}

	private void onDrop(final int dragResult) {
		// Sends the start index and a target index. A target to the right of the start is sent
		// plus one: start 1 dropped at 3 sends 4, and start 3 dropped at 1 sends 1.
		SheetAPI.getInstance().setSheetEdit( 4, null, dragResult, 1, mLastDragIndex > mStartDragViewIndex ?  mLastDragIndex + 1 : mLastDragIndex, 0);
	}

	/**
	 * Derives neighbour indices around mCurIndex, then compares the drag x, shifted by half a tab
	 * gap, with the current and next tabs' window x to step the indices left or right. Finally it
	 * shows exactly one insertion indicator.
	 */
	private void setIndicatorX(final int x) {

		// mark the display position for an inter-set by row.
		if( mTotalSheetCount == 1 ){
			// With one sheet every index is 0; with two, the neighbours are 0 and 1; otherwise the
			// neighbours are clamped to the list ends.
			mCurIndex = mPreIndex = mNextIndex = 0;
		} else if( mTotalSheetCount == 2 ){
			if(mCurIndex == 0){
				mPreIndex = 0;
				mNextIndex = 1;
			} else if(mCurIndex == 1){
				mPreIndex= 0;
				mNextIndex = 1;
			}
		} else {

			if(mCurIndex>0) mPreIndex = mCurIndex - 1;
			else 			mPreIndex = 0;

			if(mCurIndex < (mTotalSheetCount - 1)) mNextIndex = mCurIndex + 1;
			else if (mCurIndex == (mTotalSheetCount - 1)) mNextIndex = mCurIndex;
		}

		mArrayListSheetItem.get(mCurIndex).mSheetButton.getLocationInWindow(mCurLocation);
		mArrayListSheetItem.get(mPreIndex).mSheetButton.getLocationInWindow(mPreLocation);
		mArrayListSheetItem.get(mNextIndex).mSheetButton.getLocationInWindow(mNextLocation);

		for (int i = 0; i < mTotalSheetCount; i++) {
			mArrayListSheetItem.get(i).mIndicatorFront.setVisibility(View.GONE);
			mArrayListSheetItem.get(i).mIndicatorBack.setVisibility(View.GONE);
		}

		int nIndicatorX = 0;

		// Half the gap to the next tab is added, so the switch happens near the midpoint. At the
		// last tab, where next equals current, the gap to the previous tab is used. Example:
		// current at 100, next at 200 and a 10 px offset; x 170 gives 220, which is past 210, so
		// the indices step right.
		if(mNextLocation[0] != mCurLocation[0]) {
			nIndicatorX = (mNextLocation[0] - mCurLocation[0]) / 2 + x;
		}else{
			nIndicatorX = (mCurLocation[0] - mPreLocation[0]) / 2 + x;
		}

		// offset range : 5dp
		int nOffset = (int) Utils.dipToPixel(mActivity, 5.0f);

		// Each index moves by at most one per call, so a fast drag catches up over several move
		// events.
		if(nIndicatorX < mCurLocation[0] - nOffset) {
			if( mCurIndex > 0 ) mCurIndex--;
			if( mPreIndex > 0 ) mPreIndex--;
			if( mNextIndex > 0) mNextIndex--;
		}else if(nIndicatorX > mNextLocation[0] + nOffset){
			if( mCurIndex > mPreIndex) mPreIndex++;
			if( mCurIndex < mTotalSheetCount - 1 ) mCurIndex++;
			if( mNextIndex < mTotalSheetCount - 1 ) mNextIndex++;
		}

		int[] addSheetButtonLocation = new int[2];
		mArrayListSheetItem.get(mTotalSheetCount - 1).mSheetButton.getLocationInWindow(addSheetButtonLocation);

		int[] sheetButtonFirstLocation = new int[2];
		mArrayListSheetItem.get(0).mSheetButton.getLocationInWindow(sheetButtonFirstLocation);

		// add Button 영역 더 옆에 끌어서 놓을 수 있도록 처리
		if (x >= addSheetButtonLocation[0]) {
			mArrayListSheetItem.get(mTotalSheetCount - 1).mIndicatorFront.setVisibility(View.GONE);
			mArrayListSheetItem.get(mTotalSheetCount - 1).mIndicatorBack.setVisibility(View.VISIBLE);
		} else if(x <= sheetButtonFirstLocation[0]) {
			mArrayListSheetItem.get(0).mIndicatorFront.setVisibility(View.VISIBLE);
			mArrayListSheetItem.get(0).mIndicatorBack.setVisibility(View.GONE);
		} else {
			// alignment sheet position
			mArrayListSheetItem.get(mCurIndex).mIndicatorFront.setVisibility(View.VISIBLE);
			mArrayListSheetItem.get(mCurIndex).mIndicatorBack.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares against the display width. When the copy's x plus one button width passes the right
	 * edge, or its x is 0 or less, one 20 px step is queued. Example: width 1080 and a 140 px
	 * button; x 950 gives 1090, so the strip scrolls right.
	 */
	private void needToScroll() {

		// check the size
		final Display display = mActivity.getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		final int width  = size.x;
		final int margin = mButtonSize;

		int outward = mDropPositionX + margin;
		int inward  = mDropPositionX;

		if(outward > width) {
			Message msg = new Message();
			msg.what = MSG_SHEET_TAB_SCROLL.RIGHT;
			msg.arg1 = SCROLLMOVEMENT;
			mHandlerScrollbar.sendMessage(msg);
		}
		else if(inward <= 0) {
			Message msg = new Message();
			msg.what = MSG_SHEET_TAB_SCROLL.LEFT;
			msg.arg1 = SCROLLMOVEMENT;
			mHandlerScrollbar.sendMessage(msg);
		}
	}
	
	
	/**
	 * check whether copy sheet tab button name is duplicated or not.
	 * 
	 * Compare with current exist sheet tab button name.
	 * 
	 * @param sheetname
	 *            copy sheet tab button name
	 * @return index of the sheet with the same name ignoring case, or -1
	 */
	private int getDuplicateSheetName( String sheetname ){
		
		// Linear scan that returns the first match ignoring case, so with several equal names the
		// lowest index wins; no match, or an empty list, gives -1.
		int count = 0;
		
		for(int i=0;i<mArrayListSheetItem.size();i++){
			count = mArrayListSheetItem.get(i).mSheetName.compareToIgnoreCase(sheetname);
			
			if(count == 0){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Mutable holder so whatIsDuplicateNum can hand back a parsed number beside its boolean; it
	 * starts at 1, meaning no number was found.
	 */
	private class lastDuplicateNumClass{
		int lastDuplicateNum = 1;
	}
	
	/**
	 * sheet tab popup menu.
	 * 
	 * @param view click view of sheet tab button.
	 * @param nIndex sheet index.
	 * @param x popup anchor x in window
	 * @param y popup anchor y in window
	 */
	private void onCreatePopupMenu(View view, final int nIndex, final int x, final int y) {

		// do not create again while a popup exists
		if(view == null || mPopupWindowSheetTab != null)
			return;
	
		// Builds the three-button popup and tags each button with the sheet index for its click
		// listener.
		LayoutInflater inflater = (LayoutInflater) Activity.getSystemService(mActivity, Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.sheet_tab_popup, null);
		mImageButtonInsert 		= (ImageButton) citrix.android.view.View.findViewById(popupView, R.id.sheettabpopupinsert);
		mImageButtonDuplicate 	= (ImageButton) citrix.android.view.View.findViewById(popupView, R.id.sheettabpopupduplicate);
		mImageButtonDelete 		= (ImageButton) citrix.android.view.View.findViewById(popupView, R.id.sheettabpopupdel);
		
		mImageButtonInsert.setOnClickListener(mInsertSheetClickListener);
		mImageButtonDuplicate.setOnClickListener(mDuplicateClickListener);
		mImageButtonDelete.setOnClickListener(mDeleteClickListener);
		
		mImageButtonInsert.setTag(nIndex);
		mImageButtonDuplicate.setTag(nIndex);
		mImageButtonDelete.setTag(nIndex);

		//  sheet Delete UI 
		if(SheetAPI.getInstance().getSheetCount() == 1)
			mImageButtonDelete.setVisibility(View.GONE);
		else { 
				// Delete is shown only when there is more than one sheet, the sheet is not
				// protected and the document has no pivot table.
				if (!mSheetEditorFragment.IsProtectSheet() && !mSheetEditorFragment.IsPivotTableInDoc()) {
					mImageButtonDelete.setVisibility(View.VISIBLE);
				} 
				else {
					mImageButtonDelete.setVisibility(View.GONE);
				}
		}

		// Measured without constraints so the window can be sized to its content before it is
		// shown.
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int nPopupWidth = popupView.getMeasuredWidth();
		final int nPopupHeight = popupView.getMeasuredHeight();
		mPopupWindowSheetTab = new PopupWindow(popupView, nPopupWidth, nPopupHeight);
		mPopupWindowSheetTab.setAnimationStyle(R.style.Animation_PopupWindow_SheetTab);
		mPopupWindowSheetTab.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindowSheetTab.setBackgroundDrawable(Activity.getResources(mActivity).getDrawable(R.drawable.inlinepopup_bg_n));
		mPopupWindowSheetTab.setFocusable(true);
		mPopupWindowSheetTab.setTouchable(true);
		mPopupWindowSheetTab.setOutsideTouchable(true);
		// Clearing the field on dismiss lets a later CREATE_POPUP build a new popup; the guard at
		// the top returns while one exists.
		mPopupWindowSheetTab.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindowSheetTab = null;
			}
		});

		int[] tags = {x, y};

		boolean isChangePopupBackgroundLeft = popupBackgroundChange(tags[0]);
		// Showing is skipped when the tab's window y is not positive.
		if( tags[1]<=0) {
			return; //when out of screen
		}
		// When the tab lies in the right half, the popup is shifted left by half a button plus 5
		// px, and then kept at least 5 px from the left edge and inside the decor view's width.
		// Example: x 700 on a 1080 px screen with a 140 px button gives 625.
		int nDisplayWidth = measurePopupBackgroundPosition(tags[0], isChangePopupBackgroundLeft);
		int nPopupTop = tags[1];
		int nPopupRight = mActivity.getWindow().getDecorView().getWidth();
		
		// remake due to change screen rotate
		if(nDisplayWidth + nPopupWidth > nPopupRight) {
			nDisplayWidth = nPopupRight - nPopupWidth;
		}
		
		// The popup's bottom sits 10 px above the tab's top: the tab's y minus the popup height
		// minus 10.
		mPopupWindowSheetTab.showAtLocation(popupView, Gravity.LEFT | Gravity.TOP, nDisplayWidth, nPopupTop - popupView.getMeasuredHeight() - 10);

		// The dismiss runnable is created once and reused; later popups only restart its
		// countdown.
		if(mShowRunnable == null) {
			mShowRunnable = new Runnable(){
				public void run(){
					if(mPopupWindowSheetTab != null ) {
						if(mPopupWindowSheetTab.isShowing())
							mPopupWindowSheetTab.dismiss();
					}
				}
			};
			
			if( mHandlerSheetTabPopupMenu != null ) mHandlerSheetTabPopupMenu.postDelayed(mShowRunnable, POPUPMENU_SHOWING_TIME);	
		}
		else {
			UpdateTimer();
		}
	}

	/**
	 * Removes the pending dismiss and posts it again, giving the popup a fresh
	 * POPUPMENU_SHOWING_TIME from now.
	 */
	private void UpdateTimer() {
		if( mShowRunnable != null ){
			mHandlerSheetTabPopupMenu.removeCallbacks(mShowRunnable);
			mHandlerSheetTabPopupMenu.postDelayed(mShowRunnable, POPUPMENU_SHOWING_TIME);	
		}
	}

	private Runnable mShowRunnable;

	private boolean popupBackgroundChange(final int nPos) {
		Point size = new Point();
		mActivity.getWindowManager().getDefaultDisplay().getSize(size);
		// True when the tab starts on screen and its right end lies at or past the middle of the
		// display, yet at least 27 px short of the right edge.
		return (nPos+mButtonSize <= (size.x - 27) && nPos >=0 && nPos+mButtonSize >= (size.x/2) );
	}

	private int measurePopupBackgroundPosition(final int nPos, final boolean isChange) {	
		int nNewPos = nPos;
		if(isChange) nNewPos -= mButtonSize/2 + 5;	
		// The result is never less than 5.
		if(nNewPos < 5) nNewPos = 5;
		return nNewPos;
	}

	private int mButtonSize;

	private boolean mBooleanClick;

	/**
	 * Names a copy of sheet nIndex as a base plus "(n)", where n is one more than the highest
	 * number found in "(n)" suffixes of names containing the base. Example: with "Sheet1" and
	 * "Sheet1(2)", duplicating "Sheet1" gives "Sheet1(3)". When the source has a numbered suffix,
	 * the result is built from lowercase text. It returns null when the engine's first name is
	 * null or the source name is null.
	 */
	private String makeDuplicateSheetName( final int nIndex ){
		lastDuplicateNumClass ldnc = null;

		String[] sheetNamesList = SheetAPI.getInstance().getSheetNameList();

		if(sheetNamesList != null && sheetNamesList[0] == null){
			return null;
		}
		
		if(sheetNamesList != null && sheetNamesList[nIndex] != null){
			// 1. 선택된 시트이름에 '(' 가 포함되어 있는 경우.
			int space = 0;
			String duplicateString = sheetNamesList[nIndex];
			String strDuplicateString = duplicateString.toLowerCase();

			// space ends at the index of the last '(' or stays 0 when there is none.
			for(int i = strDuplicateString.length()-1;i >= 0;i--){
				if(strDuplicateString.charAt(i) == 0x0028 ){
					space = i;
					break;
				}
			}

			// 선택된 시트 이름의 null check ,duplicateString 이름의 사용된 번호를...
			ldnc = new lastDuplicateNumClass();
			// Also stores the source name's own number as the starting maximum.
			boolean bSharpFirst = whatIsDuplicateNum(strDuplicateString, ldnc); 

			String duplicateNum = null;
			if(bSharpFirst == true){
				// "(" 가 있고, 숫자가 있다.
				// 1.1 선택된 시트 이름에 "(" 가 있을 경우. 
				String str = strDuplicateString.substring(0, space);


				// str의 문자를 포함하는 모든 시트 이름을 yes.xls 로 가정...
				// yes 안에 index 가 (1) 이므로.. lastDuplicateNum 을 2로 만들어야 한다..
				int strLength = sheetNamesList.length;
				for(int i=0;i<strLength;i++){
					String temp = sheetNamesList[i];

					if(temp.toLowerCase().contains(str)){

						String strTemp = temp.toLowerCase();
						lastDuplicateNumClass ldnc1 = new lastDuplicateNumClass();  
						boolean bSharpFirst1 = whatIsDuplicateNum(strTemp,ldnc1);

						if( bSharpFirst1 && ldnc.lastDuplicateNum < ldnc1.lastDuplicateNum ){
							ldnc.lastDuplicateNum = ldnc1.lastDuplicateNum;
						} 
					}
				}


				ldnc.lastDuplicateNum++;


				duplicateNum = "(" + Integer.toString(ldnc.lastDuplicateNum) + ")";

				str += duplicateNum;
				return str;
			}
			else if(ldnc.lastDuplicateNum == 1){
				String strDup = strDuplicateString;
				// 1.2 선택된 시트 이름에 "(" 가 없을 경우.
				int strLength = sheetNamesList.length;
				for(int i=0;i<strLength;i++){
					String temp = sheetNamesList[i];
					if(temp.toLowerCase().contains(strDup)){
						String strTemp = temp.toLowerCase();

						lastDuplicateNumClass ldnc1 = new lastDuplicateNumClass();  
						boolean bSharpFirst1 = whatIsDuplicateNum(strTemp,ldnc1);

						if( bSharpFirst1 && ldnc.lastDuplicateNum < ldnc1.lastDuplicateNum ){
							ldnc.lastDuplicateNum = ldnc1.lastDuplicateNum;
						} 

					}
				}

				ldnc.lastDuplicateNum++;

				duplicateNum = "(" + Integer.toString(ldnc.lastDuplicateNum) + ")";


				// The suffix is added to the source name as the engine gave it, so this branch
				// keeps the original case.
				duplicateString = sheetNamesList[nIndex] + duplicateNum;

				// A name longer than 31 characters is replaced by checkOverSheetName's
				// 31-character form; otherwise duplicateString is returned.
				String str = checkOverSheetName(duplicateString, sheetNamesList, ldnc, nIndex);
				if(str != null && !str.isEmpty()) return str;
				return duplicateString;

			}
		}
		return null;
	}

	//"abcdefghijklmabcdefghijklmnop(1)"
	private String checkOverSheetName( String duplicateString, String[] sheetNamesList, lastDuplicateNumClass ldnc, int nIndex ){
		// if duplicateString 의 카운터가 31 을 넘는 경우..
		String str = null;
		// Only names over 31 characters are rebuilt; otherwise null is returned. The source
		// characters are copied into a 31-character buffer and the "(n)" suffix is written over
		// the last positions. If any existing name contains the result, n is increased and the
		// whole build repeats recursively.
		if(duplicateString.length() > 31){

			String dulNum = "(" + Integer.toString(ldnc.lastDuplicateNum) + ")";
			char[] strchar = new char[31];
			for(int j=0;j<sheetNamesList[nIndex].length();j++){
				strchar[j] = sheetNamesList[nIndex].toCharArray()[j];
			}

			for(int k=dulNum.length()-1;k>=0;k--){
				strchar[31-(dulNum.length()-k)] = dulNum.toCharArray()[k];
			}

			String strTemp = new String(strchar);

			int strLength = sheetNamesList.length;
			for(int i=0;i<strLength;i++){
				if(sheetNamesList[i].toLowerCase().contains(strTemp))
				{
					ldnc.lastDuplicateNum++;
					strTemp = checkOverSheetName(duplicateString, sheetNamesList, ldnc, nIndex);
				}
			}

			str = strTemp;
		}
		return str;
	}

	
	/**
	 * Finds the last '(' and the first ')' after it, then parses the text between them as an int;
	 * on success the number is stored in the holder and true is returned. A '(' at index 0 counts
	 * as absent, as do a missing ')', non-numeric text and negative numbers. Example: "data(12)"
	 * gives 12, and "data(x)" logs and returns false.
	 */
	private boolean whatIsDuplicateNum(String strDuplicateString, lastDuplicateNumClass nLastDuplcateNum) {

		int endIndex = 0;
		boolean bSharpFirst = false;
		for(int i = strDuplicateString.length()-1;i >= 0;i--){
			if(strDuplicateString.charAt(i) == 0x0028 ){
				endIndex = i;
				break;
			}
		}

		if( endIndex != 0 ){
			int index = 0;

			index = strDuplicateString.indexOf(')',endIndex); 
			if(index != -1)
			{
				String num = null;
				num = strDuplicateString.substring(endIndex+1, index);


				try
				{
					int num2 = Integer.parseInt(num);
					if(num2 >= 0)	{
						bSharpFirst = true;

						nLastDuplcateNum.lastDuplicateNum = num2;
					}
				} catch(NumberFormatException e){
					CMLog.e("SheetTabBar","catch : NumberFormatException");
				}	
			}
		}
		return bSharpFirst;



	}

	/**
	 * Showing hides the dragged tab and marks the background of the tab after it, or of the add
	 * button when the last tab is dragged. Hiding clears all indicators and animations; the
	 * original tab and backgrounds are restored only when the target slot equals the start slot.
	 */
	private void showSheetbarIndicator(boolean isShow) {
		int i;

		if (isShow) {

			SheetItem sheetItem = mArrayListSheetItem.get(mStartDragViewIndex);
			View sheetButton = sheetItem.mSheetButton;
			sheetButton.setVisibility(View.INVISIBLE);
			if (mStartDragViewIndex == mArrayListSheetItem.size() - 1) {
				mImageButtonSheetTabAdd.setBackgroundResource(R.drawable.sheet_tap_move_add_btn);
			} else {
				mArrayListSheetItem.get(mStartDragViewIndex+1).mSheetButton.setBackgroundResource(R.drawable.sheet_tab_btn_background_behind);
			}

		} else {

			for (i = 0; i < mTotalSheetCount; i++) {
				mArrayListSheetItem.get(i).mIndicatorFront.setVisibility(View.GONE);
				mArrayListSheetItem.get(i).mIndicatorBack.setVisibility(View.GONE);
				mArrayListSheetItem.get(i).mSheetButton.clearAnimation();
			}

			if (mStartDragViewIndex == mLastDragIndex) { // 이전 포지션과 현재 포지션이 같다면은
				SheetItem sheetItem = mArrayListSheetItem.get(mStartDragViewIndex);
				View sheetButton = sheetItem.mSheetButton;
				sheetButton.setVisibility(View.VISIBLE);
				if (mStartDragViewIndex == mArrayListSheetItem.size() - 1) {
					mImageButtonSheetTabAdd.setBackgroundResource(R.drawable.sheet_tap_addbtn);
				} else {				
					mArrayListSheetItem.get(mStartDragViewIndex+1).mSheetButton.setBackgroundResource(R.drawable.sheet_tab_btn_background);
				}
				//	drag 가 바뀌면, backgroundImage변경
				if(mCurrentSheetPosition != mStartDragViewIndex){
					if(mStartDragViewIndex == 0){
						mArrayListSheetItem.get(mStartDragViewIndex).mSheetButton.setBackgroundResource(R.drawable.sheet_tab_btn_background_behind);
					}
					else mArrayListSheetItem.get(mStartDragViewIndex).mSheetButton.setBackgroundResource(R.drawable.sheet_tab_btn_background);
				}
			}
		}
	}
	
	/**
	 * True while the rename editor layout stands in for a tab, found by its layout id among the
	 * strip's children; a missing strip gives false.
	 */
	public boolean IsSheetTabEditMode(){
		if(mSheetTabButtonArea == null) return false;
		for(int i=0;i<mSheetTabButtonArea.getChildCount();i++){
			if(mSheetTabButtonArea.getChildAt(i).getId() == R.id.edt_sheet_tap_layout){
				return true;
			}
		}
		
		return false;
	}

	public PopupWindow getTabPopupMenu() {
		return mPopupWindowSheetTab;
	}

	public EditText getCurSheetTabEdit() {
		return mEditTextCurSheetTab;
	}
	
	public ImageButton getAddSheetBtn(){
		return mImageButtonSheetTabAdd;
	}

	@Override
	public void destroy() {
		// Cancels a pending popup dismiss before the handler reference is dropped.
		super.destroy();
		if( mShowRunnable != null )
			mHandlerSheetTabPopupMenu.removeCallbacks(mShowRunnable);
		mShowRunnable = null;
		if(mHandlerSheetTabPopupMenu != null) {
			mHandlerSheetTabPopupMenu = null;
		}
	}

	/**
	 * Goes through the handler, so the scroll runs after messages already queued on it.
	 */
	public void fullScrollRight() {
		mHandlerScrollbar.sendEmptyMessage(MSG_SHEET_TAB_SCROLL.FULL_RIGHT);
	}

	/**
	 * Focuses the current sheet's child view both normally and as if touched.
	 */
	public void requestFocusSheetTabButton() {
		mSheetTabButtonArea.getChildAt(mCurrentSheetPosition).requestFocus();
		mSheetTabButtonArea.getChildAt(mCurrentSheetPosition).requestFocusFromTouch();
	}

	@Override
	protected boolean isViewMode() {
		return mSheetEditorFragment.isViewMode();
	}

	@Override
	protected boolean isPivotTableInDoc() {
		return mSheetEditorFragment.IsPivotTableInDoc();
	}

	/**
	 * Carries the tapped tab and its window position from the tab click to the CREATE_POPUP
	 * message.
	 */
	class CreateHolder {
		View view;
		int x;
		int y;
		int position;
	}
	
	/**
	 * Message ids handled by tabBarHandleMessage; their values differ from CREATE_POPUP, so one
	 * handler serves both kinds of message.
	 */
	private interface MSG_SHEET_TAB_SCROLL {
		int RIGHT		= -528;
		int LEFT		= -529;
		int FULL_RIGHT 	= -530;
		int FULL_LEFT 	= -531;
	}
}
