/*
 * Edits a word-processing package: it splits paragraphs, runs and revisions at text offsets, moves
 * and deletes text spans, and inserts tables, footnote references and page breaks. It also builds
 * a style registry from a styles part, adds the default footnote and endnote styles, writes
 * DrawingML line and arrow settings, and resizes inline pictures. Positions are character offsets
 * into a NumberedParagraph, which findRun, runAt and splitRun turn into run boundaries before
 * nodes are moved or removed. The body's element list and the children list of RecordRef entries
 * are shared by several methods.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * Editing operations on one package; the public fields below must be set before the methods that
 * read them are called.
 */
class DocumentEditor
    extends PackageWriter
{
    /**
     * Top-level block list; findOrCreateParagraph searches its elements and falls back to its own
     * section.
     */
    public SectionHolder body = null;
    public RelationshipsPart footnotes = null;
    public DocumentPart document = null;
    public RelationshipsPart endnotes = null;
    /**
     * Holds RecordRef entries, as the casts in replaceElement show; ensureElement adds an entry
     * only when it is absent.
     */
    public ObjectVector children = null;
    
    /**
     * Returns the paragraph whose properties now carry a copy of the governing section's
     * properties, marked linked, and sets the section type from style on the original section.
     */
    public NumberedParagraph findOrCreateParagraph
        ( DocNode anchor
        , int limit
        , TextString style
        )
    {
        NumberedParagraph result;
        // The index is taken before anchor may be replaced below, so the section scan starts at
        // the original anchor's position.
        int documentIndex = BinaryIo.indexOfItem(this.body.elements, anchor);
        if (anchor instanceof NumberedParagraph)
        {
            result = (NumberedParagraph)anchor;
            // With limit, the paragraph is asked for the one at that offset (second argument
            // true); if that yields another NumberedParagraph it becomes the return value at the
            // end.
            anchor = result.paragraphAt(limit, true);
        }
        else
        {
            result = this.body.elementAt(documentIndex);
        }
        // section properties of the section that holds the anchor
        SectionProperties moduleSections = null;
        int documentCount = this.body.size();
        // Walks forward and stops at the first paragraph whose section properties report hasBidi;
        // when none does, the body's own section is used.
        for ( ; documentIndex < documentCount; ++documentIndex)
        {
            DocNode scan = this.body.getElement(documentIndex);
            if (scan instanceof NumberedParagraph)
            {
                ParagraphProperties2 childProps = ((NumberedParagraph)scan).getProperties();
                if (childProps.hasSectionProperties())
                {
                    SectionProperties scanSect = childProps.getSectionProperties();
                    if (scanSect.hasBidi())
                    {
                        moduleSections = scanSect;
                        break;
                    }
                }
            }
        }
        if (moduleSections == null)
        {
            moduleSections = this.body.getSection();
        }
        ParagraphProperties2 props = result.getProperties();
        // Resets the target properties before a fresh section element is added, so the copy
        // replaces whatever section was attached before.
        props.onReset();
        props.ensureSectionProperties();
        SectionProperties springSect = props.getSectionProperties();
        // The section element is deep-copied, so later edits to the copy leave the original
        // section untouched; only the original gets the new section type.
        springSect.element = (XmlElement)moduleSections.element.copy();
        props.element.appendChild(springSect.element, true);
        springSect.setLinked(true);
        moduleSections.setSectionType(style);
        if (anchor instanceof NumberedParagraph)
        {
            result = (NumberedParagraph)anchor;
        }
        return(result);
    }

    /**
     * Trims a run so it covers only the span from rasterY to rasterY + height2, where length is
     * the run's starting offset and -1 skips the leading split. Example: a run starting at 2 with
     * length 10, rasterY 5 and height2 4 is split 3 characters in, then split again 4 characters
     * into the remaining piece, so the result covers 5 to 9.
     */
    public Revision clipSpan
        ( Revision service2
        , int length
        , int rasterY
        , int height2
        )
    {
        NumberedParagraph paragraph = service2.getParent();
        if (length < rasterY && length != -1)
        {
            // Continues with the piece splitRun returns, which from here on is treated as starting
            // exactly at rasterY.
            service2 = paragraph.splitRun(service2, rasterY - length);
            length = rasterY;
        }
        // Checks whether the piece ends past rasterY + height2; if it does, the split point is
        // measured from the piece's own start.
        if (service2.getLength() + length > rasterY + height2)
        {
            paragraph.splitRun(service2, height2 - (length - rasterY));
        }
        return(service2);
    }
    
    /**
     * Isolates the given run inside its revision: a split first puts it at the front, and a second
     * split cuts off whatever follows it. The returned revision then holds only that run.
     */
    public Revision setStyleChild
        ( Revision service
        , RunGroup paragraph
        )
    {
        if (BinaryIo.countOf(service.children) > 1)
        {
            NumberedParagraph parentPara = service.getParent();
            Object probe = BinaryIo.itemAt(service.children, 0);
            if (probe != paragraph)
                service = parentPara.splitRun(service, paragraph);
            if (BinaryIo.countOf(service.children) > 1)
            {
                probe = BinaryIo.itemAt(service.children, 1);
                // A following child that is not a run is taken to be a nested revision, and its
                // first child becomes the split point.
                if (!(probe instanceof RunGroup))
                {
                    Revision nested = (Revision)probe;
                    probe = BinaryIo.itemAt(nested.children, 0);
                }
                parentPara.splitRun(service, (RunGroup)probe);
            }
        }
        return(service);
    }

    /**
     * Does for a single text item inside a run what setStyleChild does for a run inside a
     * revision, and returns a run that holds only that item.
     */
    public RunGroup setRunStyle
        ( RunGroup paragraph
        , TextItem symbol
        )
    {
        if (BinaryIo.countOf(paragraph.items) > 1)
        {
            NumberedParagraph parentPara = paragraph.getParent();
            if (BinaryIo.itemAt(paragraph.items, 0) != symbol)
                paragraph = parentPara.splitRun(paragraph, symbol);
            if (BinaryIo.countOf(paragraph.items) > 1)
            {
                Object service3 = BinaryIo.itemAt(paragraph.items, 1);
                parentPara.splitRun(paragraph, (TextItem)service3);
            }
        }
        return(paragraph);
    }

    /**
     * Builds a StyleRegistry from the children of the part's root element: docDefaults becomes the
     * defaults, each style element is registered, and latentStyles and any other element are
     * skipped.
     */
    public StyleRegistry loadStyleSheet
        ( XmlDeclaration helper
        )
    {
        StyleRegistry noteFactory = new StyleRegistry(this);
        TextString docPrefix = getNamespacePrefix();
        ObjectVector entries = helper.encodingDecl.getChildren();
        RecordRef ref = new RecordRef();
        int count = BinaryIo.sizeOf(entries);
        for (int index = 0; index < count; ++index)
        {
            XmlElement entry = (XmlElement)BinaryIo.itemAt(entries, index);
            // When more than one docDefaults element occurs, the last one wins because each
            // replaces root.
            if (entry.matchesQualified(docPrefix, "docDefaults"))
            {
                noteFactory.root = new StyleDefaults(entry);
            }
            else if (entry.matchesQualified(docPrefix, "style"))
            {
                noteFactory.addStyle(entry);
            }
            else if (entry.matchesQualified(docPrefix, "latentStyles"))
            {
                // latent styles are not read
            }
        }
        noteFactory.part = helper;
        ref.release();
        return(noteFactory);
    }

    /**
     * Inserts a table before bias, or before the paragraph at the given offset when bias is a
     * paragraph and the offset is positive. The table gets tableRows rows (inserted at indices 0,
     * 1, 2 for three rows) and then tableColumns columns from buildTable.
     */
    public DocxTable createTable
        ( DocNode bias
        , int paragraph
        , int tableColumns
        , int tableRows
        )
    {
        if (bias instanceof NumberedParagraph)
        {
            if (paragraph > 0)
            {
                bias = ((NumberedParagraph)bias).paragraphAt(paragraph, true);
            }
        }
        // The insert index is bias's own position, so the table goes in front of it rather than
        // after it.
        int index = bias.parent.indexOf(bias);
        DocxTable service2 = bias.parent.insertTable(index);
        int barrierIndex = tableRows;
        for (index = 0; index < barrierIndex; ++index)
        {
            service2.insertRow(index, true);
        }
        service2.buildTable(0, tableColumns, true);
        return(service2);
    }

    /**
     * The index argument is ignored; every change is reported to ShapeFactory for this editor.
     */
    @Override // PackageWriter
    public void onIndexChanged
        ( int index
        )
    {
        ShapeFactory.notifyChanged(this);
    }

    /**
     * Points every RecordRef whose record is newChild at newCopy; the comparison is by identity
     * and all matches are updated, not only the first.
     */
    public void replaceElement
        ( RefCounted newChild
        , RefCounted newCopy
        )
    {
        int count = BinaryIo.sizeOf(this.children);
        for (int index = 0; index < count; ++index)
        {
            RecordRef ref = (RecordRef)BinaryIo.itemAt(this.children, index);
            if (newChild == ref.getRecord())
            {
                ref.setCopy(newCopy);
            }
        }
    }

    /**
     * Adds each of the three note styles only when the registry has no style by that id. Existing
     * definitions are never changed.
     */
    public void ensureDefaultStyles
        ( TextString footnoteStyle
        , TextString footnoteTextStyle
        , TextString footnoteReferenceStyle
        , TextString footnoteReferenceName
        , TextString endnoteStyle
        , TextString endnoteTextStyle
        )
    {
        StyleRegistry factory = getNoteFactory();
        DocxStyle style;
        if (factory.findStyle(footnoteStyle) == null)
        {
            // The footnote paragraph style is based on Normal and takes footnoteReferenceStyle as
            // its fourth argument.
            style = (DocxStyle)factory.addParagraphStyle
                (footnoteStyle, footnoteTextStyle, new TextString("Normal"), footnoteReferenceStyle, true);
            XmlElement formatting = style.element.addChild("w:rPr", false);
            // In WordprocessingML, w:sz and w:szCs are in half-points, so 20 sets the Latin and
            // complex-script size to 10 points.
            formatting.addChildWithAttribute("w:sz", "w:val", new TextString("20"));
            formatting.addChildWithAttribute("w:szCs", "w:val", new TextString("20"));
            if (style != null)
                style.release();
        }
        if (factory.findStyle(footnoteReferenceStyle) == null)
        {
            style = (DocxStyle)factory.addCharacterStyle
                ( footnoteReferenceStyle
                , footnoteReferenceName
                , new TextString("DefaultParagraphFont")
                , footnoteStyle
                , true
                );
            XmlElement formatting = style.element.addChild("w:rPr", false);
            formatting.addChildWithAttribute("w:sz", "w:val", new TextString("20"));
            formatting.addChildWithAttribute("w:szCs", "w:val", new TextString("20"));
            if (style != null)
                style.release();
        }
        if (factory.findStyle(endnoteStyle) == null)
        {
            // The endnote style is added as a character style with no fourth argument, and its
            // only run formatting is superscript alignment.
            style = (DocxStyle)factory.addCharacterStyle
                ( endnoteStyle
                , endnoteTextStyle
                , new TextString("DefaultParagraphFont")
                , null
                , true
                );
            XmlElement formatting = style.element.addChild("w:rPr", false);
            formatting.addChildWithAttribute("w:vertAlign", "w:val", new TextString("superscript"));
            if (style != null)
                style.release();
        }
    }

    /**
     * Writes an a:ln outline under container, reusing existing children where present: width, a
     * solid sRGB fill, a dash preset and an alpha taken from divisor.
     */
    public void writeLineStyle
        ( XmlElement container
        , int color
        , double thickness
        , FormatConstants.LineStyle style
        , double divisor
        )
    {
        XmlElement outline = container.getOrAddChild("a:ln", false);
        TextString lineWidth;
        // A zero thickness sets the w attribute to null instead of writing a width.
        if (thickness == 0)
            lineWidth = null;
        else
        {
            // DrawingML widths are in EMU, 12700 per point, and the value is rounded half away
            // from zero; for example, 1.5 points gives 19050 and -1.5 gives -19050.
            thickness *= 12700;
            int tw = (thickness < 0 ? (int)(thickness - .5) : (int)(thickness + .5));
            lineWidth = BinaryIo.formatPadded(tw, 0);
        }
        outline.setAttribute("w", lineWidth);
        if (lineWidth != null)
            lineWidth.release();
        // The solid fill is requested at child position 0 and the other colour models are removed
        // next, so a single sRGB colour is left.
        XmlElement fill = outline.getOrAddChildAt("a:solidFill", false, 0);
        XmlElement useColor = fill.getOrAddChild("a:srgbClr", false);
        TextString name = DrawingUtils.colorToName(color, TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
        useColor.setAttribute("val", name);
        if (name != null)
            name.release();
        fill.removeChildByName("a:hslClr");
        fill.removeChildByName("a:prstClr");
        fill.removeChildByName("a:schemeClr");
        fill.removeChildByName("a:scrgbClr");
        fill.removeChildByName("a:sysClr");
        XmlElement dash = outline.getOrAddChild("a:prstDash", false);
        name = new TextString("solid");
        // Only the four listed styles change the preset; every other style keeps solid.
        switch (style)
        {
            case _ls_dotted:
            {
                name = new TextString("dot");
                break;
            }
            case _ls_dashed:
            {
                name = new TextString("dash");
                break;
            }
            case _ls_dashed_long:
            {
                name = new TextString("lgDash");
                break;
            }
            case _ls_dotted_round:
            {
                name = new TextString("sysDot");
                break;
            }
        }
        dash.setAttribute("val", name);
        XmlElement alpha = useColor.getOrAddChild("a:alpha", false);
        name = DrawingUtils.formatPercent(divisor);
        alpha.setAttribute("val", name);
        if (name != null)
            name.release();
    }

    /**
     * Sets or removes three attributes on fill whose names start from arrow, arrowlength and
     * arrowwidth and have defaultValue added through prependValue. This lets one method handle
     * either line end.
     */
    public void writeArrowStyle
        ( XmlElement fill
        , FormatConstants.ArrowheadType head
        , double size
        , double modifier
        , TextString defaultValue
        )
    {
        TextString value;
        EditableString pathTable = BinaryIo.newTextBuilder();
        EditableString nameTable = BinaryIo.newTextBuilder();
        EditableString listTable = BinaryIo.newTextBuilder();
        if (pathTable == null)
            pathTable = new EditableString();
        BinaryIo.appendIfPresent(pathTable, new TextString("arrow"));
        if (nameTable == null)
            nameTable = new EditableString();
        BinaryIo.appendIfPresent(nameTable, new TextString("arrowlength"));
        if (listTable == null)
            listTable = new EditableString();
        BinaryIo.appendIfPresent(listTable, new TextString("arrowwidth"));
        if (pathTable == null)
            pathTable = new EditableString();
        BinaryIo.prependValue(pathTable, defaultValue);
        if (nameTable == null)
            nameTable = new EditableString();
        BinaryIo.prependValue(nameTable, defaultValue);
        if (listTable == null)
            listTable = new EditableString();
        BinaryIo.prependValue(listTable, defaultValue);
        // No arrowhead means all three attributes are removed rather than written with a none
        // value.
        if (head == FormatConstants.ArrowheadType._as_none)
        {
            fill.removeAttribute(pathTable == null ? null : pathTable.toString());
            fill.removeAttribute(nameTable == null ? null : nameTable.toString());
            fill.removeAttribute(listTable == null ? null : listTable.toString());
        }
        else
        {
            // Type, length and width each go through their own ShapeFactory conversion from head,
            // size and modifier.
            value = ShapeFactory.arrowTypeValue(head);
            fill.setAttribute(pathTable == null ? null : pathTable.toString(), value);
            value = ShapeFactory.arrowLengthValue(size);
            fill.setAttribute(nameTable == null ? null : nameTable.toString(), value);
            value = ShapeFactory.arrowWidthValue(modifier);
            fill.setAttribute(listTable == null ? null : listTable.toString(), value);
        }
        if (pathTable != null)
            pathTable.release();
        if (nameTable != null)
            nameTable.release();
        if (listTable != null)
            listTable.release();
    }

    /**
     * Adds target to children only when indexOfItem cannot find it, so repeated calls leave one
     * entry.
     */
    public void ensureElement
        ( RecordRef target
        )
    {
        if (BinaryIo.indexOfItem(this.children, target) == -1)
            BinaryIo.insertItem(this.children, target, true);
    }

    /**
     * Inserts a new run holding a footnote reference at text offset length: before the run that
     * findRun returns, or at the end when there is none.
     */
    public void addFootnote
        ( NodeContainer service2
        , int length
        , TextString noteRef
        )
    {
        NumberedParagraph paragraph = (NumberedParagraph)service2;
        RunGroup runBefore = paragraph.findRun(length, true, true);
        int relativeIndex = -1;
        if (runBefore != null)
            relativeIndex = BinaryIo.indexOfItem(paragraph.content, runBefore);
        // Integer.MAX_VALUE stands for past the last run, so createRun places the new run after
        // every existing run.
        length = (relativeIndex == -1 ? Integer.MAX_VALUE : relativeIndex);
        RunGroup newRun = paragraph.createRun(length);
        TextItem item = newRun.appendNewItem();
        item.noteId = normalizeNote(noteRef);
        item.isFootnote = true;
        item.parsed = true;
        newRun.element.addChild("w:rPr", false)
            .addChildWithAttribute("w:rStyle", "w:val", new TextString("FootnoteReference"));
        // The id is retained an extra time because the item keeps it and it is also handed to the
        // new w:footnoteReference attribute.
        if (item.noteId != null)
            item.noteId.retain();
        item.element = newRun.element
            .addChildWithAttribute("w:footnoteReference", "w:id", item.noteId);
        // Makes sure the footnote styles the new run refers to exist.
        addFootnoteStyles();
    }

    /**
     * Moves length characters, one whole run at a time, from offset start in ppSrc to offset dest
     * in ppDest; both may be the same paragraph.
     */
    public void moveRange
        ( NodeContainer ppSrc
        , int start
        , NodeContainer ppDest
        , int dest
        , int length
        )
    {
        NumberedParagraph pDest = (NumberedParagraph)ppDest;
        // The destination's run list is created if missing so that runs can be inserted into it.
        pDest.wrapper.items = (pDest.wrapper.items == null ? new ObjectVector() : pDest.wrapper.items);
        NumberedParagraph pSrc = (NumberedParagraph)ppSrc;
        // findRun is called at the source start, the source end and the destination offset before
        // anything moves, and its results are discarded.
        pSrc.findRun(start, true, true);
        pSrc.findRun(start + length, true, true);
        pDest.findRun(dest, true, true);
        DocNode2 child2;
        DocNode2 anchor;
        NodeContainer parent2;
        while (length > 0)
        {
            IntHolder paraStart = new IntHolder(0);
            child2 = pSrc.runAt(start, paraStart);
            int cached = child2.getLength();
            child2.detach();
            int insertIndex = (int)0x7FFFFFFF;
            int newDest = dest;
            // Within one paragraph, detaching a run before dest shifts the target left by its
            // length. When the run lies at or after dest, each moved run lands ahead of the next
            // one, so both offsets advance.
            if (ppSrc == ppDest)
            {
                if (start < dest)
                    newDest = dest - cached;
                else
                {
                    start += cached;
                    dest += cached;
                }
            }
            else
                dest += cached;
            anchor = pDest.runAt(newDest, new IntHolder(0));
            if (anchor != null)
            {
                parent2 = anchor.parent;
                insertIndex = parent2.indexOf(anchor);
            }
            else
                parent2 = ppDest;
            parent2.insertChild(child2, insertIndex);
            length -= cached;
        }
    }

    /**
     * Deletes replyRef characters starting at offset xSrc of ppSrc: first it drops tables between
     * ppSrc and ppDest in the same parent, then it removes paragraph text. Nothing happens if
     * ppSrc is not found in its parent's element list.
     */
    public void removeRange
        ( DocNode ppSrc
        , int xSrc
        , DocNode ppDest
        , int xDest
        , int replyRef
        )
    {
        DocNode service2;
        boolean didElement = false, isDone = false;
        RelationPart parent = ppSrc.parent;
        int count = BinaryIo.countOf(parent.elements);
        int index = BinaryIo.indexOfItem(parent.elements, ppSrc);
        if (index != -1)
        {
            // first element left over after tables are removed
            service2 = ppSrc;
            int length;
            // Decrementing index and count after a removal keeps the scan on the element that slid
            // into the freed slot; the scan ends after ppDest is examined.
            for ( ; index < count && !isDone; ++index)
            {
                DocNode child = (DocNode)BinaryIo.itemAt(parent.elements, index);
                if (didElement)
                {
                    didElement = false;
                    service2 = child;
                }
                if (child == ppDest)
                    isDone = true;
                if (child instanceof DocxTable)
                {
                    // ppDest is removed only when it is a table and xDest is positive; every other
                    // table in the range is always removed, and its length is subtracted from the
                    // remaining count.
                    if (child != ppDest || xDest > 0)
                    {
                        length = child.getLength();
                        parent.removeElement(child);
                        --index;
                        --count;
                        replyRef -= length;
                        // If the element being tracked as the first survivor was removed, the next
                        // element examined takes its place.
                        didElement = (child == service2);
                    }
                }
            }
            if (replyRef > 0)
            {
                NumberedParagraph paragraph =
                    (NumberedParagraph)service2;
                while (replyRef > 0 && paragraph != null)
                {
                    int paraLength =
                        paragraph.getLength();
                    // At the last position, which is the paragraph mark, an empty paragraph may be
                    // removed by its parent, and that uses up one character.
                    if (xSrc == paraLength - 1 && paragraph.parent.removeChildIfEmpty(this, paragraph, true))
                    {
                        --replyRef;
                    }
                    else
                    {
                        // A paragraph holding only its mark is removed outright, and work
                        // continues with the paragraph that findPreviousList returns.
                        if (paraLength == 1)
                        {
                            NumberedParagraph next =
                                paragraph.findPreviousList();
                            paragraph.parent.removeElement(paragraph);
                            --replyRef;
                            paragraph = next;
                        }
                        else if (replyRef > 0)
                        {
                            // Text is removed up to, but never including, the paragraph mark.
                            // Example: xSrc 2, 10 left and length 6 removes 2 to 5 and leaves 7.
                            length = MathUtil.min(xSrc + replyRef, paraLength - 1);
                            paragraph.removeText(xSrc, length);
                            replyRef -= length - xSrc;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the paragraph's section properties only when they report hasBidi, then lets the
     * parent drop the paragraph if it is now empty.
     */
    public void unlinkField
        ( NumberedParagraph paragraph
        )
    {
        ParagraphProperties2 props = paragraph.getProperties();
        if (props.hasSectionProperties())
        {
            SectionProperties sections = props.getSectionProperties();
            if (sections.hasBidi())
            {
                props.element
                    .removeChild(sections.element);
                if (sections != null)
                    sections.release();
                props.setSectionProperties(null);
                paragraph.parent.removeChildIfEmpty(this, paragraph, false);
            }
        }
    }

    /**
     * Places a new run holding a page break before the run at textOffset, or at the end of the
     * paragraph when findRun returns none, as addFootnote does for footnote references.
     */
    public void insertPageBreak
        ( NumberedParagraph paragraph
        , int textOffset
        )
    {
        int insertIndex = -1, runIndex;
        RunGroup paraRun = paragraph.findRun(textOffset, true, true);
        if (paraRun != null)
            insertIndex = BinaryIo.indexOfItem(paragraph.content, paraRun);
        runIndex = (insertIndex == -1 ? Integer.MAX_VALUE : insertIndex);
        RunGroup newRun = paragraph.createRun(runIndex);
        TextItem item = newRun.appendNewItem();
        item.element = newRun.element
            .addChildWithAttribute("w:br", "w:type", new TextString("page"));
    }

    /**
     * Sets the width of the picture at offset paraOffset to imageWidth inches. For DrawingML it
     * writes the extent and the transform; for VML it writes the width entry of the shape's style.
     */
    public void resizeImage
        ( NumberedParagraph paragraph
        , int paraOffset
        , double imageWidth
        )
    {
        RunGroup paraPart = null;
        IntHolder runOffset = new IntHolder(0);
        paraPart = paragraph.runAt(paraOffset, runOffset);
        if (paraPart != null)
        {
            IntHolder itemOffset = new IntHolder(0);
            // runAt returns the run's starting offset in runOffset, so the item is found by its
            // offset within that run.
            TextItem item = paraPart.findItem(paraOffset - runOffset.getValue(), itemOffset);
            if (item.hasDrawing())
            {
                XmlElement pictWhole = null, shapeRoot = null;
                double adjusted;
                int target;
                XmlElement drawFrame, scaleFrame;
                TextString value;
                pictWhole = ShapeFactory.getRootElement(item.drawing);
                if (item.drawing.element.matchesUnqualified("w:drawing"))
                {
                    drawFrame = item.drawing.getPlacement();
                    if (drawFrame != null)
                    {
                        scaleFrame = drawFrame.getOrAddChild("wp:extent", false);
                        // 914400 EMU per inch
                        adjusted = imageWidth * (96 * 9525);
                        // Example: 2 inches gives 1828800 EMU, rounded half away from zero.
                        target = (adjusted < 0 ? (int)(adjusted - .5) : (int)(adjusted + .5));
                        scaleFrame.setAttribute("cx", target);
                        shapeRoot = item.drawing.getTransform();
                        if (shapeRoot != null)
                        {
                            scaleFrame = shapeRoot.getOrAddChild("a:ext", false);
                            // 72 points times 12700 EMU per point is also 914400 per inch, so both
                            // cx values match.
                            adjusted = imageWidth * 72 * 12700;
                            target = (adjusted < 0 ? (int)(adjusted - .5) : (int)(adjusted + .5));
                            value = BinaryIo.formatPadded(target, 0);
                            scaleFrame.setAttribute("cx", value);
                            if (value != null)
                                value.release();
                        }
                        // Drops any relative-width element so that only the absolute extent
                        // remains.
                        drawFrame.removeChildByName("wp14:sizeRelH");
                    }
                }
                XmlElement shapeType;
                // The drawing element is set to the root found earlier, so the VML check below
                // runs on that root.
                item.drawing.element = pictWhole;
                if (item.drawing.element.matchesUnqualified("w:pict"))
                {
                    pictWhole = null;
                    shapeType = item.drawing.element.findChild("v:shapetype", 0);
                    // A shapetype carrying w14:anchorId leads to the anchored shape lookup; if
                    // that finds nothing, the general shape lookup is used.
                    if (shapeType != null && shapeType.hasAttribute("w14:anchorId"))
                    {
                        pictWhole = ShapeFactory.findAnchoredShape(item.drawing.element);
                    }
                    if (pictWhole == null)
                    {
                        pictWhole = ShapeFactory.findShape(item.drawing);
                    }
                    if (pictWhole != null)
                    {
                        value = pictWhole.getAttribute("style");
                        if (value != null)
                        {
                            double pageWidth = imageWidth * 1440;
                            // The width is rounded to twips (1440 per inch), cast to short (16
                            // bits), then divided by 20 to get points. Example: 1.5 inches gives
                            // 2160 twips, which is 108 points.
                            double pageHeight = (short)(int)(pageWidth < 0 ? (int)(pageWidth - .5) : (int)(pageWidth + .5)) / 20.0;
                            TextString height = new TextString().format(new TextString("%fpt"), new Object[] { pageHeight });
                            // Only the width entry of the style string is replaced; the other
                            // entries stay as they were.
                            TextString updatedStyle = replaceStyleEntry(value, new TextString("width"), height);
                            pictWhole.setAttribute("style", updatedStyle);
                            if (value != null)
                                value.release();
                            if (updatedStyle != null)
                                updatedStyle.release();
                            if (height != null)
                                height.release();
                        }
                    }
                }
            }
        }
    }
}
