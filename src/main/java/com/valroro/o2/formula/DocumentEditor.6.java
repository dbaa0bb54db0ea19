/*
 * Edits an open WordprocessingML package in place by changing the paragraph, table and run objects
 * held in the body section and the raw XML elements behind them. The paragraph range methods share
 * one pattern. Both end paragraphs are looked up in the body, and a null end means the end of the
 * body. The end is excluded unless inclusive is set, and nothing happens when either lookup
 * returns -1. Table methods get or add cell and row property elements such as w:tcPr and w:trPr
 * and set their attributes, while the tracked-change methods unwrap revision nodes by splicing
 * both their XML content and their child nodes into the parent, so the two trees stay in step.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.ZipReader;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

class DocumentEditor extends PackageWriter {
    /**
     * The body supplies the element list that every range method indexes into, the fallback
     * section for setParagraphFlag and the document that isFormattingMatch writes.
     */
    public SectionHolder body;

    public RelationshipsPart documentRels;

    public DocumentPart document;

    public DocumentContext numbering;

    public RelationshipsPart imageRels;
    public ObjectVector formatting;

    /**
     * Scans forward from p, p included, for the first paragraph whose properties carry section
     * properties that report bidi, and sets the flag there; if the scan reaches the end of the
     * body without a match, the body's own section gets the flag instead.
     */
    public void setParagraphFlag(NumberedParagraph p, FormatConstants.TriState value) {
        int pos = BinaryIo.indexOfElement(this.body.elements, p);
        int size = this.body.size();
        int i = pos;
        boolean applied = false;
        while (i < size) {
            DocNode element = this.body.getElement(i);
            if (!(element instanceof NumberedParagraph))
            {
                i += 1;
            }
            else
            {
                ParagraphProperties2 pprops = ((NumberedParagraph) element).getProperties();
                if (!pprops.hasSectionProperties())
                {
                    i += 1;
                }
                else
                {
                    SectionProperties sprops = pprops.getSectionProperties();
                    if (sprops.hasBidi())
                    {
                        // Only the first matching section is changed; the break stops the scan so
                        // later sections keep their value.
                        sprops.setFlag(value);
                        applied = true;
                        break;
                    }
                    i += 1;
                }
            }
        }
        if (!applied)
        {
            this.body.getSection().setFlag(value);
        }
    }

    /**
     * Clears the start indent of each paragraph and the left indent of each table in the range,
     * stepping over other element kinds. For start index 2 and end index 5 the loop visits 2, 3
     * and 4, or 2 through 5 when inclusive is true.
     */
    public void setParagraphRangeFlag(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).clearIndentStart();
                }
                else if (element instanceof DocxTable)
                {
                    ((DocxTable) element).clearLeftIndent();
                }
                i += 1;
            }
        }
    }

    public void setLineSpacing(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, double lineHeight, TextLayout.LineSpacingRule lineRule) {
        // For the multiplier rule the height is a line count scaled by 240, so 1.5 lines gives
        // 360; for the other rules it is used as given. Either way it is rounded half away from
        // zero before the int cast, so 12.5 gives 13 and -12.5 gives -13.
        int twips = (int) (((lineRule == TextLayout.LineSpacingRule._line_spacing_multiplier)? lineHeight * 240.0 : lineHeight) < 0.0 ? ((lineRule == TextLayout.LineSpacingRule._line_spacing_multiplier)? lineHeight * 240.0 : lineHeight) - 0.5 : ((lineRule == TextLayout.LineSpacingRule._line_spacing_multiplier)? lineHeight * 240.0 : lineHeight) + 0.5);
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    // Each rule maps to the matching row-height rule with the same twips value; a
                    // value matching none of these cases leaves the paragraph unchanged.
                    switch (lineRule)
                    {
                        case _line_spacing_exact -> ((NumberedParagraph) element).setLineSpacing(twips, LineSpacing.RowHeightRule._dlrt_exact);
                        case _line_spacing_at_least -> ((NumberedParagraph) element).setLineSpacing(twips, LineSpacing.RowHeightRule._dlrt_atleast);
                        case _line_spacing_multiplier -> ((NumberedParagraph) element).setLineSpacing(twips, LineSpacing.RowHeightRule._dlrt_auto);
                    }
                }
                i += 1;
            }
        }
    }

    /**
     * Sets the list level of every paragraph in the range; tables and other elements are skipped.
     */
    public void setIndentRange(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, int listLevel) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).setListLevel(listLevel);
                }
                i += 1;
            }
        }
    }

    /**
     * Writes styleName as the style in each paragraph's properties across the range.
     */
    public void setParagraphText(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, TextString styleName) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).getProperties().setStyle(styleName);
                }
                i += 1;
            }
        }
    }

    /**
     * Applies the given numbering level to each paragraph in the range through setListNumbering.
     */
    public void applyParagraphStyle(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, NumLevel level) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).setListNumbering(level);
                }
                i += 1;
            }
        }
    }

    /**
     * Sets keep-with-next on each paragraph in the range to value; non-paragraph elements are
     * skipped.
     */
    public void setParagraphToggle(NumberedParagraph startP, NumberedParagraph endP, boolean inclusive, boolean value) {
        int start = this.body.indexOf(startP);
        int end = endP != null? this.body.indexOf(endP) : BinaryIo.sizeOf(this.body.elements);
        if (start != -1 && end != -1)
        {
            int i = start;

            while (i < (end + (inclusive? 1 : 0)))
            {
                DocNode element = this.body.getElement(i);
                if (element instanceof NumberedParagraph)
                {
                    ((NumberedParagraph) element).setKeepNext(value);
                }
                i += 1;
            }
        }
    }

    /**
     * The run's parent must be a Revision, since it is cast without a check. Each call consumes
     * the previous result: the restyled run from setRunStyle goes to setStyleChild, and is then
     * removed from the revision that call returns.
     */
    public void applyRunStyle(NumberedParagraph p, RunGroup run, TextItem styleText) {
        Revision parentRev = (Revision) run.parent;
        RunGroup updatedRun = setRunStyle(run, styleText);
        Revision subsequentRev = setStyleChild(parentRev, updatedRun);
        subsequentRev.removeChild(updatedRun);
    }

    /**
     * With a run, the run's parent revision is clipped to the span from start to end, measured
     * from that revision's offset within the paragraph; the restyled run is set into the clipped
     * segment, which mergeSegment then unwraps into its parent.
     */
    public void replaceRange(NumberedParagraph paragraph, RunGroup run, TextItem styleText, int start, int end) {
        Revision parentRev = run != null? (Revision) run.parent : null;
        if (run != null)
        {
            Revision segments = clipSpan(parentRev, paragraph.offsetOf(parentRev), start, end);
            Revision subsequentRev = setStyleChild(segments, setRunStyle(run, styleText));
            mergeSegment(subsequentRev);
        }
        else
        {
            // parentRev is null here, so removeSegments looks up the tracked changes itself,
            // treating the span as a deletion; end is passed through as the length to remove.
            this.removeSegments(true, paragraph, parentRev, start, end);
        }
    }

    // Unwraps a revision segment: its XML content and child nodes move into its parent,
    // and nested revisions are unwrapped into the segment first.
    public void mergeSegment(Revision segment) {
        RelationPart parent = segment.parent;
        // The segment's XML index is read before anything moves, so its element can be replaced by
        // its own content at that same index and the surrounding XML order is kept.
        int xmlIndex = parent.element.indexOfChild(segment.element);
        // The parent is either a paragraph or an enclosing revision; any other parent type fails
        // the cast in the else branch.
        boolean inParagraph = parent instanceof NumberedParagraph;
        int position;
        ObjectVector siblings;
        if (inParagraph)
        {
            NumberedParagraph paragraph = (NumberedParagraph) parent;
            position = BinaryIo.indexOfElement(paragraph.children, segment);
            BinaryIo.removeAt(paragraph.element.content, xmlIndex, false);
            BinaryIo.copyAllAt(paragraph.element.content, segment.element.content, xmlIndex, true);
            siblings = paragraph.children;
        }
        else
        {
            Revision outer = (Revision) parent;
            position = BinaryIo.indexOfElement(outer.children, segment);
            BinaryIo.removeAt(outer.element.content, xmlIndex, false);
            BinaryIo.copyAllAt(outer.element.content, segment.element.content, xmlIndex, true);
            siblings = outer.children;
        }
        // With the segment gone from the sibling list, position is the free slot where its runs
        // are inserted one after another, keeping their order.
        BinaryIo.removeAt(siblings, position, false);
        int childCount = BinaryIo.countOf(segment.children);
        for (int i = 0; i < childCount; i += 1)
        {
            DocNode2 node = (DocNode2) BinaryIo.itemAt2(segment.children, i);
            if (node instanceof RunGroup)
            {
                BinaryIo.insertItem(inParagraph? ((NumberedParagraph) parent).children : ((Revision) parent).children, node, position, true);
                position += 1;
                node.parent = parent;
                // Runs leaving a deleted segment are passed to RunUtil.attach.
                if (segment.deleted)
                {
                    RunUtil.attach((RunGroup) node);
                }
            }
            else if (node instanceof Revision)
            {
                // A nested revision is unwrapped into the segment rather than the parent: its XML
                // content replaces its element inside the segment's element, and its children are
                // spliced into the segment's child list at its old slot, with runs passed to
                // RunUtil.attach.
                Revision inner = (Revision) node;
                int innerIndex = BinaryIo.indexOfElement(segment.element.content, inner.element);
                BinaryIo.removeAt(segment.element.content, innerIndex, false);
                BinaryIo.copyAllAt(segment.element.content, inner.element.content, innerIndex, true);
                if (inner.element != null)
                {
                    inner.element.release();
                    inner.element = null;
                }
                int childIndex = BinaryIo.indexOfElement(segment.children, inner);
                BinaryIo.removeAt(segment.children, childIndex, false);
                int innerChildCount = BinaryIo.countOf(inner.children);
                int j = 0;

                while (j < innerChildCount)
                {
                    DocNode2 childNode = (DocNode2) BinaryIo.itemAt2(inner.children, j);
                    BinaryIo.insertItem(segment.children, childNode, childIndex, true);
                    childNode.parent = segment;
                    if (childNode instanceof RunGroup)
                    {
                        RunUtil.attach((RunGroup) childNode);
                    }
                    childIndex += 1;
                    j += 1;
                }
                if (inner != null)
                {
                    inner.release();
                }
            }
        }
        // Once its content and children have been moved out, the segment's element and then the
        // segment itself are released.
        if (segment.element != null)
        {
            segment.element.release();
            segment.element = null;
        }
        if (segment != null)
        {
            segment.release();
        }
    }

    public void flipDirection(TextItem shape, boolean flipX, boolean flipY) {
        // Both flags give "x y", one flag gives "x" or "y", and neither gives null, which is
        // passed on as the flip value.
        TextString flipValue = flipX && flipY? new TextString("x y") : flipX? new TextString("x") : flipY? new TextString("y") : null;
        updateStyleAttribute(shape, new TextString("flip"), flipValue);
    }

    /**
     * Covers the whole table by passing it as both start and end, with positions 0 and its length.
     */
    public void clearCellWidths(DocxTable table) {
        int tableLength = table.length();
        this.clearCellWidthsRange(table, 0, table, tableLength, tableLength);
    }

    public void removeColumnAt(DocxTable table, int column) {
        table.removeColumn(column);
    }

    public void setColumnWidth(DocxTable table, int column, int twips) {
        table.setColumnWidth(column, twips);
    }

    /**
     * A span of 1 removes w:gridSpan, as one column is the default; any other span gets or adds
     * the element and writes the span to w:val through formatPadded, releasing the formatted text
     * afterwards.
     */
    public void setGridSpan(DocxTable table, int row, int cell, int columnSpan) {
        XmlElement rowProps = table.getRow(row).getCell(cell).element.getOrAddChild("w:tcPr", false);
        if (columnSpan == 1)
        {
            rowProps.removeChildByName("w:gridSpan");
        }
        else
        {
            XmlElement gridSpan = rowProps.getOrAddChildAt("w:gridSpan", false, Integer.MAX_VALUE);
            TextString value = BinaryIo.formatPadded(columnSpan, 0);
            gridSpan.setAttribute("w:val", value);
            if (value != null)
            {
                value.release();
            }
        }
    }

    public void setCellFormat(DocxTable table, int row, int column, int leftIndent, int rightIndent, boolean verticalMerge, boolean vertical, CellLayout.PatternType pattern) {
        table.getRow(row).getCell(column).setFormat(leftIndent, rightIndent, verticalMerge, vertical, pattern);
    }

    /**
     * w:tcW is found or added inside w:tcPr. When relative is false the width is auto with value
     * 0; when relative and enabled it is a percentage in fiftieths of a percent, so 0.25 becomes
     * 1250.00; otherwise it is dxa in twips with the fraction cut off, so 1440.9 becomes 1440.
     */
    public void setCellWidth(DocxTable table, int row, int column, boolean relative, boolean enabled, double widthValue) {
        XmlElement widthElem = table.getRow(row).getCell(column).element.getOrAddChild("w:tcPr", false).getOrAddChildAt("w:tcW", false, Integer.MAX_VALUE);
        widthElem.setAttribute("w:type", new TextString("auto"));
        TextString value;
        if (!relative)
        {
            widthElem.setAttribute("w:type", new TextString("auto"));
            value = BinaryIo.formatPadded(0, 0);
        }
        else if (enabled)
        {
            widthElem.setAttribute("w:type", new TextString("pct"));
            value = new TextString().formatWith(new TextString("%.2f"), widthValue * 100.0 * 50.0);
        }
        else
        {
            widthElem.setAttribute("w:type", new TextString("dxa"));
            value = BinaryIo.formatPadded((int) widthValue, 0);
        }
        widthElem.setAttribute("w:w", value);
        if (value != null)
        {
            value.release();
        }
    }

    /**
     * When allowBreak is true the height is star times 1440, rounded half away from zero, so 0.25
     * gives 360, and hRule is exact if repeatHeader is set and atLeast otherwise. When allowBreak
     * is false hRule is auto and w:val gets BinaryIo.constantText(1).
     */
    public void setRowHeight(DocxTable table, int row, boolean allowBreak, double star, boolean repeatHeader) {
        XmlElement rowHeight = table.getRow(row).element.getOrAddChild("w:trPr", false).getOrAddChild("w:trHeight", false);
        String ruleAttr;
        TextString value;
        if (allowBreak)
        {
            double height = star * 1440.0;
            // The cast to short wraps heights above 32767 twips, so star 25 gives 36000, which is
            // written as -29536.
            TextString heightValue = BinaryIo.formatPadded((short) (int) (height < 0.0? height - 0.5 : height + 0.5), 0);
            rowHeight.setAttribute("w:val", heightValue);
            if (heightValue != null)
            {
                heightValue.release();
            }
            if (repeatHeader)
            {
                ruleAttr = "w:hRule";
                value = new TextString("exact");
            }
            else
            {
                ruleAttr = "w:hRule";
                value = new TextString("atLeast");
            }
        }
        else
        {
            rowHeight.setAttribute("w:hRule", new TextString("auto"));
            ruleAttr = "w:val";
            value = BinaryIo.constantText(1);
        }
        // Both branches leave one attribute name and value pending, which is set here once.
        rowHeight.setAttribute(ruleAttr, value);
    }

    public void setTableFlag(DocxTable table, FormatConstants.TriState value) {
        table.getTableProperties().setFlag(value);
    }

    /**
     * The edit's kind value serves as the index passed to removeAt.
     */
    public void applyEdit(PropertyBag edit) {
        int index = edit.getKind();
        this.removeAt(index);
    }

    /**
     * The edit's kind and content are passed to both bookmark inserts. A position at or beyond an
     * element's length skips that end's marker.
     */
    public void applyEditRange(PropertyBag edit, DocNode startElem, int startPos, DocNode endElem, int endPos) {
        int part = edit.getKind();
        TextString name = edit.getContent();
        if (startPos < startElem.length())
        {
            // Inside its length the start element must be a paragraph, since it is cast without a
            // check; if no run is found at startPos, no start marker is written.
            NumberedParagraph startPara = (NumberedParagraph) startElem;
            RunGroup run = startPara.findRun(startPos, true, true);
            if (run != null)
            {
                int runIndex = startPara.findRunIndex(run, null);
                startPara.insertBookmarkStart(runIndex, part, name);
            }
        }
        if (endPos < endElem.length())
        {
            NumberedParagraph endPara = (NumberedParagraph) endElem;
            RunGroup run = endPara.findRun(endPos, true, true);
            // Without a run at endPos, the end marker is inserted at index Integer.MAX_VALUE.
            int runIndex = run != null? endPara.findRunIndex(run, null) : 2147483647;
            endPara.insertBookmarkEnd(runIndex, part);
        }
    }

    /**
     * Adds w:trackRevisions under the settings root when enabling, and removes it by name when
     * disabling.
     */
    public void setTrackRevisions(boolean enable) {
        XmlDeclaration settingsXml = this.getSettingsXml();
        if (enable)
        {
            settingsXml.root.getOrAddChild("w:trackRevisions", true);
        }
        else
        {
            XmlElement settingsElement = settingsXml.root;
            settingsElement.removeChildByName("w:trackRevisions");
        }
    }

    /**
     * Walks the paragraph's tracked changes from start until length characters are consumed,
     * unwrapping each change whose deleted flag matches deletion. Each pass clips a change to the
     * remaining span and measures it with getTotalLength for deletions and getLength otherwise; a
     * positive measure is taken off what is left and added to start, so with length 10 a first
     * change of 4 leaves 6 to go from start + 4.
     */
    public void removeSegments(boolean deletion, NumberedParagraph paragraph, Revision lastChange, int start, int length) {
        Revision revision = lastChange;
        int remainingLength = length;
        Revision previousChange = null;
        boolean inProgress = true;
        while (remainingLength > 0 && inProgress)
        {
            IntHolder tracked = new IntHolder(0);
            Revision next;
            if (revision == null)
            {
                Revision result = paragraph.findTrackedChange(start, tracked, previousChange, deletion ? FormatConstants.TriState._true : FormatConstants.TriState._false);
                // previousChange, set by a zero-length clip, is given to this one search and then
                // cleared.
                previousChange = null;
                // next ends up null in both branches, so lastChange serves only the first pass,
                // and every later pass asks findTrackedChange for the change at start.
                next = revision;
                revision = result;
            }
            else
            {
                tracked.setValue(start);
                next = null;
            }
            Revision change = clipSpan(revision, tracked.getValue(), start, remainingLength);
            int offset = deletion? change.getTotalLength() : change.getLength();
            if (offset <= 0)
            {
                // A zero-length change ends the loop once some text has been consumed; on the
                // first change it is kept as previousChange and the search goes on.
                if (offset == 0)
                {
                    inProgress = remainingLength != length;
                    previousChange = change;
                }
            }
            else
            {
                // Both indexes are read before removal, so the runs go back into the slot the
                // change held.
                int removeIndex = BinaryIo.indexOfElement(paragraph.element.content, change.element);
                int removeElemIndex = BinaryIo.indexOfElement(paragraph.children, change);
                // Only a change whose deleted flag equals deletion is unwrapped: its element is
                // replaced in the paragraph XML by its content and it leaves the child list. Other
                // changes stay in place, though their runs are still inserted at their index.
                if (change.deleted == deletion)
                {
                    BinaryIo.removeAt(paragraph.element.content, removeIndex, false);
                    BinaryIo.copyAllAt(paragraph.element.content, change.element.content, removeIndex, true);
                    if (change.element != null)
                    {
                        change.element.release();
                        change.element = null;
                    }
                    BinaryIo.removeAt(paragraph.children, removeElemIndex, false);
                }
                int childCount = BinaryIo.countOf(change.children);
                for (int i = 0; i < childCount; i += 1)
                {
                    DocNode2 node = (DocNode2) BinaryIo.itemAt2(change.children, i);
                    if (node instanceof RunGroup)
                    {
                        // removeElemIndex advances with each insert, so runs taken from one
                        // change keep their order.
                        BinaryIo.insertItem(paragraph.children, node, removeElemIndex, true);
                        removeElemIndex += 1;
                        node.parent = paragraph;
                        if (change.deleted)
                        {
                            RunUtil.attach((RunGroup) node);
                        }
                    }
                    else if (node instanceof Revision)
                    {
                        // For deletions a nested revision is unwrapped into the change, using the
                        // change's element or, when that was released above, the paragraph
                        // content; otherwise the nested revision moves whole into the paragraph
                        // after the runs inserted so far.
                        if (deletion)
                        {
                            Revision innerRev = (Revision) node;
                            var container = change.element != null? change.element.content : paragraph.element.content;
                            int innerIndex = BinaryIo.indexOfElement(container, innerRev.element);
                            BinaryIo.removeAt(container, innerIndex, false);
                            BinaryIo.copyAllAt(container, innerRev.element.content, innerIndex, true);
                            if (innerRev.element != null)
                            {
                                innerRev.element.release();
                                innerRev.element = null;
                            }
                            int childIndex = BinaryIo.indexOfElement(change.children, innerRev);
                            BinaryIo.removeAt(change.children, childIndex, false);
                            int innerChildCount = BinaryIo.countOf(innerRev.children);
                            int j = 0;

                            while (j < innerChildCount)
                            {
                                DocNode2 childNode = (DocNode2) BinaryIo.itemAt2(innerRev.children, j);
                                BinaryIo.insertItem(change.children, childNode, childIndex, true);
                                childNode.parent = change;
                                if (childNode instanceof RunGroup)
                                {
                                    RunUtil.attach((RunGroup) childNode);
                                }
                                childIndex += 1;
                                j += 1;
                            }
                            if (innerRev != null)
                            {
                                innerRev.release();
                            }
                        }
                        else
                        {
                            BinaryIo.insertItem(paragraph.children, node, removeElemIndex, true);
                            removeElemIndex += 1;
                            node.parent = paragraph;
                        }
                    }
                }
                // Only an unwrapped change is released; a change left in place stays in the
                // paragraph.
                if (change.deleted == deletion && change != null)
                {
                    change.release();
                }
                remainingLength -= offset;
                start += offset;
            }
            revision = next;
        }
    }

    /**
     * Normalizes the main part name, turns it into a zip entry name and writes the body's document
     * with rootElements to it; writePart's result is returned, and the entry name is released
     * whether or not the write succeeded.
     */
    public boolean isFormattingMatch(ObjectVector rootElements) {
        TextString partName = this.findMainPartName();
        partName.normalize();
        TextString entryName = ZipReader.toEntryName(partName);
        boolean ok = this.writePart(entryName, this.body.document, rootElements);
        if (entryName != null)
        {
            entryName.release();
        }
        return ok;
    }

    @Override
    public boolean readPackage(LittleEndianReader reader) {
        // loadParts runs only when the superclass read succeeds, and a false from either step is
        // returned as false.
        return super.readPackage(reader) && this.loadParts();
    }

}
