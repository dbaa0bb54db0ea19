/*
 * Broadcast receiver that passes each received context and intent to its listener. It does nothing
 * while no listener is set.
 */
package com.privenex.common.event;

import android.content.Context;
import android.content.Intent;

import draleVel.android.content.BroadcastReceiver;

public class FindByPositionEvent extends BroadcastReceiver {
	public static final String SELECT_FILE = "filepath";

	private FindByPositionListener listener;
	public void setFindByPositionListener(FindByPositionListener l){
		listener = l;
	}

	@Override
	public void ctx_onReceive(Context c, Intent i) {
		if(listener!=null){
		    listener.isFindByPositionAction(c,i);
		}
	}
}
