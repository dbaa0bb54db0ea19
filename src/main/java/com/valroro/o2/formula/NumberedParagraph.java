package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * A w:p paragraph of a word-processing body. Its content is built from the XML children on first
 * use: w:r gives a RunGroup, w:ins and w:del a Revision, w:hyperlink, w:smartTag and w:fldSimple a
 * ContentList, w:bookmarkStart and w:bookmarkEnd a span node; other children (w:pPr, proofing
 * marks) get no node. Offsets count characters of the runs, as DocNode2.getLength does.
 */
class NumberedParagraph extends DocNode
{
    public ObjectVector content = null;
    public ParagraphProperties2 paragraphProperties = null;
    public boolean numberingLoaded = false;
    public boolean numberingOverridden = false;
    public int listLevel = -1;
    public NumLevel listNumbering = null;

    public NumberedParagraph(BodyContainer parent)
    {
        super(parent);
    }

    /** Builds the content list from the XML children once. */
    public void prepare()
    {
        if (content != null)
        {
            return;
        }
        content = BinaryIo.createCleared();
        if (relationship == null)
        {
            return;
        }
        TextString prefix = getContentType();
        ObjectVector children = relationship.getChildren();
        for (int i = 0, count = BinaryIo.countOf(children); i < count; i++)
        {
            XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            DocNode2 node = null;
            if (child.matchesQualified(prefix, "r"))
            {
                node = new RunGroup(this);
            }
            else if (child.matchesQualified(prefix, "ins"))
            {
                node = new Revision(this, false);
            }
            else if (child.matchesQualified(prefix, "del"))
            {
                node = new Revision(this, true);
            }
            else if (child.matchesQualified(prefix, "hyperlink") || child.matchesQualified(prefix, "smartTag")
                    || child.matchesQualified(prefix, "fldSimple"))
            {
                node = new ContentList(this);
            }
            else if (child.matchesQualified(prefix, "bookmarkStart"))
            {
                RecordRef name = new RecordRef();
                child.getAttribute(prefix, "name", name);
                TextString key = name.detachText();
                node = new KeyedSpanNode(this, child.getAttributeIndex(prefix, "id"), key);
                if (key != null)
                {
                    key.release();
                }
                name.release();
            }
            else if (child.matchesQualified(prefix, "bookmarkEnd"))
            {
                node = new LeafSpanNode(this, child.getAttributeIndex(prefix, "id"));
            }
            if (node != null)
            {
                node.relationship = child;
                if (node instanceof Revision)
                {
                    ((Revision)node).parseChildren();
                }
                BinaryIo.insertItem(content, node, false);
            }
        }
    }

    public int contentCount()
    {
        prepare();
        return BinaryIo.countOf(content);
    }

    public DocNode2 contentAt(int index)
    {
        prepare();
        return (DocNode2)BinaryIo.itemAt2(content, index);
    }

    public int getLength()
    {
        prepare();
        int length = 0;
        for (int i = 0, count = BinaryIo.countOf(content); i < count; i++)
        {
            length += ((DocNode2)BinaryIo.itemAt2(content, i)).getLength();
        }
        return length;
    }

    /** The paragraph properties, read from w:pPr; a paragraph without one gets an empty w:pPr as its first child. */
    public ParagraphProperties2 getProperties()
    {
        if (paragraphProperties == null)
        {
            paragraphProperties = new ParagraphProperties2(this);
            TextString prefix = getContentType();
            XmlElement pPr = relationship.findChildNamespaced(prefix, "pPr", 0);
            if (pPr == null)
            {
                pPr = relationship.getOrAddChildAt(prefix, "pPr", false, 0);
            }
            paragraphProperties.parent = pPr;
        }
        paragraphProperties.initialize(false);
        return paragraphProperties;
    }

    /** The editor of the document part this paragraph belongs to. */
    public DocumentEditor getDocumentEditor()
    {
        SectionHolder root = getRoot();
        return root != null ? root.styles : null;
    }

