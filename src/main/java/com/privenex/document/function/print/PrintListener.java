/*
 * Callbacks used to start a print job, fail it and query whether it is running.
 */
package com.privenex.document.function.print;

public interface PrintListener {
	public abstract void onStartPrint(int startPage, int endPage);
	public abstract void onFailPrint();
	public boolean isPrinting();
}
