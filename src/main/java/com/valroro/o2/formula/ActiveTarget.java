/*
 * A reference-counted target that owns a label string, produced by converting its input through
 * BinaryIo.toOperand, plus parent, ready and hidden fields. In this class reset and handleEvent do
 * nothing, and canHandle and canRelease return false. The label is owned: setLabel and onDealloc
 * both release the current label before dropping it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class ActiveTarget extends RefCounted {
  public ActiveTarget(TextString string) {
    parent = null;
    // The constructor stores the result of the conversion rather than the argument itself, using
    // the same arguments as setLabel.
    label = BinaryIo.toOperand(string, false, FormatConstants.TriState._invalid_bool);
    ready = false;
    hidden = false;
  }

  @Override
  public void onDealloc() {
    if (label != null) {
      label.release();
      label = null;
    }
  }

  public void reset() {
  }

  public boolean canHandle(BaseTarget target) {
    // Always false here, so no BaseTarget is accepted unless an override says otherwise.
    return false;
  }

  public boolean canRelease(BaseTarget target) {
    return false;
  }

  public void handleEvent(int eventType, int eventFlag, RefCounted context, boolean active) {
  }

  public void setLabel(TextString label) {
    // The old label is released before the new one is converted and stored.
    if (this.label != null) {
      this.label.release();
      this.label = null;
    }
    this.label = BinaryIo.toOperand(label, false, FormatConstants.TriState._invalid_bool);
  }

  public ShapeRunQueue parent;
  public TextString label;
  public boolean ready;
  public boolean hidden;
}
