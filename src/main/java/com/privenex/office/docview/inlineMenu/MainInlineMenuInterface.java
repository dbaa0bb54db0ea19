/*
 * Declares the calls that bind an inline menu to an object proc, show, refresh and dismiss it, and
 * read or set its touch-up show flag.
 */
package com.privenex.office.docview.inlineMenu;

import com.privenex.office.docview.object.BaseObjectProc;

public interface MainInlineMenuInterface
{
	public void setObjectProc(BaseObjectProc objectProc);
	public void setIsMemoAndHyper(boolean isMemoAndHyper);

	public void show();
	public boolean isShowing();
	public void dismiss();
	public void dismissAll();
	public void refresh();
	public void cancelShowFromWaitRunnable();
	public void setTouchUpShowFlag(boolean showFlag);
	public boolean isTouchUpShowFlag();
}
