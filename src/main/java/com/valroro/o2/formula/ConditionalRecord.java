/*
 * Reads and writes a binary conditional-format record. The record holds a size code, four text
 * strings, two optional encoded formulas (left and right rules) and a list of cell criteria.
 * parseBytes and writeBytes share one byte layout, and length must add up to the same byte count
 * that writeBytes emits. A format character value of 1536 or more switches the strings to their
 * Unicode form in all three methods. The object owns its strings, rules and criteria list and
 * releases them in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ConditionalRecord extends FormatRule {

   @Override
   public boolean writeBytes(FormatChar character, PaddingWriter dbw) {
      // The same 1536 threshold is used in length and parseBytes, so the three methods always
      // agree on the string form.
      boolean hasUnicode = character.getValue() >= 1536;
      // Because the writes are chained with &&, the first failed write stops all later writes and
      // the method returns false.
      boolean result = BinaryIo.writeInt(dbw, sizeCode) && ShapeConverter.matchesCharCounted(hasUnicode, getTitleText(), false, dbw) && ShapeConverter.matchesCharCounted(hasUnicode, getSubtitleText(), false, dbw) && ShapeConverter.matchesCharCounted(hasUnicode, getNoteText(), false, dbw) && ShapeConverter.matchesCharCounted(hasUnicode, getFooterText(), false, dbw);
      // An absent rule is written as a zero code and no formula bytes, so a reader sees a rule
      // length of zero and skips it.
      char left = leftRule != (EncodedFormula)null ? leftRule.getCode() : (char)0;
      result = result && BinaryIo.writeChar2(dbw, left) && BinaryIo.writeChar2(dbw, (char)0);
      if(leftRule != (EncodedFormula)null) {
         result = result && leftRule.writeTo(dbw);
      }
      char right = rightRule != (EncodedFormula)null ? rightRule.getCode() : (char)0;
      result = result && BinaryIo.writeChar2(dbw, right) && BinaryIo.writeChar2(dbw, (char)0);
      if(rightRule != (EncodedFormula)null) {
         result = result && rightRule.writeTo(dbw);
      }
      result = result && getBox().evaluate(dbw);
      return result;
   }

   public ConditionalRecord() {
      sizeCode = 0;
      leftRule = (EncodedFormula)null;
      rightRule = (EncodedFormula)null;
      titleText = new TextString("");
      subtitleText = new TextString("");
      noteText = new TextString("");
      footerText = new TextString("");
      box = new CellCriteriaList();
   }

   @Override
   public int length(FormatChar format) {
      boolean hasUnicode = format.getValue() >= 1536;
      // The first 4 is the size code and the trailing 4 covers the left rule's two 2-byte fields.
      // For example, with no rules, the total is 4 + the four string lengths + 4 + 4 + the
      // criteria size.
      int required = 4 + ShapeConverter.optionalRecordLength(hasUnicode, getTitleText(), false) + ShapeConverter.optionalRecordLength(hasUnicode, getSubtitleText(), false) + ShapeConverter.optionalRecordLength(hasUnicode, getNoteText(), false) + ShapeConverter.optionalRecordLength(hasUnicode, getFooterText(), false) + 4;
      if(leftRule != (EncodedFormula)null) {
         required += leftRule.size();
      }
      // These 4 bytes are the right rule's code and its reserved field, which are written even
      // when the rule is absent.
      required += 4;
      if(rightRule != (EncodedFormula)null) {
         required += rightRule.size();
      }
      required += getBox().estimateSize();
      return required;
   }

   public TextString getTitleText() {
      return titleText;
   }

   public void setTitleText(TextString newVal) {
      if(titleText != (TextString)null) {
         titleText.release();
         titleText = (TextString)null;
      }
      // The old string is released before the field is replaced. The field then holds whatever
      // BinaryIo.toOperand returns for the new value, so the caller keeps responsibility for its
      // own reference.
      titleText = BinaryIo.toOperand(newVal, true, FormatConstants.TriState._invalid_bool);
   }

   @Override
   public boolean compareRangeFull(CharHolder start, CharHolder length, CharHolder startRow, CharHolder limitRow) {
      // Range bounds come only from the criteria list. The rules do not take part in this
      // calculation.
      return getBox().computeBounds(start, length, startRow, limitRow);
   }

   @Override
   public boolean accepts(CharRange frame) {
      boolean result = true;
      CharHolder start = new CharHolder((char)0);
      CharHolder length = new CharHolder((char)0);
      // The rules are matched against the frame only when the inherited compareRange reports a
      // range. A frame that is not active skips the criteria check and leaves the result true.
      if(compareRange(start, length)) {
         if(leftRule != (EncodedFormula)null) {
            leftRule.matchRange(frame, start.getValue(), length.getValue());
         }
         if(rightRule != (EncodedFormula)null) {
            rightRule.matchRange(frame, start.getValue(), length.getValue());
         }
      }
      if(frame.isActive()) {
         result &= getBox().accepts(frame);
      }
      return result;
   }

   @Override
   public boolean parseBytes(FormatChar character, LittleEndianReader cursor, int offset) {
      boolean result = true;
      // The size code is taken from the cursor first. The strings follow in the order title,
      // subtitle, note and footer, which is the same order writeBytes uses.
      sizeCode = BinaryIo.cursorLength(cursor);
      boolean hasUnicode = character.getValue() >= 1536;
      TextString delta = ShapeConverter.readCharString(hasUnicode, cursor);
      setTitleText(delta);
      if(delta != (TextString)null) {
         // The string returned by the reader is released once its setter has been called, so each
         // read leaves no extra reference behind.
         delta.release();
      }
      delta = ShapeConverter.readCharString(hasUnicode, cursor);
      setSubtitleText(delta);
      if(delta != (TextString)null) {
         delta.release();
      }
      delta = ShapeConverter.readCharString(hasUnicode, cursor);
      setNoteText(delta);
      if(delta != (TextString)null) {
         delta.release();
      }
      delta = ShapeConverter.readCharString(hasUnicode, cursor);
      setFooterText(delta);
      if(delta != (TextString)null) {
         delta.release();
      }
      char leftRuleLen = BinaryIo.readChar2(cursor);
      // The reserved field is read only to move past it. Its value is discarded, and writeBytes
      // always writes zero there.
      char reserved = BinaryIo.readChar2(cursor);
      // A rule is created only when its length is non-zero, so a zero length leaves the field
      // unchanged. The left rule's result replaces result outright, while the right rule and the
      // criteria are read only if everything before them succeeded.
      if(leftRuleLen > (char)0) {
         leftRule = new EncodedFormula();
         result = leftRule.loadWith(cursor, leftRuleLen, leftRuleLen);
      }
      char rightRuleLen = BinaryIo.readChar2(cursor);
      reserved = BinaryIo.readChar2(cursor);
      if(rightRuleLen > (char)0) {
         rightRule = new EncodedFormula();
         result = result && rightRule.loadWith(cursor, rightRuleLen, rightRuleLen);
      }
      result = result && getBox().read(cursor);
      return result;
   }

   public TextString getSubtitleText() {
      return subtitleText;
   }

   public void setSubtitleText(TextString newVal) {
      if(subtitleText != (TextString)null) {
         subtitleText.release();
         subtitleText = (TextString)null;
      }
      subtitleText = BinaryIo.toOperand(newVal, true, FormatConstants.TriState._invalid_bool);
   }

   public void setNoteText(TextString newVal) {
      if(noteText != (TextString)null) {
         noteText.release();
         noteText = (TextString)null;
      }
      noteText = BinaryIo.toOperand(newVal, true, FormatConstants.TriState._invalid_bool);
   }

   public TextString getNoteText() {
      return noteText;
   }

   public void setFooterText(TextString newVal) {
      if(footerText != (TextString)null) {
         footerText.release();
         footerText = (TextString)null;
      }
      footerText = BinaryIo.toOperand(newVal, true, FormatConstants.TriState._invalid_bool);
   }

   public TextString getFooterText() {
      return footerText;
   }

   public CellCriteriaList getBox() {
      return box;
   }

   public void releaseBox() {
      // This clears the reference without releasing it. onDealloc releases the list first and then
      // calls this method.
      box = (CellCriteriaList)null;
   }

   @Override
   public void onDealloc() {
      if(titleText != (TextString)null) {
         titleText.release();
         titleText = (TextString)null;
      }
      if(subtitleText != (TextString)null) {
         subtitleText.release();
         subtitleText = (TextString)null;
      }
      if(noteText != (TextString)null) {
         noteText.release();
         noteText = (TextString)null;
      }
      if(footerText != (TextString)null) {
         footerText.release();
         footerText = (TextString)null;
      }
      if(box != (CellCriteriaList)null) {
         box.release();
      }
      releaseBox();
      if(leftRule != (EncodedFormula)null) {
         leftRule.release();
         leftRule = (EncodedFormula)null;
      }
      if(rightRule != (EncodedFormula)null) {
         rightRule.release();
         rightRule = (EncodedFormula)null;
      }
   }

   /**
    * This value comes from BinaryIo.cursorLength during parsing and is written back as the first
    * int.
    */
   public int sizeCode = 0;
   public EncodedFormula leftRule = null;
   public EncodedFormula rightRule = null;
   protected TextString titleText = null;
   protected TextString subtitleText = null;
   protected TextString noteText = null;
   protected TextString footerText = null;
   protected CellCriteriaList box = null;
}
