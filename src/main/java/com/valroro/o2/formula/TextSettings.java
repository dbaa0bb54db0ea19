/*
 * A format rule that holds left, right and center characters, a marker char, an owned text string
 * and a level byte, read and written as one record. The left and right characters form a range:
 * accepts checks it against an incoming range and may move its bounds. length, readFrom and
 * writeBytes all choose the text encoding passed to ShapeConverter by whether the format value is
 * at least 1536.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class TextSettings extends FormatRule {
   public char marker = 0;
   protected char leftChar = 0;
   protected char rightChar = 0;
   protected char centerChar = 0;
   protected TextString text = new TextString("");
   protected byte level = 0;

   public TextSettings() {
      this.marker = 0;
   }

   @Override
   public void onDealloc() {
      if (this.text != null) {
         this.text.release();
         this.text = null;
      }

   }

   public char getLeftChar() {
      return this.leftChar;
   }

   @Override
   public int length(FormatChar format) {
      // 9 bytes of fixed fields, plus the text length measured with the same 1536 threshold that
      // writeBytes uses.
      return 9 + ShapeConverter.optionalRecordLength(format.getValue() >= 1536, this.getText(), false);
   }

   public void setLevel(byte level) {
      this.level = level;
   }

   public void setLeftChar(char leftChar) {
      this.leftChar = leftChar;
   }

   public byte getLevel() {
      return this.level;
   }

   /**
    * The previous string is released before the new one is stored; readFrom releases the string it
    * passed in right after this call.
    */
   public void setText(TextString text) {
      if (this.text != null) {
         this.text.release();
         this.text = null;
      }

      this.text = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
   }

   @Override
   public boolean accepts(CharRange range) {
      CharHolder left = new CharHolder(this.getLeftChar());
      CharHolder right = new CharHolder(this.getRightChar());
      // The arguments go right first, then left. An overlap rejects the range and changes nothing.
      if (range.overlaps(right.getValue(), left.getValue())) {
         return false;
      } else {
         // advanceBoth may change the holders. Any values it adjusts are written back as the new
         // bounds.
         if (range.advanceBoth(right, left)) {
            this.setLeftChar(left.getValue());
            this.setRightChar(right.getValue());
         }

         return true;
      }
   }

   public boolean readFrom(FormatChar format, LittleEndianReader reader) {
      // Fields are read in the same order writeBytes writes them: left, right, marker, center,
      // text, level.
      this.setLeftChar(BinaryIo.readChar2(reader));
      this.setRightChar(BinaryIo.readChar2(reader));
      this.marker = BinaryIo.cursorChar(reader);
      this.setCenterChar(BinaryIo.readChar2(reader));
      TextString text = ShapeConverter.readCharString(format.getValue() >= 1536, reader);
      this.setText(text);
      if (text != null) {
         text.release();
      }

      this.setLevel(BinaryIo.readByte(reader));
      return true;
   }

   @Override
   public boolean writeBytes(FormatChar format, PaddingWriter writer) {
      boolean ok = BinaryIo.writeChar2(writer, this.getLeftChar()) && BinaryIo.writeChar2(writer, this.getRightChar());
      ok = ok && BinaryIo.writeCharAlt(writer, this.marker);
      ok = ok && BinaryIo.writeChar2(writer, this.getCenterChar());
      ok = ok && ShapeConverter.matchesCharCounted(format.getValue() >= 1536, this.getText(), false, writer);
      ok = ok && BinaryIo.writeByte(writer, this.getLevel());
      return ok;
   }

   public char getRightChar() {
      return this.rightChar;
   }

   public void setRightChar(char rightChar) {
      this.rightChar = rightChar;
   }

   public char getCenterChar() {
      return this.centerChar;
   }

   public void setCenterChar(char centerChar) {
      this.centerChar = centerChar;
   }

   public TextString getText() {
      return this.text;
   }
}
