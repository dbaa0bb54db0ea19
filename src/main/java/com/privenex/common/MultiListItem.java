/*
 * Holds the data for one MultiAdapter row: its item type, label, icon or button resource, an item
 * id, divider color, enable flag and right-button state. Each constructor fills a different
 * subset, so unset ints stay 0, the enable flag defaults to true and the right-button state stays
 * null until setRightBtnState.
 */
package com.privenex.common;

public class MultiListItem {
	private MultiAdapter.ITEM_TYPE mPopoverType;
	private String mTextView;
	private int mButtonId;
	/**
	 * Kept apart from the adapter's getItemId, which returns the row position instead.
	 */
	private int mItemId;
	private boolean mIsEnable = true;
	private int mDividerColor;
	private MultiAdapter.STATE_RIGHT_BUTTON mStateRightButton;
	
	public MultiListItem(MultiAdapter.ITEM_TYPE popoverType, String textView, int button_id, int dividerColor, boolean bIsEnable)
	{
		mPopoverType = popoverType;
		mTextView = textView;
		mButtonId = button_id;
		mDividerColor = dividerColor;
		mIsEnable = bIsEnable;
		
	}
	
	public MultiListItem(MultiAdapter.ITEM_TYPE popoverType, int button_id, String textView, int item_id, boolean bIsEnable)
	{
		mPopoverType = popoverType;
		mTextView = textView;
		mButtonId = button_id;
		mItemId = item_id;
		mIsEnable = bIsEnable;
		
	}
	
	public MultiListItem(MultiAdapter.ITEM_TYPE popoverType, int button_id, String textView, int  mnItemID)
	{
		mPopoverType = popoverType;
		mTextView = textView;
		mItemId = mnItemID;
		mButtonId = button_id;
	}
	
	/**
	 * Leaves the button id at 0, so the row gets no icon resource.
	 */
	public MultiListItem(MultiAdapter.ITEM_TYPE popoverType, String textView, int position)
	{
		mPopoverType = popoverType;
		mTextView = textView;
		mItemId = position;
		mIsEnable = true;
	}
	
	public int getItemId()
	{
		return mItemId;
	}
	
	public int getButtonId()
	{
		return mButtonId;
	}
	
	public int getDividerColor()
	{
		return mDividerColor;
	}
	
	public void setDividerColor(int color)
	{
		mDividerColor = color;
	}
	
	public String getTextView()
	{
		return mTextView;
	}
	
	public boolean isEnable()
	{
		return mIsEnable;
	}
	
	public MultiAdapter.ITEM_TYPE getPopoverType()
	{
		return mPopoverType;
	}
	
	public MultiAdapter.STATE_RIGHT_BUTTON getRightBtnState()
	{
		return mStateRightButton;
	}
	
	public void setRightBtnState(MultiAdapter.STATE_RIGHT_BUTTON button)
	{
		mStateRightButton = button;
	}
}
