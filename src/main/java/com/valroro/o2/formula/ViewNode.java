/*
 * Holds view settings for a drawing object: a lazily created reference-counted ColorValue, a scale
 * and two offsets. readFrom and writeTo read and write nothing and return true, and the type id is
 * 0, so none of these fields reach the stream through this class. The view's reference is managed
 * by getView, setView and onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class ViewNode extends DrawObject {
  public ColorValue view = null;
  public double scale = 0.0d;
  public double offsetX = 0.0d;
  public double offsetY = 0.0d;

  public ViewNode(RefCounted parent) {
    super(parent);
    this.view = null;
    this.scale = 0.0;
    this.offsetX = 0.0;
    this.offsetY = 0.0;
  }

  @Override
  public void onDealloc() {
    if (view != null) {
      view.release();
      view = null;
    }
  }

  @Override
  public boolean readFrom(LittleEndianReader reader, DocumentState docState) {
    return true;
  }

  @Override
  public boolean writeTo(PaddingWriter writer, DocumentState docState) {
    return true;
  }

  @Override
  public int getTypeId() {
    return 0;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  public double getScale() {
    return scale;
  }

  public void setOffsetX(double offsetX) {
    this.offsetX = offsetX;
  }

  public ColorValue getView() {
    // Created on first access; the object owns that reference until setView replaces it or
    // onDealloc releases it.
    if (this.view == null)
      this.view = new ColorValue();
    return view;
  }

  public void setView(ColorValue colorValue) {
    ColorValue current = view;
    // The same-object check stops the current view being released before it could be retained.
    if (colorValue != current) {
      if (current != null) {
        current.release();
        view = null;
      }
      // Retains, so the caller keeps its own reference.
      view = colorValue != null ? (ColorValue) colorValue.retain() : null;
    }
  }

  public void setOffsetY(double offsetY) {
    this.offsetY = offsetY;
  }
}
