/*
 * Moves one corner of a shape's bounds to a dragged point. reverseVertical selects the top edge
 * and reverseHorizontal the left edge, as getHandleType reports, but on a flipped shape the
 * opposite physical edge moves instead. applyPosition reads the bounds, adjusts one horizontal and
 * one vertical edge, toggles the shape's flip when an adjust call reports one, optionally restores
 * the earlier width-to-height ratio, and writes the bounds back. applyEndpoints returns the
 * current point of that same corner using the same flip rule.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;

class ResizeHandler extends AdjustorHandle {
  public boolean reverseVertical = false;
  public boolean reverseHorizontal = false;
  public boolean keepSize = false;

  public ResizeHandler(Shape shape, boolean vertical, boolean horizontal, boolean keep) {
    super(shape);
    this.reverseVertical = vertical;
    this.reverseHorizontal = horizontal;
    this.keepSize = keep;
  }

  @Override
  public void applyPosition(double x, double y) {
    DoubleHolder minX = new DoubleHolder(0.0);
    DoubleHolder minY = new DoubleHolder(0.0);
    DoubleHolder maxX = new DoubleHolder(0.0);
    DoubleHolder maxY = new DoubleHolder(0.0);
    this.shape.getBoundsWithOffset(minX, minY, maxX, maxY);
    // Width over height before the move, e.g. 200 by 100 gives 2.0. It is used only when keepSize
    // is set, and a zero height makes it infinite or NaN rather than throwing.
    double aspectRatio =
        (maxX.getValue() - minX.getValue()) / (maxY.getValue() - minY.getValue());
    boolean flippedHorizontal = this.shape.isFlipHorizontal();
    boolean flippedVertical = this.shape.isFlipVertical();
    BooleanHolder needsFlip = new BooleanHolder(false);
    // The condition is true exactly when reverseHorizontal equals the horizontal flip, so an
    // unflipped right handle, or a flipped left one, moves the right edge.
    if ((!this.reverseHorizontal || flippedHorizontal)
        && (this.reverseHorizontal || !flippedHorizontal)) {
      this.shape.adjustRightEdge(x, minX, minY, maxX, maxY, needsFlip);
    } else {
      this.shape.adjustLeftEdge(x, minX, minY, maxX, maxY, needsFlip);
    }

    // When the adjust call leaves needsFlip true, the horizontal flip is toggled from the value it
    // had before the move.
    if (needsFlip.getValue()) {
      this.shape.flipHorizontal(!flippedHorizontal);
    }

    // Same rule vertically: the bottom edge moves when reverseVertical equals the vertical flip.
    if ((!this.reverseVertical || flippedVertical)
        && (this.reverseVertical || !flippedVertical)) {
      this.shape.adjustBottomEdge(y, minX, minY, maxX, maxY, needsFlip);
    } else {
      this.shape.adjustTopEdge(y, minX, minY, maxX, maxY, needsFlip);
    }

    if (needsFlip.getValue()) {
      this.shape.flipVertical(!flippedVertical);
    }

    // Width is rebuilt from the new height and anchored at minX: with a ratio of 2.0 and a new
    // height of 150, maxX becomes minX + 300.
    if (this.keepSize) {
      maxX.setValue(
          aspectRatio * (maxY.getValue() - minY.getValue()) + minX.getValue());
    }

    // The shape's bounds change only here, after both edges and the ratio are applied.
    this.shape.setBounds(minX.getValue(), minY.getValue(), maxX.getValue(), maxY.getValue());
  }

  @Override
  public void applyEndpoints(DoubleHolder x, DoubleHolder y) {
    DoubleHolder minX = new DoubleHolder(0.0);
    DoubleHolder minY = new DoubleHolder(0.0);
    DoubleHolder maxX = new DoubleHolder(0.0);
    DoubleHolder maxY = new DoubleHolder(0.0);
    this.shape.getBoundsWithOffset(minX, minY, maxX, maxY);
    boolean flippedHorizontal = this.shape.isFlipHorizontal();
    boolean flippedVertical = this.shape.isFlipVertical();
    minX.getValue();
    minY.getValue();
    double outX;
    double outY;
    if (this.reverseVertical) {
      if (this.reverseHorizontal) {
        if (flippedHorizontal) {
          outX = maxX.getValue();
        } else {
          outX = minX.getValue();
        }

        if (flippedVertical) {
          outY = maxY.getValue();
        } else {
          outY = minY.getValue();
        }
      } else {
        if (flippedHorizontal) {
          outX = minX.getValue();
        } else {
          outX = maxX.getValue();
        }

        if (flippedVertical) {
          outY = maxY.getValue();
        } else {
          outY = minY.getValue();
        }
      }
    } else if (this.reverseHorizontal) {
      if (flippedHorizontal) {
        outX = maxX.getValue();
      } else {
        outX = minX.getValue();
      }

      if (flippedVertical) {
        outY = minY.getValue();
      } else {
        outY = maxY.getValue();
      }
    } else {
      if (flippedHorizontal) {
        outX = minX.getValue();
      } else {
        outX = maxX.getValue();
      }

      if (flippedVertical) {
        outY = minY.getValue();
      } else {
        outY = maxY.getValue();
      }
    }

    if (x != null) {
      x.setValue(outX);
    }

    if (y != null) {
      y.setValue(outY);
    }
  }

  @Override
  public PresentationTypes.HandlePosition getHandleType() {
    // The type depends only on the two reverse flags, not on the shape's current flips.
    return this.reverseVertical
        ? (this.reverseHorizontal
            ? PresentationTypes.HandlePosition._ht_top_left
            : PresentationTypes.HandlePosition._ht_top_right)
        : (this.reverseHorizontal
            ? PresentationTypes.HandlePosition._ht_bottom_left
            : PresentationTypes.HandlePosition._ht_bottom_right);
  }

  @Override
  public void onDealloc() {
  }
}
