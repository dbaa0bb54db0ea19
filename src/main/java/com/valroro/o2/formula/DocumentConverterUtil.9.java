/*
 * Converts parsed word-processing XML objects (runs, section properties, tables, cells and
 * character formatting) into the editor's own paragraph, page-layout and table model.
 * writeRunContent walks a run group and appends one model node per item, using
 * rangeSerializer.cache as a stack of open complex fields that field-character items push, parse
 * and pop. applySectionProperties copies page size, margins, columns, page borders, section break,
 * numbering start and grid onto a PageLayout, reading each group through RecordRef out-parameters
 * that are detached and released after use. writeTable, writeTableRow and writeTableCell build
 * table rows and cells from the grid, spans, widths and vertical merges, while writeRunProperties
 * and applyTextDecoration build character formatting. Reference-counted objects are released as
 * soon as they have been handed to their new owner.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ListNode;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * All members here are static helpers; the unqualified calls they make that are not declared in
 * this class, such as convertShape, buildPicture and convertSectionContent, must resolve through
 * AnimationBase or its ancestors.
 */
public class DocumentConverterUtil extends AnimationBase {

  /**
   * Each item in the run group yields at most one node in the paragraph, chosen by the first
   * matching test: text, drawing, break, tab, ptab, field character, field instruction, footnote
   * reference, comment, then endnote reference. Items that yield no node (empty text, field
   * separate or end, instructions, reference marks) skip the style and revision steps at the
   * bottom of the loop.
   */
  public static void writeRunContent(Paragraph paragraph, RunGroup runGroup, NumberedParagraph numberedParagraph, Revision revision, DocxStyle style, int depth, RangeSerializer rangeSerializer) {
    int i = 0;
    ListNode childrenByType = runGroup.getItems();
    int countOf = BinaryIo.countOf(childrenByType);
    while (i < countOf) {
      TextItem textItem = (TextItem) BinaryIo.itemAt2(childrenByType, i);
      DrawingAnchor drawingAnchor = null;
      // An item that has text but whose text is empty produces no run at all.
      if (textItem.hasText()) {
        if (textItem.hasNonEmptyText()) {
          drawingAnchor = paragraph.insertNewRun(Integer.MAX_VALUE);
          writeRunProperties((TextRun) drawingAnchor, textItem, depth, rangeSerializer);
        }
      } else if (textItem.hasDrawing()) {
        ShapeWrapper shapeWrapper = textItem.drawing;
        // Drawings split four ways (pict, chart, diagram, anything else) and then by isInFront;
        // items that are not in front go inline as an image run, the rest become shapes.
        if (shapeWrapper.isPict()) {
          if (shapeWrapper.isInFront()) {
            drawingAnchor = buildShape(paragraph, textItem, rangeSerializer);
          } else {
            drawingAnchor = convertShape(paragraph, textItem, rangeSerializer);
          }
        } else if (shapeWrapper.hasChart()) {
          if (!shapeWrapper.isInFront()) {
            drawingAnchor = paragraph.addImageRun();
            attachGeometry((SequenceField) drawingAnchor, textItem, rangeSerializer);
          } else {
            drawingAnchor = paragraph.addShapeAt(Integer.MAX_VALUE);

            // The extent is applied before the geometry so the shape has its size when the picture
            // is built for it.
            applyExtent(shapeWrapper, (ShapeObject) drawingAnchor);
            ShapeGeometry buildPicture = buildPicture((RefCounted) drawingAnchor, textItem, rangeSerializer);
            ((ShapeObject) drawingAnchor).setGeometry(buildPicture);
            // The local reference to the geometry is dropped once the shape holds it; a null
            // result still reaches setGeometry.
            if (buildPicture != null) {
              buildPicture.release();
            }
          }
        } else if (shapeWrapper.hasDiagram()) {
          if (!shapeWrapper.isInFront()) {
            drawingAnchor = paragraph.addImageRun();
            applyDrawingRun((SequenceField) drawingAnchor, textItem, rangeSerializer);
          } else {
            drawingAnchor = paragraph.addShapeAt(Integer.MAX_VALUE);

            applyExtent(shapeWrapper, (ShapeObject) drawingAnchor);
            ModelNode convertDiagram = convertDiagram((RefCounted) drawingAnchor, textItem, rangeSerializer);
            ((ShapeObject) drawingAnchor).setModelNode(convertDiagram);
            if (convertDiagram != null) {
              convertDiagram.release();
            }
          }
        } else if (!shapeWrapper.isInFront()) {
          drawingAnchor = paragraph.addImageRun();
          writeImageRun((SequenceField) drawingAnchor, textItem, rangeSerializer);
        } else {
          drawingAnchor = paragraph.addRectShapeAt(Integer.MAX_VALUE);

          applyExtent(shapeWrapper, (ShapeObject) drawingAnchor);
          applyDrawingPosition((ShapeObject) drawingAnchor, textItem, rangeSerializer);
        }
      } else if (textItem.hasBreak()) {
        // Column and page breaks get their own node kinds; any other break type, including one
        // that is absent, becomes a text run holding a single character.
        if (BinaryIo.isEmptyOrEqual(textItem.breakType, "column")) {
          drawingAnchor = paragraph.addNoteRefAt(Integer.MAX_VALUE);
        } else if (BinaryIo.isEmptyOrEqual(textItem.breakType, "page")) {
          drawingAnchor = paragraph.addPlaceholderAt(Integer.MAX_VALUE);
        } else {
          drawingAnchor = paragraph.insertNewRun(Integer.MAX_VALUE);

          // line separator
          ((TextRun) drawingAnchor).appendChar((char) 8232);
        }
      } else if (textItem.hasTab()) {
        drawingAnchor = paragraph.insertNewRun(Integer.MAX_VALUE);

        ((TextRun) drawingAnchor).appendChar('\t');
      } else if (textItem.hasPtab()) {
        drawingAnchor = paragraph.insertNewRun(Integer.MAX_VALUE);

        ((TextRun) drawingAnchor).appendChar((char) 138);
      } else if (textItem.hasFieldChar()) {
        // Together these three branches keep the cache as a stack of open fields: begin pushes a
        // new field node, separate parses the code of the innermost field, and any other
        // field-character type pops it, so nested fields close in order.
        if (BinaryIo.isEmptyOrEqual(textItem.fieldCharType, "begin")) {
          drawingAnchor = paragraph.addTextRun();
          BinaryIo.insertItem(rangeSerializer.cache, drawingAnchor, true);
        } else if (BinaryIo.isEmptyOrEqual(textItem.fieldCharType, "separate")) {
          ((ComplexField) BinaryIo.getLastElement(rangeSerializer.cache)).parseFieldCode();
        } else {
          BinaryIo.removeLast(rangeSerializer.cache, true);
        }
      } else if (textItem.hasInstr()) {
        TextString text;
        // An instruction item requires that a begin has already pushed a field onto the cache.
        ComplexField complexField = (ComplexField) BinaryIo.getLastElement(rangeSerializer.cache);
        Paragraph codeParagraph = (Paragraph) complexField.ensureCodeNodes().get(0);
        // When the field has a code paragraph the instruction text is kept verbatim as a run
        // there; otherwise the text is only scanned for a field kind.
        if (codeParagraph != null) {
          TextRun insertNewRun = codeParagraph.insertNewRun(Integer.MAX_VALUE);

          text = textItem.element.getText(false);
          ((TextBody6) insertNewRun).setText(text);
          if (text != null) {
            text.release();
          }
        } else {
          text = textItem.element.getText(false);
          // PAGEREF must be tested before PAGE because PAGE is also found inside PAGEREF;
          // reversing the tests would turn page references into page numbers.
          int indexOfTextFrom = BinaryIo.indexOfTextFrom(text, "PAGEREF");
          if (indexOfTextFrom != -1) {
            complexField.setBoolState(PresentationTypes.FieldType._ft_page_ref);
            // Adding 8 skips the seven letters of PAGEREF plus one more character; for "PAGEREF
            // _Toc1" found at index 0, the next word is read from index 8 and becomes the
            // bookmark.
            TextString nextWord = BinaryIo.nextWord(text, indexOfTextFrom + 8);
            complexField.setBookmark(nextWord);
            if (nextWord != null) {
              nextWord.release();
            }
          } else if (BinaryIo.indexOfTextFrom(text, "PAGE") != -1) {
            complexField.setBoolState(PresentationTypes.FieldType._ft_page_number);
          } else if (BinaryIo.indexOfTextFrom(text, "TOC") != -1) {
            complexField.setBoolState(PresentationTypes.FieldType._ft_toc);
          }
          if (text != null) {
            text.release();
          }

        }
      } else if (textItem.isFootnoteReference()) {
        // The flag passed to addBookmark is false for footnotes and true for endnotes, and each
        // looks up its note by noteId in the matching collection before converting that note's
        // body.
        drawingAnchor = paragraph.addBookmark(false);
        NoteEntry footnoteEntry = numberedParagraph.getDocumentEditor().footnotes.footnotes2.findEntry(textItem.noteId);
        convertParagraphsOfBody((NoteReference) drawingAnchor, footnoteEntry, rangeSerializer);
      } else if (textItem.hasComment()) {
        drawingAnchor = paragraph.addTabRun();
      } else if (!textItem.isFootnoteRefMark()) {
        if (!textItem.isEndnoteReference()) {
          textItem.hasEndnoteRefMark();
        } else {
          drawingAnchor = paragraph.addBookmark(true);
          NoteEntry endnoteEntry = numberedParagraph.getDocumentEditor().footnotes.endnotes2.findEntry(textItem.noteId);
          convertParagraphsOfBody((NoteReference) drawingAnchor, endnoteEntry, rangeSerializer);
        }
      }
      if (drawingAnchor != null) {
        drawingAnchor.setStyleRefs(runGroup, textItem);
      }
      // Revision data is attached only to plain text runs, not to shapes, breaks that became other
      // node kinds or note references.
      if (revision != null && drawingAnchor instanceof TextRun) {
        applyShapeInfoToBlock(revision, drawingAnchor);
      }
      i++;
    }
  }

