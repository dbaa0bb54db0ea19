/*
 * Represents one record of a binary stream tagged by a type code. read picks a handler by type
 * through createHandler and lets it parse the body, or keeps the body as raw bytes when no handler
 * exists; write and toBytes go the other way, through the handler or by emitting the stored bytes.
 * Records form a tree through attachTo, which sets the parent link and registers the child with
 * the parent's handler. Protection checks and range updates are forwarded to the handler, and a
 * record with no handler allows every action and accepts every change.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CellRecord3 extends RefCounted {
   public char type;
   /**
    * Body length as read or set; used only when there is no handler, since a handler computes its
    * own length.
    */
   public int size;
   /**
    * Stream position: read stores the position passed in, and write overwrites it with the
    * writer's size before output starts.
    */
   public int flags;
   /**
    * Raw body bytes, filled only when no handler matched the type, or directly through setData.
    */
   public byte[] data;
   public FormatRule handler;
   public CellRecord3 parent;

   public CellRecord3() {
      this.type = 0;
      this.size = 0;
      this.data = null;
      this.handler = null;
      this.parent = null;
      this.flags = 0;
   }

   public char getType() {
      return this.type;
   }

   /**
    * The handler's length for the given format takes priority; otherwise the stored size is used.
    */
   public int getSize(FormatChar format) {
      return this.handler != null ? this.handler.length(format) : this.size;
   }

   /**
    * Adds 4 when the header is counted, so flags 100 gives 104.
    */
   public int getFlagCode(boolean withHeader) {
      return this.flags + (withHeader ? 4 : 0);
   }

   /**
    * Defaults to allowed, so records kept as raw bytes never block an action.
    */
   public SpreadsheetStyles.ProtectionResult checkAction(CellBlock block, int index, char code, int row, int column) {
      SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
      if (this.handler != null) {
         result = this.handler.checkAction(block, index, code, row, column);
      }

      return result;
   }

   public SpreadsheetStyles.ProtectionResult checkActionExtended(CellBlock block, int index, char code, int firstRow, int firstColumn, int lastRow, int lastColumn) {
      SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
      if (this.handler != null) {
         result = this.handler.checkAction(block, index, code, firstRow, firstColumn, lastRow, lastColumn);
      }

      return result;
   }

   // Returns the handler for a known record type, or null for records kept as raw bytes.
   public FormatRule createHandler(char recordType) {
      FormatRule created = null;
      // Any type not listed falls through with created still null, and the record is then handled
      // as raw bytes.
      switch(recordType) {
      case '\u0017':
         created = new CharMapTable();
         break;
      case '\u0018':
         created = new FormatRecord2();
         break;
      case '\u001c':
         created = new ChildHolder();
         break;
      case '\u001d':
         created = new ArrayToken();
         break;
      case '#':
         created = new TimeDataRecord();
         break;
      case '1':
         created = new XfRecord();
         break;
      case '=':
         created = new LegacyBorderRecord();
         break;
      case 'A':
         created = new ChartTextRecord();
         break;
      case 'Q':
         created = new ContextualFormulaFunction();
         break;
      case 'U':
         created = new CharAtom();
         break;
      case '\u0081':
         created = new BitFlagRecord();
         break;
      case '\u0085':
         created = new CfRuleSettings();
         break;
      case '\u0092':
         created = new SeriesListRecord();
         break;
      case '\u00af':
         created = new BorderedRecord();
         break;
      case '\u00b0':
         created = new ConditionalFormattingRule();
         break;
      case '\u00e0':
         created = new CellXfRecord();
         break;
      case '\u00e5':
         created = new ExtRecordList();
         break;
      case '\u00ef':
         created = new ParagraphFormatGroup();
         break;
      case '\u00f1':
         created = new ConditionRecord();
         break;
      case '\u013d':
         created = new IndexList();
         break;
      case '\u01ae':
         created = new ExtendedStringRecord();
         break;
      case '\u01b0':
         created = new ConditionCombiner();
         break;
      case '\u01b1':
         created = new TextBulletRecord();
         break;
      case '\u01b2':
         created = new RangeRecord();
         break;
      case '\u01b8':
         created = new ShapeAnchorNode();
         break;
      case '\u01be':
         created = new ConditionalRecord();
         break;
      case '\u0200':
         created = new BorderRecord();
         break;
      case '\u020b':
         created = new ArrayRangeRecord();
         break;
      case '\u0225':
         created = new FlagsAtom();
         break;
      case '\u023e':
         created = new ShadedRecord();
         break;
      case '\u041e':
         created = new RichStringRecord();
         break;
      case '\u0800':
         created = new ShapeFillNode();
         break;
      case '\u0809':
         created = new TextStyleRecord();
         break;
      case '\u0862':
         created = new FontProps();
         break;
      case '\u0867':
         created = new ChildRecord2();
         break;
      case '\u086c':
         created = new SearchCriteriaState();
         break;
      case '\u0871':
         created = new RangeRecord3();
         break;
      case '\u0872':
         created = new ArrayRecord();
         break;
      case '\u0878':
         created = new SimpleArrayRecord();
         break;
      case '\u0879':
         created = new CompositeCondition();
         break;
      case '\u087a':
         created = new ConditionalRule();
         break;
      case '\u087b':
         created = new FormatRule2();
         break;
      case '\u087c':
         created = new TileRecord();
         break;
      case '\u087d':
         created = new ColorRamp();
         break;
      case '\u0894':
         created = new DelimitedTextFormat();
         break;
      case '\u1051':
         created = new ShapeStyleAtom();
      }

      return created;
   }

   /**
    * newParent must already have a handler; for a raw-byte parent getHandler returns null and the
    * call throws NullPointerException.
    */
   public void attachTo(CellRecord3 newParent) {
      this.parent = newParent;
      newParent.getHandler().addChild(this);
   }

   public boolean read(char recordType, int length, FormatChar format, int position, LittleEndianReader reader) {
      boolean ok = true;
      this.type = recordType;
      this.size = length;
      this.flags = position;
      // The handler is created before the body is read because its presence decides how the body
      // is consumed.
      this.handler = this.createHandler(recordType);
      // A zero length reads nothing, leaving data null and the handler unparsed, and still reports
      // success.
      if (this.size != 0) {
         if (this.handler == null) {
            this.data = new byte[this.size];
            ok = BinaryIo.readBytes(reader, this.data, 0, this.size, true);
         } else {
            ok = this.handler.parseBody(format, reader, length);
         }
      }

      return ok;
   }

   /**
    * The handler is left as it was, so if one is set, getSize, write and toBytes still use it
    * rather than these bytes.
    */
   public boolean setData(char recordType, int length, byte[] bytes) {
      this.type = recordType;
      this.size = length;
      this.data = bytes;
      return true;
   }

   public boolean setHandler(char recordType, FormatRule newHandler) {
      this.type = recordType;
      this.handler = newHandler;
      return true;
   }

   public boolean applyChange(CharRange range) {
      // A record without a handler treats every change as accepted.
      return this.handler != null ? this.handler.accepts(range) : true;
   }

   public boolean applyRange(CellRange3 range) {
      return this.handler != null ? this.handler.accepts(range) : true;
   }

   public boolean write(FormatChar format, PaddingWriter writer) {
      boolean ok = false;
      // The position is recorded before anything is written, so flags marks where this record
      // starts.
      this.flags = writer.size();
      int length = this.getSize(format);
      if (this.handler != null) {
         ok = this.handler.matchWithFallback(this.type, format, writer);
      } else if (BinaryIo.writeCharAlt(writer, this.type) && BinaryIo.writeChar2(writer, (char)length)) {
         if (length == 0) {
            ok = true;
         } else {
            ok = BinaryIo.readFully(writer, this.data, 0, length);
         }
      }

      // This second handler pass runs only after the first write succeeded; a raw record skips it.
      if (ok && this.handler != null) {
         ok = this.handler.matchInput(format, writer);
      }

      return ok;
   }

   public byte[] toBytes(IntHolder outLength, FormatChar format) {
      byte[] bytes = null;
      int length = 0;
      // Stored raw bytes take precedence over the handler when both exist.
      if (this.data != null) {
         length = this.size;
         bytes = new byte[length];
         ByteArrays.copyInto(bytes, this.data, length);
      } else if (this.handler != null) {
         int handlerLength = this.getSize(format);
         DataBlockWriter blockWriter = new DataBlockWriter(handlerLength);
         // If the handler fails to write, bytes stays null and the reported length stays 0.
         if (this.handler.writeBytes(format, blockWriter)) {
            length = handlerLength;
            bytes = blockWriter.copyBytes(new IntHolder(0));
         }

         blockWriter.release();
      }

      // outLength is optional; when given it receives 0 whenever no bytes were produced.
      if (outLength != null) {
         outLength.setValue(length);
      }

      return bytes;
   }

   public FormatRule getHandler() {
      return this.handler;
   }

   public CellRecord3 getParent() {
      return this.parent;
   }

   /**
    * Like checkAction but routed to the handler's checkAlt; still allowed by default when there is
    * no handler.
    */
   public SpreadsheetStyles.ProtectionResult validateAction(CellBlock block, int index, char code, int row, int column) {
      SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
      if (this.handler != null) {
         result = this.handler.checkAlt(block, index, code, row, column);
      }

      return result;
   }

   public SpreadsheetStyles.ProtectionResult validateActionExtended(CellBlock block, int index, char code, int firstRow, int firstColumn, int lastRow, int lastColumn) {
      SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
      if (this.handler != null) {
         result = this.handler.checkAlt(block, index, code, firstRow, firstColumn, lastRow, lastColumn);
      }

      return result;
   }

   @Override
   public void onDealloc() {
      // Raw bytes are dropped, and the handler, which this record owns, is released and cleared so
      // it cannot be released twice.
      this.data = null;
      if (this.handler != null) {
         this.handler.release();
         this.handler = null;
      }

   }
}
