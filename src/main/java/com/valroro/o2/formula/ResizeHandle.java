/*
 * Moves one edge of a shape when its handle is dragged. With horizontal set it works on the top or
 * bottom edge, and otherwise on the left or right edge. Reversed selects the opposite edge, and
 * that choice is swapped again while the shape is flipped on that axis. applyPosition moves that
 * edge to the new coordinate, applyEndpoints reports where the handle sits, and getHandleType
 * names its position. All three use the same edge choice, so the handle stays on the edge it
 * moves.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;

class ResizeHandle
        extends AdjustorHandle {

    public boolean horizontal = false;

    public boolean reversed = false;

    public ResizeHandle(Shape control, boolean hz, boolean flip) {
        super(control);
        horizontal = hz;
        reversed = flip;
    }

    @Override
    public void onDealloc() {

    }

    @Override
    public void applyPosition(double nx, double ny) {
        // Retrieves the shape's current bounds.
        DoubleHolder leftEdge = new DoubleHolder(0);
        DoubleHolder topEdge = new DoubleHolder(0);
        DoubleHolder rightEdge = new DoubleHolder(0);
        DoubleHolder bottomEdge = new DoubleHolder(0);
        shape.getBoundsWithOffset(leftEdge, topEdge, rightEdge, bottomEdge);

        boolean horzFlip = shape.isFlipHorizontal();
        boolean vertFlip = shape.isFlipVertical();
        BooleanHolder updated = new BooleanHolder(false);
        // With horizontal set, the top or bottom edge moves, and the test below is reversed XOR
        // the vertical flip. Unreversed and unflipped moves the bottom edge, and either reversing
        // or flipping alone switches to the top edge, while both together cancel out.
        if (horizontal) {
            // Resizing vertically
            if (reversed && !vertFlip || !reversed && vertFlip) {
                shape.adjustTopEdge(ny, leftEdge, topEdge, rightEdge, bottomEdge, updated);
            } else {
                shape.adjustBottomEdge(ny, leftEdge, topEdge, rightEdge, bottomEdge, updated);
            }
            // When the adjust call sets updated, the flip on this axis is toggled, so later calls
            // pick the other edge for this handle.
            if (updated.getValue()) {
                shape.flipVertical(!vertFlip);
            }
        } else {
            // Resizing horizontally
            if (reversed && !horzFlip || !reversed && horzFlip) {
                shape.adjustLeftEdge(nx, leftEdge, topEdge, rightEdge, bottomEdge, updated);
            } else {
                shape.adjustRightEdge(nx, leftEdge, topEdge, rightEdge, bottomEdge, updated);
            }
            if (updated.getValue()) {
                shape.flipHorizontal(!horzFlip);
            }
        }

        // The adjust calls changed the bound holders in place, and they are written back even when
        // no edge moved.
        shape.setBounds(leftEdge.getValue(), topEdge.getValue(), rightEdge.getValue(), bottomEdge.getValue());

    }

    @Override
    public void applyEndpoints(DoubleHolder pointX, DoubleHolder pointY) {
        double result1 = 0;
        double result2 = 0;
        DoubleHolder left = new DoubleHolder(0);
        DoubleHolder top = new DoubleHolder(0);
        DoubleHolder right = new DoubleHolder(0);
        DoubleHolder bottom = new DoubleHolder(0);
        shape.getBoundsWithOffset(left, top, right, bottom);
        boolean horzFlip = shape.isFlipHorizontal();
        boolean vertFlip = shape.isFlipVertical();
        if (horizontal) {
            // The handle sits at the middle of the moved edge; for example, left 10 and right 30
            // put it at x 20.
            result1 = (left.getValue() + right.getValue()) / 2;
            result2 = (reversed ? !vertFlip : vertFlip) ? top.getValue() : bottom.getValue();
        } else {
            result1 = (reversed ? !horzFlip : horzFlip) ? left.getValue() : right.getValue();
            result2 = (top.getValue() + bottom.getValue()) / 2;
        }
        if (pointX != null) {
            pointX.setValue(result1);
        }
        if (pointY != null) {
            pointY.setValue(result2);
        }
    }

    @Override
    public void syncFromShape() {
        super.syncFromShape();
    }

    @Override
    public PresentationTypes.HandlePosition getHandleType() {
        PresentationTypes.HandlePosition result;
        boolean horzFlip = shape.isFlipHorizontal();
        boolean vertFlip = shape.isFlipVertical();
        if (horizontal) {
            if (reversed ? !vertFlip : vertFlip) {
                result = PresentationTypes.HandlePosition._ht_top_center;
            } else {
                result = PresentationTypes.HandlePosition._ht_bottom_center;
            }
        } else {
            if (reversed ? !horzFlip : horzFlip) {
                result = PresentationTypes.HandlePosition._ht_middle_left;
            } else {
                result = PresentationTypes.HandlePosition._ht_middle_right;
            }
        }
        return result;
    }
}
