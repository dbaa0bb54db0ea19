/*
 * Adds nothing to the shared edit gesture processing. It gives HWP documents their own gesture
 * type, which the HWP edit gesture builds on.
 */
package com.privenex.document.hwp;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class HwpViewGesture extends EvEditGestureProc{

	public HwpViewGesture(DocumentFragment documentFragment,PhSurfaceView phSurfaceView) {
		super(documentFragment,phSurfaceView);
	}
}
