/*
 * Supplies the rows for a PDF bookmark tree shown as a flat list, where each PdfTreeElement
 * carries its depth level and an expanded flag. Expanding a node asks the engine for its children
 * and inserts them right after the node. Collapsing removes the run of deeper rows that follows
 * the node. Moves, renames and deletions are sent to the engine as bookmark commands, while
 * checkbox state lives on the elements themselves. setListItems must be called before any list
 * operation, and initResources must set the row layout before getView inflates rows.
 */
package com.privenex.document.pdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF 북마크 트리를 보여주는 Adapter. 각 노드는 +,- 아이콘으로 펼치고 접는다.
 */
public final class PdfBookmarkDragNDropAdapter extends BaseAdapter {  

	private List<PdfTreeElement> mDataSet;
	private LayoutInflater	mInflater	= null;
	/**
	 * Index that onDelete removes; it defaults to the first row.
	 */
	private int mSelectedPosition = 0;

	private int mLayout;
	/**
	 * Value 1 makes getView choose between the editable and read-only control sets; any other
	 * value hides the move handle and shows the check container.
	 */
	private int mMode = 1;
	/**
	 * Set once in the constructor. It is true only if the engine allows adding notes and saving
	 * and the read-only configuration is off.
	 */
	private boolean mIsEditable = false;

	/**
	 * Public Constructor
	 */
	public PdfBookmarkDragNDropAdapter( Context context )
	{
		super();

		initContext( context ) ;

		if ( EvInterface.getInterface().IIsPDFAddnoteAble() && EvInterface.getInterface().IIsPDFSaveAble() && !B2BConfig.USE_ReadOnly() )
			mIsEditable = true;
	}

	/**
	 * Resource Setting.
	 */
	private void initContext(Context context) {
		mInflater	= LayoutInflater.from( context );
	}

	/**
	 * layout간 resource를 다시 할당함.
	 */
	public void initResources( int layoutId )
	{	
		mLayout = layoutId;
	}

	/**
	 * 아이템을 추가.
	 */
	public void addItem(final PdfTreeElement data) {
		mDataSet.add(data);
	}

	/**
	 * 아이템을 추가.
	 */
	public void insertItem(final int position, final PdfTreeElement data) {
		mDataSet.add(position, data);
	}

	/**
	 * 특정번째 index아이템을 삭제
	 */
	public void removeItem( final int position )
	{
		mDataSet.remove( position );
	}

	/**
	 * data setting
	 */
	public void setListItems(final ArrayList<PdfTreeElement> list) {
		// The list is kept by reference, so expand, collapse and the remove methods change the
		// caller's list directly.
		mDataSet = list;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mDataSet.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public PdfTreeElement getItem(final int position) {
		// Out-of-range positions yield null rather than throwing.
		if(position >= 0 && position < mDataSet.size()) {
			return mDataSet.get(position);
		} else {
			return null;
		}
	}

	/**
	 * data List를 갱신
	 */
	public void changeListItems(int position, PdfTreeElement tree) {
		mDataSet.set(position, tree);
	}

	/**
	 * clear data
	 */
	public void clearListItems() {
		mDataSet.clear();
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setSelectedPosition(final int selectedPosition) {
		this.mSelectedPosition = selectedPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		View view;

		ViewHolder holder;

		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored in their tag.
		if ( convertView == null )
		{
			view = mInflater.inflate(mLayout, null);

			holder = new ViewHolder();

			holder.mlayout = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.toc_item_layout);
			holder.mIcon = (ImageView) citrix.android.view.View.findViewById(view, R.id.toc_item_icon );
			holder.mName = (TextView) citrix.android.view.View.findViewById(view, R.id.toc_item_text );
			holder.mMove = (ImageView) citrix.android.view.View.findViewById(view, R.id.toc_item_list_move);
			holder.mDelete = (CheckBox) citrix.android.view.View.findViewById(view, R.id.toc_item_check);
			holder.mCheckParent = (LinearLayout)citrix.android.view.View.findViewById(view, R.id.toc_item_check_layout);

			view.setTag( holder );
		}
		else
		{
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		final PdfTreeElement treeElement = mDataSet.get(position);

		// ICON 설정

		holder.mIcon.setVisibility(View.VISIBLE);

		// The icon was just made visible because a recycled leaf row may have left it invisible.
		// Collapsed and expanded parents get different icons, while leaves set theirs INVISIBLE
		// rather than GONE, so the icon still takes up its space.
		if ( treeElement.hasChild() && !treeElement.isExpanded() )
		{
			holder.mIcon.setImageResource( R.drawable.toc_btn_opened_n );
		}
		else if ( treeElement.hasChild() && treeElement.isExpanded() )
		{
			holder.mIcon.setImageResource( R.drawable.toc_btn_closed_n );
		}
		else if ( !treeElement.hasChild() )
		{
			holder.mIcon.setImageResource( R.drawable.toc_btn_opened_n );
			holder.mIcon.setVisibility(View.INVISIBLE);
		}

		// 들어쓰기 설정
		int paddingLeft = 30 * ( treeElement.getLevel() + 1 );

		// Left padding is 30 px per level starting from 30 (level 2 gives 90); right padding is
		// forced to 0, and top and bottom padding are kept.
		holder.mlayout.setPadding(paddingLeft, holder.mlayout.getPaddingTop(), 0, holder.mlayout.getPaddingBottom());

		// name 설정
		holder.mName.setText( treeElement.getTitle() );

		// The listener is rebuilt on every bind so that it toggles the element this row currently
		// shows. notifyDataSetChanged then redraws the list after rows are inserted or removed.
		holder.mIcon.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) {
				if ( treeElement.isExpanded() ) 
				{
					collapse( treeElement );
				}
				else 
				{
					expand( treeElement );
				}
				notifyDataSetChanged();
			}			
		});

