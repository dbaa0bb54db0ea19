/*
 * A movable selection view with a dotted frame that turns drawing on through
 * setWillNotDraw(false).
 */
package com.valroro.notes;

import android.content.Context;

public class DottedFrameView extends BaseSelectionView {
	public DottedFrameView(Context context) {
		super(context);
		frameType = FrameType._ft_dotted;
		setWillNotDraw(false);
	}
	
	@Override
	public boolean isMovable() {
		return true;
	}
}
