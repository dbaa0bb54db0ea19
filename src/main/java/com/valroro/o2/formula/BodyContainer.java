/*
 * Keeps a lazily built list of document nodes (paragraphs, tables, sdt blocks, bookmark starts and
 * ends) that mirrors the children of the XML element in relationship. ensureLoaded fills the list
 * once by passing each XML child to appendNode. Most editing methods call ensureLoaded first, then
 * change both the node list and the XML tree so the two stay in step. splitParagraph and
 * joinParagraph move XML children and content items between two paragraphs and reset each moved
 * item's parent. Several readers (indexOf, createChild, removeBookmark, getLastParagraph) do not
 * call ensureLoaded and work on whatever list has already been built.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * A body-level container whose items live in elements and whose XML lives in the inherited
 * relationship element.
 */
class BodyContainer extends RelationPart {

    // data members
    public ObjectVector elements;

    // constructors/destructor
    public BodyContainer() {
        super();
        // A null list means "not loaded yet"; ensureLoaded builds it on first use and onDealloc
        // sets it back to null.
        this.elements = null;
    }

    // other member functions
    public int indexOf(final DocNode node) {
        // Returns the node's position in the list or -1; indexInBody relies on -1 to decide
        // whether to climb to an enclosing table.
        return BinaryIo.indexOfItem(this.elements, node);
    }

    public DocNode getElement(final int i) {
        // The list must be loaded before it is read by position.
        this.ensureLoaded();
        return (DocNode) BinaryIo.itemAt(this.elements, i);
    }

    @Override
    public NumberedParagraph createChild(final RelationPart pStart, final IntHolder index) {
        // With no start node the search begins at the first element; otherwise elements are
        // skipped up to and including pStart, and the search starts after it.
        boolean searching = (pStart == null);
        NumberedParagraph ret = null;
        // The loop stops as soon as a paragraph is found. For example, with elements [table T,
        // paragraph P1] and pStart T, T turns searching on and P1 is returned.
        for (int i = 0, count = BinaryIo.sizeOf(this.elements); i < count && ret == null; ++i) {
            DocNode node = (DocNode) BinaryIo.itemAt2(this.elements, i);
            if (searching) {
                // Non-paragraph nodes are asked for their own first paragraph; a null answer lets
                // the scan go on to the next element.
                if (node instanceof NumberedParagraph)
                    ret = (NumberedParagraph) node;
                else
                    ret = node.createChild(null, index);
            } else if (node == pStart)
                searching = true;
        }
        // If no paragraph exists after the start point, createLayoutPart supplies one.
        if (ret == null)
            ret = this.createLayoutPart(index);
        return ret;
    }

