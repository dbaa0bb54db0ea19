/*
 * Fragment counterpart of the activity base: it registers a close-broadcast receiver and decodes
 * eight bitmaps in onActivityCreated, and undoes both in onDestroy before calling super. The
 * bitmaps are served through the CommonInterface getters and are valid only between those two
 * callbacks. The pressed and outline bitmaps come from color_p_option, color_p and color_outline,
 * not the resources the activity base uses.
 */
package com.privenex.base;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import citrix.android.content.Intent;

import com.privenex.common.broadcast.CloseInstanceReceiver;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.polarisoffice6.R;

public abstract class CommonFragment extends BaseFragment implements CommonInterface{
	
	/**
	 * Set by subclasses; the orientation and locale handlers skip it while it is null.
	 */
	protected PhViewActionBar mActionBar;

	private CloseInstanceReceiver mCloseReceiver;
	private BTKeyEventListener mBTKeyEventListener;
	
	private Bitmap mColor_none_port 			= null;
	private Bitmap mColor_none_land 			= null;
	private Bitmap mColor_line_none_port 	= null;
	private Bitmap mColor_line_none_land 	= null;
	private Bitmap mColor_pressed_option 	= null;
	private Bitmap mColor_pressed_panel 		= null;
	private Bitmap mColor_outline_option	= null;
	private Bitmap mColor_outline_panel		= null;

	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // INTCMD extra of the intent returned by getIntent, -1 when absent; used only by the close
        // receiver.
        int mInternalCmdType = Intent.getIntExtra(getIntent(), "INTCMD", -1);

		// receiver(BroadCast) 등록 - app closed 수신
		mCloseReceiver = new CloseInstanceReceiver();
		mCloseReceiver.setInternalCmdType(mInternalCmdType);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.polarisoffice7.CLOSE");
		// Registered in onActivityCreated, not onCreate, so the receiver is live only once the
		// hosting activity has been created.
		registerReceiver(mCloseReceiver, filter);

		mBTKeyEventListener = new BTKeyEventListener();
		
		// Each decode can yield null for a resource that cannot be decoded; onDestroy checks for
		// that before recycling.
		mColor_none_port = BitmapFactory.decodeResource	(getResources(), R.drawable.color_none);
		mColor_none_land = BitmapFactory.decodeResource	(getResources(), R.drawable.color_none_land);
		mColor_line_none_port = BitmapFactory.decodeResource	(getResources(), R.drawable.color_line_none);
		mColor_line_none_land = BitmapFactory.decodeResource	(getResources(), R.drawable.color_line_none_land);
		mColor_pressed_option = BitmapFactory.decodeResource	(getResources(), R.drawable.color_p_option);
		mColor_pressed_panel = BitmapFactory.decodeResource	(getResources(), R.drawable.color_p);
		mColor_outline_option = BitmapFactory.decodeResource	(getResources(), R.drawable.color_outline_option);
		mColor_outline_panel = BitmapFactory.decodeResource	(getResources(), R.drawable.color_outline);
    }
    
	@Override
	public void onDestroy() {
		// receiver(BroadCast) 해제 - app closed 수신
		if(mCloseReceiver != null) {
			// Removing the receiver and nulling the field keeps a repeated onDestroy from
			// unregistering twice.
			unregisterReceiver(mCloseReceiver);
			mCloseReceiver = null;
		}
		
		// Bitmaps are recycled and nulled, so the getters return null afterwards, and any
		// reference a caller kept can no longer be drawn.
		if (mColor_none_port != null)
			mColor_none_port.recycle();
		mColor_none_port = null;
		if (mColor_none_land != null)
			mColor_none_land.recycle();
		mColor_none_land = null;
		if (mColor_line_none_port != null)
			mColor_line_none_port.recycle();
		mColor_line_none_port = null;
		if (mColor_line_none_land != null)
			mColor_line_none_land.recycle();
		mColor_line_none_land = null;
		if (mColor_pressed_option != null)
			mColor_pressed_option.recycle();
		mColor_pressed_option = null;
		if (mColor_pressed_panel != null)
			mColor_pressed_panel.recycle();
		mColor_pressed_panel = null;
		if (mColor_outline_option!=null)
			mColor_outline_option.recycle();
		mColor_outline_option = null;
		if (mColor_outline_panel!=null)
			mColor_outline_panel.recycle();
		mColor_outline_panel = null;
		
		super.onDestroy();
	}

	@Override
	protected void onOrientationChanged(int orientation) {
		if(mActionBar != null)
			mActionBar.onOrientationChanged(orientation);
		// The action bar is updated before the base class handles the change.
		super.onOrientationChanged(orientation);
	}

	@Override
	protected void onLocaleChanged(int mLocaleMode) {
		// Only the action bar is notified; super.onLocaleChanged is not called.
		if(mActionBar != null)
			mActionBar.onLocaleChanged(mLocaleMode);
	}

	/**
	 * Null until onActivityCreated has run.
	 */
	public BTKeyEventListener getBTKeyEventListener() { return mBTKeyEventListener; }

	@Override
	public Bitmap getColorBitmapNone_port() { return mColor_none_port;}
	@Override
	public Bitmap getColorBitmapNone_land() { return mColor_none_land;}
	@Override
	public Bitmap getColorBitmapLineNone_port() { return mColor_line_none_port;}
	@Override
	public Bitmap getColorBitmapLineNone_land() { return mColor_line_none_land;}
	@Override
	public Bitmap getColorBitmapPressedOption() { return mColor_pressed_option;}
	@Override
	public Bitmap getColorBitmapPressedPanel() { return mColor_pressed_panel;}
	@Override
	public Bitmap getColorBitmapOutlineOption() { return mColor_outline_option;}
	@Override
	public Bitmap getColorBitmapOutlinePanel() { return mColor_outline_panel;}
}
