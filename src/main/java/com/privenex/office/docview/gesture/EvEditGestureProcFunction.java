/*
 * Declares the edit-gesture operations added to CommonGestureFunction: the form-check flag,
 * Shift/Ctrl multi-selection flag, saved caret position, composing state and empty commit.
 */
package com.privenex.office.docview.gesture;

public interface EvEditGestureProcFunction extends CommonGestureFunction {
	public void setFormCheck(boolean bCheck);
	public boolean getFormCheck();
	public boolean ismIsMultiSelectionModebyShiftOrCtrl();
	public void setmIsMultiSelectionModebyShiftOrCtrl( boolean value );
	public void setSavedCaretPos( int value );
	public boolean isPrevComposing();
	public void sendEmptyCommit(boolean bMoveCaret);
}
