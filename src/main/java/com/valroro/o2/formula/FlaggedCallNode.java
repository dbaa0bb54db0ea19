/*
 * Function-call token carrying an argument-count byte and a 16-bit word that packs a 15-bit
 * function index with a flag in its top bit. When the flag is clear, evaluate looks the index up
 * and hands the name and the count byte to buildCall. When the flag is set, or the index is
 * unknown, it returns null. readFrom and matches use the same byte-then-word layout, so a token
 * that was read writes back the same bytes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;

class FlaggedCallNode extends CallNode {
   protected byte mode;
   protected char index;
   protected boolean negated;

   public FlaggedCallNode(int id) {
      super(id);
      this.mode = 0;
      this.index = 0;
      this.negated = false;
   }

   public byte getMode() {
      return this.mode;
   }

   @Override
   public TextString evaluate(ParseCursor cursor, Worksheet sheet, char baseRow, char baseColumn) {
      TextString name = null;
      if (!this.isNegated()) {
         RecordRef nameRef = new RecordRef();
         ShortHolder minArgs = new ShortHolder((short)0);
         ShortHolder maxArgs = new ShortHolder((short)0);
         if (FormulaFunctions2.lookupFunctionName(this.getIndex(), nameRef, minArgs, maxArgs)) {
            name = nameRef.detachText();
         }

         nameRef.release();
      }

      TextString result = null;
      if (name != null) {
         // The count byte is used directly as the number of operands to pop, for example 3 for a
         // three-argument call.
         result = this.buildCall(cursor, name, this.getMode());
      }

      return result;
   }

   public void setMode(byte mode) {
      this.mode = mode;
   }

   public void setIndex(char index) {
      this.index = index;
   }

   public void setNegated(boolean negated) {
      this.negated = negated;
   }

   @Override
   public boolean readFrom(LittleEndianReader reader) {
      this.setMode(BinaryIo.readByte(reader));
      // the top bit of the index word carries the flag
      char flags = BinaryIo.readChar2(reader);
      // For example, the word 0x8005 gives index 5 with the flag set.
      this.setIndex((char)(flags & 0x7fff));
      boolean flagSet = (flags & 0x8000) != 0;
      this.setNegated(flagSet);
      return true;
   }

   @Override
   public boolean matches(PaddingWriter writer) {
      boolean ok = BinaryIo.writeByte(writer, this.getMode());
      char indexValue = this.getIndex();
      boolean flagSet = this.isNegated();
      // The flag goes back into the top bit of the index word, and nothing is written for it when
      // the count byte fails.
      return ok && BinaryIo.writeChar2(writer, (char)(indexValue | (char)(flagSet ? 32768 : 0)));
   }

   public char getIndex() {
      return this.index;
   }

   public boolean isNegated() {
      return this.negated;
   }

   @Override
   public void onDealloc() {
   }
}
