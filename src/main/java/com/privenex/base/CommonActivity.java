/*
 * Base activity that, for its lifetime, listens for the close broadcast and holds eight decoded
 * bitmaps that it serves through CommonInterface getters. ctx_onCreate registers the receiver,
 * creates a BTKeyEventListener and decodes the bitmaps. ctx_onDestroy unregisters, recycles each
 * bitmap and nulls its field before calling super. Orientation and locale changes go to mActionBar
 * whenever it has been set.
 */
package com.privenex.base;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.common.broadcast.CloseInstanceReceiver;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.polarisoffice6.R;

public class CommonActivity extends BaseActivity implements CommonInterface {

	/**
	 * Public and assigned from outside this class; both change handlers skip it while it is null.
	 */
	public PhViewActionBar mActionBar;

	private CloseInstanceReceiver mCloseReceiver;
	private BTKeyEventListener mBTKeyEventListener;

	/**
	 * Decoded once per activity and shared with callers by reference; after ctx_onDestroy they are
	 * recycled and the getters return null.
	 */
	private Bitmap mColor_none_port 		= null;
	private Bitmap mColor_none_land 		= null;
	private Bitmap mColor_line_none_port 	= null;
	private Bitmap mColor_line_none_land 	= null;
	private Bitmap mColor_pressed_option 	= null;
	private Bitmap mColor_pressed_panel 	= null;
	private Bitmap mColor_outline_option	= null;
	private Bitmap mColor_outline_panel 	= null;


	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		// Local copy of the INTCMD extra, -1 when absent; it is handed only to the close receiver.
		int mInternalCmdType = Intent.getIntExtra(getIntent(), "INTCMD", -1);

		// receiver(BroadCast) 등록 - app closed 수신
		mCloseReceiver = new CloseInstanceReceiver();
		mCloseReceiver.setInternalCmdType(mInternalCmdType);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privenex.polarisoffice7.CLOSE");
		Activity.registerReceiver(this, mCloseReceiver, filter);

		mBTKeyEventListener = new BTKeyEventListener();

		// decodeResource returns null when a resource cannot be decoded, which is why destroy
		// checks each field before recycling.
		mColor_none_port = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_none);
		mColor_none_land = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_none_land);
		mColor_line_none_port = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_line_none);
		mColor_line_none_land = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_line_none_land);
		mColor_pressed_option = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_pressed_option);
		mColor_pressed_panel = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_pressed_panel);
		mColor_outline_option = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_outline_option);
		mColor_outline_panel = BitmapFactory.decodeResource	(Activity.getResources(this), R.drawable.color_outline_panel);
	}

	@Override
	protected void ctx_onDestroy() {
		// receiver(BroadCast) 해제 - app closed 수신
		if(mCloseReceiver != null) {
			// Unregistered and then nulled, so a second destroy call does not unregister again.
			Activity.unregisterReceiver(this, mCloseReceiver);
			mCloseReceiver = null;
		}

		// recycle frees each bitmap's pixel memory, so a caller still holding one from a getter
		// must not draw it after this point.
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


		super.ctx_onDestroy();
	}

	public void onActivityResultByDialog(int requestCode, int resultCode, android.content.Intent data)  {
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
		// Only the action bar is told of the new locale; the base class is not called here.
		if(mActionBar != null)
			mActionBar.onLocaleChanged(mLocaleMode);
	}

	/**
	 * Created in ctx_onCreate, so this returns null before then.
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
