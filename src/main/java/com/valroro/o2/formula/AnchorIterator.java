/*
 * Steps through the anchors reachable from one DrawingAnchor, one per next() call, keeping all
 * progress in its public flags and counter; once every step is used up it keeps returning null, so
 * a new iterator is needed to start over.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class AnchorIterator extends RefCounted {

  public DrawingAnchor anchor;
  public boolean skippedSelf;
  public boolean checkedAfter;
  public boolean checkedBefore;
  /**
   * Depth reached in the right operand's base-style chain; -1 means the chain ran out and no
   * further walk is tried.
   */
  public int index;

  public AnchorIterator(DrawingAnchor anchor) {
    this.anchor = null;
    this.skippedSelf = false;
    this.checkedAfter = false;
    this.checkedBefore = false;
    this.index = 0;
    this.anchor = anchor;
    skippedSelf = false;
    checkedAfter = false;
    checkedBefore = false;
    index = 0;
  }

  @Override
  public void onDealloc() {
  }

  // Yields the anchor itself first, then the anchors of its related styles,
  // then those found by walking one base style further on each call.
  public DrawingAnchor next() {
    DrawingAnchor current = anchor;
    DrawingAnchor nextAnchor = null;
    if (current != null) {
      if (!skippedSelf) {
        skippedSelf = true;
      } else {
        current = null;
      }

      // The self step, the left-operand check and the right-operand check each run once, and a
      // step that finds nothing falls through to the next one in the same call.
      if (current == null && !checkedBefore) {
        checkedBefore = true;
        Style subStyle = anchor.getLeftOperandBaseStyle();
        if (subStyle != null) {
          current = subStyle.getTableProps();
        }
      }
      if (current == null && !checkedAfter) {
        checkedAfter = true;
        Style subStyle = anchor.getRightOperand();
        if (subStyle != null) {
          current = subStyle.getTableProps();
        }
      }
      nextAnchor = current;
      if (nextAnchor == null && index != -1) {
        Style subStyle = anchor.getRightOperand();
        if (subStyle != null) {
          index++;
          int i = 0;

          // Walks index base-style links from the right operand: index 1 gives its base style,
          // index 2 that style's base, and so on.
          do {
            subStyle = subStyle.getBaseStyle();
            i++;
          } while (i != index && subStyle != null);

          if (subStyle == null) {
            index = -1;
            return nextAnchor;
          }
          return subStyle.getTableProps();
        }
      }
    }
    return nextAnchor;
  }

}