		// Check state is restored from the element on every bind, since a recycled row would
		// otherwise show the previous row's state.
		holder.mDelete.setChecked(treeElement.getCheck());

		// mode 1: 편집 컨트롤을 보여줌
		if(mMode == 1 ) {
			// Editable documents show the checkbox and move handle and hide the check container.
			// Non-editable documents disable the title and show only the container.
			if(mIsEditable) {
				holder.mName.setEnabled(true);
				holder.mDelete.setVisibility(View.VISIBLE);
				holder.mMove.setVisibility(View.VISIBLE);
				holder.mCheckParent.setVisibility(View.GONE);
			} else {
				holder.mName.setEnabled(false);
				holder.mDelete.setVisibility(View.GONE);
				holder.mMove.setVisibility(View.GONE);
				holder.mCheckParent.setVisibility(View.VISIBLE);
			}
		} else {
			// Outside mode 1, only the move handle and container visibility are set; title
			// enablement and checkbox visibility keep whatever an earlier bind left on this view.
			holder.mMove.setVisibility(View.GONE);
			holder.mCheckParent.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Removes the row from the adapter's list only, not from the engine. Returns the removed
	 * index, or -1 when mSelectedPosition is out of range.
	 */
	public int onDelete() {
		if(mSelectedPosition >= 0 && mSelectedPosition < mDataSet.size()) {
			removeItem(mSelectedPosition);
			return mSelectedPosition;
		} else {
			return -1;
		}
	}

	/**
	 * The local list is not changed. When the positions differ and the dragged item is not an
	 * ancestor of the target, the engine receives command 7 if isRightScroll is set and 6
	 * otherwise, together with both item handles.
	 */
	public void onDrop(final int prePosition, final int nextPosition, final boolean isRightScroll) {
		if(prePosition != nextPosition && prePosition >= 0 && nextPosition >= 0) {
			PdfTreeElement prePositionItem = getItem(prePosition);
			PdfTreeElement nextPositionItem = getItem(nextPosition);
			if (false == isMoveParent2Child(prePositionItem.getItem(), nextPositionItem.getItem())) {
				if (isRightScroll) {
					EvInterface.getInterface().IPDFBmkCmd(7, prePositionItem.getItem(), null, nextPositionItem.getItem());
				} else {
					EvInterface.getInterface().IPDFBmkCmd(6, prePositionItem.getItem(), null, nextPositionItem.getItem());
				}
			}
		}
	}

	/**
	 * Returns true if item appears anywhere under parentItem, checking direct children first and
	 * then recursing depth-first into each child. The array is pre-filled with engine-provided
	 * objects before being passed to IGetPDFBookmarkList. A node with no children gives an empty
	 * array and false.
	 */
	private boolean isMoveParent2Child(long parentItem, long item) {
		int parentCount = EvInterface.getInterface().IGetPDFBookmarkCount(parentItem);
		EV.PDF_BOOKMARK_LIST_ITEM[] bookMarkChildList = new EV.PDF_BOOKMARK_LIST_ITEM[parentCount];
		
		for ( int i=0; i<parentCount; i++ ) {
			bookMarkChildList[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
		}
		
		EvInterface.getInterface().IGetPDFBookmarkList( parentItem, 0, bookMarkChildList);
		
		for (EV.PDF_BOOKMARK_LIST_ITEM listItem : bookMarkChildList) {
			if (listItem.item == item) return true;
		}

		for (EV.PDF_BOOKMARK_LIST_ITEM listItem : bookMarkChildList)
		{
			if (isMoveParent2Child(listItem.item, item)) return true;
		}

		return false;
	}

	static class ViewHolder
	{
		LinearLayout mlayout;
		ImageView mIcon, mMove;
		TextView mName;
		CheckBox mDelete;
		LinearLayout mCheckParent;
	}

	public void setListManagerMode(int mode){
		mMode = mode;
		notifyDataSetChanged();
	}

	/**
	 * An empty or unset list counts as all selected.
	 */
	public boolean isAllSelected() {
		if(null != mDataSet) {
			for(PdfTreeElement item : mDataSet) {
				if(item.getCheck() == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Unchecks every row when all rows are checked, and otherwise checks every row. Because
	 * changeCheck toggles, unSelectAll and selectAll toggle only the rows that are in the wrong
	 * state.
	 */
	public void selecteOrUnselecteAll(){
		if(null != mDataSet) {
			boolean allSelected = true;
			for(PdfTreeElement item : mDataSet) {
				if(item.getCheck() == false) {
					allSelected = false;
					break;
				}
			}

			if(allSelected){
				unSelectAll();
			} else {
				selectAll();
			}
		}
	}

	public void unSelectAll(){
		if(null != mDataSet) {
			for(PdfTreeElement item : mDataSet) {
				if(item.getCheck() == true) {
					item.changeCheck();
				}
			}
		}
	}

	public void selectAll(){
		if(null != mDataSet) {
			for(PdfTreeElement item : mDataSet) {
				if(item.getCheck() == false) {
					item.changeCheck();
				}
			}
		}
	}

	public void onCheck(final int position){
		// Positions past the end of the list are ignored.
		if(mDataSet != null && mDataSet.size()-1 >= position) {
			PdfTreeElement item = getItem(position);
			item.changeCheck();
		}
	}

	public boolean isCheckedAtleastOneItem(){
		if(mDataSet != null) {
			for(PdfTreeElement item : mDataSet) {
				if(item.getCheck() == true) {
					return true;
				}
			}
		}
		return false;
	}

	public int getSelectedListCount(){
		int count = 0;
		if(mDataSet != null) {
			for(int idx=0; idx < mDataSet.size(); idx++) {
				if(mDataSet.get(idx).getCheck() == true) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Child elements are created one level deeper and collapsed, then inserted from last to first
	 * at position + 1, so they end up in engine order directly below the parent. For example, with
	 * children A, B and C, C goes in first, then B before it, then A, giving parent, A, B, C.
	 */
	private void expand( PdfTreeElement pdfTreeElement )
	{
		pdfTreeElement.setExpanded( true );

		int level = pdfTreeElement.getLevel() + 1;

		int position = mDataSet.indexOf( pdfTreeElement );

		PdfTreeElement childCurrent = null;

		int mCount = EvInterface.getInterface().IGetPDFBookmarkCount(pdfTreeElement.getItem());
		EV.PDF_BOOKMARK_LIST_ITEM[] bookMarkChildList = new EV.PDF_BOOKMARK_LIST_ITEM[mCount];
		for ( int i=0; i < bookMarkChildList.length; i++ )
		{
			bookMarkChildList[i] = EvInterface.getInterface().EV().getPdfBookmarkListItem();
		}
		EvInterface.getInterface().IGetPDFBookmarkList(pdfTreeElement.getItem(), 0, bookMarkChildList);

		for ( int i=mCount-1; i >= 0; i-- )
		{
			if(bookMarkChildList[i] == null)
				continue;

			childCurrent = new PdfTreeElement( bookMarkChildList[i] );
			childCurrent.setLevel( level );
			childCurrent.setExpanded( false );
			mDataSet.add( position + 1, childCurrent );
		}
	}


	/**
	 * Removes every row after the node whose level is greater, stopping at the first row at the
	 * same or a lower level, which also drops the descendants of expanded children. For example,
	 * with levels 0,1,2,1,0 and the first row collapsing, the three rows between the two level-0
	 * rows are removed.
	 */
	private void collapse( final PdfTreeElement pdfTreeElement )
	{
		// 현재 노드를 접음
		pdfTreeElement.setExpanded( false );

		ArrayList< PdfTreeElement > list = new ArrayList< PdfTreeElement >();

		int position = mDataSet.indexOf( pdfTreeElement );

		for ( position = position + 1 ; 
				position < mDataSet.size() // 현재 숨을 수 있는후손이 존재하나?
				&&
				pdfTreeElement.getLevel() < mDataSet.get( position ).getLevel() ; // 현재노드의 레벨보다 큰가?
				position++ )
		{
			// 현재 노드 보다 레벨이 큰 자손을 모두 삭제한다.
			list.add( mDataSet.get(position) );
		}

		// 모든 트리의 자손을 리스트에서 삭제
		mDataSet.removeAll(list);
	}

	/**
	 * Scans from the start and sends command 5 to the engine for each checked row, stopping once
	 * getSelectedListCount rows have been sent. It then clears the whole adapter list, which stays
	 * empty until it is refilled.
	 */
	public void removeSelectedList() 
	{
		int removeCount = 0;
		int targetCount = getSelectedListCount();
		int idx = 0;
		if(mDataSet != null){
			while(true){
				if(removeCount >= targetCount){
					break;
				}
				if(mDataSet.get(idx).getCheck() == true){
					removeCount++;
					EvInterface.getInterface().IPDFBmkCmd(5, mDataSet.get(idx).getItem(), null, 0);
				}
				idx++;
			}
			clearListItems();
		}
	}

	/**
	 * Updates the element's title locally, then sends command 3 to the engine with the element's
	 * handle and its bookmark list item.
	 */
	public void setRename(int position, final String newTitle) {
		mDataSet.get( position ).setTitle(newTitle);
		EV.PDF_BOOKMARK_LIST_ITEM item = mDataSet.get( position ).getPdfBookmarkListItem();
		EvInterface.getInterface().IPDFBmkCmd(3, mDataSet.get( position ).getItem(), item, 0);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change whenever rows are inserted or removed.
		return position;
	}
}
