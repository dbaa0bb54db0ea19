/*
 * Holds one spreadsheet workbook as a set of global records (a PageCache) plus an ordered list of
 * sheet objects, and keeps the two in step. Reading goes loadWorkbook then readSheets, which
 * parses the global records, then seeks to each sheet's recorded offset and builds a macro sheet,
 * worksheet, dialog-sheet wrapper or chart sheet. A new workbook instead gets its fixed default
 * records from initWorkbookRecords. Sheet edits (add, remove, move, rename) change the global
 * records first and, only on success, the sheet list, then broadcast a CharRange action to the
 * globals and every sheet. applyCellFormat turns a Style into a cell format, resolving colors to
 * palette indices by exact lookup or nearest match, and save writes everything through canWriteTo
 * into a compound document stream.
 */
package com.valroro.o2.formula;



import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.DataEntry;
import com.valroro.o2.xml.ScalarValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.ResourceCache;
import com.valroro.o2.xml.CfbUtil;
import com.valroro.o2.xml.ValueSlot;

/**
 * Owns storage, globalRecords, sheets and propertyStore and releases each of them in onDealloc.
 * globalRecords is null until initWorkbookRecords or readSheets creates it, and most methods
 * dereference it directly, so one of those must run first.
 */
class SpreadsheetWorkbook extends RefCounted {
  /**
   * Reads a value into primary, then a length into overflow, then that many bytes. The result is
   * true when the header reads succeed and, for a nonzero length, the payload read also succeeds.
   * output always receives something: the new array after a full payload read, or null when the
   * length is zero or any read fails. Example: a length of 3 followed by three bytes yields a
   * 3-byte array and true, while a length of 0 yields null and true.
   */
  public static boolean readSizedBytes(final LittleEndianReader stream, final CharHolder primary, final ByteArrayHolder output, final CharHolder overflow) {
    boolean success = false;
    byte[] data = null;

    // Clears any length left over from a previous use before the reads begin.
    if (overflow != null) overflow.setValue('\0');

    if (BinaryIo.readInto(stream, primary, true)) {
      if (BinaryIo.readIntoChecked(stream, overflow, true)) {
        // A zero length skips the byte read but still counts as success.
        if (overflow.getValue() > '\0') {
          // The length is a char, so the buffer never exceeds 65535 bytes.
          final byte[] buffer = new byte[(char)overflow.getValue()];

          if (BinaryIo.readBytes(stream, buffer, 0, (char)overflow.getValue(), true)) {
            data = buffer;
            success = true;
          }
        } else {
          success = true;
        }
      }
    }

    output.setBytes(data);

    return success;
  }

  /**
   * Hands a cell-format record and its parent index to the global records' saveCellPosition and
   * returns the index it gives back. applyCellFormat calls this with insert true right after
   * copying the parent format.
   */
  public char lookupColorIndex(final CellXfRecord template, final char format, final boolean insert) {
    return globalRecords.saveCellPosition(template, (char)format, insert);
  }

  /**
   * Measures lazily: a zero width triggers loadDefaults, which also sets defaultHeight. If the
   * measurement itself yields zero, every call measures again.
   */
  public double getDefaultWidth() {
    if (defaultWidth == 0) loadDefaults();

    return defaultWidth;
  }

  /**
   * Shorthand that counts only Worksheet entries and leaves dialog sheets out.
   */
  public int sheetIndexAt(final int index) {
    return sheetIndexAt(index, false);
  }

  /**
   * Walks the sheet list, decrementing index for each qualifying entry, and returns the list
   * position where it reaches zero. Example: for [Worksheet, ChartsheetRecord, Worksheet], index 1
   * skips the chart and returns 2. When there are fewer qualifying sheets than requested,
   * Integer.MAX_VALUE is returned rather than -1, so callers must test for that value.
   */
  public int sheetIndexAt(int index, final boolean includeHidden) {
    // Maps the n-th worksheet (optionally counting dialog sheets) to its position in the sheet list

    final int count = BinaryIo.countOf((ObjectList) sheets);

    for (int i = 0; i < count; i++) {
      final WorksheetFormat s = (WorksheetFormat) BinaryIo.itemAt(sheets, i);
      final boolean valid = (s instanceof Worksheet) || (includeHidden && (s instanceof DialogsheetRecord));

      // Post-decrement means the test sees the value before it drops, so index 0 matches the first
      // qualifying sheet.
      if (valid) if (index-- == 0) return i;
    }

    return Integer.MAX_VALUE;
  }

  /**
   * Delegates the name to the global records' appendPage and returns its result as the index.
   */
  public int findNameIndex(final TextString name) {
    return globalRecords.appendPage(name);
  }

  /**
   * Position of this exact sheet object in the list, as BinaryIo.indexOfItem reports it.
   */
  public int indexOfSheet(final WorksheetFormat sheet) {
    return BinaryIo.indexOfItem(sheets, sheet);
  }

  /**
   * Searches the global font records for one equal to font. applyCellFormat treats -1 as not found
   * and then adds the font.
   */
  public int findFontIndex(final XfRecord font) {
    return globalRecords.indexOfChild(font);
  }

  /**
   * Same search for a number-format record. -1 means absent, which makes applyCellFormat allocate
   * a new id and add the record.
   */
  public int findFormatIndex(final RichStringRecord format) {
    return globalRecords.indexOfAttribute(format);
  }

  /**
   * Looks up the global entry for the sheet index, and nothing is broadcast when lookupRow gives
   * -1. Otherwise a rename action carrying the index, the looked-up value as cursor char and both
   * names goes to the globals and every sheet through broadcastAction. It is then released, since
   * this method created it.
   */
  public void broadcastRename(final int index, final TextString oldFormula, final TextString newFormula) {
    // Called when a worksheet is renamed
    final int global = globalRecords.lookupRow(index, false);

    if (global != -1) {
      final CharRange action = new CharRange(XlsEnums.ActionType._xls_action_rename_sheet);

      action.setIndex(index);
      action.setCursorChar((char)global);
      action.setLeftText(oldFormula);
      action.setRightText(newFormula);
      broadcastAction(action);
      action.release();
    }
  }

