/*
 * Keeps a drag handle tied to a Shape. The constructor and syncFromShape copy the shape's bounds
 * origin into startPoint, its offset into endPoint, and its two flip flags. drag tells the shape
 * its geometry is changing, runs the applyPosition hook, reports the handle change, and then
 * decides whether the shape keeps its path points. dragEndpoints only forwards to applyEndpoints,
 * and both hooks have empty bodies here. The handle owns the two Point2 objects and releases them
 * in onDealloc, while shape is stored without retain and never released.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class AdjustorHandle
        extends RefCounted {

    public Shape shape = null;
    public Point2 startPoint = null;
    public Point2 endPoint = null;
    public boolean flippedH = false;
    public boolean flippedV = false;


    /**
     * Reads shape.bounds and shape.offset without null checks, so both must be set, and both
     * points must still exist, which is no longer true after onDealloc.
     */
    public void syncFromShape() {

        startPoint.setPosition(shape.bounds.x, shape.bounds.y);
        endPoint.setPosition(shape.offset.x, shape.offset.y);
        flippedH = shape.isFlipHorizontal();
        flippedV = shape.isFlipVertical();
    }

    public AdjustorHandle(Shape shape) {
        super();

        double y;
        double x;

        this.shape = shape;
        Point2 start = new Point2();
        startPoint = start;

        // A missing bounds or offset places that point at (0.0, 0.0) instead of failing.
        x = shape.bounds != null ? shape.bounds.x : 0.0;
        y = shape.bounds != null ? shape.bounds.y : 0.0;

        start.setPosition(x, y);

        Point2 end = new Point2();
        endPoint = end;

        x = shape.offset != null ? shape.offset.x : 0.0;
        y = shape.offset != null ? shape.offset.y : 0.0;
        end.setPosition(x, y);
        flippedH = shape.isFlipHorizontal();
        flippedV = shape.isFlipVertical();


    }

    public void applyPosition(double x, double y) {
    }

    public void applyEndpoints(DoubleHolder startPoint, DoubleHolder endPoint) {
    }

    public boolean isAdjustable() {
        return true;
    }

    /**
     * The shape hears onGeometryChanged before the move is applied and onHandleChanged after it,
     * with this handle passed along.
     */
    public void drag(double x, double y) {

        shape.onGeometryChanged();
        applyPosition(x, y);
        shape.onHandleChanged(this);

        // Path points are kept only for an adjustable FreeformShape whose bounds2 is blank, the
        // default; every other case releases them.
        if (shape instanceof FreeformShape && isAdjustable() && BinaryIo.isBlank(((FreeformShape) shape).bounds2)
        )
            ;
        else
            shape.releasePathPoints();

    }

    public void dragEndpoints(DoubleHolder startPoint, DoubleHolder endPoint) {
        applyEndpoints(startPoint, endPoint);
    }

    public PresentationTypes.HandlePosition getHandleType() {
        return PresentationTypes.HandlePosition._ht_adjustor;
    }

    @Override
    public void onDealloc() {
        if (startPoint != null) {
            startPoint.release();
            startPoint = null;
        }
        if (endPoint != null) {
            endPoint.release();
            endPoint = null;
        }
    }
}
