/*
 * Holds the reference-counted paints, start and end markers, path data and an extra data object
 * for a shape, plus plain flags, opacity and z-order. Every object setter follows one ownership
 * rule: return early for the object already stored, release the current one, then retain and store
 * the new one. This keeps exactly one reference per non-null object field. onDealloc releases all
 * ten object fields. Getters return the stored object without retaining it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ShapeProperties5 extends RefCounted {
  /**
   * Every object field starts null, so a new instance holds no references, and the flags start
   * false with opacity zero.
   */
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

  /**
   * The returned paint is still owned by this object and is released when replaced or on dealloc.
   */
  public Vector3 getFillPaint() {
    return fillPaint;
  }

  public void setFillPaint(Vector3 paint) {
    // Without this identity check, passing the stored paint would release it, possibly dropping
    // its last reference, before retaining it again.
    if (paint == fillPaint) {
      return;
    }
    if (fillPaint != null) {
      fillPaint.release();
      fillPaint = null;
    }
    // retain takes this object's reference to the new paint, and a null argument just leaves the
    // field cleared.
    fillPaint = paint != null ? (Vector3) paint.retain() : null;
  }

  /**
   * Each marker is compared and replaced on its own. Passing the current start with a new end
   * replaces only the end, and a null argument clears that marker.
   */
  public void setStartEndMarkers(Vector3 start, Vector3 end) {
    if (start != startMarker) {
      if (startMarker != null) {
        startMarker.release();
        startMarker = null;
      }
      startMarker = start == null ? null : (Vector3) start.retain();
    }
    if (end != endMarker) {
      if (endMarker != null) {
        endMarker.release();
        endMarker = null;
      }
      endMarker = end != null ? (Vector3) end.retain() : null;
    }
  }

  public void setPathData(DataMarker data) {
    if (data == pathData) {
      return;
    }
    if (pathData != null) {
      pathData.release();
      pathData = null;
    }
    pathData = data != null ? (DataMarker) data.retain() : null;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public Vector3 getStrokePaint() {
    return strokePaint;
  }

  public void setStrokePaint(Vector3 paint) {
    if (paint == strokePaint) {
      return;
    }
    if (strokePaint != null) {
      strokePaint.release();
      strokePaint = null;
    }
    strokePaint = paint != null ? (Vector3) paint.retain() : null;
  }

  public void setLocked(boolean value) {
    locked = value;
  }

  public void setShadowPaint(Vector3 paint) {
    if (paint == shadowPaint) {
      return;
    }
    if (shadowPaint != null) {
      shadowPaint.release();
      shadowPaint = null;
    }
    shadowPaint = paint != null ? (Vector3) paint.retain() : null;
  }

  public Vector3 getShadowPaint() {
    return shadowPaint;
  }

  public void setTextPaint(Vector3 paint) {
    if (paint == textPaint) {
      return;
    }
    if (textPaint != null) {
      textPaint.release();
      textPaint = null;
    }
    textPaint = paint != null ? (Vector3) paint.retain() : null;
  }

  public Vector3 getTextPaint() {
    return textPaint;
  }

  public void setOutlinePaint(Vector3 outlinePaint) {
    if (outlinePaint == this.outlinePaint) {
      return;
    }
    if (this.outlinePaint != null) {
      this.outlinePaint.release();
      this.outlinePaint = null;
    }
    this.outlinePaint = outlinePaint != null ? (Vector3) outlinePaint.retain() : null;
  }

  public Vector3 getStartMarker() {
    return startMarker;
  }

  public void setBgPaint(Vector3 bgPaint) {
    if (bgPaint == this.bgPaint) {
      return;
    }
    if (this.bgPaint != null) {
      this.bgPaint.release();
      this.bgPaint = null;
    }
    this.bgPaint = bgPaint != null ? (Vector3) bgPaint.retain() : null;
  }

  public Vector3 getEndMarker() {
    return endMarker;
  }

  public Vector3 getOutlinePaint() {
    return outlinePaint;
  }

  public Vector3 getBgPaint() {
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

  public int zOrder;
  public float opacity;
  /**
   * These fields are public, so assigning them directly bypasses the setters' release and retain.
   * Direct writes must keep the one-reference rule by hand, because onDealloc releases whatever is
   * stored.
   */
  public Vector3 fillPaint;
  public Vector3 strokePaint;
  public Vector3 shadowPaint;
  public Vector3 textPaint;
  public Vector3 outlinePaint;
  public Vector3 bgPaint;
  public Vector3 startMarker;
  public Vector3 endMarker;
  public DataMarker pathData;
  /**
   * No setter assigns this field, yet onDealloc releases it, so anything stored here must carry a
   * reference for this object.
   */
  public PointF2 extraData;
  public boolean dirty;
  public boolean enabled;
  public boolean visible;
  public boolean locked;
}