  /**
   * Section content is converted first into the layout held by the RecordRef, and the section
   * properties are then applied to whatever record convertSectionContent left there, so the
   * content step may replace the layout.
   */
  public static void applyBlockProperties(PageLayout pageLayout, SectionHolder sectionHolder, RangeSerializer rangeSerializer) {
    RecordRef recordRef = new RecordRef(pageLayout);

    convertSectionContent(recordRef, sectionHolder, rangeSerializer, false);
    applySectionProperties((PageLayout) recordRef.takeRecord(), sectionHolder.getSection(), rangeSerializer);
  }

  public static void applySectionProperties(PageLayout pageLayout, SectionProperties sectionProperties, RangeSerializer rangeSerializer) {
    double intValue;
    double intValue2;
    RecordRef recordRef = new RecordRef();
    RecordRef recordRef2 = new RecordRef();
    // Sizes, margins and gutter are read as integer text, cut to a short and divided by 1440.0; a
    // stored value of 1440 becomes 1.0 and 2880 becomes 2.0. The short cast wraps values above
    // 32767, so 40000 becomes -25536 before the division.
    if (sectionProperties.writePageSize(recordRef, recordRef2)) {
      TextString takeText = recordRef.detachText();
      TextString takeText2 = recordRef2.detachText();
      intValue = ((short) takeText.intValue()) / 1440.0d;
      intValue2 = ((short) takeText2.intValue()) / 1440.0d;
      if (takeText != null) {
        takeText.release();
      }
      if (takeText2 != null) {
        takeText2.release();
      }
      DoubleRecord orCreateLeadFrame = pageLayout.getOrCreateLeadFrame();
      orCreateLeadFrame.setFirst(intValue);
      orCreateLeadFrame.setSecond(intValue2);
    }
    recordRef.release();
    recordRef2.release();
    RecordRef recordRef3 = new RecordRef();
    RecordRef recordRef4 = new RecordRef();
    RecordRef recordRef5 = new RecordRef();
    RecordRef recordRef6 = new RecordRef();
    RecordRef recordRef7 = new RecordRef();
    RecordRef recordRef8 = new RecordRef();
    RecordRef recordRef9 = new RecordRef();
    // The seven margin slots are used as follows: the fifth, sixth and seventh set top margin,
    // bottom margin and offset only when not blank, while the first four always feed the trail
    // frame and are read without a blank check.
    if (sectionProperties.writeMargins(recordRef3, recordRef4, recordRef5, recordRef6, recordRef7, recordRef8, recordRef9)) {
      TextString takeText3 = recordRef7.detachText();
      TextString takeText4 = recordRef8.detachText();
      TextString takeText5 = recordRef9.detachText();
      if (!BinaryIo.isBlank(takeText3)) {
        pageLayout.setTopMargin(((short) takeText3.intValue()) / 1440.0d);
      }
      if (!BinaryIo.isBlank(takeText4)) {
        pageLayout.setBottomMargin(((short) takeText4.intValue()) / 1440.0d);
      }
      if (!BinaryIo.isBlank(takeText5)) {
        pageLayout.setOffset(((short) takeText5.intValue()) / 1440.0d);
      }
      if (takeText3 != null) {
        takeText3.release();
      }
      if (takeText4 != null) {
        takeText4.release();
      }
      if (takeText5 != null) {
        takeText5.release();
      }
      TextString takeText6 = recordRef3.detachText();
      TextString takeText7 = recordRef4.detachText();
      TextString takeText8 = recordRef5.detachText();
      TextString takeText9 = recordRef6.detachText();
      intValue = ((short) takeText9.intValue()) / 1440.0d;
      intValue2 = ((short) takeText7.intValue()) / 1440.0d;
      double intValue3 = ((short) takeText6.intValue()) / 1440.0d;
      double intValue4 = ((short) takeText8.intValue()) / 1440.0d;
      if (takeText6 != null) {
        takeText6.release();
      }
      if (takeText7 != null) {
        takeText7.release();
      }
      if (takeText8 != null) {
        takeText8.release();
      }
      if (takeText9 != null) {
        takeText9.release();
      }
      // The fourth slot sets space before, the second space after, the first line spacing and the
      // third indent, after which applyOffset runs on the layout with the new values.
      ParagraphSpacing orCreateTrailFrame = pageLayout.getOrCreateTrailFrame();
      orCreateTrailFrame.setSpaceBefore(intValue);
      orCreateTrailFrame.setSpaceAfter(intValue2);
      orCreateTrailFrame.setLineSpacingPoints(intValue3);
      orCreateTrailFrame.setIndentPoints(intValue4);
      pageLayout.applyOffset();
    }
    recordRef3.release();
    recordRef4.release();
    recordRef5.release();
    recordRef6.release();
    recordRef7.release();
    recordRef8.release();
    recordRef9.release();
    TextString columnCount = sectionProperties.getColumnCount();
    if (!BinaryIo.isBlank(columnCount)) {
      // A column count below 1, such as 0 or a negative number, is raised to 1.
      pageLayout.setColumnCount(MathUtil.max(columnCount.intValue(), 1));
    }
    TextString columnSpace = sectionProperties.getColumnSpace();
    if (!BinaryIo.isBlank(columnSpace)) {
      pageLayout.setGutter(((short) columnSpace.intValue()) / 1440.0d);
    }
    TextString columnSeparator = sectionProperties.getColumnSeparator();
    if (!BinaryIo.isBlank(columnSeparator)) {
      pageLayout.setTitlePageEnabled(DrawingUtils.isTrueValue(columnSeparator));
    }
    TextString borderOffsetFrom = sectionProperties.getBorderOffsetFrom();
    if (!BinaryIo.isBlank(borderOffsetFrom)) {
      // Unknown values fall back to the defaults chosen here: no offset type, and all pages for
      // display.
      DocFormatTypes.PageBorderOffsetType _dpbot_none = DocFormatTypes.PageBorderOffsetType._dpbot_none;
      if (BinaryIo.isEmptyOrEqual(borderOffsetFrom, "page")) {
        _dpbot_none = DocFormatTypes.PageBorderOffsetType._dpbot_page;
      } else if (BinaryIo.isEmptyOrEqual(borderOffsetFrom, "text")) {
        _dpbot_none = DocFormatTypes.PageBorderOffsetType._dpbot_text;
      }
      pageLayout.setVerticalAlign(_dpbot_none);
    }
    TextString borderDisplay = sectionProperties.getBorderDisplay();
    if (!BinaryIo.isBlank(borderDisplay)) {
      DocFormatTypes.PageBorderDisplayType _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_AllPages;
      if (BinaryIo.isEmptyOrEqual(borderDisplay, "firstPage")) {
        _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_FirstPage;
      } else if (BinaryIo.isEmptyOrEqual(borderDisplay, "notFirstPage")) {
        _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_NotFirstPage;
      } else if (BinaryIo.isEmptyOrEqual(borderDisplay, "allPages")) {
        _dpbdt_AllPages = DocFormatTypes.PageBorderDisplayType._dpbdt_AllPages;
      }
      pageLayout.setDisplayType(_dpbdt_AllPages);
    }
    RecordRef recordRef10 = new RecordRef();
    RecordRef recordRef11 = new RecordRef();
    RecordRef recordRef12 = new RecordRef();
    RecordRef recordRef13 = new RecordRef();
    // Four borders are written in order to header start, header end, footer start and footer end;
    // each created Border and each source record is released once the layout has it.
    if (sectionProperties.writeBorders(recordRef10, recordRef11, recordRef12, recordRef13)) {
      BorderProperties borderProperties = (BorderProperties) recordRef10.getRecord();
      BorderProperties borderProperties2 = (BorderProperties) recordRef11.getRecord();
      BorderProperties borderProperties3 = (BorderProperties) recordRef12.getRecord();
      BorderProperties borderProperties4 = (BorderProperties) recordRef13.getRecord();
      if (borderProperties != null) {
        Border createBorder = ShapeFactory.createBorder(pageLayout, borderProperties);
        pageLayout.setHeaderStart(createBorder);
        if (createBorder != null) {
          createBorder.release();
        }
        if (borderProperties != null) {
          borderProperties.release();
        }
      }
      if (borderProperties2 != null) {
        Border createBorder2 = ShapeFactory.createBorder(pageLayout, borderProperties2);
        pageLayout.setHeaderEnd(createBorder2);
        if (createBorder2 != null) {
          createBorder2.release();
        }
        if (borderProperties2 != null) {
          borderProperties2.release();
        }
      }
      if (borderProperties3 != null) {
        Border createBorder3 = ShapeFactory.createBorder(pageLayout, borderProperties3);
        pageLayout.setFooterStart(createBorder3);
        if (createBorder3 != null) {
          createBorder3.release();
        }
        if (borderProperties3 != null) {
          borderProperties3.release();
        }
      }
      if (borderProperties4 != null) {
        Border createBorder4 = ShapeFactory.createBorder(pageLayout, borderProperties4);
        pageLayout.setFooterEnd(createBorder4);
        if (createBorder4 != null) {
          createBorder4.release();
        }
        if (borderProperties4 != null) {
          borderProperties4.release();
        }
      }
    }
    recordRef10.release();
    recordRef11.release();
    recordRef12.release();
    recordRef13.release();
    TextString sectionType = sectionProperties.getSectionType();
    if (!BinaryIo.isBlank(sectionType)) {
      pageLayout.setBreakType(parseSectionBreakType(sectionType));
    }
    applyBorders(pageLayout, sectionProperties, rangeSerializer);
    // The first-page metrics are set here and then replaced below by the document grid whenever
    // the section has one, so this order makes docGrid win.
    pageLayout.setMetrics(sectionProperties.getFirstPageMetrics());
    RecordRef recordRef14 = new RecordRef();
    RecordRef recordRef15 = new RecordRef();
    RecordRef recordRef16 = new RecordRef();
    RecordRef recordRef17 = new RecordRef();
    // Only the fourth page-number slot is used; the first three are detached and released unread
    // so their references do not leak.
    if (sectionProperties.writePageNumType(recordRef14, recordRef15, recordRef16, recordRef17)) {
      TextString takeText10 = recordRef14.detachText();
      if (takeText10 != null) {
        takeText10.release();
      }
      TextString takeText11 = recordRef15.detachText();
      if (takeText11 != null) {
        takeText11.release();
      }
      TextString takeText12 = recordRef16.detachText();
      if (takeText12 != null) {
        takeText12.release();
      }
      TextString startPage = recordRef17.detachText();
      if (startPage != null) {
        // Any start value turns on restarting page numbering, including a start of 0.
        pageLayout.setStartPageNumber(startPage.intValue());
        pageLayout.setRestartPageNumbering(true);
        if (startPage != null) {
          startPage.release();
        }
      }
    }
    recordRef14.release();
    recordRef15.release();
    recordRef16.release();
    recordRef17.release();
    PageMetrics docGrid = sectionProperties.getDocGrid();
    if (docGrid != null) {
      pageLayout.setMetrics(docGrid);
    }
  }

