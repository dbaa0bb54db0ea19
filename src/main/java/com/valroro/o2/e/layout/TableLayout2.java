/*
 * Lays a TableDefinition onto a Table. applyTableLayout first sets column widths from the
 * cumulative cell positions, then formats rows. In the row pass, borders go on every row first.
 * Each row is then classed as header, footer or body by index and shaded. Last, its cells get
 * character formats, and body cells also get borders and padding from the definition.
 */
package com.valroro.o2.e.layout;

import com.valroro.collect.TextString;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.Border;
import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.CellBox;
import com.valroro.o2.formula.CharacterProperties2;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TableBorder;
import com.valroro.o2.formula.TableRow3;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TimedCell;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.utils.DrawUtils;
import com.valroro.wordprocessor.FormatState;

// Applies a table definition's column widths and row/cell formats to a table.

public class TableLayout2 {
  /**
   * Builds a property set holding only the properties whose flag bit is set. It applies that set
   * to the cell's whole text, from a cursor at its start to one at its length. A zero mask leaves
   * the cell untouched.
   */
  private static void applyCellFormat(TimedCell cell, FormatState format) {
    // each bit of the mask marks a character property that is set
    if(0!=format.style.flags) {
      CharacterProperties2 applicableProps=new CharacterProperties2(null);

      if(0!=(format.style.flags&1)) {
        applicableProps.setBold(format.style.bold);
      }
      if(0!=(format.style.flags&2)) {
        applicableProps.setItalic(format.style.italic);
      }
      if(0!=(format.style.flags&4)) {
        applicableProps.setUnderlineEnabled(format.style.underline);
      }

      if(0!=(format.style.flags&8)) {
        applicableProps.setStrike(format.style.strikethrough);
      }
      if(0!=(format.style.flags&0x10)) {
        // Bit 0x10 takes the highlight from fontName, and bit 0x20 takes the character scale from
        // fontSize.
        applicableProps.setHighlight(new TextString(format.style.fontName));
      }
      if(0!=(format.style.flags&0x20)) {
        applicableProps.setCharScale(format.style.fontSize, 1.0);
      }
      if(0!=(format.style.flags&0x40)) {
        applicableProps.setSolidFill(format.style.textColor);
      }

      TextCursor startWrite=cell.createCursor();
      TextCursor endRead=startWrite.cloneWithFlag(cell.getLength(), FormatConstants.TriState._invalid_bool);

      cell.getStaff().setCharacterFormat(startWrite, endRead, applicableProps);
    }
  }
  
  /**
   * Widths go first; applyRowFormats then does borders, shading and cell formats in that order.
   */
  public static void applyTableLayout(Table table, TableDefinition def) {
    setCellWidths(table, def);
    applyRowFormats(table, def);
  }

  /**
   * Header cells take the leftBorder format and footer cells the topBorder format. Body cells get
   * the steps in the else branch.
   */
  private static void applyRowCells(TableRow3 row, TableDefinition def, boolean headerRow, boolean footerRow) {
    // A null rowHeight leaves the row height untouched. Otherwise it is converted with
    // minutesToDays before it is set.
    if(null!=def.rowHeight) {
      row.setRowHeight(ActivationPolicyHandler.minutesToDays((double)def.rowHeight.intValue()), true);
    }

    int totalCells=row.childCount();
    TimedCell cell;

    for(int ce=0; ce<totalCells; ce++) {
      cell=(TimedCell)row.getChildAtIndex(ce);

      if(headerRow||footerRow) {
        if(headerRow)
          applyCellFormat(cell, def.leftBorder);
        else if(footerRow)
          applyCellFormat(cell, def.topBorder);
      }
      else {
        // Only the first firstLineIndent cells get the bulletFormat border. With firstLineIndent
        // 2, cells 0 and 1 get it.
        if(ce<=(def.firstLineIndent-1)) {
          DrawUtils.applyBorder(cell, def.bulletFormat);
        }

        applyCellFormat(cell, def.bottomBorder);
        CellBox box=cell.getCellBox();
        // Left and right padding both come from tableWidth, converted the same way as the row
        // height.
        double padding=ActivationPolicyHandler.minutesToDays((double)def.tableWidth);
        box.setLeftPadding(padding);
        box.setRightPadding(padding);
      }
    }

  }

  /**
   * Runs getWidthCount times, so cellWidths needs at least that many entries or get throws.
   */
  private static void setCellWidths(Table table, TableDefinition def) {
    // cellWidths holds cumulative positions; each column width is the
    // difference to the previous position

    int cellCount=table.getWidthCount();
    int previousWidth=0;
    int width;

    for(int c=0; c<cellCount; c++) {
      width=def.cellWidths.get(c);
      // With positions [1000, 2500, 4000], the columns get 1000, 1500 and 1500 before conversion.
      table.setColumnWidth(c, ActivationPolicyHandler.minutesToDays((double)(width-previousWidth)));
      previousWidth=width;
    }
  }

  private static void applyRowFormats(Table table, TableDefinition def) {

    // Borders are set on every row before shading and cell formats are applied.
    setDefinition(table, def);

    int totalRows=table.childCount();
    TableRow3 row;

    for(int r=0; r<totalRows; r++) {
      row=(TableRow3)table.getChildAtIndex(r);

      boolean headerRow=false;
      boolean footerRow=false;

      // The first leftIndent rows are headers. This test runs first, so a row that would also fall
      // in the footer range counts as a header.
      if(r<def.leftIndent) {
        headerRow=true;
        row.setRowShading(def.numberFormat);
      }
      else if(r>=(totalRows-def.rightIndent)) {
        footerRow=true;
        row.setRowShading(def.borderFormat);
      }
      else {
        // body rows alternate between two formats when banding is enabled
        BorderPair colour=def.shadingFormat;

        if(def.keepWithNext) {
          // Counting from the first body row, odd offsets take fontFormat. With leftIndent 1, body
          // rows 1, 2 and 3 give offsets 0, 1 and 2, so only row 2 switches.
          int x=r-def.leftIndent;
          if(1==x%2)
            colour=def.fontFormat;
        }

        row.setRowShading(colour);
      }

      applyRowCells(row, def, headerRow, footerRow);
    }
  }

  /**
   * The row's borders: with a border style set (trowd sets 1, single), every row gets single lines
   * of the border colour on its four sides and between its cells; style 0 leaves the rows as they are.
   */
  private static void setDefinition(Table table, TableDefinition def) {
    if(0==def.borderStyle) {
      return;
    }
    int totalRows=table.childCount();
    for(int r=0; r<totalRows; r++) {
      // Each row gets its own new border, with all six sides filled the same way. It is released
      // once setRowBorder has been given it.
      TableBorder border=new TableBorder();
      Border[] sides={ border.firstOrCreate(), border.secondOrCreate(), border.thirdOrCreate(),
          border.fourthOrCreate(), border.getTopLink(), border.getBottomLink() };
      for(Border side : sides) {
        ColorValue colour=new ColorValue();
        colour.setValue(def.borderColor);
        side.setColor(colour);
        side.setStyle(DocFormatTypes.PageBorderArt._dbs_single);
        side.setSize(1);
      }
      ((TableRow3)table.getChildAtIndex(r)).setRowBorder(border);
      border.release();
    }
  }
}
