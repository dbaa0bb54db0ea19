/*
 * A bound service whose onBind returns one binder; a client in the same process casts it to
 * O2ServiceBinder and calls getService to reach this instance.
 */
package com.valroro.o2.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import draleVel.android.app.Service;

public class O2Service extends Service {

	public static final String TAG = "O2Service";
	public static final boolean DEBUG = true;
	
	private O2ServiceBinder binder = new O2ServiceBinder();

	public class O2ServiceBinder extends Binder
	{
		public O2Service getService()
		{
			return O2Service.this;
		}
	}
	
	public O2Service()
	{
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
