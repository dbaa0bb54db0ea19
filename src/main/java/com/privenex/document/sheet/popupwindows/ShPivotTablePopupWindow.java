/*
 * Shows a checkable list of a pivot table field's items in a popup and sends the chosen check
 * states to the sheet engine. The constructor only stores the engine's label, fixed-flag and check
 * arrays. onStart then reshapes them into the displayed order: it localizes the "All" label, moves
 * the empty-value entry to the end and drops the sort and Apply entries, keeping all three arrays
 * index-aligned. List clicks edit mCheckedItemArr in place, OK passes it to
 * ISheetPivotItemFilterCommand, and every dismissal clears the popup reference and resets the
 * fragment's filter-processing flag.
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
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShPivotTablePopupWindow implements BTKeyEventListener.onBTKeyListener
{
	private SheetEditorFragment mSheetEditorFragment;
	private Activity mActivity;
	private PopupWindow mPivotTablePopupWindow;
	private View.OnKeyListener mBTkeyListener;
	/**
	 * Handle the engine uses to identify this pivot field; sent back unchanged with the check
	 * states on OK.
	 */
	private int		mHandleId;
	private int		mFocusedIndex;
	/**
	 * Item labels from the engine; onStart replaces this with the displayed list, whose index i
	 * matches index i of both boolean arrays.
	 */
	private String[]	mFilterObjArr;
	private boolean[]	mFixedItemArr;
	private boolean[]	mCheckedItemArr;
	/**
	 * Number of entries in the displayed list; onStart lowers it by one for Apply and by two for
	 * the sort pair.
	 */
	private int		mCount;
	/**
	 * Entry count before any removal; removeAscDesFilterCancel uses the difference from mCount to
	 * skip the removed slots.
	 */
	private int		mOriginalCount;
	/**
	 * Screen rectangle of the cell: index 0 gives the popup's x and index 3 its y before the bar
	 * offsets; null centers the popup.
	 */
	private int 	mCellPos[] = null;
	/**
	 * Set only when an Apply entry is removed, from that entry's check state; it alone enables the
	 * Clear button.
	 */
	private boolean mIsEnableFilterCancel;

	protected Button mAcendingButton;
	protected Button mDescendingButton;
	protected Button mClearButton;
	protected Button mCancelButton;
	protected Button mOkButton;
	
	/**
	 * Positions of the fixed entries at the front of the engine arrays.
	 */
	private interface FIXED_ITEM_INDEX
	{
		int ALL			= 0;
		int ASC 		= 1;
		int DESC 		= 2;
		int APPLY 		= 3;
		int EMPTY 		= 4;
	}

	/**
	 * Engine labels for the fixed entries; the N variants are the numeric-field forms of the sort
	 * entries.
	 */
	private interface ENGING_VALUE
	{
		String ALL		= "All";
		String APPLY	= "Apply";
		String ASC_TEXT	= "Ascending";
		String DESC_TEXT	= "Descending";
		String ASC_NUM	= "AscendingN";
		String DESC_NUM	= "DescendingN";
		String EMPTY	= "";

		// AutoFilter가 Active된 상태에서 Filter Cancel의 String을 AutoFilter Engine에 전달할 때 사용한다.
		String FILTER_CANCEL = "FilterCancel";
	}

	public ShPivotTablePopupWindow(SheetEditorFragment fragment, int handleId, int focusedIndex, String[] filterArr, boolean[] fixedItemArr, boolean[] checkedItemArr, int count, int[] cellpos)
	{
		mSheetEditorFragment = fragment;
		mActivity = mSheetEditorFragment.getActivity();
		mHandleId = handleId;
		mFocusedIndex = focusedIndex;
		mFilterObjArr = filterArr;
		mFixedItemArr = fixedItemArr;
		mCheckedItemArr = checkedItemArr;
		mCount = count;
		mOriginalCount = count;
		mCellPos = cellpos;
		mBTkeyListener = mSheetEditorFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
	}

	public void onStart()
	{
		if ( mFilterObjArr == null )
			return ;

		/*
		 * String Array 자체를 Checked Array의 index와 동행로 맞추기 위해 수정하면 안된다.
		 * 때문에 ListView의 displayed Data를 복사하여 쓰도록 한다.
		 * 또한 Empty 값의 interface to app layer에서의 필드값 위치가 일정하지 않다.
		 * interface to engine layer와 일치하도록 수정해야 한다.
		 */
		List<String> pivotSelectFilterList = new ArrayList<String>(Arrays.asList(mFilterObjArr));

		// Each flag needs both the expected label at its fixed slot and a true fixed flag there,
		// so a real item that happens to carry the same text is not mistaken for a fixed entry.
		boolean isAll = false;
		boolean isAsc = false;
		boolean isDesc = false;
		boolean isAscN = false;
		boolean isDescN = false;
		boolean isApply = false;

		if (mFilterObjArr[FIXED_ITEM_INDEX.ALL].equals(ENGING_VALUE.ALL) == true
				&& mFixedItemArr[FIXED_ITEM_INDEX.ALL] == true)
			isAll = true;

		if (mFilterObjArr[FIXED_ITEM_INDEX.ASC].equals(ENGING_VALUE.ASC_TEXT) == true
				&& mFixedItemArr[FIXED_ITEM_INDEX.ASC] == true)
			isAsc = true;

		if (mFilterObjArr[FIXED_ITEM_INDEX.DESC].equals(ENGING_VALUE.DESC_TEXT) == true
				&& mFixedItemArr[FIXED_ITEM_INDEX.DESC] == true)
			isDesc = true;

		if (mFilterObjArr[FIXED_ITEM_INDEX.ASC].equals(ENGING_VALUE.ASC_NUM) == true
				&& mFixedItemArr[FIXED_ITEM_INDEX.ASC] == true)
			isAscN = true;

		if (mFilterObjArr[FIXED_ITEM_INDEX.DESC].equals(ENGING_VALUE.DESC_NUM) == true
				&& mFixedItemArr[FIXED_ITEM_INDEX.DESC] == true)
			isDescN = true;

		if (mFilterObjArr[FIXED_ITEM_INDEX.APPLY].equals(ENGING_VALUE.APPLY) == true
				&& mFixedItemArr[FIXED_ITEM_INDEX.APPLY] == true)
			isApply = true;

		// Position of the empty-value entry in the engine order; -1 when the field has none.
		int pos = pivotSelectFilterList.indexOf(ENGING_VALUE.EMPTY);

		/******************************************
		 * List에 표시될 내용을 만든다.
		 ******************************************/
		if ( isAll == true )
			pivotSelectFilterList.set(FIXED_ITEM_INDEX.ALL, citrix.android.app.Activity.getText( mActivity, R.string.dm_all ).toString());

		if ( pos != -1 )
		{
			pivotSelectFilterList.remove(pos);
			pivotSelectFilterList.add( citrix.android.app.Activity.getText( mActivity, R.string.dm_empty ).toString());

			// Both boolean arrays get the same rotation over the first mCount slots, so they stay
			// aligned with the label moved to the end of the list.
			moveNoFieldValueToEndOfList( mCount, mFixedItemArr, pos );
			moveNoFieldValueToEndOfList( mCount, mCheckedItemArr, pos );
		}

		// Sort entries come off only as a matched pair, either both text or both numeric; if only
		// one matches, mCount and the list stay as they are.
		if ( isAsc == true && isDesc == true || (isAscN == true && isDescN == true)){
			if ( isApply == true ){
				mCount--;					// pivot table filter의 경우엔 목록에서 Filter Cancel이 Apply로 대체된다.
				// The Apply entry's check state, read before the arrays are compacted, decides
				// whether Clear is enabled.
				mIsEnableFilterCancel = mCheckedItemArr[3];
				pivotSelectFilterList.remove( FIXED_ITEM_INDEX.APPLY );
			}

			mCount -= 2;				// Ascending, Descending 항목을 목록에서 제외한다.
			// Higher index first, so removing DESC does not shift ASC away from index 1.
			pivotSelectFilterList.remove( FIXED_ITEM_INDEX.DESC );
			pivotSelectFilterList.remove( FIXED_ITEM_INDEX.ASC );
		}

		// Runs even when nothing was removed; then mCount equals mOriginalCount and the result is
		// a plain copy, because the copy starts at index 1 either way.
		mFixedItemArr = removeAscDesFilterCancel( mCount, mFixedItemArr );
		mCheckedItemArr = removeAscDesFilterCancel( mCount, mCheckedItemArr );

		// Must follow all list edits and come before the adapter is built, since the adapter wraps
		// this array.
		mFilterObjArr = pivotSelectFilterList.toArray(new String[0] );

		showPivotTablePopupWindow();
		ListView listview = (ListView) citrix.android.view.View.findViewById(mPivotTablePopupWindow.getContentView(), R.id.list_data);
		listview.setAdapter(new CustomAdapter());
		listview.setOnKeyListener(mBTkeyListener);
	}

	public void hide(){
		if ( mPivotTablePopupWindow != null )
			mPivotTablePopupWindow.dismiss();
	}

	public boolean isShowing(){
		return mPivotTablePopupWindow != null && mPivotTablePopupWindow.isShowing();
	}


	private void showPivotTablePopupWindow()
	{
		/***************************************
		 * 이미 Popup이 Showing 상태면 Dismiss시키고,
		 * 원하는 Action을 수행한다.
		 ***************************************/
		if( mPivotTablePopupWindow != null && mPivotTablePopupWindow.isShowing() )
		{
			// 1. Dimiss
			mPivotTablePopupWindow.dismiss();
			// A call while the popup is already shown closes it and returns without building a new
			// one.
			mPivotTablePopupWindow = null;
			return;
		}


		/***************************************
		 * 기본적인 객체 생성 등의 Process를 수행한다.
		 ***************************************/

		// 1. Inflate의 Context 결정
		Activity activityContext = mActivity;
		LayoutInflater inflater = (LayoutInflater) citrix.android.app.Activity.getSystemService( activityContext, Context.LAYOUT_INFLATER_SERVICE );

		// 2. Layout Inflater를 이용한 View 생성
		View v = inflater.inflate( R.layout.sh_autofilter_popup_window, null );

		// 3. 외부 터치시 메뉴창이 구하기 위한 처리
		v.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // A touch-down outside the content bounds closes the popup; returning false below
                // leaves the event to normal handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    if (x < 0 || y < 0 || x > mPivotTablePopupWindow.getWidth() || y > mPivotTablePopupWindow.getHeight()) {
                    	mPivotTablePopupWindow.dismiss();
                    }
                }
				return false;
			}
		});

		mPivotTablePopupWindow = new PopupWindow( v );
		// Focusable is what lets the list and buttons receive the hardware keys routed to onBTKey.
		mPivotTablePopupWindow.setFocusable( true );
		mPivotTablePopupWindow.setOutsideTouchable( true );
		mPivotTablePopupWindow.setBackgroundDrawable( null );


		/***************************************
		 * Dismiss시 선작업을 정의한다.
		 ***************************************/
		mPivotTablePopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every close path, whether Cancel, OK, an outside touch or Back, ends here, so
				// the fragment's filter state is reset exactly once.
				mPivotTablePopupWindow = null;
				mSheetEditorFragment.setFilterProcessing( false );
			}
		} );



		/***************************************
		 * mAcendingButton, mDecendingButton과 같은 Menu Item 버튼 등의
		 * Setting 작업을 수행한다.
		 ***************************************/
		mAcendingButton = (Button) citrix.android.view.View.findViewById( v, R.id.button_autofilter_sort_acending );
		mDescendingButton = (Button) citrix.android.view.View.findViewById( v, R.id.button_autofilter_sort_descending );
		mClearButton = (Button) citrix.android.view.View.findViewById( v, R.id.button_autofilter_clear );
		mCancelButton = (Button)citrix.android.view.View.findViewById(v, R.id.button_autofilter_cancel );
		mOkButton = (Button)citrix.android.view.View.findViewById(v, R.id.button_autofilter_ok );

		mAcendingButton.setOnKeyListener(mBTkeyListener);
		mDescendingButton.setOnKeyListener(mBTkeyListener);
		mClearButton.setOnKeyListener(mBTkeyListener);
		mCancelButton.setOnKeyListener(mBTkeyListener);
		mOkButton.setOnKeyListener(mBTkeyListener);

		mPivotTablePopupWindow.setWindowLayoutMode( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );

		// Measuring the content unconstrained gives its natural width, which then becomes the
		// fixed width of the popup and of the sort and Clear buttons.
		v.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );
		int popupWidth = v.getMeasuredWidth();

		mAcendingButton.setWidth( popupWidth );
		mDescendingButton.setWidth( popupWidth );
		mClearButton.setWidth( popupWidth );

		mPivotTablePopupWindow.setWidth( popupWidth );

		// Fixed heights of 333.33 dp outside portrait and 429.33 dp in portrait, converted to
		// pixels.
		if ( mSheetEditorFragment.getOrientation() != Configuration.ORIENTATION_PORTRAIT ){
			int popupHeight = Utils.dipToPixel( citrix.android.app.Activity.getApplicationContext( mActivity ), 333.33f );
			mPivotTablePopupWindow.setHeight( popupHeight );
		} else {
			int popupHeight = Utils.dipToPixel( citrix.android.app.Activity.getApplicationContext( mActivity ), 429.33f );
			mPivotTablePopupWindow.setHeight( popupHeight );
		}

		mCancelButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without calling the engine, so the edited check states are discarded.
				mPivotTablePopupWindow.dismiss();
			}
		} );

		// The whole aligned check array, with index 0 meaning All, is passed to the engine before
		// closing.
		mOkButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/***************************************************************
				 * Text 기반 필터에서의 PIVOT FILTER의 하위 항목을 설정했을 경우
				 * ISA engine에 하위 항목에 대한 설정을 수행한다.
				 ***************************************************************/
				EvInterface.getInterface().ISheetPivotItemFilterCommand( mHandleId, mCheckedItemArr );

				mPivotTablePopupWindow.dismiss();
			}
		});

		/***************************************
		 * Popup Menu가 화면에 표시될 좌표를 결정한다.
		 ***************************************/
		if ( mCellPos != null )
		{
			int workbarHeight = 0;
			int statusbarHeight = 0;

			// The status bar height is added only in portrait; in other orientations only a
			// visible action bar offsets y.
			if ( mSheetEditorFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT )
			{
				if ( mSheetEditorFragment.getMainActionBar().isShowing() )
					workbarHeight = mSheetEditorFragment.getMainActionBar().getHeight();

				statusbarHeight = Utils.getStatusBarHeight(mSheetEditorFragment.getWindow());
			}
			else
			{
				if ( mSheetEditorFragment.getMainActionBar().isShowing() )
					workbarHeight = mSheetEditorFragment.getMainActionBar().getHeight();
			}

			int x = mCellPos[0];
			// The popup opens below the cell: mCellPos[3] is offset by the bars above the surface
			// view. x is the left edge of the cell.
			int y = workbarHeight + statusbarHeight + mCellPos[3];

			// Gravity 0 makes x and y offsets from the window's top-left corner.
			mPivotTablePopupWindow.showAtLocation( mSheetEditorFragment.getSurfaceView(), 0, x, y );
		}
		else
		{
			mPivotTablePopupWindow.showAtLocation( mSheetEditorFragment.getSurfaceView(), Gravity.CENTER, 0, 0 );
		}

		// Clear stays enabled only when the removed Apply entry was checked.
		if ( mIsEnableFilterCancel == false )
			mClearButton.setEnabled( false );

		// OK starts disabled when neither All nor any single item is checked.
		if( checkedStrings().length == 0 )
			mOkButton.setEnabled( false );
		else
			mOkButton.setEnabled( true );

		if ( isHoveringOn() )
			setOnHover();
	}

	/**
	 * fixedItemArr 참조는 Filter Cancel을 삭제하기 위함이 아니다.
	 * checkedItemArr을 다시한번 설정해주기 위함이다.
	 *
	 * @param count
	 * @param arr
	 */
	private boolean[] removeAscDesFilterCancel( int count, boolean[] arr )
	{
		// Example: mOriginalCount 6 and count 3 copy arr[4] and arr[5] into slots 1 and 2,
		// skipping the three removed entries that followed index 0.
		boolean[] sortedArr = new boolean[count];

		sortedArr[FIXED_ITEM_INDEX.ALL] = arr[FIXED_ITEM_INDEX.ALL];

		// Arrays shorter than four keep only the All flag, and the rest stay false.
		if( 4 <= arr.length )
			System.arraycopy(arr, 1 + mOriginalCount - count, sortedArr, 1, count - 1);

		return sortedArr;
	}


	private void moveNoFieldValueToEndOfList( int count, boolean[] arr, int noValPos )
	{
		// Rotates the slot at noValPos to count-1. For example, count 6 and noValPos 2 turn
		// [a,b,c,d,e,f] into [a,b,d,e,f,c].
		boolean temp = arr[noValPos];
		System.arraycopy( arr, noValPos + 1, arr, noValPos, count - 1 - noValPos );
		arr[count - 1] = temp;
	}



	/**
	 * mCheckedItemArr는 ListView에 표시된 필드의 순서를 가지고 있는 array이다.
	 * 때문에 mFilterObjArr의 순번과 mCheckedItemArr의 순번을 비교하여 check된
	 * mFilterObjArr의 필드값을 String[] 형태로 얻어오는 기능을 수행한다.
	 *
	 *
	 * @return
	 * 		mCheckedItemArr을 참조하여 check된 mFilterObjArr의 값을 가져온다.
	 */
	private String[] checkedStrings()
	{
		List<String> checkedLsit = new ArrayList<String>();

		/***************************************
		 * 전체보기가 Checked일 경우
		 ***************************************/
		if( mCheckedItemArr[FIXED_ITEM_INDEX.ALL] == true )
		{
			// All being checked stands for every item, so individual labels are not collected.
			checkedLsit.add( "All" );
			return checkedLsit.toArray(new String[0]);
		}

		/***************************************
		 * 전체보기가 Unchecked일 경우
		 ***************************************/
		for( int i = 1; i < mCheckedItemArr.length; i++ )
		{
			if( mCheckedItemArr[i] == true )
			{
				checkedLsit.add( mFilterObjArr[i] );
			}
		}

		return checkedLsit.toArray(new String[0]);
	}

	private boolean isHoveringOn() {
		// Always true, so hover colouring is attached to every button and list row.
		return true;
	}

	private View.OnHoverListener mSecHoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View v, MotionEvent event) {
			// Disabled views keep their disabled colours on hover.
			if ( !v.isEnabled() )
				return false;
			switch(event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					if(v instanceof Button) {
						((Button) v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
					} else if(v instanceof TextView) {
						((TextView) v).setTextColor(v.getResources().getColor(R.color.cm_menu_item_name_hovered));
					}
					break;

				case MotionEvent.ACTION_HOVER_EXIT:
					if(v instanceof Button) {
						((Button) v).setTextColor(v.getResources().getColorStateList(R.color.actionbar_menu_text_color));
					} else if(v instanceof TextView) {
						((TextView) v).setTextColor(v.getResources().getColorStateList(R.color.actionbar_menu_text_color));
					}
					break;
			}
			// Returning false lets the view's own hover handling run as well.
			return false;
		}
	};

	private void setOnHover()
	{
		mAcendingButton.setOnHoverListener( mSecHoverListener );
		mDescendingButton.setOnHoverListener( mSecHoverListener );
		mClearButton.setOnHoverListener( mSecHoverListener );

		mCancelButton.setOnHoverListener( mSecHoverListener );
		mOkButton.setOnHoverListener( mSecHoverListener );
	}

	private class CustomAdapter extends BaseAdapter
	{
        private List<String> mListString;

        public CustomAdapter()
        {
            // Wraps the reshaped label array; row index equals the index into mCheckedItemArr.
            mListString = Arrays.asList(mFilterObjArr);
        }

        @Override
        public int getCount( )
        {
            return mListString.size();
        }

        @Override
        public Object getItem( int index )
        {
            return mListString.get( index );
        }

        @Override
        public long getItemId( int index )
        {
            return index;
        }

        @Override
        public View getView( final int index, View convertView, ViewGroup parent )
        {
            // Recycled rows are reused, so text, check state and click listener are reset on every
            // call.
            if( convertView == null )
                convertView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.listitem_single_check_button, parent, false );

            CheckedTextView cb = (CheckedTextView) citrix.android.view.View.findViewById(convertView, R.id.autofilter_item);
            cb.setText( mListString.get( index ) );
            cb.setChecked( mCheckedItemArr[index] );

			if ( isHoveringOn() )
				cb.setOnHoverListener(mSecHoverListener);

            cb.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                	// Toggles the tapped row in the shared array that OK later sends to the
                	// engine.
                	mCheckedItemArr[index] = !mCheckedItemArr[index];

                    boolean allCheck = (index == FIXED_ITEM_INDEX.ALL);

                    // 전체보기를 제외한 요소를 선택하였다면, 전체 요소가 일치하는지 검증한다.
                    if( allCheck == false )
                    {
                    	// 전체가 선택 완료된 상태면, 전체보기에 체크표시를 한다.
                        allCheck = true;
                        // Example: mCount 3 and [F,T,F], tapping row 2 gives [F,T,T]; rows 1 and 2
                        // are then both true, so All becomes true.
                        for ( int i=1; i<mCount; i++ )
                        {
                            if ( mCheckedItemArr[i] == false )
                            {
                            	allCheck = false;
                                break;
                            }
                        }
                        mCheckedItemArr[0] = allCheck;
                    }
                    // 전체보기를 선택한 경우
                    else
                    {
                    	// 전체가 선택된 상태면, 전체선택 요소를 제외한 요소를 체크한다.
                        if( mCheckedItemArr[0] == true )
                        {
                            // Both branches copy All's new state to every row, so All acts as
                            // select-all or clear-all.
                            for ( int i=0; i<mCount; i++ )
                                mCheckedItemArr[i] = true;
                        }
                        // 전체보기가 선택 해제되었으면, 하위 체크 요소를 전체 해제한다
                        else if ( mCheckedItemArr[0] == false )
                        {
                            for ( int i=0; i<mCount; i++ )
                                mCheckedItemArr[i] = false;
                        }
                    }


                    // Field에 하나의 값도 Check되어 있지 않다면, OK버튼을 Disable 시킨다.
                    if( mCheckedItemArr[0] == false )
                    {
                        // OK is enabled when All is checked or at least one row below it is
                        // checked.
                        boolean flag = true;
                        for( int i = 1; i < mCount; i++ )
                        {
                            if( mCheckedItemArr[i] == true )
                            {
                                flag = false;
                                break;
                            }
                        }
                        if(flag == false)
                            mOkButton.setEnabled( true );
                        else
                            mOkButton.setEnabled( false );
                    }
                    else
                        mOkButton.setEnabled( true );


                    // Needed because an All change alters other rows' check marks, not just the
                    // tapped one.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
	}

	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_ENTER://66
				if(v instanceof ListView)
				{
					// Acts on key-up only, so one press clicks the selected row's first child
					// once.
					if(event.getAction() == KeyEvent.ACTION_UP){
						ListView lv = (ListView)v;
						LinearLayout ll = (LinearLayout) lv.getSelectedView();
						ll.getChildAt(0).performClick();
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT://21
			case KeyEvent.KEYCODE_DPAD_DOWN://20
			case KeyEvent.KEYCODE_DPAD_RIGHT://22
			case KeyEvent.KEYCODE_DPAD_UP://19
				// Returning false leaves arrow navigation to the default focus handling.
				break;
			case KeyEvent.KEYCODE_BACK://4
			case KeyEvent.KEYCODE_ESCAPE://111
				// Back and Escape close the popup like Cancel and consume the key.
				mPivotTablePopupWindow.dismiss();
				return true;
		}
		return false;
	}
}
