/*
 * Abstract video-object facade built on ObjectAPI, with one VideoImpl created lazily through
 * double-checked locking in getInstance(); it adds setting and reading the repeat flag.
 */
package com.privenex.engine.api.property;

public abstract class VideoAPI extends ObjectAPI
{
	/**
	 * Lazily created singleton guarded by double-checked locking on VideoAPI.class; volatile.
	 */
	private static volatile VideoAPI	mInstance;
	
	VideoAPI()
	{
		
	}
	
	public static VideoAPI getInstance()
	{
		if(mInstance == null)
		{
		    synchronized (VideoAPI.class) {
                if (mInstance == null) {
                    mInstance = new VideoImpl();
                }
            }
		}
		
		return mInstance;
	}
	
	/**
	 * getVideoRepeatValue() reads back the flag this sets.
	 */
	public abstract void setVideoRepeat(boolean bRepeat);
    public abstract boolean getVideoRepeatValue();
}
