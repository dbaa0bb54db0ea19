/*
 * Shows short on-screen messages through one shared Toast held by a single instance. Each overload
 * gets its text from a CharSequence or from a string resource read through a Context or a
 * Fragment. It then reaches one of four methods that create the toast on first use or swap its
 * text, set duration and placement, and show it. Placement is bottom with a 100 px lift, centre,
 * or gravity and offsets chosen by the caller, and cancel hides whatever the shared toast is
 * showing.
 */
package com.privenex.common.toast;

import android.app.Fragment;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager
{
	/**
	 * Shared instance that every caller goes through, so all messages land on the same mToast.
	 */
	public static ToastManager INSTANCE = new ToastManager();
	
	private Toast mToast;
	/**
	 * Private, so INSTANCE is the only instance created here.
	 */
	private ToastManager() {}
	
	// bottom
	public void onMessage( Context context, CharSequence msg )
	{
		// One Toast is reused for every message, so a new message replaces the one on screen
		// instead of queueing behind it. Each call sets its own duration on it.
		if( this.mToast == null )
			mToast = Toast.makeText( citrix.android.content.Context.getApplicationContext(context), msg, Toast.LENGTH_SHORT);
		else
			mToast.setText(msg);
		mToast.setDuration(Toast.LENGTH_SHORT);
		// Bottom gravity with a y offset of 100 lifts the toast 100 px above the bottom edge.
		mToast.setGravity(Gravity.BOTTOM, 0, 100);
	    mToast.show();
	}
	
	public void onMessage( Context context, int resId )
	{
		// A null context shows nothing rather than failing inside getString.
		if(context == null)
			return;
		onMessage(context, citrix.android.content.Context.getString(context, resId));
	}
	
	public void onMessage( Fragment fragment, int resId )
	{
		if(fragment == null)
			return;
		// The text is read from the fragment, but the toast is shown through its hosting activity.
		onMessage(fragment.getActivity(), fragment.getString(resId));
	}
	
	// bottom
	public void onMessage( Context context, CharSequence msg, int duration )
	{
		if( this.mToast == null )
			mToast = Toast.makeText( citrix.android.content.Context.getApplicationContext(context), msg, duration);
    	else
    		mToast.setText(msg);
		// The duration has to be set again here because makeText applied it only when the toast
		// was first created.
		mToast.setDuration(duration);
		
		mToast.setGravity(Gravity.BOTTOM, 0, 100);
		mToast.show();
	}
	
	public void onMessage( Fragment fragment, int resId, int duration )
	{
		onMessage(fragment.getActivity(), fragment.getString(resId), duration);
	}
	
	public void onMessage( Context context, int resId, int duration )
	{
		onMessage( context, citrix.android.content.Context.getString(context, resId), duration );
	}
	
	// center
	public void onMessageCenter( Context context, CharSequence msg )
	{
		if( this.mToast == null )
			mToast = Toast.makeText( citrix.android.content.Context.getApplicationContext(context), msg, Toast.LENGTH_SHORT);
    	else
    		mToast.setText(msg);
		mToast.setDuration(Toast.LENGTH_SHORT);
		
		// Gravity is reset on every call, so a centred message does not leave later bottom
		// messages centred.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	public void onMessageCenter( Context context, int resId )
	{
		onMessageCenter( context, citrix.android.content.Context.getString(context, resId) );
	}
	
	// custom
	public void onMessage( Context context, CharSequence msg, int duration, int gravity, int xOffset, int yOffset )
	{
		if( this.mToast == null )
			mToast = Toast.makeText( citrix.android.content.Context.getApplicationContext(context), msg, duration);
    	else
    		mToast.setText(msg);
		mToast.setDuration(duration);
		
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.show();
	}
	
	public void onMessage( Context context, int resId, int duration, int gravity, int xOffset, int yOffset )
	{
		onMessage(context, citrix.android.content.Context.getString(context, resId), duration, gravity, xOffset, yOffset);
	}
	
	/**
	 * mToast is not cleared, so a later onMessage updates and shows this same object.
	 */
	public void cancel()
	{
		// Cancels the shared toast, whether it is already shown or still waiting to be shown.
		if( mToast != null )
			mToast.cancel();
	}
}
