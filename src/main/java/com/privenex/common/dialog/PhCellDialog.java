/*
 * Shows a list dialog of cell actions for a sheet or table and reports the tapped row to a
 * caller's Handler. setDialog must run first: it stores the event type and Handler and picks the
 * title. inflate then uses the same event type to choose the string array of row labels, builds
 * the list with CellEventAdapter and wraps it in an AlertDialog. The adapter reads the event type
 * again to choose each row's icon and, for type 59, to enable or disable rows from the current
 * sheet cell and table info. A tap posts a Message whose what is the event type and arg1 the row
 * index, then dismisses the dialog.
 */
package com.privenex.common.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhCellDialog extends PhBaseDialog {

	/**
	 * Receives the selection; it may be null, in which case a tap only dismisses the dialog.
	 */
	private Handler 	mHandler;
	/**
	 * Chooses the title, the label array, the icons and the Message's what value, so the switches
	 * in setDialog, inflate and getView must all use the same codes.
	 */
	private int 		mEventType;
	
	@Override // 호출자 전달값 저장
	public void setDialog(PhDialogFactory.DialogType eDlgType, Object ... oArgs) {
		// The argument order is fixed: oArgs[0] must be an Integer and oArgs[1] a Handler. A null
		// first argument throws when it is unboxed.
		mEventType 	= (Integer)oArgs[0];
		mHandler 	= (Handler)oArgs[1];

		// Types 50 and 59 share the insert title. Any other type leaves mTitleId as it was.
		switch (mEventType) {
		case 14:
			mTitleId = R.string.dm_insert_cells;
			break;
		case 18:
			mTitleId = R.string.dm_clear;
			break;
		case 19:
			mTitleId = R.string.dm_delete_cells;
			break;
			
		case 58:
			mTitleId = R.string.cm_btn_select;
			break;
			
		case 59:
			mTitleId = R.string.dm_insert;
			break;
			
		case 50 :
			mTitleId = R.string.dm_insert;
			break;
			
		default:
			break;
		}
	}
	
	@Override // 본문이 되는 AlertDialog 객체 생성
	public AlertDialog inflate() {
		
		// Maps the event type to the string array whose entries become the row labels, in order,
		// so the arg1 sent on a tap is an index into this array. An unknown type is logged and
		// gives resId -1, which yields an empty list instead of a failed resource lookup.
		int resId;
		
		// xml 에서 ListView 생성하여 Dlg 설정
		switch ( mEventType ) {
		case 14 :
			resId = R.array.insertcells;		// 셀삽입
			break;
		case 18 :
			resId = R.array.clear;				// 셀클리어
			break;
		case 19 :
			resId = R.array.delete_cell;		// 셀삭제
			break;
		
		case 58:
			resId= R.array.select_table_cell;  // 표 셀 선택
			break;
			
		case 50 :
			resId = R.array.insert_cells_table; 	// 셀삽입 2
			break;
			
		case 59:
			resId = R.array.sheet_insert_table_cell;	// 셀 삽입 3
			break;
			
		default :
			CMLog.e( "PhCellDialog", "inflate error" );
			resId = -1;
			break;
		}
		

		String[] arrTxt = null;
		if(resId != -1)
		{
			arrTxt = getResources().getStringArray( resId );
		}
		
		ArrayList<String> arrayList = new ArrayList<String>();
		if(arrTxt != null)
		{
			Collections.addAll( arrayList, arrTxt );
		}
		
		// The layout is inflated with a null parent because setView attaches it later. It must
		// contain a ListView with the id android.R.id.list.
		LinearLayout llLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.cell_event_dlg, null);
		
		CellEventAdapter adapter = new CellEventAdapter(getActivity(), mEventType, arrayList);
		ListView lv = (ListView)llLayout.findViewById( android.R.id.list );
		lv.setAdapter( adapter );								// 아이템어댑터 연결
		
		// For example, event type 19 and a tap on the third row send a Message with what 19 and
		// arg1 2. sendMessage only queues it, so the receiver runs later on the Handler's thread
		// and not inside this click.
		lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {	// 아이템 클릭
			@Override
			public void onItemClick( AdapterView<?> adpterView, View view, int pos, long id) {
				CMLog.d( "CELL_EVENT", "EventType : " + mEventType + " , select pos : " + pos );
				// Handler에 맞게 값을 쏴준다.
				if ( mHandler != null ) {
					Message msg = mHandler.obtainMessage();
					msg.what = mEventType;
					msg.arg1 = pos;
					mHandler.sendMessage( msg );
				}
				
				dismiss();
			}
		});
		
		// Back closes the dialog without going through the item listener, so no Message is sent in
		// that case.
		setCancelable(true);

		// The same custom-dialog flag decides the theme here and, further down, how the title and
		// list are styled.
		AlertDialog.Builder builder = null;

		// Custom다이얼로그 or AlertDialog 생성
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogStyle );
		}
		else
		{
			builder = new AlertDialog.Builder(getActivity(), CMModelDefine.I.DIALOG_THEME());
		}

		// Generated resource ids are positive, so a positive mTitleId means a title was picked.
		// Otherwise the dialog has no title.
		if (mTitleId > 0)
		{
			// The list selector and the zero divider are applied only in this custom branch with a
			// title. A dialog without a title keeps the ListView's default look.
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			{
				// 리스트 아이템의 셀렉터 drawable지정
				lv.setSelector(R.drawable.cm_dialog_list_bg_selector);

				//디바이더 사용X
				lv.setDividerHeight( 0 );

				// 커스텀 다이얼로그 타이틀뷰
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View customTitle = inflater.inflate(R.layout.dialog_custom_title, null);
				mCustomTitle = (TextView)citrix.android.view.View.findViewById(customTitle, R.id.myTitle);
				mCustomTitle.setText(mTitleId);

				builder.setCustomTitle(customTitle);
			}
			else
			{
				builder.setTitle(mTitleId);
			}
		}

		builder.setView(llLayout);

		// AlertDialog 반환
		return builder.create();
	}

	/**
	 * The dialog's views exist only once it is started, so all styling here runs after
	 * super.onStart(). Framework view ids are looked up by name with getIdentifier. A name the
	 * platform does not define resolves to 0, findViewById then returns null, and the null checks
	 * skip that step.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();

		// Custom다이얼로그 일때 버튼 textSize지정
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
		{
			// One pixel size from dimens is applied to all three buttons with COMPLEX_UNIT_PX, so
			// the font-scale setting does not scale it again.
			float nButtonTextSize = Context.getResources(mDialog.getContext()).getDimensionPixelSize(R.dimen.dialog_common_button_text_size);
			mDialog.getButton(Dialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, nButtonTextSize);
			mDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, nButtonTextSize);
			mDialog.getButton(Dialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, nButtonTextSize);

			// Recolours the framework's title divider to the content background colour so that it
			// blends in.
			int resId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/titleDivider", null, null);
			View titleDivider = mDialog.findViewById(resId);

			if (titleDivider != null)
			{
				titleDivider.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
			}

			// scrollView 간격 조절(contentPanel의 minimumHeight를 이용)
			resId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/contentPanel", null, null);
			View contentPanel = mDialog.findViewById(resId);

			// Only scrollView is needed for the background colour; copying the height also needs
			// contentPanel.
			resId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/scrollView", null, null);
			View scrollView = mDialog.findViewById(resId);

			if (scrollView != null)
			{
				scrollView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));

				if (contentPanel != null)
				{
					scrollView.setMinimumHeight(contentPanel.getMinimumHeight());
				}

			}

			// custom 뷰 간격 조절(customPanel의 minimumHeight를 이용)
			resId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/customPanel", null, null);
			View customPanel = mDialog.findViewById(resId);

			// The same pattern applies to the framework's custom frame, which holds the layout
			// passed to setView.
			resId = Context.getResources(mDialog.getContext()).getIdentifier("android:id/custom", null, null);
			View custom = mDialog.findViewById(resId);

			if (custom != null)
			{
				custom.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));

				if (customPanel != null)
				{
					custom.setMinimumHeight(customPanel.getMinimumHeight());
				}
			}
		}
	}

	/**
	 * Adapter over the label list. It keeps the event type so that each row's icon and enabled
	 * state can be chosen from the type and the position.
	 */
	private class CellEventAdapter extends BaseAdapter {

		private LayoutInflater 	m_oInflater;
		private List<String> 	mListItem = new ArrayList<String>();
		private int 			mListType;

		public CellEventAdapter(android.content.Context context, int listType, List<String> listItems ) {
			m_oInflater = LayoutInflater.from( context );
			mListType 	= listType;
			// Keeps the caller's list object itself rather than a copy.
			mListItem 	= listItems;
		}
		// 아이템개수 리턴
		public int getCount() {
			
			return mListItem.size();
		}
		// position 에 해당하는 item 의 모든 것을 가진 Object 리턴
		public Object getItem( int position ) {

			// On an empty list null is returned. Any other position outside the list throws from
			// List.get.
			if ( mListItem.size() == 0 )
				return null;

			return mListItem.get( position );
		}
		// position 에 해당하는 item 의 id 값 리턴
		public long getItemId( int position ) {
			
			// The position doubles as the row id. onItemClick uses pos, not this id.
			return position;
		}
		// 아이템어댑터를 파라미터로 지정하면 아래와 같이 보여지는 부분을 리턴해준다.
		public View getView(int position, View view, ViewGroup parent) {
			
			Drawable img_sheet_insertcell = null;

			CellViewHolder viewHolder;
			// Rows are recycled. A new row is inflated once and its two views are cached in a
			// CellViewHolder tag, while a reused row gets its holder back from the tag. Everything
			// set below must be set on every call, or a reused row would keep the previous row's
			// state.
			if (view == null) {
				view = m_oInflater.inflate( R.layout.sheet_insertcell_item, null );
				viewHolder = new CellViewHolder();
				
				viewHolder.txt_sheet_insertcells 	= (TextView)citrix.android.view.View.findViewById(view, 		R.id.txt_sheet_insertcells );
				viewHolder.img_sheet_insertcells 	= (ImageView)citrix.android.view.View.findViewById(view, 	R.id.img_sheet_insertcells );
				
				view.setTag(viewHolder);
			} else{
				viewHolder = (CellViewHolder)view.getTag();
			}
			
			// Picks the icon by event type and position, in the order of the label array chosen in
			// inflate. Types 50 and 59 use the same four icons. A position without a case leaves
			// the drawable null, and the row's background is then left unchanged.
			switch ( this.mListType ) {
			case 18 :
				switch ( position ) {
				case 0 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_clearcell_all_selector );
					break;
				case 1 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_clearcell_contents_selector );
					break;
				case 2 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_clearcell_formats_selector );
					break;
				}
				break;

			case 19 :
				switch ( position) {
				case 0 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_deletecells_left_selector );
					break;
				case 1 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_deletecells_up_selector );
					break;
				case 2 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_deletecells_row_selector );
					break;
				case 3 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_deletecells_column_selector );
					break;
				}
				break;

			case 14 :
				switch ( position) {
				case 0 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_insertcells_right_selector );
					break;
				case 1 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_insertcells_down_selector );
					break;
				case 2 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_insertcells_above_selector );
					break;
				case 3 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.sheet_insertcells_left_selector );
					break;
				}
				break;
				
			case 50 :
				switch (position) {
				case 0 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_left_selector);
					break;
				case 1 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_above_selector);
					break;
				case 2 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_right_selector);
					break;
				case 3 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_below_selector);
					break;
				}
				
				break;
				
			case 59:
				switch ( position) {
				case 0 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_left_selector );
					break;
				case 1 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_above_selector );
					break;
				case 2 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_right_selector );
					break;
				case 3 :
					img_sheet_insertcell = getResources().getDrawable( R.drawable.ico_insertcell_below_selector );
					break;
				}
							
				break;
			default :
				break;
			}

			if ( img_sheet_insertcell != null )
				viewHolder.img_sheet_insertcells.setBackground( img_sheet_insertcell );
			viewHolder.txt_sheet_insertcells.setText( (String)getItem( position ) );

			// Only the table insert type 59 greys out rows. It reads the active cell range and the
			// table range from the engine each time a row is built.
			if( this.mListType ==  59)
			{
				SheetCellAPI.SheetCellInfo cellInfo = SheetCellAPI.getInstance().getSheetCellInfo();
				TableAPI.TableInfo tableInfo = TableAPI.getInstance().getTableInfo();
							
				// The flag value 1 of nTableStyleAtt is read as isHeader and the value 2 as
				// isTotal. Rows are compared by index: isPenulRow means the selection ends one row
				// above the table's last row.
				boolean isHeader 	= (tableInfo.nTableStyleAtt & 1) != 0;
				boolean isTotal 	= (tableInfo.nTableStyleAtt & 2) != 0;
				boolean isFirstRow 	= cellInfo.tActiveRange.nRow1 == tableInfo.tableRange.nRow1;
				boolean isLastRow 	= cellInfo.tActiveRange.nRow2 == tableInfo.tableRange.nRow2; 
				boolean isPenulRow 	= cellInfo.tActiveRange.nRow2 == tableInfo.tableRange.nRow2 - 1; 
				boolean isLastColum = cellInfo.tActiveRange.nCol2 == tableInfo.tableRange.nCol2; 

				// 표의 위치에 따라 좌(0)/위(1)/우(2)/아래(3) 삽입 항목 활성화
				if(isHeader && isFirstRow)
				{
					// Rule order matters: a header with the selection on the first row wins, then
					// a total row, then the last-row test. In every branch left (0) is enabled,
					// and right (2) is enabled only when the selection reaches the table's last
					// column. Here above and below are both disabled.
					switch (position) {				
													
					case 0: 	enableListItem(view, viewHolder); 	break;
					case 1: 	disableListItem(view, viewHolder); 	break;
					case 2: 	
						if(isLastColum)
							enableListItem(view, viewHolder);
						else
							disableListItem(view, viewHolder);
						break;
					case 3: 	disableListItem(view, viewHolder); 	break;
	
					}
				}
				else if(isTotal)
				{				
					// With a total row, below is enabled only on the next-to-last row. For
					// example, for a table spanning rows 2 to 9, a selection ending on row 8 gives
					// 8 == 9 - 1, so below is enabled.
					switch (position) {				
													
					case 0: 	enableListItem(view, viewHolder); 	break;
					case 1: 	enableListItem(view, viewHolder); 	break;
					case 2: 	
						if(isLastColum)
							enableListItem(view, viewHolder);
						else
							disableListItem(view, viewHolder);
						break;
					case 3: 	
						if(isPenulRow)
							enableListItem(view, viewHolder); 	
						else
							disableListItem(view, viewHolder); 	
						break;
	
					}
				}
				else
				{
					// Without a header on the first row and without a total row, below is enabled
					// only when the selection ends on the table's last row. For rows 2 to 9,
					// ending on row 9 enables it and ending on row 5 disables it.
					if(isLastRow)
					{
						switch (position) {				
														
						case 0: 	enableListItem(view, viewHolder); 	break;
						case 1: 	enableListItem(view, viewHolder); 	break;
						case 2: 	
							if(isLastColum)
								enableListItem(view, viewHolder);
							else
								disableListItem(view, viewHolder);
							break;
						case 3: 	enableListItem(view, viewHolder); 	break;
		
						}
					}
					else
					{					
						switch (position) {				
														
						case 0: 	enableListItem(view, viewHolder); 	break;
						case 1: 	enableListItem(view, viewHolder); 	break;
						case 2: 	
							if(isLastColum)
								enableListItem(view, viewHolder);
							else
								disableListItem(view, viewHolder);
							break;
						case 3: 	disableListItem(view, viewHolder); 	break;
		
						}
					}
				}					

			}
			
			// Set on every call so that recycled rows keep the custom colour. Outside custom mode
			// the layout's own text colour is used.
			if ( CMModelDefine.B.USE_CUSTOM_DIALOG() )
			{
				viewHolder.txt_sheet_insertcells.setTextColor( getResources().getColor( R.color.panel_list_gray_text_color_default ) );
			}

			// Clears any selected state that a recycled row may carry.
			view.setSelected( false );
			
			return view;
		}
	} // end CellEventAdapter

	/**
	 * Caches a row's text and icon views so that getView can skip findViewById on reused rows.
	 */
	private class CellViewHolder {
		TextView 	txt_sheet_insertcells;
		ImageView 	img_sheet_insertcells;
	}
	/**
	 * A disabled row is made clickable so that it takes the tap itself. The ListView then does not
	 * report it to onItemClick, so no Message is sent for that row. The icon and text are disabled
	 * too, so their selectors show the disabled state.
	 */
	private boolean disableListItem(View view, CellViewHolder viewHolder)
	{
		view.setEnabled(false);
		view.setClickable(true);		
		viewHolder.img_sheet_insertcells.setEnabled(false);
		viewHolder.txt_sheet_insertcells.setEnabled(false);
		
		return true;
	
	}
	/**
	 * This reverses disableListItem. A non-clickable row leaves the tap to the ListView, which
	 * calls onItemClick, and re-enabling the icon and text undoes an earlier disable on a recycled
	 * row.
	 */
	private boolean enableListItem(View view, CellViewHolder viewHolder)
	{

		view.setEnabled(true);
		view.setClickable(false);		
		viewHolder.img_sheet_insertcells.setEnabled(true);
		viewHolder.txt_sheet_insertcells.setEnabled(true);
		
		return true;
	}
	
	
}
