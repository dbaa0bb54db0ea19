/*
 * Holds an optional ShapeFormat, a text anchor type and a dirty flag, starting with no format,
 * unset type and clean; the flags object is stored by reference and onDealloc only drops it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class FlaggedRecord extends RefCounted {

  protected ShapeFormat flags;
  protected DocFormatTypes.TextAnchorType type;
  protected boolean dirty;

  public FlaggedRecord() {
    flags = null;
    type = DocFormatTypes.TextAnchorType._dtat_unset;
    dirty = false;
  }

  public void clearFlags() {
    flags = null;
  }

  public void setType(DocFormatTypes.TextAnchorType type) {
    this.type = type;
  }

  public void setFlags(ShapeFormat flags) {
    this.flags = flags;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  @Override
  public void onDealloc() {
    clearFlags();
  }

}