    /**
     * Builds the global records of a new, empty workbook. The records go in the order of the calls
     * below, each with Integer.MAX_VALUE as its position argument, so reordering the calls
     * reorders the records. The helpers writeWriterInfo, addCalcMode, addDefaultFont,
     * addDefaultFormats, writeHeaderRecordsFrom, addCalcSettings and addDefaultSettings each slot
     * their records into this sequence. items receives one SheetReference per default cell format,
     * and the sheet list itself is left for addWorksheet.
     */
    public void initWorkbookRecords(final ObjectVector items) {
            globalRecords = new PageCache(this);

            final TextStyleRecord first = new TextStyleRecord();

            first.initFromType(XlsEnums.ScopeType._ss_globals);
            globalRecords.insertRecord((char) 0x0809, first, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x00e1, (char) 0x04b0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x00c1, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertNull((char) 0x00e2, Integer.MAX_VALUE);
            writeWriterInfo();
            globalRecords.insertShort((char) 0x0042, (char) 0x04b0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x0161, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertNull((char) 0x01c0, Integer.MAX_VALUE);
            addCalcMode();
            globalRecords.insertShort((char) 0x0019, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x0012, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x0013, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x01af, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x01bc, (char) 0, Integer.MAX_VALUE);

            final LegacyBorderRecord x = new LegacyBorderRecord();

            x.setAll((char) 0, (char) 0, (char) 25600, (char) 14620, (char) 0, (char) 0, (char) 1, (char) 500, (char) 56);
            globalRecords.insertRecord((char) 0x003d, x, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x0040, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x008d, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x0022, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x000e, (char) 1, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x01b7, (char) 0, Integer.MAX_VALUE);
            globalRecords.insertShort((char) 0x00da, (char) 0, Integer.MAX_VALUE);
            addDefaultFont();
            addDefaultFormats();
            // Runs after the default font and number formats are inserted, so the 17 default cell
            // formats follow them in record order, ahead of the calc settings.
            writeHeaderRecordsFrom(items);
            addCalcSettings();
            globalRecords.insertShort((char) 0x0160, (char) 0, Integer.MAX_VALUE);
            addDefaultSettings();
            globalRecords.insertShort((char) 0x00ff, (char) 8, Integer.MAX_VALUE);
            globalRecords.insertNull((char) 0x000a, Integer.MAX_VALUE);
            // The shared string table of a new workbook starts empty, as reading a file sets it up.
            globalRecords.buildIndex();
            // Called last, once every default record has been inserted and indexed.
            globalRecords.updateSheetCounts();
  }

  /**
   * Sends the visitor to the global records first, then to each sheet in list order. The sheet
   * count is read once before the loop.
   */
  public void broadcastVisitor(final CellRange3 visitor) {
    // Broadcasts an object to the global records and all of the sheets

    globalRecords.acceptVisitor(visitor);

    final int n = BinaryIo.countOf((ObjectList) sheets);

    for (int i = 0; i < n; i++) {
      ((WorksheetFormat)BinaryIo.itemAt(sheets, i)).acceptVisitor(visitor);
    }
  }

  /**
   * Same order as broadcastVisitor, but through acceptFinder. Every sheet add, move, delete and
   * rename notification from this class ends up here.
   */
  public void broadcastAction(final CharRange action) {
    // Broadcasts an object to the global records and all of the sheets

    globalRecords.acceptFinder(action);

    final int n = BinaryIo.countOf((ObjectList) sheets);

    for (int i = 0; i < n; i++) {
      ((WorksheetFormat)BinaryIo.itemAt(sheets, i)).acceptFinder(action);
    }
  }

  /**
   * Wraps an action type and sheet index into a CharRange, but only when the global records map
   * the index (lookupRow is not -1). The mapped value travels as the cursor char, and the action
   * is released after the broadcast.
   */
  public void notifyAction(final XlsEnums.ActionType userData, final int index) {
    final int tabIndex = globalRecords.lookupRow(index, false);

    if (tabIndex != -1) {
      final CharRange action = new CharRange(userData);

      action.setIndex(index);
      action.setCursorChar((char) tabIndex);
      broadcastAction(action);
      action.release();
    }
  }

  /**
   * Clamps the target to the last position, so with 3 sheets a target of 10 becomes 2. Equal
   * positions return true without touching anything. The global records move first, and only if
   * they agree are the sheet list and per-sheet rows moved and the move broadcast. A refusal
   * therefore leaves both unchanged and returns false.
   */
  public boolean moveSheet(final int from, int to) {
    final int n = BinaryIo.sizeOf((ObjectList) sheets);
    boolean moved = true;

    if (to >= n) to = n - 1;

    if (from != to) {
      moved = globalRecords.moveSetting(from, to);

      if (moved) {
        BinaryIo.moveElement(sheets, from, to);
        notifySheetMoved(from, to);
      }
    }

    return moved;
  }

  /**
   * moveRows runs before the broadcast, so the lookup inside notifyAction sees the sheet at its
   * new position.
   */
  public void notifySheetMoved(final int from, final int to) {
    globalRecords.moveRows(from, to);
    notifyAction(XlsEnums.ActionType._xls_action_move_sheet, to);
  }

  /**
   * Builds a cell format from a Style and returns its index, or 0xFFFF when the parent format
   * can't be found. The parent is copied and registered first. The number format, fill, font,
   * border, alignment and protection parts of the Style are then applied to the copy, each only
   * when the Style supplies it.
   */
  public char applyCellFormat(final Style style) {
        char index = (char) style.getParentIndex();

        // 0xFFFF marks no parent, which falls back to format 0.
        if (index == '\uffff') index = '\0';

        final CellXfRecord previous = getCellFormat(index);

        if (previous == null) return '\uffff';

        final CellXfRecord fmt = previous.copyOf();
        // The index returned here is both this method's result and the ramp index that setColor
        // uses for extended colors below.
        final char result = lookupColorIndex(fmt, (char) index, true);
        final SpreadsheetStyles.NumberFormatCategory value = style.getDisplayType();
        final TextString custom = style.getCustomFormat();

        // Without a custom format the general format is used

        if ((value == SpreadsheetStyles.NumberFormatCategory._dt_general) || BinaryIo.isBlank(custom)) {
            fmt.protection.charValue = '\0';
        } else {
            // Builds a candidate record from the custom text, so an identical existing format can
            // be reused instead of added again.
            final RichStringRecord format = new RichStringRecord();

            format.body.loadFrom(custom);

            final int existing = findFormatIndex(format);

            // An existing match lends its id. Otherwise a fresh id from allocateXfIndex is stamped
            // on the candidate before it is added, and fmt points at that id.
            if (existing != -1) {
                final CellRecord3 entry = globalRecords.cellAt(existing);
                final RichStringRecord previousPattern = (RichStringRecord) entry.getHandler();

                fmt.protection.charValue = previousPattern.header.charValue;
            } else {
                format.header.charValue = allocateXfIndex();
                addFormat(format);
                fmt.protection.charValue = format.header.charValue;
            }

            // Released on both branches once its id has been copied into fmt.
            format.release();
        }

        // Add a new fill style if one is specified

        final PatternStyle background = style.getFill();

        // Fill colors are applied only when the fill has no pattern type set.
        if (background != null && background.getPatternType() == null) {
          final int bg = background.getForegroundColor();
          char thisIndex = '\0';
          XlsEnums.FillPattern div = XlsEnums.FillPattern.FLSNULL;

          // -256 means no color: the pattern stays FLSNULL and the palette index stays 0.
          if (bg != -256) {
            div = XlsEnums.FillPattern.FLSSOLID;
            // Exact palette match or nearest color. Example: a color equal to the palette record's
            // fourth entry gives 3 + 8 = 11, unless it first matches one of the eight fixed values
            // checked when custom is true.
            thisIndex = (char) toPaletteIndex(bg, true);

            // Also writes the color into the format's extension ramp when it has one. Passing true
            // for colorSet removes a gradient-tint item from that ramp.
            setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextForeColor.getValue(), bg, true);
          }

          fmt.payload.textFlow = div;
          fmt.payload.cellHeight.capacity = thisIndex;

          final int fg = background.getBackgroundColor();

          thisIndex = '\0';
          div = XlsEnums.FillPattern.FLSNULL;

          if (fg != -256) {
            div = XlsEnums.FillPattern.FLSSOLID;
            thisIndex = (char) toPaletteIndex(fg, true);

            setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextBackColor.getValue(), fg, true);
          }

          fmt.payload.textFlow = div;
          fmt.payload.cellWidth.capacity = thisIndex;
        }

        // Add a new font if one is specified

        final NumberStyle font = style.getFont();

        if (font != null) {
            // The new font starts as a deep copy of the parent format's font, and the lines below
            // overwrite its attributes from the Style.
            final XfRecord parent = getFont(previous.alignment.character);

            if (parent != null) {
                int fontIndex;
                final XfRecord record = (XfRecord) parent.deepCopy();
                final TextString defaultStyle = font.getFontName();
                TextString localName = defaultStyle;

                // A blank font name falls back to a fixed default name.
                if (BinaryIo.isBlank(defaultStyle)) {
                    localName = new TextString("Calibri");
                }

                // Update the name of the font
                record.protection.setText(localName);

                // Size in twentieths of a point
                double size = font.getFontSize() * 20;

                // Rounds half away from zero before the cast. Example: 10.53 pt gives 210.6 + 0.5
                // = 211.1, stored as 211, and 11 pt gives exactly 220.
                size += ((size < 0) ? -0.5 : 0.5);

                record.fontIndex = (char) size;

                // Update the color
                final int color = font.getColor();

                // Font colors go through the same palette mapping as fills. Here colorSet is
                // false, so any gradient-tint item stays in the ramp.
                record.numFormatIndex = toPaletteIndex(color, true);
                setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextTextColor.getValue(), color, false);

                // Update the boldness
                record.fontWeight = (char) (font.isBold() ? 700 : 400);

                // Update the italics
                record.styleFlag = font.isItalic();

                // Update the underline
                record.italic = EnumMapper.toUnderlineCode(font.getUnderlineStyle());

                // Update the strikethrough
                record.hiddenFlag = font.isStrikethrough();

                // Update the vertical alignment
                record.fillIndex = EnumMapper.toScriptPositionCode(font.getVerticalAlign());

                // Update the outline
                record.wrapFlag = font.isOutline();

                // Update the shadow
                record.shrinkFlag = font.isShadow();

                // Update the family
                record.underline = (byte) font.getFontFamily();

                // Update the charset
                record.escapement = (byte) font.getCharset();

                // An equal font already present is reused, and only a new one is added, so
                // repeated identical styles share one font entry.
                if ((fontIndex = findFontIndex(record)) == -1) {
                    fontIndex = addFont(record);
                }

                // Now we have the font index
                fmt.alignment.character = (char) fontIndex;

                // Releases this method's copy after its index has been taken.
                if (record != null) record.release();
            }
        }

