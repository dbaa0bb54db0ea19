package com.privenex.document.function.save;

import com.privenex.document.baseframe.DocumentFragment;

/**
 * Saving for the viewers that can save (the "ext" viewers, PhDocViewExtFunction): the viewer's
 * save, on which the editors' save (PhSaveEdit) builds.
 */
public class PhSaveViewExt extends PhSaveView {

	public PhSaveViewExt(DocumentFragment fragment) {
		super(fragment);
	}
}
