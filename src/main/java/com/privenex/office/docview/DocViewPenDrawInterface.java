package com.privenex.office.docview;

/**
 * Pen settings that are passed to the engine.
 */
public interface DocViewPenDrawInterface {
	//Freedraw
	void setInfraPenMode(boolean bInfraFreeDraw);
	
	/**
	 * AddRuntimeDoc펜 Setting
	 * @param nMode pendraw
	 * @param bTransparency transparency mode
	 */
	void setPenMode(int nMode, boolean bTransparency);
	
	/** AddRuntimeDoc펜 End */
	void endPenMode();

	void setPenSize(int nWidth);

	void setPenColor(int nColor);

	void setPenTransparency(int nTransparency);
}
