/*
 * Builds and owns the child frame views for shape models. createShapeFor picks a factory by
 * testing the model's class in a fixed order. Each factory creates a view and passes it through
 * initShape, which wires the listener, holder and scale, adds the child, sets its model, lays out
 * and notifies. Layout deferral is handed to new table views and, when turned off, cleared on the
 * editors of existing children. Touches can be forwarded to editing children, adjacent siblings
 * can be found for navigation, and frame clearing cascades to all children.
 */
package com.valroro.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.EllipseShape;
import com.valroro.o2.formula.RegularPolygon;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.Triangle;
import com.valroro.o2.formula.CalloutShape;
import com.valroro.o2.formula.ShapeGeometry;
import com.valroro.o2.formula.FreeformShape;
import com.valroro.o2.formula.PositionedShape;
import com.valroro.o2.formula.ModelNode;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.LineShape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.Group;
import com.valroro.o2.formula.TableShape;
import com.valroro.o2.formula.TextBoxProperties;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.xml.FormatConstants;

/**
 * ShapeContainer is the base class for all components using the ShapeNode3 model.
 * 
 * createShapeFor(node) returns the view wrapper for the particular shape node.
 *  
 */
public class ShapeContainer extends FrameView {
	
	public ShapeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShapeContainer(Context context) {
		super(context);
	}

	@Override
	protected void onUpdate() {
	}
	
	/**
	 * Starts false; createLayoutShape copies it into each new table view.
	 */
	private boolean layoutDeferred;
	
	public void setLayoutDeferred(boolean defer) {
		boolean changeDeferral = (defer != layoutDeferred);
		layoutDeferred = defer;
		
		// Acts only on a change from deferred to not deferred, so repeated calls with false do no
		// work.
		if(!layoutDeferred && changeDeferral) {
			// flush any cached layouts that were not reflowed
			int count = childFrames.size();
			for(int k = 0; k < count; ++k) {
				FrameView frame = childFrames.get(k);
				if(frame instanceof BaseSelectionView) {
					BaseSelectionView shape = (BaseSelectionView)frame;
					if(shape.editor != null) {
						// Only BaseSelectionView children with an editor are flushed; the editor's
						// own deferral is cleared before it is refreshed.
						shape.editor.setLayoutDeferred(false);
						shape.refreshEditor();
					}
				}
			}
		}
	}
	
	protected ImageShape createImageShape(PictureShape model) {
		ImageShape shape = new ImageShape(getContext());
		initShape(shape, model);
		
		// loadBitmap sizes the decode from the view's current width and height, so it runs after
		// initShape rather than before.
		shape.loadBitmap(model.image.getData(), model.image.itemType);
		
		return shape;
	}
	
