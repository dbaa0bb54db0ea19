/*
 * Models a document as a tree of reference-counted nodes. Each node keeps an ordered child vector
 * and a parent link, plus lazily cached start offset, length, Y and height. Start and Y come from
 * walking up to the parent and adding the sizes of earlier siblings; length and height come from
 * adding up the children. Edits clear these caches through resetLayout, resetLayoutLite and
 * shiftRangeInternal, the last of which climbs the parent chain. Position queries descend the tree
 * by comparing each child's start and end offsets with absolute positions. The document is reached
 * through the parent chain, and the subtree is written to a byte buffer as a child count followed
 * by a type byte and a record for each child.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

/**
 * Four cache pairs (start, length, Y, height) are each a value plus a valid flag. A getter
 * computes the value only while its flag is false, so any change to sizes or order must clear the
 * matching flags for the values to be recomputed.
 */
public class ScoreItem extends RefCounted {

    /**
     * Set from ShapeUtil.nextId() in the constructor. It is copied into parentSerial of each child
     * by setParent and into groupIndex of copies by copyTo and copyLayoutTo.
     */
    public int serial = 0;
    /**
     * When true, getLength caches 0 without summing the children; getHeight does not consult it.
     */
    public boolean collapsed = false;
    /**
     * Read by insertNodesAt: when set, the insertion index is taken from this node's position in
     * the target, the linked node is detached with moveUp(false), its placeholder is passed on,
     * and the link is cleared.
     */
    public ScoreItem linked = null;
    /**
     * Kept in step with parent by setParent (0 with no parent); reattachToParent matches nodes
     * against it.
     */
    public int parentSerial = 0;
    public ScoreItem parent = null;
    /**
     * Null until the first attachChild or ensureChildren, and set back to null by clearChildren;
     * the code reads its count through BinaryIo.countOf even while it is null.
     */
    public ObjectVector children = null;
    /**
     * _invalid_bool means no own value: isFlagOn then asks the parent, while setState and
     * setStateDown store _true or _false.
     */
    public TriState boolState = TriState._invalid_bool;
    public boolean startCached = false;
    public int cachedStart = 0;
    public boolean lengthCached = false;
    public int cachedLength = 0;
    /**
     * insertNodesAt does not copy a pinned node: it inserts the node's children into an existing
     * child of the target instead.
     */
    public boolean pinned = false;
    /**
     * Stays 0 for a node built fresh; copyTo and copyLayoutTo set it to the source's serial.
     * attachChild registers notes, containers and sequences with the store only while it is 0, and
     * mergeFrom dispatches the document's records for a non-zero value.
     */
    public int groupIndex = 0;
    /**
     * Released and cleared in onDealloc together with suffixMark.
     */
    public RefCounted prefixMark = null;
    public RefCounted suffixMark = null;
    public boolean yCached = false;
    public int cachedY = 0;
    public boolean heightCached = false;
    public int cachedHeight = 0;

    /**
     * Each instance draws a new serial; the remaining assignments repeat the field initializers.
     */
    public ScoreItem() {
        serial = ShapeUtil.nextId();
        this.collapsed = false;
        this.linked = null;
        this.parentSerial = 0;
        this.parent = null;
        this.children = null;
        this.boolState = TriState._invalid_bool;
        startCached = false;
        cachedStart = 0;
        lengthCached = false;
        cachedLength = 0;
        pinned = false;
        groupIndex = 0;
        prefixMark = null;
        suffixMark = null;
        yCached = false;
        cachedY = 0;
        heightCached = false;
        cachedHeight = 0;
    }

    @Override
    public void onDealloc() {
        // Children are cleared first so that each one's parent link is nulled before the vector
        // holding them is released.
        clearChildren();
        if (prefixMark != null) { prefixMark.release(); prefixMark = null; }
        if (suffixMark != null) { suffixMark.release(); suffixMark = null; }
    }

    /**
     * The base returns null; insertNodesAt hands the result on as the placeholder that
     * insertCursorContent releases, and null is accepted there.
     */
    public RefCounted getPlaceholder() { return null; }
    /**
     * copyNode calls copyTo on whatever this returns, so any node type that is copied through
     * copyNode needs this to give a fresh instance.
     */
    public ScoreItem newInstance() { return null; }

    /**
     * copyWithChildren builds its shell from this and calls copyLayoutTo on it at once, so a node
     * type copied that way needs a non-null result.
     */
    public ScoreItem createEmpty() { return null; }