    /**
     * Splits para at splitNode: the XML children and content items from splitNode onward move to a
     * new paragraph that is inserted right after para, both in the XML and in elements. Returns
     * null and changes nothing if para is not in this container.
     */
    public NumberedParagraph splitParagraph(final NumberedParagraph para, DocNode2 splitNode, final boolean nextParagraphHasAllProps) {
        this.ensureLoaded();
        int index = BinaryIo.indexOfItem(this.elements, para);
        NumberedParagraph ret = null;
        if (index != -1) {
            // The new w:p goes at baseIndex + 1 among the body's XML children, so it directly
            // follows para's element.
            int baseIndex = BinaryIo.indexOfItem(this.relationship.children, para.relationship);
            int i = 0;
            int count = BinaryIo.sizeOf(para.content);
            ret = new NumberedParagraph(this);
            // The content list and XML child list are created here if missing, because the move
            // loops below insert into them.
            ret.content = (ret.content == null) ? new ObjectVector() : ret.content;
            ret.relationship = this.relationship.addChildAt("w:p", false, baseIndex + 1);
            ret.relationship.children = (ret.relationship.children == null) ? new ObjectVector()
                    : ret.relationship.children;
            // With no split point, a trailing run group is split at its full length so that
            // splitRun provides the node to move.
            if (splitNode == null && !BinaryIo.isEmpty(para.content)) {
                DocNode2 lastNode = (DocNode2) BinaryIo.itemAt2(para.content, BinaryIo.sizeOf(para.content) - 1);
                if (lastNode instanceof RunGroup) {
                    int length = lastNode.getLength();
                    splitNode = para.splitRun((RunGroup) lastNode, length, nextParagraphHasAllProps, true);
                    // count was read before splitRun added an item to para.content, so it is
                    // raised by one to cover that item.
                    ++count;
                }
            }
            if (splitNode != null) {
                // endIndex counts XML children while splitEndIndex indexes content items; the two
                // differ because the XML also holds elements such as w:pPr.
                int endIndex = BinaryIo.sizeOf(para.relationship.children);
                int splitEndIndex = BinaryIo.indexOfItem(para.content, splitNode);
                int splitIndex = para.relationship.indexOfChild(splitNode.relationship);
                // Each pass reads and removes at splitIndex, because every removal shifts the next
                // child down. For example, children [pPr, r1, r2, r3] split at r2 (index 2) with
                // endIndex 4 move r2 then r3.
                for (i = splitIndex; i < endIndex; i++) {
                    XmlElement copy = (XmlElement) BinaryIo.itemAt2(para.relationship.children, splitIndex);
                    BinaryIo.insertItem(ret.relationship.children, copy, true);
                    BinaryIo.removeAt(para.relationship.children, splitIndex, true);
                }
                // Same fixed-index pattern for content items; each moved item is re-parented to
                // the new paragraph.
                for (i = splitEndIndex; i < count; i++) {
                    DocNode2 itemRef = (DocNode2) BinaryIo.itemAt2(para.content, splitEndIndex);
                    BinaryIo.insertItem(ret.content, itemRef, true);
                    itemRef.parent = ret;
                    BinaryIo.removeAt(para.content, splitEndIndex, true);
                }
            }
            ParagraphProperties2 paraProperties = para.getProperties();
            // Properties are copied to the new paragraph only when the source reports hasBidi;
            // otherwise the new paragraph keeps its fresh properties.
            if (paraProperties.hasBidi()) {
                BooleanHolder val = new BooleanHolder(false);
                ParagraphProperties2 newProperties = ret.getProperties();
                // onReset is called before the setters write into the new paragraph's properties
                // element.
                newProperties.onReset();
                
                newProperties.setFirstLine(paraProperties.getFirstLine());
                newProperties.setJustification(paraProperties.getJustification());
                newProperties.setHanging(paraProperties.getHanging());
                newProperties.setLeft(paraProperties.getLeft());
                newProperties.setStyle(paraProperties.getStyleName());
                newProperties.setRight(paraProperties.getRight());
                newProperties.setSpacingBefore(paraProperties.getSpacingBeforeValue());
                newProperties.setSpacingAfter(paraProperties.getSpacingAfterValue());
                newProperties.setSpacing(paraProperties.getSpacingLineValue(), paraProperties.getSpacingLineRuleValue());
                
                // val reports whether contextual spacing is set at all. Set true, set false and
                // unset map to the three TriState values.
                boolean contextual = paraProperties.isContextualSpacing(val);
                newProperties.setContextualSpacing(val.getValue() ? (contextual ? FormatConstants.TriState._true
                        : FormatConstants.TriState._false) : FormatConstants.TriState._invalid_bool);
                
                newProperties.setBidi(paraProperties.getBidi());
                
                newProperties.copyTabs(paraProperties);
                
                // Section properties are moved rather than copied: they are detached from the old
                // paragraph's properties element and attached to the new one, so the section break
                // ends up after the second half.
                SectionProperties sprs = paraProperties.getSectionProperties();
                if (sprs.hasBidi()) {
                    newProperties.setSectionProperties(sprs);
                    paraProperties.setSectionProperties(null);
                    sprs.owner = newProperties;
                    // sprs.parent is the section's XML element; it is removed from the old
                    // properties XML without releasing it and then inserted into the new one.
                    int idx = paraProperties.parent.indexOfChild(sprs.parent);
                    BinaryIo.removeAt(paraProperties.parent.children, idx, false);
                    newProperties.parent.children = (newProperties.parent.children == null) ? new ObjectVector()
                            : newProperties.parent.children;
                    BinaryIo.insertItem(newProperties.parent.children, sprs.parent, false);
                }
                
                NumberingItem numberingItem = paraProperties.getNumbering();
                // Numbering is rebuilt by adding new w:ilvl and w:numId children that carry the
                // same w:val texts.
                if (numberingItem.hasBidi()) {
                    NumberingItem newNumberingProps = newProperties.getNumbering();
                    newNumberingProps.onReset();
                    TextString ilvlNode = numberingItem.getIlvlNode();
                    newNumberingProps.setIlvlWithElement(ilvlNode, newNumberingProps.parent.addChildWithAttribute(
                            "w:ilvl", "w:val", ilvlNode));
                    TextString numIdNode = numberingItem.getNumIdNode();
                    newNumberingProps.setNumIdWithElement(numIdNode, newNumberingProps.parent.addChildWithAttribute(
                            "w:numId", "w:val", numIdNode));
                }

                // The cached numbering state is copied so the new paragraph does not have to
                // recompute it.
                ret.numberingLoaded = para.numberingLoaded;
                ret.numberingOverridden = para.numberingOverridden;
                ret.listLevel = para.listLevel;
                ret.listNumbering = para.listNumbering;
            }
            // Placed at index + 1 so the node list order matches the XML insert made at baseIndex
            // + 1.
            BinaryIo.insertItem(this.elements, ret, index + 1, false);
        }
        return ret;
    }

