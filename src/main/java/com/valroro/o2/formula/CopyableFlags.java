/*
 * Holds eight display and layout booleans with two constructors and a copy method. A new default
 * instance is visible, auto-sized and wrapped, with the rest false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CopyableFlags extends RefCounted {
  public boolean visible = false;
  public boolean reversed = false;
  public boolean absolute = false;
  public boolean relative = false;
  public boolean protectedFlag = false;
  public boolean fixedFlag = false;
  public boolean autoSize = false;
  public boolean wrapText = false;

  public CopyableFlags() {
    this.visible = true;
    this.reversed = false;
    this.absolute = false;
    this.relative = false;
    this.protectedFlag = false;
    this.fixedFlag = false;
    this.autoSize = true;
    this.wrapText = true;
  }

  /**
   * Only visible, reversed, absolute and wrapText come from the arguments; relative, protectedFlag
   * and fixedFlag start false and autoSize starts true.
   */
  public CopyableFlags(boolean v, boolean r, boolean a, boolean w) {
    this.visible = v;
    this.reversed = r;
    this.absolute = a;
    this.relative = false;
    this.protectedFlag = false;
    this.fixedFlag = false;
    this.autoSize = true;
    this.wrapText = w;
  }

  /**
   * The copy takes relative and protectedFlag from this object, but its fixedFlag is false and its
   * autoSize true whatever this object holds.
   */
  public CopyableFlags copy() {
    CopyableFlags copy =
        new CopyableFlags(this.visible, this.reversed, this.absolute, this.wrapText);
    copy.relative = this.relative;
    copy.protectedFlag = this.protectedFlag;
    return copy;
  }
}
