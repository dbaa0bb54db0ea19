/*
 * Slide gesture handler that passes the fragment and surface view to EvEditGestureProc and adds no
 * behaviour of its own.
 */
package com.privenex.document.slide;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.docview.view.PhSurfaceView;

/**
 * Slide Gesture 동작을 정의
 */
public class SlideViewGesture extends EvEditGestureProc
{
	public SlideViewGesture(DocumentFragment docFragment, PhSurfaceView docView)
	{
		super(docFragment, docView);
	}
}