  /**
   * Rows must exist before anything is read, table properties go into a region that the table
   * keeps, grid widths are stored per column index, and the source table is attached only after
   * every row has been converted.
   */
  public static void writeTable(Table table, DocxTable docxTable, RangeSerializer rangeSerializer) {
    docxTable.ensureRows();
    TableRegion tableRegion = new TableRegion(table);
    applyTableProperties(docxTable.getTableProperties(), tableRegion);
    table.setRegion(tableRegion);
    tableRegion.release();
    TableGrid tableGrid = docxTable.grid;
    if (tableGrid != null) {
      tableGrid.ensureGridCols();
      int columnCount = tableGrid.getColumnCount();
      for (int i = 0; i < columnCount; i++) {
        table.storeWidth(i, tableGrid.getColumnWidth(i));
      }
    }
    int rowCount = docxTable.getRowCount();
    for (int i2 = 0; i2 < rowCount; i2++) {
      // Each source row is converted into a new row of the model table, in source order.
      convertParagraph(table.newRow(Integer.MAX_VALUE), docxTable.getRow(i2), rangeSerializer);
    }
    if (tableGrid != null) {
      int columnCount2 = tableGrid.getColumnCount();
      // When the converted row count differs from the grid's column count, the stored column
      // widths are cleared again.
      if (table.getRowCount() != columnCount2) {
        table.clearWidths();
        tableGrid.gridCols.getChildCount();
        BinaryIo.isEmptyCount(tableGrid.gridElement.children);
      }
    }
    table.attachDocxTable(docxTable);
  }

