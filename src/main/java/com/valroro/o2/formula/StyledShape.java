/*
 * A shape node that may own one Fill, created on demand by ensureFill and released in onDealloc.
 * findInheritedFill lets a shape without its own fill use the nearest ancestor's. The two copy
 * paths differ only in how the fill is copied.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.DoubleHolder;
import com.valroro.o2.formula.PresentationTypes.FillType;

public class StyledShape extends ShapeNode3 {
  protected Fill fill = null;

  public StyledShape(RefCounted owner) {
    super(owner);
    fill = null;
  }

  /**
   * Walks parent links while ancestors are ShapeNode3 and returns the first fill found on a
   * StyledShape. It stops at the first ancestor that is not a ShapeNode3, and returns null when no
   * ancestor has a fill.
   */
  public Fill findInheritedFill() {
    if (fill != null) {
      return fill;
    }
    Fill parentFill = fill;
    for (RefCounted ancestor = this.parent; ancestor != null; ancestor = ((ShapeNode3) ancestor).parent) {
      if (ancestor instanceof StyledShape) {
        parentFill = ((StyledShape) ancestor).getFill();
        if (parentFill != null) {
          break;
        }
      }

      if (!(ancestor instanceof ShapeNode3)) {
        break;
      }
    }

    return parentFill;
  }

  public Fill ensureFill() {
    if (fill == null) {
      fill = new Fill(this);
    }
    return fill;
  }

  public Fill getFill() {
    return fill;
  }

  /**
   * Empty override: no holder is changed.
   */
  @Override
  public void measure(DoubleHolder left, DoubleHolder top) {
  }

  @Override
  public void measureWithFlag(DoubleHolder left, DoubleHolder top, boolean included) {
  }

  /**
   * Uses Fill.copyTo, which pushes values to the other fill's target. If this shape has no fill,
   * the other's fill is released so both end without one. The flag returned by resolveFlag(true)
   * is restored at the end.
   */
  @Override
  public void copyTo(ShapeNode3 other) {
    boolean savedFlag = resolveFlag(true);
    StyledShape styled = (StyledShape) other;

    super.copyTo(other);

    Fill thisFill = getFill();
    if (thisFill != null) {
      Fill otherFill = styled.ensureFill();
      thisFill.copyTo(otherFill);
    } else {
      Fill otherFill = styled.fill;
      if (otherFill != null) {
        otherFill.release();
        styled.fill = null;
      }
    }
    resolveFlag(savedFlag);
  }

  /**
   * Same as copyTo but through Fill.copyInto, so only fields change and no flag is set around it.
   */
  @Override
  public void copyPropertiesMirrored(ShapeNode3 other) {
    StyledShape styled = (StyledShape) other;

    super.copyPropertiesMirrored(other);

    Fill thisFill = getFill();
    if (thisFill != null) {
      Fill otherFill = styled.ensureFill();
      thisFill.copyInto(otherFill);
    } else {
      Fill otherFill = styled.fill;
      if (otherFill != null) {
        otherFill.release();
        styled.fill = null;
      }
    }
  }

  /**
   * Opacity is taken from the low byte of argb before setArgb forces that byte to 0xff: 0x11223380
   * gives 128 / 255, about 0.502.
   */
  public void setSolidColor(int argb) {
    Fill fill = ensureFill();
    fill.setArgb(argb);
    fill.setFillTypeRaw(FillType._ft_solid);
    fill.setOpacity((char) (255 & argb) * 1.0 / 255);
  }

  public void setFillOpacity(double opacity) {
    Fill fill = ensureFill();
    fill.setOpacity(opacity);
  }


  @Override
  public void onDealloc() {
    Fill selfFill = fill;
    if (selfFill != null) {
      selfFill.release();
      fill = null;
    }
  }
}
