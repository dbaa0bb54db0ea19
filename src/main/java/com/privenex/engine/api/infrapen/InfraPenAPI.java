/*
 * Lazily creates one shared InfraPenImpl and hands it out. Double-checked locking on the class
 * plus the volatile field keeps concurrent first calls from building two instances.
 */
package com.privenex.engine.api.infrapen;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class InfraPenAPI extends BaseEngineAPI {

	private static volatile InfraPenAPI mInstance = null;
	
	InfraPenAPI()
	{
		super();
	}
	
	public static InfraPenAPI getInstance()
	{
		// The unsynchronized check lets later calls skip the lock once the instance exists.
		if(mInstance == null) 
		{
			synchronized(InfraPenAPI.class) 
			{
				if(mInstance == null) 
				{
					mInstance = new InfraPenImpl();
				}
			}
		}
		return mInstance;
	}
	
	public abstract void setInfraPenShow(boolean on);
	public abstract void setInfraPenShow(boolean on, boolean redraw);
}
