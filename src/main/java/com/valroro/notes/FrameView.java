/*
 * Implements an Android view that stands for one shape, or a container of shapes, on a page. It
 * lays itself out from its model's bounds grown by a decoration padding, builds the shape's
 * outline as a Path, and turns single-pointer touches into taps, long presses, drags, handle
 * resizes and rotations. Frames form a tree through parentFrame and childFrames; the frame with
 * isTopLevel set is the root, owns a SelectionOverlayView kept above its children, and has that
 * overlay repainted on every invalidate. Selection lives in a parent's activeFrames list, and
 * isSelected2 asks the listener whether this frame is in it. Geometry moves between logical model
 * units, pixels (logical times pixelsPerLogicalUnit) and text units (pixelsPerLogicalUnit over
 * 72), and the end of each gesture writes the moved or resized frame back into the model before
 * the view translation is cleared.
 */
package com.valroro.notes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.EngineUtil;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointBuilder;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectBuilder;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.AdjustorHandle;
import com.valroro.o2.formula.ArrowLineShape;
import com.valroro.o2.formula.Group;
import com.valroro.o2.formula.LineFormat2;
import com.valroro.o2.formula.ModelNode;
import com.valroro.o2.formula.Path2;
import com.valroro.o2.formula.PathSegment;
import com.valroro.o2.formula.Point2;
import com.valroro.o2.formula.PositionedShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.RotationSettings;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.StyledElement;
import com.valroro.o2.formula.ViewNode;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionItem;
import com.valroro.o2.quickaction.QuickActionListener;
import com.valroro.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

