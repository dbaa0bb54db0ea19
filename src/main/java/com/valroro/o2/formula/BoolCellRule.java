package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants.TriState;

class BoolCellRule extends ConditionSet {

  public TriState boolState = TriState._invalid_bool;

  public int getSpan() {
    return totalWeight() + 1;
  }

  @Override
  public void attachTo(ConditionSet target) {
    ((BoolCellRule)target).boolState = boolState;
  }

  public boolean consume(ByteArrayReader inStream) {
    boolean flag = true;
    int unsigned = BinaryIo.readByte(inStream) & 0xff;
    // kept as char to match the unsigned 16-bit count returned by field.read
    char numArgs = (char) unsigned;
    while (numArgs > 0) {
      FieldValue field = new FieldValue();
      char used = field.read(inStream);
      BinaryIo.insertItem(criteria, field, false);
      if (used == 0 || used > numArgs) {
        flag = false;
        break;
      }
      numArgs -= used;
    }
    return flag;
  }

  public boolean matchesOffset(DataBlockWriter writer) {
    boolean flag = BinaryIo.writeByte(writer, (byte) totalWeight());
    matchesAll(writer);
    return flag;
  }

  public BoolCellRule(int row, int col) {
    super(row, col);
    boolState = TriState._invalid_bool;
  }

  @Override
  public void onDealloc() {
  }

  public boolean resolveBoolean() {
    if (boolState == TriState._invalid_bool) {
      boolean result = false;
      int i = 0;
      int _to = BinaryIo.countOf(criteria);
      while (i < _to) {
        FieldValue field = (FieldValue)BinaryIo.itemAt2(criteria, i);
        if (field.header != '\u0855' && i++ <_to)
          continue;
        if (field.valueKind == '\u0001' &&
            field.byteValue != 0)
          result = true;
        break;
      }
      boolState = (result ? TriState._true : TriState._false);
    }
    boolean retVal = false;
    if (boolState == TriState._true)
      retVal = true;
    return retVal;
  }

  @Override
  public ConditionSet duplicate() {
    BoolCellRule b = new BoolCellRule(rowIndex, colIndex);
    copyTo(b);
    return b;
  }

}
