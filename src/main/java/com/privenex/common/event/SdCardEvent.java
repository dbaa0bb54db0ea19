/*
 * Broadcast receiver that passes only the action string of each broadcast to its SdCardListener.
 * It does nothing while no listener is set.
 */
package com.privenex.common.event;

import android.content.Context;
import android.content.Intent;

import draleVel.android.content.BroadcastReceiver;

public class SdCardEvent extends BroadcastReceiver
{
	public static final String UNMOUNTED = "SdCardUnMounted";

	private SdCardListener mListener;

	public void setSdListener(SdCardListener l)
	{
		mListener = l;
	}

	@Override
	public void ctx_onReceive(Context c, Intent i)
	{
		if (mListener != null)
		{
			// The action is read through the static Intent.getAction wrapper rather than
			// i.getAction().
			mListener.isSdCardAction(citrix.android.content.Intent.getAction(i));
		}
	}

}
