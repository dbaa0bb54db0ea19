/*
 * Maps cell value fields onto one ChartFormatRecord: the value char reads its font id, style its
 * fill id and type its border id. setBoolValue also marks the record locked and sets hidden unless
 * onValue is invalid. A cell must be set before any setter or getter; onDealloc releases whatever
 * cell is held.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CellValueHolder extends RefCounted {
	public ChartFormatRecord cell = null;
	public ChartFormatRecord getCell() { return cell; }
	public void setCharValue(char bits) { cell.setFillId(bits); }
	public void setBoolValue(char bits, com.valroro.o2.xml.FormatConstants.TriState onValue) {
		cell.setBorderId(bits);
		cell.setLocked(true);
		if (onValue != com.valroro.o2.xml.FormatConstants.TriState._invalid_bool) {
			cell.setHidden(onValue == com.valroro.o2.xml.FormatConstants.TriState._true);
		}
	}
	public void setCell(ChartFormatRecord newCell) { cell = newCell; }
	public void setBooleanFlag(boolean status) {
		cell.setFlagBits((char)1, status);
	}
	public char getValueChar() { return cell.getFontId(); }
	public char getStyleChar() { return cell.getFillId(); }
	public char getTypeChar() { return cell.getBorderId(); }
	@Override
	public void onDealloc() {
		if (cell != null) {
			cell.release();
			cell = null;
		}
	}
	
	public CellValueHolder() {
		super();
		cell = null;
	}
}
