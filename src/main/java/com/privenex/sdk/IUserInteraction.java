package com.privenex.sdk;

public interface IUserInteraction
{
	/** Activity Life Cycle중 onUserInteraction에서 동작하는 부분 수행 */
	public void onUserInteraction();
}