  /**
   * The cell is wrapped in a RecordRef so the block conversion can write into it; the true flag
   * passed here differs from the false used for section content.
   */
  public static void writeTableRow(TimedCell timedCell, BodyContainer bodyContainer, RangeSerializer rangeSerializer) {
    RecordRef recordRef = new RecordRef(timedCell);

    convertBlockContent(recordRef, bodyContainer, rangeSerializer, true);
    recordRef.release();
  }

  public static void writeTableCell(TimedCell timedCell, TableCell tableCell, IntHolder intHolder, RangeSerializer rangeSerializer) {
    CellFormat properties = tableCell.getProperties();
    timedCell.setLinkedData(properties);
    if (properties != null) {
      properties.release();
    }
    TableCellProperties cellProperties = tableCell.getCellProperties();
    // Span defaults to 1 when the cell has no properties element or no w:gridSpan child.
    int gridSpan = 1;
    if (cellProperties.element != null) {
      XmlElement findChild = cellProperties.element.findChild("w:gridSpan", 0);
      if (findChild != null) {
        int intAttributeDefault = DrawingUtils.getIntAttributeDefault(findChild, "w:val");
        gridSpan = intAttributeDefault;
      }
    }
    timedCell.setRepeatCount(gridSpan);

    timedCell.setRepeatCount(gridSpan);
    // Width and vertical-merge data are read only when the table has a grid and the cell has a
    // properties element.
    if (tableCell.rows.table.grid != null && cellProperties.element != null) {
      XmlElement tcW = cellProperties.element.findChild("w:tcW", 0);
      if (tcW != null) {
        RecordRef recordRef = new RecordRef();
        tcW.getAttribute("w:type", recordRef);
        short width = 0;
        boolean isPercent = false;
        double percent = 0.0d;
        boolean hasWidth;
        TextString takeText = (TextString) recordRef.takeRecord();
        // A missing, blank or auto width type leaves hasWidth false; dxa keeps the raw w:w value
        // cut to a short, and any other unknown type also leaves hasWidth false.
        if (!BinaryIo.isBlank(takeText) && !BinaryIo.matchesText(takeText, "auto")) {
          if (BinaryIo.matchesText(takeText, "dxa")) {
            width = (short) DrawingUtils.getIntAttributeDefault(tcW, "w:w");
            hasWidth = true;
          } else if (BinaryIo.matchesText(takeText, "pct")) {
            // fiftieths of a percent
            percent = (DrawingUtils.getIntAttributeDefault(tcW, "w:w") / 50.0d) / 100.0d;
            isPercent = true;
            hasWidth = true;
          } else {
            hasWidth = false;
          }
        } else {
          hasWidth = false;
        }
        if (takeText != null) {
          takeText.release();
        }
        timedCell.setTiming(hasWidth, isPercent, width, percent);
      }
      if (cellProperties.vMerge != null) {
        RecordRef recordRef2 = new RecordRef();
        cellProperties.vMerge.getAttribute("w:val", recordRef2);
        TextString takeText2 = (TextString) recordRef2.takeRecord();
        // Any vMerge value other than restart marks the cell as a continuation of the merged cell
        // above it; a restart cell starts a new merge and stays unmarked.
        if (!BinaryIo.matchesText(takeText2, "restart")) {
          timedCell.setMarker(true);
        }
        if (takeText2 != null) {
          takeText2.release();
        }
      }
    }
    // Cell content is written last, after span, width and merge data are set.
    writeTableCellContent(timedCell, tableCell, rangeSerializer);
  }

