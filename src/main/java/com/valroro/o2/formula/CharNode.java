/*
 * Token holding one 16-bit value, read and written as two bytes through BinaryIo. Its evaluate
 * ignores cursor, sheet and base cell and returns the text BinaryIo.formatPadded gives for the
 * value with 0 as second argument.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharNode extends FormulaToken {
   protected char value;

   public CharNode(int id) {
      super(id);
      this.value = 0;
   }

   public char getValue() {
      return this.value;
   }

   @Override
   public TextString evaluate(ParseCursor cursor, Worksheet sheet, char baseRow, char baseColumn) {
      return BinaryIo.formatPadded(this.getValue(), 0);
   }

   public void setValue(char value) {
      this.value = value;
   }

   @Override
   public boolean readFrom(LittleEndianReader reader) {
      this.setValue(BinaryIo.readChar2(reader));
      // Reading never reports failure.
      return true;
   }

   @Override
   public boolean matches(PaddingWriter writer) {
      return BinaryIo.writeChar2(writer, this.getValue());
   }

   @Override
   public void onDealloc() {
   }
}
