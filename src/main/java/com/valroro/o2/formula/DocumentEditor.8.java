/*
 * Edits a WordprocessingML package held in memory and writes its parts back out. The range methods
 * look up paragraphs in body and change the indents of every paragraph between two positions. The
 * shape methods find a text item from a paragraph-relative character position, then edit its
 * DrawingML picture or VML shape markup, or add a new drawing run. The check methods write one
 * part each through writePart and report success, returning true when there is nothing to write.
 * readNumberingDefinitions builds the DocumentContext whose settings checkNumberingRelations later
 * writes as word/numbering.xml.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipReader;

/**
 * Extends PackageWriter so that writePart, getRootPartName and the note-list lookups are reached
 * through this; the public fields hold the parsed parts that those writes and edits use.
 */
class DocumentEditor extends PackageWriter
{
    /**
     * Ordered list of top-level document nodes; the four range methods turn paragraphs into
     * indexes here and walk between them.
     */
    public SectionHolder body = null;
    public RelationshipsPart documentRels = null;
    public RelationshipsPart footnotes = null;
    public DocumentPart document = null;
    public DocumentContext numbering = null;
    public RelationshipsPart endnoteRelations = null;
    public NoteList noteList = null;

    /**
     * Removes tracked-change wrappers from length characters starting at start. It handles
     * forcedRev on the first pass and afterwards asks p for the next tracked change.
     */
    public void relocateRuns(boolean ignoreAccepted, NumberedParagraph p,
            Revision forcedRev, int start, int length)
    {
        Revision rev = forcedRev;
        int remaining = length;
        Revision lastRev = null;
        boolean did = true;

        // Stops once the requested length is used up, or after a pass that removed nothing.
        while (remaining > 0 && did) {
            boolean progressed = false;
            IntHolder skip = new IntHolder(0);
            Revision nextRev;

            // nextRev is null in both branches, so every pass after the first finds its revision
            // with findTrackedChange and passes it the revision handled on the last pass.
            if (rev == null) {
                Revision found = p.findTrackedChange(start, skip, lastRev,
                        ignoreAccepted ? FormatConstants.TriState._true : FormatConstants.TriState._false);
                lastRev = null;
                nextRev = rev;
                rev = found;
            } else {
                skip.setValue(start);
                nextRev = null;
            }

            // Narrows the revision to the part that overlaps the remaining span; a null result
            // gives a count of zero.
            Revision target = clipSpan(rev, skip.getValue(), start, remaining);
            int count = target != null ? BinaryIo.sizeOf((ObjectList) target.children) : 0;

            if (count > 0) {
                // Walks the children backwards so that removeAt does not shift the indexes still
                // to be visited. Nested Revision children are left in place, and each removed
                // child's length is taken off the remaining count.
                while (--count >= 0) {
                    InlineNode child = (InlineNode) BinaryIo.itemAt(target.children, count);
                    if (!(child instanceof Revision)) {
                        int len = child.getLength();
                        target.owner.unwrapChild(child.node);
                        BinaryIo.removeAt(target.children, count, true);
                        remaining -= len;
                    }
                }
                // A revision left with no children is itself removed from the paragraph, and
                // lastRev is kept as the search anchor in place of the removed node.
                if (BinaryIo.isEmptyCount((ObjectList) target.children)) {
                    p.owner.unwrapChild(target.owner);
                    BinaryIo.removeChild(p.content, target, true);
                    progressed = did;
                    target = lastRev;
                } else {
                    progressed = did;
                }
            } else if (remaining != length) {
                progressed = true;
            }

            did = progressed;
            lastRev = target;
            rev = nextRev;
        }
    }

    /**
     * Writes the numbering held by document under the entry name built from the root part name.
     * The name is released after the write whatever the result.
     */
    public boolean checkFootnoteRelations(ObjectVector parts)
    {
        if (this.document != null) {
            TextString name = ZipReader.toEntryName(this.getRootPartName());
            boolean ok = this.writePart(name, this.document.numbering, parts);
            if (name != null) name.release();
            return ok;
        }
        return true;
    }

