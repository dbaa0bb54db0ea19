/*
 * Turns table fill and border requests into engine property calls, using getDocType() to choose
 * the path. A document type of 2 goes through sheet cell calls, and other types go through table
 * property calls with their own masks and value adjustments. TableImpl forwards its formatting
 * methods here.
 */
package com.privenex.engine.api.property;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

public class TableFormatDelegate extends BaseEngineAPI
{
	public void setFillColor(int fillColor)
	{
		// Type 2 colours the cell directly; other types set the table fill through
		// ISetTableProperty.
		if(getDocType() == 2)
		{
            mEvInterface.ISheetSetColor(fillColor, true);
		}
		else
		{
		    // A fill colour of 0 is sent with a different first mask than a non-zero colour.
		    if(fillColor == 0) {
                mEvInterface.ISetTableProperty(65792,0,0,0,0,fillColor,0, true);
            }
            else {
                mEvInterface.ISetTableProperty(256,0,0,0,0,fillColor,0, true);
            }
		}
	}

	/**
	 * Returns early for combinations the engine should not get, fills in a default style, then
	 * sends the border to the sheet-cell or table path.
	 */
	public void setBorderStyleOn(int cellrange, int borderstyle, int bordercolor, int borderwidth)
	{
		// A cross line combined with a diagonal range is ignored on sheets
		boolean	bCrossLine = false;
		boolean	bUpDiagonalLine = false;

		if(borderstyle == 4)
			bCrossLine = true;
		// A cellrange of 64 or 128 counts as a diagonal, and with borderstyle 4 the call is
		// ignored on document type 2.
		if(cellrange == 64 || cellrange == 128)
			bUpDiagonalLine = true;

		if(getDocType() == 2 && bCrossLine && bUpDiagonalLine)
			return;

		// When checkWord2007() is true, style 4 or 2 on a range with bit 4 or bit 2 set changes
		// nothing.
		if( checkWord2007() && (borderstyle == 4 || borderstyle == 2) && ( 4 == (cellrange & 4)
				|| 2 == (cellrange & 2) ) )
			return;

		// Default border style when none is selected
		if(borderstyle == 0)
		{
			// Style 0 becomes 1 for document types 1 and 6 and 31 for type 3; on other types it
			// stays 0.
			if(getDocType() == 1 || getDocType() == 6)
				borderstyle = 1;
			else if(getDocType() == 3)
				borderstyle = 31;
		}

        if(getDocType() == 2)
        {
        	// With bordercolor 0 the style is sent as 0, so a colourless border is written with no
        	// line style.
        	setCellProperty(cellrange | 0xe00, (bordercolor != 0) ? borderstyle: 0, borderwidth, bordercolor, 0);
        }
        else
        {
	        // Width is scaled by 0.2 and cut to an int, for example 12 gives 2 (2.4) and 4 gives 0
	        // (0.8).
	        setTableProperty(5632, cellrange, borderstyle, (int)(borderwidth * 0.2f), bordercolor, 0, borderstyle);
        }
	}

	public void setBorderStyleOff(int borderstyle)
	{
		if(getDocType() == 2)
        {
            // The three ORed bits add up to the same 0xe00 that setBorderStyleOn adds on the sheet
            // path.
            setCellProperty(borderstyle | 0x200 | 0x800 | 0x400, 0, 0, 0, 0);
        }
		else
			setTableProperty(1024, borderstyle, 0, 0, 0, 0, 0);		
	}

	private void setCellProperty(int nBorderStyle, int borderStyle, int borderWidth, int color, int bShapeBorderApply)
	{
		mEvInterface.ISetCellProperty(nBorderStyle, borderStyle, borderWidth, color, bShapeBorderApply, true);
	}

	private void setTableProperty(int nBorderStyle, int nFrameMask, int nBorderLineStyle, int nBorderLineWidth, int cellbackcolor, int nFrameMaskColor, int nFrameMaskLineStyle)
	{
		mEvInterface.ISetTableProperty(nBorderStyle, nFrameMask, nBorderLineStyle, nBorderLineWidth, cellbackcolor, nFrameMaskColor, nFrameMaskLineStyle, true);
	}

	public void setTableAlign(int bAlign)
	{
		// Reads the current attributes, changes only the align field marked by nMask 2, and writes
		// the whole structure back.
		EV.TABLE_ATT	pTableAtt = mEvInterface.IGetTableAtt();

		pTableAtt.nMask = 2L;
		pTableAtt.bAlign	= bAlign;
		// Null comment or subject strings are replaced with empty strings so ISetTableAtt never
		// receives null for them.
		if (pTableAtt.pReplaceComment == null)
			pTableAtt.pReplaceComment = "";

		if (pTableAtt.pReplaceSubject == null)
			pTableAtt.pReplaceSubject = "";

		mEvInterface.ISetTableAtt(pTableAtt);	
	}

	/**
	 * Forwards to BaseEngineAPI so TableImpl can get the result through this delegate.
	 */
	@Override
	public boolean checkWord2007()
	{
		return super.checkWord2007();
	}
}
