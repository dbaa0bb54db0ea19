package com.privenex.document.function.save;

import com.privenex.document.baseframe.DocumentFragment;

/**
 * The viewers' save in the Sec build (SecDocViewExtFunction): the same save as PhSaveViewExt.
 */
public class SecSaveViewExt extends PhSaveViewExt {

	public SecSaveViewExt(DocumentFragment fragment) {
		super(fragment);
	}
}
