/*
 * Loads the parts of a word-processing package into this editor's fields, edits paragraphs and
 * runs in the loaded body, and writes the parts back out. loadParts runs the loaders in a fixed
 * order. Only a missing main document body stops it. Edits work by position: the range methods
 * walk body element indexes, the shape inserters add a new run at a character offset, and the
 * lookup methods go from a paragraph offset to a run item and then to nested XML elements. The
 * getNumbering, getFootnotes and getEndnotes getters create a missing part on first use and
 * register it. buildPackage chains the part writers, and dispose releases every held part.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds the loaded parts in public fields that the load, write, lazy-getter and dispose methods
 * share. body must be set, by loadBodyPart, before any range, shape or lookup method runs.
 */
class DocumentEditor extends PackageWriter {

  /**
   * Clears keep-lines on each NumberedParagraph in the body from start up to end, or up to the
   * body size when end is null. Other element types in the range are skipped.
   */
  public void closeRange(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    // If either paragraph is not in the body, nothing is changed.
    if (startIndex == -1 || endIndex == -1)
      return;

    // With start at index 2 and end at index 5, inclusive gives indexes 2 through 5 and exclusive
    // gives 2 through 4. A start after the end makes the loop run zero times.
    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).clearKeepLines();
      }
    }
  }

  /**
   * Uses the same range rules as closeRange, but passes spacing to setHangingIndent on each
   * paragraph in the range.
   */
  public void setRangeSpacing2(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive, short spacing) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).setHangingIndent(spacing);
      }
    }
  }

  /**
   * The loaders run in this order, and each one after the first stops the chain if it returns
   * false. In the code shown, only loadBodyPart can return false: it does so when no main document
   * part is found. Every other loader returns true even when its part is absent. documentRels is
   * loaded after the body, and the lazy getters later rely on it.
   */
  public boolean loadParts() {
    if (!loadMainDocument())
      return false;
    if (!loadStyles())
      return false;
    if (!loadBodyPart())
      return false;
    if (!loadDocumentRels())
      return false;
    if (!loadNumberingRels())
      return false;
    if (!loadNumbering())
      return false;
    if (!loadFootnotes())
      return false;
    return loadEndnotes();
  }

  /**
   * Writes footnotes2.notes as word/footnotes.xml when footnotes were loaded or created. Returning
   * true when there are none lets buildPackage continue.
   */
  public boolean writeFootnotes(ObjectVector target) {
    if (footnotes2 != null) {
      return writePart(new TextString("word/footnotes.xml"), footnotes2.notes,
          target);
    }
    return true;
  }

  /**
   * Goes from the drawing anchor at the offset, to its first a:graphic child, to that child's
   * first a:graphicData. Returns null as soon as any step is missing.
   */
  public XmlElement getGraphicData(NumberedParagraph paragraph, int offset) {
    XmlElement drawing = getDrawingAnchor(paragraph, offset);
    if (drawing != null) {
      Object objType = drawing.findChild("a:graphic", 0);
      if (objType != null) {
        return ((XmlElement) objType).findChild("a:graphicData", 0);
      }
    }
    return null;
  }

  /**
   * Wraps a parsed header or footer part around the current body. isHeader is true only when the
   * root is named w:hdr and false for any other root name. The root and the declaration are stored
   * as given.
   */
  public HeaderPart createHeader(XmlDeclaration part) {
    HeaderPart header = new HeaderPart(body);
    header.isHeader = ((QualifiedName) part.root).equalsName("w:hdr");
    header.root = part.root;
    header.part = part;
    return header;
  }

  @Override
  public ContentTypesPart createContentTypes() {
    return new ContentTypes(this);
  }

  /**
   * endnotes2 must already exist, from loadEndnotes or getEndnotes. This call does not create it.
   */
  public void addEndnote(TextString name) {
    endnotes2.addEndnote(name);
  }

  /**
   * Finds the shape inside the pict at the offset and stores value times 21600, truncated toward
   * zero, as the adj attribute. For example, 0.5 becomes "10800". Nothing happens when no shape is
   * found. The formatted string is released once the attribute is set.
   */
  public void setPictShapeAdjustment(NumberedParagraph paragraph, int offset,
      double value) {
    XmlElement shape = findShape(paragraph, offset);
    if (shape != null) {
      TextString adjustment = BinaryIo.format(new TextString("%d"),
          (int) (value * 21600.0));
      shape.setAttribute("adj", adjustment);
      if (adjustment != null) {
        adjustment.release();
      }
    }
  }

  /**
   * Inserts a new run before the run found at the offset, or appends it after the last run when
   * none is found. Gives that run one TextItem carrying a drawing, and fills the drawing with a
   * square-wrapped shape from ShapeFactory. The item's content points at the same node as the
   * drawing. The item is marked changed.
   */
  public void insertSquareShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.insertRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.runs)
        : BinaryIo.indexOf(paragraph.runs, current));
    TextItem item = new TextItem(run);
    run.prepare();
    BinaryIo.append(run.items, item, false);
    item.drawing = new RunDrawing(item, false);
    item.changed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createSquareShape(this, run, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.content = item.drawing.node;
  }

  /**
   * Uses the same range rules as closeRange, but calls clearKeepNext on each paragraph in the
   * range.
   */
  public void clearKeepNextRange(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).clearKeepNext();
      }
    }
  }

  /**
   * Writes endnotes2.notes as word/endnotes.xml when endnotes exist; otherwise it reports success
   * and writes nothing.
   */
  public boolean writeEndnotes(ObjectVector target) {
    if (endnotes2 != null) {
      return writePart(new TextString("word/endnotes.xml"), endnotes2.notes,
          target);
    }
    return true;
  }

  /**
   * Continues from getGraphicData to the first pic:pic child. Hands that element to
   * PictureSupport.findPictureData, or returns null if any step finds nothing.
   */
  public XmlElement getPictureData(NumberedParagraph paragraph, int offset) {
    XmlElement graphicData = getGraphicData(paragraph, offset);
    if (graphicData != null) {
      XmlElement picture = graphicData.findChild("pic:pic", 0);
      if (picture != null) {
        return PictureSupport.findPictureData(picture);
      }
    }
    return null;
  }

  /**
   * Builds the new run and drawing exactly as insertSquareShape does, but asks ShapeFactory for a
   * tight-wrapped shape.
   */
  public void insertTightShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.insertRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.runs)
        : BinaryIo.indexOf(paragraph.runs, current));
    TextItem item = new TextItem(run);
    run.prepare();
    BinaryIo.append(run.items, item, false);
    item.drawing = new RunDrawing(item, false);
    item.changed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createTightShape(this, run, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.content = item.drawing.node;
  }

  /**
   * Uses the same range rules as closeRange, but calls clearPageBreakBefore on each paragraph in
   * the range.
   */
  public void clearPageBreakRange(NumberedParagraph start, NumberedParagraph end,
      boolean inclusive) {
    int startIndex = body.indexOf(start);
    int endIndex = (end != null) ? body.indexOf(end)
        : BinaryIo.sizeOf((ObjectList) body.elements);

    if (startIndex == -1 || endIndex == -1)
      return;

    int adjustedEnd = endIndex + (inclusive ? 1 : 0);

    for (; startIndex < adjustedEnd; ++startIndex) {
      DocNode element = body.getElement(startIndex);
      if (element instanceof NumberedParagraph) {
        ((NumberedParagraph) element).clearPageBreakBefore();
      }
    }
  }

  /**
   * Wraps the first XML part in a DefaultPropsWrapper and loads it, then releases the part. Always
   * returns true, even when there is no such part.
   */
  public boolean loadMainDocument() {
    XmlDeclaration content = getFirstXml();
    if (content != null) {
      documentSettings = new DefaultPropsWrapper(content);
      documentSettings.load();
    }
    if (content != null) {
      content.release();
    }
    return true;
  }

  /**
   * Writes settingsPart as word/settings.xml when it is set.
   */
  public boolean writeSettings(ObjectVector target) {
    if (settingsPart != null) {
      return writePart(new TextString("word/settings.xml"), settingsPart, target);
    }
    return true;
  }

  /**
   * The value findRunAt leaves in offsetHolder is subtracted, so itemAtOffset receives an offset
   * relative to the found run. For example, offset 12 with a holder value of 10 becomes 2. The
   * item is returned only when its drawing node is named w:pict.
   */
  public XmlElement findPict(NumberedParagraph paragraph, int offset) {
    IntHolder offsetHolder = new IntHolder(0);
    RunGroup run = paragraph.findRunAt(offset, offsetHolder);
    if (run != null) {
      IntHolder relOffset = new IntHolder(0);
      TextItem item = run.itemAtOffset(offset - offsetHolder.getValue(), relOffset);
      if (item.hasDrawing() && ((QualifiedName) item.drawing.node).equalsName("w:pict")) {
        return item.drawing.node;
      }
      return null;
    }
    return null;
  }

  /**
   * Builds the new run and drawing exactly as insertSquareShape does, but asks ShapeFactory for a
   * through-wrapped shape.
   */
  public void insertThroughShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.insertRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.runs)
        : BinaryIo.indexOf(paragraph.runs, current));
    TextItem item = new TextItem(run);
    run.prepare();
    BinaryIo.append(run.items, item, false);
    item.drawing = new RunDrawing(item, false);
    item.changed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createThroughShape(this, run, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.content = item.drawing.node;
  }

  /**
   * Keeps the loaded style sheet in workbookHolder and stores the retained StyleRegistry from it
   * in styleRegistry. Both stay unset when the styles part is absent.
   */
  public boolean loadStyles() {
    XmlDeclaration content = getPartByName(new TextString("/word/styles.xml"));
    if (content != null) {
      workbookHolder = loadStyleSheet(content);
      styleRegistry = (StyleRegistry) workbookHolder.retain();
    }
    return true;
  }

  /**
   * Writes the footnotesXml field under the name word/webSettings.xml when that field is set.
   */
  public boolean writeWebSettings(ObjectVector target) {
    if (footnotesXml != null) {
      return writePart(new TextString("word/webSettings.xml"), footnotesXml, target);
    }
    return true;
  }

  /**
   * Returns the shape that ShapeFactory finds inside the w:pict at the offset, or null when there
   * is no pict.
   */
  public XmlElement findShape(NumberedParagraph paragraph, int offset) {
    XmlElement pict = findPict(paragraph, offset);
    return (pict != null) ? ShapeFactory.getPictShape(pict) : null;
  }

  /**
   * Builds the new run and drawing exactly as insertSquareShape does, but asks ShapeFactory for a
   * top-and-bottom shape.
   */
  public void insertTopBottomShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.insertRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.runs)
        : BinaryIo.indexOf(paragraph.runs, current));
    TextItem item = new TextItem(run);
    run.prepare();
    BinaryIo.append(run.items, item, false);
    item.drawing = new RunDrawing(item, false);
    item.changed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createTopBottomShape(this, run, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.content = item.drawing.node;
  }

  /**
   * The part name is released right after the lookup, because only the looked-up content is
   * needed. body is replaced only when that content exists. Otherwise this returns false and
   * loadParts stops.
   */
  public boolean loadBodyPart() {
    TextString partName = findMainPartName();
    XmlDeclaration content = getPartByName(partName);
    if (partName != null) {
      partName.release();
    }

    boolean success = false;
    if (content != null) {
      body = findBody(content);
      success = true;
    }
    return success;
  }

  /**
   * Writes commentsPart as word/comments.xml when it is set.
   */
  public boolean writeComments(ObjectVector target) {
    if (commentsPart != null) {
      return writePart(new TextString("word/comments.xml"), commentsPart, target);
    }
    return true;
  }

  /**
   * Finds the run item at the offset in the same way as findPict. Returns the item's
   * drawing.parentRun when the item has a drawing and that field is set, and null otherwise.
   */
  public XmlElement findHyperlink(NumberedParagraph paragraph, int offset) {
    IntHolder offsetHolder = new IntHolder(0);
    RunGroup run = paragraph.findRunAt(offset, offsetHolder);
    if (run != null) {
      IntHolder relOffset = new IntHolder(0);
      TextItem item = run.itemAtOffset(offset - offsetHolder.getValue(), relOffset);
      if (item.hasDrawing() && item.drawing.parentRun != null) {
        return item.drawing.parentRun;
      }
      return null;
    }
    return null;
  }

  /**
   * Builds the new run and drawing exactly as insertSquareShape does, but asks ShapeFactory for an
   * in-front shape.
   */
  public void insertFrontShape(NumberedParagraph paragraph, int offset,
      boolean flag, double left, double top, double right, double bottom) {
    RunGroup current = paragraph.findRun(offset, true, true);
    RunGroup run = paragraph.insertRun(current == null
        ? BinaryIo.sizeOf((ObjectList) paragraph.runs)
        : BinaryIo.indexOf(paragraph.runs, current));
    TextItem item = new TextItem(run);
    run.prepare();
    BinaryIo.append(run.items, item, false);
    item.drawing = new RunDrawing(item, false);
    item.changed = true;
    // Inches to twips, rounded half away from zero
    double leftTwips = left * 1440.0;
    short leftValue = (short) (int) (leftTwips < 0.0 ? leftTwips - 0.5 : leftTwips + 0.5);
    double topTwips = top * 1440.0;
    short topValue = (short) (int) (topTwips < 0.0 ? topTwips - 0.5 : topTwips + 0.5);
    double rightTwips = right * 1440.0;
    short rightValue = (short) (int) (rightTwips < 0.0 ? rightTwips - 0.5 : rightTwips + 0.5);
    double bottomTwips = 1440.0 * bottom;
    short bottomValue = (short) (int) (bottomTwips < 0.0 ? bottomTwips - 0.5 : bottomTwips + 0.5);
    item.drawing.node = ShapeFactory.createFrontShape(this, run, flag,
        leftValue, topValue, rightValue, bottomValue);
    item.content = item.drawing.node;
  }

  /**
   * documentRels is always overwritten with the result of parseRelationships, even when the rels
   * part is absent.
   */
  public boolean loadDocumentRels() {
    XmlDeclaration content = getPartByName(
        new TextString("/word/_rels/document.xml.rels"));
    documentRels = (RelationshipsPart) parseRelationships(content);
    if (content != null) {
      content.release();
    }
    return true;
  }

  /**
   * Passes the element from findHyperlink to ShapeFactory.getHyperlinkNode, or returns null when
   * findHyperlink finds nothing.
   */
  public XmlElement findOleObject(NumberedParagraph paragraph, int offset) {
    XmlElement hyperlink = findHyperlink(paragraph, offset);
    return (hyperlink != null) ? ShapeFactory.getHyperlinkNode(hyperlink) : null;
  }

  @Override
  public PackageRelationships createRelationships() {
    return new RelationshipsPart();
  }

  /**
   * Releases each part this editor holds and sets the field to null. A second call therefore skips
   * what is already gone. The two vectors are cleared of their contents before they are released.
   */
  @Override
  public void dispose() {
    if (body != null) {
      body.release();
      body = null;
    }

    if (documentRels != null) {
      documentRels.release();
      documentRels = null;
    }

    if (footnotes != null) {
      footnotes.release();
      footnotes = null;
    }

    if (document != null) {
      document.release();
      document = null;
    }

    if (numbering != null) {
      numbering.release();
      numbering = null;
    }

    if (footnoteRelations != null) {
      footnoteRelations.release();
      footnoteRelations = null;
    }

    if (endnoteRelations != null) {
      endnoteRelations.release();
      endnoteRelations = null;
    }

    if (endnotes != null) {
      endnotes.release();
      endnotes = null;
    }

    if (imageRels != null) {
      imageRels.release();
      imageRels = null;
    }

    if (fontRelations != null) {
      fontRelations.release();
      fontRelations = null;
    }

    if (customXmlRels != null) {
      customXmlRels.release();
      customXmlRels = null;
    }

    if (footnotes2 != null) {
      footnotes2.release();
      footnotes2 = null;
    }

    if (endnotes2 != null) {
      endnotes2.release();
      endnotes2 = null;
    }

    if (documentSettings != null) {
      documentSettings.release();
      documentSettings = null;
    }

    if (settingsPart != null) {
      settingsPart.release();
      settingsPart = null;
    }

    if (footnotesXml != null) {
      footnotesXml.release();
      footnotesXml = null;
    }

    if (commentsPart != null) {
      commentsPart.release();
      commentsPart = null;
    }

    BinaryIo.clearAll(formatting);
    if (formatting != null) {
      formatting.release();
      formatting = null;
    }

    BinaryIo.clearAll(children);
    if (children != null) {
      children.release();
      children = null;
    }
  }

  /**
   * The numbering relationships are stored in the field named footnotes. That field is left
   * unchanged when the rels part is absent.
   */
  public boolean loadNumberingRels() {
    XmlDeclaration content = getPartByName(
        new TextString("/word/_rels/numbering.xml.rels"));
    if (content != null) {
      footnotes = (RelationshipsPart) parseRelationships(content);
      if (content != null) {
        content.release();
      }

    }
    return true;
  }

  /**
   * numbering stays null when there is no numbering part. In that case getNumbering creates it on
   * first use.
   */
  public boolean loadNumbering() {
    XmlDeclaration content = getPartByName(new TextString("/word/numbering.xml"));
    if (content != null) {
      numbering = readNumberingDefinitions(content);
    }
    return true;
  }

  /**
   * footnotes2 stays null when there is no footnotes part, so writeFootnotes skips it unless
   * getFootnotes creates it.
   */
  public boolean loadFootnotes() {
    XmlDeclaration content = getPartByName(new TextString("/word/footnotes.xml"));
    if (content != null) {
      footnotes2 = getFootnotesPart(content);
    }
    return true;
  }

  /**
   * endnotes2 stays null when there is no endnotes part, so writeEndnotes skips it unless
   * getEndnotes creates it.
   */
  public boolean loadEndnotes() {
    XmlDeclaration content = getPartByName(new TextString("/word/endnotes.xml"));
    if (content != null) {
      endnotes2 = getEndnotesPart(content);
    }
    return true;
  }

  /**
   * Resolves the main part name in three steps. First it tries the officeDocument target in the
   * root relationships, then the document name from content types, and finally the fixed
   * /word/document.xml. The value returned is target.duplicate(), which loadBodyPart releases
   * after the lookup.
   */
  public TextString findMainPartName() {
    TextString target = rootRels.getTargetByType(
        new TextString(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"));
    if (target == null) {
      target = ((ContentTypes) contentTypes).getDocumentName();
      if (target == null) {
        target = new TextString("/word/document.xml");
      }
    }

    return (TextString) ((target != null) ? (Object) target.duplicate() : null);
  }

  /**
   * Returns the core part name as recorded in content types.
   */
  public TextString getRootPartName() {
    return ((ContentTypes) contentTypes).getCoreName();
  }

  /**
   * Each writer runs only if all the earlier ones returned true, so the first failure skips the
   * rest. Writers of optional parts return true when the part is absent. On failure the partly
   * filled vector is cleared and released, and null is returned instead.
   */
  @Override
  public ObjectVector buildPackage() {
    ObjectVector target = BinaryIo.createCleared();
    boolean success = true;
    if (success)
      success = writeContentTypes(target);
    if (success)
      success = writeRootRels(target);
    if (success)
      success = writeAppProps(target);
    if (success)
      success = writeCoreProps(target);
    if (success)
      success = writeWorkbookPart(target);
    if (success)
      success = writeAllParts(target);
    if (success)
      success = isFormattingMatch(target);
    if (success)
      success = checkDocumentRelations(target);
    if (success)
      success = checkFootnoteRelations(target);
    if (success)
      success = checkNumberingRelations(target);
    if (success)
      success = writeFootnotes(target);
    if (success)
      success = writeEndnotes(target);
    if (success)
      success = writeSettings(target);
    if (success)
      success = writeWebSettings(target);
    if (success)
      success = writeComments(target);
    if (success)
      success = verifyParts(target);

    if (!success) {
      BinaryIo.clearAll(target);
      if (target != null) {
        target.release();
        target = null;
      }
    }
    return target;
  }

  /**
   * Creates an empty numbering context on first use. It then adds the numbering entry to content
   * types and the numbering relationship to documentRels. Later calls return the same object
   * without adding those entries again. contentTypes and documentRels must be set first.
   */
  public DocumentContext getNumbering() {
    if (numbering == null) {
      numbering = new DocumentContext();
      numbering.settings = ShapeFactory.createSettings();
      ((ContentTypes) contentTypes).addNumberingPart();
      documentRels.addNumberingRelationship();
    }
    return numbering;
  }

  /**
   * Same lazy pattern as getNumbering, for footnotes. The new NoteList is built over the current
   * body, and its notes come from createFootnoteSettings.
   */
  public NoteList getFootnotes() {
    if (footnotes2 == null) {
      footnotes2 = new NoteList(body);
      footnotes2.notes = ShapeFactory.createFootnoteSettings();
      ((ContentTypes) contentTypes).addFootnotesPart();
      documentRels.addFootnotesRelationship();
    }
    return footnotes2;
  }

  /**
   * Same lazy pattern as getNumbering, for endnotes. The new NoteList is built over the current
   * body, and its notes come from createEndnoteSettings.
   */
  public NoteList getEndnotes() {
    if (endnotes2 == null) {
      endnotes2 = new NoteList(body);
      endnotes2.notes = ShapeFactory.createEndnoteSettings();
      ((ContentTypes) contentTypes).addEndnotesPart();
      documentRels.addEndnotesRelationship();
    }
    return endnotes2;
  }

  /**
   * Set by loadBodyPart. The range methods index into it, and the getters pass it to each new
   * NoteList.
   */
  public SectionHolder body = null;
  public RelationshipsPart documentRels = null;
  /**
   * Holds the relationships read by loadNumberingRels.
   */
  public RelationshipsPart footnotes = null;
  public DocumentPart document = null;
  public DocumentContext numbering = null;
  public RelationshipsPart footnoteRelations = null;
  public RelationshipsPart endnoteRelations = null;
  public RelationshipsPart endnotes = null;
  public RelationshipsPart imageRels = null;
  public RelationshipsPart fontRelations = null;
  public RelationshipsPart customXmlRels = null;
  /**
   * Footnotes part: loaded by loadFootnotes or created by getFootnotes, and written by
   * writeFootnotes.
   */
  public NoteList footnotes2 = null;
  /**
   * Endnotes part: loaded by loadEndnotes or created by getEndnotes, and written by writeEndnotes.
   * addEndnote requires it.
   */
  public NoteList endnotes2 = null;
  public DefaultPropsWrapper documentSettings = null;
  public XmlDeclaration settingsPart = null;
  /**
   * Written out as word/webSettings.xml by writeWebSettings.
   */
  public XmlDeclaration footnotesXml = null;
  public XmlDeclaration commentsPart = null;
  public int counter = 0;
  /**
   * Cleared and released by dispose.
   */
  public ObjectVector children = null;
  public ObjectVector formatting = null;

}