    /**
     * Adds a footnote entry for name to the list from getFootnotes and returns that entry's
     * nextId.
     */
    public TextString resolveDocumentStyle(TextString name)
    {
        NoteList list = this.getFootnotes();
        return list.addFootnote(name).nextId;
    }

    /**
     * Builds a DocumentContext from the children of decl.encodingDecl, matching each against the
     * namespace prefix. Children with other names are skipped.
     */
    public DocumentContext readNumberingDefinitions(XmlDeclaration decl)
    {
        DocumentContext ctx = new DocumentContext();
        TextString nsPrefix = this.getNamespacePrefix();
        ObjectVector nodes = decl.encodingDecl.getChildren();
        // One RecordRef is reused for every attribute read; detachText takes the text out so each
        // later getAttribute fills it again.
        RecordRef val = new RecordRef();
        int count = BinaryIo.countOf((ObjectList) nodes);

        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) BinaryIo.itemAt(nodes, i);
            XmlElement sub;

            if (((QualifiedName) child).matchesQualified(nsPrefix, "abstractNum")) {
                NumberingDefinition nd = new NumberingDefinition();
                nd.setNumbering(child);
                ctx.addMarker(nd);
            } else if (((QualifiedName) child).matchesQualified(nsPrefix, "num")) {
                // A num element yields a NumLevel with its numId as value and the val of its
                // abstractNumId child as name. The detached strings are released once they have
                // been stored.
                NumLevel level = new NumLevel(ctx);
                child.getAttribute(nsPrefix, "numId", val);
                TextString idVal = val.detachText();
                level.setValue(idVal);
                if (idVal != null) idVal.release();

                sub = child.findChildNamespaced(nsPrefix, "abstractNumId", 0);
                sub.getAttribute(nsPrefix, "val", val);
                TextString abstractVal = val.detachText();
                level.setName(abstractVal);
                if (abstractVal != null) abstractVal.release();

                level.setProps(child);
                ctx.addRelationship(level);
            } else if (((QualifiedName) child).matchesQualified(nsPrefix, "numPicBullet")) {
                // A picture bullet is added only when the whole pict, v:shape and v:imagedata
                // chain is there. Its id, relationship id and title go into a NumberingRef.
                sub = child.findChildNamespaced(nsPrefix, "pict", 0);
                if (sub != null) {
                    XmlElement sub2 = sub.findChild("v:shape", 0);
                    if (sub2 != null) {
                        XmlElement sub3 = sub2.findChild("v:imagedata", 0);
                        if (sub3 != null) {
                            child.getAttribute(nsPrefix, "numPicBulletId", val);
                            TextString bullet = val.detachText();
                            sub3.getAttribute("r:id", val);
                            TextString rid = val.detachText();
                            sub3.getAttribute("o:title", val);
                            TextString title = val.detachText();
                            ctx.addStyle(new NumberingRef(bullet, rid, title));
                        }
                    }
                }
            }
        }

        // Keeps the declaration so that checkNumberingRelations can write it back as
        // numbering.xml.
        ctx.settings = decl;
        val.release();
        return ctx;
    }

    public TableRow findFrameRange(DocxTable t, int row, int col)
    {
        return t.insertRowWithCells(row, col, true);
    }

    /**
     * Removes the outline of the drawing at character position pos. findRunAt returns the run's
     * start in skip, so pos minus skip is the offset inside the run.
     */
    public void resetOutline(NumberedParagraph p, int pos)
    {
        IntHolder skip = new IntHolder(0);
        RunGroup run = p.findRunAt(pos, skip);
        if (run == null) return;

        IntHolder skip2 = new IntHolder(0);
        TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

        if (item.hasDrawing()) {
            XmlElement shapeEl;
            String propName;

            // DrawingML path: only anchored pictures are handled, and the method returns quietly
            // at the first missing element on the way to pic:spPr, where the a:ln line element is
            // removed.
            if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
                if (anchor == null) return;
                XmlElement gfx = anchor.findChild("a:graphic", 0);
                if (gfx == null) return;
                XmlElement gData = gfx.findChild("a:graphicData", 0);
                if (gData == null) return;
                XmlElement pic = gData.findChild("pic:pic", 0);
                if (pic == null) return;
                shapeEl = pic.findChild("pic:spPr", 0);
                if (shapeEl == null) return;
                propName = "a:ln";
            } else {
                // VML path: clears the stroke colour and weight attributes, turns stroking off,
                // then drops the v:stroke child.
                shapeEl = ShapeFactory.findVmlShape(item);
                if (shapeEl == null) return;
                shapeEl.setAttribute("strokecolor", (TextString) null);
                shapeEl.setAttribute("strokeweight", (TextString) null);
                shapeEl.setAttribute("stroked", new TextString("f"));
                propName = "v:stroke";
            }

            shapeEl.removeChildByName(propName);
        }
    }

    public void setRotation(NumberedParagraph p, int pos, double radians)
    {
        XmlElement anchor = this.findPictureData(p, pos);
        if (anchor != null) {
            // angle in 60000ths of a degree
            int deg = (int) (radians * 1.0 / 6.28318530717958 * 360.0 * 60000.0);
            TextString val = BinaryIo.formatPadded(deg, 0);
            anchor.setAttribute("rot", val);
            if (val != null) val.release();
        }
    }

    /**
     * When findPictureData finds an element, flipV is set on it directly. Otherwise a VML w:pict
     * shape is flipped through flipDirection.
     */
    public void setFlipVertical(NumberedParagraph p, int pos, boolean flip)
    {
        XmlElement anchor = this.findPictureData(p, pos);
        if (anchor != null) {
            anchor.setAttribute("flipV", flip ? new TextString("true") : new TextString("false"));
        } else {
            boolean wasHorizontal = false;
            IntHolder skip = new IntHolder(0);
            RunGroup run = p.findRunAt(pos, skip);
            if (run == null) return;

            IntHolder skip2 = new IntHolder(0);
            TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

            if (item != null && item.hasDrawing()
                    && !((QualifiedName) item.drawing.node).equalsName("w:drawing")
                    && ((QualifiedName) item.drawing.node).equalsName("w:pict")) {
                XmlElement shapeEl = item.drawing.node.findChild("v:shape", 0);
                if (shapeEl != null) {
                    RecordRef val = new RecordRef();
                    shapeEl.getAttribute("style", val);
                    TextString style = (TextString) val.takeRecord();

                    if (style != null) {
                        TextString flipStr = ShapeFactory.getStyleProperty(new TextString("flip"), style);
                        if (flipStr != null) {
                            // Reads the flip entry from the shape's style, so that a horizontal
                            // flip already present ("x" or "x y") is passed on to flipDirection.
                            if (BinaryIo.matchesText(flipStr, "x") || BinaryIo.matchesText(flipStr, "x y")) {
                                wasHorizontal = true;
                            }
                            if (flipStr != null) flipStr.release();
                        }
                        if (style != null) style.release();
                    }
                }

                flipDirection(item, wasHorizontal, flip);
            }
        }
    }

    /**
     * Adds a new run holding one floating drawing. It goes at the index of the run found before
     * insertIndex, or at the end of the paragraph content when there is none.
     */
    public void insertFloatingShape(NumberedParagraph para, int insertIndex, boolean isVertical,
            double dx, double dy, double rx, double ry)
    {
        RunGroup runBefore = para.findRunBefore(insertIndex, true, true);
        RunGroup newRun = para.createRun(
                runBefore == null ? BinaryIo.sizeOf((ObjectList) para.content) : BinaryIo.indexOfItem(para.content, runBefore));
        TextItem newItem = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, newItem, false);
        newItem.drawing = new ShapeWrapper(newItem, false);
        newItem.hasTab = true;

        // to twips, rounded half away from zero
        double twipsX = dx * 1440.0;
        // For example, a twip value of 2.5 becomes 3 and -2.5 becomes -3. The short cast keeps
        // only the low 16 bits, so results beyond 32767 wrap.
        short offX = (short) (int) (twipsX < 0.0 ? twipsX - 0.5 : twipsX + 0.5);
        double twipsY = dy * 1440.0;
        short offY = (short) (int) (twipsY < 0.0 ? twipsY - 0.5 : twipsY + 0.5);
        double twipsW = rx * 1440.0;
        short posX = (short) (int) (twipsW < 0.0 ? twipsW - 0.5 : twipsW + 0.5);
        double twipsH = 1440.0 * ry;
        short posY = (short) (int) (twipsH < 0.0 ? twipsH - 0.5 : twipsH + 0.5);
        // The created element is stored both as the drawing's node and as the item's node, so both
        // point to the same markup.
        newItem.drawing.node = ShapeFactory.createFloatingShape(this, newRun, isVertical, offX, offY, posX, posY);
        newItem.node = newItem.drawing.node;
    }

    /**
     * Clears the left indent of each paragraph from first up to last. A null last runs to the end
     * of body, and inclusive also covers last: with first at 3 and last at 6 that gives 3..6
     * rather than 3..5. If either paragraph is missing from body, nothing changes, and
     * non-paragraph nodes are skipped.
     */
    public void finishRange(NumberedParagraph first, NumberedParagraph last, boolean inclusive)
    {
        int startIdx = this.body.indexOf(first);
        int endIdx = last != null ? this.body.indexOf(last) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += inclusive ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).clearLeftIndent();
            }
        }
    }

    /**
     * Sets the start indent of every paragraph in the range to currentLevel. The range rules are
     * the same as in finishRange.
     */
    public void setRangeLevel(NumberedParagraph s, NumberedParagraph e, boolean cross, short currentLevel)
    {
        int startIdx = this.body.indexOf(s);
        int endIdx = e != null ? this.body.indexOf(e) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += cross ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).setIndentStart(currentLevel);
            }
        }
    }

    /**
     * Writes documentRels under the fixed relationships path for word/document.xml; with no
     * relationships loaded it reports success.
     */
    public boolean checkDocumentRelations(ObjectVector attrs)
    {
        if (this.documentRels != null) {
            TextString path = new TextString("word/_rels/document.xml.rels");
            return this.writePart(path, this.documentRels.part, attrs);
        }
        return true;
    }

    /**
     * Reads w:defaultTabStop from the settings part and converts twips to inches, so 720 gives
     * 0.5. The 0.5 fallback is used when the settings, the element or its value is missing, in
     * which case getAttributeIndex gives -1.
     */
    public double getDefaultTabStop()
    {
        XmlDeclaration settings = this.findSettingsXml();
        if (settings != null) {
            XmlElement el = settings.getEncodingDecl().findChild("w:defaultTabStop", 0);
            if (el != null) {
                short val = (short) el.getAttributeIndex("w:val");
                if (val != -1) {
                    return val / 1440.0;
                }
            }
        }
        return 0.5;
    }

    /**
     * Collects the w:footnote entries of the given part into a NoteList.
     */
    public NoteList getFootnotesPart(XmlDeclaration settings)
    {
        return this.collectRelations(settings, "w:footnote");
    }

    public TableCell getFrameRange(DocxTable t, int row, int col)
    {
        return t.appendCell(row, col);
    }

    /**
     * Removes the note named name from the noteList field. This needs noteList to be set already,
     * because it is not fetched through a getter.
     */
    public void setSettingsName(TextString name)
    {
        NoteList list = this.noteList;
        list.removeFootnote(name);
    }

    /**
     * Calls moveRange with the single character at pos as source and pos + 1 in the same paragraph
     * as destination.
     */
    public void duplicateRunAt(NumberedParagraph p, int pos)
    {
        this.moveRange(p, pos, p, pos + 1, 1);
    }

    /**
     * Sets picture transparency. A DrawingML picture gets an a:alphaModFix under its a:blip, and a
     * VML shape gets an opacity on its v:fill.
     */
    public void setOpacity(NumberedParagraph p, int pos, double targetOpacity)
    {
        IntHolder skip = new IntHolder(0);
        RunGroup run = p.findRunAt(pos, skip);
        if (run == null) return;

        IntHolder skip2 = new IntHolder(0);
        TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

        if (item.hasDrawing()) {
            if (((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
                XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
                if (anchor == null) return;
                XmlElement gfx = anchor.findChild("a:graphic", 0);
                if (gfx == null) return;
                XmlElement gData = gfx.findChild("a:graphicData", 0);
                if (gData == null) return;
                XmlElement pic = gData.findChild("pic:pic", 0);
                if (pic == null) return;
                XmlElement bf = pic.findChild("pic:blipFill", 0);
                if (bf == null) return;
                XmlElement blip = bf.findChild("a:blip", 0);
                if (blip == null) return;

                // Full opacity needs no modifier, so the element is removed. Otherwise 0.45
                // becomes amt 45000, truncated.
                if (targetOpacity >= 1.0) {
                    blip.removeChildByName("a:alphaModFix");
                } else {
                    XmlElement alpha = blip.getOrAddChild("a:alphaModFix", false);
                    int alphaVal = (int) (targetOpacity * 100000.0);
                    TextString val = BinaryIo.formatPadded(alphaVal, 0);
                    alpha.setAttribute("amt", val);
                    if (val == null) return;
                    val.release();
                }
            } else {
                XmlElement shapeEl = ShapeFactory.findVmlShape(item);
                if (shapeEl == null) return;
                TextString alphaStr = ShapeWrapper.formatNumber(targetOpacity);
                XmlElement fill = shapeEl.getOrAddChild("v:fill", false);
                fill.setAttribute("opacity", alphaStr);
                if (alphaStr == null) return;
                alphaStr.release();
            }
        }
    }

    /**
     * Same as insertFloatingShape, except that createBehindShape builds the drawing markup.
     */
    public void insertBehindShape(NumberedParagraph para, int insertIndex, boolean isVertical,
            double dx, double dy, double rx, double ry)
    {
        RunGroup runBefore = para.findRunBefore(insertIndex, true, true);
        RunGroup newRun = para.createRun(
                runBefore == null ? BinaryIo.sizeOf((ObjectList) para.content) : BinaryIo.indexOfItem(para.content, runBefore));
        TextItem newItem = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, newItem, false);
        newItem.drawing = new ShapeWrapper(newItem, false);
        newItem.hasTab = true;

        // to twips, rounded half away from zero
        double twipsX = dx * 1440.0;
        short offX = (short) (int) (twipsX < 0.0 ? twipsX - 0.5 : twipsX + 0.5);
        double twipsY = dy * 1440.0;
        short offY = (short) (int) (twipsY < 0.0 ? twipsY - 0.5 : twipsY + 0.5);
        double twipsW = rx * 1440.0;
        short posX = (short) (int) (twipsW < 0.0 ? twipsW - 0.5 : twipsW + 0.5);
        double twipsH = 1440.0 * ry;
        short posY = (short) (int) (twipsH < 0.0 ? twipsH - 0.5 : twipsH + 0.5);
        newItem.drawing.node = ShapeFactory.createBehindShape(this, newRun, isVertical, offX, offY, posX, posY);
        newItem.node = newItem.drawing.node;
    }

    /**
     * Clears the hanging indent of every paragraph in the range. The range rules are the same as
     * in finishRange.
     */
    public void resetRangeState(NumberedParagraph s, NumberedParagraph e, boolean cross)
    {
        int startIdx = this.body.indexOf(s);
        int endIdx = e != null ? this.body.indexOf(e) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += cross ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).clearHangingIndent();
            }
        }
    }

    /**
     * Sets the end indent of every paragraph in the range to spacing. The range rules are the same
     * as in finishRange.
     */
    public void setRangeSpacing(NumberedParagraph s, NumberedParagraph e, boolean cross, short spacing)
    {
        int startIdx = this.body.indexOf(s);
        int endIdx = e != null ? this.body.indexOf(e) : BinaryIo.sizeOf((ObjectList) this.body.elements);
        if (startIdx == -1 || endIdx == -1) return;
        endIdx += cross ? 1 : 0;

        for (int idx = startIdx; idx < endIdx; idx++) {
            DocNode node = this.body.getElement(idx);
            if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).setIndentEnd(spacing);
            }
        }
    }

    public boolean checkNumberingRelations(ObjectVector attrs)
    {
        if (this.numbering != null) {
            TextString path = new TextString("word/numbering.xml");
            return this.writePart(path, this.numbering.settings, attrs);
        }
        return true;
    }

    /**
     * Adds an endnote entry for name to the list from getEndnotes and returns that entry's nextId.
     */
    public TextString resolveNumberingStyle(TextString name)
    {
        NoteList list = this.getEndnotes();
        return list.addEndnote(name).nextId;
    }

    /**
     * Returns the wp:anchor of a DrawingML item at pos, or its wp:inline when it is not anchored.
     * VML items and positions with no run give null.
     */
    public XmlElement getDrawingAnchor(NumberedParagraph p, int pos)
    {
        IntHolder skip = new IntHolder(0);
        RunGroup run = p.findRunAt(pos, skip);
        if (run == null) return null;

        IntHolder skip2 = new IntHolder(0);
        TextItem item = run.itemAtOffset(pos - skip.getValue(), skip2);

        if (item.hasDrawing() && ((QualifiedName) item.drawing.node).equalsName("w:drawing")) {
            XmlElement anchor = item.drawing.node.findChild("wp:anchor", 0);
            if (anchor == null) {
                anchor = item.drawing.node.findChild("wp:inline", 0);
            }
            return anchor;
        }
        return null;
    }

    public NoteList getEndnotesPart(XmlDeclaration settings)
    {
        return this.collectRelations(settings, "w:endnote");
    }

    /**
     * Rewrites the adj attribute of the shape at pos. The new first value is fraction × 21600
     * truncated, so 0.25 gives 5400.
     */
    public void setAdjustment(NumberedParagraph p, int pos, double fraction)
    {
        XmlElement shapeEl = this.findShape(p, pos);
        if (shapeEl != null) {
            TextString curAdj = shapeEl.getAttributeValue("adj");
            int newVal = (int) (fraction * 21600.0);
            TextString valStr = BinaryIo.formatPadded(newVal, 0);
            EditableString newAdj = BinaryIo.wrapObjectOrNull(valStr, false);

            // A blank adj becomes "5400,,". Otherwise what compareOrder yields from the current
            // value and its first comma position is appended after the new number.
            if (BinaryIo.isBlank(curAdj)) {
                if (newAdj == null) newAdj = new EditableString();
                BinaryIo.appendIfPresent(newAdj, new TextString(",,"));
            } else {
                int commaPos = BinaryIo.indexOfChar(curAdj, ',');
                TextString first = BinaryIo.compareOrder(curAdj, commaPos);
                if (newAdj == null) newAdj = new EditableString();
                BinaryIo.appendIfPresent(newAdj, first);
                if (first != null) first.release();
            }

            // Only newAdj is set on the shape. The old value, the new value and the formatted
            // number are released afterwards.
            shapeEl.setAttribute("adj", newAdj);
            if (curAdj != null) curAdj.release();
            if (newAdj != null) newAdj.release();
            if (valStr != null) valStr.release();
        }
    }

    /**
     * Same as insertFloatingShape, except that createInlineShape builds the drawing markup.
     */
    public void insertInlineShape(NumberedParagraph para, int insertIndex, boolean isVertical,
            double dx, double dy, double rx, double ry)
    {
        RunGroup runBefore = para.findRunBefore(insertIndex, true, true);
        RunGroup newRun = para.createRun(
                runBefore == null ? BinaryIo.sizeOf((ObjectList) para.content) : BinaryIo.indexOfItem(para.content, runBefore));
        TextItem newItem = new TextItem(newRun);
        newRun.ensureItems();
        BinaryIo.insertItem(newRun.items, newItem, false);
        newItem.drawing = new ShapeWrapper(newItem, false);
        newItem.hasTab = true;

        // to twips, rounded half away from zero
        double twipsX = dx * 1440.0;
        short offX = (short) (int) (twipsX < 0.0 ? twipsX - 0.5 : twipsX + 0.5);
        double twipsY = dy * 1440.0;
        short offY = (short) (int) (twipsY < 0.0 ? twipsY - 0.5 : twipsY + 0.5);
        double twipsW = rx * 1440.0;
        short posX = (short) (int) (twipsW < 0.0 ? twipsW - 0.5 : twipsW + 0.5);
        double twipsH = 1440.0 * ry;
        short posY = (short) (int) (twipsH < 0.0 ? twipsH - 0.5 : twipsH + 0.5);
        newItem.drawing.node = ShapeFactory.createInlineShape(this, newRun, isVertical, offX, offY, posX, posY);
        newItem.node = newItem.drawing.node;
    }

}