    /**
     * Turns one XML child into a node by its local name in the container's namespace. Returns true
     * for the five recognized names even when no node is created (a bookmark start with a blank
     * name) and false for any other element, which is skipped.
     */
    public boolean appendNode(final XmlElement xmlNode) {
        boolean ret = false;
        final TextString contentType = this.getContentType();
        // Scratch buffer for the bookmark name; it is released on every path at the end.
        RecordRef buf = new RecordRef();
        if (xmlNode.matchesQualified(contentType, "p") || xmlNode.matchesQualified(contentType, "tbl")
                || xmlNode.matchesQualified(contentType, "sdt")
                || xmlNode.matchesQualified(contentType, "bookmarkStart")
                || xmlNode.matchesQualified(contentType, "bookmarkEnd")) {
            DocNode nodeObj = null;
            if (xmlNode.matchesQualified(contentType, "p")) {
                nodeObj = new NumberedParagraph(this);
            } else if (xmlNode.matchesQualified(contentType, "tbl")) {
                nodeObj = new DocxTable(this);
            } else if (xmlNode.matchesQualified(contentType, "sdt")) {
                nodeObj = new SectionPartHandler(this);
                SectionPartHandler sectPart = (SectionPartHandler) nodeObj;
                // An sdt's resolver is bound to its sdtContent child and loaded only when that
                // child exists.
                sectPart.sectionResolver.relationship = xmlNode.findChildNamespaced(contentType, "sdtContent", 0);
                if (sectPart.sectionResolver.relationship != null)
                    sectPart.sectionResolver.ensureLoaded();
            } else if (xmlNode.matchesQualified(contentType, "bookmarkStart")) {
                // The value returned by getAttributeIndex for "id" is stored as the node's index;
                // removeBookmark and joinParagraph later read it back through getIndex.
                int pos = xmlNode.getAttributeIndex(contentType, "id");
                xmlNode.getAttribute(contentType, "name", buf);
                TextString name = buf.detachText();
                ValueNode2 id;
                if (!BinaryIo.isBlank(name))
                    id = new ValueNode2(this, pos, name);
                else
                    id = null;
                nodeObj = id;
                // The text taken from the buffer by detachText is released here once the node has
                // been built.
                if (name != null)
                    name.release();
            } else if (xmlNode.matchesQualified(contentType, "bookmarkEnd")) {
                int pos = xmlNode.getAttributeIndex(contentType, "id");
                NullIndexedNode iDoc = new NullIndexedNode(this, pos);
                nodeObj = iDoc;
            }
            // a bookmark start without a name gets no node
            if (nodeObj != null) {
                // Every node keeps the XML element it came from, so later removals can detach it
                // from the tree.
                nodeObj.relationship = xmlNode;
                BinaryIo.insertItem(this.elements, nodeObj, false);
            }
            ret = true;
        }
        buf.release();
        return ret;
    }

