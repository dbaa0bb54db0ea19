package com.privenex.document.function.save;

import com.privenex.document.baseframe.DocumentFragment;

/**
 * The editors' save in the Sec build (SecDocEditFunction): the same save as PhSaveEdit.
 */
public class SecSaveEdit extends PhSaveEdit {

	public SecSaveEdit(DocumentFragment fragment) {
		super(fragment);
	}
}