        // Add a new border if one is specified

        final QuadStyle border = style.getBorder();

        // Each of the four edges is handled the same way. A missing edge, or a kind that maps to
        // _BS_NONE, clears its color index to 0 and writes no extended color. Otherwise the edge's
        // color is mapped to a palette index and also set in the extension ramp.
        if (border != null) {
            Border edge = border.getFirst();

            fmt.payload.borderBottom = (edge == null) ? XlsEnums.BorderStyle._BS_NONE : EnumMapper.toBorderStyle(edge.getKind());

            if (fmt.payload.borderBottom == XlsEnums.BorderStyle._BS_NONE) {
              fmt.payload.topEdge.capacity = 0;
            } else {
              final int color = edge.getIndex();

              fmt.payload.topEdge.capacity = toPaletteIndex(color, true);
              setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextBorderColorTop.getValue(), color, false);
            }

            edge = border.getThird();
            fmt.payload.borderRight = (edge == null) ? XlsEnums.BorderStyle._BS_NONE : EnumMapper.toBorderStyle(edge.getKind());

            if (fmt.payload.borderRight == XlsEnums.BorderStyle._BS_NONE) {
                fmt.payload.bottomEdge.capacity = 0;
            } else {
                final int color = edge.getIndex();

                fmt.payload.bottomEdge.capacity = toPaletteIndex(color, true);
                setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextBorderColorBottom.getValue(), color, false);
            }

            edge = border.getSecond();
            fmt.payload.borderTop = (edge == null) ? XlsEnums.BorderStyle._BS_NONE : EnumMapper.toBorderStyle(edge.getKind());

            if (fmt.payload.borderTop == XlsEnums.BorderStyle._BS_NONE) {
              fmt.payload.leftEdge.capacity = 0;
            } else {
              final int color = edge.getIndex();

              fmt.payload.leftEdge.capacity = toPaletteIndex(color, true);
              setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextBorderColorLeft.getValue(), color, false);
            }

            edge = border.getFourth();
            fmt.payload.borderLeft = (edge == null) ? XlsEnums.BorderStyle._BS_NONE : EnumMapper.toBorderStyle(edge.getKind());

            if (fmt.payload.borderLeft == XlsEnums.BorderStyle._BS_NONE) {
              fmt.payload.rightEdge.capacity = 0;
            } else {
              final int color = edge.getIndex();

              fmt.payload.rightEdge.capacity = toPaletteIndex(color, true);
              setColor(fmt, result, (char) XlsEnums.FontExtensionType.xfextBorderColorRight.getValue(), color, false);
            }
        }

        // Add a new alignment if one is specified

        final ParagraphFormat3 alignment = style.getAlignment();

        // Horizontal and vertical alignment, the flag from isKeepNext and the indent are copied
        // across when the Style has alignment.
        if (alignment != null) {
            fmt.payload.horizontalAlignment = EnumMapper.toCellHorizontalAlign(alignment.getAlignment());
            fmt.payload.verticalAlignment = EnumMapper.toCellVerticalAlign(alignment.getVerticalAlignment());
            fmt.payload.wrapped = alignment.isKeepNext();
            fmt.payload.columnSpan = alignment.getIndent();
        }

        // Add a new protection if one is specified

        final ToggleProps protect = style.getProtection();

        // getEnabled sets locked and getVisible sets hidden, as written.
        if (protect != null) {
            fmt.locked = protect.getEnabled();
            fmt.hidden = protect.getVisible();
        }

        // Releases this method's reference to the copy; the caller gets only the index.
        if (fmt != null) fmt.release();

        return result;
    }

  /**
   * Pure delegation to the global records; no sheet state is consulted.
   */
  public TextString getStringAt(final char index, final int length) {
    return globalRecords.getColumnName(index, length);
  }

  public TextString getTextAt(final char index, final boolean flag) {
    return globalRecords.getColumnValue(index, flag);
  }

  /**
   * Writes the workbook into a compound document and returns it, or null when writing fails. The
   * first save creates the container and keeps it in storage, so later saves, and saves after
   * loadWorkbook, reuse the same container. Globals and sheets are serialized into a buffer
   * through canWriteTo, then copied into the Workbook stream entry, which is created under the
   * plain name when the rooted path isn't found.
   */
  public ResourceCache save(final ValueSlot type) {
    if (storage == null) {
      storage = CfbUtil.newCompoundDocument();
      storage.size = 4;
    }

    final ResourceCache target = storage;
    ResourceCache saved = null;

    if (target != null) {
      // A new buffer per save; its bytes are copied out before it is released.
      final DataBlockWriter buffer = new DataBlockWriter(10240);

      if (canWriteTo(buffer)) {
        DataEntry entry = (DataEntry) storage.findEntry(new TextString("\\Workbook"));

        if (entry == null) entry = storage.createEntry(new TextString("Workbook"));

        if (entry != null) {
          final IntHolder length = new IntHolder(0);

          // copyBytes reports the byte count through length, which setData then uses as the data
          // size.
          entry.setData(buffer.copyBytes(length), length.getValue(), true);
          saved = storage;
        }
      }

      // The buffer is released whether or not the write succeeded.
      buffer.release();
    }

    return saved;
  }

  /**
   * Returns the cell format at index from the global records. applyCellFormat and loadDefaults
   * treat null as missing.
   */
  public CellXfRecord getCellFormat(final char index) {
    return globalRecords.getCellByIndex(index);
  }

  /**
   * Clamps an index past the end to an append, so index 9 with 3 sheets inserts at 3. The global
   * records must accept the new entry first. Only then is the Worksheet created, given its header
   * records, inserted at the same index and announced. Otherwise null is returned and nothing
   * changes.
   */
  public Worksheet addWorksheet(final TextString name, int index) {
    if (index > BinaryIo.sizeOf((ObjectList) sheets)) {
      index = BinaryIo.sizeOf((ObjectList) sheets);
    }

    Worksheet sheet;

    if (globalRecords.insertSetting(XlsEnums.SheetType._st_worksheet, name, index)) {
      sheet = new Worksheet(this);
      sheet.writeHeaderRecords();
      BinaryIo.insertItem(sheets, sheet, index, false);
      // insertRow happens inside notifySheetAdded before the broadcast.
      notifySheetAdded(index);
    } else {
      sheet = null;
    }

    return sheet;
  }

  /**
   * Passes straight to the global records' addContent, which fills lastPos and reference.
   */
  public boolean findSheetPos(final TextString value, final CharHolder lastPos, final IntHolder reference) {
    return globalRecords.addContent(value, lastPos, reference);
  }

  /**
   * Opens the workbook stream, trying the \Workbook entry before \Book, and parses it with
   * readSheets. Only on success does the workbook retain the container as storage, so a later save
   * writes back into it. Any exception turns into false, and the stream is released in every case
   * through the finally block.
   */
  public boolean loadWorkbook(final ResourceCache data, final ValueSlot type) {
        ByteArrayReader stream = null;

        try {
            DataEntry entry = (DataEntry) data.findEntry(new TextString("\\Workbook"));

            if (entry == null) entry = (DataEntry) data.findEntry(new TextString("\\Book"));
            // With neither stream name present, false is returned and no state changes.
            if (entry == null) return false;

            stream = entry.toInputStream();

            final boolean result = readSheets(stream, type);

            if (result) {
                RefCounted obj = null;

                if (data != null) {
                    obj = data.retain();
                }

                storage = (ResourceCache) obj;
            }

            return result;
        } catch (final Exception e) {
            return false;
        } finally {
            if (stream != null) stream.release();
        }
    }

  /**
   * Looks up a sheet by name in the global records; pos receives the position found.
   */
  public boolean findSheet(final TextString name, final CharHolder pos) {
    return globalRecords.findSetting(name, pos);
  }

  /**
   * Finds an exact palette index for a color. When custom is true, eight fixed values map to
   * indices 0 to 7 first. Without a palette record in the globals, a fixed table maps values to
   * indices 8 to 63; with one, entry i maps to i + 8. The method returns false and leaves result
   * untouched when nothing matches, and result may be null to test membership only.
   */
  public boolean lookupColorIndex(final int color, final boolean custom, final CharHolder result) {
    // Check the default index colors first

    if (custom) {
      // These eight are checked only when custom is true. With custom false, the same values are
      // found in the later table at indices 8 to 15.
      switch (color) {
        case 255:
          if (result != null) result.setValue((char) 0);

          return true;
        case -1:
          if (result != null) result.setValue((char) 1);

          return true;
        case -16776961:
          if (result != null) result.setValue((char) 2);

          return true;

        case 16711935:
          if (result != null) result.setValue((char) 3);

          return true;
        case 65535:
          if (result != null) result.setValue((char) 4);

          return true;

        case -65281:
          if (result != null) result.setValue((char) 5);

          return true;

        case -16711681:
          if (result != null) result.setValue((char) 6);

          return true;

        case 16777215:
          if (result != null) result.setValue((char) 7);

          return true;
      }
    }

    // Then check for user defined colors

    CellRecord3 palette = globalRecords.find((char) 0x0092);

    // A value listed more than once in the table below returns the first index it appears at,
    // since each test returns on its match.
    if (palette == null) {
      // Without a palette record match against the default palette

      if (color == 255) {
        if (result != null) {
          result.setValue((char) 8);
        }

        return true;
      }

      if (color == -1) {
        if (result != null) {
          result.setValue((char) 9);
        }

        return true;
      }

      if (color == -16776961) {
        if (result != null) {
          result.setValue((char) 10);
        }

        return true;
      }

      if (color == 16711935) {
        if (result != null) {
          result.setValue((char) 11);
        }

        return true;
      }

      if (color == 65535) {
        if (result != null) {
          result.setValue((char) 12);
        }

        return true;
      }

      if (color == -65281) {
        if (result != null) {
          result.setValue((char) 13);
        }

        return true;
      }

      if (color == -16711681) {
        if (result != null) {
          result.setValue((char) 14);
        }

        return true;
      }

      if (color == 16777215) {
        if (result != null) {
          result.setValue((char) 15);
        }

        return true;
      }

      if (color == -2147483393) {
        if (result != null) {
          result.setValue((char) 16);
        }

        return true;
      }

      if (color == 8388863) {
        if (result != null) {
          result.setValue((char) 17);
        }

        return true;
      }

      if (color == 33023) {
        if (result != null) {
          result.setValue((char) 18);
        }

        return true;
      }

      if (color == -2139094785) {
        if (result != null) {
          result.setValue((char) 19);
        }

        return true;
      }

      if (color == -2147450625) {
        if (result != null) {
          result.setValue((char) 20);
        }

        return true;
      }

      if (color == 8421631) {
        if (result != null) {
          result.setValue((char) 21);
        }

        return true;
      }

      if (color == -1061109505) {
        if (result != null) {
          result.setValue((char) 22);
        }

        return true;
      }

      if (color == -2139062017) {
        if (result != null) {
          result.setValue((char) 23);
        }

        return true;
      }

      if (color == -1717960705) {
        if (result != null) {
          result.setValue((char) 24);
        }

        return true;
      }

      if (color == -1724684545) {
        if (result != null) {
          result.setValue((char) 25);
        }

        return true;
      }

      if (color == -13057) {
        if (result != null) {
          result.setValue((char) 26);
        }

        return true;
      }

      if (color == -855638017) {
        if (result != null) {
          result.setValue((char) 27);
        }

        return true;
      }

      if (color == 1711302399) {
        if (result != null) {
          result.setValue((char) 28);
        }

        return true;
      }

      if (color == -8355585) {
        if (result != null) {
          result.setValue((char) 29);
        }

        return true;
      }

      if (color == 6737151) {
        if (result != null) {
          result.setValue((char) 30);
        }

        return true;
      }

      if (color == -858980353) {
        if (result != null) {
          result.setValue((char) 31);
        }

        return true;
      }

      if (color == 33023) {
        if (result != null) {
          result.setValue((char) 32);
        }

        return true;
      }

      if (color == -16711681) {
        if (result != null) {
          result.setValue((char) 33);
        }

        return true;
      }

      if (color == -65281) {
        if (result != null) {
          result.setValue((char) 34);
        }

        return true;
      }

      if (color == 16777215) {
        if (result != null) {
          result.setValue((char) 35);
        }

        return true;
      }

      if (color == -2147450625) {
        if (result != null) {
          result.setValue((char) 36);
        }

        return true;
      }

      if (color == -2147483393) {
        if (result != null) {
          result.setValue((char) 37);
        }

        return true;
      }

      if (color == 8421631) {
        if (result != null) {
          result.setValue((char) 38);
        }

        return true;
      }

      if (color == 65535) {
        if (result != null) {
          result.setValue((char) 39);
        }

        return true;
      }

      if (color == 13434879) {
        if (result != null) {
          result.setValue((char) 40);
        }

        return true;
      }

      if (color == -855638017) {
        if (result != null) {
          result.setValue((char) 41);
        }

        return true;
      }

      if (color == -855651073) {
        if (result != null) {
          result.setValue((char) 42);
        }

        return true;
      }

      if (color == -26113) {
        if (result != null) {
          result.setValue((char) 43);
        }

        return true;
      }

      if (color == -1714618369) {
        if (result != null) {
          result.setValue((char) 44);
        }

        return true;
      }

      if (color == -6697729) {
        if (result != null) {
          result.setValue((char) 45);
        }

        return true;
      }

      if (color == -862322689) {
        if (result != null) {
          result.setValue((char) 46);
        }

        return true;
      }

      if (color == -3368449) {
        if (result != null) {
          result.setValue((char) 47);
        }

        return true;
      }

      if (color == 862388223) {
        if (result != null) {
          result.setValue((char) 48);
        }

        return true;
      }

      if (color == 869059839) {
        if (result != null) {
          result.setValue((char) 49);
        }

        return true;
      }

      if (color == -1714683649) {
        if (result != null) {
          result.setValue((char) 50);
        }

        return true;
      }

      if (color == -3407617) {
        if (result != null) {
          result.setValue((char) 51);
        }

        return true;
      }

      if (color == -6749953) {
        if (result != null) {
          result.setValue((char) 52);
        }

        return true;
      }

      if (color == -10092289) {
        if (result != null) {
          result.setValue((char) 53);
        }

        return true;
      }

      if (color == 1718000127) {
        if (result != null) {
          result.setValue((char) 54);
        }

        return true;
      }

      if (color == -1768515841) {
        if (result != null) {
          result.setValue((char) 55);
        }

        return true;
      }

      if (color == 3368703) {
        if (result != null) {
          result.setValue((char) 56);
        }

        return true;
      }

      if (color == 865691391) {
        if (result != null) {
          result.setValue((char) 57);
        }

        return true;
      }

      if (color == 3342591) {
        if (result != null) {
          result.setValue((char) 58);
        }

        return true;
      }

      if (color == 858980607) {
        if (result != null) {
          result.setValue((char) 59);
        }

        return true;
      }

      if (color == -1724710657) {
        if (result != null) {
          result.setValue((char) 60);
        }

        return true;
      }

      if (color == -1724684545) {
        if (result != null) {
          result.setValue((char) 61);
        }

        return true;
      }

      if (color == 859019775) {
        if (result != null) {
          result.setValue((char) 62);
        }

        return true;
      }

      if (color == 858993663) {
        if (result != null) {
          result.setValue((char) 63);
        }

        return true;
      }

      // No exact match; toPaletteIndex then falls back to findNearestColor.
      return false;
    } else {
      // Otherwise iterate the palette entries

      final SeriesListRecord series = (SeriesListRecord) palette.getHandler();
      // Only the palette record's entries are searched here; the fixed table is not consulted when
      // the record exists.
      final int n = BinaryIo.countOf((ObjectList) series.items);

      for (int i = 0; i < n; i++) {
        final FormatRecord3 entry = (FormatRecord3) BinaryIo.itemAt(series.items, i);

        // Packs three entry bytes into the top three bytes with 0xFF below. Example: bytes 0x12,
        // 0x34 and 0x56 give 0x123456FF, so only colors with 0xFF in their low byte can match an
        // entry.
        final int actual = (entry.fontStyle & 0xFF) << 0x18 | (entry.borderStyle & 0xFF) << 0x10 | (entry.alignment & 0xFF) << 0x08 | 0xFF;

        if (color == actual) {
          if (result != null) {
            // Palette entries start at index 8, after the eight fixed indices.
            result.setValue((char) (i + 8));
          }

          return true;
        }
      }

      return false;
    }
  }

  /**
   * Parses a workbook stream. The global records are read first and list one setting per sheet.
   * For each setting, the stream is moved to the offset it gives, a sheet of the matching kind
   * reads itself from there, and the sheet joins the end of the list. An unknown sheet kind, a
   * failed read or an empty settings list yields false, and refreshAll runs only after full
   * success.
   */
  public boolean readSheets(final ByteArrayReader stream, final ValueSlot type) {
        globalRecords = new PageCache(this);

        boolean success = false;

        if (globalRecords.readFrom(stream)) {
            final ObjectVector items = BinaryIo.createCleared();

            globalRecords.collectSettings(items);

            // An empty settings list leaves success false, so a stream listing no sheets fails to
            // load.
            if (!BinaryIo.isEmpty((ObjectList) items)) {
                final int n = BinaryIo.countOf((ObjectList) items);

                success = true;

                for (int i = 0; i < n; i++) {
                    final CellRecord3 entry = (CellRecord3) BinaryIo.itemAt(items, i);
                    final CfRuleSettings info = (CfRuleSettings) entry.getHandler();

                    // getPriority supplies the stream offset where this sheet's records begin.
                    stream.seek(info.getPriority());

                    WorksheetFormat sheet = null;

                    // Scopes other than macro sheet, worksheet and chart end the load with false.
                    switch (info.getScope()) {
                        case _st_macro_sheet:
                            sheet = new MacroSheet(this);
                            success = sheet.readFrom(stream);

                            if (success) BinaryIo.insertItem(sheets, sheet, false);
                            break;
                        case _st_worksheet:
                            final Worksheet worksheet = new Worksheet(this);
                            sheet = worksheet;
                            success = worksheet.readFrom(stream);

                            if (success) {
                                // A worksheet flagged as a dialog sheet is wrapped before it is added

                                final CellRecord3 handler = worksheet.find((char) 0x0081);

                                // A worksheet with flag 0x0010 in its 0x0081 record is listed as a
                                // DialogsheetRecord wrapping it. That changes which sheets count as
                                // worksheets in sheetIndexAt and visibleIndexOf.
                                if ((handler == null) || !((BitFlagRecord) handler.getHandler()).hasFlag((char) 0x0010)) {
                                    BinaryIo.insertItem(sheets, sheet, false);
                                } else {
                                    final DialogsheetRecord dialog = new DialogsheetRecord(worksheet);

                                    // The worksheet reference held here is released after
                                    // wrapping, and the list receives the wrapper instead.
                                    worksheet.release();
                                    BinaryIo.insertItem(sheets, dialog, false);
                                }
                            }

                            break;
                        case _st_chart:
                            final ChartsheetRecord chart = new ChartsheetRecord(this);
                            sheet = chart;
                            success = chart.readFrom(stream);

                            if (success) BinaryIo.insertItem(sheets, sheet, false);
                            break;
                        default:
                            success = false;
                            break;
                    }

                    // A failed sheet is released and the loop stops at the first failure.
                    if (!success) { if (sheet != null) sheet.release(); break; }
                }
            }

            // The temporary settings list is emptied and released whatever the outcome.
            BinaryIo.clearAll(items);

            if (items != null) items.release();

            if (success) refreshAll();
        }

        return success;
    }

  /**
   * Records an RGB color for one extension kind, given by patternIndex, in the ramp of format
   * index paletteIndex. Nothing happens unless the payload is a CellFormat7 with its span flag set
   * and the ramp exists. An existing item of that kind is updated in place. When there is none, a
   * new item with flag 20 is appended and the ramp count raised. With colorSet true, a
   * gradient-tint item seen before the match is removed and the count lowered.
   */
  public void setColor(final CellXfRecord format, final char paletteIndex, final char patternIndex, final int color, final boolean colorSet) {
    // Only formats of this type with extensions enabled carry extended colors

    if (!(format.payload instanceof CellFormat7)) return;

    final CellFormat7 alignment = (CellFormat7) format.payload;

    if (!alignment.hasSpanFlag()) return;

    final ColorRamp ramp = getColorRamp(paletteIndex);

    // Nothing to update without a ramp

    if (ramp == null) return;

    // Iterate the items to find the correct index

    final int n = BinaryIo.countOf((ObjectList) ramp.getItems());

    int index = -1;
    boolean missing = true;

    for (int i = 0; i < n; i++) {
      final ExtendedFormatProperty ext = (ExtendedFormatProperty) BinaryIo.itemAt(ramp.getItems(), i);

      // The tint item's index is remembered rather than removed at once, so positions stay valid
      // while the loop runs.
      if (colorSet && (ext.getKind() == XlsEnums.FontExtensionType.xfextGradientTint)) {
        index = i;
        continue;
      }

      if (ext.getKind() == XlsEnums.FontExtensionType.fromValue(patternIndex)) {
        final CellRefRecord ref = (CellRefRecord) ext.getValue();

        ref.setKind((char) XlsEnums.ColorType.xclrRGB.getValue());
        ref.setRow((short) 0);

        // Stores the color with its four bytes reversed, so 0xAABBCCDD becomes 0xDDCCBBAA.
        ref.setColumn((char) (color & 0xFF) << 0x18 | (char) ((color >>> 0x08) & 0xFF) << 0x10 | (char) ((color >>> 0x10) & 0xFF) << 0x08 | (char) ((color >>> 0x18) & 0xFF));
        missing = false;
        break;
      }
    }

    // Removal happens after the loop, and the count field is adjusted by hand to follow the item
    // count.
    if (index != -1) {
      BinaryIo.removeAt(ramp.getItems(), index, true);
      ramp.setCount((char) (ramp.getCount() - 1));
    }

    if (missing) {
      final ExtendedFormatProperty prop = new ExtendedFormatProperty();

      prop.setKind(XlsEnums.FontExtensionType.fromValue(patternIndex));
      prop.setFlag((char) 20);

      final CellRefRecord handle = new CellRefRecord();

      handle.setKind((char) XlsEnums.ColorType.xclrRGB.getValue());
      handle.setRow((short) 0);
      // Same byte reversal as the update path, with the terms listed in another order: 0xAABBCCDD
      // again gives 0xDDCCBBAA.
      handle.setColumn((char) ((color >>> 0x18) & 0xFF) | ((char) (color & 0xFF) << 0x18) | ((char) ((color >>> 0x08) & 0xFF) << 0x10) | ((char) ((color >>> 0x10) & 0xFF) << 0x08));
      prop.setValue(handle);

      // Now insert the property

      BinaryIo.insertItem(ramp.getItems(), prop, false);
      ramp.setCount((char) (ramp.getCount() + 1));
    }
  }

  /**
   * insertRow runs before notifyAction, so the lookup there can find the new sheet's entry.
   */
  public void notifySheetAdded(final int index) {
    globalRecords.insertRow(index);
    notifyAction(XlsEnums.ActionType._xls_action_new_sheet, index);
  }

  /**
   * Serializes everything into stream and reports success. It fails early when the global records
   * are not valid or their checkAll fails. Each sheet must then be valid and pass checkAll and
   * checkFormat in list order, and the first failing sheet stops the loop. The globals'
   * checkFormat runs only when every sheet succeeded.
   */
  public boolean canWriteTo(final PaddingWriter stream) {
    if (!globalRecords.isValid()) return false;

    // The global records are written first; once the sheets follow, checkFormat goes back and
    // fills in each sheet record's stream offset.
    if (!globalRecords.checkAll(stream)) return false;

    boolean ok = true;
    final int n = BinaryIo.countOf((ObjectList) sheets);

    for (int i = 0; i < n; i++) {
      final WorksheetFormat sheet = (WorksheetFormat) BinaryIo.itemAt(sheets, i);
      ok = sheet.isValid() && sheet.checkAll(stream) && sheet.checkFormat(stream);

      if (!ok) break;
    }

    if (ok) ok = globalRecords.checkFormat(stream);

    return ok;
  }

  /**
   * Compares the top three bytes of color and y by squared distance. If the result beats the
   * current best in distance, both the best distance and lastIndex are updated. Example:
   * 0x112233FF against 0x102030FF gives 1 + 4 + 9 = 14. A tie keeps the earlier index, because the
   * test is strict.
   */
  public void matchPaletteColor(final int color, final int y, final char index, final IntHolder distance, final CharHolder lastIndex) {
    final int first = (char) ((color >>> 0x18) & 0xFF) - (char) ((y >>> 0x18) & 0xFF);
    final int second = (char) ((color >>> 0x10) & 0xFF) - (char) ((y >>> 0x10) & 0xFF);
    final int third = (char) ((color >>> 0x08) & 0xFF) - (char) ((y >>> 0x08) & 0xFF);
    // The low bytes are ignored, so two colors differing only there have distance 0.
    final int actual = first * first + second * second + third * third;

    if (actual < distance.getValue()) {
      if (distance != null) {
        distance.setValue(actual);
      }

      if (lastIndex != null) {
        lastIndex.setValue(index);
      }
    }
  }

  /**
   * Appends a font to the global records and returns the index they assign.
   */
  public char addFont(final XfRecord font) {
    return globalRecords.addChild(font);
  }

  public int visibleIndexOf(final int index) {
    return visibleIndexOf(index, false);
  }

  /**
   * Reverse of sheetIndexAt: walks the list, counting qualifying sheets until position index is
   * reached. Example: for [Worksheet, ChartsheetRecord, Worksheet], position 2 gives 1 and
   * position 1 gives -1. A position past the end also gives -1.
   */
  public int visibleIndexOf(int index, final boolean includeHidden) {
    // Maps a position in the sheet list to the worksheet count before it, or -1 if it isn't a worksheet

    final int count = BinaryIo.countOf((ObjectList) sheets);
    int visible = 0;

    for (int i = 0; i < count; i++) {
      final WorksheetFormat s = (WorksheetFormat) BinaryIo.itemAt(sheets, i);
      final boolean valid = (s instanceof Worksheet) || (includeHidden && (s instanceof DialogsheetRecord));

      // The position is tested before visible is bumped, so the count covers only sheets strictly
      // before it.
      if (index-- == 0) return valid ? visible : -1;

      if (valid) visible++;
    }

    return -1;
  }

  /**
   * Ramp lookup by format index in the global records; setColor does nothing when this returns
   * null.
   */
  public ColorRamp getColorRamp(final char index) {
    return globalRecords.findColorRamp(index);
  }

  /**
   * Turns the name, size and weight of cell format 0's font into a default width and height. Size
   * is stored in twentieths of a point, so 220 becomes 11.0, and a weight of 700 or more counts as
   * bold. When format 0 or its font is missing, a null descriptor is passed and the results come
   * from transformWithProvider alone.
   */
  public void loadDefaults() {
    // Measures the default cell from the font of the first format

    final CellXfRecord xf = getCellFormat('\0');
    XfRecord font;
    ScalarValue info;

    if (xf != null && (font = getFont(xf.alignment.character)) != null) {
      final double size = (short) font.fontIndex / 20.0;
      final boolean bold = font.fontWeight >= 700;
      final TextString name = font.protection.getText();

      info = new ScalarValue(name, size, bold);

      // Released after the ScalarValue has been built from it.
      if (name != null) name.release();
    } else {
      info = null;
    }

    final DoubleHolder width = new DoubleHolder(0.0);
    final DoubleHolder height = new DoubleHolder(0.0);

    BinaryIo.transformWithProvider(info, width, height);
    defaultWidth = width.getValue();
    defaultHeight = height.getValue();

    if (info != null) info.release();
  }

  /**
   * Picks the nearest palette index by squared RGB distance, starting from a best distance of
   * 65535, so a color farther than that from every candidate leaves result unchanged. Candidates
   * are scanned in the same order as in lookupColorIndex. That means the eight fixed values when
   * custom is true, then the palette record's entries, or the fixed table when there is no palette
   * record. Earlier candidates win ties.
   */
  public void findNearestColor(final int color, final boolean custom, final CharHolder result) {
    final IntHolder distance = new IntHolder(65535);

    if (custom) {
      matchPaletteColor(color, 255, (char) 0, distance, result);
      matchPaletteColor(color, -1, (char) 1, distance, result);
      matchPaletteColor(color, -16776961, (char) 2, distance, result);
      matchPaletteColor(color, 16711935, (char) 3, distance, result);
      matchPaletteColor(color, 65535, (char) 4, distance, result);
      matchPaletteColor(color, -65281, (char) 5, distance, result);
      matchPaletteColor(color, -16711681, (char) 6, distance, result);
      matchPaletteColor(color, 16777215, (char) 7, distance, result);
    }

    final CellRecord3 palette = globalRecords.find((char) 0x0092);

    if (palette != null) {
      final SeriesListRecord series = (SeriesListRecord) palette.getHandler();
      final int n = BinaryIo.countOf((ObjectList) series.items);

      for (int i = 0; i < n; i++) {
        final FormatRecord3 entry = (FormatRecord3) BinaryIo.itemAt(series.items, i);
        final int actual = (entry.fontStyle & 0xFF) << 0x18 | (entry.borderStyle & 0xFF) << 0x10 | (entry.alignment & 0xFF) << 0x08 | 0xFF;

        matchPaletteColor(color, actual, (char) (i + 8), distance, result);
      }
    } else {
      matchPaletteColor(color, 255, (char) 8, distance, result);
      matchPaletteColor(color, -1, (char) 9, distance, result);
      matchPaletteColor(color, -16776961, (char) 10, distance, result);
      matchPaletteColor(color, 16711935, (char) 11, distance, result);
      matchPaletteColor(color, 65535, (char) 12, distance, result);
      matchPaletteColor(color, -65281, (char) 13, distance, result);
      matchPaletteColor(color, -16711681, (char) 14, distance, result);
      matchPaletteColor(color, 16777215, (char) 15, distance, result);
      matchPaletteColor(color, -2147483393, (char) 16, distance, result);
      matchPaletteColor(color, 8388863, (char) 17, distance, result);
      matchPaletteColor(color, 33023, (char) 18, distance, result);
      matchPaletteColor(color, -2139094785, (char) 19, distance, result);
      matchPaletteColor(color, -2147450625, (char) 20, distance, result);
      matchPaletteColor(color, 8421631, (char) 21, distance, result);
      matchPaletteColor(color, -1061109505, (char) 22, distance, result);
      matchPaletteColor(color, -2139062017, (char) 23, distance, result);
      matchPaletteColor(color, -1717960705, (char) 24, distance, result);
      matchPaletteColor(color, -1724684545, (char) 25, distance, result);
      matchPaletteColor(color, -13057, (char) 26, distance, result);
      matchPaletteColor(color, -855638017, (char) 27, distance, result);
      matchPaletteColor(color, 1711302399, (char) 28, distance, result);
      matchPaletteColor(color, -8355585, (char) 29, distance, result);
      matchPaletteColor(color, 6737151, (char) 30, distance, result);
      matchPaletteColor(color, -858980353, (char) 31, distance, result);
      matchPaletteColor(color, 33023, (char) 32, distance, result);
      matchPaletteColor(color, -16711681, (char) 33, distance, result);
      matchPaletteColor(color, -65281, (char) 34, distance, result);
      matchPaletteColor(color, 16777215, (char) 35, distance, result);
      matchPaletteColor(color, -2147450625, (char) 36, distance, result);
      matchPaletteColor(color, -2147483393, (char) 37, distance, result);
      matchPaletteColor(color, 8421631, (char) 38, distance, result);
      matchPaletteColor(color, 65535, (char) 39, distance, result);
      matchPaletteColor(color, 13434879, (char) 40, distance, result);
      matchPaletteColor(color, -855638017, (char) 41, distance, result);
      matchPaletteColor(color, -855651073, (char) 42, distance, result);
      matchPaletteColor(color, -26113, (char) 43, distance, result);
      matchPaletteColor(color, -1714618369, (char) 44, distance, result);
      matchPaletteColor(color, -6697729, (char) 45, distance, result);
      matchPaletteColor(color, -862322689, (char) 46, distance, result);
      matchPaletteColor(color, -3368449, (char) 47, distance, result);
      matchPaletteColor(color, 862388223, (char) 48, distance, result);
      matchPaletteColor(color, 869059839, (char) 49, distance, result);
      matchPaletteColor(color, -1714683649, (char) 50, distance, result);
      matchPaletteColor(color, -3407617, (char) 51, distance, result);
      matchPaletteColor(color, -6749953, (char) 52, distance, result);
      matchPaletteColor(color, -10092289, (char) 53, distance, result);
      matchPaletteColor(color, 1718000127, (char) 54, distance, result);
      matchPaletteColor(color, -1768515841, (char) 55, distance, result);
      matchPaletteColor(color, 3368703, (char) 56, distance, result);
      matchPaletteColor(color, 865691391, (char) 57, distance, result);
      matchPaletteColor(color, 3342591, (char) 58, distance, result);
      matchPaletteColor(color, 858980607, (char) 59, distance, result);
      matchPaletteColor(color, -1724710657, (char) 60, distance, result);
      matchPaletteColor(color, -1724684545, (char) 61, distance, result);
      matchPaletteColor(color, 859019775, (char) 62, distance, result);
      matchPaletteColor(color, 858993663, (char) 63, distance, result);
    }
  }

  /**
   * Creates the 17 default cell-format records with indices 0 to 16, inserts each into the global
   * records and lists it in items with its index. The first 15 use a PlaceholderRecord2 payload
   * with one set of flags and 4095 as the last argument. Indices 15 and 16 use a CellFormat7
   * payload with different flags and 0.
   */
  public void writeHeaderRecordsFrom(final ObjectVector items) {
    // Adds the default XF records and lists each of them in items

    for (int i = 0; i < 15; i++) {
      final CellXfRecord xf = new CellXfRecord();

      xf.setAll('\0', '\0', true, false, true, false, 4095);
      ((PlaceholderRecord2) xf.payload).setProperties(XlsEnums.HorizontalAlignment.ALCGEN, XlsEnums.VerticalAlignment.ALCVBOT, false, XlsEnums.FillPattern.FLSNULL, 64, 65);
      globalRecords.insertRecord((char) 0x00e0, xf, Integer.MAX_VALUE);
      BinaryIo.insertItem(items, new SheetReference(i, xf, true), false);
    }

    for (int i = 15; i < 17; i++) {
      final CellXfRecord xf = new CellXfRecord();

      xf.setAll('\0', '\0', true, false, false, false, 0);
      ((CellFormat7) xf.payload).setProperties(XlsEnums.HorizontalAlignment.ALCGEN, XlsEnums.VerticalAlignment.ALCVBOT, false, XlsEnums.FillPattern.FLSNULL, 64, 65);
      globalRecords.insertRecord((char) 0x00e0, xf, Integer.MAX_VALUE);
      BinaryIo.insertItem(items, new SheetReference(i, xf, true), false);
    }
  }

  /**
   * Adds a number-format record to the global records. Its id is set beforehand, as
   * applyCellFormat does through allocateXfIndex.
   */
  public void addFormat(final RichStringRecord format) {
    globalRecords.addAttribute(format);
  }

  /**
   * Passes the name to the global records' setPassword and returns the bytes it produces.
   */
  public byte[] getRecordBytes(final TextString name) {
    return globalRecords.setPassword(name);
  }

  public char toPaletteIndex(final int color, final boolean custom) {
    // Uses an exact palette match when there is one, otherwise the nearest color

    final CharHolder index = new CharHolder('\0');

    // A color with an exact match returns that index, and otherwise the nearest one. If neither
    // sets the holder, its initial 0 comes back.
    if (!lookupColorIndex(color, custom, index)) {
      findNearestColor(color, custom, index);
    }

    return index.getValue();
  }

  /**
   * Font by index from the global records; applyCellFormat and loadDefaults skip their font work
   * when this is null.
   */
  public XfRecord getFont(final char index) {
    return globalRecords.getChildAt(index);
  }

  /**
   * Appends every sheet to items with true as insertItem's last argument, where the workbook's own
   * list inserts pass false.
   */
  public void collectSheets(final ObjectVector items) {
    final int n = BinaryIo.countOf((ObjectList) sheets);

    for (int i = 0; i < n; i++) {
      BinaryIo.insertItem(items, (WorksheetFormat) BinaryIo.itemAt(sheets, i), true);
    }
  }

  /**
   * Writes a fixed writer-name record of exactly 112 bytes: the encoded name, then spaces up to
   * that size.
   */
  public void writeWriterInfo() {
        final WriterInfo info = new WriterInfo();

        info.loadFrom(new TextString("iPhone user"));

        final DataBlockWriter buffer = new DataBlockWriter(112);

        info.writeData(buffer);

        // Pad the record with spaces to its fixed size
        for (int i = buffer.size(); i < 112; i++) {
            // Byte 32 is the ASCII space.
            BinaryIo.writeByte(buffer, (byte) 32);
        }

        final byte[] data = buffer.copyBytes(new IntHolder(0));

        // The declared length 112 matches the padded buffer.
        globalRecords.insertBytes((char) 0x005c, (char) 112, data, Integer.MAX_VALUE);

        buffer.release();
        info.release();
    }

  /**
   * Returns removed status and notifies the sheets only when the global records accept the
   * removal. When the highlighted sheet is removed, the sheet now at its position is
   * selected, or the one before it when it was last.
   */
  public boolean removeSheetAt(final int idx) {
    int n = BinaryIo.sizeOf((ObjectList) sheets);
    // The highlighted position is taken before removal, because positions shift afterwards.
    final int pos = countLeadingHidden();
    boolean removed = true;

    if (globalRecords.removeSetting(idx)) {
      BinaryIo.removeAt(sheets, idx, true);
      n--;

      // If the active sheet was deleted then select the one now at its place, or the previous one at the end

      if (idx == pos) {
        // Example: with 3 sheets and the highlighted one at 2 removed, n becomes 2, so sheet 1 is
        // selected. Removing a highlighted sheet at 0 of 3 selects the new sheet 0.
        getSheet((pos >= n) ? pos - 1 : pos).clearOthers(false);
      }

      // The action goes out before the global row is deleted, so notifyAction's lookup still finds
      // the index.
      notifySheetDeleted(idx);
    } else {
      removed = false;
    }

    return removed;
  }

  public WorksheetFormat getSheet(final int index) {
    return (WorksheetFormat) BinaryIo.itemAt(sheets, index);
  }

  /**
   * Returns the firstValue that the sheet at this list position reports.
   */
  public int getSheetId(final int value) {
    return ((WorksheetFormat) BinaryIo.itemAt(sheets, value)).firstValue();
  }

  public int getSheetCount() {
    return BinaryIo.sizeOf((ObjectList) sheets);
  }

  /**
   * Called from initWorkbookRecords between two fixed records; where it is called there fixes its
   * place in the record order.
   */
  public void addCalcMode() {
    final IndexList calc = new IndexList();

    calc.init(0);
    globalRecords.insertRecord((char) 0x013d, calc, Integer.MAX_VALUE);
  }

  /**
   * Reverse of the add order: broadcast first, then deleteRow, so the entry still exists when
   * notifyAction looks it up.
   */
  public void notifySheetDeleted(final int sheetIndex) {
    notifyAction(XlsEnums.ActionType._xls_action_delete_sheet, sheetIndex);
    globalRecords.deleteRow(sheetIndex);
  }

  public int countLeadingHidden() {
    // Returns the index of the first highlighted sheet, or the sheet count if there is none

    final int n = BinaryIo.countOf((ObjectList) sheets);
    int result = 0;

    // Example: [plain, highlighted, highlighted] gives 1, and a list with no highlighted sheet
    // gives the full count.
    for (int i = 0; i < n; i++) {
      if (((WorksheetFormat) BinaryIo.itemAt(sheets, i)).isHighlighted()) {
        break;
      }

      result++;
    }

    return result;
  }

  public void addDefaultSettings() {
        final byte[] bytes = {1, 0, 44, 0};

        // The declared length 4 matches the four bytes in the array.
        globalRecords.insertBytes((char) 0x008c, (char) 4, bytes, Integer.MAX_VALUE);
    }

  /**
   * Run after a successful read, when every sheet is in the list: the globals are cleared first,
   * then each sheet.
   */
  public void refreshAll() {
    globalRecords.clearEffects();

    final int n = BinaryIo.countOf((ObjectList) sheets);

    for (int i = 0; i < n; i++) {
      ((WorksheetFormat) BinaryIo.itemAt(sheets, i)).clearEffects();
    }
  }

  /**
   * Sets up the single default font, with size 220 in twentieths of a point (11 pt) and a fixed
   * name.
   */
  public void addDefaultFont() {
        final XfRecord format = new XfRecord();

        format.configure(false, false, false, (char) 220, new TextString("Calibri"));
        globalRecords.insertRecord((char) 0x0031, format, Integer.MAX_VALUE);
    }

  /**
   * Renames the sheet at position. The old name is read before the setting is overwritten, so the
   * rename action carries both old and new names, and the old name is released after the
   * broadcast. Returns false only when no setting exists at position.
   */
  public boolean setSheetName(final int position, final TextString name) {
    final CfRuleSettings setting = globalRecords.getChild(position);

    if (setting == null) return false;

    final TextString oldName = BinaryIo.toOperand(setting.getFormula(), false, FormatConstants.TriState._invalid_bool);

    setting.setFormula(name);
    broadcastRename(position, oldName, name);
    if (oldName != null) {
      oldName.release();
    }

    return true;
  }

  public PageCache getGlobalRecords() {
    return globalRecords;
  }

  public FormatChar getPropertyStore() {
    return propertyStore;
  }

  public TextString getSheetTitle(final int position) {
    return globalRecords.getColumnValueAt(position);
  }

  public TextString getSheetNameAt(final int position) {
    return globalRecords.readPageEntry(position);
  }

  public void addCalcSettings() {
        final byte[] mapped = {16, -128, 3, -1};

        // The declared length 4 matches the four bytes in the array.
        globalRecords.insertBytes((char) 0x0293, (char) 4, mapped, Integer.MAX_VALUE);
    }

  /**
   * Adds eight built-in number-format strings with fixed ids 5 to 8 and 41 to 44, each as its own
   * record. Formats added later through applyCellFormat take their ids from allocateXfIndex
   * instead.
   */
  public void addDefaultFormats() {
        final RichStringRecord record = new RichStringRecord();

        record.configure((char) 5, new TextString("\"\u00a3\"#,##0;\\-\"\u00a3\"#,##0"));
        globalRecords.insertRecord((char) 0x041e, record, Integer.MAX_VALUE);

        final RichStringRecord record2 = new RichStringRecord();

        record2.configure((char) 6, new TextString("\"\u00a3\"#,##0;[Red]\\-\"\u00a3\"#,##0"));
        globalRecords.insertRecord((char) 0x041e, record2, Integer.MAX_VALUE);

        final RichStringRecord record3 = new RichStringRecord();

        record3.configure((char) 7, new TextString("\"\u00a3\"#,##0.00;\\-\"\u00a3\"#,##0.00"));
        globalRecords.insertRecord((char) 0x041e, record3, Integer.MAX_VALUE);

        final RichStringRecord record4 = new RichStringRecord();

        record4.configure((char) 8, new TextString("\"\u00a3\"#,##0.00;[Red]\\-\"\u00a3\"#,##0.00"));
        globalRecords.insertRecord((char) 0x041e, record4, Integer.MAX_VALUE);

        final RichStringRecord record5 = new RichStringRecord();

        record5.configure((char) 41, new TextString("_-* #,##0_-;\\-* #,##0_-;_-* \"-\"_-;_-@_-"));
        globalRecords.insertRecord((char) 0x041e, record5, Integer.MAX_VALUE);

        final RichStringRecord record6 = new RichStringRecord();

        record6.configure((char) 42, new TextString("_-\"\u00a3\"* #,##0_-;\\-\"\u00a3\"* #,##0_-;_-\"\u00a3\"* \"-\"_-;_-@_-"));
        globalRecords.insertRecord((char) 0x041e, record6, Integer.MAX_VALUE);

        final RichStringRecord record7 = new RichStringRecord();

        record7.configure((char) 43, new TextString("_-* #,##0.00_-;\\-* #,##0.00_-;_-* \"-\"??_-;_-@_-"));
        globalRecords.insertRecord((char) 0x041e, record7, Integer.MAX_VALUE);

        final RichStringRecord record8 = new RichStringRecord();

        record8.configure((char) 44, new TextString("_-\"\u00a3\"* #,##0.00_-;\\-\"\u00a3\"* #,##0.00_-;_-\"\u00a3\"* \"-\"??_-;_-@_-"));
        globalRecords.insertRecord((char) 0x041e, record8, Integer.MAX_VALUE);
    }

    /**
     * Releases the container, then the global records, then every sheet and the list itself, then
     * the property store, setting each field to null after release.
     */
    @Override
    public void onDealloc() {
    if (storage != null) {
      storage.release();
      storage = null;
    }

    if (globalRecords != null) {
      globalRecords.release();
      globalRecords = null;
    }

    BinaryIo.clearAll(sheets);
    if (sheets != null) {
      sheets.release();
      sheets = null;
    }

    if (propertyStore != null) {
      propertyStore.release();
      propertyStore = null;
    }
  }

  public char allocateXfIndex() {
    // Returns the next free id from the global records

    return globalRecords.nextAttributeId();
  }

  /**
   * Created in the constructor and released in onDealloc; this class only hands it out through
   * getPropertyStore.
   */
  public FormatChar propertyStore = null;
  /**
   * 0 means not measured yet; getDefaultWidth calls loadDefaults while it stays 0.
   */
  public double defaultWidth = 0;
  /**
   * Set only by loadDefaults, alongside defaultWidth.
   */
  public double defaultHeight = 0;
  /**
   * Compound document the workbook was loaded from or first saved into: retained by loadWorkbook,
   * created by save and released in onDealloc.
   */
  public ResourceCache storage = null;
  /**
   * Global record set; null until initWorkbookRecords or readSheets creates it.
   */
  public PageCache globalRecords = null;
  /**
   * Ordered sheet list, indexed in step with the sheet settings in globalRecords. Positions here
   * are the indices used by add, move, remove and rename.
   */
  public ObjectVector sheets = null;

  /**
   * Starts with an empty sheet list and no global records, so initWorkbookRecords or loadWorkbook
   * must run before most other calls.
   */
  public SpreadsheetWorkbook() {
    storage = null;
    globalRecords = null;
    sheets = BinaryIo.createCleared();
    propertyStore = new FormatChar();
    defaultWidth = 0;
    defaultHeight = 0;
  }
}