    /**
     * Merges the paragraph that follows paraPrev into paraPrev. Returns false when paraPrev is not
     * in the list or when the next non-bookmark item is not a paragraph; bookmarks in between are
     * moved even when false is returned.
     */
    public boolean joinParagraph(final DocumentEditor editor, final NumberedParagraph paraPrev,
            final boolean nextParagraphHasAllProps) {
        boolean ret;
        this.ensureLoaded();
        int index = BinaryIo.indexOfItem(this.elements, paraPrev);
        if (index != -1) {
            // i is never advanced: each removed bookmark shifts the next item into slot i, which
            // the continue then reads again.
            int i = index + 1;
            DocNode queueItem;
            // find the following paragraph, moving the bookmarks in between
            // to the end of the previous paragraph
            while (true) {
                queueItem = (DocNode) BinaryIo.itemAt(this.elements, i);
                // Bookmark starts become KeyedSpanNodes and bookmark ends become LeafSpanNodes at
                // the end of paraPrev.content, reusing the same XML element reference.
                if (queueItem instanceof IndexedNode) {
                    // move the bookmark into the previous paragraph
                    SpanNode node = null;
                    if (queueItem instanceof ValueNode2) {
                        ValueNode2 item = (ValueNode2) queueItem;
                        KeyedSpanNode elem = new KeyedSpanNode(paraPrev, item.getIndex(), item.getValue());
                        node = elem;
                        node.relationship = item.relationship;
                        BinaryIo.insertItem(paraPrev.content, node, false);
                    } else if (queueItem instanceof NullIndexedNode) {
                        NullIndexedNode iNode = (NullIndexedNode) queueItem;
                        LeafSpanNode elem = new LeafSpanNode(paraPrev, iNode.getIndex());
                        node = elem;
                        node.relationship = iNode.relationship;
                        BinaryIo.insertItem(paraPrev.content, node, false);
                    }
                    // and remove it from the item list
                    removeElement(queueItem);
                    continue;
                }
                break;
            }
            if (queueItem instanceof NumberedParagraph) {
                final NumberedParagraph p = (NumberedParagraph) queueItem;
                // When the next paragraph lacks full properties, the merged paragraph takes its
                // properties: paraPrev's w:pPr is dropped here and p's w:pPr is put in front
                // below.
                if (!nextParagraphHasAllProps) {
                    XmlElement oldProps = paraPrev.relationship.findChild("w:pPr", 0);
                    if (oldProps != null)
                        paraPrev.relationship.removeChild(oldProps);
                    paraPrev.relationship.children = (paraPrev.relationship.children == null) ? new ObjectVector()
                            : paraPrev.relationship.children;
                }
                int copy = 0;
                // p's XML children are appended to paraPrev. Its w:pPr goes to position 0 only in
                // the not-all-props case and is skipped otherwise.
                for (int i2 = 0, count = BinaryIo.countOf(p.relationship.children); i2 < count; ++i2) {
                    XmlElement xmlNode = (XmlElement) BinaryIo.itemAt2(p.relationship.children, i2);
                    if (xmlNode.equalsName("w:pPr")) {
                        if (!nextParagraphHasAllProps)
                            BinaryIo.insertItem(paraPrev.relationship.children, xmlNode, 0, true);
                    } else {
                        // In the all-props path paraPrev's child list may still be null, so it is
                        // created once before the first append; copy marks that this has been
                        // done.
                        if ((nextParagraphHasAllProps) && copy == 0) {
                            paraPrev.relationship.children = (paraPrev.relationship.children == null) ? new ObjectVector()
                                    : paraPrev.relationship.children;
                            copy = 1;
                        }
                        BinaryIo.insertItem(paraPrev.relationship.children, xmlNode, true);
                    }
                }
                // p's XML element is detached from the body only after its children have been
                // moved out of it.
                this.relationship.removeChild(p.relationship);
                
                // Items are re-parented before they are appended, so every merged item points at
                // paraPrev.
                for (int i3 = 0, count = BinaryIo.countOf(p.content); i3 < count; i3++) {
                    ((DocNode2) BinaryIo.itemAt2(p.content, i3)).parent = paraPrev;
                }
                BinaryIo.appendAllItems(paraPrev.content, p.content, true);
                if (!nextParagraphHasAllProps) {
                    // Cached numbering is cleared and p's properties object is retained and
                    // re-owned, because paraPrev now carries p's w:pPr.
                    paraPrev.clearNumbering();
                    paraPrev.paragraphProperties = p.paragraphProperties == null ? null : (ParagraphProperties2) p.paragraphProperties
                            .retain();
                    if (paraPrev.paragraphProperties != null)
                        paraPrev.paragraphProperties.setOwner(paraPrev);
                }
                // replace the writable instance
                editor.replaceElement(p, paraPrev);
                // Slot i still holds p, because the bookmark loop removed the items before it.
                BinaryIo.removeAt(this.elements, i, true);
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the top-level index of ref. A node that is not listed directly is retried as the
     * table of its enclosing cell. For example, a paragraph in a cell of the table at position 3
     * gives 3. Returns -1 when there is no cell or row to climb through.
     */
    public int indexInBody(final DocNode ref) {
        DocNode item = ref;
        int ret = -1;
        for (; ret == -1 && item != null;) {
            ret = this.indexOf(item);
            if (ret == -1)
                item = ((item.parent instanceof TableCell) && ((TableCell) item.parent).rows != null) ? ((TableCell) item.parent).rows.table
                        : null;
        }
        return ret;
    }

    public NumberedParagraph insertParagraph(final int index) {
        NumberedParagraph p = new NumberedParagraph(this);
        this.ensureLoaded();
        BinaryIo.insertItem(this.elements, p, index, false);
        // The same index is used for the node list and the XML child list.
        p.relationship = this.relationship.getOrAddChildAt(this.getContentType(), "p", false, index);
        return p;
    }

    /**
     * Inserts a table at index with a w:tblPr holding w:tblBorders. Each of the six edges (top,
     * left, bottom, right, insideH, insideV) gets w:val "single" and w:sz "4".
     */
    public DocxTable insertTable(final int index) {
        DocxTable tab = new DocxTable(this);
        this.ensureLoaded();
        BinaryIo.insertItem(this.elements, tab, index, false);

        tab.relationship = this.relationship.addChildAt("w:tbl", false, index);
        XmlElement tblPr = tab.relationship.addChild("w:tblPr", false);

        XmlElement tblLook = tblPr.addChild("w:tblBorders", false);
        XmlElement tempVar = tblLook.addChildWithAttribute("w:top", "w:val", new TextString("single"));
        tempVar.addAttribute("w:sz", new TextString("4"));
        XmlElement tempVar2 = tblLook.addChildWithAttribute("w:left", "w:val", new TextString("single"));
        tempVar2.addAttribute("w:sz", new TextString("4"));
        XmlElement tempVar3 = tblLook.addChildWithAttribute("w:bottom", "w:val", new TextString("single"));
        tempVar3.addAttribute("w:sz", new TextString("4"));
        XmlElement tempVar4 = tblLook.addChildWithAttribute("w:right", "w:val", new TextString("single"));
        tempVar4.addAttribute("w:sz", new TextString("4"));
        XmlElement tempVar5 = tblLook.addChildWithAttribute("w:insideH", "w:val", new TextString("single"));
        tempVar5.addAttribute("w:sz", new TextString("4"));
        XmlElement tempVar6 = tblLook.addChildWithAttribute("w:insideV", "w:val", new TextString("single"));
        tempVar6.addAttribute("w:sz", new TextString("4"));

        return tab;
    }

    /**
     * Detaches the node's XML element from the body, clears its relationship, empties a
     * paragraph's content and drops the list entry. Returns false if the node is not listed.
     */
    public boolean removeElement(final DocNode node) {
        this.ensureLoaded();
        boolean ret = false;
        int index = -1;
        if ((index = BinaryIo.indexOfItem(this.elements, node)) != -1) {
            ret = true;
            this.relationship.removeChild(node.relationship);
            node.relationship = null;
            if (node instanceof NumberedParagraph) {
                BinaryIo.clearAll(((NumberedParagraph) node).content);
            }
            BinaryIo.removeAt(this.elements, index, true);
        }
        return ret;
    }

    public void ensureLoaded() {
        if (this.elements == null) {
            // The list is assigned before the loop so that appendNode inserts into it; the
            // non-null list also keeps later calls from reloading. An element with no children
            // yields an empty, non-null list.
            this.elements = BinaryIo.createCleared();
            final ObjectVector tempVar = this.relationship.getChildren();
            for (int i = 0, count = BinaryIo.countOf(tempVar); i < count; ++i) {
                this.appendNode((XmlElement) BinaryIo.itemAt2(tempVar, i));
            }
        }
    }

    /**
     * Walks backwards so removals do not shift entries that have not been visited yet. Tables and
     * paragraphs are given the index to handle inside themselves, and top-level bookmark nodes
     * with a matching index are removed.
     */
    public void removeBookmark(final int index) {
        for (int i = BinaryIo.countOf(this.elements) - 1; i >= 0; --i) {
            DocNode node = (DocNode) BinaryIo.itemAt2(this.elements, i);
            if (node instanceof DocxTable) {
                ((DocxTable) node).applyRowWidth(index);
            } else if (node instanceof NumberedParagraph) {
                ((NumberedParagraph) node).removeRangesById(index);
            } else if (node instanceof IndexedNode) {
                if (((IndexedNode) node).getIndex() == index) {
                    this.removeElement(node);
                }
            }
        }
    }

    public int size() {
        this.ensureLoaded();
        return BinaryIo.countOf(this.elements);
    }

    /**
     * Sums getLength over every element.
     */
    public int totalLength() {
        this.ensureLoaded();
        int ret = 0;
        // size() also loads, and getElement loads on every call; both do nothing once the list
        // exists.
        int count = this.size();
        for (int i = 0; i < count; i++) {
            ret += this.getElement(i).getLength();
        }
        return ret;
    }

    /**
     * Scans from the end, skipping bookmark and sdt nodes. The first table found yields its last
     * cell's paragraph and the first paragraph found is returned itself. Returns null if neither
     * exists.
     */
    public NumberedParagraph getLastParagraph() {
        NumberedParagraph ret;
        for (int what = BinaryIo.sizeOf(this.elements) - 1; what >= 0; --what) {
            DocNode el = (DocNode) BinaryIo.itemAt2(this.elements, what);
            if (el instanceof DocxTable) {
                ret = ((DocxTable) el).getLastCellContent();
                return ret;
            } else if (el instanceof NumberedParagraph) {
                ret = (NumberedParagraph) el;
                return ret;
            }
        }
        ret = null;
        return ret;
    }

    @Override
    public void onDealloc() {
        // Items are cleared before the vector is released, and the field is set to null so a later
        // ensureLoaded would rebuild the list.
        BinaryIo.clearAll(this.elements);
        if (this.elements != null) {
            this.elements.release();
            this.elements = null;
        }
    }
}
