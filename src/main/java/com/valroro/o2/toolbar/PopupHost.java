package com.valroro.o2.toolbar;

/**
 * Marker only; it has no methods.
 */
public interface PopupHost {

	/*
	 * Simple type tag that represents the host of a popup.
	 */

}
