/*
 * Reports headset removal to a Handler: on headset-plug broadcasts it remembers a connect (state
 * 1) and, on a later unplug (state 0), sends empty message 0 once and clears the flag. Other
 * actions, states and broadcasts without a state extra are ignored.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import draleVel.android.content.BroadcastReceiver;

public class HeadsetBroadcastReceiver extends BroadcastReceiver {
	private Handler mHandler = null;
	/**
	 * setHandler must run before an unplug follows a connect.
	 */
	private boolean mbCheck = false;
	
	@Override
	public void ctx_onReceive(Context context, Intent intent) {
		String action = citrix.android.content.Intent.getAction(intent);
		if( !Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase( action ) ) return;

		if( citrix.android.content.Intent.hasExtra(intent, "state") )
		{			
			int state = citrix.android.content.Intent.getIntExtra(intent,  "state", 0);
			switch( state )
			{
				case 0:	// 헤드셋이 제거 되었음
					if( mbCheck == true )
					{
						mHandler.sendEmptyMessage( 0 );
						mbCheck = false;
					}
					break;
				case 1:	// 헤드셋 연결됨
					mbCheck = true;
					break;	
			}
		}
	}
	
	public void setHandler( Handler handler )
	{
		mHandler = handler;
	}
}
