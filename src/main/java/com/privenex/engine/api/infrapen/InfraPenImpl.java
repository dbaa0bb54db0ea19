/*
 * Toggles the pen draw frame through the engine interface. A call reaches the engine only when the
 * requested state differs from what IsPenDrawFrameShow reports, so repeated calls do nothing.
 */
package com.privenex.engine.api.infrapen;

public class InfraPenImpl extends InfraPenAPI {

	@Override
	public void setInfraPenShow(boolean on) 
	{
		// The single-argument form never requests a redraw.
		setInfraPenShow(on, false);
	}
	@Override
	public void setInfraPenShow(boolean on, boolean redraw)
	{
		boolean bShow = false;
		if (on) 
		{
			if (!mEvInterface.IsPenDrawFrameShow())
			{
				bShow = true;
				mEvInterface.ISetInfraPenShow(bShow ? 1 : 0, redraw ? 1 : 0);
			}
		} 
		else
		{
			if (mEvInterface.IsPenDrawFrameShow())
			{
				bShow = false;
				mEvInterface.ISetInfraPenShow(bShow ? 1 : 0, redraw ? 1 : 0);
			}
		}
		
	}

}