  public static void writeRunProperties(TextBody6 textBody6, TextItem textItem, int i, RangeSerializer rangeSerializer) {
    // The section node is needed to look up run styles by name.
    PageSection sectionNode = (PageSection) textBody6.getSectionNode();
    TextString buildText = textItem.buildText();
    // The built text is unescaped into an editable copy; the source text is released as soon as
    // that copy exists.
    EditableString unescapeXml = unescapeXml(buildText);
    if (buildText != null) {
      buildText.release();
    }
    textBody6.setEditableText(unescapeXml);
    if (unescapeXml != null) {
      unescapeXml.release();
    }
    CharacterProperties2 characterProperties2 = new CharacterProperties2();
    // Direct formatting from the item's children is applied first, then the run style, when found
    // in the section, is set as the right operand of the same properties object.
    applyChildren(textItem, characterProperties2);
    RunProperties props = textItem.owner.getProps();
    if (props != null) {
      TextString runStyle = props.getRunStyle();
      if (!BinaryIo.isBlank(runStyle)) {
        Style findByName = findByName(sectionNode, runStyle);
        if (findByName != null) {
          ((PairedTokenRecord) characterProperties2).setRightOperand(findByName);
        }
      }
      if (runStyle != null) {
        runStyle.release();
      }
    }
    // The link is assigned before the local properties reference is released, so the text body
    // holds the last reference.
    textBody6.assignLink(characterProperties2);
    characterProperties2.release();
  }

