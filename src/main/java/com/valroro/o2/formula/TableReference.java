/*
 * Represents a structured table reference, such as T[[#Headers],[A]:[B]], as a range node whose
 * bounds are computed from the table's insets rather than stored. The special item chooses the row
 * band: data rows, the root cell's row, the header row or the totals row. The start and end
 * columns choose the column span. Both feed the row and column overrides and makeObject, which
 * writes the reference back as text with bracket characters escaped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;

public class TableReference extends RangeNode {
   public TableStyle table = null;
   public TableCellFormat startColumn = null;
   public TableCellFormat endColumn = null;
   // 0 for a plain column range, -1 this row, -2 headers, -3 totals
   public int specialItem = -1;

   public TableReference(RefCounted sheet, CellGrid sharedGrid, TableStyle table, TableCellFormat startColumn, TableCellFormat endColumn, int specialItem) {
      // The zero bounds given to the base are not used for position here; rowOffset, columnOffset
      // and the end-index overrides compute the bounds from the table on each call.
      super(sheet, sharedGrid, false, 0, 0, 0, 0, true, true, true, true, false);
      this.table = table;
      this.startColumn = startColumn;
      this.endColumn = endColumn;
      this.specialItem = specialItem;
   }

   /**
    * Copies every field of other; with a null other, it becomes a plain column reference
    * (specialItem 0) with no table or columns.
    */
   public TableReference(RefCounted sheet, TableReference other) {
      super(sheet, other);
      if (other != null) {
         this.table = other.table;
         this.startColumn = other.startColumn;
         this.endColumn = other.endColumn;
         this.specialItem = other.specialItem;
      } else {
         this.table = null;
         this.startColumn = null;
         this.endColumn = null;
         this.specialItem = 0;
      }

   }

   /**
    * Single-column form: start and end are the same column, so makeObject writes T[Name].
    */
   public TableReference(RefCounted sheet, CellGrid sharedGrid, TableStyle table, TableCellFormat column) {
      super(sheet, sharedGrid, false, 0, 0, 0, 0, true, true, true, true, false);
      this.table = table;
      this.endColumn = column;
      this.startColumn = column;
      this.specialItem = 0;
   }

   @Override
   public TextString makeObject(boolean isArray) {
      RecordRef record = new RecordRef();
      if (this.isValid()) {
         TextString tableName = null;
         if (this.table != null) {
            tableName = this.table.getHeaderRowFormat();
         } else {
            tableName = new TextString("UNKNOWN");
         }

         TextString startName = null;
         TextString endName = null;
         if (this.startColumn != null) {
            startName = this.startColumn.getBorderFormat();
         }

         if (this.endColumn != null) {
            endName = this.endColumn.getBorderFormat();
         }

         EditableString note = BinaryIo.newTextBuilder();
         BinaryIo.appendText(note, tableName);
         // The outer brackets are needed only when a column follows or for a plain column
         // reference; the same test closes them further down.
         if (this.startColumn != null || this.specialItem == 0) {
            BinaryIo.appendChar(note, '[');
         }

         switch(this.specialItem) {
         case -3:
         case -2:
         case -1:
            String spec = null;
            if (this.specialItem == -1) {
               spec = "[#This Row]";
            } else if (this.specialItem == -2) {
               spec = "[#Headers]";
            } else {
               spec = "[#Totals]";
            }

            BinaryIo.appendString(note, spec);
            if (this.startColumn != null) {
               BinaryIo.appendChar(note, ',');
               BinaryIo.appendChar(note, '[');
               this.appendEscaped(startName, note);
               BinaryIo.appendChar(note, ']');
               // An endName equal to startName means a single column, so no :[end] part is
               // written.
               if (!BinaryIo.textEquals(startName, endName)) {
                  BinaryIo.appendChar(note, ':');
                  BinaryIo.appendChar(note, '[');
                  this.appendEscaped(endName, note);
                  BinaryIo.appendChar(note, ']');
               }
            }
            break;
         case 0:
            if (startName != null || endName != null) {
               if (BinaryIo.textEquals(startName, endName)) {
                  this.appendEscaped(startName, note);
               } else {
                  BinaryIo.appendChar(note, '[');
                  this.appendEscaped(startName, note);
                  BinaryIo.appendChar(note, ']');
                  BinaryIo.appendChar(note, ':');
                  BinaryIo.appendChar(note, '[');
                  this.appendEscaped(endName, note);
                  BinaryIo.appendChar(note, ']');
               }
            }
            break;
         default:
            break;
         }

         if (this.startColumn != null || this.specialItem == 0) {
            BinaryIo.appendChar(note, ']');
         }

         record.setRecord(note);
      } else {
         record.setRecord(ErrorValue.refError());
      }

      return (TextString)record.takeRecord();
   }

   @Override
   public CellContent createInstance() {
      return new TableReference(null, this);
   }

   /**
    * Puts a single quote before each [, ] and ' so a name such as a[1] becomes a'[1'].
    */
   public void appendEscaped(TextString name, EditableString note) {
      for(int x = 0; x < BinaryIo.textLength(name); ++x) {
         char c = BinaryIo.charAt(name, x);
         if (c == '[' || c == ']' || c == '\'') {
            BinaryIo.appendChar(note, '\'');
         }

         BinaryIo.appendChar(note, c);
      }

   }

   @Override
   public int getLevel() {
      return 10;
   }

   @Override
   public int rowOffset(CellAddress address) {
      int row = -1;
      if (this.specialItem == 0) {
         row = this.table.getTopInset() + (this.table.isHeaderRowEnabled() ? 1 : 0);
      } else if (this.specialItem == -1) {
         row = this.currentRowIndex(address);
         if (row == -1) {
            return -1;
         }
      } else if (this.specialItem == -2) {
         row = this.headerRowIndex(address);
         if (row == -1) {
            return -1;
         }
      } else if (this.specialItem == -3) {
         row = this.totalsRowIndex(address);
         if (row == -1) {
            return -1;
         }
      }

      return row;
   }

   @Override
   public int columnOffset(CellAddress address) {
      return MathUtil.min(this.startColumnIndex(), this.endColumnIndex());
   }

   @Override
   public int getEndRowIndex(CellAddress address) {
      int maxRow = -1;
      if (this.specialItem == 0) {
         maxRow = this.table.getBottomInset() - (this.table.isLastRowEnabled() ? 1 : 0);
      } else if (this.specialItem == -1) {
         maxRow = this.currentRowIndex(address);
         if (maxRow == -1) {
            return -1;
         }
      } else if (this.specialItem == -2) {
         maxRow = this.headerRowIndex(address);
         if (maxRow == -1) {
            return -1;
         }
      } else if (this.specialItem == -3) {
         maxRow = this.totalsRowIndex(address);
         if (maxRow == -1) {
            return -1;
         }
      }

      return maxRow;
   }

   @Override
   public int getEndColumnIndex(CellAddress address) {
      return MathUtil.max(this.startColumnIndex(), this.endColumnIndex());
   }

   /**
    * Takes startCol from the address of the cell returned by getRootNode, or -1 when the cell or
    * its address is missing.
    */
   public int currentRowIndex(CellAddress address) {
      Cell c = this.getRootNode();
      int row = -1;
      if (c != null) {
         CellAddress cellAddress = c.getAddress();
         if (cellAddress != null) {
            row = cellAddress.startCol;
         }
      }

      return row;
   }

   public int headerRowIndex(CellAddress address) {
      int row = -1;
      if ((this.table.isHeaderRowEnabled() ? 1 : 0) > 0) {
         row = this.table.getTopInset();
      }

      return row;
   }

   /**
    * With the totals row shown, this is bottomInset - 1 + 1, so bottomInset itself.
    */
   public int totalsRowIndex(CellAddress address) {
      int row = -1;
      int count = (this.table.isLastRowEnabled() ? 1 : 0);
      if (count > 0) {
         row = this.table.getBottomInset() - count + 1;
      }

      return row;
   }

   /**
    * A null start column means the table's left edge, and a null end column means its right edge,
    * so a reference with no columns spans the whole width. For example, leftInset 4 with start
    * index 2 and end index 0 gives columns 6 and 4, which columnOffset and getEndColumnIndex order
    * as 4 to 6.
    */
   public int startColumnIndex() {
      int col = this.table.getLeftInset();
      if (this.startColumn != null) {
         col += this.startColumn.getIndex();
      }

      return col;
   }

   public int endColumnIndex() {
      int col = 0;
      if (this.endColumn != null) {
         col = this.table.getLeftInset() + this.endColumn.getIndex();
      } else {
         col = this.table.getRightInset();
      }

      return col;
   }
}