	protected CurveShape createCurveShape(LineShape model) {
		CurveShape shape = new CurveShape(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected DottedShapeView createFrameShape(RegularPolygon model) {
		DottedShapeView shape = new DottedShapeView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected PlaceholderFrameView createTextShape(RoundRect model) {
		PlaceholderFrameView shape = new PlaceholderFrameView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected TableView createLayoutShape(TableShape model) {
		TableView shape = new TableView(getContext());
		// Deferral is set before initShape so that the table's setModel and layout run under the
		// container's current setting.
		shape.setLayoutDeferred(layoutDeferred);
		initShape(shape, model);
		return shape;
	}
	
	protected DottedShapeView createMaskShape(Triangle model) {
		DottedShapeView shape = new DottedShapeView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected DottedSelectionView createPathShape(EllipseShape model) {
		DottedSelectionView shape = new DottedSelectionView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected DottedFrameView createArcShape(CalloutShape model) {
		// The created view is an ArrowLineView returned under the DottedFrameView type.
		DottedFrameView shape = new ArrowLineView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected DottedFrameView createEllipseShape(FreeformShape model) {
		DottedFrameView shape = new DottedFrameView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected ArrowheadView getScaleFactor(PositionedShape model) {
		// Creates an ArrowheadView for PositionedShape models that no earlier test in
		// createShapeFor matched.
		ArrowheadView shape = new ArrowheadView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected FormControlView createPictureShape(ModelNode model) {
		FormControlView shape = new FormControlView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	ChartFrameView createStrokeShape(ShapeGeometry model) {
		ChartFrameView shape = new ChartFrameView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	protected GroupContainer createGroupShape(Group model) {
		// A group whose parent model is a FloatingShape is inline, and that GroupContainer then
		// keeps its children's frames unshifted.
		boolean inline = model.getParent() instanceof FloatingShape;
		GroupContainer container = new GroupContainer(getContext(), inline);
		initShape(container, model);
		return container;
	}	
	
	protected TextLabelView createResizeTextShape(RoundRect model) {
		TextLabelView shape = new TextLabelView(getContext());
		initShape(shape, model);
		return shape;
	}

	// base class
	protected FrameView createUnknownShape(ShapeNode3 model) {
		// By default unknown models get no view.
		return null;
	}	
	
	protected BaseSelectionView createBaseShape(ShapeNode3 model) {
		BaseSelectionView shape = new BaseSelectionView(getContext());
		initShape(shape, model);
		return shape;
	}
	
	/**
	 * Default shape container is the top level, unless overridden.
	 * @return
	 */
	protected SelectionHandler invalidateTopLevel() {
		// initShape copies this value into each child's listener.
		return this;
	}
	

	/**
	 * Forwards a touch on the container to the BaseSelectionView children,
	 * which are hit-tested here rather than by Android.
	 * 
	 * @param target
	 * @param event
	 * @return true if event for target was taken
	 */
	public boolean dispatchTouchToShapes(View target, MotionEvent event) {
		boolean isHandled = false;
		
		// The loop stops at the first child that is editing and whose editor contains the point.
		int count = childFrames.size();
		for(int k = 0; k < count; ++k) {
			FrameView frame = childFrames.get(k);
			
			if(frame instanceof BaseSelectionView) {
				BaseSelectionView baseShape = (BaseSelectionView)frame;
				Point2F point = null;
				if(baseShape != null) {
				    point = Point2F.of(event.getX(), event.getY());
                    // Converts the touch from the target's coordinates into the child's, so the
                    // editor hit test runs in the child's own space.
                    point = ActivationPolicyHandler.convertPoint(target, baseShape, point);
				}
				
				if(baseShape.isEditing() && baseShape.isPointInEditor(point)) {
					// clicked on locked shape
					isHandled = true;
					break;
				}
			}
		}
		
		return isHandled;
	}

	/**
	 * Order matters: listener, holder and scale are set before addChild and setModel so the model
	 * can lay out with them; layout runs before onChildAttached.
	 */
	protected FrameView initShape(FrameView shape, ShapeNode3 model) {
		// The listener, parent holder and scale are set first, so setModel can use them when it
		// lays out the child.
		shape.listener = invalidateTopLevel();
		shape.parentHolder = parentHolder;
		
		shape.setPixelsPerLogicalUnit_(getPixelsPerLogicalUnit_());
		
		addChild(shape);
		// The view is added before its model is set, so setModel already has a parent container.
		shape.setModel(model);
		
		// All children are laid out again before onChildAttached sees the new child.
		layoutChildren();
		onChildAttached(shape);
		
		return shape;
	}
	
	protected boolean onChildSelected(FrameView child) {
		return false;
	}
	
	protected View getGroupView(FrameView child) {
		return null;
	}

	protected boolean acceptsChild(FrameView child) {
		return true;
	}
	
	public Point2F getOffsetFor(FrameView child) {
		// A new zero point is returned on each call, so callers may change it.
		Point2F point = new Point2F(0, 0);
		return point;
	}
	
	/**
	 * Considers only children in the same group view and with the same selection state as origin.
	 * It looks forward for higher indices and backward for lower ones. It returns the nearest
	 * match, or the farthest match when wrap is set, and null when there is none. For example,
	 * with origin at index 2 and peers at 0, 3 and 5, forward gives 3 and forward with wrap gives
	 * 5.
	 */
	protected FrameView findAdjacentSibling(FrameView origin, boolean forward, boolean wrap) {
		FrameView sibling = null;
		// Starting at the integer limits lets the first candidate always become both the nearest
		// and the farthest.
		int lowindex = Integer.MAX_VALUE;
		int highindex = Integer.MIN_VALUE;
		FrameView lastSibling = null;
		
		// find the sibling closest to the current one, taking selection 
		// and grouping into account
		int originIndex = indexOfChild(origin);
		View originParent = getGroupView(origin);
		// With the default onChildSelected returning false, every child counts as having the same
		// selection state.
		boolean originSelected = onChildSelected(origin);
		
		int count = childFrames.size();
		for(int k = 0; k < count; ++k) {
			FrameView frame = childFrames.get(k);
			
			// only dive into same group of similarly selected
			boolean isPeer = originParent == getGroupView(frame);
			boolean isPeerSelected = originSelected == onChildSelected(frame);
			
			if(isPeer && isPeerSelected) {
				int index = indexOfChild(frame);
				// Origin itself has delta 0 and is never chosen.
				int delta = index - originIndex;
				
				if((delta > 0 && forward) || (delta < 0 && !forward)) {
					int offset = Math.abs(delta);
					if(offset < lowindex) {
						lowindex = offset;
						sibling = frame;
					}
					
					if(offset > highindex) {
						highindex = offset;
						lastSibling = frame;
					}
				}
			}
		}
		
		return wrap ? lastSibling : sibling;
	}

	/**
	 * clearLocalFrame() clears its own frame, then cascades to its children.
	 */
	@Override
	protected void clearLocalFrame() {
		// The container's own frame is cleared before each child's.
		super.clearLocalFrame();		

		int count = childFrames.size();
		for(int k = 0; k < count; ++k) {
			FrameView frame = childFrames.get(k);
			frame.clearLocalFrame();
		}
		
	}
	
	public FrameView createShapeFor(ShapeNode3 model) {
		FrameView shape = null;
		// The first matching instanceof wins, so a model that matches more than one listed type
		// gets the earlier factory. A null model returns null.
		if(model instanceof Group) {
			shape = createGroupShape((Group)model);
		} else if(model instanceof LineShape) {
			shape = createCurveShape((LineShape)model);
		} else if(model instanceof PictureShape) {
			shape = createImageShape((PictureShape)model);
		} else if(model instanceof RoundRect) {
			// Only a RoundRect with a text watermark and resize-text auto-fit gets a
			// TextLabelView; every other RoundRect gets a PlaceholderFrameView.
			TextBoxProperties properties = ((Shape)model).getAnimation();
			
			// specific types first
			if(model.getWatermark() == com.valroro.o2.formula.PresentationTypes.WatermarkType._watermark_text && 
					properties.getAutoFit() == FormatConstants.TextAnimation._tat_resize_text) {
				shape = createResizeTextShape((RoundRect)model);
			} else {
				// everything else
				shape = createTextShape((RoundRect)model);
			}
			
		} else if(model instanceof Triangle) {
			shape = createMaskShape((Triangle)model);
		} else if(model instanceof RegularPolygon) {
			shape = createFrameShape((RegularPolygon)model);
		} else if(model instanceof EllipseShape) {
			shape = createPathShape((EllipseShape)model);
		} else if(model instanceof CalloutShape) {
			shape = createArcShape((CalloutShape)model);
		} else if(model instanceof ModelNode) {
			shape = createPictureShape((ModelNode)model);
		} else if(model instanceof TableShape) {
			shape = createLayoutShape((TableShape)model);
		} else if(model instanceof ShapeGeometry) {
			shape = createStrokeShape((ShapeGeometry)model);
		} else if(model instanceof PositionedShape) {
			shape = getScaleFactor((PositionedShape)model);
		} else if(model instanceof FreeformShape) {
			shape = createEllipseShape((FreeformShape)model);
		} else if(model != null) {
			// Any other non-null model falls back to a plain BaseSelectionView.
			shape = createBaseShape(model);
		}
		
		return shape;
	}

	/**
	 * Shapes in this container default to a non-document parent.
	 */
	public FormatEnums.ParentDocumentType getDocumentParentType() {
		return FormatEnums.ParentDocumentType._ed_parent_non_document;
	}
}
