/*
 * Edits a WordprocessingML package on top of PackageWriter. It sorts content-type entries into the
 * part slots of a content-types object, finds the w:body of the main document part, and changes
 * runs, drawings, section columns and styles in that body. Most editing methods turn a character
 * position in a NumberedParagraph into a run with findRun or findRunAt, then into a TextItem, and
 * edit the XML element under that item. The range methods and removeAt share the body field, which
 * must hold a SectionHolder, such as one returned by findBody, before they are called. TextString
 * values and part entries are reference counted: stored values are retained and temporary ones are
 * released once passed on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class DocumentEditor extends PackageWriter {
    /**
     * Section tree of the main document body; it is null until assigned, and removeAt and the
     * three range methods read it directly.
     */
    public SectionHolder body = null;
    public RelationshipsPart relations = null;
    public DocumentContext context = null;
    public RelationshipsPart endnoteRelations = null;
    public RelationshipsPart endnotes = null;

    /**
     * Lets the base class classify the entry first, and matches the entry against the
     * WordprocessingML content types only when the base class declines. Returns true when some
     * branch stored the entry and false for an unrecognised type. Every branch except styles casts
     * n to ContentTypes.
     */
    @Override
    public boolean classifyContentType(
            ContentTypeEntry d, ContentTypesPart n) {
        boolean result = super.classifyContentType(d, n);
        if (!result) {
            result = true;
            if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml")) {
                // Styles, font table, settings and web settings release any entry already in their
                // slot before storing a newly retained one, so a repeated entry replaces the
                // earlier one.
                if (n.stylesPart != null) {
                    n.stylesPart.release();
                    n.stylesPart = null;
                }
                n.stylesPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml")) {
                ((ContentTypes) n).documentPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml")) {
                if (((ContentTypes) n).fontTablePart != null) {
                    ((ContentTypes) n).fontTablePart.release();
                    ((ContentTypes) n).fontTablePart = null;
                }
                ((ContentTypes) n).fontTablePart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml")) {
                ((ContentTypes) n).numberingPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml")) {
                ((ContentTypes) n).footnotesPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml")) {
                ((ContentTypes) n).endnotesPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml")) {
                if (((ContentTypes) n).settingsPart != null) {
                    ((ContentTypes) n).settingsPart.release();
                    ((ContentTypes) n).settingsPart = null;
                }
                ((ContentTypes) n).settingsPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml")) {
                if (((ContentTypes) n).webSettingsPart != null) {
                    ((ContentTypes) n).webSettingsPart.release();
                    ((ContentTypes) n).webSettingsPart = null;
                }
                ((ContentTypes) n).webSettingsPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml")) {
                ((ContentTypes) n).commentsPart = (ContentTypeEntry) (d != null ? d.retain() : null);
            } else if (BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml") ||
                    BinaryIo.isEmptyOrEqual(d.contentType,
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml")) {
                // Headers and footers can occur more than once, so they are collected in the parts
                // list instead of a single slot.
                BinaryIo.insertItem(((ContentTypes) n).parts, d, true);
            } else {
                // Reset so the override reports the entry as not classified here.
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns a new shape-type id by putting the number from allocateShapeId into the pattern, so
     * ids differ as long as the allocator hands out different numbers.
     */
    public TextString nextShapeTypeId()
    {
        int i;

        i = allocateShapeId();
        return BinaryIo.substringOf(new TextString("_x0000_t_%d"),
                i);
    }

    /**
     * Builds a SectionHolder over the first child of the part's root that matches the namespace
     * prefix with local name body, and loads it at once. The loop stops there, so later siblings
     * are never looked at. When no body child exists, the holder is still returned unloaded, with
     * only its styles and docPart links set.
     */
    public SectionHolder findBody(
            XmlDeclaration docPart) {

        SectionHolder a;
        TextString b;
        ObjectVector c;
        int i;
        int j;
        XmlElement d;

        a = new SectionHolder();

        // Matching uses the prefix from getNamespacePrefix, not a fixed literal.
        b = getNamespacePrefix();

        c = docPart.encodingDecl.getChildren();
        i = BinaryIo.countOf(c);

        for (j = 0; j < i; j++) {
            d = (XmlElement)BinaryIo.itemAt(c, j);

            // Check for <w:body></w:body>
            if (((QualifiedName)d).matchesQualified(b, "body")) {
                a.bodyElement = d;
                a.load();
                break;
            }

            // background elements are skipped
            if (((QualifiedName)d).matchesQualified(b, "background")) {
                // A background element never ends the search; the loop moves on to the next
                // sibling.
                continue;
            }
        }

        // associate document doc part pointer
        a.styles = this;
        a.docPart = docPart;

        return a;
    }

    /**
     * Finds the relationships part for a named part: it builds the rels path, fetches the part at
     * that path and opens it as a RelationshipsPart. Returns null when no part exists there. The
     * path string and the found declaration are both released here, so the caller gets only the
     * returned part.
     */
    public RelationshipsPart findPartByName(
            TextString name) {
        EditableString b;
        XmlDeclaration c;
        RelationshipsPart result = null;

        b = getRelsPath(name);

        c = findPart(b);

        if (b != null) {
            b.release();
            b = null;
        }

        // find the relations part
        if (c != null) {
            result = (RelationshipsPart)openPart(c);
            c.release();
            c = null;
        }

        return result;
    }

    /**
     * Removes the bookmark at position through the body, which must already be assigned.
     */
    public void removeAt(int position) {
        body.removeBookmark(position);
    }

    /**
     * Inserts a new run holding an endnote reference at a character position of part, which must
     * be a NumberedParagraph. The run is created at the index of the run found at position, or at
     * Integer.MAX_VALUE when no run is found there.
     */
    public void addEndnoteReference(
            RelationPart part, int position, TextString text) {
        NumberedParagraph b = (NumberedParagraph)part;
        RunGroup found = b.findRun(position, true, true);
        RunGroup c;
        // The found run's index in the paragraph content, or -1 when no run lies at position.
        int d = found != null ? BinaryIo.indexOfItem(b.content, found) : -1;
        c = b.createRun(d != -1 ? d : Integer.MAX_VALUE);
        // ensureItems makes sure the run's item list exists before the new item is inserted into
        // it.
        TextItem j = new TextItem(c);
        c.ensureItems();
        BinaryIo.insertItem(c.items, j, false);

        j.noteId = resolveNumberingStyle(text);
        j.parsed = true;

        // The run gets w:rPr with w:rStyle EndnoteReference before the reference element, so the
        // run properties come first in the run.
        c.runElement.addChild("w:rPr", false).addChildWithAttribute(
                "w:rStyle", "w:val",
                new TextString("EndnoteReference"));

        // An extra reference is taken because the same id object is kept by the item and also
        // handed to the new w:endnoteReference element as its w:id.
        if (j.noteId != null) {
            j.noteId.retain();
        }

        j.element = c.runElement.addChildWithAttribute(
                "w:endnoteReference", "w:id",
                j.noteId);

        addEndnoteStyles();
    }

    /**
     * Adds a column break as its own run. The run is created at the index of the run found at
     * position, or at Integer.MAX_VALUE when none is found. It gets one item whose element is w:br
     * with w:type column.
     */
    public void addColumnBreak(NumberedParagraph paragraph, int position) {
        RunGroup found;
        RunGroup b;
        int c;

        found = paragraph.findRun(position, true, true);
        c = found != null ? BinaryIo.indexOfItem(paragraph.content, found) : -1;
        b = paragraph.createRun(c != -1 ? c : Integer.MAX_VALUE);

        b.appendNewItem().element =
                b.runElement.addChildWithAttribute("w:br",
                        "w:type", new TextString("column"));
    }

    /**
     * Sets the displayed height, in inches, of the drawing at position. For DrawingML, the
     * anchor's wp:extent cy and the transform's a:ext cy are set in EMUs. For VML, the height
     * entry of the shape style is replaced in points. Nothing changes when no run lies at position
     * or the item has no drawing.
     */
    public void setImageHeight(
            NumberedParagraph paragraph, int position, double height) {
        TextItem c;
        RunGroup b;
        XmlElement d;
        IntHolder e = new IntHolder(0);

        // findRunAt returns the run and stores in e the offset where the run starts, so position
        // minus that value is the offset inside the run.
        b = paragraph.findRunAt(position, e);
        if (b != null) {
            IntHolder f = new IntHolder(0);

            c = b.itemAtOffset(position - e.getValue(), f);
            if (c.hasDrawing()) {
                // The clone is taken here, before the edits below, and is stored as the item's
                // node afterwards; the VML check then tests that stored clone.
                d = ShapeFactory.cloneNode(c.drawing);

                // find the extent element
                if (((QualifiedName)c.drawing.node).equalsName("w:drawing")) {
                    double emus;
                    XmlElement g;
                    XmlElement h;
                    XmlElement k;
                    TextString i;

                    g = c.drawing.getAnchorNode();
                    if (g != null) {
                        h = g.getOrAddChild("wp:extent", false);

                        // 914400 EMUs per inch, rounded half away from zero: a height of 1.5 gives
                        // 1371600.
                        emus = 914400.0 * height;
                        h.setAttribute("cy", (int)(emus < 0.0 ? emus - 0.5 : emus + 0.5));

                        k = c.drawing.getTransform();
                        if (k != null) {
                            h = k.getOrAddChild("a:ext", false);
                            // 72 points per inch times 12700 EMUs per point is again 914400, so
                            // a:ext gets the same number as wp:extent, written as text.
                            emus = 72.0 * height * 12700.0;
                            i = BinaryIo.formatPadded(
                                    (int)(emus < 0.0 ? emus - 0.5 : emus + 0.5), 0);
                            h.setAttribute("cy", i);
                            if (i != null) {
                                i.release();
                                i = null;
                            }
                        }

                        // remove the vertical relative size
                        g.removeChildByName("wp14:sizeRelV");
                    }
                }

                // save the new node
                c.drawing.node = d;

                // VML picture: update the height in the shape style
                if (((QualifiedName)c.drawing.node).equalsName("w:pict")) {
                    XmlElement g = null;
                    XmlElement h;

                    // first lookup the shapetype
                    h = c.drawing.node.findChild("v:shapetype", 0);
                    // A shapetype with w14:anchorId sends the lookup through the anchored shape;
                    // otherwise, or when that lookup finds nothing, findShape is used.
                    if (h != null) {
                        if (h.hasAttribute("w14:anchorId")) {
                            g = ShapeFactory.findAnchoredShape(
                                    c.drawing.node);
                        }
                    }

                    if (g == null) {
                        g = ShapeFactory.findShape(c.drawing);
                    }

                    if (g != null) {
                        TextString style;

                        style = g.getAttributeValue("style");
                        if (style != null) {
                            TextString i;
                            TextString j;
                            double k;

                            // The height goes to twips, is rounded and cast to short, so it must
                            // fit 16 bits, and is then divided by 20 for points: 1.5 inches gives
                            // 2160 twips, which is 108.0 points.
                            k = height * 1440.0;
                            k = (short)(int)(k < 0.0 ? k - 0.5 : k + 0.5) / 20.0;
                            i = new TextString().formatWith(
                                    new TextString("%fpt"), new Object[] { Double.valueOf(k) });

                            // replaceStyleEntry builds the new style string with its height entry
                            // set to the points text. The old style, the new style and the points
                            // text are all released after setAttribute.
                            j = replaceStyleEntry(
                                    style,
                                    new TextString("height"), i);
                            g.setAttribute("style", j);

                            if (style != null) {
                                style.release();
                                style = null;
                            }
                            if (j != null) {
                                j.release();
                                j = null;
                            }
                            if (i != null) {
                                i.release();
                                i = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets a percentage width for the DrawingML drawing at position. The anchor gets
     * wp14:sizeRelH, with relativeFrom mapped from the enum, and a wp14:pctWidth child fed the
     * formatted percentage. For a non-DrawingML drawing only the resize and the node clone take
     * place.
     */
    public void setRelativeWidth(
            NumberedParagraph paragraph, int position, double percent,
            DocFormatTypes.HorizontalRelativeType relativeFrom, double size) {
        TextItem i;
        RunGroup h;
        XmlElement j;
        XmlElement k;
        XmlElement l;
        IntHolder m;
        TextString n;

        // Runs before the relative width is added, so the percentage is written onto the freshly
        // sized drawing.
        resizeImage(paragraph, position, size);

        m = new IntHolder(0);
        h = paragraph.findRunAt(position, m);
        if (h != null) {
            IntHolder o = new IntHolder(0);

            i = h.itemAtOffset(position - m.getValue(), o);
            if (i.hasDrawing()) {
                j = ShapeFactory.cloneNode(i.drawing);

                // find the extent element
                if (((QualifiedName)i.drawing.node).equalsName("w:drawing")) {
                    // set the percentage width
                    k = i.drawing.getAnchorNode();
                    if (k != null) {
                        l = k.getOrAddChild("wp14:sizeRelH", false);
                        l.setAttribute("relativeFrom",
                                ShapeFactory.horizontalRelativeFrom(relativeFrom));
                        l = l.addChild("wp14:pctWidth", false);
                        n = DrawingUtils.formatPercent(percent);
                        l.setName(n);
                        if (n != null) {
                            n.release();
                            n = null;
                        }
                    }
                }

                // now copy the node over
                i.drawing.node = j;
            }
        }

    }

    /**
     * Works like setRelativeWidth, but for height, using wp14:sizeRelV and wp14:pctHeight.
     */
    public void setRelativeHeight(
            NumberedParagraph paragraph, int position, double percent,
            DocFormatTypes.VerticalRelativeType relativeFrom, double size) {
        XmlElement h;
        RunGroup i;
        TextItem j;
        XmlElement k;
        XmlElement e;
        IntHolder l;

        // Must come first, because setImageHeight removes wp14:sizeRelV; calling it afterwards
        // would delete the relative height added below.
        setImageHeight(paragraph, position, size);

        l = new IntHolder(0);
        i = paragraph.findRunAt(position, l);
        if (i != null) {
            IntHolder m = new IntHolder(0);

            j = i.itemAtOffset(position - l.getValue(), m);
            if (j.hasDrawing()) {
                h = ShapeFactory.cloneNode(j.drawing);

                // find the extent element
                if (((QualifiedName)j.drawing.node).equalsName("w:drawing")) {
                    TextString n;

                    // set the percentage height
                    k = j.drawing.getAnchorNode();
                    if (k != null) {
                        e = k.getOrAddChild("wp14:sizeRelV", false);
                        e.setAttribute("relativeFrom",
                                ShapeFactory.verticalRelativeFrom(relativeFrom));
                        e = e.addChild("wp14:pctHeight", false);
                        n = DrawingUtils.formatPercent(percent);
                        e.setName(n);
                        if (n != null) {
                            n.release();
                            n = null;
                        }
                    }
                }

                // now copy the node over
                j.drawing.node = h;
            }
        }

    }

    /**
     * For a VML drawing, sets the stacking order through the z-index style entry. When behindText
     * is set, Integer.MAX_VALUE is subtracted to give a negative value: zIndex 5 becomes
     * -2147483642.
     */
    public void setZOrder(
            NumberedParagraph paragraph, int position, int zIndex,
            boolean behindText) {
        RunGroup d;
        IntHolder e;
        IntHolder f;
        TextItem g;
        XmlElement h;

        e = new IntHolder(0);
        d = paragraph.findRunAt(position, e);
        if (d != null) {
            f = new IntHolder(0);

            g = d.itemAtOffset(position - e.getValue(), f);
            if (g.hasDrawing()) {
                if (((QualifiedName)g.drawing.node).equalsName("w:drawing")) {
                    h = g.drawing.node.findChild("wp:anchor", 0);

                } else {
                    h = ShapeFactory.findStyledShape(g);
                    if (h != null) {
                        TextString i;

                        i = BinaryIo.formatPadded(
                                behindText ? zIndex - Integer.MAX_VALUE : zIndex, 0);
                        updateStyleAttribute(g,
                                new TextString("z-index"), i);
                        if (i != null) {
                            i.release();
                            i = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the horizontal flip. When findPictureData returns an element, flipH is written on it as
     * true or false. Otherwise, for a VML w:pict, the current flip entry of the v:shape style is
     * read, so flipDirection can rewrite both directions while keeping an existing vertical flip.
     */
    public void setFlipHorizontal(
            NumberedParagraph paragraph, int position,
            boolean flipHorizontal) {
        TextItem f;
        RunGroup e;
        XmlElement g;

        g = findPictureData(paragraph, position);
        if (g != null) {
            g.setAttribute("flipH", flipHorizontal ? new TextString(
                    "true") : new TextString(
                    "false"));
        } else {

            // keep the vertical flip from the shape style
            boolean isFlipVert = false;
            IntHolder h = new IntHolder(0);

            e = paragraph.findRunAt(position, h);
            if (e != null) {
                IntHolder i = new IntHolder(0);

                f = e.itemAtOffset(position - h.getValue(), i);
                if (f != null) {
                    if (f.hasDrawing()) {
                        if (!((QualifiedName)f.drawing.node).equalsName("w:drawing")
                                && ((QualifiedName)f.drawing.node).equalsName("w:pict")) {
                            XmlElement j;
                            TextString l;
                            TextString k;

                            // locate the shape node
                            j = f.drawing.node.findChild(
                                    "v:shape", 0);
                            if (j != null) {
                                RecordRef m = new RecordRef();
                                j.getAttribute(
                                        "style", m);
                                k = (TextString)m.takeRecord();
                                if (k != null) {
                                    l = ShapeFactory.getStyleProperty(
                                            new TextString("flip"), k);
                                    if (l != null) {
                                        // Flip values y and x y both include a vertical flip; x
                                        // alone, or no entry at all, leaves isFlipVert false.
                                        isFlipVert = BinaryIo.matchesText(
                                                l, "y")
                                                || BinaryIo.matchesText(
                                                l, "x y");
                                        if (l != null) {
                                            l.release();
                                            l = null;
                                        }
                                    }
                                    if (k != null) {
                                        k.release();
                                        k = null;
                                    }
                                }
                            }

                            // Still called when no style or flip entry was read; the vertical flag
                            // then stays false.
                            flipDirection(f,
                                    flipHorizontal, isFlipVert);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a new run holding a floating drawing at position. When no run is found there, the
     * index is the content size, which puts the run at the end. The two shifts, the through value
     * and the height are given in inches and passed to createFloatingShape as twips.
     */
    public void insertFloatingImage(
            NumberedParagraph paragraph, int position, boolean isBehindText,
            double horzShift, double vertShift, double through, double displayHeight) {
        RunGroup found;
        RunGroup d;
        TextItem e;
        int f;
        double g;
        short h;
        short i;
        short k;
        short l;

        found = paragraph.findRun(position, true, true);
        f = found == null ? BinaryIo.sizeOf(paragraph.content)
                : BinaryIo.indexOfItem(paragraph.content, found);
        d = paragraph.createRun(f);
        e = new TextItem(d);
        d.ensureItems();
        BinaryIo.insertItem(d.items, e, false);

        // create the drawing wrapper
        e.drawing = new ShapeWrapper(e, false);

        e.parsed = true;

        // construct the inserted shape
        g = horzShift * 1440.0;
        // Inches to twips, rounded half away from zero and cast to short: 0.5 gives 720 and -0.25
        // gives -360.
        h = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        g = vertShift * 1440.0;
        i = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        g = through * 1440.0;
        k = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        g = 1440.0 * displayHeight;
        l = (short)(int)(g < 0.0 ? g - 0.5 : g + 0.5);
        e.drawing.node = ShapeFactory.createFloatingShape(
                this, d, isBehindText, h, i, k,
                l);
        // The item's element and its drawing node are the same new shape element.
        e.element = e.drawing.node;
    }

    /**
     * Passes the state straight to the paragraph's properties; the body is not consulted.
     */
    public void applyPageSetup(
            NumberedParagraph paragraph,
            FormatConstants.TriState state) {
        paragraph.getProperties().setState(state);
    }

    /**
     * Clears the end indent of paragraphs and the right indent of tables from start up to end.
     * Indices come from body.indexOf, and a null end stands for the body's element count. The loop
     * stops before end, or includes it when includeEnd is set: start 2 and end 5 visit 2 to 4, or
     * 2 to 5. If either index is -1, nothing changes.
     */
    public void resetRange(
            NumberedParagraph start,
            NumberedParagraph end, boolean includeEnd) {
        int i;
        int j;
        int k;
        DocNode b;

        i = body.indexOf(start);
        if (end != null) {
            j = body.indexOf(end);
        } else {
            j = BinaryIo.sizeOf(body.elements);
        }

        // check validity of indices
        if (i == -1 || j == -1) {
            return;
        }

        // reset each paragraph and table
        for (k = i; k < j + (includeEnd ? 1 : 0); k++) {
            b = body.getElement(k);

            if (b instanceof NumberedParagraph) {
                ((NumberedParagraph)b).clearIndentEnd();
            } else if (b instanceof DocxTable) {
                ((DocxTable)b).clearRightIndent();
            }
        }
    }

    /**
     * Writes column settings for the sections of a range: spacingTenths and the fixed value 708
     * are formatted as text and passed to setColumns. Scanning starts at start's index and runs
     * toward the end of the body. It updates each paragraph that carries section properties and
     * stops at the first such paragraph at or past the limit.
     */
    public void applyRangeSpacing(
            NumberedParagraph start,
            NumberedParagraph end, boolean includeEnd,
            int spacingTenths) {
        int i;
        int j;
        int k;
        DocNode b;
        TextString c = null;
        TextString d = null;
        boolean wasFound = false;

        i = body.indexInBody(start);
        if (end != null) {
            j = body.indexInBody(end);
        } else {
            j = BinaryIo.sizeOf(body.elements);
        }

        // check validity of indices
        if (i == -1 || j == -1) {
            return;
        }

        // change the spacing value of each section starting in this range
        c = BinaryIo.formatPadded(spacingTenths, 0);
        d = BinaryIo.formatPadded(708, 0);

        // The limit is the end index, or one less when includeEnd is false. For example, start 3,
        // end 7 and includeEnd false give 6: a section paragraph at 4 is updated and scanning goes
        // on, while one at 8 is updated and ends it.
        int numItems = j;
        if (!includeEnd)
            numItems--;
        int endIdx = body.size();
        for (k = i; k < endIdx; k++) {
            b = body.getElement(k);

            // found paragraph containing section properties?
            if (b instanceof NumberedParagraph) {
                ParagraphProperties e;
                SectionProperties f;
                e = ((NumberedParagraph)b).getProperties();
                if (e.isPresent()) {
                    f = e.getSectionProperties();

                    // if a section ends at or after the range end, the body
                    // section properties are left unchanged
                    if (f.isPresent()) {
                        f.setColumns(c, d);
                        if (k >= numItems) {
                            wasFound = true;
                            break;
                        }
                    }
                }
            }
        }

        // When no section paragraph lies at or past the limit, the range ends in the section held
        // by the body itself, so that section is updated too.
        if (!wasFound) {
            // change the body section since a section was not found
            SectionProperties e;
            e = body.getSection();

            // change value of the element
            e.setColumns(c, d);
        }

        // Both formatted strings were only passed to setColumns, so they are released here.
        if (c != null) {
            c.release();
            c = null;
        }
        if (d != null) {
            d.release();
            d = null;
        }
    }

    /**
     * Sets styleId on each paragraph from start up to end, using the same index and includeEnd
     * rules as resetRange; tables in the range are skipped.
     */
    public void applyRangeStyle(
            NumberedParagraph start,
            NumberedParagraph end, boolean includeEnd,
            TextString styleId) {
        int i;
        int j;
        int k;
        DocNode b;

        i = body.indexOf(start);
        if (end != null) {
            j = body.indexOf(end);
        } else {
            j = BinaryIo.sizeOf(body.elements);
        }

        // check validity of indices
        if (i == -1 || j == -1) {
            return;
        }

        // apply the style to each paragraph
        for (k = i; k < j + (includeEnd ? 1 : 0); k++) {
            b = body.getElement(k);

            if (b instanceof NumberedParagraph) {
                ((NumberedParagraph)b).setParagraphStyle(styleId);
            }
        }
    }

    /**
     * Resets the width of the cell at row and column; no width value is taken, and the row and
     * cell must exist.
     */
    public void setCellWidth(DocxTable table,
            int row, int column) {

        DocxObject c = table.getRow(row);
        TableCell b = c.getCell(column);
        b.resetWidth();
    }
}
