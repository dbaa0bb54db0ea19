/*
 * Builds an OOXML word-processing body from a walk over source document items. afterCell creates a
 * paragraph, table, row or cell node under the node on top of the state stack and pushes it.
 * onLevel adds text runs or pictures to the paragraph on top. onCell pops what afterCell pushed
 * and finishes rows and page layouts. Because the stack starts with the owner's body, afterCell
 * for an item must run before its onCell, and pushes and pops must pair up. Page layouts go
 * through writeParagraph, which turns sizes and margins into whole numbers by scaling them by
 * 1440.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;

class ContentWriter extends SelectionFilter
{
  /**
   * Supplies the body that seeds the stack, shape ids, the document relationships, the part
   * collection and insertImage.
   */
  public DocumentEditor owner = null;
  /**
   * Stack of open output nodes. The bottom is owner.body, and the top is the parent for whatever
   * afterCell or onLevel creates next.
   */
  public ObjectVector state = null;
  /**
   * Position of the next cell to fetch from the current row. It is reset to 0 when a TableRow3 row
   * is pushed and advanced once per TimedCell, so the third cell of a row reads cell 2.
   */
  public int counter = 0;

  public ContentWriter(DocumentEditor owner)
  {
    this.owner = owner;
    state = BinaryIo.createCleared();
    // Seeding the stack with the body makes the first Paragraph or Table handled by afterCell land
    // in the body container.
    BinaryIo.insertItem(state, owner.body, false);
    counter = 0;
  }

  @Override
  public void onDealloc()
  {
    // The null check and reset make a second call do nothing instead of releasing state twice.
    if (state != null)
    {
      state.release();
      state = null;
    }
  }

  // Lengths are scaled by 1440 and rounded half away from zero.
  public void writeParagraph(SectionProperties sectionProps,
    PageLayout page)
  {
    sectionProps.setSectionType(ShapeWriter.toSectionBreakValue(
      page.getBreakType()));
    // The column count is formatted to text before setColumns, and the current columnSpace is
    // passed back unchanged.
    TextString columns = BinaryIo.formatPadded(page.getColumnCount(),
      0);
    sectionProps.setColumns(columns, sectionProps.columnSpace);
    if (columns != null)
    {
      columns.release();
    }
      
    // Page size comes from the lead frame copy. For example, 8.5 scales to 12240, becomes 12240.5
    // and truncates to 12240, while -1.0005 scales to -1440.72, becomes -1441.22 and truncates to
    // -1441.
    DoubleRecord pageSize = page.getLeadFrameCopy();
    TextString width = BinaryIo.formatPadded((short)(int)(
      pageSize.getWidth() * 1440 < 0.0 ?
      pageSize.getWidth() * 1440 - 0.5 :
      pageSize.getWidth() * 1440 + 0.5), 0);
    TextString height = BinaryIo.formatPadded((short)(int)(
      pageSize.getHeight() * 1440 < 0.0 ?
      pageSize.getHeight() * 1440 - 0.5 :
      pageSize.getHeight() * 1440 + 0.5), 0);
    sectionProps.setPageSize(width, height);
    if (width != null)
    {
      width.release();
    }
    if (height != null)
    {
      height.release();
    }
    // The page size copy is released only after both dimensions have been read from it and passed
    // to setPageSize.
    if (pageSize != null)
    {
      pageSize.release();
    }
      
    // Margins come from the trail frame copy: top from line spacing, bottom from indent, left from
    // space before and right from space after, each converted like the page size.
    ParagraphSpacing margins = page.getTrailFrameCopy();
    TextString topMargin = BinaryIo.formatPadded((short)(int)(
      margins.getLineSpacingInPoints() * 1440 < 0.0 ?
      margins.getLineSpacingInPoints() * 1440 - 0.5 :
      margins.getLineSpacingInPoints() * 1440 + 0.5), 0);
    TextString bottomMargin = BinaryIo.formatPadded((short)(int)(
      margins.getIndentInPoints() * 1440 < 0.0 ?
      margins.getIndentInPoints() * 1440 - 0.5 :
      margins.getIndentInPoints() * 1440 + 0.5), 0);
    TextString leftMargin = BinaryIo.formatPadded((short)(int)(
      margins.getSpaceBeforeInherited() * 1440 < 0.0 ?
      margins.getSpaceBeforeInherited() * 1440 - 0.5 :
      margins.getSpaceBeforeInherited() * 1440 + 0.5), 0);
    TextString rightMargin = BinaryIo.formatPadded((short)(int)(
      margins.getSpaceAfterInherited() * 1440 < 0.0 ?
      margins.getSpaceAfterInherited() * 1440 - 0.5 :
      margins.getSpaceAfterInherited() * 1440 + 0.5), 0);
    sectionProps.setTopMargin(topMargin);
    sectionProps.setBottomMargin(bottomMargin);
    sectionProps.setLeftMargin(leftMargin);
    sectionProps.setRightMargin(rightMargin);
    if (topMargin != null)
    {
      topMargin.release();
    }
    if (bottomMargin != null)
    {
      bottomMargin.release();
    }
    if (leftMargin != null)
    {
      leftMargin.release();
    }
    if (rightMargin != null)
    {
      rightMargin.release();
    }
    if (margins != null)
    {
      margins.release();
    }
  }

  @Override
  public void onLevel(OutlinedShape shape, int level)
  {
    // A text run becomes a new run appended after the paragraph's existing content, because
    // contentCount is used as the insert position.
    if (shape instanceof TextRun) 
    {
      // The cast expects a NumberedParagraph on top of the stack, which means afterCell must
      // already have pushed the enclosing paragraph.
      NumberedParagraph paragraph = 
        (NumberedParagraph)BinaryIo.getListItem(state);
      TextRun run = (TextRun)shape;
      EditableString text = BinaryIo.editableFromText(
        run.getText(), true);
      RunGroup runGroup = paragraph.createRun(
        paragraph.contentCount());
      runGroup.appendText(text);
      if (text != null)
      {
        text.release();
      }
      CharacterProperties2 charProps = 
        run.findMarker();
      // Without character properties the run keeps only its text and default formatting.
      if (charProps != null) 
      {
        RunProperties runProps = runGroup.getProps();
        BooleanHolder italic = new BooleanHolder(false);
        BooleanHolder bold = new BooleanHolder(false);
        BooleanHolder underline = new BooleanHolder(false);
        // These start values are what reach runProps whenever a read leaves its holder unchanged:
        // fill 0xff, underline colour 0xffffff00 and width 12.0.
        IntHolder fillColor = new IntHolder(0xff);
        IntHolder underlineColor = new IntHolder(0xffffff00);
        DoubleHolder charWidth = new DoubleHolder(12.0);
        RecordRef highlightRecord = new RecordRef();
        charProps.readItalicInto(italic);
        charProps.readBoldInto(bold);
        charProps.readUnderlineInto(underline);
        charProps.readFillColorInto(fillColor);
        charProps.readUnderlineColorInto(underlineColor);
        charProps.readCharWidthInto(charWidth, false);
        charProps.readHighlightInto(highlightRecord, false);
        // The record taken from the highlight read is what setFontName receives.
        TextString fontName = (TextString)highlightRecord.takeRecord();
        // The fill colour holder becomes the run's colour name, and the underline colour holder
        // becomes the highlight name through the lookup with fallback.
        TextString colorName = DrawingUtils.colorToName(
          fillColor.getValue(), TextBulletConstants.ColorSourceType.
          _ncs_none, true, false, false);
        TextString highlightName = DrawingUtils.colorToNameWithFallback(
          underlineColor.getValue(), 
          TextBulletConstants.ColorSourceType.
          _ncs_highlight_color, false, false, false, true);
        runProps.setFontName(fontName);
        runProps.setFontSize(charWidth.getValue());
        // The holder read by readItalicInto feeds setItalic and the one read by readBoldInto feeds
        // setBold.
        runProps.setBold(bold.getValue());
        runProps.setItalic(italic.getValue());
        // The boolean underline is written as the number 1 or 0.
        runProps.setUnderline(underline.getValue() ? 1 : 0);
        runProps.setColor(colorName);
        runProps.setHighlight(highlightName);
        if (colorName != null)
        {
          colorName.release();
        }
        if (highlightName != null)
        {
          highlightName.release();
        }
      }
    }
    else if (shape instanceof ShapeObject) {
      // The allocated id both names the media file and is passed to createPicture, so each picture
      // handled here gets its own id.
      int imageIndex = owner.allocateShapeId();
      ShapeNode3 shapeNode = ((ShapeObject)shape).getShape();
      if (shapeNode instanceof PictureShape)
      {
        ScaledItem image = 
          ((PictureShape)shapeNode).image;
          
        TextString pathFormat = 
          null, mediaPath = null;
        // Only JPEG and PNG images get a media path. For any other type, mediaPath stays null and
        // the entry name built below starts empty.
        if (image.itemType == 
          FormatConstants.ImageType._it_jpeg)
        {
          pathFormat = new TextString("media/image%d.jpeg");
          mediaPath = BinaryIo.substringOf(pathFormat, imageIndex);
        }
        else if (image.itemType == 
          FormatConstants.ImageType._it_png)
        {
          pathFormat = new TextString("media/image%d.png");
          mediaPath = BinaryIo.substringOf(pathFormat, imageIndex);
        }
        // The returned relationship id links the media target to the drawing built by
        // createPicture, and it is released at the end.
        TextString relationshipId = owner.documentRels.addRelationship(
          new TextString(
          "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"),
          mediaPath);
        
        NumberedParagraph paragraph = 
          (NumberedParagraph)BinaryIo.getListItem(state);
        RunGroup runGroup = 
          paragraph.createRun(paragraph.contentCount());
          
        // The picture is wrapped in a TextItem placed in a new run appended at the end of the
        // paragraph on top of the stack.
        TextItem textItem = new TextItem(runGroup);
        // ensureItems must run before insertItem so that runGroup.items exists.
        runGroup.ensureItems();
        BinaryIo.insertItem(runGroup.items, textItem, false);
        textItem.drawing = 
          new ShapeWrapper(textItem, true);
        textItem.parsed = true;
        // Display size scales the natural size by scaleX and scaleY in thousandths: a scale of 500
        // on a width of 2000 gives 500*2000/1000 = 1000, and 1000 leaves the size unchanged. Both
        // the natural and the scaled sizes go through toEmu before createPicture.
        short scaledWidth = (short)(1.0 * image.scaleX * image.width / 1000);
        short scaledHeight = (short)(1.0 * image.scaleY * image.height / 1000);
        textItem.drawing.node = ShapeFactory.createPicture(
          owner, runGroup.relationship, imageIndex,
          relationshipId,
          image.itemType,
          ShapeFactory.toEmu(image.width),
          ShapeFactory.toEmu(image.height),
          ShapeFactory.toEmu(scaledWidth),
          ShapeFactory.toEmu(scaledHeight));
        
        // The item's relationship is set to the same picture node the drawing holds.
        textItem.relationship = textItem.drawing.node;
        
        EditableString entryName = 
          BinaryIo.wrapObjectOrNull(mediaPath, false);
        if (entryName == null)
        {
          entryName = new EditableString();
        }
        // The prefix turns a path such as media/image3.png into the entry name
        // word/media/image3.png.
        BinaryIo.prependValue(entryName, new TextString("word/"));
        ByteArrayData data = 
          image.getData();
        byte[] bytes = 
          (byte[])data.getBytes();
        // countEntries gives the byte count that is passed alongside the raw array.
        int length = BinaryIo.countEntries(data);
        // The media entry joins the package's archive entries, which the save copies over.
        owner.writeBytesPart(entryName, bytes, length, 
          owner.partCollection.entries, false);
        if (mediaPath != null)
        {
          mediaPath.release();
        }
        if (entryName != null)
        {
          entryName.release();
        }
        if (relationshipId != null)
        {
          relationshipId.release();
        }
      }
    }
    else if (shape instanceof ComplexField)
    {
      
    }
    else if (shape instanceof HeaderFooterTextBody)
    {
      
    }
    else if (shape instanceof ResultSink)
    {
      
    }
    else if (shape instanceof RefRecord)
    {
      
    }
    else if (shape instanceof ContainerProxyRecord)
    {
      
    } 
    else if (shape instanceof SequenceField)
    {
      // Floating pictures are not built here. The paragraph on top, its content count as the
      // position, and the frame's horizontal and vertical offsets are passed to owner.insertImage.
      // Shapes that are not pictures are ignored.
      FloatingShape floating = ((SequenceField)shape).getSequence();
      NumberedParagraph paragraph = 
        (NumberedParagraph)BinaryIo.getListItem(state);
      int depth = paragraph.contentCount();
      double hOffset = floating.getHOffset();
      double vOffset = floating.getVOffset();
      ShapeNode3 shapeNode = floating.getShape();
      if (shapeNode instanceof PictureShape) 
      {
        ScaledItem image = 
          ((PictureShape)shapeNode).image;
        owner.insertImage(paragraph, depth, hOffset, vOffset, image);
      }
    }
  }

  @Override
  public void afterCell(ScoreItem item, int depth, 
    int position, int total)
  {
    if (item instanceof OffsetParagraphList)
    {
      NoteSettings notes = 
        (NoteSettings)BinaryIo.getListItem(state);
    }
    else if ((item instanceof Paragraph) ||
      (item instanceof Table))
    {
      // Paragraphs and tables are appended at the end of the container on top of the stack, using
      // its current size as the index.
      BodyContainer container = 
        (BodyContainer)BinaryIo.getListItem(state);
      int size = container.size();
      // Whichever node is created is handed to the source item through setTabStopList and then
      // pushed, so later children are built inside it.
      DocNode node;
      if (item instanceof Paragraph)
      {
        Paragraph para = (Paragraph)item;
        Paragraph2 paraProps = para.getProperties();
        NumberedParagraph paragraph = 
          container.insertParagraph(size);
        node = paragraph; 
        
        // For numbered paragraphs the list level is read first. A numbered list applies that level
        // together with the paragraph's list number, and only when getListNumber succeeds. Any
        // other list type applies just the level as an override.
        if ((paraProps != null) &&
          (paraProps.isNumbered()))
        {
          IntHolder level1 = new IntHolder(0);
          paraProps.readListLevel(level1);
          if (paraProps.getListType() == 
            FormatEnums.ParagraphListType._pls_numbered)
          {
            IntHolder level2 = new IntHolder(0);
            if (para.getListNumber(level2))
            {
              paragraph.applyListLevel(level2.getValue(), 
                level1.getValue());
            }
          }
          else
          {
            paragraph.applyListOverride(level1.getValue());
          }
        }

        if (paraProps != null)
        {
          // Alignment defaults to left, and it is written only when readAlignmentSetting reports
          // that a value was set.
          PresentationTypes.AlignmentSetting alignment = 
            new PresentationTypes.AlignmentSetting(
              PresentationTypes.TextAlignment._ta_left);
          boolean hasAlignment;
          ParagraphSpacing spacing;
          if (paraProps != null)
          {
            hasAlignment = paraProps.readAlignmentSetting(alignment);
            spacing = paraProps.getEffectiveBorder();
          }
          else 
          {
            hasAlignment = false;
            spacing = null;
          }
          boolean hasBefore = false, hasAfter = false, 
            hasFont = false, hasMisc = false;
          double before = 0.0, after = 0.0, 
            font = 0.0, misc = 0.0;
          if (spacing != null)
          {
            // Flag bits 1, 2, 4 and 8 gate the before, after, font and misc values. With flags 5,
            // only before and font are read and later written.
            int flags = spacing.getFlags();
            hasBefore = ((flags & 1) != 0);
            if (hasBefore)
            {
              before = spacing.getSpaceBeforeInherited();
            }
            hasAfter = ((flags & 2) != 0);
            if (hasAfter)
            {
              after = spacing.getSpaceAfterInherited();
            }
            hasFont = ((flags & 4) != 0);
            if (hasFont)
            {
              font = spacing.getLineSpacingInPoints();
            }
            hasMisc = ((flags & 8) != 0);
            if (hasMisc)
            {
              misc = spacing.getIndentInPoints();
            }
          }
          TextString alignmentValue = ShapeWriter.toAlignmentValue(
            alignment.getAlignment());
          if (hasAlignment)
          {
            paragraph.setParagraphStyle(alignmentValue);
          }      
          if (hasBefore)
          {
            double scaled = before * 1440;
            // The four fields fill the four w:ind slots: hanging, first line, start and end,
            // each scaled by 1440 and rounded half away from zero.
            paragraph.setHangingIndent(
              (short)(int)(scaled < 0.0 ? scaled - 0.5 : scaled + 0.5));
          }
          if (hasAfter)
          {
            double scaled = after * 1440;
            paragraph.setIndentFirstLine(
              (short)(int)(scaled < 0.0 ? scaled - 0.5 : scaled + 0.5));
          }
          if (hasFont)
          {
            double scaled = font * 1440;
            paragraph.setIndentStart(
              (short)(int)(scaled < 0.0 ? scaled - 0.5 : scaled + 0.5));
          }
          if (hasMisc) 
          {
            double scaled = misc * 1440;
            paragraph.setIndentEnd(
              (short)(int)(scaled < 0.0 ? scaled - 0.5 : scaled + 0.5));
          }
        }
        
        if (paraProps != null)
        {
          LineSpacingAtom lineSpacing = 
            paraProps.getEffectiveLineSpacing();
          if (lineSpacing != null)
          {
            // Multiplier spacing is scaled by 240 with the auto rule, so 1.5 gives 360. Exact and
            // at-least spacing use the raw value times 20, so 12 gives 240. Any other type leaves
            // line spacing unset.
            switch (lineSpacing.getLineSpacingType())
            {
              default:
              {
                break;
              }
              case _line_spacing_multiplier:
              {
                paragraph.setLineSpacing(
                  (int)(lineSpacing.getEffectiveSpacing() * 240), 
                  StyleEnums.RowHeightRule._dlrt_auto);
                break;
              }
              case _line_spacing_exact:
              {
                paragraph.setLineSpacing(
                  (int)(lineSpacing.getSpacingRaw() * 20), 
                  StyleEnums.RowHeightRule._dlrt_exact);
                break;
              }
              case _line_spacing_at_least:
              {
                paragraph.setLineSpacing(
                  (int)(lineSpacing.getSpacingRaw() * 20),
                  StyleEnums.RowHeightRule._dlrt_atleast);
                break;
              }
            }
          }
        }
      }
      else
      {
        // A table is created with buildTable using the item's width count. Rows are added later,
        // one per TableRow3 item.
        node = container.insertTable(size);
        int columnCount = 
          ((Table)item).getWidthCount();
        ((DocxTable)node).buildTable(0, columnCount, false);
      }
      ((ListLevelHolder)item).setTabStopList(node);
      BinaryIo.insertItem(state, node, false);
    }
    else if (item instanceof TableRow3)
    {
      DocxTable table = 
        (DocxTable)BinaryIo.getListItem(state);
      // Each row is appended after the existing rows and pushed, and counter restarts so that the
      // row's first cell reads cell 0.
      TableRow2 row = table.insertRow(table.getRowCount(), false);
      BinaryIo.insertItem(state, row, false);
      counter = 0;
    }
    else if (item instanceof TimedCell)
    {
      TableRow2 parentRow = 
        (TableRow2)BinaryIo.getListItem(state);
      // getCell fetches an existing cell by position in source order, and counter++ moves on to
      // the next one.
      TableCell cell = parentRow.getCell(counter++);
      BinaryIo.insertItem(state, cell, false);
    }
    else if (item instanceof PageLayout)
    {
      // Only the last page layout writes into the body's own section properties here. Earlier
      // layouts are handled in onCell.
      if (position == (total - 1))
      {
        SectionHolder sections = 
          (SectionHolder)BinaryIo.getListItem(state);
        writeParagraph(sections.getSection(),(PageLayout)item);
      }
    }
  }
  
  @Override
  public void onCell(ScoreItem item, int depth, 
    int position, int total)
  {
    // These items push nothing in afterCell, so there is nothing to pop.
    if ((item instanceof DocumentEditor2) ||
      (item instanceof OffsetParagraphList))
    {
      
    }
    else if ((item instanceof Paragraph) || 
      (item instanceof Table) ||
      (item instanceof TimedCell))
    {
      // Pops the node that afterCell pushed for this item.
      BinaryIo.removeLast(state, false);
    }
    else if (item instanceof TableRow3)
    {
      // After the row is popped, cells beyond the source cell count get grid span 0. For example,
      // a row with 2 cells in a 4-column table sets cells 2 and 3.
      TableRow2 row = (TableRow2)BinaryIo.removeLast(state, false);
      int cellCount = item.childCount();
      int columnCount = row.table.getColumnCount();
      if (cellCount < columnCount) 
      {
        TableCell cell;
        for (int j = cellCount; j < columnCount; j++)
        {
          cell = row.getCell(j);
          cell.setGridSpan(0);
        }
      }
    }
    else if (item instanceof PageLayout)
    {
      // A page layout that is not the last writes into the section properties of the body's last
      // element, which is the paragraph most recently added, cast as NumberedParagraph.
      if (position < (total - 1))
      {
        SectionHolder sections = 
          (SectionHolder)BinaryIo.getListItem(state);
        NumberedParagraph paragraph = 
          (NumberedParagraph)sections.getElement(
          sections.size() - 1);
        writeParagraph(paragraph.getProperties().getSectionProperties(),
          (PageLayout)item);
      }
    }
  }
}