//
// Base view for a shape frame: keeps its frame, its child frames, the selection
// and the touch gestures used to move, rotate and resize the shape.
//
public class FrameView extends FrameLayout
        implements SelectionHandler, QuickActionListener {

    /**
     * Static, so it is shared by every frame rather than kept per instance: it is set when any
     * frame's long-press timer finishes, and it is cleared by a reset, by a touch reset, or when a
     * move turns the long press into a drag.
     */
    protected static boolean longPressed;
    /**
     * Height reserved at the top of a header frame, in text units; getFrameInset scales it by
     * pixelsPerTextUnit before use.
     */
    protected static float defaultHandleSize = 30.0f;
    /**
     * Marks the root of the frame tree: getTopLevelView stops at this frame, and only such a frame
     * gets the selection overlay in onAttachedToWindow.
     */
    protected boolean isTopLevel;
    protected DelayTimer moveTimer;
    protected DelayTimer selectTimer;
    protected boolean isFrozen;
    protected boolean hasHandles;
    /**
     * Laid-out bounds in parent pixels, already grown by getPaddingFor on every side; its left and
     * top are what getFramePosition returns.
     */
    protected FloatRectHelper frame;
    /**
     * Model base rectangle in logical units, read from the engine on demand by getInnerFrame and
     * written back by setModelFrame; null means it must be read again.
     */
    FloatRectBuilder cachedFrame;
    protected boolean overlayOnMove;
    protected boolean overlayOnResize;
    /**
     * Translucent snapshot of this frame shown in the top-level container while the frame is
     * dragged or resized; it is non-null only between showOverlay and removeOverlay.
     */
    protected ImageView overlayImage;
    /**
     * True only while showOverlay draws this view into the snapshot bitmap.
     */
    boolean drawingOverlay;
    /**
     * Set by buildShapePath when a curve segment was added, so that updateInset measures bounds by
     * sampling instead of using Path.computeBounds.
     */
    protected boolean hasCurves;
    protected Matrix cameraMatrix;
    private ListQuickAction gestureHelper;
    /**
     * Inverse of isMovable, computed in setModel; a flagged frame refuses all touches through
     * acceptsTouches.
     */
    private boolean flagged;
    /**
     * Receives this frame's selection and drag callbacks; it also supplies the bounds when
     * parentFrame is null.
     */
    public SelectionHandler listener;
    public DocumentEditorCallback parentHolder;
    protected FrameView parentFrame;
    protected ShapeNode3 model;
    //when the user drags, we keep the touch down point
    protected Point2F touchDownPoint;
    protected Point2F rotationStartPoint;
    protected boolean isRotating;
    protected boolean isPendingDrag;
    protected boolean hasTouchedChild;
    protected float rotationStartAngle;
    protected SelectionOverlayView overlayView;
    protected Point2F rotationCenter;
    protected float rotationAngle;
    protected AdjustorHandle activeHandle;
    protected boolean actionScheduled;
    //integer measure of border - visual and formatting parts of an object's border
    private int inset = -1;
    /**
     * Defaults to 72, and setPixelsPerLogicalUnit_ always sets pixelsPerTextUnit to this value
     * over 72, so the default text scale is 1.
     */
    private float pixelsPerLogicalUnit = 72.0f;
    private float pixelsPerTextUnit = 1.0f;
    /**
     * All child frames in order; dispatchTouchEvent tries them in this order and onLayout places
     * each one.
     */
    protected ArrayList<FrameView> childFrames = new ArrayList<FrameView>();
    private final FloatPointFactory lastPointTouched = FloatPointFactory.create(0.0f, 0.0f);
    /**
     * The selected children; getActiveFrame takes the first one, and isItemMovable means
     * membership in this list.
     */
    protected ArrayList<FrameView> activeFrames = new ArrayList<FrameView>();
    protected int pendingIndex = -1;
    /**
     * Pointer id captured on the first single-pointer down; any event whose action index isn't
     * this pointer's index ends the gesture.
     */
    protected int activePointerId = 0;
    protected FrameView.FrameType frameType = FrameType._ft_none;
    protected boolean isActive = false;
    /**
     * End points and first cubic control points of the first sub path, mapped through the flip
     * matrix, and refilled on every buildShapePath call.
     */
    protected final List<Point2F> touchPoints = new ArrayList<Point2F>();
    /**
     * Platform touch slop in pixels; a gesture counts as moved only when its squared travel
     * exceeds the square of this value.
     */
    protected final float touchSlop;
    /**
     * Radius in pixels for hitting the rotation handle; it is converted to logical units for the
     * resize handles.
     */
    final float handleHitRadius;
    final float angleTextSize;
    final float anglePadding;

    public FrameView(Context context) {
        this(context, null);
    }

    /**
     * Create a new instance.
     *
     * @param context used to set up this view
     * @param attrs   attribute set passed from inflation
     */
    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handleHitRadius = res.getDimensionPixelSize(R.dimen.o2__handle_hit_radius);
        angleTextSize = res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_size);
        anglePadding = res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_padding);
        // reset runs after the field initializers, so the child and selection lists it clears
        // already exist; it also sets frame to an empty rectangle.
        reset();
        // Lets children and the overlay draw outside this view's bounds and padding instead of
        // being cut off.
        setClipChildren(false);
        setClipToPadding(false);
    }

    //==================================================================================
    //
    // helpers
    //
    //
    public static float snapAngle(float rawAngle) {
        // Snaps an angle in radians to a quarter-turn multiple when it lies within about 0.05 of
        // it. The remainder keeps the sign, so positive results are checked against 0, π/2, π and
        // 3π/2, and negative ones against -π/2, -π and -3π/2. Example: 1.60 stays 1.60 after the
        // remainder, lies within 0.05 of π/2 ≈ 1.5708 and returns π/2; 1.40 comes back unchanged.
        double angle = rawAngle;
        double tol = 0.05f;
        angle = angle % (2.0 * Math.PI);
        if (angle < Math.PI + tol && angle > Math.PI - tol) {
            angle = Math.PI;
        } else if (angle < Math.PI / 2.0 + tol && angle > Math.PI / 2.0 - tol) {
            angle = Math.PI / 2.0;
        } else if (angle < Math.PI * 3.0f / 2.0f + tol &&
                angle > Math.PI * 3.0f / 2.0f - tol) {
            angle = Math.PI * 3.0 / 2.0;
        } else if (angle < tol && angle > -tol) {
            angle = 0.0;
        }
        // Runs after the positive checks; a value already snapped to a positive target can't fall
        // in these negative ranges, so at most one snap happens.
        if (angle < -Math.PI + tol && angle > -Math.PI - tol) {
            angle = -Math.PI;
        } else if (angle < -Math.PI / 2.0 + tol && angle > -Math.PI / 2.0 - tol) {
            angle = -Math.PI / 2.0;
        } else if (angle < -Math.PI * 3.0 / 2.0 + tol &&
                angle > -Math.PI * 3.0 / 2.0 - tol) {
            angle = -Math.PI * 3.0 / 2.0;
        }
        return (float) angle;
    }

    /**
     * Signed angle from a to b in radians, as the difference of their atan2 directions without
     * wrapping, so the result lies between -2π and 2π. Example: a=(1,0) and b=(0,1) give π/2 - 0 =
     * π/2; in view coordinates, where y points down, that is a clockwise quarter turn.
     */
    public static float angleBetween(Point2F a, Point2F b) {
        return (float) ((Math.atan2(b.y, b.x)) - Math.atan2(a.y, a.x));
    }

    /**
     * Grows the adjustor sizes with thick lines: a fill format width above 2 gives half that
     * width, and anything else gives 1. Example: width 6 gives 3, and width 1.5 gives 1.
     */
    private static float getScaleFactor(PositionedShape model) {
        float scale = (float) model.getFillFormat().getWidth();
        return scale > 2.0f ? scale / 2.0f : 1.0f;
    }

    /**
     * Arrow length of the C or S end snapped to 4, 6 or 9, then multiplied by the line-width
     * scale. Example: a length of 0.4 snaps to 6, and a width of 6 makes it 18.
     */
    protected static float getAdjustorOffset(PositionedShape model, boolean isC) {
        return snapRadius(
                (float) (isC ? model.getArrowLengthC() : model.getArrowLengthS())) * getScaleFactor(model);
    }

    /**
     * Same as getAdjustorOffset, but it starts from the arrow width of the chosen end.
     */
    protected static float getAdjustorSize(PositionedShape model, boolean isC) {
        return snapRadius(
                (float) (isC ? model.getArrowWidthC() : model.getArrowWidthS())) * getScaleFactor(model);
    }

    /**
     * Maps a relative size to one of three radii: up to 0.25 gives 4, up to 0.5 gives 6, and
     * larger values give 9.
     */
    private static float snapRadius(double value) {
        if (value <= 0.25) {
            return 4.0f;
        } else if (value <= 0.5) {
            return 6.0f;
        } else {
            return 9.0f;
        }
    }

    /**
     * True only for an arrow line whose arrowhead type is neither none nor a plain line; a null
     * shape or a null type counts as no stroke.
     */
    protected static boolean hasVisibleStroke(ArrowLineShape model) {
        FormatConstants.ArrowheadType endStyle = model != null ? model.getArrowType() : null;
        return endStyle != null && endStyle != FormatConstants.ArrowheadType._as_none &&
                endStyle != FormatConstants.ArrowheadType._as_line;
    }

    /**
     * Refreshes the handle from its shape, then lets dragEndpoints fill two holders with the
     * handle's point, and returns that point as floats.
     */
    static FloatPointBuilder getPointFromFeature(AdjustorHandle f) {
        f.syncFromShape();
        DoubleHolder x = new DoubleHolder();
        DoubleHolder y = new DoubleHolder();
        f.dragEndpoints(x, y);

        return FloatPointBuilder.create((float) x.getValue(), (float) y.getValue());
    }

    //==================================================================================
    //
    // overrides
    //

    @Override
    public boolean isTouchable() {
        return false;
    }

    /**
     * Converts logical model units to pixels. Example: with the default 72 pixels per unit, 2.0
     * becomes 144.
     */
    public float logicalToPixels(double value) {
        return (float) (value * pixelsPerLogicalUnit);
    }

    /**
     * Only a header frame reserves space at the top: defaultHandleSize in text units, which is 30
     * at the default scale or 60 when pixelsPerTextUnit is 2. Every other type reserves none.
     */
    protected float getFrameInset(FrameView.FrameType type) {
        float result = 0;
        switch (type) {
            case _ft_header_frame:
                result = toTextUnits(defaultHandleSize);
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Builds the outline of the model's path points inside rect, or returns null when the model is
     * null. The model must be a Shape, since it is cast.
     */
    Path buildPath(Canvas canvas, ExtRectF rect, ShapeStyleRenderer renderer) {
        Shape shape = (Shape) getModel();
        if (shape == null) {
            return null;
        }
        return buildShapePath(shape.getPathPoints(), rect, renderer, canvas);
    }

    /**
     * Build a Path from an object list given a target rectangle.
     * <p/>
     * The path points are relative to the target rect; sub paths with their own
     * size are scaled into it. The collected end points (of the first sub path)
     * are stored as touch points.
     */
    protected Path buildShapePath(ObjectList paths, ExtRectF bounds,
                                  ShapeStyleRenderer renderer, Canvas canvas) {

        // Touch points and hasCurves are rebuilt from scratch on each call, so they describe the
        // last path built.
        touchPoints.clear();
        float tp[] = new float[2];
        // A null list counts as zero sub paths, and the method then returns null.
        final int numberOfSubPaths = paths != null ? paths.size() : 0;

        Path iPath = new Path();
        hasCurves = false;
        //
        // we need to scale all points
        //
        Shape shape = (Shape) getModel();
        // The shape must be non-null here, and buildPath checks this. The matrix mirrors around
        // the centre of bounds, so a flip keeps the shape in place: with left 0 and width 100,
        // x=20 maps to 80.
        Matrix m = new Matrix();
        // Flip the shape if needed.
        m.setScale(shape.isFlipHorizontal() ? -1 : 1, !shape.isFlipVertical() ? 1 : -1,
                bounds.left + bounds.width() / 2f, bounds.top + bounds.height() / 2f);
        for (int subPathIndex = 0; subPathIndex < numberOfSubPaths; subPathIndex++) {
            // With a per-path renderer, the shared path is rewound for each sub path. Each render
            // call then sees only the current sub path, and curve detection restarts for it.
            if (renderer != null && renderer.perPath) {
                iPath.rewind();
                hasCurves = false;
            }
            Path2 subPath = (Path2) paths.get(subPathIndex);
            if (subPath == null)
                continue;
            // Current pen position of this sub path, starting at (0,0); arcs compute their centre
            // from it, and it supplies each touch point.
            Point2F endPoint = new Point2F(0, 0);
            float originX = bounds.left;
            float originY = bounds.top;
            float width = bounds.width();
            float height = bounds.height();
            // Filled sub paths are built in their own space, sized offsetX by offsetY from the
            // origin, and scaled into bounds when they are merged; open sub paths are drawn
            // straight into the shared path in bounds coordinates.
            boolean useSmartPaths = subPath.isFilled();
            Path p = null;
            Matrix m2 = null;
            float x, y;
            if (useSmartPaths) {
                // Example: bounds 200 wide at left 10 and an offsetX of 100 give scaleX 2; a
                // segment at x 0.5 is placed at 50 in sub-path space and ends up at 50 × 2 + 10 =
                // 110.
                final float scaleX = (float) (width / subPath.offsetX);
                final float scaleY = (float) (height / subPath.offsetY);
                p = new Path();
                Matrix m0 = new Matrix();
                m0.setScale(scaleX, scaleY, 0, 0);
                m0.postTranslate(originX, originY);
                // width/height overrides
                width = (float) subPath.offsetX;
                height = (float) subPath.offsetY;
                originY = 0;
                originX = 0;
                m2 = m0;
            } else {
                p = iPath;
            }
            // iterate over the segments
            final int pathSegments = subPath.size();
            PathSegment pathSegment;
            for (int i = 0; i < pathSegments; i++) {
                pathSegment = subPath.getSegment(i);
                if (pathSegment == null)
                    continue;
                if (pathSegment.type == PresentationTypes.PathCommand._ppt_close) {
                    p.close();
                } else if (pathSegment.type == PresentationTypes.PathCommand._ppt_arc_to) {
                    // Arcs with a zero or negative radius are skipped, and the pen stays where it
                    // was.
                    if (pathSegment.arcX > 0.0 && pathSegment.arcY > 0.0) {
                        // The radii are fractions of the size. arcWidth gives the start angle and
                        // arcWidth plus arcHeight gives the end angle, both adjusted for the
                        // ellipse's aspect ratio by scaledAngle.
                        float radiusX = (float) (pathSegment.arcX * width);
                        float radiusY = (float) (pathSegment.arcY * height);
                        float wrt = radiusY / radiusX;
                        double startAngle = ActivationPolicyHandler.scaledAngle(pathSegment.arcWidth, wrt);
                        double endAngle = ActivationPolicyHandler.scaledAngle(pathSegment.arcWidth + pathSegment.arcHeight, wrt);
                        float sweep = (float) Angles.radiansToDegrees(ActivationPolicyHandler.wrapAngle(endAngle - startAngle));
                        // A negative arcHeight makes the sweep run the other way: a wrapped
                        // difference of 90 degrees becomes -270.
                        if (pathSegment.arcHeight < 0.0) {
                            sweep = -(360.0f - sweep);
                        }
                        // The ellipse centre is placed so that the start angle lands on the
                        // current pen position; the new pen position is the point at the end
                        // angle.
                        float xx0 = (float) (endPoint.x - Math.cos(startAngle) * radiusX);
                        float yy0 = (float) (endPoint.y - Math.sin(startAngle) * radiusY);
                        endPoint.x = (float) (xx0 + radiusX * Math.cos(endAngle));
                        endPoint.y = (float) (yy0 + radiusY * Math.sin(endAngle));
                        // Path.arcTo treats the sweep modulo 360, so a full 360 is passed as
                        // 359.99 to keep a complete ellipse from collapsing to nothing.
                        p.arcTo(new RectF(xx0 - radiusX, yy0 - radiusY, xx0 + radiusX, yy0 + radiusY),
                                (float) Angles.radiansToDegrees(startAngle),
                                sweep == 360.0f ? 359.99f : sweep);
                    }
                } else {
                    // Other segments place their point as a fraction of the size measured from the
                    // origin: in bounds mode, x 0.25 on a rect 200 wide at left 10 gives 60.
                    x = (float) (originX + pathSegment.x * width);
                    y = (float) (originY + pathSegment.y * height);

                    if (pathSegment.type == PresentationTypes.PathCommand._ppt_move_to) {
                        p.moveTo(x, y);
                        endPoint.x = x;
                        endPoint.y = y;
                    } else if (pathSegment.type != PresentationTypes.PathCommand._ppt_line_to) {
                        float x1, x2, y1, y2;
                        x1 = (float) (originX + pathSegment.control1X * width);
                        y1 = (float) (originY + pathSegment.control1Y * height);
                        hasCurves = true;
                        // bezier or quad bend
                        if (pathSegment.type == PresentationTypes.PathCommand._ppt_quad_bez_to) {
                            // For a quadratic, the segment's own point is the control point and
                            // control1 is the end point, so the pen moves to control1.
                            p.quadTo(x, y, x1, y1);
                            endPoint.x = x1;
                            endPoint.y = y1;
                        } else {
                            // Cubic curves also record their first control point as a touch point,
                            // mapped through the flip matrix.
                            tp[0] = x1;
                            tp[1] = y1;
                            m.mapPoints(tp);
                            addTouchPoint(subPathIndex, Point2F.of(tp[0], tp[1]));

                            x2 = (float) (originX + width * pathSegment.control2X);
                            y2 = (float) (originY + pathSegment.control2Y * height);
                            p.cubicTo(x, y, x1, y1, x2, y2);
                            endPoint.x = x2;
                            endPoint.y = y2;
                        }
                    } else {
                        p.lineTo(x, y);
                        endPoint.x = x;
                        endPoint.y = y;
                    }
                }

                // Every segment, including close and a skipped arc, adds the current pen position
                // as a touch point; only sub path 0 keeps them.
                tp[0] = endPoint.x;
                tp[1] = endPoint.y;
                m.mapPoints(tp);
                addTouchPoint(subPathIndex, Point2F.of(tp[0], tp[1]));
            }

            // if smartpath, need to add subdrawing to parent as combined with a matrix..
            if (p != iPath) {
                // A filled sub path is merged into the shared path through its scale-and-translate
                // matrix.
                iPath.addPath(p, m2);
            }

            // render after each path
            if (renderer != null && renderer.perPath) {
                // With per-path rendering, the shared path holds only this sub path at this point,
                // and it is flipped before it is rendered.
                iPath.transform(m);
                renderer.render(subPath, iPath, canvas);
            }
        }

        // transform from draw coord
        iPath.transform(m);

        // Without per-path rendering, all sub paths are drawn in one call, with null passed in
        // place of a sub path.
        if (renderer != null && !renderer.perPath) {
            // render the entire path at once...
            renderer.render(null, iPath, canvas);
        }

        // The built path is returned even when every sub path was null, as long as the list itself
        // was not empty.
        return numberOfSubPaths > 0 ? iPath : null;
    }

    /**
     * The child's bounds in the parent (or, with no parent frame, from the listener) are turned
     * into bounds relative to this frame's own top-left.
     */
    FloatRectHelper getLocalFrame() {
        // Needs parentFrame or listener, whichever is asked; with neither of them the call throws.
        // Example: item bounds with left 110 and a frame left of 100 give a local left of 10.
        FloatRectHelper fr = (parentFrame != null ? parentFrame : listener).getItemBounds(this);
        Point2F p = getFramePosition();
        fr.offset(-p.x, -p.y);
        return fr;
    }

    /**
     * Grows r by the model's padding on every side. Example: a padding of 5 turns (left 10, top
     * 10, 100 × 50) into (5, 5, 110 × 60). A null model leaves r as it is.
     */
    protected FloatRectHelper expandForModel(FloatRectHelper r, ShapeNode3 model) {
        if (model == null)
            return r;
        int inset = getPaddingFor(model);
        float inset1 = inset;
        float inset2 = inset * 2;
        return new FloatRectHelper(
                r.left - inset1,
                r.top - inset1,
                r.width() + inset2,
                r.height() + inset2);
    }

    /**
     * Scales a text-unit rectangle into pixels; toLogicalFrame divides by the same factor, so the
     * two undo each other.
     */
    protected final FloatRectHelper toPixelFrame(FloatRect r) {
        float pixelScale = pixelsPerTextUnit;
        return FloatRectHelper.create(
                r.left * pixelScale,
                r.top * pixelScale,
                r.width() * pixelScale,
                r.height() * pixelScale);
    }

    /**
     * Returns the first child whose model is the same object as t, compared by identity; null when
     * none matches.
     */
    protected FrameView findChildByModel(ShapeNode3 t) {
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            FrameView v = childFrames.get(i);
            if (v.getModel() == t)
                return v;
        }
        return null;
    }

    /**
     * Collects the children whose model's parent is the group itself, or is a model node belonging
     * to the group, then adds the members of nested groups found among the group's children.
     */
    public ArrayList<FrameView> findChildrenForGroup(Group group) {
        ArrayList<FrameView> result = new ArrayList<FrameView>();
        // find the children which are elements of the passed in group
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            FrameView v = childFrames.get(i);
            ShapeNode3 sn = v.getModel();
            boolean found;
            if (sn.parent instanceof Group) {
                found = sn.parent == group;
            } else {
                found = sn.parent instanceof ModelNode && ((ModelNode) sn.parent).group == group;
            }
            if (found) {
                result.add(v);
            }
        }
        // add the children of nested groups as well
        if (group.children != null) {
            // Nested groups are searched depth first over the same childFrames list; contains
            // keeps a frame that is reached through two groups from appearing twice.
            int cnt = group.children.size();
            for (int i = 0; i < cnt; i++) {
                RefCounted s = group.children.get(i);
                if (s != null && s instanceof Group) {
                    ArrayList<FrameView> result2 = findChildrenForGroup((Group) s);
                    for (FrameView f : result2) {
                        if (!result.contains(f)) {
                            result.add(f);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Offsets this frame's own model by the delta in logical units, then gives the child's model a
     * base rectangle whose position is that same delta and whose size is the child's current
     * geometry. The values go through logicalToPixels and back through fromLogical in
     * setModelBounds, so they arrive in logical units: a delta of 1.5 becomes 108 pixels and
     * returns as 1.5.
     */
    protected void moveChild(float deltaX, float deltaY, FrameView child) {
        // update the offset of the group model
        ShapeNode3 node = getModel();
        if (node != null) {
            node.offsetBy(deltaX, deltaY);
        }
        //
        // this is the child element we move
        //
        ShapeNode3 childNode = child.getModel();
        if (childNode != null) {
            DoubleHolder childWidth = new DoubleHolder(0.0);
            DoubleHolder childHeight = new DoubleHolder(0.0);
            childNode.getGeometry(childWidth, childHeight);
            float width = (float) childWidth.getValue();
            float height = (float) childHeight.getValue();
            moveFrame(child, ExtRectF.fromLtwh(
                    logicalToPixels(deltaX),
                    logicalToPixels(deltaY),
                    logicalToPixels(width),
                    logicalToPixels(height)));
        }
    }

    /**
     * Adds an item to the gesture menu and creates the menu on first use; it does not show the
     * menu.
     */
    protected void showStatus(int layout, String msg) {
        QuickActionItem item = new QuickActionItem(layout, msg);
        ensureGestureHelper();
        gestureHelper.addItem(item);
    }

    /**
     * Content area below a header: with a 30-pixel header and a frame 100 high, the result starts
     * at (0, 30) and is 70 high; other frame types get the whole frame.
     */
    ExtRectF getInsetBounds() {
        float f = getFrameInset(frameType);
        return ExtRectF.fromLtwh(0.0f, f, frame.width(), frame.height() - f);
    }

    /**
     * Empty hooks for subclasses. updateFrame calls onBeforeFrameUpdate and onFrameChanged around
     * setFrame, setActiveFrame calls onDeselected on the frame it drops, onItemTapped calls
     * onActivated, handle drags call onDragStart, onDragEnd and onNotifyLayout, and arrangeChild
     * calls onWidthChange.
     */
    void onFrameChanged() {
    }

    void onDeselected() {
    }

    void onBeforeFrameUpdate() {
    }

    void onActivated() {
    }

    void onNotifyLayout() {
    }

    void onDragEnd() {
    }

    void onWidthChange(float newWidth) {
    }

    protected void onDragStart() {
    }

    protected void onRefresh() {
    }

    protected void onChildAttached(FrameView child) {
    }

    /** Called once a deleted child frame has left this frame (onItemDeleted). */
    protected void onChildDetached(FrameView child) {
    }

    /** Whether the frame may be selected by a tap; frames that only show something answer false. */
    public boolean canSelect() {
        return true;
    }

    /**
     * Converts pixels to logical units; it is the inverse of logicalToPixels.
     */
    protected final float fromLogical(float value) {
        return value / pixelsPerLogicalUnit;
    }

    /**
     * The text-unit conversions use pixelsPerTextUnit, which is pixelsPerLogicalUnit over 72, so
     * at the default scale they return the value unchanged.
     */
    protected final float toTextUnits(float value) {
        return value * pixelsPerTextUnit;
    }

    protected final float toTextPixels(double value) {
        return (float) (value * pixelsPerTextUnit);
    }

    protected final float fromTextUnits(float value) {
        return value / pixelsPerTextUnit;
    }

    /**
     * Returns a new point on each call, taken from the padded frame's top-left corner in parent
     * pixels.
     */
    FloatPointFactory getFramePosition() {
        return new FloatPointFactory(frame.left, frame.top);
    }

    protected final FloatRect toLogicalFrame(FloatRectHelper px) {
        float pixelScale = pixelsPerTextUnit;
        return FloatRect.of(
                px.left / pixelScale,
                px.top / pixelScale,
                px.width() / pixelScale,
                px.height() / pixelScale);
    }

    /**
     * Only the first sub path contributes touch points; points from the other sub paths are
     * dropped.
     */
    private void addTouchPoint(int subPathIndex, Point2F touchPoint) {
        if (subPathIndex == 0) {
            touchPoints.add(touchPoint);
        }
    }

    // samples the path at 10 sub-intervals to get its bounds
    private void measurePathBounds(Path p, RectF bounds) {
        // Samples positions along the path from its start in steps of a tenth of its length,
        // without sampling the end point itself. A path of zero length takes no samples and leaves
        // bounds as it was passed in. Used for curves, where Path.computeBounds would include the
        // control points.
        PathMeasure m = new PathMeasure();
        m.setPath(p, false);
        float xy[] = new float[2];
        float l = m.getLength();
        float d = l / 10f;
        float minX, maxX, minY, maxY;
        maxX = maxY = 0;
        minX = minY = Float.MAX_VALUE;
        for (float position = 0; position < l; position += d) {
            m.getPosTan(position, xy, null);
            if (minX > xy[0])
                minX = xy[0];
            if (maxX < xy[0])
                maxX = xy[0];
            if (minY > xy[1])
                minY = xy[1];
            if (maxY < xy[1])
                maxY = xy[1];
        }
        // bounds is set only once at least one sample has been taken.
        if (minX != Float.MAX_VALUE && minY != Float.MAX_VALUE) {
            bounds.set(minX, minY, maxX, maxY);
        }
    }

    /**
     * Turns the raw screen position into this frame's logical space. The screen offset is removed,
     * the view's rotation and scale are undone, the point is mapped into the top-level container
     * and shifted by the container's offset for this frame, and it is finally divided by
     * pixelsPerLogicalUnit. Needs a top-level frame that is a ShapeContainer.
     */
    protected FloatPointBuilder toLocalPoint(MotionEvent event) {
        // android touch coords are view relative - convert from screen coords
        Point2F screenOffset = DisplayUtils.getScreenLocation(this);
        Point2F point = DisplayUtils.untransformPoint(this,
                Point2F.of(event.getRawX() - screenOffset.x, event.getRawY() - screenOffset.y));
        ShapeContainer sc = (ShapeContainer) getTopLevelView();
        point = DisplayUtils.mapPoint(this, sc, point);
        // offset by top view
        Point2F offset = sc.getOffsetFor(this);
        point = Point2F.of(point.x - offset.x, point.y - offset.y);
        return FloatPointBuilder.create(
                fromLogical(point.x),
                fromLogical(point.y));
    }

    /**
     * Top-left corner of the content inside v's padding, in v's parent pixels; a padding of 6 with
     * a frame left of 100 gives 106.
     */
    protected Point2F getHandleCenter(FrameView v) {
        float inset = getPaddingFor(v.getModel());
        return Point2F.of(v.frame.left + inset, v.frame.top + inset);
    }

    /**
     * A tap on a selected frame either closes an open gesture menu or, 100 ms later, opens the
     * menu if the frame is still selected by then. A frozen or missing listener shows nothing.
     */
    private void scheduleGesture(final Point2F point) {
        if (actionScheduled) {
            dismissGestureMenu();
        } else if (listener != null && !listener.isFrozen()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSelected2()) {
                        beginGestureAt(point);
                    }
                }
            }, 100L);
        }
    }

    //=========================================================================================
    // SelectionHandler interface
    //=========================================================================================

    @Override
    public void onItemDeleted(FrameView child) {
        // Clears the whole selection, not only the deleted child, before repainting.
        detachChild(child);
        onChildDetached(child);
        activeFrames.clear();
        invalidate();
    }

    @Override
    public void onItemPasted(FrameView which) {
    }

    @Override
    public void onItemCopied(FrameView which) {
    }

    @Override
    public void onItemRotated(FrameView which) {
    }

    @Override
    public void onItemSelected(int dir) {
    }

    @Override
    public void onItemLongPressed(FrameView which) {
    }

    @Override
    public void onItemDragged(FrameView which) {
        if (listener != null) {
            listener.onItemDragged(which);
        }
    }

    @Override
    public void onItemResized(FrameView which) {
        // A resize makes that frame the selected one; null deselects the current selection.
        setActiveFrame(which);
    }

    @Override
    public void onItemTapped(FrameView which) {
        // Selects the tapped frame, then lets it react through onActivated.
        setActiveFrame(which);
        which.onActivated();
    }

    @Override
    public void onItemGrouped(FrameView which) {
        // A child's listener gets this call from finishDrag when a rotation ends; here it only
        // runs the onDeselect hook.
        onDeselect();
    }

    @Override
    public void onItemUngrouped(FrameView which) {
        // Called from finishDrag when a drag or handle gesture ends. A non-zero translation means
        // the frame was dragged, and arrangeChild writes the translated position into the model
        // first, because commitFrame then reloads the bounds and zeroes the translation. A plain
        // tap with no handle changes nothing.
        boolean isDragging = which.getTranslationX() != 0 || which.getTranslationY() != 0;
        // shift the translation of the dragged item into its model frame
        if (which.hasActiveHandle() || isDragging) {
            arrangeChild(which);
            which.commitFrame();
        }
    }

    @Override
    public void onItemReleased(FrameView which) {
        if (listener != null) {
            listener.onItemReleased(which);
        }
    }

    @Override
    public void onItemFocused(FrameView which) {
        if (listener != null) {
            listener.onItemFocused(which);
        }
    }

    @Override
    public boolean isItemMovable(FrameView which) {
        // Being movable means being in this frame's selection list.
        return activeFrames.contains(which);
    }

    @Override
    public FloatRectHelper getItemBounds(FrameView which) {
        // A child's bounds come from its model, not from its current layout.
        return which.getInnerFrame();
    }

    @Override
    public boolean isFrozen() {
        return isFrozen;
    }

    @Override
    public boolean isRotationEnabled() {
        return isActive;
    }

    @Override
    public void onDragFinished() {
    }

    public void onSyncChildren() {
    }

    /**
     * Returns the selected frames rather than all children, so translateChildren moves only the
     * selection; the live list is returned.
     */
    public ArrayList<FrameView> getChildFrames() {
        return getActiveFrames();
    }

    /**
     * Only the top-level frame holds children and gets the selection overlay.
     */
    protected boolean canHaveChildren() {
        return isTopLevel;
    }

    protected boolean shouldHideKeyboard() {
        return false;
    }

    public void clearChildren() {
        // The list is copied first because detachChild removes entries from childFrames during the
        // loop; each child is refreshed before it is detached.
        ArrayList<FrameView> temp = new ArrayList<FrameView>();
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            FrameView v = childFrames.get(i);
            temp.add(v);
        }
        for (FrameView v : temp) {
            v.refreshChildren();
            detachChild(v);
        }
        temp.clear();
        childFrames.clear();
        activeFrames.clear();
    }

    public void addChild(FrameView child) {
        // addView inserts the child below the overlay, and the transparent background lets the
        // parent show through. Setting parentFrame sends the child's bounds and selection queries
        // to this frame.
        addView(child);
        child.setBackgroundColor(0);
        childFrames.add(child);
        child.parentFrame = this;
        child.invalidate();
    }

    protected void detachChild(FrameView child) {
        // Removes the child from both lists and from whatever view holds it, and drops its drag
        // snapshot if one is showing.
        activeFrames.remove(child);
        childFrames.remove(child);
        if (child.getParent() != null) {
            citrix.android.view.ViewGroup.removeView((ViewGroup) child.getParent(), child);
        }
        if (child.overlayImage != null) {
            child.removeOverlay();
        }
    }

    public void onDeselect() {
    }

    public void onChildArranged() {
    }

    /**
     * Called with this frame itself when it is selected in its parent and a drag or resize starts.
     * When the parent wants a snapshot for that gesture, the live view is hidden and a faded copy
     * is shown in its place.
     */
    private void onChildSelected(FrameView f) {
        // when the parent shows an overlay, show a snapshot of this view instead
        if (parentFrame != null && parentFrame.isItemMovable(f) && supportsDragOverlay()) {
            FrameView p = parentFrame;
            if (p.overlayOnMove || p.overlayOnResize) {
                showOverlay();
                setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showOverlay() {
        // Needs a top-level container and no existing snapshot, so repeated calls add only one
        // image. The bitmap is sized to this view, and Bitmap.createBitmap rejects a zero width or
        // height. The image is shown at 40% opacity.
        ViewGroup sc = (ViewGroup) getTopLevelViewContainer();
        if (sc != null && overlayImage == null) {
            overlayImage = new ImageView(getContext());
            overlayImage.setAdjustViewBounds(false);
            overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
            drawingOverlay = true;
            Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bm));
            drawingOverlay = false;
            overlayImage.setImageBitmap(bm);
            overlayImage.setAlpha(0.4f);
            overlayImage.setEnabled(false);
            citrix.android.view.ViewGroup.addView(sc, overlayImage);
            // manually update the layout
            layoutOverlay();
        }
    }

    /**
     * Used on the first tap of an unselected frame. If the frame is still unselected when the
     * timer finishes, the listener hears of the tap and onClicked selects the frame. A move past
     * the slop or the up event cancels the timer first.
     */
    void startSelectTimer() {
        cancelSelectTimer();
        final FrameView frame = this;
        selectTimer = new DelayTimer(200L, 200L) {
            @Override
            public void onFinish() {
                cancelSelectTimer();
                if (!isSelected2()) {
                    // first tap just selects
                    if (listener != null) {
                        listener.onItemTapped(frame);
                    }
                    onClicked((View) frame);
                }
            }
        };
        selectTimer.start();
    }

    void cancelSelectTimer() {
        DelayTimer timer = selectTimer;
        if (timer != null) {
            timer.cancel();
            selectTimer = null;
        }
    }

    /**
     * Long-press timer: it clears the shared longPressed flag now, then sets it when the timer
     * finishes without being cancelled, tells the listener and repaints the top-level overlay. A
     * later move turns that long press into a drag.
     */
    void startMoveTimer() {
        longPressed = false;
        cancelMoveTimer();
        final FrameView frame = this;
        moveTimer = new DelayTimer(200L, 50L) {
            @Override
            public void onFinish() {
                cancelMoveTimer();
                longPressed = true;
                if (listener != null) {
                    listener.onItemLongPressed(frame);
                }
                invalidateTopLevel();
            }
        };
        moveTimer.start();
    }

    /**
     * Repaints only the selection overlay of the top-level frame; nothing happens without one.
     */
    private void invalidateTopLevel() {
        FrameView fv = getTopLevelView();
        if (fv != null) {
            SelectionOverlayView overlay = fv.overlayView;
            if (overlay != null) {
                overlay.postInvalidate();
            }
        }
    }

    void cancelMoveTimer() {
        DelayTimer timer = moveTimer;
        if (timer != null) {
            timer.cancel();
            moveTimer = null;
        }
    }

    /**
     * Cancels the timers of the direct children only, not those of this frame or of deeper frames.
     */
    public void cancelAllTimers() {
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            childFrames.get(i).cancelSelectTimer();
            childFrames.get(i).cancelMoveTimer();
        }
    }

    /**
     * A child makes itself its parent's selection, while a frame without a parent frame calls
     * onItemResized(null), which drops its current selection. The context must be an Activity,
     * since it is cast before the keyboard check.
     */
    protected boolean onClicked(View view) {
        // set focus
        if (parentFrame != null) {
            parentFrame.setActiveFrame(this);
        } else {
            onItemResized(null);
        }
        Activity a = (Activity) getContext();
        if (shouldHideKeyboard() && DisplayUtils.isKeyboardShown(a) && view != null) {
            DisplayUtils.hideKeyboard(a, view.getWindowToken());
        }
        return true;
    }

    /**
     * Works depth first: every child refreshes its subtree before this frame's onSyncChildren
     * runs.
     */
    protected void refreshChildren() {
        int cnt = childFrames.size();
        for (int i = 0; i < cnt; i++) {
            childFrames.get(i).refreshChildren();
        }
        onSyncChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // add an overlay as the last item..
        if (canHaveChildren() && overlayView == null) {
            overlayView = new SelectionOverlayView(getContext(), this);
            overlayView.setEnabled(false);
            super.addView(overlayView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed from their model bounds, through passThroughFrame and the padding
        // added by setFrame, not from measured sizes; the overlay always covers the whole frame.
        SelectionOverlayView overlay = overlayView;
        if (overlay != null) {
            overlay.layout(0, 0, right - left, bottom - top);
        }
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            FrameView v = childFrames.get(i);
            v.setFrame(passThroughFrame(getItemBounds(v)));
        }
    }

    //=========================================================================================
    //
    // ViewGroup overrides
    //
    //=========================================================================================
    //
    // new children are inserted below the overlay, so that the overlay
    // is always drawn over them
    //
    @Override
    public void addView(View child) {
        SelectionOverlayView overlay = overlayView;
        if (overlay != null) {
            super.addView(child, indexOfChild(overlay));
        } else {
            super.addView(child);
        }
    }

    boolean isChildTouched() {
        return hasTouchedChild;
    }

    /**
     * True while a drag is pending, a rotation runs or a handle is held; hitTest then keeps
     * routing events to this frame even away from its handles.
     */
    public final boolean isInteracting() {
        return isPendingDrag || isRotating || hasActiveHandle();
    }

    // return true if we require a rotation handle to be drawn
    protected boolean hasRotationHandle() {
        return listener != null && listener.isRotationEnabled();
    }

    private Point2F getRotationHandlePosition() {
        // The position comes from the top-level overlay and is mapped into this view's
        // coordinates; the result is null when there is no rotation handle or no top-level frame.
        ShapeContainer sc = (ShapeContainer) getTopLevelView();
        return hasRotationHandle() && sc != null
                ? DisplayUtils.mapPoint(sc, this, sc.overlayView.rotationHandlePosition(this))
                : null;
    }

    /**
     * A model in a locked group cannot move. A model whose parent is neither a group nor a model
     * node (including a null parent) cannot move either. setModel stores the inverse of this
     * result as the flag.
     */
    private boolean isMovable() {
        // The model must be non-null; setModel calls this right after storing it.
        ShapeNode3 m = getModel();
        boolean movable = true;
        if (m.parent instanceof Group) {
            movable = !((Group) m.parent).isLocked();
        } else if (!(m.parent instanceof ModelNode)) {
            movable = false;
        }
        return movable;
    }

    protected boolean isOnRotationHandle(MotionEvent event) {
        // Compares squared distances. Example: a hit radius of 24 gives 576, and a touch 10 to the
        // right of and 20 below the handle gives 500, which is a hit.
        if (hasRotationHandle()) {
            Point2F point = DisplayUtils.transformPoint(this, getRotationHandlePosition());
            float dx = event.getX() - point.x;
            float dy = event.getY() - point.y;
            float distance = (dx * dx + dy * dy);
            return distance < handleHitRadius * handleHitRadius;
        } else {
            return false;
        }
    }

    private boolean isOnHandle(MotionEvent event) {
        Shape shape = (Shape) getModel();
        AdjustorHandle handle;
        if (shape != null) {
            // The pixel hit radius is converted to logical units to match the point from
            // toLocalPoint: 24 pixels at 72 per unit is about 0.33.
            float handleRadius = fromLogical(handleHitRadius);
            FloatPointBuilder f = toLocalPoint(event);
            handle = shape.findNearestChild(f.x, f.y, handleRadius);
        } else {
            handle = null;
        }
        return handle != null;
    }

    /**
     * Same search as isOnHandle, but it returns the handle; null when the model is null or no
     * handle is near.
     */
    private AdjustorHandle findHandleAt(MotionEvent event) {
        Shape shape = (Shape) getModel();
        FloatPointBuilder f = toLocalPoint(event);
        return shape != null ? shape.findNearestChild(f.x, f.y, fromLogical(handleHitRadius)) : null;
    }

    /**
     * Only the four corner positions count; edge handles, adjustors and null do not.
     */
    boolean isCornerHandle(AdjustorHandle h) {
        if (h != null) {
            PresentationTypes.HandlePosition hp = h.getHandleType();
            return hp == PresentationTypes.HandlePosition._ht_bottom_left ||
                    hp == PresentationTypes.HandlePosition._ht_bottom_right ||
                    hp == PresentationTypes.HandlePosition._ht_top_left ||
                    hp == PresentationTypes.HandlePosition._ht_top_right;
        } else {
            return false;
        }
    }

    boolean isAdjustor(AdjustorHandle h) {
        return h != null && h.getHandleType() == PresentationTypes.HandlePosition._ht_adjustor;
    }

    /**
     * Difference between getOriginOffset and the frame's top-left corner.
     */
    private Point2F getOffset() {
        Point2F origin = getFramePosition();
        Point2F myTranslation = getOriginOffset();
        float dx = myTranslation.x - origin.x;
        float dy = myTranslation.y - origin.y;
        return new Point2F(dx, dy);
    }

    /**
     * Ends any gesture: it cancels a rotation, forgets the drag, the handle, the long press and
     * the down point, removes the snapshot and stops both timers. onTouchEvent calls it after up,
     * cancel and other ending actions, but not after down or move.
     */
    private void resetTouchState() {
        if (isRotating) {
            cancelRotation();
        }
        isPendingDrag = false;
        activeHandle = null;
        longPressed = false;
        touchDownPoint = null;
        removeOverlay();
        cancelMoveTimer();
        cancelSelectTimer();
    }

    private void cancelRotation() {
        isRotating = false;
        rotationStartAngle = 0;
        rotationStartPoint = null;
        rotationCenter = null;
    }

    /**
     * Removes the snapshot from its container and makes the live view visible again; without a
     * snapshot it does nothing.
     */
    private void removeOverlay() {
        ImageView image = overlayImage;
        if (image != null) {
            ViewGroup vo = (ViewGroup) image.getParent();
            if (vo != null) {
                citrix.android.view.ViewGroup.removeView(vo, overlayImage);
            }
            overlayImage = null;
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    /**
     * Created on first use with this frame as its listener, and laid out horizontally.
     */
    private void ensureGestureHelper() {
        if (gestureHelper == null) {
            gestureHelper = new ListQuickAction(getContext(), this);
            gestureHelper.setHorizontal(true);
        }
    }

    /**
     * Places the snapshot over this view inside the snapshot's container and copies the
     * translation and rotation, so the snapshot follows the drag. Needs a snapshot that has
     * already been added to a container.
     */
    private void layoutOverlay() {
        int left = DisplayUtils.getLeftRelativeTo(this, (View) overlayImage.getParent());
        int top = DisplayUtils.getTopRelativeTo(this, (View) overlayImage.getParent());
        overlayImage.layout(left, top, getWidth() + left, getHeight() + top);
        overlayImage.setTranslationX(getTranslationX());
        overlayImage.setTranslationY(getTranslationY());
        overlayImage.setRotation(getRotation());
    }

    /**
     * listener must be non-null, and the callers check it. A rotation ends with onItemGrouped and
     * anything else with onItemUngrouped; when the listener is a FrameView, the latter writes a
     * drag or resize back to the model. onDragFinished follows the repaint.
     */
    private void finishDrag() {
        if (isRotating) {
            listener.onItemGrouped(this);
        } else {
            listener.onItemUngrouped(this);
        }
        invalidate();
        listener.onDragFinished();
    }

    /**
     * Hit-tests the first selected child, which must differ from this frame, be enabled and accept
     * touches. The event is copied and shifted into the child's coordinates, and the copy is
     * recycled after use.
     */
    public boolean activeFrameHitTest(MotionEvent event) {
        FrameView active = getActiveFrame();
        boolean hit;
        if (active != null && active != this && active.isEnabled() && active.acceptsTouches()) {
            MotionEvent local = MotionEvent.obtain(event);
            Point2F offset = DisplayUtils.getOffsetBetween(this, active);
            local.offsetLocation(offset.x, offset.y);
            hit = active.hitTest(local);
            local.recycle();
        } else {
            hit = false;
        }
        return hit;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Routing order: an unselected frame first offers the event to its selected child when
        // that child is hit. If that doesn't handle it, each child is tried in childFrames order,
        // and the first one that is hit and handles the event wins. Only then does the normal view
        // dispatch run.
        boolean selected = isSelected2();
        boolean handled;
        // an unselected frame forwards the event to its active child first
        if (!selected && activeFrameHitTest(event)) {
            FrameView active = getActiveFrame();
            MotionEvent local = MotionEvent.obtain(event);
            Point2F offset = DisplayUtils.getOffsetBetween(this, active);
            local.offsetLocation(offset.x, offset.y);
            handled = active.dispatchTouchEvent(local);
            local.recycle();
        } else {
            handled = false;
        }
        // Children are tried only when the top-level frame allows touch handling.
        if (!handled && canHandleTouch()) {
            for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
                FrameView child = childFrames.get(i);
                if (child.hitTest(event)) {
                    MotionEvent local = MotionEvent.obtain(event);
                    Point2F offset = DisplayUtils.getOffsetBetween(this, child);
                    local.offsetLocation(offset.x, offset.y);
                    handled = child.dispatchTouchEvent(local);
                    local.recycle();
                    if (handled) {
                        break;
                    }
                }
            }
        }
        return handled || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Disabled frames, and frames that refuse touches such as flagged ones, let the event
        // pass.
        if (!acceptsTouches() || !isEnabled()) {
            return false;
        }
        // A single-pointer down picks the pointer to follow for the rest of the gesture.
        if (event.getPointerCount() == 1 &&
                event.getAction() == MotionEvent.ACTION_DOWN) {
            // ensure there is a mapping to a pointer..
            activePointerId = event.getPointerId(0);
        }

        int activePointerIndex = event.findPointerIndex(activePointerId);
        // A second pointer, or an action by a pointer other than the followed one, ends the
        // gesture: a started drag is finished and the touch state is reset.
        if (event.getActionIndex() != activePointerIndex
                || event.getPointerCount() != 1) {
            // complete drag only when active pointer leaves
            if (listener != null && touchDownPoint != null) {
                finishDrag();
            }
            resetTouchState();
            return false;
        }

        // This is the return value; it becomes true only when an up event ends a gesture on a
        // frame that was selected.
        boolean wasSelected = false;
        int tX, tY;
        Point2F p = Point2F.of(event.getX(activePointerIndex), event.getY(activePointerIndex));
        Point2F globalPosition = Point2F.of(event.getRawX(), event.getRawY());
        // update last point touched
        lastPointTouched.set(
                globalPosition.x - DisplayUtils.getScreenX(this),
                globalPosition.y - DisplayUtils.getScreenY(this));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                touchDownPoint = globalPosition;
                startMoveTimer();

                // A down on an unselected frame waits for the select timer. On a selected frame it
                // starts a rotation when the rotation handle is hit, otherwise it holds the handle
                // under the finger, and otherwise it prepares a drag.
                if (!isSelected2()) {
                    startSelectTimer();
                } else if (isOnRotationHandle(event)) {
                    // A rotation keeps the model's starting angle, the down point and the view
                    // centre; later moves measure their angle from that centre.
                    isRotating = true;
                    rotationStartAngle = (float) model.getRotation();
                    rotationStartPoint = p;
                    rotationCenter = Point2F.of(getWidth() / 2, getHeight() / 2);
                    listener.onItemRotated(this);
                } else {
                    activeHandle = findHandleAt(event);
                    if (activeHandle == null) {
                        // With no handle under the finger, the frame will move, and the listener
                        // is told through onItemCopied.
                        isPendingDrag = true;
                        if (listener != null) {
                            listener.onItemCopied(this);
                        }
                    } else if (!isAdjustor(activeHandle)) {
                        // A resize handle, as opposed to an adjustor, may bring up the drag
                        // snapshot.
                        onChildSelected(this);
                    }
                }
                // Returns without resetting, so the down state survives into the following moves.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A move without a recorded down, such as one after a reset, is not handled.
                if (touchDownPoint == null) {
                    return false;
                }

                // Travel is measured from the down point in screen pixels and truncated to whole
                // pixels. Example: with a slop of 8 the limit is 64; a travel of (5, 6) gives 61
                // and is no move, while (6, 6) gives 72 and cancels both timers.
                tX = (int) (globalPosition.x - touchDownPoint.x);
                tY = (int) (globalPosition.y - touchDownPoint.y);
                boolean moved = tX * tX + tY * tY > touchSlop * touchSlop;
                if (moved) {
                    cancelSelectTimer();
                    cancelMoveTimer();
                }

                if (isRotating) {
                    // A rotation adds the angle between the down vector and the current vector,
                    // both taken from the view centre, to the start angle. Example: a down 100 to
                    // the right of the centre followed by a touch 100 below it adds π/2, and a
                    // result near a quarter turn snaps to it.
                    Point2F v1 = Point2F.of(rotationStartPoint.x - rotationCenter.x,
                            rotationStartPoint.y - rotationCenter.y);
                    Point2F v2 = Point2F.of(p.x - rotationCenter.x, p.y - rotationCenter.y);
                    float deltaRotation = angleBetween(v1, v2);
                    float snapped = snapAngle(rotationStartAngle + deltaRotation);
                    model.setRotation(snapped);
                    updateRotation();
                    commitFrame();
                    invalidateChildrenAndTop();
                    return true;
                }
                boolean handled = true;
                if (hasActiveHandle()) {
                    // A held handle is dragged to the touch point in logical units only after the
                    // finger passes the slop; each such move commits the new frame and notifies.
                    if (moved) {
                        onDragStart();
                        onDragEnd();
                        FloatPointBuilder f = toLocalPoint(event);
                        activeHandle.drag(f.x, f.y);
                        commitFrame();
                        onNotifyLayout();
                        notifyChanged();
                        clearLocalFrame();
                    }
                } else {
                    // A long press that has fired turns this move into a drag, once.
                    if (longPressed) {
                        longPressed = false;
                        isPendingDrag = true;
                        onChildSelected(this);
                    }
                    if (!isPendingDrag) {
                        handled = false;
                    } else if (moved) {
                        if (overlayImage == null) {
                            onChildSelected(this);
                        }
                        if (translateChildren(tX, tY)) {
                            notifyMoved();
                            clearLocalFrame();
                        }
                    }
                }
                if (overlayImage != null) {
                    // move the overlay too...
                    layoutOverlay();
                }
                return handled;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                if (touchDownPoint != null) {
                    // On up, a gesture that didn't pass the slop either selects an unselected
                    // frame at once or, on a selected frame and away from its handles, toggles the
                    // gesture menu. Any gesture then ends through finishDrag.
                    boolean wasPending = isSelected2();
                    cancelMoveTimer();
                    cancelSelectTimer();
                    tX = (int) (globalPosition.x - touchDownPoint.x);
                    tY = (int) (globalPosition.y - touchDownPoint.y);
                    boolean moved = tX * tX + tY * tY > touchSlop * touchSlop;
                    if (!moved) {
                        if (!wasPending) {
                            if (listener != null) {
                                listener.onItemTapped(this);
                            }
                            onClicked(this);
                        } else if (!hitChildOrHandle(event)) {
                            scheduleGesture(p);
                        }
                    }
                    if (listener != null) {
                        finishDrag();
                    }
                    wasSelected = wasPending;
                }
                break;
            }
            default:
                // Other actions, such as cancel, end a started drag without treating it as a tap.
                if (listener != null && touchDownPoint != null) {
                    finishDrag();
                }
                break;
        }
        resetTouchState();
        return wasSelected;
    }

    /**
     * Repaints and reports a handle change through onItemFocused, which a frame forwards to its
     * own listener.
     */
    void notifyChanged() {
        invalidate();
        onItemFocused(this);
    }

    /**
     * Runs after a drag move: it repaints the top-level overlay and reports through
     * onItemReleased.
     */
    void notifyMoved() {
        invalidateTopLevel();
        onItemReleased(this);
    }

    /**
     * Runs after a rotation step: it repaints and reports through onItemDragged.
     */
    void invalidateChildrenAndTop() {
        invalidate();
        onItemDragged(this);
    }

    /**
     * Sets the translation rather than adding to it, since dx and dy are the total travel since
     * the down event. Example: a travel of (30, 10) puts every selected frame of the parent at
     * translation (30, 10). Returns false without a parent frame or with nothing selected.
     */
    boolean translateChildren(float dx, float dy) {
        boolean didTranslate = false;
        FrameView frameView = parentFrame;
        if (frameView != null) {
            ArrayList<FrameView> children = frameView.getChildFrames();
            int cnt = children.size();
            for (int i = 0; i < cnt; i++) {
                FrameView v = children.get(i);
                v.setTranslationX(dx);
                v.setTranslationY(dy);
                didTranslate = true;
            }
        }
        return didTranslate;
    }

    /**
     * Re-applies each child's model bounds and rotation; children without a model keep their
     * layout.
     */
    public void layoutChildren() {
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            FrameView v = childFrames.get(i);
            if (v.getModel() != null) {
                v.applyFrame((ExtRectF) getItemBounds(v));
            }
        }
    }

    /**
     * Selected means that this frame is in its listener's selection; the result is false without a
     * listener.
     */
    public boolean isSelected2() {
        return listener != null && listener.isItemMovable(this);
    }

    public void onNotify(ByteBuilder property) {
    }

    /**
     * Both 0 and 360 degrees count as no angle; 359.5 counts as a non-zero angle.
     */
    protected boolean isNonZeroAngle(double angle) {
        return angle != 0.0 && angle != 360.0;
    }

    FloatRectHelper passThroughFrame(FloatRectHelper frame) {
        return frame;
    }

    protected boolean isSupported(int style) {
        return false;
    }

    /**
     * Lays the frame out from size, then reapplies the model rotation and repaints.
     */
    protected void applyFrame(ExtRectF size) {
        updateFrame(FloatRectHelper.copyOf(size));
        updateRotation();
        invalidate();
    }

    /**
     * setFrame grows frm by the padding before the layout, and the hooks run on both sides of it.
     */
    void updateFrame(FloatRectHelper frm) {
        onBeforeFrameUpdate();
        setFrame(frm);
        onFrameChanged();
    }

    protected void onChildrenChanged(ArrayList<FrameView> children) {
    }

    protected void onChildrenUpdated(ArrayList<FrameView> children) {
    }

    public void invalidateChildren() {
        int cnt = childFrames.size();
        for (int i = 0; i < cnt; i++) {
            ((View) childFrames.get(i)).invalidate();
        }
    }

    public FrameView getActiveFrame() {
        // return the first active frame we have..
        return activeFrames.size() >= 1 ? activeFrames.get(0) : null;
    }

    //=========================================================================
    //
    // arranger
    //
    //=========================================================================

    public void setActiveFrame(FrameView frm) {
        // Children repaint first. A different current selection is deselected and cleared unless
        // some child is being touched, in which case frm is added beside it. frm joins the list
        // only when it is not already there, so no frame appears twice, and null only deselects.
        invalidateChildren();
        FrameView activeFrame = getActiveFrame();

        if (activeFrame != null && frm != activeFrame && !hasActiveChild()) {
            activeFrame.deselect();
            activeFrame.onDeselected();
            activeFrames.clear();
        }
        if (frm != null && !isItemMovable(frm)) {
            activeFrames.add(frm);
        }
    }

    public void clearActiveFrame() {
        if (getActiveFrame() != null) {
            setActiveFrame(null);
        }
    }

    /**
     * Clears the list even when setActiveFrame kept it because a child was being touched.
     */
    public void clearSelection() {
        setActiveFrame(null);
        activeFrames.clear();
    }

    /**
     * Reports through the listener's onItemPasted with null and always returns true.
     */
    public boolean deselect() {
        SelectionHandler handler = listener;
        if (handler != null) {
            handler.onItemPasted(null);
        }
        return true;
    }

    public boolean hasShape() {
        return frameType != FrameType._ft_none;
    }

    public ShapeNode3 getModel() {
        return model;
    }

    /**
     * The frame is laid out from the parent's bounds right away (the listener's for a frame with no
     * parent, such as a shape picker preview), so parentFrame or listener must be set before the model.
     */
    public void setModel(ShapeNode3 model) {
        this.model = model;
        setFrame((parentFrame != null ? parentFrame : listener).getItemBounds(this));
        // The model must be non-null, because isMovable reads its parent.
        flagged = !isMovable();
    }

    /**
     * Axis-aligned box around the four corners as DisplayUtils.transformCoords maps them, moved by
     * the frame's position.
     */
    public ExtRectF getOuterRectRelativeToOfficeTopParent() {
        // corners of the (possibly rotated) frame
        Point2F p1 = DisplayUtils.transformCoords(this, 0.0f, 0.0f);
        Point2F p2 = DisplayUtils.transformCoords(this, getWidth(), 0.0f);
        Point2F p3 = DisplayUtils.transformCoords(this, getWidth(), getHeight());
        Point2F p4 = DisplayUtils.transformCoords(this, 0.0f, getHeight());

        float left = Math.min(p1.x, Math.min(p2.x, Math.min(p3.x, p4.x)));
        float right = Math.max(p1.x, Math.max(p2.x, Math.max(p3.x, p4.x)));
        float top = Math.min(p1.y, Math.min(p2.y, Math.min(p3.y, p4.y)));
        float bottom = Math.max(p1.y, Math.max(p2.y, Math.max(p3.y, p4.y)));
        Point2F off = getFramePosition();
        return ExtRectF.fromLtwh(off.x + left, off.y + top, right - left, bottom - top);
    }

    /**
     * Frame position relative to the top-level frame's content origin, plus this frame's local
     * offset. A padding of inset + 0.5 is taken off only when the inset has been measured and both
     * top-level offsets are non-zero.
     */
    public Point2F getOriginOffset() {
        Point2F origin = getFramePosition();
        Point2F topOffset = getTopLevelOffset();
        FloatRectHelper innerBounds = getLocalFrame();
        float padding = 0;

        if (inset != -1 && topOffset.x != 0 && topOffset.y != 0) {
            padding = 0.5f + inset;
        }
        float offx = origin.x - topOffset.x + innerBounds.left - padding;
        float offy = origin.y - topOffset.y + innerBounds.top - padding;

        return new Point2F(offx, offy);
    }

    /**
     * Needs a top-level frame, which is asked for the content corner of this frame.
     */
    Point2F getTopLevelOffset() {
        return getTopLevelView().getHandleCenter(this);
    }

    public ArrayList<FrameView> getActiveFrames() {
        return activeFrames;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * A flagged frame never takes touches. Otherwise the answer comes from the top-level frame,
     * which checks only its own flag, and a frame without a top-level frame accepts touches.
     */
    public boolean acceptsTouches() {
        if (isFlagged()) {
            return false;
        }
        FrameView a = getTopLevelView();
        return a == null || a == this || a.acceptsTouches();
    }

    /**
     * True as soon as one direct child reports being touched.
     */
    boolean hasActiveChild() {
        int cnt = childFrames.size();
        boolean hasActive = false;
        for (int i = 0; i < cnt; i++) {
            if (childFrames.get(i).isChildTouched()) {
                hasActive = true;
                break;
            }
        }
        return hasActive;
    }

    public final boolean isPendingDrag() {
        return isPendingDrag;
    }

    public final boolean hasActiveHandle() {
        return activeHandle != null;
    }

    /**
     * Checks direct children only and stops at the first match; anyActiveHandle below works the
     * same way.
     */
    public boolean anyPendingDrag() {
        int cnt = childFrames.size();
        boolean found = false;
        for (int i = 0; i < cnt; i++) {
            if (childFrames.get(i).isPendingDrag()) {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean anyActiveHandle() {
        int cnt = childFrames.size();
        boolean found = false;
        for (int i = 0; i < cnt; i++) {
            if (childFrames.get(i).hasActiveHandle()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * List rotation hosts and shapes rotated by their 3D pitch or yaw are skipped; otherwise the
     * model's rotation in radians becomes the view rotation in degrees. The model must be
     * non-null.
     */
    protected void updateRotation() {
        if (!(this instanceof ListRotationHost)) {
            ShapeNode3 shape = getModel();
            if (!isRotatedByLayout(shape)) {
                setRotation((float) Angles.radiansToDegrees((float) shape.getRotation()));
            }
        }
    }

    /**
     * The model must be a Shape or null; null counts as not rotated.
     */
    protected boolean isRotatedByLayout(ShapeNode3 model) {
        Shape shape = (Shape) model;
        if (shape != null) {
            RotationSettings settings = shape.getThreeD();
            if (settings != null &&
                    (isNonZeroAngle(settings.getPitch()) || isNonZeroAngle(settings.getYaw()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by exact position, shape id, type and z-order rather than by identity, and the first
     * match wins. Every child must have a model.
     */
    public FrameView findMatchingChild(ShapeNode3 node) {
        Point2 position = node.getBounds();
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            FrameView v = childFrames.get(i);
            ShapeNode3 other = v.getModel();
            Point2 otherPosition = other.getBounds();
            if (otherPosition.getX() == position.getX() && otherPosition.getY() == position.getY()
                    && other.getShapeId() == node.getShapeId() && other.getType() == node.getType()
                    && other.getZOrder() == node.getZOrder()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Moves this view just above its next sibling, or to the top, and changes the model's z-order
     * to match. The insertion index is read after removal: with [A, B, C] and neighbour B, A is
     * removed, B sits at 0 and A goes to 1, giving [B, A, C]. The parent must be a ShapeContainer,
     * and without a neighbour nothing changes.
     */
    public final void moveUp(boolean toTop) {
        ShapeContainer parent = (ShapeContainer) getParent();
        FrameView neighbor = parent.findAdjacentSibling(this, true, toTop);
        if (neighbor != null) {
            parent.removeView(this);
            parent.addView(this, parent.indexOfChild(neighbor) + 1);
            if (toTop) {
                getModel().bringToFront();
            } else {
                getModel().bringForward();
            }
        }
    }

    /**
     * Mirror of moveUp: this view goes directly before the neighbour found below it. With [A, B,
     * C] and neighbour B for C, C is removed and inserted at B's index 1, giving [A, C, B].
     */
    public final void moveDown(boolean toBottom) {
        ShapeContainer parent = (ShapeContainer) getParent();
        FrameView neighbor = parent.findAdjacentSibling(this, false, toBottom);
        if (neighbor != null) {
            parent.removeView(this);
            parent.addView(this, parent.indexOfChild(neighbor));
            if (toBottom) {
                getModel().sendToBack();
            } else {
                getModel().sendBackward();
            }
        }
    }

    public boolean isLocked() {
        return false;
    }

    public boolean supportsDragOverlay() {
        return true;
    }

    protected enum FrameType {
        _ft_none,
        _ft_header_frame,
        _ft_dotted
    }

    /**
     * Returns the frame to its unattached state: callbacks, model, children, gesture, timers,
     * selection, snapshot and flags are cleared, and the frame becomes an empty rectangle.
     * pixelsPerLogicalUnit, pixelsPerTextUnit and the measured inset keep their values. The
     * constructor runs this too.
     */
    protected void reset() {
        listener = null;
        parentFrame = null;
        model = null;
        clearChildren();
        rotationStartPoint = null;
        rotationCenter = null;
        rotationStartAngle = 0.0f;
        lastPointTouched.set(0.0f, 0.0f);
        isRotating = false;
        isPendingDrag = false;
        rotationAngle = 0.0f;
        rotationStartAngle = 0.0f;
        activeHandle = null;
        hasTouchedChild = false;
        if (actionScheduled) {
            dismissGestureMenu();
        }
        actionScheduled = false;
        isTopLevel = false;
        cancelMoveTimer();
        cancelSelectTimer();
        longPressed = false;
        isFrozen = false;
        hasHandles = false;
        frame = FloatRectHelper.zero();
        activeFrames.clear();
        overlayOnMove = false;
        overlayOnResize = false;
        removeOverlay();
        frameType = FrameType._ft_none;
        pendingIndex = -1;
        cameraMatrix = null;
        flagged = false;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // always invalidate top-level
        invalidateTopLevel();
    }

    /**
     * Rebuilds the frame from the model after a change: the cached rectangle is dropped, the
     * listener's bounds are laid out, and any drag translation is cleared. listener must be
     * non-null.
     */
    public void commitFrame() {
        clearLocalFrame();
        updateFrame(listener.getItemBounds(this));
        setTranslationY(0.0f);
        setTranslationX(0.0f);
        invalidate();
    }

    protected void clearLocalFrame() {
        cachedFrame = null;
    }

    /**
     * The logical base rectangle is read from the engine once and cached until clearLocalFrame or
     * setModelBounds replaces it. Example: a left of 1.5 at 72 pixels per unit gives 108.
     */
    public FloatRectHelper getInnerFrame() {
        if (cachedFrame == null) {
            cachedFrame = EngineUtil.getEngineBaseRect(model);
        }

        return FloatRectHelper.create(
                logicalToPixels(cachedFrame.left),
                logicalToPixels(cachedFrame.top),
                logicalToPixels(cachedFrame.width()),
                logicalToPixels(cachedFrame.height()));
    }

    public FloatRectHelper getFrame() {
        return frame;
    }

    public FloatPointFactory getLastPointTouched() {
        return lastPointTouched;
    }

    /**
     * Extra pixels the frame needs around the shape for its decoration: arrowheads, line width,
     * glow, outer shadow, a visible border and the measured path overflow. Models that aren't
     * shapes get 0.
     */
    public final int getPaddingFor(ShapeNode3 model) {
        float result = 0.0f;
        if (model instanceof Shape) {
            Shape shape = (Shape) model;
            float padding;
            // decoration padding includes border/line shadowing..
            if (model instanceof PositionedShape) {
                PositionedShape pm = (PositionedShape) model;
                float adjustorPadding;
                boolean useC = hasVisibleStroke(pm.getHandleC());
                boolean useD = hasVisibleStroke(pm.getHandleS());
                if (useC || useD) {
                    // The arrowhead padding combines the larger size and the larger offset of the
                    // visible ends as sqrt(size² + offset²/4). Example: a size of 6 and an offset
                    // of 8 give sqrt(36 + 16) ≈ 7.2, which is then scaled to text pixels.
                    float adjustorSize = ActivationPolicyHandler.maxOf(
                            useC ? getAdjustorSize(pm, true) : 0.0f,
                            useD ? getAdjustorSize(pm, false) : 0.0f);
                    float adjustorOffset = ActivationPolicyHandler.maxOf(
                            useC ? getAdjustorOffset(pm, true) : 0.0f,
                            useD ? getAdjustorOffset(pm, false) : 0.0f);
                    adjustorPadding = toTextPixels(
                            (float) Math.sqrt(adjustorSize * adjustorSize + adjustorOffset * adjustorOffset / 4.0f));
                    // The negated comparison also turns NaN into 0.
                    if (!(0.0f < adjustorPadding)) {
                        adjustorPadding = 0.0f;
                    }
                } else {
                    adjustorPadding = 0.0f;
                }
                padding = logicalToPixels(ActivationPolicyHandler.pointsToInches(pm.getFillFormat().getWidth())) + adjustorPadding;
            } else {
                padding = 0.0f;
            }
            // check for glow
            ViewNode glow = shape.getGlow();
            if (glow != null) {
                padding += logicalToPixels(ActivationPolicyHandler.pointsToInches(glow.getScale()));
            }
            // now for shadow..
            StyledElement shadow = shape.getShadow();
            if (shadow != null && shadow.getLineStyle() == FormatConstants.ShadowStyle._ss_outer) {
                padding += logicalToPixels(ActivationPolicyHandler.pointsToInches(shadow.getOffsetX()));
            }
            // check the border width only if there is a line
            LineFormat2 border = shape.getFillFormat();
            if (border != null && border.isVisible()) {
                padding += logicalToPixels(ActivationPolicyHandler.pointsToInches(border.getWidth()));
            }
            // compute the inset if it was not measured yet
            if (inset == -1) {
                updateInset(null, null);
            }
            // The first call measures the path overflow. updateInset leaves the value at -1 when
            // there is no parent frame, and then nothing is added.
            int measured = inset;
            if (measured != -1) {
                padding += (float) measured;
            }
            // A positive total gets 0.5 added before truncation, so it rounds to the nearest
            // pixel: 7.3 gives 7 and 7.6 gives 8.
            result = padding > 0.0f ? padding + 0.5f : padding;
        }

        return (int) result;
    }

    /**
     * Measures how far the built path overflows the local frame, stores the result in inset, and
     * asks for a layout when a previously measured value changes. Needs a parent frame. Building
     * the path also refreshes touchPoints and hasCurves.
     */
    public void updateInset(Canvas canvas, ShapeStyleRenderer renderer) {
        if (parentFrame == null) {
            return;
        }
        // do a test run and see how much extra space is needed
        int oldInset = inset;
        // inset is 0 while measuring, so a getPaddingFor call made during the test run sees a
        // measured value and doesn't start a second measurement; without any overflow it stays 0.
        inset = 0;
        ExtRectF testBounds = getLocalFrame();
        // A visible renderer line insets the test bounds by minus half its width in pixels.
        if (renderer != null && renderer.line != null && renderer.line.isVisible()) {
            float scale = -logicalToPixels(ActivationPolicyHandler.pointsToInches(renderer.line.getWidth())) / 2.0f;
            testBounds.inset(scale, scale);
        }

        Path p = buildPath(canvas, testBounds, renderer);
        if (p != null && !p.isEmpty()) {

            RectF bounds = new RectF(0, 0, 0, 0);
            // Straight paths use their exact bounds; curved ones are sampled, because
            // computeBounds would count their control points.
            if (!hasCurves) {
                p.computeBounds(bounds, false);
            } else {
                measurePathBounds(p, bounds);
            }
            if (!bounds.isEmpty()) {
                // the inset is the maximum overflow along one of the axes
                int dx = (int) Math.ceil(Math.max(Math.ceil(bounds.width()) - testBounds.width(),
                        Math.ceil(bounds.height()) - testBounds.height()));
                // Example: test bounds of 100 × 50 and path bounds of 103.2 × 50 give 104 - 100 =
                // 4 and 0, so inset becomes 4. An overflow of 0 or less leaves it at 0.
                if (dx > 0) {
                    inset = dx;
                    if (oldInset != dx && oldInset != -1) {
                        requestLayout();
                    }
                }
            }
        }
    }

    public boolean isResizable() {
        return true;
    }

    /**
     * Walks up parentFrame to the first frame flagged as top-level; the result is null when the
     * chain ends without one.
     */
    protected FrameView getTopLevelView() {
        FrameView top;
        if (!isTopLevel) {
            FrameView parent = parentFrame;
            top = parent != null ? parent.getTopLevelView() : null;
        } else {
            top = this;
        }
        return top;
    }

    protected ViewParent getTopLevelViewContainer() {
        return getTopLevelView().getParent();
    }

    /**
     * The zoom is read from the top-level frame's horizontal scale, and is 1 without a top-level
     * frame.
     */
    protected float getViewZoomScale() {
        return getTopLevelView() != null ? getTopLevelView().getScaleX() : 1.0f;
    }

    /**
     * Both this method and getParentFramePosition return 0 without a parent frame; the position is
     * -1 when this frame is not in its parent's list.
     */
    public int getParentFrameCount() {
        return parentFrame == null ? 0 : parentFrame.childFrames.size();
    }

    public int getParentFramePosition() {
        return parentFrame == null ? 0 : parentFrame.childFrames.indexOf(this);
    }

    public final float getPixelsPerLogicalUnit_() {
        return pixelsPerLogicalUnit;
    }

    public final float getPixelsPerTextUnit_() {
        return pixelsPerTextUnit;
    }

    /**
     * A frame in the middle of a gesture is always hit, so moves that leave its handles still
     * reach it.
     */
    protected boolean hitTest(MotionEvent event) {
        return isInteracting() || hitChildOrHandle(event);
    }

    public boolean hitChildOrHandle(MotionEvent event) {
        // Only an unlocked frame can be hit on its rotation or resize handles.
        return !isLocked() && (isOnRotationHandle(event) || isOnHandle(event));
    }

    /**
     * Stores the logical rectangle in the cache and writes it to the engine; the model must be
     * set.
     */
    protected void setModelFrame(ExtRectF logicalFrame) {
        setModelBounds(logicalFrame);
        EngineUtil.setEngineBaseRect(model, cachedFrame);
    }

    /**
     * Converts pixels to logical units into the cache without touching the engine.
     */
    protected void setModelBounds(ExtRectF bounds) {
        cachedFrame = FloatRectBuilder.create(
                fromLogical(bounds.left),
                fromLogical(bounds.top),
                fromLogical(bounds.width()),
                fromLogical(bounds.height()));
    }

    public void moveFrame(FrameView view, ExtRectF frm) {
        view.setModelFrame(frm);
    }

    /**
     * Turns a child's current frame and drag translation into its model position in logical units.
     * Example: a frame left of 100, a translation of 20 and a padding of 4 at 72 per unit give
     * (100 + 20 + 4) / 72 ≈ 1.72. The width goes to onWidthChange in logical units, then moveChild
     * updates both models.
     */
    public void arrangeChild(FrameView child) {
        float width = fromLogical(child.getWidth());
        Point2F position = child.getFramePosition();
        int padding = child.getPaddingFor(child.getModel());
        float left = position.x + child.getTranslationX();
        float pad = padding;
        float deltaX = fromLogical(left + pad);
        float deltaY = fromLogical(position.y + child.getTranslationY() + pad);
        child.onWidthChange(width);
        moveChild(deltaX, deltaY, child);
        onChildArranged();
    }

    /**
     * Grows frm by the model's padding, keeps the result as frame, and lays out at truncated
     * integer edges: a left of 10.7 becomes 10.
     */
    public void setFrame(FloatRectHelper frm) {
        FloatRectHelper expanded = expandForModel(frm, getModel());
        frame = expanded;
        layout((int) expanded.left,
                (int) expanded.top,
                (int) expanded.right,
                (int) expanded.bottom);
    }

    /**
     * Stores the frame as given, without padding and without a layout.
     */
    public void setFrameWithoutLayout(FloatRectHelper frame) {
        this.frame = frame;
    }

    public void setParentFrame(FrameView parent) {
        parentFrame = parent;
    }

    /**
     * Moves this frame to position in its parent's list, which changes the order in which touch
     * dispatch tries it. position must be at most the list size after removal, or add throws.
     * Nothing happens without a parent.
     */
    public void setParentFramePosition(int position) {
        if (parentFrame != null) {
            parentFrame.childFrames.remove(this);
            parentFrame.childFrames.add(position, this);
            parentFrame.invalidate();
        }
    }

    public void setCameraMatrix(Matrix camera) {
        cameraMatrix = camera;
    }

    /**
     * Text units follow as pixels over 72, so 144 pixels per unit gives 2. The cached logical
     * frame stays valid, since it doesn't depend on the scale.
     */
    public void setPixelsPerLogicalUnit_(float pixelsPerLogicalUnit) {
        this.pixelsPerLogicalUnit = pixelsPerLogicalUnit;
        this.pixelsPerTextUnit = pixelsPerLogicalUnit / 72.0f;
        // now set the pixels per logical unit on our children
        for (int i = 0, cnt = childFrames.size(); i < cnt; i++) {
            childFrames.get(i).setPixelsPerLogicalUnit_(pixelsPerLogicalUnit);
        }
    }

    /**
     * Shows the menu and records that it is open, so the next tap on a selected frame closes it.
     */
    public void showGestureMenuAt(Point point) {
        ensureGestureHelper();
        gestureHelper.showAt(point);
        actionScheduled = true;
    }

    public void beginGestureAt(Point2F point) {
        showGestureMenuAt(toScreenPoint(point));
        actionScheduled = true;
    }

    protected void refreshGestureMenu() {
        ListQuickAction helper = gestureHelper;
        if (helper != null) {
            helper.refresh();
        }
    }

    /**
     * Without a menu, only the flag is cleared.
     */
    public void dismissGestureMenu() {
        ListQuickAction helper = gestureHelper;
        if (helper != null) {
            helper.dismiss();
        }
        actionScheduled = false;
    }

    /**
     * from is not read. The anchor is half the width across and the padding down, for example
     * (100, 6) for a frame 200 wide with a padding of 6, before it is mapped to the screen.
     */
    public Point toScreenPoint(Point2F from) {
        // the menu is anchored at the top center of the frame content
        return DisplayUtils.transformPoint(this,
                new Point2F(getWidth() / 2, getPaddingFor(getModel()))).toPoint();
    }

    /**
     * Asks the top-level frame, and is false without one.
     */
    public boolean canHandleTouch() {
        FrameView sc = getTopLevelView();
        return sc != null && sc.canHandleTouch();
    }

    @Override
    public void onItemSelected(FrameView which) {
        if (listener != null) {
            listener.onItemSelected(which);
        }
    }

    @Override
    public boolean isCutEnabled() {
        return listener != null && listener.isCutEnabled();
    }

    @Override
    public boolean isPasteEnabled() {
        return listener != null && listener.isPasteEnabled();
    }

    /**
     * A plain frame adds no items to the gesture menu, so the menu is not shown for it.
     */
    @Override
    public boolean isEnabled2() {
        return false;
    }

    /** The content of this frame changed and needs saving; containers that track it override this. */
    protected void onUpdate() {
    }

    /** Hook run before the frame is prepared for display; nothing to do here. */
    void onPrepare() {
    }

    /** Hook for frames that tell their owner about a new frame; nothing to do here. */
    void notifyFrame() {
    }
}
