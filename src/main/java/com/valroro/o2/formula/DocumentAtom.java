/*
 * Holds the document-level record of a binary text stream: three nested sub-records, two margins,
 * an alignment, a slide size type and four flag bytes. readRecordBody fills these fields from a
 * cursor and writeRecordBody emits them in the same order, so the two methods must change
 * together. onDealloc releases the three sub-records.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class DocumentAtom extends RepeatNode {
   public DocumentAtom() {
      // Passes the record type from TextEnums to the base class, so this node is tagged as a
      // document atom. Defaults give zero margins and alignment, screen slide size and cleared
      // flags.
      super((byte)1, '\0', (char)TextEnums.RecordType.RT_DocumentAtom.getValue());

      this.textInfo = new IntPairReader();
      this.styleInfo = new IntPairReader();
      this.ruleInfo = new IntPair2();
      this.leftMargin = 0;
      this.rightMargin = 0;
      this.alignment = 0;
      this.sizeType = TextEnums.SlideSize.SS_Screen;
      this.flags1 = 0;
      this.flags2 = 0;
      this.flags3 = 0;
      this.flags4 = 0;
   }

   public IntPairReader textInfo;

   @Override
   public boolean readRecordBody(ByteArrayReader cursor, IdCounter comments) {
      // The shared counter must be a ParseContext; any other IdCounter makes this cast throw
      // ClassCastException.
      ParseContext context = (ParseContext)comments;
      boolean success = this.textInfo.read(cursor, context);
      // Once a sub-record read fails, the later sub-records are skipped by short-circuit, but the
      // scalar fields below are still read.
      success = success && this.styleInfo.read(cursor, context);
      success = success && this.ruleInfo.read(cursor, context);

      this.leftMargin = BinaryIo.cursorLength(cursor);
      this.rightMargin = BinaryIo.cursorLength(cursor);
      this.alignment = BinaryIo.cursorChar(cursor);
      // The raw char is mapped through SlideSize.fromValue, and writeRecordBody turns it back with
      // getValue.
      this.sizeType = TextEnums.SlideSize.fromValue(BinaryIo.cursorChar(cursor));
      this.flags1 = BinaryIo.readByte(cursor);
      this.flags2 = BinaryIo.readByte(cursor);
      this.flags3 = BinaryIo.readByte(cursor);
      this.flags4 = BinaryIo.readByte(cursor);

      return success;
   }

   public IntPairReader styleInfo;
   public IntPair2 ruleInfo;
   public int leftMargin;
   public int rightMargin;
   public int alignment;
   public TextEnums.SlideSize sizeType;
   public byte flags1;
   public byte flags2;
   public byte flags3;
   public byte flags4;

   @Override
   public boolean writeRecordBody(DataBlockWriter writer, IdCounter results) {
      ParseContext context = (ParseContext)results;
      // Each step runs only while every earlier write succeeded, so the first failure stops all
      // further output and false is returned.
      boolean success = this.textInfo.matches(writer, context);
      
      success = success && this.styleInfo.matches(writer, context);
      success = success && this.ruleInfo.matches(writer, context);
            
      success = success && BinaryIo.writeInt(writer, this.leftMargin);
      success = success && BinaryIo.writeInt(writer, this.rightMargin);
      success = success && BinaryIo.writeChar2(writer, (char)this.alignment);
      success = success && BinaryIo.writeChar2(writer, (char)this.sizeType.getValue());

      success = success && BinaryIo.writeByte(writer, this.flags1);
      success = success && BinaryIo.writeByte(writer, this.flags2);
      success = success && BinaryIo.writeByte(writer, this.flags3);
      success = success && BinaryIo.writeByte(writer, this.flags4);
      
      return success;
   }

   @Override
   public void onDealloc() {
      // Each reference is nulled after release, so a second call does nothing.
      if (this.textInfo != null) {
         this.textInfo.release();
         this.textInfo = null;
      }

      if (this.styleInfo != null) {
         this.styleInfo.release();
         this.styleInfo = null;
      }

      if (this.ruleInfo != null) {
         this.ruleInfo.release();
         this.ruleInfo = null;
      }
   }
}
