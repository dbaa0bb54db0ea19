/*
 * Callback that receives a selected value as a string.
 */
package com.valroro.o2.toolbar;

public interface SelectionListener {
	void onSelected(String modStyle);
}
