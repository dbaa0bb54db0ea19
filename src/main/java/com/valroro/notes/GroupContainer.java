package com.valroro.notes;

import android.content.Context;

import com.valroro.collect.ObjectList;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.formula.Group;
import com.valroro.o2.formula.ShapeNode3;

/**
 * View for a group shape; its children are created from the group model and positioned relative to
 * the group's union bounds.
 */
public class GroupContainer extends ShapeContainer {
	
	public SelectionHandler parent;
	boolean useLocalBounds = false;
	FloatRectHelper groupBounds = new FloatRectHelper();

	public GroupContainer(Context context, boolean inline) {
		super(context);
		
		frameType = FrameType._ft_dotted; 
		useLocalBounds = inline;
		setClipChildren(false);		
	}

	@Override
	public FloatRectHelper getInnerFrame() {
		// Recomputed from the children every call; empty when the group has no children.
		groupBounds.setEmpty();
		
		// all the sub-shapes' frames
		int count = childFrames.size();
		for(int k = 0; k < count; ++k) {
			FrameView frame = childFrames.get(k);
			FloatRectHelper shapeFrame = frame.expandForModel(frame.getInnerFrame(), frame.getModel());
			groupBounds.union(shapeFrame);
		}

		return groupBounds;
	}

	@Override
	protected void applyFrame(ExtRectF rect) {
		super.applyFrame(rect);
		
		// update all the sub-shapes' frames
		int count = childFrames.size();
		for(int k = 0; k < count; ++k) {
			FrameView frame = childFrames.get(k);
			// Children are re-framed after the group, using group-relative bounds from
			// getItemBounds.
			frame.applyFrame((ExtRectF)getItemBounds(frame));
		}
		
	}

	/**
	 * setModel() overridden to create the child shapes of the group,
	 * with editing disabled.
	 */
	@Override
	public void setModel(ShapeNode3 model) {
		super.setModel(model);
		
		// Captured after super.setModel so the child shapes created below route invalidation to
		// this parent.
		parent = parentFrame;
		
		
		// populate the shapes collection from the model
		ObjectList contents = ((Group)getModel()).getChildren();
		int count = contents.size();
		for(int k = 0; k < count; ++k) {
			ShapeNode3 shape = (ShapeNode3)contents.get(k);
			// Children are added via initShape, which lays out again for each child.
			FrameView frameView = createShapeFor(shape);
			
			// disable editing by default
			frameView.setEnabled(false);
		}	
	}

	@Override
	public FloatRectHelper getItemBounds(FrameView item) {
		FloatRectHelper rect = item.getInnerFrame();
		// Inline groups keep child frames unchanged; otherwise they are shifted by the group's
		// origin, e.g. child left 50 in group at 20 becomes 30.
		if(item.getModel() != null && !useLocalBounds) {
			// all model rendering coordinates are relative to group shape
			FloatRectHelper prect = getInnerFrame();
			FloatRectHelper lrect = rect;
			
			// convert rect to be group-shape-relative
			rect = FloatRectHelper.create(lrect.left - prect.left, lrect.top - prect.top, lrect.width(), lrect.height());
		}

		return rect;		
	}
	
	@Override
	protected SelectionHandler invalidateTopLevel() {
		return parent;
	}

	
}
