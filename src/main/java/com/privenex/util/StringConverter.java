/*
 * Formats an EV.PAPER_INFO into one comma-separated string of "label : value" pairs covering size,
 * margins, orientation, alignment, line numbering and columns. Some labels differ from the fields
 * they print; for example, nPageApply shows ePaperApply. Column widths and spacings are written
 * back to back with no separator between them.
 */
package com.privenex.util;

import com.privenex.office.evengine.EV;

public class StringConverter {
	
	public static String with (EV.PAPER_INFO paperInfo) {
		StringBuilder strBld = new StringBuilder();
		strBld.append("PAPER_INFO : ");
		
		strBld.append("nPaperMask : ").append(paperInfo.nPaperMask).append(",");
		strBld.append("nPageApply : ").append(paperInfo.ePaperApply).append(",");
		strBld.append("nPaperSize : ").append(paperInfo.nPaperSize).append(",");
		strBld.append("nPaperWidth : ").append(paperInfo.nPaperWidth).append(",");
		strBld.append("nPaperHeight : ").append(paperInfo.nPaperHeight).append(",");
		// Page Margin
		strBld.append("nPaperMargin : ").append(paperInfo.ePaperMargin).append(",");
		strBld.append("nLeft : ").append(paperInfo.nLeft).append(",");
		strBld.append("nTop : ").append(paperInfo.nTop).append(",");
		strBld.append("nRight : ").append(paperInfo.nRight).append(",");
		strBld.append("nBottom : ").append(paperInfo.nBottom).append(",");
		strBld.append("nHeader : ").append(paperInfo.nHeader).append(",");
		strBld.append("nFooter : ").append(paperInfo.nFooter).append(",");
		strBld.append("bGutterAtTop : ").append(paperInfo.bGutterAtTop).append(",");
		strBld.append("nGutter : ").append(paperInfo.nGutter).append(",");		
		// Page Orientation
		strBld.append("nDirection : ").append(paperInfo.nPageDirection).append(",");
		strBld.append("nTextDirection : ").append(paperInfo.eTextFlow).append(",");
		// vertical allignment
		strBld.append("nFace : ").append(paperInfo.nFace).append(",");
		strBld.append("nVAlign : ").append(paperInfo.nVAlign).append(",");
		// Line Number
		strBld.append("nLineStartNum : ").append(paperInfo.lineNumber.nLineStartNum).append(",");
		strBld.append("nLineDistance : ").append(paperInfo.lineNumber.nLineDistance).append(",");
		strBld.append("nLineCountBy : ").append(paperInfo.lineNumber.nLineCountBy).append(",");
		strBld.append("nLineApplyTo : ").append(paperInfo.lineNumber.eLineReStart).append(",");

		strBld.append("bEqualWidth : ").append(paperInfo.bEqualWidth).append(",");
		// Column 
		strBld.append("nColumnType : ").append(paperInfo.eColumnType).append(",");
		strBld.append("nColNum : ").append(paperInfo.nColNum).append(",");
		
		strBld.append("nColWid : ");
		// Reads nColNum entries, so nColWid must hold at least that many. Widths 100 and 200 print
		// as "100200".
		for (int index = 0; index < paperInfo.nColNum; index++) {
			strBld.append(paperInfo.nColWid[index]);
		}
		strBld.append(",");
		
		strBld.append("nColSpace : ");
		// Prints nColNum - 1 spacings, the gaps between columns, so a count of 0 or 1 prints none;
		// no trailing comma follows this part.
		for (int index = 0; index < paperInfo.nColNum - 1; index++) {
			strBld.append(paperInfo.nColSpace[index]);
		}
		
		return strBld.toString();
	}
}
