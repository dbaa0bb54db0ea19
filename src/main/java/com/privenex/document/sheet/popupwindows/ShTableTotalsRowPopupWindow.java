/*
 * Shows a popup menu of table totals-row functions and reports the chosen one to a listener as an
 * index. Each index is the position of the entry's view ID in mViewIDs, both for highlighting the
 * current choice passed to start and for the number sent on click. Calling start while the popup
 * is shown closes it instead, and a click closes the popup before calling onSelected.
 */
package com.privenex.document.sheet.popupwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privenex.polarisoffice6.R;

public class ShTableTotalsRowPopupWindow
{
	/**
	 * The order here fixes the command numbers: for example, tapping the average view reports 1
	 * and the variance view 8.
	 */
	int[] mViewIDs = new int[]{R.id.tv_shtabletotalsrow_none, R.id.tv_shtabletotalsrow_average, R.id.tv_shtabletotalsrow_count,
											 R.id.tv_shtabletotalsrow_count_numbers, R.id.tv_shtabletotalsrow_max, R.id.tv_shtabletotalsrow_min,
											 R.id.tv_shtabletotalsrow_sum, R.id.tv_shtabletotalsrow_stddev, R.id.tv_shtabletotalsrow_var};
	
	Context mContext = null;
	ShTableTotalsRowPopupWindowListener mListener = null;	
	LayoutInflater mLayoutInflater = null;
	View mParentView = null;
	PopupWindow mPopupWindow = null;
	
	public interface ShTableTotalsRowPopupWindowListener
	{
		void onSelected(int nCmd); 
		void onCanceled();
	}
	
	public ShTableTotalsRowPopupWindow(Context context, View parentView, ShTableTotalsRowPopupWindowListener listener)
	{
		mContext = context;
		mLayoutInflater = (LayoutInflater)citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
		mParentView = parentView;
		mListener = listener;
	}
	
	public void start(int nCmd, int x, int y)
	{
		if( mPopupWindow != null && mPopupWindow.isShowing() )
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return;
		}

		View menuOverflowView = mLayoutInflater.inflate(R.layout.sh_table_totals_row_list_popup, null);
		
		for( int i = 0; i < mViewIDs.length; i++ )
		{
			View tv = citrix.android.view.View.findViewById(menuOverflowView, mViewIDs[i]);
			tv.setOnClickListener(mOnClickListener);
			// Highlights the entry whose position equals the current command; any out-of-range
			// value highlights nothing.
			if( nCmd == i )
				tv.setSelected(true);
		}
		
		mPopupWindow = new PopupWindow(menuOverflowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(citrix.android.content.Context.getResources(mContext), ""));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mPopupWindow = null;				
			}
		});
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gravity 0 places the popup with x and y measured from the parent window's top-left
		// corner.
		mPopupWindow.showAtLocation(mParentView, 0, x, y);		
	}
	
	public boolean isShowing()
	{
		return mPopupWindow != null && mPopupWindow.isShowing();
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// An ID not found in mViewIDs reports 0, the first entry.
			int nCmd = 0;
			for( int i = 0; i < mViewIDs.length; i++ )
			{
				if( mViewIDs[i] == id )
				{
					nCmd = i;
					break;
				}
			}
			// The popup is closed before the listener runs, so the listener can open a new one.
			mPopupWindow.dismiss();
			mListener.onSelected(nCmd);
		}
	};
	
}