    /**
     * Walks the whole subtree, this node first. Every node whose recorded parentSerial equals
     * oldParentSerial is re-parented to newParent when enabled is true. The children are still
     * visited when enabled is false, and reserved is passed down unchanged.
     */
    public void reattachToParent(int oldParentSerial, int reserved, RefCounted newParent, boolean enabled) {
        if (enabled && parentSerial == oldParentSerial) {
            setParent((ScoreItem) newParent);
        }
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ((ScoreItem) BinaryIo.itemAt2(children, i)).reattachToParent(oldParentSerial, reserved, newParent, enabled);
        }
    }

    /**
     * Only children that still have a parent link get it cleared; the vector is then emptied and
     * released, and later attaches create a new one.
     */
    public void clearChildren() {
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            if (child.getParentLink() != null) child.setParent(null);
        }
        BinaryIo.clearAll(children);
        if (children != null) { children.release(); children = null; }
    }

    /**
     * Passes value to the document's setLocked and returns its result, or true with no document.
     * findParagraph, findTable and changeState call it with true first and call it again with the
     * saved result at the end, restoring the previous lock state.
     */
    public boolean isStaffActive(boolean value) {
        TextDocument doc = getStaff();
        return doc != null ? doc.setLocked(value) : true;
    }

    /**
     * In this class the chain ends at the root, which returns null; a node type must override this
     * for getStaff to ever yield a document.
     */
    public TextDocument getStaff() {
        return parent != null ? parent.getStaff() : null;
    }

    /**
     * Returns the nearest Table strictly above this node, never this node itself, or null.
     */
    public Table findEnclosingTable() {
        return parent != null ? parent instanceof Table ? (Table) parent : parent.findEnclosingTable() : null;
    }

    public TextBodyShape getStaffDef() {
        TextDocument doc = getStaff();
        return doc != null ? doc.getOwner() : null;
    }

    /**
     * Renders the children in order while a running offset, starting at this node's start, adds
     * each child's length. The loop stops after the child that reaches the range end. Example:
     * start 10, child lengths 5, 5 and 5, range end 18: after the first child the offset is 15,
     * after the second it is 20, which is at least 18, so the third child is skipped.
     */
    public void renderRange(ObjectVector list, CursorRange range) {
        int end = range.getEnd().getAbsolutePosition();
        int staffOffset = getStart();
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            child.renderRange(list, range);
            staffOffset += child.getLength();
            if (staffOffset >= end) break;
        }
    }

    /**
     * Clears the document store's layout, not this node's caches.
     */
    public void refreshStaff() {
        TextDocument doc = getStaff();
        if (doc != null) doc.store.resetLayout();
    }

    public boolean isVisibleOnStaff() {
        TextDocument doc = getStaff();
        return doc != null ? doc.isLocked() : true;
    }

    /**
     * Precondition: the node must be under a document, because the result of getStaff is used
     * without a null check. fullLayout chooses a whole-document relayout; otherwise only the block
     * is refreshed, with keepOriginal passed on.
     */
    public void refreshView(boolean fullLayout, boolean keepOriginal) { 
        TextDocument doc = getStaff();
        if (fullLayout) {
            doc.refreshLayout();
        } else {
            doc.refreshBlock(keepOriginal);
        }
    }

    /**
     * Clears all four caches here and in every descendant. Ancestors and later siblings keep
     * theirs, so callers whose sizes changed must also invalidate upward, as shiftRangeInternal
     * does.
     */
    public void resetLayout() {
        startCached = false;
        cachedStart = 0;
        lengthCached = false;
        cachedLength = 0;
        yCached = false;
        cachedY = 0;
        heightCached = false;
        cachedHeight = 0;
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            child.resetLayout();
        }
    }

    /**
     * Clears only the position caches (start and Y) down the subtree and keeps length and height.
     * shiftRangeInternal uses this for children whose own size is unchanged but whose position
     * moved.
     */
    public void resetLayoutLite() {
        startCached = false;
        cachedStart = 0;
        yCached = false;
        cachedY = 0;
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            child.resetLayoutLite();
        }
    }

    public ScoreItem getSibling() { return null; }
    /**
     * Start and length must be read before the removal, because computeStart looks for this node
     * among the parent's children. The parent's offsets are then shifted by minus the length, with
     * adjustEndPos true. Returns false when there is no parent or this node is not among the
     * parent's children.
     */
    public boolean moveUp(boolean updateStaff) {
        if (parent != null) {
            int index = indexInParent();
            if (index != -1) {
                int start = updateStaff ? getStart() : 0;
                int length = updateStaff ? getLength() : 0;
                parent.removeChildAt(index);
                if (updateStaff) {
                    parent.shiftRangeInternal(start, -length, true, false);
                }
                return true;
            }
        }
        return false;
    }

    public CharacterProperties2 findMarker() { return findMarkerAt(true); }
    /**
     * The base only forwards the question upward, so with no overriding node on the way it reaches
     * the root and returns null.
     */
    public Paragraph2 findParagraphProps() { return parent != null ? parent.findParagraphProps() : null; }

    /**
     * Same steps as moveUp, except that the parent removes the node with detachChildAt instead of
     * removeChildAt.
     */
    public boolean moveDown(boolean updateStaff) {
        if (parent != null) {
            int index = indexInParent();
            if (index != -1) {
                int start = updateStaff ? getStart() : 0;
                int length = updateStaff ? getLength() : 0;
                parent.detachChildAt(index);
                if (updateStaff) {
                    parent.shiftRangeInternal(start, -length, true, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for the last child or when there is no parent. Example: 3 children and this
     * node at index 2: 2 is not below 2, so the result is null.
     */
    public ScoreItem getNextSibling() {
        int count = 0;
        int index = 0;
        if (parent != null) {
            count = parent.childCount();
            index = indexInParent();
            return index < (count - 1) ? parent.getChildAtOffset(index + 1) : null;
        }
        return null;
    }

    public ScoreItem getParent() { return parent; }

    /**
     * Maps a character position, relative to this node's start, to a vertical offset. It adds the
     * heights of the children before the one whose relative end passes the position, then asks
     * that child with the position made relative to it. Example: this node starts at 100, child A
     * starts at 100 with length 5 and height 2, child B starts at 105 with length 7. For position
     * 8, A's end 5 is not past 8, so the total is 2; B's relative range is 5 to 12, so the result
     * is 2 + B.offsetOfPosition(3). A node with no children returns the position unchanged.
     */
    public int offsetOfPosition(int position) {
        if (childCount() != 0) {
            int totalHeight = 0;
            int yOffset = getStart();
            int count = BinaryIo.countOf(children);
            for (int i = 0; i < count; i++) {
                ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
                int childStart = child.getStart();
                int length = child.getLength();
                int diff = childStart - yOffset;
                int end = length + diff;
                if (end > position) return totalHeight + child.offsetOfPosition(position - diff);
                totalHeight += child.getHeight();
            }
            return totalHeight;
        }
        return position;
    }

    /**
     * Visits the children from last to first; in this class nothing happens at a node besides the
     * recursion.
     */
    public void applyRecursive(TextDocument formatList, boolean includeDepth) {
        int i = childCount();
        while (--i >= 0) {
            ScoreItem child = getChildAtOffset(i);
            child.applyRecursive(formatList, includeDepth);
        }
    }

    /**
     * Forces the four getters on this node, so its caches are filled, and stores the results in
     * the other node as valid values. It also stamps this serial as the other node's groupIndex,
     * which marks the other node as a copy for attachChild and mergeFrom.
     */
    public void copyLayoutTo(ScoreItem other) {
        other.groupIndex = serial;
        other.startCached = true;
        other.cachedStart = getStart();
        other.lengthCached = true;
        other.cachedLength = getLength();
        other.yCached = true;
        other.cachedY = getY();
        other.heightCached = true;
        other.cachedHeight = getHeight();
    }

    /**
     * Affects this node only; setStateDown applies the state to the whole subtree.
     */
    public void setState(boolean state) {
        boolState = state ? TriState._true : TriState._false;
    }

    public boolean hasMarkerAncestor() { return parent != null ? parent.hasMarkerAncestor() : false; }

    /**
     * Acts only when the requested state differs from the stored one; _invalid_bool differs from
     * both. Example: stored _true and state true gives false on both sides of the test, so nothing
     * happens. Otherwise a StateChangeCommand is queued on the document's text body before the
     * change is applied, and the lock state is restored at the end in every case.
     */
    public void changeState(boolean state) {
        boolean isActive = isStaffActive(true);
        if (boolState != TriState._true && state || boolState != TriState._false && !state) {
            TextDocument doc = getStaff();
            doc.textBody.enqueue((ActiveTarget) new StateChangeCommand(doc, this, state).autorelease());
            updateState(state);
        }
        isStaffActive(isActive);
    }

    /**
     * Order matters: the flags are applied while the geometry is still current, then the tri-state
     * is set down the tree, and finally a full layout refresh runs with keepOriginal true.
     */
    public void updateState(boolean newState) {
        applyFlagDown(newState);
        setStateDown(newState);
        refreshView(true, true);
    }

    public void setStateDown(boolean state) {
        boolState = state ? TriState._true : TriState._false;
        int count = childCount();
        for (int i = 0; i < count; i++) {
            ScoreItem child = getChildAtOffset(i);
            child.setStateDown(state);
        }
    }

    public TextCursor createCursor() { return cursorAt(0, false); }

    public TextCursor cursorAtStart(boolean withSlot) { return cursorAt(0, withSlot); }

    /**
     * Zero both when the vector is null and when it is empty.
     */
    public int childCount() { return BinaryIo.countOf(children); }

    /**
     * Precondition: a document is reachable. With a layout, the visible flag is set over this
     * node's Y and height range, chosen by node type. Without one, and only if the list holder has
     * a list format, the flag goes to that format for the node's list data instead. In both cases
     * the call then repeats for every child.
     */
    public void applyFlagDown(boolean newState) {
        TextDocument doc = getStaff();
        int start = getStart();
        int length = getLength();
        DocumentText layout = doc.layout;
        if (layout != null) {
            int yOffset = getY();
            int characterHeight = getHeight();
            if (this instanceof PageLayout) {
                // section right-to-left (sprmSFBiDi)
                layout.setVisibleFlag(yOffset, characterHeight, newState);
            } else if (this instanceof Paragraph) {
                // paragraph and run right-to-left (sprmPFBiDi, sprmCFBiDi)
                layout.setVisibleFlag2(yOffset, characterHeight, newState);
            } else if (this instanceof Table) {
                // countMarkers counts the Table nodes from this one up to, but not including, the
                // root, so it gives the table's nesting depth; the row count passed next is this
                // table's child count.
                int start2 = countMarkers();
                int currentTable = childCount();
                layout.setRowFlag(yOffset, start2, currentTable, newState);
            }
        } else {
            ListLevelHolder listItem;
            Paragraph block;
            NumberedParagraph para;
            int rangeEnd;
            // With neither a layout nor a list format, nothing is done at this node, but the
            // children are still visited below.
            if (((ListFormatHolder)doc.listHolder).listFormat != null) {
                if (this instanceof PageLayout) {
                    // the first paragraph child carries the page's list state
                    int index = 0;
                    do {
                        listItem = (ListLevelHolder)getChildAtIndex(index++);
                    } while (!(listItem instanceof Paragraph));
                    ((ListFormatHolder)doc.listHolder).listFormat.setParagraphFlag((NumberedParagraph)listItem.tabStopList, newState ? TriState._true : TriState._false);
                } else if (this instanceof Paragraph) {
                    ((ListFormatHolder)doc.listHolder).listFormat.applyPageSetup((NumberedParagraph)((Paragraph)this).tabStopList, newState ? TriState._true : TriState._false);
                } else if (this instanceof Table) {
                    ((ListFormatHolder)doc.listHolder).listFormat.setTableFlag((DocxTable)((Table)this).tabStopList, newState ? TriState._true : TriState._false);
                } else if (this instanceof TextRun) {
                    // The run's range is made relative to its parent paragraph. Example: paragraph
                    // start 40, run start 46 and length 3 gives the range 6 to 9.
                    block = (Paragraph)parent;
                    para = (NumberedParagraph)block.tabStopList;
                    rangeEnd = start - block.getStart();
                    ((ListFormatHolder)doc.listHolder).listFormat.applyFlagToRange(para, rangeEnd, rangeEnd + length, newState);
                }
            }
        }
        int count = childCount();
        for (int j = 0; j < count; j++) {
            ScoreItem child = getChildAtOffset(j);
            child.applyFlagDown(newState);
        }
    }

    /**
     * Returns the position just after the inserted content, after resetting the store's layout and
     * running a full view refresh.
     */
    public int insertNodes(TextCursor position, ObjectList nodes) {
        int newPosition = insertNodesAt(position, nodes);
        refreshStaff();
        refreshView(true, true);
        return newPosition;
    }

    /**
     * A collapsed node caches length 0 without visiting its children.
     */
    public int getLength() { 
        if (!lengthCached) {
            cachedLength = !collapsed ? computeLength() : 0;
            lengthCached = true;
        }
        return cachedLength;
    }

    /**
     * A null slot in the child vector counts as one position.
     */
    public int computeLength() {
        int count = childCount();
        int length = 0;
        for (int i = 0; i < count; i++) {
            ScoreItem child = getChildAtOffset(i);
            if (child != null) length += child.getLength(); else length++;
        }
        return length;
    }

    /**
     * Depth-first; returns the first non-null answer from a child. A node with no children returns
     * null in this class.
     */
    public ListLevelHolder findListLevel(DocNode list) {
        int count = BinaryIo.countOf(children);
        ListLevelHolder result = null;
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            result = child.findListLevel(list);
            if (result != null) break;
        }
        return result;
    }

    /**
     * The child found at the position is chosen with isSearch2 as the containment mode of
     * findChildAtOffset. A Paragraph child is itself the answer unless paragraphsOnly asks it to
     * search deeper and that search succeeds; any other child is searched recursively. The lock
     * state is restored before returning.
     */
    public Paragraph findParagraph(int position, boolean paragraphsOnly, boolean isSearch2) {
        boolean isActive = isStaffActive(true);
        Paragraph result = null;
        ScoreItem nearest = findChildAtOffset(position, null, isSearch2);
        if (nearest != null) {
            if (nearest instanceof Paragraph) {
                if (paragraphsOnly) result = nearest.findParagraph(position, paragraphsOnly, isSearch2);
                if (result == null) result = (Paragraph)nearest;
            } else {
                result = nearest.findParagraph(position, paragraphsOnly, isSearch2);
            }
        }
        isStaffActive(isActive);
        return result;
    }

    public Paragraph findParagraphAt(int position) { return findParagraph(position, false, true); }

    /**
     * Finds the paragraph at the position, then asks it for the item there; null when no paragraph
     * holds the position.
     */
    public OutlinedShape findAnchorAt(int position, boolean paragraphsOnly, OutlinedShape formatBufferEntry, boolean matchIdFirst) {
        Paragraph result = findParagraph(position, paragraphsOnly, true);
        return result != null ? result.findItemAt(position, paragraphsOnly, formatBufferEntry, matchIdFirst) : null;
    }

    /**
     * If the paragraph has no field at the position, the paragraph's ancestors are searched upward
     * and the nearest ComplexField among them is returned instead.
     */
    public ComplexField findComplexField(int position, boolean paragraphsOnly, OutlinedShape entry, boolean matchIdFirst) {
        Paragraph paragraph = findParagraph(position, paragraphsOnly, true);
        ComplexField result = paragraph != null ? paragraph.findFieldAt(position, paragraphsOnly, entry, matchIdFirst) : null;
        if (result == null && paragraph != null) {
            for (ScoreItem parent = paragraph.getParentLink(); parent != null; parent = parent.getParentLink()) {
                if (parent instanceof ComplexField) {
                    result = (ComplexField)parent;
                    break;
                }
            }
        }
        return result;
    }

    public ScoreItem getParentLink() { return parent; }
    public ScoreItem getChildAtOffset(int index) { return (ScoreItem)BinaryIo.itemAt2(children, index); }
    /**
     * Sets the length cache directly; isValid false makes the next getLength recompute.
     */
    public void setCachedLength(int length2, boolean isValid) {
        cachedLength = length2;
        lengthCached = isValid;
    }
    public void setPrefix(RefCounted prefix) { prefixMark = prefix; }

    /**
     * Children that end at or before the start are skipped. The first child at or past the end
     * stops the walk, except a child starting exactly at an empty range's position, so a
     * zero-width range at a child's start still reaches that child. Every other child overlapping
     * the range clears its own part.
     */
    public void clearRange(TextCursor start, TextCursor end, ObjectVector poi) {
        int startPos = start.getAbsolutePosition();
        int endPos = end.getAbsolutePosition();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem)getChildAtOffset(i);
            int childStart = child.getStart();
            int length = child.getLength();
            if (childStart < endPos) {
                if (childStart + length <= startPos) continue;
            } else if (childStart != startPos || startPos != endPos) {
                return;
            }
            child.clearRange(start, end, poi);
        }
    }

    public ScoreItem getLinked() { return linked; }
    public void setLinked(ScoreItem linked) { this.linked = linked; }
    public RefCounted getPrefixMark() { return prefixMark; }
    /**
     * The base removes nothing and returns 0.
     */
    public int deleteRange(int startPos, int endPos, ObjectVector range) { return 0; }

    public int getGroupIndex() { return groupIndex; }
    /**
     * Must match serialize: 4 bytes of count, then for each child one type byte and the child's
     * own size. Example: two children with no children of their own are 4 bytes each, giving 4 +
     * (1 + 4) * 2 = 14.
     */
    public int getSerializedSize(DocumentState state) {
        int totalSize = 4; // Start with 4 bytes for the child count
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem)BinaryIo.itemAt2(children, i);
            totalSize += 1;
            totalSize += child.getSerializedSize(state);
        }
        return totalSize;
    }

    /**
     * Linear scan with half-open ranges, so a zero-length child never matches; -1 when no child
     * holds the position.
     */
    public int childIndexAt(TextCursor position) {
        int absolutePosition = position.getAbsolutePosition();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) getChildAtOffset(i);
            int childStart = child.getStart();
            int end = childStart + child.getLength();
            if (childStart <= absolutePosition && end > absolutePosition) return i;
        }
        return -1;
    }

    /**
     * True when this node starts before the range end and either ends after the range start or is
     * empty and sits exactly at the range start. Example: an empty node at 5 with range 5 to 9
     * matches; with the empty range 5 to 5 it does not, because 5 is not below the range end 5.
     */
    public boolean overlapsRange(CursorRange range) {
        TextCursor start = range.getStart();
        int rangeEnd = range.getEnd().getAbsolutePosition();
        int childStart = getStart();
        if (childStart < rangeEnd) {
            int rangeStart = start.getAbsolutePosition();
            int childEnd = getEndPosition();
            if (childEnd > rangeStart || (childStart == rangeStart && childEnd == rangeStart)) return true;
        }
        return false;
    }

    /**
     * Document-order search for the next ListLevelHolder after prev. With prev null, all children
     * are scanned; otherwise only those after prev. A holder child is returned without looking
     * inside it, while any other child is searched within. If nothing is found, the parent
     * continues after this subtree, so the search climbs until a holder turns up or the root is
     * done.
     */
    public ListLevelHolder findNextMarker(ScoreItem prev) {
        boolean markAll = prev == null;
        ListLevelHolder result = null;
        int count = childCount();
        for (int i = 0; i < count && result == null; i++) {
            ScoreItem child = (ScoreItem) getChildAtOffset(i);
            if (markAll) {
                if (child instanceof ListLevelHolder) {
                    result = (ListLevelHolder)child;
                } else {
                    result = child.findNextMarker(null);
                }
            } else if (child == prev) markAll = true;
        }
        if (result == null && parent != null) result = parent.findNextMarker(this);
        return result;
    }

    /**
     * The mirror of findNextParagraph, scanning children from last to first: after is skipped once
     * reached, a Paragraph child is returned as is, and any other child is searched with null. A
     * failed search into a child also climbs back through that child's parent link, and if nothing
     * is found here the parent continues before this node.
     */
    public Paragraph findPreviousParagraph(ScoreItem after) {
        boolean searching = after == null;
        int i = childCount();
        Paragraph result = null;
        while (--i >= 0 && result == null) {
            ScoreItem child = getChildAtOffset(i);
            if (child == after) {
                searching = true;
                continue;
            }
            if (searching) {
                if (child instanceof Paragraph) {
                    result = (Paragraph) child;
                    continue;
                }
                result = child.findPreviousParagraph(null);
            }
        }
        if (result == null && parent != null) result = parent.findPreviousParagraph(this);
        return result;
    }

    /**
     * Scans children after after, or all of them when after is null. A Paragraph child is returned
     * as is and any other child is searched from its first child; if nothing is found, the parent
     * continues after this node.
     */
    public Paragraph findNextParagraph(ScoreItem after) {
        boolean searching = after == null;
        int count = childCount();
        Paragraph result = null;
        for (int i = 0; i < count && result == null; i++) {
            ScoreItem child = getChildAtOffset(i);
            if (child == after) {
                searching = true;
            } else if (searching) {
                if (child instanceof Paragraph) {
                    result = (Paragraph) child;
                } else {
                    result = child.findNextParagraph(null);
                }
            }
        }
        if (result == null && parent != null) result = parent.findNextParagraph(this);
        return result;
    }

    /**
     * Walks the nodes in order, keeping a private cursor and newPosition in step; the final
     * position is returned. Pinned nodes are merged into existing children. Every other node is
     * copied, the copy is attached here, the original is merged into the copy, and ancestor
     * offsets are shifted by the copy's length.
     */
    public int insertNodesAt(TextCursor position, ObjectList nodes) {
        TextDocument doc = getStaff();
        TextCursor cursor2 = position.duplicate();
        int newPosition = position.getAbsolutePosition();
        CopyableFlags copyable = new CopyableFlags();
        int count = BinaryIo.countOf(nodes);
        int insertPos = -1;
        for (int i = 0; i < count; i++) {
            ScoreItem node = (ScoreItem)BinaryIo.itemAt2(nodes, i);
            RefCounted placeholder = null;
            if (node.isPinned()) {
                int staffPosition = node.getStart();
                ScoreItem targetChild;
                int targetPos;
                // The first pinned node picks its target child by its own start; later ones take
                // the child at the saved index. Example: the first target at index 2 saves 3, so
                // the next pinned node goes into child 3 and saves 4.
                if (insertPos == -1) {
                    targetChild = findChildAtOffset(staffPosition, null, true);
                    targetPos = indexOfChild(targetChild) + 1;
                } else {
                    targetPos = insertPos + 1;
                    targetChild = getChildAtIndex(insertPos);
                }
                ObjectVector list = node.getChildren();
                if (list != null) {
                    newPosition = targetChild.insertNodesAt(cursor2, list);
                    cursor2.setOffset(newPosition);
                }
                // A LineBreakNode that is not the last node advances the position by one and has
                // the store track the cursor there.
                if (i < count - 1 && node instanceof LineBreakNode) {
                    doc.store.trackCursor(cursor2, true);
                    newPosition++;
                }
                insertPos = targetPos;
            } else {
                ScoreItem copy = node.copyNode(copyable);
                int linkIndex;
                // The linked node's index must be read before moveUp detaches it, and its
                // placeholder is taken before the link is cleared.
                if (node.linked != null) {
                    linkIndex = indexOfChild(node.linked);
                    node.linked.moveUp(false);
                    placeholder = node.linked.getPlaceholder();
                    node.linked = null;
                } else {
                    linkIndex = -1;
                }
                // Without a link, the child at the current position sets the index; with neither,
                // MAX_VALUE below appends the copy at the end.
                if (linkIndex == -1) {
                    ScoreItem linkedChild = findAtPosition(newPosition);
                    if (linkedChild != null) linkIndex = indexOfChild(linkedChild);
                }
                ScoreItem released = (ScoreItem) copy.autorelease();
                if (linkIndex == -1) linkIndex = Integer.MAX_VALUE;
                this.attachChild(released, linkIndex);
                // Merges the original node's children and records into the copy; appendChild does
                // not attach anything.
                copy.appendChild(node);
                refreshStaff();
                int shiftedLength = copy.getLength();
                // Caches are reset first, so the copy's length is computed in its new place before
                // the offsets after newPosition shift by it and the cursor moves past it.
                shiftRangeInternal(newPosition, shiftedLength, false, false);
                copy.insertCursorContent(cursor2, placeholder);
                newPosition += shiftedLength;
                cursor2.moveBy(shiftedLength);
            }
        }
        // The duplicated cursor and the flags object are owned by this method and released here.
        if (cursor2 != null) cursor2.release();
        copyable.release();
        return newPosition;
    }

    public int indexOfChild(ScoreItem child) {
        return BinaryIo.indexOfItem(children, child);
    }

    /**
     * Each bit of kindMask selects one node type, checked on this node first and then on each
     * ancestor in turn. The result is the nearest node, this one included, matching any selected
     * bit. Example: mask 48 (16 and 32) called on a run returns its nearest Paragraph or Table
     * ancestor, or null if there is none.
     */
    public ScoreItem findByKind(int kindMask) {
        if ((kindMask & 1) != 0) {
            if (this instanceof DocumentEditor2) return this; 
        }
        if ((kindMask & 2) != 0) {
            if (this instanceof PageLayout) return this; 
        }
        if ((kindMask & 4) != 0) {
            if (this instanceof OffsetParagraphList) return this; 
        }
        if ((kindMask & 8) != 0) {
            if (this instanceof NoteReference) return this; 
        }
        if ((kindMask & 16) != 0) {
            if (this instanceof Paragraph) return this; 
        }
        if ((kindMask & 32) != 0) {
            if (this instanceof Table) return this; 
        }
        if ((kindMask & 64) != 0) {
            if (this instanceof TableRow3) return this; 
        }
        if ((kindMask & 128) != 0) {
            if (this instanceof TimedCell) return this; 
        }
        if ((kindMask & 256) != 0) {
            if (this instanceof ComplexField) return this; 
        }
        if ((kindMask & 512) != 0) {
            if (this instanceof FieldBeginNode) return this; 
        }
        ScoreItem result = null;
        if (parent != null) result = parent.findByKind(kindMask);
        return result;
    }

    /**
     * The parent's Y plus the heights of the siblings before this node. Example: parent Y 10 and
     * earlier siblings of height 2 and 3 give 15. A root never computes, so it returns whatever is
     * stored in cachedY.
     */
    public int getY() {
        if (parent != null && !yCached) {
            cachedY = parent.getY();
            ObjectVector parentChildren = parent.getChildren();
            int parentChildCount = BinaryIo.countOf(parentChildren);
            for (int i = 0; i < parentChildCount; i++) {
                ScoreItem parentChild = (ScoreItem) BinaryIo.itemAt2(parentChildren, i);
                if (parentChild == this) break;
                cachedY += parentChild.getHeight();
            }
            yCached = true;
        }
        return cachedY;
    }

    /**
     * A container's last position is excluded. Example: start 10 and length 5 give 15, or 14 for a
     * container.
     */
    public int getEnd() {
        int end = getEndPosition();
        return isContainer() ? end - 1 : end;
    }

    /**
     * The sum of the children's heights, with a null slot counted as 1; a node without children
     * has height 0 in this class.
     */
    public int getHeight() {
        if (!heightCached) {
            cachedHeight = 0;
            int count = childCount();
            for (int i = 0; i < count; i++) {
                ScoreItem child = (ScoreItem) getChildAtOffset(i);
                if (child != null) cachedHeight += child.getHeight(); else cachedHeight += 1;
            }
            heightCached = true;
        }
        return cachedHeight;
    }

    public boolean isContainer() { return false; }

    /**
     * First looks for a child that strictly contains the position. Failing that, it also accepts a
     * child starting exactly there, which lets a zero-length child at the position be found.
     */
    public ScoreItem findAtPosition(int position) {
        ScoreItem result = findChildAtOffset(position, null, true);
        return result != null ? result : findChildAtOffset(position, null, false);
    }

    /**
     * Inverse of offsetOfPosition: maps a vertical offset to a character position. Child heights
     * are added up; an offset equal to a child's top gives that child's start. Otherwise the last
     * child starting above the offset is asked with the remainder, and an offset past all children
     * gives the end position minus 1. Example: heights 2 and 3: offset 2 gives the second child's
     * start, offset 3 gives second.childAtPosition(1), and offset 7 gives the end minus 1. With no
     * children the result is 0.
     */
    public int childAtPosition(int position) {
        int absY = 0;
        int lowerAbsY = 0;
        int count = BinaryIo.countOf(children);
        ScoreItem foundChild = null;
        ScoreItem lower = null;
        int position2 = 0;
        boolean exactMatch = false;
        for (int i = 0; i < count; i++) {
            ScoreItem node = (ScoreItem) BinaryIo.itemAt2(children, i);
            if (absY == position) {
                position2 = node.getStart();
                exactMatch = true;
                break;
            } else if (absY > position) {
                break;
            } else {
                lower = node;
                lowerAbsY = absY;
                absY += node.getHeight();
            }
        }
        if (!exactMatch) {
            foundChild = lower;
        }
        if (foundChild != null) {
            if (position < absY) {
                position2 = foundChild.childAtPosition(position - lowerAbsY);
            } else {
                position2 = getEndPosition() - 1;
            }
        }
        return position2;
    }

    /**
     * Null flags mean: set the parent, copy the caches as they are, and copy the children.
     * reversed recomputes start and length, absolute recomputes Y and height, autoSize controls
     * the parent link, and visible controls deep copying. Children are copied with copyNode under
     * the same flags and appended in order.
     */
    public void copyTo(ScoreItem other, CopyableFlags flags) {
        boolean isDirty = flags != null ? flags.reversed : false;
        boolean isReset = flags != null ? flags.absolute : false;
        if (flags == null || flags.autoSize) {
            other.setParent(parent);
        }
        boolean isCleared = flags != null ? flags.visible : true;
        other.startCached = isDirty ? true : startCached;
        other.cachedStart = isDirty ? getStart() : cachedStart;
        other.lengthCached = isDirty ? true : lengthCached;
        other.cachedLength = isDirty ? getLength() : cachedLength;
        other.groupIndex = serial;
        other.yCached = isReset ? true : yCached;
        other.cachedY = isReset ? getY() : cachedY;
        other.heightCached = isReset ? true : heightCached;
        other.cachedHeight = isReset ? getHeight() : cachedHeight;
        other.boolState = boolState;
        ScoreItem copy;
        if (isCleared) {
            int count = BinaryIo.countOf(children);
            for (int i = 0; i < count; i++) {
                copy = (ScoreItem) BinaryIo.itemAt2(children, i);
                ScoreItem copy2 = copy.copyNode(flags);
                other.attachChild((ScoreItem) copy2.autorelease(), Integer.MAX_VALUE);
            }
        }
    }

    public void copyRange(TextCursor start, TextCursor end, ObjectVector poi, CopyableFlags flags) {
        copyRangeInto(start, end, null, poi, flags);
    }

    /**
     * Works on its own copy of the flags with visible off, so copyNode never copies children
     * wholesale; the children of each copied node are instead copied range-wise by the recursive
     * call. Child starts are a running sum from this node's start. A partly overlapping child
     * becomes an empty shell carrying only layout; a child fully inside is copied, turned into a
     * field result or record, or skipped.
     */
    public void copyRangeInto(TextCursor startCursor, TextCursor endCursor, ScoreItem copyTarget, ObjectVector generatedNodes, CopyableFlags flags) {
        CopyableFlags flags_owned = null;
        int startIndex = 0;
        int endIndex = 0;
        if (flags != null) flags_owned = flags.copy();
        else flags_owned = new CopyableFlags();
        flags_owned.visible = false;
        startIndex = startCursor.getAbsolutePosition();
        endIndex = endCursor.getAbsolutePosition();
        ScoreItem sourceChild = null;
        int childStart = getStart();
        int flatTotal = childCount();
        for (int i = 0; i < flatTotal; i++) {
            int childEnd;
            sourceChild = (ScoreItem)getChildAtOffset(i);
            int childLen = sourceChild.getLength();
            childEnd = childStart + childLen;
            // Stops at the first child at or past the end, unless the range is empty and starts at
            // that child, matching clearRange.
            if (childStart >= endIndex) {
                if (childStart != startIndex || startIndex != endIndex) break;
            }
            // A zero-length child ending exactly at the start still counts. Example: range 5 to 12
            // with children 0–4, 4–10 and 10–15: the first is skipped, and the second and third
            // overlap only partly, so each becomes a shell.
            if (childEnd > startIndex || (childEnd == startIndex && childLen == 0)) {
                ScoreItem newNode = null;
                if (childStart < startIndex || childEnd > endIndex) {
                    newNode = sourceChild.copyWithChildren(false);                    
                } else if (sourceChild instanceof ComplexField) {
                    newNode = ((ComplexField)sourceChild).createTextResult();
                } else if (sourceChild instanceof HeaderFooterTextBody && flags_owned.relative) {
                    newNode = ((HeaderFooterTextBody)sourceChild).toRecord();
                } else if (sourceChild instanceof HeaderFooterTextBody && flags_owned.protectedFlag) {
                    newNode = null;
                } else {
                    newNode = sourceChild.copyNode(flags_owned);
                    
                }
                if (newNode != null) {
                    newNode.setParent(copyTarget);
                    if (sourceChild.getChildren() != null) {
                        // The copy's child vector receives the range-copied grandchildren, with
                        // the new node as their parent target.
                        ObjectVector copyChildren = newNode.ensureChildren();
                        sourceChild.copyRangeInto(startCursor, endCursor, newNode, copyChildren, flags_owned);
                    }
                    BinaryIo.addItem(generatedNodes, newNode, false);
                    
                }
            }
            childStart = childEnd;
        }
        if (flags_owned != null) flags_owned.release();
    }

    public ObjectVector ensureChildren() {
        children = children != null ? children : new ObjectVector();
        return children;
    }

    /**
     * Does nothing when the target is empty, and stops once the first counter reaches the target's
     * size. Each child overlapping the half-open range does its own transfer; a node with no
     * children does nothing in this class.
     */
    public void transferRange(TextCursor from, TextCursor to, ObjectVector target, IntHolder targetCounter, IntHolder targetCounter2) {
        int startIndex = from.getAbsolutePosition();
        int endIndex = to.getAbsolutePosition();
        int len = BinaryIo.sizeOf(target);
        if (len > 0) {
            ScoreItem sourceChild = null;
            int count = childCount();
            for (int i = 0; i < count && targetCounter.getValue() < len; i++) {
                sourceChild = getChildAtOffset(i);
                int childStart = sourceChild.getStart();
                int childLen = sourceChild.getLength();
                if (childStart >= endIndex) break;
                if (childStart + childLen > startIndex) {
                    sourceChild.transferRange(from, to, target, targetCounter, targetCounter2);
                }
            }
        }
    }

    /**
     * Sets the height cache, not the length cache.
     */
    public void setContentCache(int cache, boolean isValid) {
        cachedHeight = cache;
        heightCached = isValid;
    }

    public void setStartCache(int cache, boolean isValid) {
        cachedStart = cache;
        startCached = isValid;
    }

    public int getStart() {
        if (!startCached) {
            cachedStart = computeStart();
            startCached = true;
        }
        return cachedStart;
    }

    public int getEndPosition() {
        return getStart() + getLength();
    }

    /**
     * The parent is not retained. The link and parentSerial are always written together so
     * reattachToParent can match on the serial.
     */
    public void setParent(ScoreItem parent) {
        this.parent = parent;
        parentSerial = parent != null ? parent.serial : 0;
    }

    /**
     * The parent link is set before the insert, and the store registration comes after it, because
     * getStart on the new child looks for it among these children. Only a child whose groupIndex
     * is still 0 is registered.
     */
    public void attachChild(ScoreItem child, int index) {
        if (children == null) {
            children = BinaryIo.createCleared();
        }

        if (child != null) child.setParent(this);

        boolean preserveCursor = true;
        BinaryIo.insertItem(children, child, index, preserveCursor);
        
        if ((child != null) && (child.groupIndex == 0)) {
            TextDocument doc = getStaff();
            if (doc != null) {
                int childStart;
                if (child instanceof NoteReference) {
                    childStart = child.getStart();
                    doc.store.trackNoteAt((NoteReference) child, childStart);
                } else if (child instanceof ContainerProxyRecord) {
                    childStart = child.getStart();
                    doc.store.trackContainerAt((ContainerProxyRecord) child, childStart);
                } else if (child instanceof SequenceField) {
                    doc.store.trackSequence((SequenceField) child);
                }
            }
        }
    }

    /**
     * The child is removed from this node's vector with the release flag off and then
     * autoreleased, so the reference the vector held passes to the target's attach.
     */
    public void moveChildTo(ScoreItem child, int fromIndex, ScoreItem target, int toIndex) {
        BinaryIo.removeAt(children, fromIndex, false);
        target.attachChild((ScoreItem) child.autorelease(), toIndex);
    }

    // Binary search over the children by their start position.
    public ScoreItem findChildAtOffset(int position, OutlinedShape anchorRef, boolean isReferenced) {
        // Example: children 0–3, 3–3 (empty), 3–7 and 7–9. Position 3 with isReferenced true
        // starts at index 2, which runs from 3 to 7 and contains 3, so it is returned.
        int count = childCount();
        if (count > 0) {
            int searchMax = count - 1;
            int searchMin = 0;
            int searchIdx = count / 2;
            do {
                ScoreItem child = getChildAtOffset(searchIdx);
                int childStart = child.getStart();
                int childLen = child.getLength();
                if (childStart <= position) {
                    int childEnd = childLen + childStart;
                    // With isReferenced the child must strictly contain the position, so empty
                    // children never match.
                    if (isReferenced && childEnd > position) {
                        return child;
                    }
                    // Without isReferenced, a child starting exactly at the position matches even
                    // if it is empty. When anchorRef is given, the answer becomes the child after
                    // the anchor among those at this position.
                    if (!isReferenced && (childStart == position || childEnd > position)) {
                        if (anchorRef == null) {
                            return child;
                        }
                        return nextSiblingAt(position, searchIdx, anchorRef);
                    }
                }
                // On an exact start match the search steps forward one index, toward later
                // children at the same start; otherwise it halves toward the side holding the
                // position.
                if (position == childStart) {
                    if (searchIdx >= searchMax) break;
                    searchIdx++;
                } else {
                    int newIdx;
                    if (position > childStart) {
                        newIdx = (searchIdx + searchMax) / 2;
                        // Forcing the index to move keeps the loop from re-reading the same child
                        // when the halves round to it.
                        if (newIdx == searchIdx) newIdx++;
                        searchMin = searchIdx;
                    } else {
                        newIdx = (searchMin + searchIdx) / 2;
                        if (newIdx == searchIdx) newIdx--;
                        searchMax = searchIdx;
                    }
                    searchIdx = newIdx;
                }
            } while (searchMax != searchMin);
        }
        return null;
    }

    /**
     * Returns the child following required when it also starts at the position, else null. If the
     * child at index is required, the next one is returned only when required itself starts at the
     * position. Otherwise earlier children at or after the position are checked backward,
     * returning the child just after required, and then later children forward until one starts
     * past the position. Example: indexes 1, 2 and 3 all start at 5, index is 2 and required is
     * child 1: the backward scan meets child 1 and returns child 2.
     */
    public ScoreItem nextSiblingAt(int position, int index, ScoreItem required) {
        int count = childCount();
        ScoreItem nextChild = getChildAtOffset(index);
        ScoreItem sibling = null;
        if (required == nextChild) {
            if (index < count - 1) {
                ScoreItem following = getChildAtOffset(index + 1);
                if (nextChild.getStart() == position) {
                    sibling = following;
                }
            }
            return sibling;
        }
        for (int i = index - 1; i >= 0; i--) {
            ScoreItem candidate = getChildAtOffset(i);
            if (candidate == required) {
                return nextChild;
            }
            if (candidate.getStart() < position) {
                break;
            }
            nextChild = candidate;
        }
        for (int i = index; i < count; i++) {
            ScoreItem candidate = getChildAtOffset(i);
            if (candidate.getStart() > position) {
                return null;
            }
            if (candidate == required) {
                if (i < count - 1) {
                    ScoreItem following = getChildAtOffset(i + 1);
                    if (following.getStart() == position) {
                        sibling = following;
                    }
                }
                return sibling;
            }
        }
        return null;
    }

    /**
     * Uses the same search as findChildAtOffset, but only strict containment counts. The character
     * comes from the child holding the position, or is '\0' when there is no such child.
     */
    public char charAtPosition(int position) {
        int count = childCount();
        char result = '\0';
        if (count > 0) {
            ScoreItem found = null;
            int searchIdx = count / 2;
            int searchMax = count - 1;
            int searchMin = 0;
            do {
                ScoreItem child = getChildAtOffset(searchIdx);
                int childStart = child.getStart();
                int childEnd = child.getLength() + childStart;
                if (childStart <= position && childEnd > position) {
                    found = child;
                    break;
                }
                // Stepping forward on a start match skips zero-length children that begin here,
                // stopping at the upper bound of the search.
                if (position == childStart) {
                    if (searchIdx >= searchMax) break;
                    searchIdx++;
                } else {
                    int newIdx;
                    if (position > childStart) {
                        newIdx = (searchIdx + searchMax) / 2;
                        if (newIdx == searchIdx) newIdx++;
                        searchMin = searchIdx;
                    } else {
                        newIdx = (searchMin + searchIdx) / 2;
                        if (newIdx == searchIdx) newIdx--;
                        searchMax = searchIdx;
                    }
                    searchIdx = newIdx;
                }
            } while (searchMax != searchMin);
            if (found != null) {
                result = found.charAtPosition(position);
            }
        }
        return result;
    }
    
    /**
     * Like transferRange but without the counter limit. A child starting exactly at an empty
     * range's position is also handled, after which the walk stops.
     */
    public void transferRangeWith(TextCursor from, TextCursor to, ObjectVector target, IntHolder targetCounter, IntHolder targetCounter2, DocFormatTypes.EditAction moveOp) {
        int startIndex = from.getAbsolutePosition();
        int endIndex = to.getAbsolutePosition();
        ScoreItem sourceChild = null;
        int count = childCount();
        for (int i = 0; i < count; i++) {
            sourceChild = getChildAtOffset(i);
            int childStart = sourceChild.getStart();
            int childLen = sourceChild.getLength();
            if (childStart < endIndex) {
                if (childStart + childLen > startIndex) {
                    sourceChild.transferRangeWith(from, to, target, targetCounter, targetCounter2, moveOp);
                }
            } else if (childStart == startIndex && startIndex == endIndex) {
                sourceChild.transferRangeWith(from, to, target, targetCounter, targetCounter2, moveOp);
                break;
            } else {
                break;
            }
        }
    }

    /**
     * offset is relative to this node's start.
     */
    public void shiftRange(int offset, int amount, boolean adjustEndPos) {
        shiftRangeInternal(getStart() + offset, amount, adjustEndPos, false);
    }

    /**
     * Clears this node's length and height, then finds the first child whose position may have
     * moved and clears start and Y for it and every later child. The same is then done in the
     * parent with isPartial false. shifted is only handed up: the caches are recomputed on demand
     * rather than adjusted by it. Example: start 0, child lengths 4, 4 and 4, position 4, both
     * flags false: only child 2 at 8 is reset; with adjustEndPos child 1 at 4 is reset too.
     */
    public void shiftRangeInternal(int position, int shifted, boolean adjustEndPos, boolean isPartial) {
        int prevStart = 0;
        boolean isAdjusting = false;
        lengthCached = false;
        cachedLength = 0;
        heightCached = false;
        cachedHeight = 0;
        prevStart = getStart();
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            if (!isAdjusting && (((adjustEndPos || isPartial) && prevStart == position) || prevStart > position)) {
                isAdjusting = true;
            }
            if (isAdjusting) {
                child.resetLayoutLite();
            } else if (i < count - 1) prevStart += child.getLength();
        }
        if (parent != null) {
            parent.shiftRangeInternal(position, shifted, adjustEndPos, false);
        }
    }

    /**
     * The parent's start plus the lengths of the siblings before this node, or 0 at the root. If
     * this node is not among the parent's children, the result is the parent's start plus all
     * their lengths.
     */
    public int computeStart() {
        if (parent != null) {
            int start = parent.getStart();
            ObjectVector parentChildren = parent.getChildren();
            int count = BinaryIo.countOf(parentChildren);
            for (int i = 0; i < count; i++) {
                ScoreItem child = (ScoreItem) BinaryIo.itemAt2(parentChildren, i);
                if (child == this) return start;
                start += child.getLength();
            }
            return start;
        } else return 0;
    }

    /**
     * Gives each child a duplicate cursor, with its slot set to the table depth, and advances it
     * by each child's length. prefix is owned here and released even when there are no children.
     */
    public void insertCursorContent(TextCursor position, RefCounted prefix) {
        int count = childCount();
        if (count > 0) {
            TextCursor cursor2 = position.duplicate();
            cursor2.setSlot(countMarkers());
            for (int i = 0; i < count; i++) {
                ScoreItem child = getChildAtOffset(i);
                child.insertCursorContent(cursor2, null);
                cursor2.moveBy(child.getLength());
            }
            if (cursor2 != null) cursor2.release();
        }
        if (prefix != null) prefix.release();
    }

    /**
     * Stops at the first child at or past the end; children that end after the start remove their
     * own part.
     */
    public void removeRangeIn(TextCursor start, TextCursor end, ObjectVector poi) {
        int startPos = start.getAbsolutePosition();
        int endPos = end.getAbsolutePosition();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) getChildAtOffset(i);
            int childStart = child.getStart();
            if (childStart >= endPos) break;
            if ((childStart + child.getLength()) > startPos) child.removeRangeIn(start, end, poi);
        }
    }

    /**
     * Counts Table nodes among this node and its ancestors; the root adds 0 whatever its type.
     */
    public int countMarkers() {
        return parent != null ? (this instanceof Table ? 1 : 0) + parent.countMarkers() : 0;
    }

    /**
     * The nearest PageLayout or OffsetParagraphList, this node included, or null once a
     * DocumentEditor2 is met. Precondition: one of these types lies on the way up, because the
     * parent is dereferenced without a check.
     */
    public ParagraphList findCompanion() {
        return ((this instanceof PageLayout) || (this instanceof OffsetParagraphList)) ? (ParagraphList)this :
                ((this instanceof DocumentEditor2) ? null :
                parent.findCompanion());
    }

     /**
      * A node without a parent is terminal, so the climb always ends by the root.
      */
     public ScoreItem findTerminal() {
        return isTerminal() ? this : parent.findTerminal();
     }

    /**
     * In this class the question only passes to the root, which answers null; recurse false
     * answers null at once.
     */
    public CharacterProperties2 findMarkerAt(boolean recurse) {
        return parent != null && recurse ? parent.findMarkerAt(recurse) : null;
    }

    public ObjectVector getChildren() { return children; }

    public int serialOrZero() { return serial; }

        public boolean isTerminal()
        {
            return (this instanceof OffsetParagraphList) || (this instanceof DocumentEditor2) || parent == null;
        }

        
     /**
      * The visitor's afterCell runs before the children and onCell after them, each with this
      * node's depth, its index among its siblings and the sibling count.
      */
     public void visitTree(int depth, int index, int siblingCount, SelectionFilter visitor) {
            visitor.afterCell(this, depth, index, siblingCount);
            int count = childCount();
            for (int i = 0; i < count; i++) {
                ScoreItem child = getChildAtOffset(i);
                child.visitTree(depth + 1, i, count, visitor);
            }
            visitor.onCell(this, depth, index, siblingCount);
     }

    public TextCursor cursorAtPlain(int position) { return cursorAt(position, false); }

    /**
     * With enclosing, the cursor's slot is set to this node's table depth.
     */
    public TextCursor cursorAt(int position, boolean enclosing) {
        TextCursor result = new TextCursor(this, position);
        if (enclosing) result.setSlot(countMarkers());
        return result;
    }

    public boolean isPinned() { return pinned; }
    public void setPinned(boolean pinned) { this.pinned = pinned; }
    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }
    /**
     * Retains the new value and releases the old one. The identity check keeps the same object
     * from being released before it is retained again.
     */
    public void setSuffix(RefCounted suffix) { 
        if (suffix != suffixMark) {
            if (suffixMark != null) { suffixMark.release(); suffixMark = null; }
            suffixMark = suffix != null ? suffix.retain() : null;
        }
    }
    public RefCounted getSuffixMark() { return suffixMark; }
    /**
     * Merges rather than attaches: see mergeFrom.
     */
    public void appendChild(ScoreItem child) {
        mergeFrom(child, true);
    }
    /**
     * Pairs children by index up to the smaller of the two counts, then announces the source's
     * group to the document's undo queue, whose records then follow this node.
     */
    public void mergeFrom(ScoreItem srcChild, boolean includeCopies) {
        int count = MathUtil.clampNonNegative(childCount(), srcChild.childCount());
        for (int i = 0; i < count; i++) {
            ScoreItem destChild = getChildAtIndex(i);
            ScoreItem srcGroupChild = srcChild.getChildAtIndex(i);
            destChild.mergeFrom(srcGroupChild, includeCopies);
        }
        // Only a source carrying a groupIndex, meaning one produced by a copy, triggers the
        // dispatch. Precondition: the node is under a document.
        if (srcChild.groupIndex != 0) {
            TextDocument doc = getStaff();
            doc.textBody.dispatchAll(srcChild.groupIndex, serial, this, includeCopies);
        }
    }

    /**
     * Starts from createEmpty plus a layout snapshot, so flags such as boolState are not copied.
     * With includeCopies false it is the empty shell that copyRangeInto uses for partly covered
     * children.
     */
    public ScoreItem copyWithChildren(boolean includeCopies) {
        ScoreItem copy = createEmpty();
        copyLayoutTo(copy);
        if (includeCopies) {
            int count = BinaryIo.countOf(children);
            for (int i = 0; i < count; i++) {
                ScoreItem child = (ScoreItem)BinaryIo.itemAt2(children, i);
                ScoreItem copiedChild = child.copyWithChildren(includeCopies);
                copy.attachChild((ScoreItem) copiedChild.autorelease(), Integer.MAX_VALUE);
            }
        }
        return copy;
    }
    /**
     * Uses newInstance and copyTo; the caller owns the result.
     */
    public ScoreItem copyNode(CopyableFlags flags) {
        ScoreItem copy = newInstance();
        copyTo(copy, flags);
        return copy;
    }

    /**
     * _invalid_bool inherits from the nearest ancestor with a value; with none up to the root the
     * answer is false.
     */
    public boolean isFlagOn() {
        boolean flagState = false;
        if (boolState == TriState._invalid_bool) { if (parent != null) { flagState = parent.isFlagOn(); } }
        else{ flagState = boolState == TriState._true; }
        return flagState;
    }

    /**
     * Descends only through children that strictly contain the position. A Table whose depth
     * equals offset is returned; otherwise the search goes deeper. With offset Integer.MAX_VALUE
     * the deepest table containing the position wins, falling back to the outer one. The lock
     * state is restored before returning.
     */
    public Table findTable(int position, int offset) {
        boolean isActive = isStaffActive(true);
        Table table = null;
        ScoreItem child = findChildAtOffset(position, null, true);
        if (child != null) {
            if (child instanceof Table) {
                Table staffScoreItem = (Table)child;
                table = staffScoreItem.countMarkers() == offset ? staffScoreItem : null;
                if (table == null) {
                    table = ((ScoreItem)child).findTable(position, offset);
                    table = table == null && offset == Integer.MAX_VALUE ? staffScoreItem : table;
                }
            } else {
                table = ((ScoreItem)child).findTable(position, offset);
            }
        }
        isStaffActive(isActive);
        return table;
    }

    public void setBoolState(TriState state) { this.boolState = state; }

    public ScoreItem getChildAtIndex(int index) { return (ScoreItem)BinaryIo.itemAt(children, index); }

    public ScoreItem firstChild() { return getChildAtIndex(0); }

    public ScoreItem lastChild() {
        int count = childCount();
        return count > 0 ? getChildAtIndex(count - 1) : null;
    }

    /**
     * Does nothing when there are no children; the vector is removed from with the release flag
     * on.
     */
    public void removeChildAt(int index) {
        if (children != null) BinaryIo.removeAt(children, index, true);
    }

    public int indexInParent() {
        return parent != null ? parent.indexOfChild(this) : -1;
    }

    /**
     * Removes with the release flag off and returns the node, or null without children.
     */
    public ScoreItem detachChildAt(int index) {
        return children != null ? (ScoreItem) BinaryIo.removeAt(children, index, false) : null;
    }

    /**
     * False without a parent, since indexInParent is then -1.
     */
    public boolean isLastChild() {
        int index = indexInParent();
        return index != -1 && index == parent.childCount() - 1;
    }

    /**
     * In this class text comes only from the children, so a node with no children adds nothing.
     */
    public TextString createOutput(boolean includeGroupMarks) {
        EditableString result = BinaryIo.newTextBuilder();
        appendText(result, includeGroupMarks);
        return result;
    }

    public void appendText(EditableString buffer, boolean includeGroupMarks) {
        int count = BinaryIo.countOf(children);
        for (int i = 0; i < count; i++) {
            ScoreItem child = (ScoreItem) BinaryIo.itemAt2(children, i);
            child.appendText(buffer, includeGroupMarks);
        }
    }

        // Layout: 4-byte little-endian child count, then per child a type byte and its own record.
        public void serialize(byte[] buffer, IntHolder offset, DocumentState state) {
            // The count is written little-endian. Example: 300 (0x012C) becomes the bytes 0x2C,
            // 0x01, 0x00, 0x00.
            buffer[offset.getValue()] = (byte) (BinaryIo.countOf(children) & 0xFF);
            buffer[offset.getValue() + 1] = (byte) ((BinaryIo.countOf(children) & 0xFF00) >>> 8);
            buffer[offset.getValue() + 2] = (byte) ((BinaryIo.countOf(children) & 0xFF0000) >>> 16);
            buffer[offset.getValue() + 3] = (byte) ((BinaryIo.countOf(children) & 0xFF000000) >>> 24);
            if (offset != null) offset.setValue(offset.getValue() + 4);
            int count = BinaryIo.countOf(children);
            for (int i = 0; i < count; i++) {
                ScoreItem child = (ScoreItem)BinaryIo.itemAt2(children, i);
                // Type codes must match the switch in deserialize; 0 marks a class with no code,
                // which makes deserialize stop at that child.
                int type = child instanceof PageLayout ? 1 :
                            child instanceof Paragraph ? 2 :
                            child instanceof Table ? 3 :
                            child instanceof TableRow3 ? 4 :
                            child instanceof TimedCell ? 5 :
                            child instanceof TextRun ? 6 :
                            child instanceof ShapeObject ? 7 :
                            child instanceof ComplexField ? 8 :
                            child instanceof NoteReference ? 9 :
                            child instanceof BreakMarker ? 10 :
                            child instanceof ContainerProxyRecord ? 11 :
                            child instanceof ResultSink ? 12 :
                            child instanceof RefRecord ? 13 :
                            child instanceof BooleanFlagAtom ? 14 :
                            child instanceof SequenceField ? 15 :
                            child instanceof OffsetParagraphList ? 16 :
                            child instanceof FieldBeginNode ? 17 :
                            child instanceof HeaderFooterTextBody ? 18 :
                            child instanceof MarkerNode ? 19 :
                            child instanceof DocumentEditor2 ? 20 :
                            child instanceof DefaultRecord ? 21 : 0;
                // The first matching check in the chain above wins, so for a node that is an
                // instance of more than one listed type, the chain's order decides its code.
                buffer[offset.getValue()] = (byte) type;
                if (offset!= null) offset.setValue(offset.getValue() + 1);
                child.serialize(buffer, offset, state);
            }
        }

        /**
         * Returns without reading when fewer than 4 bytes remain. After the count, it must be
         * non-negative and no larger than the bytes left, since each child needs at least its type
         * byte. Example: buffer length 20 and offset 0 allow a count of at most 16. Children are
         * appended after any existing ones.
         */
        public void deserialize(byte[] buffer, IntHolder offset, DocumentState state) {
            int i = 0;
            if (offset.getValue() < 0 || offset.getValue() > buffer.length - 4) return;
            int count = (((int) buffer[offset.getValue()] & 0xFF) +
                    (((int) buffer[offset.getValue() + 1] & 0xFF) << 8) +
                    (((int) buffer[offset.getValue() + 2] & 0xFF) << 16) +
                    (((int) buffer[offset.getValue() + 3] & 0xFF) << 24));
            if (offset != null) offset.setValue(offset.getValue() + 4);
            if (count < 0 || count > buffer.length - offset.getValue()) return;

            for (i = 0; i < count; i++) {
                // Stops early if the buffer runs out before the stated count is reached.
                if (offset.getValue() >= buffer.length) break;
                byte childType = buffer[offset.getValue()];
                if (offset != null) offset.setValue(offset.getValue() + 1);
                ScoreItem child = null;

                switch (childType) {
                    case 1: child = new PageLayout(); break;
                    case 2: child = new Paragraph(true); break;
                    case 3: child = new Table(); break;
                    case 4: child = new TableRow3(); break;
                    case 5: child = new TimedCell(); break;
                    case 6: child = new TextRun(); break;
                    case 7: child = new ShapeObject(); break;
                    case 8: child = new ComplexField(); break;
                    case 9: child = new NoteReference(); break;
                    case 10: child = new BreakMarker(); break;
                    case 11: child = new ContainerProxyRecord(); break;
                    case 12: child = new ResultSink(); break;
                    case 13: child = new RefRecord(); break;
                    case 14: child = new BooleanFlagAtom(true); break;
                    case 15: child = new SequenceField(); break;
                    case 16: child = new OffsetParagraphList(null); break;
                    case 17: child = new FieldBeginNode(); break;
                    case 18: child = new HeaderFooterTextBody(); break;
                    case 19: child = new MarkerNode(); break;
                    case 20: child = new DocumentEditor2(null); break;
                    case 21: child = new DefaultRecord(); break;
                    default: break;
                }
                // An unknown type byte (including 0) ends the whole read, because the
                // length of that child's record cannot be known and the following bytes cannot be
                // aligned.
                if (child == null) break;

                // The child reads its own record before being attached, so it has no parent during
                // the read; attachChild then links it and may register it with the store.
                child.deserialize(buffer, offset, state);
                attachChild((ScoreItem) child.autorelease(), Integer.MAX_VALUE);
            }
        }


    /** Only a paragraph ends in a paragraph mark. */
    public boolean hasParagraphMark() {
        return false;
    }

    /** A plain node has no structure of its own to normalize; containers that need it override this. */
    public void normalize(boolean paragraphLevel) {
    }

    /** Called when the node is split at the cursor; takes ownership of the split data and releases it. */
    public void onSplit(TextCursor cursor, RefCounted splitData) {
        if (splitData != null) splitData.release();
    }
}
