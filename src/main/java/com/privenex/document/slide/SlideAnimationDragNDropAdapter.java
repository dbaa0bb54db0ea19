package com.privenex.document.slide;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.List;

public final class SlideAnimationDragNDropAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private List<SlideAnimationDragNDropListItem> mSlideAnimationDragNDropList = new ArrayList<SlideAnimationDragNDropListItem>();
	private int mLayout;
	private int mSelectedPosition = 0;	
	private EvInterface mEvInterface = null;

	private int[] mIds;
	private Context mContext = null;
	private Handler mMoveHandler = null;
	
	// 1: 이동 모드, 그 외: 체크 모드
	private int mMode = 1;
	
	/**
	 * 생성자
	 */
	public SlideAnimationDragNDropAdapter(Context context) {

		mContext = context;
		
		initContext(context);
	}

	/**
	 * 초기화
	 * 
	 * @param context
	 */
	private void initContext(Context context) {
		
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 레이아웃과 리스트에서 사용할 Id를 초기화
	 * 
	 * @param resources
	 * @param ids
	 * @param moveHandler
	 */
	public void initResources(int resources, int[] ids, Handler moveHandler) {
		
		mIds = ids;
		mLayout = resources;
		mMoveHandler = moveHandler;
	}
	
	/**
	 * 리스트 아이템을 추가한다.
	 * 
	 * @param item
	 */
	public void addItem(SlideAnimationDragNDropListItem item) 
	{
		mSlideAnimationDragNDropList.add(item);
	}
	
	/**
	 * 지정된 인덱스(1부터 시작)의 아이템을 현재 프레임 아이템으로 설정한다.
	 * 
	 * @param index
	 */
	public void setCurrentFrameItem(int index) 
	{
		// The index is 1-based; index 0 or a value above the item count throws from List.get.
		mSlideAnimationDragNDropList.get(index - 1).setCurrentFrameItem();
	}
	
	/**
	 * 지정된 인덱스로 아이템을 삽입한다.
	 * 
	 * @param index
	 * @param item
	 */
	public void insertItem(int index, SlideAnimationDragNDropListItem item) {
		
		mSlideAnimationDragNDropList.add(index, item);
	}	
	
	/**
	 * 지정된 인덱스의 아이템을 삭제한다.
	 * 
	 * @param index
	 */	
	public void removeItem(int index) {
		
		mSlideAnimationDragNDropList.remove(index);
	}
	
	/***
	 * 외부에서 list를 설정한다.
	 * 
	 * @param list
	 */
	public void setListItems(List<SlideAnimationDragNDropListItem> list) {
		
		// The given list is used directly, not copied, so later adds and removes here change the
		// caller's list.
		mSlideAnimationDragNDropList = list;
	}
	
	/**
	 * 리스트의 아이템 개수를 반환한다.
	 * 
	 * @return int	아이템 개수
	 */
	@Override
	public int getCount() {
		
		return mSlideAnimationDragNDropList.size();
	}
	
	/**
	 * 지정된 인덱스의 아이템을 반환한다.
	 * 
	 * @param position
	 * @return SlideAnimationDragNDropListItem	아이템, 범위를 벗어나면 null
	 */
	@Override
	public SlideAnimationDragNDropListItem getItem(int position) {
		
		if (position < 0 || position >= mSlideAnimationDragNDropList.size())
			return null;
		
		return mSlideAnimationDragNDropList.get(position);
	}
	/***
	 * 지정된 인덱스의 아이템을 외부에서 지정된 아이템으로 변환한다.
	 * @param position
	 * @param item
	 */
	public void changeListItems(int position, SlideAnimationDragNDropListItem item)
	{
		mSlideAnimationDragNDropList.set(position, item);
	}
	/***
	 * list를 정리
	 */
	public void clearListItems()
	{
		mSlideAnimationDragNDropList.clear();
	}
	/***
	 * position위치에있는 Item의 info를 변경한다.
	 * @param position
	 * @param animationinfo
	 */
	public void changeListItems(int position, com.privenex.engine.api.slide.SlideAPI.AnimationInfo animationinfo)
	{
		// getItem returns null for an out-of-range position, so such a position throws here.
		getItem(position).setinfo(animationinfo);
	}
	
	/**
	 * 선택된 위치를 반환한다.
	 * 
	 * @return int	선택된 위치
	 */
	public int getSelectedPosition() {
		
		return mSelectedPosition;
	}

	/**
	 * 지정된 인덱스를 선택한다.
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		
		mSelectedPosition = position;
	}
	/**
	 * 리스트의 아이템 뷰를 반환한다.
	 * 
	 * @param position
	 * @param convertView
	 * @param parents
	 * @return View	지정된 인덱스에 대한 아이템 뷰
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		
		ViewHolder holder;
		
		if (convertView == null) {

			convertView = mInflater.inflate(mLayout, null);
			holder = new ViewHolder();
			
			// mIds must hold at least six view ids in this order: slide, number, icon, name, move,
			// delete. initResources has to run before the first getView.
			holder.mSlide	= (LinearLayout)citrix.android.view.View.findViewById(convertView, mIds[0]);
			holder.mInumber = (TextView)citrix.android.view.View.findViewById(convertView, mIds[1]);
			holder.mIcon	= (ImageView)citrix.android.view.View.findViewById(convertView, mIds[2]);
			holder.mName	= (TextView)citrix.android.view.View.findViewById(convertView, mIds[3]);
			holder.mMove		= (ImageView)citrix.android.view.View.findViewById(convertView, mIds[4]);
			holder.mDelete	= (CheckBox)citrix.android.view.View.findViewById(convertView, mIds[5]);
			holder.mCheckParent = (LinearLayout)citrix.android.view.View.findViewById(convertView, R.id.slide_animation_list_check_layout);
				
			convertView.setTag(holder);
		} 
		else

			holder = (ViewHolder)convertView.getTag();
		
		// getItem returns null outside the list range, so the position must be valid or the next
		// line throws.
		SlideAnimationDragNDropListItem item = getItem(position);	
		
		// An item with string id 0 has no name, so an empty name is shown and the other fields are
		// still rebound.
		String objName = (item.getStingId() != 0) ? citrix.android.content.Context.getString(mContext, item.getStingId()) : "";
		{
			holder.mSlide.setBackgroundResource(R.drawable.panel_item_bg_selector_slide);
			holder.mInumber.setText(String.valueOf(position + 1));
			
			if(item.getCurrentFrameItem())
				holder.mInumber.setBackgroundResource(R.drawable.box_number_s);						
			else
				holder.mInumber.setBackgroundResource(R.drawable.box_number_n);					
			
			holder.mIcon.setImageResource(item.getResId());
			holder.mName.setText(objName);
			// The move handle carries its row position as a tag so a drag can tell which row it
			// started from.
			holder.mMove.setTag(position);			
			holder.mDelete.setChecked(item.getCheck());
			
			// Mode 1 shows the drag handle; every other mode shows the check box instead.
			if(mMode == 1)
			{
				holder.mMove.setVisibility(View.VISIBLE);
				holder.mCheckParent.setVisibility(View.GONE);
			}
			else
			{
				holder.mMove.setVisibility(View.GONE);
				holder.mCheckParent.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
	
	/**
	 * 선택된 아이템을 삭제한다.
	 * 
	 * @return int	선택된 아이템 인덱스, 범위를 벗어나면 -1
	 */
	public int onDelete() {
		
		int position = getSelectedPosition();
		
		// Removes only when the selected position is inside the list; otherwise the list stays as
		// it is and -1 is returned.
		if (position >= 0 && position < mSlideAnimationDragNDropList.size()) {
			
			removeItem(mSelectedPosition);
			return mSelectedPosition;
		}
		
		return -1;
	}
	
	/**
	 * 아이템을 드래그 드롭한다.
	 * 
	 * @param from	드래그-드롭 시작 위치 인덱스
	 * @param to	드래그-드롭 대상 위치 인덱스
	 */
	public void onDrop(int from, int to) {
		
		// The item is read before removal; `to` is applied to the already shortened list. Moving 0
		// to 2 in [A,B,C] gives [B,C,A].
		SlideAnimationDragNDropListItem item = getItem(from);
		
		removeItem(from);
		insertItem(to, item);
	}
	
	/**
	 * 리스트 모드를 변경하고 리스트를 갱신한다.
	 * 
	 * @param mode
	 */
	public void setListManagerMode(int mode)
	{
		mMode = mode;
		notifyDataSetChanged();
	}
	
	/**
	 * 모든 item이 체크되어 있는지 확인한다.
	 */
	public boolean isAllSelected()
	{
		// An empty or null list counts as all selected.
		if(mSlideAnimationDragNDropList != null)
			for(SlideAnimationDragNDropListItem item : mSlideAnimationDragNDropList)
				if(item.getCheck() == false)
					return false;
		
		return true;
	}
	/**
	 * 모두 체크되어 있으면 전체 해제, 아니면 전체 선택한다.
	 */
	public void selecteOrUnselecteAll()
	{
		if(mSlideAnimationDragNDropList != null)
		{
			boolean isAllCheck = true;
			
			for(SlideAnimationDragNDropListItem item : mSlideAnimationDragNDropList)
				if(item.getCheck() == false)
				{
					isAllCheck = false;
					break;
				}
			
			// If every item is already checked, all are cleared; an empty list counts as fully
			// checked, so unSelectAll runs and changes nothing.
			if(isAllCheck)
				unSelectAll();
			else
				selectAll();
		}
	}
	/**
	 * item의 unselect all을 설정한다.
	 */
	public void unSelectAll()
	{
		if(mSlideAnimationDragNDropList != null)
			for(SlideAnimationDragNDropListItem item : mSlideAnimationDragNDropList){
				if(item.getCheck())
					item.changeCheck();
			}
				
	}
	/**
	 * item의 select all을 설정한다.
	 */
	public void selectAll()
	{
		if(mSlideAnimationDragNDropList != null)
			for(SlideAnimationDragNDropListItem item : mSlideAnimationDragNDropList){
				if(!item.getCheck())
					item.changeCheck();
			}
				
	}
	/**
	 * 지정된 item의 체크 상태를 바꾼다.
	 * 
	 * @param position
	 */
	public void onCheck(int position)
	{
		if(mSlideAnimationDragNDropList != null)
		{
			// Only the upper bound is checked; a negative position makes getItem return null and
			// throws.
			if(mSlideAnimationDragNDropList.size() -1 >= position )
			{
				getItem(position).changeCheck();
			}
		}
	}
	/**
	 * checkbox중에 하나라도 체크 되어 있는지 확인 한다.
	 */
	public boolean isCheckedAtleastOneItem()
	{
		if(mSlideAnimationDragNDropList != null)
			for(SlideAnimationDragNDropListItem item : mSlideAnimationDragNDropList){
				if(item.getCheck())
					return true;
			}
		
		return false;
	}
	/**
	 * 선택된 아이템의 수
	 */
	public int getSelectedListCount()
	{
		int iResult = 0;
		
		if(mSlideAnimationDragNDropList != null)
			for(int i = 0; i < mSlideAnimationDragNDropList.size(); i++)
				if(mSlideAnimationDragNDropList.get(i).getCheck())
					iResult++;
		
		return iResult;
	}
	/**
	 *	선택된 item을 제거 한다.
	 *  체크된 아이템 수만큼만 반복문을 수행하도록 한다.
	 */	
	public void removeSelectedList()
	{
		int iCheckedListCount = getSelectedListCount();
		mEvInterface = EvInterface.getInterface();
		if(mSlideAnimationDragNDropList != null)
		{
			// Loops until as many checked items as were counted have been removed, not over the
			// list size. Because removal shifts later items left, i is stepped back after each
			// removal so the same index is checked again. If the check states change between the
			// count and the loop, get(i) can run past the end.
			for(int i=0, iCounter = 0; iCounter < iCheckedListCount; i++)
			{
				if(mSlideAnimationDragNDropList.get(i).getCheck())
				{
					iCounter++;
					removeItem(i);
					if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) 
					{
						// The engine uses 1-based animation indices, so the list index i is sent
						// as i+1. With items checked at 1 and 2 out of 0..3, the first removal
						// sends 2; after the shift the second checked item sits at index 1 and
						// also sends 2.
						mEvInterface.ISetAnimation(1, EvInterface.getInterface().IGetConfig().nCurPage, i+1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					}
					else
					{
						mEvInterface.ISetSlideAnimationDelete(i+1);
					}
					i--;
				}
			}
			// After the deletes, the list is rebuilt from the engine's animation count, so the
			// engine's order and contents replace the local list and any check marks are dropped.
			clearListItems();
			int iAnimationCount = SlideAPI.getInstance().getSlideAnimationCount(com.privenex.engine.api.slide.SlideAPI.ANIMATION_COUNT_TYPE.LIST, 0);
			for(int i = 0; i < iAnimationCount; i++)
				addItem(new SlideAnimationDragNDropListItem(true, SlideAPI.getInstance().getAnimationInfo(i+1)));
		}
	}
	
	/**
	 * 지정된 위치의 애니메이션을 삭제하고 리스트를 다시 구성한다.
	 * 
	 * @param position
	 */
	public void removeFocusAnimation(int position)
	{
		mEvInterface = EvInterface.getInterface();
		if(mSlideAnimationDragNDropList != null)
		{
			// No bounds check here: a position outside 0..size-1 throws before the engine is told
			// to delete anything.
			removeItem(position);
			if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) 
				mEvInterface.ISetAnimation(1, EvInterface.getInterface().IGetConfig().nCurPage, position+1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			else
				mEvInterface.ISetSlideAnimationDelete(position+1);
			clearListItems();
			int iAnimationCount = SlideAPI.getInstance().getSlideAnimationCount(com.privenex.engine.api.slide.SlideAPI.ANIMATION_COUNT_TYPE.LIST, 0);
			for(int i = 0; i < iAnimationCount; i++)
				addItem(new SlideAnimationDragNDropListItem(true, SlideAPI.getInstance().getAnimationInfo(i+1)));
		}
	}
	
	/**
	 * 아이템의 아이디를 반환한다.
	 * 
	 * @param position
	 * @return 아이템의 아이디
	 */
	@Override
	public long getItemId(int position) {
		
		// The row position is used as the id, so ids shift whenever items are moved or removed.
		return position;
	}

	/**
	 * 컨트롤 아이템을 정의한다.
	 */
	static class ViewHolder {
		LinearLayout	mSlide;
		TextView 		mInumber;
		ImageView		mIcon;
		TextView 		mName;
		ImageView		mMove;
		CheckBox		mDelete;
		LinearLayout	mCheckParent;
	}
}
