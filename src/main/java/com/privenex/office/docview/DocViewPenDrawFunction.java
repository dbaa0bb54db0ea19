/*
 * Passes pen settings straight to the engine, turning the infra pen flag into 1 or 0.
 */
package com.privenex.office.docview;

import com.privenex.office.evengine.EvInterface;

class DocViewPenDrawFunction implements DocViewPenDrawInterface {
	private EvInterface mInterface;

	public DocViewPenDrawFunction(EvInterface ei) {
		mInterface = ei;
	}

	@Override
	public void setInfraPenMode(boolean bInfraFreeDraw) {
		mInterface.ISetInfraPenDrawMode(bInfraFreeDraw ? 1 : 0);
	}

	@Override
	public void setPenMode(int nMode, boolean bTransparency) {
		mInterface.ISetPenMode(nMode, bTransparency);
	}

	/**
	 * Resets the pen mode to 0 with transparency true and then switches infra drawing off.
	 */
	@Override
	public void endPenMode() {
		mInterface.ISetPenMode(0, true);
		mInterface.ISetInfraPenDrawMode(0);
		
	}

	@Override
	public void setPenSize(int nWidth) {
		mInterface.ISetPenSize(nWidth);
	}

	@Override
	public void setPenColor(int nColor) {
		mInterface.ISetPenColor(nColor);
	}

	@Override
	public void setPenTransparency(int nTransparency) {
		mInterface.ISetPenTransparency(nTransparency);
	}

}