  public static void applyTextDecoration(String str, RecordRef recordRef, CharacterProperties2 characterProperties2, XmlElement xmlElement, XmlElement xmlElement2, XmlElement xmlElement3) {
    // The attribute is looked up in the three elements in order, and the first element that
    // reports it stops the search; null elements are skipped, so the result reflects the closest
    // level that defines it.
    if ((xmlElement == null || !xmlElement.getAttribute(str, recordRef)) && (xmlElement2 == null || !xmlElement2.getAttribute(str, recordRef)) && xmlElement3 != null) {
      xmlElement3.getAttribute(str, recordRef);
    }
    TextString takeText2 = recordRef.detachText();
    if (takeText2 != null) {
      // Only b, i and u are handled; other attribute names are read and released with no effect.
      // An underline value of none leaves the underline flag untouched rather than setting it
      // false.
      if ("b".equals(str)) {
        characterProperties2.setBoldFlag(DrawingUtils.isTrueValue(takeText2));
      } else if ("i".equals(str)) {
        characterProperties2.setItalicFlag(DrawingUtils.isTrueValue(takeText2));
      } else if ("u".equals(str) && !BinaryIo.equalsValue(takeText2, new TextString("none"))) {
        characterProperties2.setUnderlineEnabled(DrawingUtils.isTrueValue(takeText2));
      }
      if (takeText2 != null) {
        takeText2.release();
      }
    }
  }
}
