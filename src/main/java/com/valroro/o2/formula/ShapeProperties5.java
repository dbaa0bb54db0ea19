package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Holds reference-counted paints, markers and path data; each non-null field owns one retain that
 * dispose or the matching setter releases.
 */
class ShapeProperties5 extends RefCounted {
  public ShapeProperties5() {
    fillPaint = null;
    strokePaint = null;
    shadowPaint = null;
    textPaint = null;
    outlinePaint = null;
    bgPaint = null;
    startMarker = null;
    endMarker = null;
    pathData = null;
    extraData = null;
    dirty = false;
    enabled = false;
    visible = false;
    locked = false;
    opacity = 0.f;
    zOrder = 0;
  }

  @Override
  public void onDealloc() {
    // Every owned reference is released and nulled, so a second dispose call does nothing.
    if (fillPaint != null) {
      fillPaint.release();
      fillPaint = null;
    }
    if (strokePaint != null) {
      strokePaint.release();
      strokePaint = null;
    }
    if (shadowPaint != null) {
      shadowPaint.release();
      shadowPaint = null;
    }
    if (textPaint != null) {
      textPaint.release();
      textPaint = null;
    }
    if (startMarker != null) {
      startMarker.release();
      startMarker = null;
    }
    if (endMarker != null) {
      endMarker.release();
      endMarker = null;
    }
    if (outlinePaint != null) {
      outlinePaint.release();
      outlinePaint = null;
    }
    if (bgPaint != null) {
      bgPaint.release();
      bgPaint = null;
    }
    if (pathData != null) {
      pathData.release();
      pathData = null;
    }
    if (extraData != null) {
      extraData.release();
      extraData = null;
    }
  }

  public ColorScheme getFillPaint() {
    return fillPaint;
  }

  public void setFillPaint(ColorScheme paint) {
    // Same-instance check comes first; without it, releasing the old value could free the object
    // before it is retained again.
    if (paint == fillPaint) {
      return;
    }
    if (fillPaint != null) {
      fillPaint.release();
      fillPaint = null;
    }
    // Null clears the slot; a non-null paint gains one retain that this object now owns.
    fillPaint = paint != null ? (ColorScheme) paint.retain() : null;
  }

  /**
   * Start and end are swapped independently; passing the current value for either leaves that one
   * untouched.
   */
  public void setStartEndMarkers(ColorScheme start, ColorScheme end) {
    if (start != startMarker) {
      if (startMarker != null) {
        startMarker.release();
        startMarker = null;
      }
      startMarker = start == null ? null : (ColorScheme) start.retain();
    }
    if (end != endMarker) {
      if (endMarker != null) {
        endMarker.release();
        endMarker = null;
      }
      endMarker = end != null ? (ColorScheme) end.retain() : null;
    }
  }

  /**
   * Same ownership rule as the paints: release the old block, retain the new one, and null clears
   * the slot.
   */
  public void setPathData(ChartSeriesBlock data) {
    if (data == pathData) {
      return;
    }
    if (pathData != null) {
      pathData.release();
      pathData = null;
    }
    pathData = data != null ? (ChartSeriesBlock) data.retain() : null;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public ColorScheme getStrokePaint() {
    return strokePaint;
  }

  public void setStrokePaint(ColorScheme paint) {
    if (paint == strokePaint) {
      return;
    }
    if (strokePaint != null) {
      strokePaint.release();
      strokePaint = null;
    }
    strokePaint = paint != null ? (ColorScheme) paint.retain() : null;
  }

  public void setLocked(boolean value) {
    locked = value;
  }

  public void setShadowPaint(ColorScheme paint) {
    if (paint == shadowPaint) {
      return;
    }
    if (shadowPaint != null) {
      shadowPaint.release();
      shadowPaint = null;
    }
    shadowPaint = paint != null ? (ColorScheme) paint.retain() : null;
  }

  public ColorScheme getShadowPaint() {
    return shadowPaint;
  }

  public void setTextPaint(ColorScheme paint) {
    if (paint == textPaint) {
      return;
    }
    if (textPaint != null) {
      textPaint.release();
      textPaint = null;
    }
    textPaint = paint != null ? (ColorScheme) paint.retain() : null;
  }

  public ColorScheme getTextPaint() {
    return textPaint;
  }

  public void setOutlinePaint(ColorScheme outlinePaint) {
    if (outlinePaint == this.outlinePaint) {
      return;
    }
    if (this.outlinePaint != null) {
      this.outlinePaint.release();
      this.outlinePaint = null;
    }
    this.outlinePaint = outlinePaint != null ? (ColorScheme) outlinePaint.retain() : null;
  }

  public ColorScheme getStartMarker() {
    return startMarker;
  }

  public void setBgPaint(ColorScheme bgPaint) {
    if (bgPaint == this.bgPaint) {
      return;
    }
    if (this.bgPaint != null) {
      this.bgPaint.release();
      this.bgPaint = null;
    }
    this.bgPaint = bgPaint != null ? (ColorScheme) bgPaint.retain() : null;
  }

  public ColorScheme getEndMarker() {
    return endMarker;
  }

  public ColorScheme getOutlinePaint() {
    return outlinePaint;
  }

  public ColorScheme getBgPaint() {
    return bgPaint;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isLocked() {
    return locked;
  }

  /**
   * These fields are public, so assigning them directly skips the retain and release the setters
   * do.
   */
  public int zOrder;
  public float opacity;
  public ColorScheme fillPaint;
  public ColorScheme strokePaint;
  public ColorScheme shadowPaint;
  public ColorScheme textPaint;
  public ColorScheme outlinePaint;
  public ColorScheme bgPaint;
  public ColorScheme startMarker;
  public ColorScheme endMarker;
  public ChartSeriesBlock pathData;
  public PointF2 extraData;
  public boolean dirty;
  public boolean enabled;
  public boolean visible;
  public boolean locked;
}
