package com.valroro.notes;

import android.content.Context;
import android.view.View;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.formula.ModelNode;
import com.valroro.o2.formula.ShapeNode3;

/**
 * Dotted frame view whose child frames are placed relative to its own inner frame.
 */
public class FormControlView extends ListenerHostView {
	/**
	 * Listener-hosting container with a dotted frame that must draw itself.
	 */
	public FormControlView(Context context) {
		super(context);
		frameType = FrameType._ft_dotted;
		setWillNotDraw(false);
	}

	/**
	 * Lays out the child frames relative to this view's inner frame, so that the
	 * top left corner of this view is 0,0 for them.
	 */
	@Override
	public void layoutChildren() {
		super.layoutChildren();
		
		// Once the child frames have been computed, make them relative to the inner frame
		
		final int count = childFrames.size();
		for (int i=0; i<count; i++) {
			final FrameView child = childFrames.get(i);
			final ExtRectF cline = child.getInnerFrame();
			// Child offset relative to this view's inner frame. A child inner left of 150 with our
			// left at 100 gives 50.
			final float cox = cline.left - getInnerFrame().left;
			final float coy = cline.top - getInnerFrame().top;
			child.applyFrame( ExtRectF.fromLtwh(cox, coy, cline.width(), cline.height()) );
		}
	}

	@Override
	public void setModel(ShapeNode3 model) {
		super.setModel(model);
		// Callbacks go to the parent frame, so this view's actions reach the parent's handler.
		listener2 = parentFrame;

		// Disable the child views of all linked elements
		ModelNode node = (ModelNode) getModel();
		final int count = node.group.childCount();
		for (int i=0; i<count; i++) {
			// Linked elements are shown but cannot be interacted with one by one.
			findChildByModel( node.group.getChild(i) ).setEnabled( false );
		}
	}

	@Override
	public boolean onClicked(View v) {
		// Consumes every click, so the parent does not handle them.
		return true;
	}

	@Override
	protected boolean hasRotationHandle() {
		return false;
	}

	@Override
	public FloatRectHelper getItemBounds(FrameView v) {
		final ExtRectF rect1 = v.getInnerFrame();
		final ExtRectF rect2 = getInnerFrame();
		return FloatRectHelper.create(rect1.left - rect2.left, rect1.top - rect2.top, rect1.width(), rect1.height());
	}

	@Override
	protected FrameView getTopLevelView() {
		return parentFrame;
	}

	@Override
	public boolean isSelected() {
		// Always reported as selected.
		return true;
	}
	
	@Override
	public boolean hasShape() {
		return listener.isItemMovable(this);
	}
}