    /**
     * The run covering offset, looking into revisions that are not deleted and into lists;
     * runStart receives the run's start. Null at or past the end.
     */
    public RunGroup findRunAt(int offset, IntHolder runStart)
    {
        prepare();
        int start = 0;
        for (int i = 0, count = BinaryIo.countOf(content); i < count; i++)
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            int length = child.getLength();
            if (offset < start + length)
            {
                IntHolder inner = new IntHolder(0);
                RunGroup run = null;
                if (child instanceof RunGroup)
                {
                    run = (RunGroup)child;
                }
                else if (child instanceof Revision)
                {
                    run = ((Revision)child).findRun(offset - start, inner);
                }
                else if (child instanceof ContentList)
                {
                    run = ((ContentList)child).findItemAt(offset - start, inner);
                }
                if (run != null)
                {
                    if (runStart != null)
                    {
                        runStart.setValue(start + inner.getValue());
                    }
                    return run;
                }
            }
            start += length;
        }
        return null;
    }

    /**
     * The run that starts at offset. With split set, a run covering offset is first split there
     * (the new run takes a copy of the run properties when copyProps is set); without it the run
     * covering offset is returned. Null when no run covers offset (at the end of the paragraph).
     */
    public RunGroup findRun(int offset, boolean split, boolean copyProps)
    {
        IntHolder runStart = new IntHolder(0);
        RunGroup run = findRunAt(offset, runStart);
        if (run != null && split && runStart.getValue() != offset)
        {
            run = splitRun(run, offset - runStart.getValue(), copyProps, true);
        }
        return run;
    }

    /**
     * Splits run at length characters in and returns the new run holding the rest. With inOwner
     * the run is looked for in the revision or list that holds it; otherwise it must be a direct
     * child of this paragraph.
     */
    public RunGroup splitRun(RunGroup run, int length, boolean copyProps, boolean inOwner)
    {
        prepare();
        RelationPart owner = this;
        if (inOwner)
        {
            RecordRef holder = new RecordRef();
            if (findRunIndex(run, holder) == -1)
            {
                holder.release();
                return null;
            }
            owner = (RelationPart)holder.takeRecord();
            holder.release();
        }
        ObjectVector siblings;
        if (owner instanceof Revision)
        {
            siblings = ((Revision)owner).children;
        }
        else if (owner instanceof ContentList)
        {
            siblings = ((ContentList)owner).getList();
        }
        else
        {
            siblings = content;
        }
        return run.splitAt(length, owner, siblings, copyProps);
    }

    /**
     * The index of run within the content list, revision or list that holds it; holder, when
     * given, receives that container. -1 when the run is not in this paragraph.
     */
    public int findRunIndex(RunGroup run, RecordRef holder)
    {
        prepare();
        for (int i = 0, count = BinaryIo.countOf(content); i < count; i++)
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            if (child == run)
            {
                if (holder != null)
                {
                    holder.setRecord(this);
                }
                return i;
            }
            int index = -1;
            if (child instanceof Revision)
            {
                index = ((Revision)child).findRunPath(run, holder);
            }
            else if (child instanceof ContentList)
            {
                index = ((ContentList)child).findAndNotify(run, holder);
            }
            if (index != -1)
            {
                return index;
            }
        }
        return -1;
    }

    /** Adds an empty run (a new w:r) at index of the content list; Integer.MAX_VALUE appends. */
    public RunGroup createRun(int index)
    {
        prepare();
        RunGroup run = new RunGroup(this);
        run.relationship = newElement("r");
        setIndex(run, index);
        return run;
    }

    /** A new element name in the paragraph's namespace, not yet in the XML tree. */
    private XmlElement newElement(String name)
    {
        TextString qualified = relationship.getQualifiedName(getContentType(), name);
        XmlElement element = new XmlElement(qualified, false, false);
        if (qualified != null)
        {
            qualified.release();
        }
        return element;
    }

    /** The character offset where child starts, -1 when it is not in this paragraph. */
    public int offsetOf(DocNode2 child)
    {
        prepare();
        int offset = 0;
        for (int i = 0, count = BinaryIo.countOf(content); i < count; i++)
        {
            DocNode2 node = (DocNode2)BinaryIo.itemAt2(content, i);
            if (node == child)
            {
                return offset;
            }
            int inner = -1;
            if (node instanceof Revision)
            {
                inner = ((Revision)node).offsetOfChild(child);
            }
            else if (node instanceof ContentList)
            {
                inner = ((ContentList)node).offsetOf(child);
            }
            if (inner != -1)
            {
                return offset + inner;
            }
            offset += node.getLength();
        }
        return -1;
    }

    /** Removes a direct child and its XML element. */
    public boolean removeChild(DocNode2 child)
    {
        prepare();
        int index = BinaryIo.indexOfItem(content, child);
        if (index == -1)
        {
            return false;
        }
        child.reset();
        relationship.removeChild(child.relationship);
        BinaryIo.removeAt(content, index, true);
        return true;
    }

    /**
     * Removes length characters from start: the runs are split at both ends, then the direct
     * children inside the range are taken out with their XML.
     */
    public void removeText(int start, int length)
    {
        if (length <= 0)
        {
            return;
        }
        findRun(start, true, true);
        findRun(start + length, true, true);
        prepare();
        int location = 0;
        for (int i = 0; i < BinaryIo.countOf(content) && length > 0; )
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            int childLength = child.getLength();
            if (location >= start && childLength > 0 && childLength <= length && !(child instanceof Revision)
                    && !(child instanceof ContentList))
            {
                relationship.removeChild(child.relationship);
                BinaryIo.removeAt(content, i, true);
                length -= childLength;
                continue;
            }
            if ((location >= start || location + childLength > start) && child instanceof Revision)
            {
                int from = Math.max(0, start - location);
                int taken = Math.min(length, childLength - from);
                ((Revision)child).removeRange(from, taken, null);
                length -= taken;
            }
            else if ((location >= start || location + childLength > start) && child instanceof ContentList)
            {
                int from = Math.max(0, start - location);
                int taken = Math.min(length, childLength - from);
                ((ContentList)child).removeRange(from, taken);
                length -= taken;
            }
            location += childLength;
            i++;
        }
    }

    /** Adds a w:bookmarkStart with id and name before the content item at index. */
    public void insertBookmarkStart(int index, int id, TextString name)
    {
        prepare();
        KeyedSpanNode node = new KeyedSpanNode(this, id, name);
        node.relationship = newElement("bookmarkStart");
        node.relationship.setAttribute(getContentType(), "id", BinaryIo.textOf(id));
        node.relationship.setAttribute(getContentType(), "name", name);
        setIndex(node, index);
    }

    /** Adds a w:bookmarkEnd with id before the content item at index. */
    public void insertBookmarkEnd(int index, int id)
    {
        prepare();
        LeafSpanNode node = new LeafSpanNode(this, id);
        node.relationship = newElement("bookmarkEnd");
        node.relationship.setAttribute(getContentType(), "id", BinaryIo.textOf(id));
        setIndex(node, index);
    }

    /** Removes the bookmark start and end marks with id. */
    public void removeRangesById(int id)
    {
        prepare();
        for (int i = BinaryIo.countOf(content) - 1; i >= 0; i--)
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            if (child instanceof SpanNode && ((SpanNode)child).getSpan() == id)
            {
                relationship.removeChild(child.relationship);
                BinaryIo.removeAt(content, i, true);
            }
        }
    }

    /** Splits the paragraph at offset; the new paragraph after this one is returned. */
    public NumberedParagraph splitParagraph(IntHolder offset)
    {
        RunGroup run = findRun(offset.getValue(), true, true);
        return ((BodyContainer)parent).splitParagraph(this, run, true);
    }

    /** True when the last run ends with a break (w:br). */
    public boolean endsWithBreak()
    {
        prepare();
        for (int i = BinaryIo.countOf(content) - 1; i >= 0; i--)
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            if (child instanceof RunGroup)
            {
                RunGroup run = (RunGroup)child;
                int items = BinaryIo.countOf(run.getItems());
                return items > 0 && ((TextItem)BinaryIo.itemAt2(run.getItems(), items - 1)).hasBreak();
            }
        }
        return false;
    }

    /** Drops the list numbering of the paragraph (w:numPr) and what was resolved from it. */
    public void clearNumbering()
    {
        if (paragraphProperties != null && paragraphProperties.parent != null)
        {
            paragraphProperties.parent.removeChildNamespaced(getContentType(), "numPr");
            paragraphProperties.initialize(true);
        }
        numberingLoaded = false;
        numberingOverridden = false;
        listLevel = -1;
        listNumbering = null;
    }

    public void setParagraphStyle(TextString style)
    {
        getProperties().setStyle(style);
    }

    @Override
    public int findIndex(DocNode2 child)
    {
        prepare();
        return BinaryIo.indexOfItem(content, child);
    }

    /** Puts child at index of the content list and its XML after the element of the item before it. */
    @Override
    public void setIndex(DocNode2 child, int index)
    {
        prepare();
        BinaryIo.insertItem(content, child, index, false);
        child.setParent(this);
        int xmlIndex = Integer.MAX_VALUE;
        int at = BinaryIo.indexOfItem(content, child);
        if (at == 0)
        {
            XmlElement pPr = relationship.findChildNamespaced(getContentType(), "pPr", 0);
            xmlIndex = pPr != null ? relationship.indexOfChild(pPr) + 1 : 0;
        }
        else if (at > 0)
        {
            int previous = relationship.indexOfChild(((DocNode2)BinaryIo.itemAt2(content, at - 1)).relationship);
            if (previous != -1)
            {
                xmlIndex = previous + 1;
            }
        }
        relationship.insertChild(child.relationship, xmlIndex);
    }

    @Override
    public void removeIndex(DocNode2 child)
    {
        prepare();
        BinaryIo.removeChild(content, child, false);
        relationship.detachChild(child.relationship);
    }

    @Override
    public void onDealloc()
    {
        BinaryIo.clearAll(content);
        if (content != null)
        {
            content.release();
            content = null;
        }
        if (paragraphProperties != null)
        {
            paragraphProperties.release();
            paragraphProperties = null;
        }
    }
    /** Sets the start (left) indent of w:ind, in twips. */
    public void setIndentStart(short twips)
    {
        TextString value = BinaryIo.formatPadded(twips, 0);
        getProperties().setLeft(value);
        if (value != null)
            value.release();
    }

    /** Sets the end (right) indent of w:ind, in twips. */
    public void setIndentEnd(short twips)
    {
        TextString value = BinaryIo.formatPadded(twips, 0);
        getProperties().setRight(value);
        if (value != null)
            value.release();
    }

    /** Sets the firstLine indent of w:ind, in twips. */
    public void setIndentFirstLine(short twips)
    {
        TextString value = BinaryIo.formatPadded(twips, 0);
        getProperties().setFirstLine(value);
        if (value != null)
            value.release();
    }

    /** Sets the hanging indent of w:ind, in twips. */
    public void setHangingIndent(short twips)
    {
        TextString value = BinaryIo.formatPadded(twips, 0);
        getProperties().setHanging(value);
        if (value != null)
            value.release();
    }

    /** Removes the start (left) indent, so the style's applies again. */
    public void clearIndentStart()
    {
        getProperties().setLeft(null);
    }

    /** Removes the end (right) indent. */
    public void clearIndentEnd()
    {
        getProperties().setRight(null);
    }

    /** Removes the hanging indent. */
    public void clearHangingIndent()
    {
        getProperties().setHanging(null);
    }
    /** Sets or clears keep-with-next. */
    public void setKeepNext(boolean value)
    {
        getProperties().setKeepNext(value ? TriState._true : TriState._false);
    }

    /** Removes keep-with-next, so the style's applies again. */
    public void clearKeepNext()
    {
        getProperties().setKeepNext(TriState._invalid_bool);
    }

    /** Removes keep-lines-together. */
    public void clearKeepLines()
    {
        getProperties().setKeepLines(TriState._invalid_bool);
    }

    /** Removes page-break-before. */
    public void clearPageBreakBefore()
    {
        getProperties().setPageBreakBefore(TriState._invalid_bool);
    }

    /** The direct child (run, revision, list ...) covering offset; start receives its start. */
    public DocNode2 findContentAt(int offset, IntHolder start)
    {
        return findContentAtWithin(offset, start, null, false);
    }

    /**
     * Like findContentAt, but only children after `after` are taken (all when it is null), and
     * with skipEmpty a zero-length child (a marker) is never the answer. Null when none covers
     * offset.
     */
    public DocNode2 findContentAtWithin(int offset, IntHolder start, DocNode2 after, boolean skipEmpty)
    {
        prepare();
        boolean searching = after == null;
        int position = 0;
        for (int i = 0, count = BinaryIo.countOf(content); i < count; i++)
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            int length = child.getLength();
            boolean covers = length > 0 ? offset >= position && offset < position + length
                    : !skipEmpty && offset == position;
            if (searching && covers)
            {
                if (start != null)
                {
                    start.setValue(position);
                }
                return child;
            }
            if (child == after)
            {
                searching = true;
            }
            position += length;
        }
        return null;
    }

    /**
     * The tracked change that starts at offset: one covering offset is first split there (the rest
     * goes into a new change of the same kind). Null when no tracked change covers offset.
     */
    public Revision findInsertedAt(int offset)
    {
        IntHolder start = new IntHolder(0);
        DocNode2 child = findContentAt(offset, start);
        if (!(child instanceof Revision))
        {
            return null;
        }
        Revision revision = (Revision)child;
        return start.getValue() == offset ? revision : splitRun(revision, offset - start.getValue(), true, true);
    }

    /**
     * Sets w:spacing's line value and rule: auto for a multiple in 240ths of a line, exact or
     * atLeast for twentieths of a point (the names getSpacingLineRule reads back).
     */
    public void setLineSpacing(int line, StyleEnums.RowHeightRule rule)
    {
        TextString value = BinaryIo.formatPadded(line, 0);
        TextString ruleName = new TextString(rule == StyleEnums.RowHeightRule._dlrt_exact ? "exact"
                : rule == StyleEnums.RowHeightRule._dlrt_atleast ? "atLeast" : "auto");
        getProperties().setSpacing(value, ruleName);
        if (value != null)
            value.release();
        ruleName.release();
    }

    /** Splits the paragraph at offset and returns the new paragraph that starts there. */
    public NumberedParagraph paragraphAt(int offset, boolean allProps)
    {
        RunGroup run = findRun(offset, true, true);
        return ((BodyContainer)parent).splitParagraph(this, run, allProps);
    }

    /** Splits run just before item; the new run, starting with item, is returned. */
    public RunGroup splitRun(RunGroup run, TextItem item)
    {
        run.ensureItems();
        int offset = 0;
        int count = BinaryIo.countOf((ObjectList)run.items);
        for (int i = 0; i < count; i++)
        {
            TextItem current = (TextItem)BinaryIo.itemAt2(run.items, i);
            if (current == item)
            {
                break;
            }
            offset += current.charCount();
        }
        return splitRun(run, offset, true, true);
    }

    /**
     * Splits a tracked change length characters in and returns the new change (same kind and
     * attributes) holding the rest; the change itself when length is at its start.
     */
    public Revision splitRun(Revision revision, int length, boolean copyProps, boolean inOwner)
    {
        RunGroup first = revision.splitAt(length);
        if (first == null)
        {
            return null;
        }
        DocNode2 child = first;
        while (child.parent != revision && child.parent instanceof DocNode2)
        {
            child = (DocNode2)child.parent;
        }
        return splitRun(revision, child);
    }

    /**
     * Splits a tracked change before its direct child: the child and the ones after it move, in the
     * element list and in the XML, into a new change of the same kind placed right after it.
     */
    public Revision splitRun(Revision revision, DocNode2 child)
    {
        int index = BinaryIo.indexOfItem(revision.children, child);
        if (index <= 0)
        {
            return index == 0 ? revision : null;
        }
        RelationPart owner = revision.parent;
        Revision next = new Revision(owner, revision.deleted);
        next.parsed = revision.parsed;
        next.relationship = (XmlElement)revision.relationship.copy();
        while (next.relationship.getChildCount() > 0)
        {
            next.relationship.removeChild(0);
        }
        int count = BinaryIo.countOf(revision.children);
        for (int i = index; i < count; i++)
        {
            DocNode2 moved = (DocNode2)BinaryIo.removeAt(revision.children, index, false);
            BinaryIo.insertItem(next.children, moved, false);
            moved.parent = next;
            if (moved.relationship != null)
            {
                moved.relationship.retain();
                revision.relationship.removeChild(moved.relationship);
                next.relationship.appendChild(moved.relationship, true);
            }
        }
        XmlElement container = owner.relationship;
        container.insertChild(next.relationship, container.indexOfChild(revision.relationship) + 1, true);
        ObjectVector siblings = owner instanceof Revision ? ((Revision)owner).children
                : owner instanceof ContentList ? ((ContentList)owner).getList() : content;
        BinaryIo.insertItem(siblings, next, BinaryIo.indexOfItem(siblings, revision) + 1, false);
        return next;
    }

    /** Puts the paragraph at this list level (w:numPr/w:ilvl). */
    public void setListLevel(int level)
    {
        TextString value = BinaryIo.formatPadded(level, 0);
        getProperties().getNumbering().setIlvl(value);
        if (value != null)
            value.release();
        listLevel = level;
    }

    /** Makes the paragraph an item of this list (w:numPr/w:numId), at level 0 unless it has one. */
    public void setListNumbering(NumLevel numbering)
    {
        NumberingItem item = getProperties().getNumbering();
        item.setNumId(numbering.getValue());
        if (item.getIlvlNode() == null)
        {
            setListLevel(0);
        }
        listNumbering = numbering;
        numberingLoaded = true;
    }

    /**
     * The first tracked change (w:ins, w:del) of the paragraph at or after offset start, looking
     * only past after when it is given; changeStart receives its offset. Deleted changes, which
     * take no room in the text, are found only when withDeleted is true. Null when there is none.
     */
    public Revision findTrackedChange(int start, IntHolder changeStart, Revision after, TriState withDeleted)
    {
        prepare();
        boolean passed = after == null;
        int offset = 0;
        for (int i = 0, count = BinaryIo.countOf(content); i < count; i++)
        {
            DocNode2 child = (DocNode2)BinaryIo.itemAt2(content, i);
            int length = child.getLength();
            if (passed && child instanceof Revision && (offset >= start || offset + length > start)
                    && (!((Revision)child).deleted || withDeleted == TriState._true))
            {
                if (changeStart != null)
                    changeStart.setValue(offset);
                return (Revision)child;
            }
            if (child == after)
                passed = true;
            offset += length;
        }
        return null;
    }

    /** The next paragraph after this one in its body, past any tables between; null when none follows. */
    public NumberedParagraph findPreviousList()
    {
        BodyContainer body = (BodyContainer)parent;
        for (int i = body.indexOf(this) + 1, count = BinaryIo.countOf(body.elements); i > 0 && i < count; i++)
        {
            DocNode element = body.getElement(i);
            if (element instanceof NumberedParagraph)
            {
                return (NumberedParagraph)element;
            }
        }
        return null;
    }


    /** Makes the paragraph an item of a numbered list at level, numbered number (DocumentEditor.addList). */
    public void applyListLevel(int number, int level)
    {
        setListNumbering(getRoot().styles.addList(false, number, level));
        setListLevel(level);
    }

    /** Makes the paragraph an item of a bullet list at level (DocumentEditor.addList). */
    public void applyListOverride(int level)
    {
        setListNumbering(getRoot().styles.addList(true, 1, level));
        setListLevel(level);
    }

    /**
     * Writes format into the runs from start up to end. The runs are first split at both ends (with
     * updateChoice the split-off runs keep a copy of their run properties); each run in between then
     * takes the properties format sets (its flag bits) or, with applyMask clear, all of them, the
     * unset ones as their defaults.
     */
    public void applyFormatting(int start, int end, CharacterProperties2 format, boolean updateChoice, boolean applyMask)
    {
        findRun(end, true, updateChoice);
        int pos = start;
        while (pos < end)
        {
            RunGroup run = findRun(pos, true, updateChoice);
            if (run == null)
            {
                break;
            }
            run.getProps().applyProperties(format, !applyMask);
            int length = run.getLength();
            if (length <= 0)
            {
                break;
            }
            pos += length;
        }
    }
}
