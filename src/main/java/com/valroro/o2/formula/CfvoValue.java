/*
 * Holds one conditional-format threshold value: an enabled flag, an evaluation type and a
 * reference-counted text value, with accessors, and releases the text when the object is
 * deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class CfvoValue extends RefCounted {
  /// <summary>
  /// Determines if the value is useable or not
  /// </summary>
  protected boolean enabled = true;

  /// <summary>
  /// The type of evaluation to perform on the value
  /// </summary>
  protected SpreadsheetStyles.ConditionalValueType type = SpreadsheetStyles.ConditionalValueType._cfvo_none;

  protected TextString value = new TextString("");

  /**
   * Releases the current text before storing the result of BinaryIo.toOperand for the new one, so
   * the instance holds a single text reference at a time.
   */
  public void setValue(TextString val) {
    if (value != null) {
      value.release();
      value = null;
    }
    value = BinaryIo.toOperand(val, true, FormatConstants.TriState._invalid_bool);
  }

  public void setType(SpreadsheetStyles.ConditionalValueType value) {
    type = value;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public SpreadsheetStyles.ConditionalValueType getType() {
    return type;
  }

  public TextString getValue() {
    return value;
  }

  /**
   * Releases the text and nulls the field so a later setValue or dealloc does not release it
   * again.
   */
  @Override
  public void onDealloc() {
    if (value != null) {
      value.release();
      value = null;
    }
  }

  public CfvoValue() {
    super();
  }

}
