/*
 * Stores one boolean as a cell result; condition checks return it directly, and createInstance
 * copies it into a new object through the copying constructor.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;

/**
 * Cell content holding a single logical value; it reports the logical cell type and renders
 * through CellCalculator.booleanToText.
 */
public class BoolContent extends CachedResult {

  /**
   * Fixed level for this content kind; NumberContent reports 6.
   */
  @Override
  public int getLevel() {
    return 8;
  }

  @Override
  public boolean checkCondition(CellAddress s, ObjectVector b, ErrorValue cs) {
    return value;
  }

  public void setValue(boolean v) {
    value = v;
  }

  public boolean getValue() {
    return value;
  }

  public BoolContent(RefCounted n) {
    super(n);
    value = false;
  }

  /**
   * Only _value is stored; the third argument is ignored.
   */
  public BoolContent(RefCounted n, boolean _value, boolean value_dummy) {
    super(n);
    value = _value;
  }

  public BoolContent(RefCounted n, BoolContent m) {
    super(n, m);
    value = m.value;
  }

  @Override
  public CellType determineValueType(CellAddress s, ObjectVector b) {
    return CellType._ct_logical;
  }

  @Override
  public TextString makeObject(boolean extra) {
    return CellCalculator.booleanToText(value);
  }

  @Override
  public CellContent createInstance() {
    // Passes null as the first constructor argument and carries the current value into the copy.
    return new BoolContent(null, this);
  }

  public boolean value;

  @Override
  public void onDealloc() {
  }
}

;
