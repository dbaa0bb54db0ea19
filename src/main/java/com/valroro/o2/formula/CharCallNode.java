/*
 * Function-call token holding a 16-bit function index, read and written as two bytes. evaluate
 * looks the index up for its name and argument limits and passes the name with the minimum count
 * to the inherited buildCall. It returns null when the index is unknown.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;

class CharCallNode extends CallNode {
   protected char value;

   public CharCallNode(int id) {
      super(id);
      this.value = 0;
   }

   public char getValue() {
      return this.value;
   }

   @Override
   public TextString evaluate(ParseCursor cursor, Worksheet sheet, char baseRow, char baseColumn) {
      TextString name = null;
      RecordRef nameRef = new RecordRef();
      ShortHolder minArgs = new ShortHolder((short)0);
      ShortHolder maxArgs = new ShortHolder((short)0);
      // The lookup fills nameRef with the name and the holders with the minimum and maximum
      // argument counts; nameRef is released whether or not the index was found.
      boolean found = FormulaFunctions2.lookupFunctionName(this.getValue(), nameRef, minArgs, maxArgs);
      if (found) {
         name = nameRef.detachText();
      }

      nameRef.release();
      TextString result = null;
      // only fixed-arity functions are written without an argument count
      if (name != null && minArgs.getValue() == maxArgs.getValue()) {
         result = this.buildCall(cursor, name, minArgs.getValue());
      }

      return result;
   }

   public void setValue(char value) {
      this.value = value;
   }

   @Override
   public boolean readFrom(LittleEndianReader reader) {
      this.setValue(BinaryIo.readChar2(reader));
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
