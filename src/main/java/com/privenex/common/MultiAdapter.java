/*
 * Binds a list of MultiListItem rows to an Android list view, choosing one of four row layouts
 * from each item's ITEM_TYPE and filling its label, icon, checkbox or right button from the item's
 * fields. getItemViewType and getView switch on the same type, so a recycled view always comes
 * back with the layout it was inflated with. Clicks on a LIST_TYPE_02 right button are reported to
 * an optional Handler as a Bundle carrying the row position. The mText and mImgIcon fields are
 * shared between getView and setOnHover, which must run right after a row is bound. Rows can be
 * removed, inserted or moved in place.
 */
package com.privenex.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class MultiAdapter extends BaseAdapter {
	/**
	 * View type codes returned by getItemViewType; each must stay below the count of 9 from
	 * getViewTypeCount, and each item type needs its own code so rows of different layouts are
	 * never recycled into each other.
	 */
	private final int mListViewType = 2;
	private final int mListView1BtnType = 5;
	private final int mPopOverType1 = 7;
	private final int mPopOverType2 = 8;
	/**
	 * Set by each getView call to the row just bound and read afterwards by setOnHover, so they
	 * only refer to the most recently bound row.
	 */
	protected TextView mText;
	protected ImageView mImgIcon;
	/**
	 * Chooses the popover background selector for POPOVER_TYPE_03 rows; a change through
	 * setStyleType shows only on rows bound afterwards.
	 */
	protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	// Return : Type数
	@Override
	public int getViewTypeCount() {
		
		// Covers codes 0 through 8, which includes every value getItemViewType returns: 0, 2, 5, 7
		// and 8.
		return 9;
	}
	
	// Return : Viewに入っている情報
	@Override
	public int getItemViewType(int position) {
		// Maps each item type to its view type code; for example a LIST_TYPE_02 item yields 5, and
		// a type outside the switch falls through to 0.
		ITEM_TYPE typePos = mItem.get(position).getPopoverType();
		switch(typePos)
		{
			case POPOVER_TYPE_01:
				return mListViewType;
			case LIST_TYPE_02:
				return mListView1BtnType;
			case POPOVER_TYPE_03:
				return mPopOverType1;
			case POPOVER_TYPE_03_TEXT_EDITOR:
				return mPopOverType2;
		}
		return 0;
	}
	
	public enum ITEM_TYPE
	{
		POPOVER_TYPE_01,
		POPOVER_TYPE_03,
		POPOVER_TYPE_03_TEXT_EDITOR,
		LIST_TYPE_02,
	}

	// Rightボタンの状態
	public enum STATE_RIGHT_BUTTON
	{
		/**
		 * Only SELECTED checks a row's checkbox in getView; FALSE, DISABLE and an unset null state
		 * all leave it unchecked.
		 */
		FALSE,
		SELECTED,
		DISABLE,
	}
	
	/**
	 * Held by reference, so the caller's list and this adapter see the same changes, including
	 * those made by removeItem and InsertItem.
	 */
	private ArrayList<MultiListItem> mItem;
	private boolean mIsViewerMode;
	
	private LayoutInflater mInflater;
	/**
	 * Null unless a constructor supplies it; without it right-button clicks send no message.
	 */
	private Handler mHandler = null;
	
	/**
	 * Caches the background layout of a POPOVER_TYPE_03 row; it is attached as the view tag only
	 * for that type, so getView reads the tag only for that type.
	 */
	public class ViewHolder {
		RelativeLayout mfind_item_layout;
	};

	public MultiAdapter(Context context, ArrayList<MultiListItem> m_List) {
		super();
		// Resolves the inflater through a static getSystemService helper that takes the context as
		// its first argument.
		mInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
		this.mItem = m_List;
	}

	public MultiAdapter(Context context, ArrayList<MultiListItem> m_List, Handler handle) {
		mInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
		this.mItem = m_List;
		
		mHandler = handle;
	}
	
	public MultiAdapter(Context context, ArrayList<MultiListItem> m_List, Handler handle, boolean isViewerMode) {
		mInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
		this.mItem = m_List;
		
		mHandler = handle;
		mIsViewerMode = isViewerMode;
	}
	
	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public MultiListItem getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are removed or moved.
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View view = convertView;

		int typePos = 0;
		
		// A new view is inflated only when there is none to reuse; a reused view already has this
		// type's layout because the list view groups recycled views by getItemViewType.
		if(view == null)
		{	
			switch(mItem.get(position).getPopoverType())
			{
			case POPOVER_TYPE_01:
				typePos = R.layout.listitem_2_icon;				
				break;
			case LIST_TYPE_02:
				typePos = R.layout.listitem_1_btn;				
				break;
			case POPOVER_TYPE_03:
				typePos = R.layout.listitem_1_checkbox;				
				break;
			case POPOVER_TYPE_03_TEXT_EDITOR:
				typePos = R.layout.listitem_1_btn_checkbox;				
				break;
			}
			// Inflated with no parent and attachToRoot false, so the view is returned unattached
			// for the list view to add.
			view = mInflater.inflate(typePos, null, false);
			if(mItem.get(position).getPopoverType() == ITEM_TYPE.POPOVER_TYPE_03)
			{
				viewHolder = new ViewHolder();
				
				viewHolder.mfind_item_layout = (RelativeLayout) citrix.android.view.View.findViewById(view, R.id.find_item_layout);
				
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = null;
			}
		}
		else
		{
			if(mItem.get(position).getPopoverType() == ITEM_TYPE.POPOVER_TYPE_03)
			{
				viewHolder = (ViewHolder) view.getTag();
			}
			else
			{
				viewHolder = null;
			}
		}
		
		// Runs for both new and reused views, so every field that can differ between items is set
		// again here.
		switch(mItem.get(position).getPopoverType())
		{
		case POPOVER_TYPE_01:
			mText = (TextView) citrix.android.view.View.findViewById(view, R.id.ListItemText1);
			if(mText != null)
			{
				mText.setText(mItem.get(position).getTextView());
				
				if(mItem.get(position).isEnable() == true)
				{
					mText.setEnabled(true);
				}
				else
				{
					mText.setEnabled(false);
				}
				
				mText.setSelected(true);
			}
			mImgIcon = (ImageView) citrix.android.view.View.findViewById(view, R.id.ListItemIcon1);
			if(mImgIcon != null)
			{
				mImgIcon.setBackgroundResource(mItem.get(position).getButtonId());
				
				if(mItem.get(position).isEnable() == true)
				{
					mImgIcon.setEnabled(true);
				}
				else
				{
					mImgIcon.setEnabled(false);
				}
			}
		break;
		
		case LIST_TYPE_02:
		{
			mText = (TextView) citrix.android.view.View.findViewById(view, R.id.ListItemText1);
			if(mText != null)
			{
				mText.setText(mItem.get(position).getTextView());
			}
			
			ImageView mRightButton = (ImageView) citrix.android.view.View.findViewById(view, R.id.RightButton);
			mRightButton.setImageResource(mItem.get(position).getButtonId());
			// Touches that land inside the right button are forwarded to it and all others fall
			// through to the row, so the button and the row each get their own taps.
			view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int x;
					int y;
					if( event.getAction()  == MotionEvent.ACTION_MOVE)
						return false;
					
					x = (int) event.getX();
					y = (int) event.getY();
					
					if ( v instanceof LinearLayout)
					{
						LinearLayout layout = (LinearLayout)v;
						// The right button is taken as the second child of the row layout; a row
						// without one is left to normal handling.
						View btnView = layout.getChildAt(1);
						if(btnView == null)
							return false ;
						
						Rect btnRect = new Rect();
						
						btnView.getHitRect(btnRect);
						// getX/getY and getHitRect are both in this row's coordinates,
						// so they can be compared directly.
						if(btnRect.contains(x, y))
						{
							// The button is made clickable only while a touch lands on it, and the
							// event is consumed so the row does not also handle it; a touch
							// elsewhere marks it unclickable and returns false.
							btnView.setClickable(true);
							btnView.dispatchTouchEvent(event);
							return true;
						}
						else
						{
							btnView.setClickable(false);
						}
					}
					
					return false;
				}
			});
			
			if(mRightButton != null)
			{
				if(mItem.get(position).isEnable() == true)
				{
					mRightButton.setVisibility(View.VISIBLE);
					// The position is stored in the tag on every bind so a recycled button reports
					// the row it now shows, not the one it was created for.
					mRightButton.setTag(position);
					mRightButton.setImageResource(mItem.get(position).getButtonId());
					if(mHandler != null)
					{
						mRightButton.setOnClickListener( new View.OnClickListener() {
					        public void onClick(View v) {

					        	// Reads the position back from the tag; for example a button bound
					        	// at row 3 sends BUTTON_POS 3 with LIST_RIGHT_BTN true.
					        	int nButtonPos = Integer.parseInt(v.getTag().toString());
					        	
					        	CMLog.d("MulitiAdapter", "position = "+nButtonPos);
					        	
					        	Message msgTmp = mHandler.obtainMessage();
					    		// メッセージオブジェクトにデータをセット
					    		Bundle data = new Bundle();
					    		data.putBoolean( "LIST_RIGHT_BTN", true);
					    		data.putInt( "BUTTON_POS", nButtonPos );
					    		msgTmp.setData( data );
					    		
					    		mHandler.sendMessage( msgTmp );
					        };
					    });
					}
				}
				else
				{
					// Disabled items hide the button entirely rather than greying it out.
					mRightButton.setVisibility(View.GONE);
				}
			}
		}
		break;

		case POPOVER_TYPE_03:
			{
				mText = (TextView) citrix.android.view.View.findViewById(view, R.id.ListItemText1);			
				// Relies on the holder set as tag for this type when the view was inflated.
				RelativeLayout mfind_item_layout = viewHolder.mfind_item_layout;
				
				int itemBG = GUIStyleInfo.getPopoverItemBGSelector(mStyleType);
			
				// Whatever the position, the row gets the selector chosen by mStyleType.
				if(position == 0)
				{
					mfind_item_layout.setBackgroundResource(itemBG);
				}
				else if(position == getCount() - 1)
				{
					if(mIsViewerMode == true)
					{
						mfind_item_layout.setBackgroundResource(itemBG);
					}
					else
					{
						mfind_item_layout.setBackgroundResource(itemBG);
					}
				}
				else
				{
					mfind_item_layout.setBackgroundResource(itemBG);
				}
				
				if(mText != null)
				{
					mText.setText(mItem.get(position).getTextView());
					mText.setFocusable(false);
					mText.setFocusableInTouchMode(false);
				}
				
				CheckBox chk = (CheckBox) citrix.android.view.View.findViewById(view, R.id.CheckBox01);
				// Enabled rows are activated and show the item's icon on the checkbox; disabled
				// rows lose their backgrounds and show the radio-off drawable instead.
				if(mItem.get(position).isEnable() == true)
				{	
					view.setEnabled(true);
					view.setActivated(true);
					
					if(chk != null)
					{
						// The checkbox takes neither clicks nor focus, so taps reach the row and
						// its checked state comes only from the item's right-button state.
						chk.setClickable(false);
						chk.setFocusable(false);
						
						chk.setChecked(true);
						
						if(mItem.get(position).getRightBtnState() == STATE_RIGHT_BUTTON.SELECTED)
						{
							chk.setChecked(true);
						}
						else
						{
							chk.setChecked(false);
						}
					}
					
					mText.setEnabled(true);
					
					// From Lollipop on, the icon is set as the checkbox background with the button
					// drawable cleared; on earlier versions it becomes the button drawable itself.
					if(Utils.isAboveLOLLIPOP() == true)
					{
						chk.setButtonDrawable(null);
						chk.setBackgroundResource(mItem.get(position).getButtonId());
					}
					else
					{
						chk.setButtonDrawable(mItem.get(position).getButtonId());
					}
				}
				else
				{
					if(chk != null)
					{
						chk.setClickable(false);
						chk.setFocusable(false);
						
						chk.setChecked(false);
						chk.setBackground(null);
					}
					mText.setEnabled(false);
					
					view.setEnabled(false);
					view.setActivated(false);
					mfind_item_layout.setBackground(null);
					chk.setButtonDrawable(R.drawable.btn_radio_off_n);
				}
			}
			break;	
			
		case POPOVER_TYPE_03_TEXT_EDITOR:
			mText = (TextView)citrix.android.view.View.findViewById(view, R.id.ListItemText1);
			
			if(mText != null)
			{
				mText.setText(mItem.get(position).getTextView());
				
				if(mItem.get(position).isEnable() == true)
				{
					mText.setEnabled(true);
				}
				else
				{
					mText.setEnabled(false);
				}
			}
			mImgIcon = (ImageView) citrix.android.view.View.findViewById(view, R.id.ListItemIcon1);
			
			if(mImgIcon != null)
			{
				mImgIcon.setBackgroundResource(mItem.get(position).getButtonId());
				
				if(mItem.get(position).isEnable() == true)
				{
					mImgIcon.setEnabled(true);
				}
				else
				{
					mImgIcon.setEnabled(false);
				}
			}
			
			CheckBox chk = (CheckBox) citrix.android.view.View.findViewById(view, R.id.checkBox01);
			if(chk != null)
			{
				chk.setClickable(false);
				chk.setFocusable(false);
				
				chk.setChecked(true);
			
				if(mItem.get(position).getRightBtnState() == STATE_RIGHT_BUTTON.SELECTED)
				{
					chk.setChecked(true);
				}
				else
				{
					chk.setChecked(false);
				}
				chk.setButtonDrawable(mItem.get(position).getButtonId());
			}
			
			// The right-side text repeats the row label.
			TextView mRinghtText = (TextView) citrix.android.view.View.findViewById(view, R.id.rightButton);
			mRinghtText.setText(mText.getText());
			mImgIcon.setVisibility(View.GONE);
			// Only the row at position 2 swaps its label and checkbox for the right-side text; for
			// example with four rows, rows 0, 1 and 3 show label and checkbox.
			if( position == 2 )
			{
				mText.setVisibility(View.GONE);
				chk.setVisibility(View.GONE);
				mRinghtText.setVisibility(View.VISIBLE);
			}
			else
			{
				mText.setVisibility(View.VISIBLE);
				chk.setVisibility(View.VISIBLE);
				mRinghtText.setVisibility(View.GONE);
			}
			break;
		}
		
		// Hover listeners are attached after binding so that setOnHover sees this row's mText and
		// mImgIcon.
		if(isHoveringOn() == true)
			setOnHover(mItem.get(position).getPopoverType());
		
		return view;
	}

	public void removeItem(int nPosition)
	{
		// None of removeItem, InsertItem or onDrop notifies the list view, so the caller must call
		// notifyDataSetChanged afterwards.
		mItem.remove(nPosition);
	}

	@Override
	public boolean isEnabled(int position){
		// Only POPOVER_TYPE_01 rows follow the item's enable flag; every other type stays
		// selectable, even when its controls are drawn disabled.
		switch(mItem.get(position).getPopoverType())
		{
		case POPOVER_TYPE_01:
			return mItem.get(position).isEnable();
	
		case LIST_TYPE_02:
		case POPOVER_TYPE_03:
		default:
			return true;
		}	
	}	
	
	public void InsertItem(int position, MultiListItem listItem)
	{
		mItem.add(position, listItem);
	}
	
	public void onDrop(int from, int to)
	{
		// The target index applies to the list after removal: moving from 0 to 2 in A, B, C, D
		// first gives B, C, D and then B, C, A, D.
		MultiListItem temp = getItem(from);
		
		removeItem(from);
		InsertItem(to, temp);
	}
	
	protected void setOnHover(ITEM_TYPE typePos)
	{
		// Returns at once unless isHoveringOn is overridden to return true, since this class's
		// version always returns false.
		if(isHoveringOn() == false)
			return;
		
		switch(typePos)
		{
		case POPOVER_TYPE_01:
		case LIST_TYPE_02:
		case POPOVER_TYPE_03:
			// These types give only the label the text hover listener; the text editor type also
			// gives its icon the image hover listener.
			mText.setOnHoverListener(m_SubtitleHoverListener);
			break;
			
		case POPOVER_TYPE_03_TEXT_EDITOR:
			mText.setOnHoverListener(m_SubtitleHoverListener);
			mImgIcon.setOnHoverListener(mHoverListener);
			break;
		}
	}
	
	protected boolean isHoveringOn()
	{
		return false;
	}
	
	/**
	 * Recolors a hovered label and sets the hovered state of an ImageView held in the view's tag;
	 * it returns false so the view still handles the event itself.
	 */
	private View.OnHoverListener m_SubtitleHoverListener = new View.OnHoverListener() {

    	@Override
        public boolean onHover(View view, MotionEvent event) {
            
            // Disabled views get no hover feedback.
            if(view.isEnabled() == false)
            	return false;
            
            TextView mMenuItem = null;
            ImageView mImageView = null;

            if(view instanceof TextView)
            	mMenuItem =  (TextView)view;
            
            if(view.getTag() instanceof ImageView)
            	mImageView = (ImageView) view.getTag();

            switch(event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    if(mMenuItem != null)
                    	mMenuItem.setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
                	
                	if(mImageView != null)
                		mImageView.setHovered(true);
                    break;
 
                case MotionEvent.ACTION_HOVER_EXIT:
                	if(mMenuItem != null)
                	{
                		// On exit, ListItemText1 gets a single normal color while other labels get
                		// a color state list.
                		if(view.getId() == R.id.ListItemText1)
                			mMenuItem.setTextColor(view.getResources().getColor(R.color.actionbar_menu_text_color_normal));
                		else
                		    mMenuItem.setTextColor(view.getResources().getColorStateList(R.color.actionbar_menu_text_color));
                	} 	
                	if(mImageView != null)
                		mImageView.setHovered(false);
                	break;
            }
            return false;
        }
    };

    /**
     * Counterpart for icons: the hovered view is the ImageView and the label to recolor comes from
     * its tag, with the same enter and exit handling.
     */
    private View.OnHoverListener mHoverListener = new View.OnHoverListener() {

    	@Override
    	public boolean onHover(View view, MotionEvent event) {
        	if(view.isEnabled() == false)
        		return false;
        	
        	ImageView mImageView = null;
        	TextView mMenuItem = null;
        	
            if(view instanceof ImageView)
            	mImageView =  (ImageView)view;
            
            if(view.getTag() instanceof TextView)
            	mMenuItem = (TextView) view.getTag();
 
            switch(event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    if(mMenuItem != null)
                    	mMenuItem.setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
                    	
                	if(mImageView != null)
                		mImageView.setHovered(true);
                    break;
 
                case MotionEvent.ACTION_HOVER_EXIT:
                	if(mMenuItem != null)
                		mMenuItem.setTextColor(view.getResources().getColorStateList(R.color.actionbar_menu_text_color));
                	if(mImageView != null)
                		mImageView.setHovered(false);
                	break;
            }
            return false;
        }
    };
    
    public void setStyleType(GUIStyleInfo.StyleType styleType)
    {
    	mStyleType = styleType;
    }
}
