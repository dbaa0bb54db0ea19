package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FormulaCell extends RefCounted {
   public BinaryRecord formulaData = null;
   public TextString result = null;
   public BinaryRecord3 arrayFormula = null;
   public TextProperties dataTable = null;
   public boolean calculated = false;
   public StyleRecord formulaValue = null;
   public ElementChain formulaTokens = null;
   public ElementChain arrayTokens = null;
   public int revision;

   public FormulaCell() {
      this.formulaData = new BinaryRecord();
      this.result = null;
      this.arrayFormula = null;
      this.dataTable = null;
      this.calculated = false;
      this.formulaValue = null;
      this.formulaTokens = null;
      this.arrayTokens = null;
      this.revision = 1;
   }

   public boolean readFormula(Worksheet sheet, FormatChar format, LittleEndianReader reader, int length) {
      boolean ok = this.formulaData.parseBytes(format, reader, length);
      char nextType = CellValueCodec.readChar(reader);
      if (nextType == 545) {
         this.arrayFormula = new BinaryRecord3();
         ok = this.arrayFormula.parseHeader(format, reader) && ok;
      }

      if (nextType == 566) {
         this.dataTable = new TextProperties();
         ok = this.dataTable.parseHeader(format, reader) && ok;
      }

      if (nextType == 188 || nextType == 1212) {
         ok = sheet.readValidation(format, reader) && ok;
      }

      if (this.formulaData.getCharValue() == 65535 && this.formulaData.getFieldA() == 0 && CellValueCodec.readChar(reader) == 519) {
         this.result = CellValueCodec.readString(reader);
      }

      return ok;
   }

   public ElementChain getArrayTokens() {
      if (this.arrayFormula != null && this.arrayTokens == null) {
         this.arrayTokens = parseTokens(this.arrayFormula.getPayload(), this.arrayFormula.getPayloadLength());
      }

      return this.arrayTokens;
   }

   public TextString evaluate(ElementChain tokens, Worksheet sheet) {
      return tokens.matchText(sheet, this.formulaData.getFirstChar(), this.formulaData.getSecondChar());
   }

   public StyleRecord getFormulaValue(Worksheet sheet) {
      if (!this.calculated) {
         boolean redirected = false;
         ElementChain tokens = null;
         TextString range = null;
         this.formulaValue = new StyleRecord(this);
         SpreadsheetStyles.FormulaType type = this.getFormulaType();
         this.formulaValue.setStyleType(type);
         char row = this.formulaData.getFirstChar();
         char column = this.formulaData.getSecondChar();
         if (type == SpreadsheetStyles.FormulaType._formula_type_shared) {
            CharHolder anchorRow = new CharHolder('\0');
            CharHolder anchorColumn = new CharHolder('\0');
            if (this.getFormulaTokens().matchPair(anchorRow, anchorColumn)) {
               this.formulaValue.setDepth(anchorRow.getValue());
               this.formulaValue.setIndex(anchorColumn.getValue());
               redirected = anchorRow.getValue() != row || anchorColumn.getValue() != column;
            }

            if (!redirected) {
               FormatRegion region = sheet.findValidation(row, column);
               if (region != null) {
                  range = BuiltinFormatIds.createFormatByQuad(region.getFirstChar(), region.getByteC(), region.getSecondChar(), region.getByteD());
                  tokens = region.getBody();
               }
            }
         } else if (type == SpreadsheetStyles.FormulaType._formula_type_array) {
            range = BuiltinFormatIds.createFormatByQuad(this.arrayFormula.getTypeCode(), this.arrayFormula.getPattern(), this.arrayFormula.getSubTypeCode(), this.arrayFormula.getCategory());
            tokens = this.getArrayTokens();
         } else if (type == SpreadsheetStyles.FormulaType._formula_type_data_table) {
            range = BuiltinFormatIds.createFormatByQuad(this.dataTable.fontId(), this.dataTable.fontFamily(), this.dataTable.fontSize(), this.dataTable.colorIndex());
         } else {
            tokens = this.getFormulaTokens();
            CharHolder anchorRow = new CharHolder('\0');
            CharHolder anchorColumn = new CharHolder('\0');
            if (this.getFormulaTokens().matchPair(anchorRow, anchorColumn)) {
               this.formulaValue.setStyleType(SpreadsheetStyles.FormulaType._formula_type_array);
               this.formulaValue.setVisible(false);
               this.formulaValue.setDepth(anchorRow.getValue());
               this.formulaValue.setIndex(anchorColumn.getValue());
               StyleRecord anchorValue = sheet.getCellOrNull(anchorRow.getValue(), anchorColumn.getValue());
               this.formulaValue.setNext(anchorValue);
               redirected = true;
            }
         }

         this.formulaValue.setLabel(range);
         if (range != null) {
            range.release();
         }

         if (!redirected) {
            TextString text = null;
            if (tokens != null) {
               text = this.evaluate(tokens, sheet);
            } else if (type == SpreadsheetStyles.FormulaType._formula_type_data_table) {
               text = BinaryIo.getScratchBuffer();
            }

            if (text == null) {
               if (this.formulaValue != null) {
                  this.formulaValue.release();
                  this.formulaValue = null;
               }
            } else {
               this.formulaValue.setTooltip(text);
               text.release();
            }
         }

         this.calculated = true;
      }

      return this.formulaValue;
   }

   public void getArrayBounds(CharHolder firstColumn, CharHolder firstRow, CharHolder lastColumn, CharHolder lastRow) {
      SpreadsheetStyles.FormulaType type = this.getFormulaType();
      if (type == SpreadsheetStyles.FormulaType._formula_type_array) {
         if (firstColumn != null) {
            firstColumn.setValue((char)this.arrayFormula.getPattern());
         }

         if (firstRow != null) {
            firstRow.setValue(this.arrayFormula.getTypeCode());
         }

         if (lastColumn != null) {
            lastColumn.setValue((char)this.arrayFormula.getCategory());
         }

         if (lastRow != null) {
            lastRow.setValue(this.arrayFormula.getSubTypeCode());
         }
      } else if (type == SpreadsheetStyles.FormulaType._formula_type_data_table) {
         if (firstColumn != null) {
            firstColumn.setValue((char)this.dataTable.fontFamily());
         }

         if (firstRow != null) {
            firstRow.setValue(this.dataTable.fontId());
         }

         if (lastColumn != null) {
            lastColumn.setValue((char)this.dataTable.colorIndex());
         }

         if (lastRow != null) {
            lastRow.setValue(this.dataTable.fontSize());
         }
      }

   }

   public void applyRefChange(CharRange change) {
      change.setDirty(false);
      ElementChain tokens = this.getFormulaTokens();
      if (tokens != null) {
         char column = this.formulaData.getSecondChar();
         tokens.matchRange(change, this.formulaData.getFirstChar(), column);
      }

      if (change.isActive()) {
         if (this.arrayFormula != null) {
            this.shiftArray(change);
         }

         if (this.dataTable != null) {
            this.shiftDataTable(change);
         }
      }

      if (change.isDirty()) {
         this.reset();
      }

   }

   public boolean updateFormula(Worksheet sheet, StyleRecord style) {
      boolean updated = false;
      ObjectVector parsed = new ObjectVector();
      if (style.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_normal && FormulaGrammar2.parseFormula(style.getTooltip(), sheet, parsed)) {
         if (this.arrayFormula != null) {
            this.arrayFormula.release();
            this.arrayFormula = null;
         }

         if (this.dataTable != null) {
            this.dataTable.release();
            this.dataTable = null;
         }

         if (this.formulaTokens != null) {
            this.formulaTokens.release();
            this.formulaTokens = null;
         }

         if (this.arrayTokens != null) {
            this.arrayTokens.release();
            this.arrayTokens = null;
         }

         this.formulaData.setOption('\b', false);
         switch (style.getStyleType()) {
            case _formula_type_normal:
               updated = true;
               this.formulaTokens = new ElementChain(parsed);
         }
      }

      if (updated) {
         this.reset();
         this.revision = 1;
      } else {
         BinaryIo.clearAll(parsed);
         parsed.release();
      }

      return updated;
   }

   public boolean recalculate(Worksheet sheet, FormatChar format, PaddingWriter writer) {
      boolean ok = true;
      if (this.formulaTokens != null) {
         DataBlockWriter tokenWriter = new DataBlockWriter(100);
         ok = this.formulaTokens.matchInput(tokenWriter);
         if (ok) {
            IntHolder length = new IntHolder(0);
            byte[] bytes = tokenWriter.getBytes(length);
            this.formulaData.loadPayload(bytes, length.getValue());
         }

         tokenWriter.release();
      }

      if (ok) {
         ok = this.formulaData.matchPrefix('\u0006', format, writer);
      }

      if (ok && this.arrayFormula != null) {
         if (this.arrayTokens != null) {
            DataBlockWriter tokenWriter = new DataBlockWriter(100);
            ok = this.arrayTokens.matchInput(tokenWriter);
            if (ok) {
               IntHolder length = new IntHolder(0);
               byte[] bytes = tokenWriter.getBytes(length);
               this.arrayFormula.copyPayload(bytes, length.getValue());
            }

            tokenWriter.release();
         }

         if (ok && this.arrayFormula.matchPrefix('\u0221', format, writer)) {
            ok = true;
         } else {
            ok = false;
         }
      }

      if (ok && this.dataTable != null) {
         ok = this.dataTable.matchPrefix('\u0236', format, writer);
      }

      if (ok && this.formulaData.hasOption('\b')) {
         char column = this.formulaData.getSecondChar();
         FormatRegion region = sheet.findValidation(this.formulaData.getFirstChar(), column);
         if (region != null && !region.isEnabled()) {
            ok = region.matchPrefix('\u04bc', format, writer);
            region.setEnabled(true);
         }
      }

      if (ok && this.result != null) {
         ok = CellValueCodec.writeStringChars(writer, this.result);
      }

      return ok;
   }

   public ElementChain getFormulaTokens() {
      if (this.formulaTokens == null) {
         this.formulaTokens = parseTokens(this.formulaData.getPayload(), this.formulaData.getPayloadLength());
      }

      return this.formulaTokens;
   }

   private static ElementChain parseTokens(byte[] payload, int payloadLength) {
      int available = payload == null ? 0 : Math.min(payloadLength, payload.length);
      if (available < 2) {
         return new ElementChain(new ObjectVector());
      }

      // The first two bytes hold a little-endian length value.
      char tokenLength = (char)((payload[0] & 255) + ((payload[1] & 255) << 8));
      if (tokenLength > available - 2) {
         return new ElementChain(new ObjectVector());
      }

      return RecordParser.parseRange(payload, 2, available - 2, tokenLength);
   }

   public void shiftArray(CharRange change) {
      char firstRow = this.arrayFormula.getTypeCode();
      char lastRow = this.arrayFormula.getSubTypeCode();
      byte firstColumn = this.arrayFormula.getPattern();
      byte lastColumn = this.arrayFormula.getCategory();
      int rowShift = change.getYShift();
      int columnShift = change.getXShift();
      if (!change.overlapsRange((char)firstColumn, firstRow, (char)lastColumn, lastRow)) {
         if (change.touches((char)firstColumn, firstRow)) {
            this.arrayFormula.setTypeCode((char)(firstRow + rowShift));
            this.arrayFormula.setPattern((byte)(firstColumn + columnShift));
         }

         if (change.touches((char)lastColumn, lastRow)) {
            this.arrayFormula.setSubTypeCode((char)(lastRow + rowShift));
            this.arrayFormula.setCategory((byte)(lastColumn + columnShift));
         }
      }

      ElementChain tokens = this.getArrayTokens();
      if (tokens != null) {
         char column = this.formulaData.getSecondChar();
         tokens.matchRange(change, this.formulaData.getFirstChar(), column);
      }

   }

   public void shiftDataTable(CharRange change) {
      char firstRow = this.dataTable.fontId();
      char lastRow = this.dataTable.fontSize();
      byte firstColumn = this.dataTable.fontFamily();
      byte lastColumn = this.dataTable.colorIndex();
      char inputRow = this.dataTable.underlineStyle();
      short inputColumn = this.dataTable.language();
      char secondInputRow = this.dataTable.highlight();
      short secondInputColumn = this.dataTable.spacing();
      int rowShift = change.getYShift();
      int columnShift = change.getXShift();
      if (!change.overlapsRange((char)firstColumn, firstRow, (char)lastColumn, lastRow)) {
         if (change.touches((char)firstColumn, firstRow)) {
            this.dataTable.setFontId((char)(firstRow + rowShift));
            this.dataTable.setFontFamily((byte)(firstColumn + columnShift));
         }

         if (change.touches((char)lastColumn, lastRow)) {
            this.dataTable.setFontSize((char)(lastRow + rowShift));
            this.dataTable.setColorIndex((byte)(lastColumn + columnShift));
         }
      }

      if (!this.dataTable.hasFlag('\u0010')) {
         if (change.overlaps((char)inputColumn, inputRow)) {
            this.dataTable.setFlag('\u0010', true);
            this.dataTable.setUnderlineStyle('\uffff');
            this.dataTable.setLanguage((short)-1);
         } else if (change.touches((char)inputColumn, inputRow)) {
            this.dataTable.setUnderlineStyle((char)(inputRow + rowShift));
            this.dataTable.setLanguage((short)(inputColumn + columnShift));
         }
      }

      if (this.dataTable.hasFlag('\b') && !this.dataTable.hasFlag(' ')) {
         if (change.overlaps((char)secondInputColumn, secondInputRow)) {
            this.dataTable.setFlag(' ', true);
            this.dataTable.setHighlight('\uffff');
            this.dataTable.setSpacing((short)-1);
         } else if (change.touches((char)secondInputColumn, secondInputRow)) {
            this.dataTable.setHighlight((char)(secondInputRow + rowShift));
            this.dataTable.setSpacing((short)(secondInputColumn + columnShift));
         }
      }

   }

   public int getRevision() {
      return this.revision;
   }

   public void reset() {
      this.calculated = false;
      if (this.formulaValue != null) {
         this.formulaValue.release();
         this.formulaValue = null;
      }

      if (this.result != null) {
         this.result.release();
         this.result = null;
      }

      this.formulaData.setFieldA((byte)0);
      this.formulaData.setFieldB((byte)0);
      this.formulaData.setFieldC((byte)0);
      this.formulaData.setFieldD((byte)0);
      this.formulaData.setFieldE((byte)0);
      this.formulaData.setFieldF((byte)0);
      this.formulaData.setCharValue('\u0000');
      ++this.revision;
   }

   public SpreadsheetStyles.FormulaType getFormulaType() {
      SpreadsheetStyles.FormulaType type = SpreadsheetStyles.FormulaType._formula_type_normal;
      if (this.formulaData.hasOption('\b')) {
         type = SpreadsheetStyles.FormulaType._formula_type_shared;
      } else if (this.arrayFormula != null) {
         type = SpreadsheetStyles.FormulaType._formula_type_array;
      } else if (this.dataTable != null) {
         type = SpreadsheetStyles.FormulaType._formula_type_data_table;
      }

      return type;
   }

   public BinaryRecord getFormulaData() {
      return this.formulaData;
   }

   @Override
   public void onDealloc() {
      if (this.formulaData != null) {
         this.formulaData.release();
         this.formulaData = null;
      }

      if (this.formulaValue != null) {
         this.formulaValue.release();
         this.formulaValue = null;
      }

      if (this.result != null) {
         this.result.release();
         this.result = null;
      }

      if (this.arrayFormula != null) {
         this.arrayFormula.release();
         this.arrayFormula = null;
      }

      if (this.dataTable != null) {
         this.dataTable.release();
         this.dataTable = null;
      }

      if (this.formulaTokens != null) {
         this.formulaTokens.release();
         this.formulaTokens = null;
      }

      if (this.arrayTokens != null) {
         this.arrayTokens.release();
         this.arrayTokens = null;
      }

   }
}
