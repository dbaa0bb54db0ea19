package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * Text position held as a node plus an offset relative to that node's start; the absolute position
 * is node start plus offset. Cached Paragraph and Table objects are retained by the cursor and
 * must be released when the position leaves their span or the cursor is disposed.
 */
public class TextCursor extends RefCounted
{
    protected ScoreItem node = null;
    protected int offset = 0;
    protected int slot = 0;
    protected OutlinedShape anchor = null;
    /**
     * Chooses which side of a boundary lookups prefer; also passed as the forward flag to anchor
     * and field searches.
     */
    protected boolean affinity = false;
    /**
     * Retained reference; moveBy drops it once the absolute position falls outside its span.
     */
    protected Paragraph cachedRun = null;
    /**
     * Per-slot Table cache; entries are cleared to null rather than removed, so indexes stay
     * aligned with slots.
     */
    protected ObjectVector cachedCells = null;
    /**
     * When true, moveBy does not clamp the offset to zero or to the terminal's length.
     */
    protected boolean unbounded = false;
    
    /*----------------------------------------------------------------------------
       Constructor
       -------------------------------------------------------------------------*/
    /* Initialize cursor at node and offset within it. */
    public TextCursor(ScoreItem node, int absoluteOffset) {
        this.node = node;
        this.offset = absoluteOffset;
        this.slot = 0;
        this.anchor = null;
        // A new cursor starts with affinity true, unlike the field initializer, so the first
        // lookups prefer the forward side.
        this.affinity = true;
        this.cachedRun = null;
        this.cachedCells = null;
        this.unbounded = false;
    }

    /*-------------------------------------------------------------------------------
       getCurrentElement
       -----------------------------------------------------------------------------*/
    /* Returns the item at the cursor's `slot' (see getItemAt). */
    public ListLevelHolder getCurrentElement() {
        return getItemAt(this.slot);
    }

    /*-------------------------------------------------------------------------------
       getCachedRun
       -----------------------------------------------------------------------------*/
    /* Returns the Paragraph at the cursor, caching it if necessary.  Uses
      `affinity' first and retries without it if nothing is found. */
    public Paragraph getCachedRun() {
        Paragraph run = loadCachedRun(false, this.affinity);
        // The second lookup only happens when the first used affinity true; with affinity false
        // there is nothing different to retry.
        if (run == null && this.affinity) {
            run = loadCachedRun(false, false);
        }
        return run;
    }

    /*-------------------------------------------------------------------------------
       getCachedAnchor
       -----------------------------------------------------------------------------*/
    /* Returns the anchor object at the cursor following the set anchor.  If
      none is found, it searches again from the start. */
    public OutlinedShape getCachedAnchor() {
        OutlinedShape object = findAnchorAt(false, this.anchor, this.affinity);
        // If the search starting after the stored anchor finds nothing, it restarts from the first
        // anchor; with no stored anchor the first search already did that.
        if (object == null && this.anchor != null) {
            object = findAnchorAt(false, null, this.affinity);
        }
        return object;
    }

    /*-------------------------------------------------------------------------------
       getContentAnchor
       -----------------------------------------------------------------------------*/
    /* Returns the first anchor at the cursor that is neither a
      HeaderFooterTextBody nor a MarkerNode. */
    public OutlinedShape getContentAnchor() {
        OutlinedShape obj = findAnchorAt(false, null, false);
        // Each step searches past the previous hit, so the loop ends at the first other anchor or
        // at null when the anchors run out.
        while (obj instanceof HeaderFooterTextBody || obj instanceof MarkerNode) {
            obj = (OutlinedShape)findAnchorAt(false, obj, false);
        }
        return obj;
    }

    /*-------------------------------------------------------------------------------
       getCurrentSection
       -----------------------------------------------------------------------------*/
    /* Returns the TextRun in which the cursor lies. */
    public TextRun getCurrentSection() {
        return findSectionFor(null);
    }

    /*-------------------------------------------------------------------------------
       getCharStyle
       -----------------------------------------------------------------------------*/
    /* Returns the hyperlink in effect at the cursor, taken from an enclosing
      ComplexField or else from the current section. */
    public HyperlinkedShape getCharStyle() {
        boolean forward = this.affinity;
        HyperlinkedShape hyperlink = null;
        // Walks up from the innermost field so the closest enclosing field with a hyperlink wins
        // over outer ones.
        ScoreItem found = findRunAt(0, true, null, forward);
        if (found != null) {
            while(found != null) {
                if (found instanceof ComplexField) {
                    ComplexField field = (ComplexField)found;
                    if (field.hasHyperlink()) {
                        hyperlink = field.getHyperlink();
                        break;
                    }
                }
                found = found.getParentLink();
            }
        }
        if (hyperlink == null) {
            TextRun section = getCurrentSection();
            if (section != null) {
                hyperlink = section.getStyle();
            }
        }
        return hyperlink;
    }

    /*-------------------------------------------------------------------------------
       getTableAt
       -----------------------------------------------------------------------------*/
    /* Returns the SequenceField anchored at the cursor, or null if there is
      none. */
    public SequenceField getTableAt() {
        OutlinedShape object = findAnchorAt(false, null, true);
        return object instanceof SequenceField ? (SequenceField)object : null;
    }

    /*-------------------------------------------------------------------------------
       retreatNode
       -----------------------------------------------------------------------------*/
    /* Shifts the cursor to the parent of the current node, adjusting `offset'
      to maintain the same absolute offset. */
    public void retreatNode() {
        ScoreItem current = this.node;
        // A DocumentEditor2 node is the top of the walk and is left alone, which keeps
        // getParentLink from being called on it.
        if (!(current instanceof DocumentEditor2)) {
            ScoreItem parent = current.getParentLink();
            // Keeps the absolute position: with the node starting at 40, its parent at 10 and
            // offset 5, the new offset is 5 + 30 = 35.
            this.offset = this.offset + (this.node.getStart() - parent.getStart());
            this.node = parent;
        }
    }

    /*-------------------------------------------------------------------------------
       moveToStart
       -----------------------------------------------------------------------------*/
    /* Makes a terminal node the current node, and shifts `offset' to maintain
      the same absolute offset. */
    public void moveToStart() {
        // Climbs until a terminal node is current, adjusting offset at each step as retreatNode
        // does; a node with no terminal ancestor would end in a null parent.
        while(!this.node.isTerminal()) {
            ScoreItem parent = this.node.getParentLink();
            this.offset = this.offset + (this.node.getStart() - parent.getStart());
            this.node = parent;
        }
    }

    /*-------------------------------------------------------------------------------
       normalizeAtEnd
       -----------------------------------------------------------------------------*/
    /* Moves the cursor back onto the end of the terminal if it lies past its
      last character. */
    public void normalizeAtEnd() {
        // Only a position past the terminal's last character is moved; a cursor on the last
        // character stays where it is.
        if (isBeforeNodeEnd()) {
            moveToParagraphEnd();
        }
    }

    /*-------------------------------------------------------------------------------
       findContainer
       -----------------------------------------------------------------------------*/
    /* Finds the PageLayout (or OffsetParagraphList) container enclosing the
      cursor. */
    public ParagraphList findContainer() {
        ScoreItem node = this.node;
        ScoreItem parent = null;
        // For a DocumentEditor2 the container comes from its section list at the cursor position
        // instead of from the parent chain; otherwise null is returned if no PageLayout or
        // OffsetParagraphList encloses the node.
        if (!(node instanceof DocumentEditor2)) {
            do {
                if (node instanceof PageLayout || node instanceof OffsetParagraphList) {
                    parent = node;
                    break;
                }
                node = node.getParentLink();
            } while(node != null);
        } else {
            parent = getContainer();
        }
        return (ParagraphList)parent;
    }

    /*-------------------------------------------------------------------------------
       getParagraphFormat
       -----------------------------------------------------------------------------*/
    /* Returns the TextDocument of the root node, or null if there is no
      root node. */
    public TextDocument getParagraphFormat() {
        ScoreItem terminal = this.getRootNode();
        return terminal != null ? terminal.getStaff() : null;
    }

    /*-------------------------------------------------------------------------------
       getRootNode
       -----------------------------------------------------------------------------*/
    /* Returns the terminal above the cursor. */
    public ScoreItem getRootNode() {
        return this.node.findTerminal();
    }

    /*-------------------------------------------------------------------------------
       getSlot
       -----------------------------------------------------------------------------*/
    /* Returns the `slot' of the cursor. */
    public int getSlot() {
        return this.slot;
    }

    /*-------------------------------------------------------------------------------
       getAnchor
       -----------------------------------------------------------------------------*/
    /* Returns the anchor of the cursor. */
    public OutlinedShape getAnchor() {
        return this.anchor;
    }

    /*-------------------------------------------------------------------------------
       getAffinity
       -----------------------------------------------------------------------------*/
    /* Returns the affinity of the cursor. */
    public boolean getAffinity() {
        return this.affinity;
    }

    /*-------------------------------------------------------------------------------
       getNode
       -----------------------------------------------------------------------------*/
    /* Returns the current node, e.g., a run. */
    public ScoreItem getNode() {
        return this.node;
    }

    /*-------------------------------------------------------------------------------
       getOffset
       -----------------------------------------------------------------------------*/
    /* Returns the `offset' of the cursor within the current node. */
    public int getOffset() {
        return this.offset;
    }

    /*-------------------------------------------------------------------------------
       findTextFormat
       -----------------------------------------------------------------------------*/
    /* Finds the non-null character properties at this cursor or earlier in
      the document. */
    public CharacterProperties2 findTextFormat() {
        int pos = this.getAbsolutePosition();
        TextCursor src = null;
        CharacterProperties2 format = null;
        // Walks backward one character at a time down to position 0, so a document with no
        // properties anywhere costs one lookup per preceding character.
        for (TextCursor cursor = this; pos >= 0; --pos, src.moveBy(-1)) {
            format = cursor.getFormatAtCursor();
            if (format != null) {
                break;
            }
            // The first attempt uses this cursor itself; a copy is made only before the first move
            // so this cursor is never moved. The loop update calls src.moveBy, so src has to exist
            // after the first pass.
            if (src == null) {
                src = cursor.duplicate();
                cursor = src;
            }
        }
        // Releases the working copy made during the walk; this cursor is not released.
        if (src != null) {
            src.release();
            src = null;
        }
        return format;
    }

    /*-------------------------------------------------------------------------------
       getFormatAtCursor
       -----------------------------------------------------------------------------*/
    /* Returns the character properties at the cursor: at a line start those
      of the section (or the Paragraph), otherwise those of the TextRun at the
      character to the left.  Returns null if there are none. */
    public CharacterProperties2 getFormatAtCursor() {
        CharacterProperties2 format = null;
        if (this.isAtLineStart()) {
            TextRun section = getCurrentSection();
            if (section != null) {
                format = section.findMarkerAt(false);
            } else {
                Paragraph run = this.getCachedRun();
                if (run != null) {
                    format = run.getBorderOrDefault();
                }
            }
        } else {
            ScoreItem term = this.node.findTerminal();
            // Looks one character to the left, so text typed at the cursor takes the format of the
            // preceding character.
            OutlinedShape shape = term.findAnchorAt(getAbsolutePosition() - 1, false, null, false);
            if (shape instanceof TextRun) {
                format = ((TextRun)shape).findMarkerAt(false);
            }
        }
        return format;
    }

    /*-------------------------------------------------------------------------------
       getRelativeOffset
       -----------------------------------------------------------------------------*/
    /* Returns getLeadingWidth for the cursor's `affinity'. */
    public int getRelativeOffset() {
        return getLeadingWidth(this.affinity);
    }

    /*-------------------------------------------------------------------------------
       cloneWithFlag
       -----------------------------------------------------------------------------*/
    /* Creates a copy of the cursor, sets its `unbounded' flag from keepItem
      (unchanged if neither true nor false), moves it by a given displacement,
      and returns the result. */
    public TextCursor cloneWithFlag(int displacement, FormatConstants.TriState keepItem) {
        // The copy starts without cached run or cells, and the move is applied to the copy only.
        TextCursor cursor = this.duplicate();
        // Any other TriState value keeps the unbounded flag copied from this cursor.
        if (keepItem == FormatConstants.TriState._true) {
            cursor.unbounded = true;
        } else if (keepItem == FormatConstants.TriState._false) {
            cursor.unbounded = false;
        }
        cursor.moveBy(displacement);
        return cursor;
    }

    /*-------------------------------------------------------------------------------
       makeRange
       -----------------------------------------------------------------------------*/
    /* Returns a CursorRange spanning the word at a cursor position, or null if the
      cursor is not at a word boundary. */
    public CursorRange makeRange(boolean isSmartSelect, boolean charByChar) {
        CursorRange range = null;
        // Returns null unless the cursor sits at a word boundary. charByChar is not passed on; the
        // check always uses false.
        if (isWordBoundary(isSmartSelect, false)) {
            TextCursor begin = this.duplicate();
            TextCursor end = this.duplicate();
            begin.moveToWordBoundary(true);
            end.moveToWordBoundary(false);
            // When both ends share a node, the range uses node-relative offsets; otherwise both
            // are converted to absolute positions on the terminal.
            if (begin.node == end.node) {
                range = new CursorRange(begin.node, begin.offset, end.offset);
            } else {
                int start = begin.getAbsolutePosition();
                int finish = end.getAbsolutePosition();
                ScoreItem terminal = this.node.findTerminal();
                range = new CursorRange(terminal, start, finish);
            }
            if (begin != null) {
                begin.release();
            }
            if (end != null) {
                end.release();
            }
        }
        return range;
    }

    /*-------------------------------------------------------------------------------
       findRunAt
       -----------------------------------------------------------------------------*/
    /* Returns the ComplexField at the cursor position, as found by the
      terminal.  The level is not used. */
    public ComplexField findRunAt(int level, boolean inclusive, OutlinedShape after, boolean forward) {
        return this.node.findTerminal().findComplexField(getAbsolutePosition(), inclusive, after, forward);
    }

    /*-------------------------------------------------------------------------------
       findAnchorAt
       -----------------------------------------------------------------------------*/
    /* Returns the anchor object at the cursor position following `after', as
      found by the terminal. */
    public OutlinedShape findAnchorAt(boolean inclusive, OutlinedShape after, boolean forward) {
        return this.node.findTerminal().findAnchorAt(getAbsolutePosition(), inclusive, after, forward);
    }

    /*-------------------------------------------------------------------------------
       isWhitespaceChar
       -----------------------------------------------------------------------------*/
    /* Returns true if ch is a whitespace character, or, if delimeters is set,
      any character other than an ASCII letter or digit. */
    public boolean isWhitespaceChar(char ch, boolean delimeters) {
        // Tab through carriage return, space, U+2002, U+2003, character 7 and NUL always count;
        // with delimeters set, anything outside A-Z, a-z and 0-9 counts as well.
        boolean whitespace = ch >= '\t' && ch <= '\r' || ch == ' ' || ch == (char)8194 || ch == (char)8195 || ch == (char)7 || ch == 0 || delimeters && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9');
        return whitespace;
    }

    /*-------------------------------------------------------------------------------
       moveBy
       -----------------------------------------------------------------------------*/
    /* Moves the cursor by a given number of characters, moving to the
      containing node of an enclosing scope if necessary. */
    public void moveBy(int delta) {
        int absOffset;
        if (delta < 0) {
            delta = 0 - delta;
            // Climbs while the step would leave the current node, stopping at a DocumentEditor2
            // node where no parent is used.
            while(delta > this.offset) {
                retreatNode();
                if (this.node instanceof DocumentEditor2) {
                    break;
                }
            }
            this.offset = this.offset + (-delta);
            // When bounded, the position is clamped at the start of the current node; when
            // unbounded, the offset may go negative.
            if (!this.unbounded && this.offset < 0) {
                this.offset = 0;
            }
            absOffset = this.getAbsolutePosition();
        } else {
            this.offset = this.offset + delta;
            absOffset = this.getAbsolutePosition();
            if (!this.unbounded) {
                ScoreItem terminal = this.node.findTerminal();
                int endPos = terminal.getLength();
                // When bounded and past the end, the cursor jumps onto the terminal at its length:
                // with a terminal length of 100 and an absolute position of 105, it ends at offset
                // 100 on the terminal.
                if (absOffset > endPos) {
                    this.node = terminal;
                    this.offset = endPos;
                    absOffset = endPos;
                }
            }
        }
        if (this.cachedRun != null) {
            int start = this.cachedRun.getStart();
            int endPos = start + this.cachedRun.getLength();
            // A cached run is kept only while start <= position < start + length; an empty run is
            // always dropped.
            if (absOffset < start || absOffset >= endPos) {
                if (this.cachedRun != null) {
                    this.cachedRun.release();
                    this.cachedRun = null;
                }
            }
        }
        if (this.cachedCells != null) {
            int count = BinaryIo.countOf(this.cachedCells);
            for(int i = 0; i < count; ++i) {
                Table cell = (Table)BinaryIo.itemAt2(this.cachedCells, i);
                if (cell != null) {
                    int start = cell.getStart();
                    int endPos = start + cell.getLength();
                    if (absOffset < start || absOffset >= endPos) {
                        // The slot is set to null, not removed, so later slots keep their index.
                        BinaryIo.insertAt(this.cachedCells, i, null);
                    }
                }
            }
        }
    }

    /*-------------------------------------------------------------------------------
       onRunReplaced
       -----------------------------------------------------------------------------*/
    /* Replaces the cached Paragraph and any cached Table whose serial is id
      with edit. */
    public void onRunReplaced(int id, int leadingWidth, RefCounted edit) {
        // Only the cached entries whose serial equals id are swapped; edit is retained for the
        // run, and a null edit leaves the run cache empty.
        if (this.cachedRun != null && id == this.cachedRun.serialOrZero()) {
            if (this.cachedRun != null) {
                this.cachedRun.release();
                this.cachedRun = null;
            }
            this.cachedRun = edit != null ? (Paragraph)edit.retain() : null;
        }
        // Called even when cachedCells is null, so the BinaryIo helpers have to accept a null
        // list.
        int count = BinaryIo.countOf(this.cachedCells);
        for(int i = 0; i < count; ++i) {
            Table tbl = (Table)BinaryIo.itemAt2(this.cachedCells, i);
            if (tbl != null && id == tbl.serialOrZero()) {
                BinaryIo.insertItemAt(this.cachedCells, edit, i);
            }
        }
    }

    /*-------------------------------------------------------------------------------
       copyFrom
       -----------------------------------------------------------------------------*/
    /* Copies the data from src to this cursor.  Releases cached state prior
      to the copy. */
    public void copyFrom(TextCursor src) {
        // Releases this cursor's own caches first so they are not leaked when replaced. slot,
        // anchor and affinity are not copied.
        this.releaseCaches();
        this.node = src.node;
        this.offset = src.offset;
        this.cachedRun = (Paragraph)(src.cachedRun == null ? null : src.cachedRun.retain());
        if (src.cachedCells != null) {
            this.cachedCells = BinaryIo.createCleared();
            int count = BinaryIo.countOf(src.cachedCells);
            for(int j = 0; j < count; ++j) {
                Table table = (Table)BinaryIo.itemAt2(src.cachedCells, j);
                // Each copied Table gets its own retain, so releasing either cursor's list leaves
                // the other's entries valid.
                Table con = table != null ? (Table)(table == null ? null : table.retain()) : null;
                BinaryIo.insertItem(this.cachedCells, con, false);
            }
        }
        this.unbounded = src.unbounded;
    }

    /*-------------------------------------------------------------------------------
       findSectionFor
       -----------------------------------------------------------------------------*/
    /* Finds the first TextRun among the anchors at the cursor that follow
      anchor. */
    public TextRun findSectionFor(OutlinedShape anchor) {
        OutlinedShape obj = findAnchorAt(false, anchor, false);
        TextRun run = null;
        if (obj != null) {
            if (obj instanceof TextRun) {
                run = (TextRun)obj;
            } else {
                // Recurses past each non-TextRun anchor; recursion depth grows with the number of
                // anchors before the first TextRun.
                run = findSectionFor(obj);
            }
        }
        return run;
    }

    /*-------------------------------------------------------------------------------
       moveToWordBoundary
       -----------------------------------------------------------------------------*/
    /* Moves the cursor to the start/end of the word, backward if beginning
      is true, forward otherwise.  Whitespace characters indicate delimiters
      between words.  Returns false if the start of the document or the end
      of the node is reached first. */
    public boolean moveToWordBoundary(boolean beginning) {
        boolean status = false;
        if (beginning) {
            while(!this.isAtWordStart()) {
                // Checked before stepping back, so the walk stops at position 0 instead of moving
                // past the document start.
                if (this.isAtDocumentStart()) {
                    return status;
                }
                this.moveBy(-1);
            }
            status = true;
        } else {
            while(!this.isAtWordEnd()) {
                // A walk forward that reaches the terminal's last character returns false, even if
                // the cursor ends on a word end.
                if (this.isAtNodeEnd()) {
                    return status;
                }
                this.moveBy(1);
            }
            status = true;
        }
        return status;
    }

    /*-------------------------------------------------------------------------------
       distanceTo
       -----------------------------------------------------------------------------*/
    /* Computes the distance (number of characters) from `this' cursor to the
      dest cursor. */
    public int distanceTo(TextCursor dest) {
        return this.distanceFrom(dest);
    }

    /*-------------------------------------------------------------------------------
       duplicate
       -----------------------------------------------------------------------------*/
    /* Creates a copy of a cursor. */
    public TextCursor duplicate() {
        // Cached run and cells are not copied; the copy reloads them on demand. The anchor is
        // shared, and the copy holds its own retain on it.
        TextCursor copy = new TextCursor(this.node, this.offset);
        copy.slot = this.slot;
        copy.unbounded = this.unbounded;
        copy.setAnchor(this.anchor);
        copy.affinity = this.affinity;
        return copy;
    }

    /*-------------------------------------------------------------------------------
       moveToBoundary
       -----------------------------------------------------------------------------*/
    /* Moves the cursor to the start of the line if beginning is true, or to
      the end of the line if beginning is false */
    public void moveToBoundary(boolean beginning) {
        if (beginning) {
            // Ends only when isAtLineStart is true; if no Paragraph is found, moveBy(-1) clamps at
            // position 0 and the loop does not end.
            while(true) {
                if (this.isAtLineStart()) {
                    break;
                }
                this.moveBy(-1);
            }
        } else {
            while(true) {
                if (this.isAtLineEnd()) {
                    break;
                }
                // Stops at the terminal's last character, so a line without a line end does not
                // loop.
                if (this.isAtNodeEnd()) {
                    break;
                }
                this.moveBy(1);
            }
        }
    }

    /*-------------------------------------------------------------------------------
       isWordBoundary
       -----------------------------------------------------------------------------*/
    /* Returns true if this is at the beginning or the end of the word. */
    public boolean isWordBoundary(boolean winWordCompat, boolean charByChar) {
        ScoreItem term = this.node.findTerminal();
        int pos = this.getAbsolutePosition();
        boolean anchor = this.isWhitespaceChar(term.charAtPosition(pos), charByChar);
        boolean match = false;
        // At position 0 there is no previous character; it is a boundary only when winWordCompat
        // is set and the current character is not whitespace.
        if (pos == 0) {
            match = winWordCompat && !anchor;
        } else {
            boolean current = this.isWhitespaceChar(term.charAtPosition(pos - 1), charByChar);
            // Not a boundary when both sides are whitespace, when whitespace follows a word
            // character without winWordCompat, or when a word character follows whitespace with
            // winWordCompat. Every other case is a boundary.
            if ((anchor || current) && (!anchor || current || winWordCompat) && (anchor || !current || !winWordCompat)) {
                match = false;
            } else {
                match = true;
            }
        }
        return match;
    }

    /*-------------------------------------------------------------------------------
       setOffset
       -----------------------------------------------------------------------------*/
    /* Moves the cursor onto its terminal and sets the offset there.  Clears
      cached state if the offset changes. */
    public void setOffset(int amount) {
        // The amount is taken relative to the terminal, since the cursor is moved there first.
        this.moveToStart();
        // Setting the same offset keeps the caches.
        if (this.offset != amount) {
            this.offset = amount;
            if (this.cachedRun != null) {
                this.cachedRun.release();
                this.cachedRun = null;
            }
            BinaryIo.clearAll(this.cachedCells);
            if (this.cachedCells != null) {
                this.cachedCells.release();
                this.cachedCells = null;
            }
        }
    }

    /*-------------------------------------------------------------------------------
       setAnchor
       -----------------------------------------------------------------------------*/
    /* Sets the anchor for this cursor position. */
    public void setAnchor(OutlinedShape anchorObj) {
        // Retains the new anchor before storing it and releases the old one; setting the same
        // object again leaves its count unchanged.
        if (this.anchor != anchorObj) {
            if (this.anchor != null) {
                this.anchor.release();
                this.anchor = null;
            }
            this.anchor = anchorObj != null ? (OutlinedShape)anchorObj.retain() : null;
        }
    }

    /*-------------------------------------------------------------------------------
       setAffinity
       -----------------------------------------------------------------------------*/
    /* Sets the cursor 'affinity'. */
    public void setAffinity(boolean newAffinity) {
        this.affinity = newAffinity;
    }

    /*-------------------------------------------------------------------------------
       distanceFrom
       -----------------------------------------------------------------------------*/
    /* Computes the distance (number of characters) from `this' cursor to the
      src cursor. */
    public int distanceFrom(TextCursor src) {
        int startPoint = this.getAbsolutePosition();
        int endPoint = src.getAbsolutePosition();
        // The result is positive when src lies after this cursor.
        return endPoint - startPoint;
    }

    /*-------------------------------------------------------------------------------
       getItemAt
       -----------------------------------------------------------------------------*/
    /* Returns the Paragraph the cursor is within, or, if the Paragraph has
      more markers than slot, the cached Table for slot + 1. */
    public ListLevelHolder getItemAt(int slot) {
        Paragraph para = this.getCachedRun();
        ListLevelHolder treeObj = para;
        if (treeObj != null) {
            int count = para.countMarkers();
            // Slot 0 maps to cache index 1; getCachedCell keeps index 0 for the Integer.MAX_VALUE
            // request.
            if (count > slot) {
                treeObj = this.getCachedCell(slot + 1);
            }
        }
        return treeObj;
    }

    /*-------------------------------------------------------------------------------
       loadCachedRun
       -----------------------------------------------------------------------------*/
    /* Returns the Paragraph at this cursor, dropping the cached one if it does
      not match allowField or standalone and looking it up again. */
    public Paragraph loadCachedRun(boolean allowField, boolean standalone) {
        if (this.cachedRun != null) {
            ScoreItem parent = this.cachedRun.getParentLink();
            boolean isInField = parent instanceof FieldBeginNode;
            // A cached run is dropped when its being inside a FieldBeginNode differs from
            // allowField.
            if (isInField && !allowField || !isInField && allowField) {
                if (this.cachedRun != null) {
                    this.cachedRun.release();
                    this.cachedRun = null;
                }
            } else {
                int n = this.cachedRun.getLength();
                // With standalone set an empty run is dropped, without it a non-empty one is, so
                // the cache matches the current lookup.
                if (standalone && n == 0 || !standalone && n > 0) {
                    if (this.cachedRun != null) {
                        this.cachedRun.release();
                        this.cachedRun = null;
                    }
                }
            }
        }
        if (this.cachedRun == null) {
            ScoreItem terminal = this.node.findTerminal();
            this.cachedRun = terminal.findParagraph(getAbsolutePosition(), allowField, standalone);
            if (this.cachedRun != null) {
                // The cursor holds its own reference; releaseCaches and moveBy release it.
                this.cachedRun.retain();
            }
        }
        return this.cachedRun;
    }

    /*-------------------------------------------------------------------------------
       getLeadingWidth
       -----------------------------------------------------------------------------*/
    /* Returns the offset the text document of a DocumentEditor2 terminal gives
      for the cursor position and anchor (setStyleAt), or 0 for other terminals. */
    public int getLeadingWidth(boolean sequentialExec) {
        ScoreItem terminal = this.node.findTerminal();
        int localIndex = 0;
        if (terminal instanceof DocumentEditor2) {
            int pos = this.getAbsolutePosition();
            localIndex = ((DocumentEditor2)terminal).getTextDocument().setStyleAt(pos, this.anchor, sequentialExec);
        }
        return localIndex;
    }

    /*-------------------------------------------------------------------------------
       duplicateOnTerminal
       -----------------------------------------------------------------------------*/
    /* Creates a copy of the cursor placed on its terminal node. */
    public TextCursor duplicateOnTerminal() {
        TextCursor copy = this.duplicate();
        copy.moveToStart();
        return copy;
    }

    /*-------------------------------------------------------------------------------
       getCachedCell
       -----------------------------------------------------------------------------*/
    /* Returns the Table for the given slot at the cursor, creating and caching
      it if it is not cached yet. */
    public Table getCachedCell(int desiredSlot) {
        int index = desiredSlot;
        // Integer.MAX_VALUE is stored at index 0 but still passed unchanged to findTable.
        if (desiredSlot == Integer.MAX_VALUE) {
            index = 0;
        }
        Table  table = (Table)BinaryIo.itemAt((ObjectList)this.cachedCells, index);
        if (table == null) {
            if (this.cachedCells == null) {
                this.cachedCells = new ObjectVector();
            }
            ScoreItem terminal = this.node.findTerminal();
            table = terminal.findTable(this.getAbsolutePosition(), desiredSlot);
            // The list is created lazily here, so cachedCells is null until a Table is first
            // requested.
            BinaryIo.insertAt(this.cachedCells, index, table);
        }
        return table;
    }

    /*-------------------------------------------------------------------------------
       getAbsolutePosition
       -----------------------------------------------------------------------------*/
    /* Returns the absolute Char offset of the cursor within the document. */
    public int getAbsolutePosition() {
        return this.node.getStart() + this.offset;
    }

    /*-------------------------------------------------------------------------------
       findNodeAtDepth
       -----------------------------------------------------------------------------*/
    /* Returns the innermost node enclosing the cursor whose marker count does
      not exceed level, starting from the note body or the Paragraph. */
    public ScoreItem findNodeAtDepth(int level) {
        ScoreItem container = this.node;
        if (container instanceof NoteReference) {
            ScoreItem body = ((NoteReference)container).getOrCreateBody(false);
            // Falls back to the reference node itself if it has no note body.
            container = body != null ? body : this.node;
        } else {
            container = this.loadCachedRun(true, this.affinity);
        }
        while(container != null) {
            int slot = container.countMarkers();
            // Climbs parents until a node whose marker count is at most level; null if none is
            // found.
            if (slot <= level) {
                break;
            }
            container = container.getParentLink();
        }
        return container;
    }

    /*-------------------------------------------------------------------------------
       findElement
       -----------------------------------------------------------------------------*/
    /* Returns the ComplexField at this cursor. */
    public ComplexField findElement(int slotArg) {
        return this.findRunAt(slotArg, false, null, this.affinity);
    }

    /*-------------------------------------------------------------------------------
       reset
       -----------------------------------------------------------------------------*/
    /* Resets the cursor to the beginning of its companion node. */
    public void reset() {
        ScoreItem localStr = this.node;
        if (!(localStr instanceof DocumentEditor2)) {
            // A PageLayout companion is replaced by its terminal; a DocumentEditor2 node is left
            // as it is. In both cases the offset returns to 0.
            this.node = this.node.findCompanion();
            if (this.node instanceof PageLayout) {
                this.node = this.node.findTerminal();
            }
        }
        this.offset = 0;
        this.releaseCaches();
    }

    /*-------------------------------------------------------------------------------
       findNodeFrom
       -----------------------------------------------------------------------------*/
    /* Finds the node of the given kind from the node at the cursor's slot,
      else from its cached Table, else from the container. */
    public ScoreItem findNodeFrom(int desiredDepth) {
        ScoreItem node = null;
        node = this.findNodeAtDepth(this.slot);
        Table cell = null;
        if (node != null) {
            node = node.findByKind(desiredDepth);
        }
        if (node == null) {
            // Slot 0 never consults the Table cache and falls through to the container.
            if (this.slot > 0) {
                Table con = this.getCachedCell(this.slot);
                cell = con;
            }
            if (cell != null) {
                node = cell.findByKind(desiredDepth);
            }
            if (node == null) {
                // getContainer can return null; then the result stays null.
                PageLayout container = this.getContainer();
                if (container != null) {
                    node = container.findByKind(desiredDepth);
                }
            }
        }
        return node;
    }

    /*-------------------------------------------------------------------------------
       moveToParagraphEnd
       -----------------------------------------------------------------------------*/
    /* Moves the cursor onto the last character, descending from the terminal
      through last children. */
    public void moveToParagraphEnd() {
        ScoreItem node = this.node;
        ScoreItem terminal = node.findTerminal();
        do {
            this.node = terminal;
            int count = terminal.childCount();
            if (count <= 0) {
                break;
            }
            terminal = terminal.getChildAtOffset(count - 1);
            node = terminal;
        } while(node.getLength() > 0 && !(node instanceof OutlinedShape));
        // Points at the last character, not past it; an empty node gives offset -1.
        this.offset = this.node.getLength() - 1;
        this.releaseCaches();
    }

    /*-------------------------------------------------------------------------------
       rangeToLineStart
       -----------------------------------------------------------------------------*/
    /* Returns a range starting at the beginning of the line that this
      position resides on until this position. */
    public CursorRange rangeToLineStart() {
        CursorRange range = null;
        if (!this.isAtLineStart()) {
            TextCursor start = this.duplicate();
            do {
                // Steps back at least once, since the cursor is known not to be at the line start.
                start.moveBy(-1);
            } while(!start.isAtLineStart());
            int d = start.distanceFrom(this);
            range = new CursorRange(start.node, start.offset, start.offset + d);
            if (start != null) {
                start.release();
            }
        }
        return range;
    }

    /*-------------------------------------------------------------------------------
       setSlot
       -----------------------------------------------------------------------------*/
    /* Sets the `slot' of the cursor. */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    /*-------------------------------------------------------------------------------
       isAtWordStart
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor points to the first Char of a word. */
    public boolean isAtWordStart() {
        ScoreItem terminal = this.node.findTerminal();
        int absPos = this.getAbsolutePosition();
        boolean current = this.isWhitespaceChar(terminal.charAtPosition(absPos), false);
        boolean prev = absPos == 0 || this.isWhitespaceChar(terminal.charAtPosition(absPos - 1), false);
        return !current && prev;
    }

    /*-------------------------------------------------------------------------------
       isAtWordEnd
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor position belongs to the end of a word,
      i.e., if the previous Char is not whitespace and the current one is,
      or if the cursor is at the end of the terminal. */
    public boolean isAtWordEnd() {
        int absPos = this.getAbsolutePosition();
        if (absPos > 0) {
            ScoreItem term = this.node.findTerminal();
            if (absPos >= term.getLength()) {
                return true;
            }
            char prevCh = term.charAtPosition(absPos - 1);
            char currentCh = 0;
            currentCh = term.charAtPosition(absPos);
            // Tab through CR, space, U+2002 and U+2003 before the cursor disqualify, but character
            // 7 and NUL do not, unlike isWhitespaceChar.
            if ((prevCh < '\t' || prevCh > '\r') && prevCh != ' ' && prevCh != (char)8194 && prevCh != (char)8195 && this.isWhitespaceChar(currentCh, false)) {
                return true;
            }
        }
        return false;
    }

    /*-------------------------------------------------------------------------------
       isInCell
       -----------------------------------------------------------------------------*/
    /* Returns true if the cached Table for the cursor's slot starts at the
      cursor. */
    public boolean isInCell() {
        Table con = this.getCachedCell(this.slot);
        return con != null && con.getStart() == this.getAbsolutePosition();
    }

    /*-------------------------------------------------------------------------------
       isAtFieldStart
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor lies at the start of a field. */
    public boolean isAtFieldStart() {
        Paragraph run = this.getCachedRun();
        if (run != null) {
            if (run.getParentLink() instanceof TimedCell) {
                TimedCell field = (TimedCell)run.getParentLink();
                int pos = this.getAbsolutePosition();
                if (field.getStart() == pos) {
                    return true;
                }
            }
        }
        return false;
    }

    /*-------------------------------------------------------------------------------
       isAtFieldEnd
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor lies at the end of a field */
    public boolean isAtFieldEnd() {
        Paragraph run = this.getCachedRun();
        if (run != null) {
            if (run.getParentLink() instanceof TimedCell) {
                TimedCell field = (TimedCell)run.getParentLink();
                int pos = this.getAbsolutePosition();
                // The end is the field's last character, start + length - 1; a field of length 3
                // starting at 10 ends at 12.
                if (field.getStart() + field.getLength() - 1 == pos) {
                    return true;
                }
            }
        }
        return false;
    }

    /*-------------------------------------------------------------------------------
       isAtLineStart
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor is at the beginning of a line. */
    public boolean isAtLineStart() {
        Paragraph run = this.getCachedRun();
        if (run != null) {
            int pos = this.getAbsolutePosition();
            if (run.getStart() == pos) {
                return true;
            }
        }
        return false;
    }

    /*-------------------------------------------------------------------------------
       isAtLineEnd
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor position is located at the end of a line */
    public boolean isAtLineEnd() {
        Paragraph run = this.getCachedRun();
        if (run != null) {
            // Only a container Paragraph reports a line end; for others this always returns false.
            if (run.isContainer()) {
                int pos = this.getAbsolutePosition();
                if (run.getStart() + run.getLength() - 1 == pos) {
                    return true;
                }
            }
        }
        return false;
    }

    /*-------------------------------------------------------------------------------
       isAtContainerStart
       -----------------------------------------------------------------------------*/
    /* Returns true if at the start of the PageLayout container. */
    public boolean isAtContainerStart() {
        int startPos = this.getAbsolutePosition();
        PageLayout container = this.getContainer();
        // getContainer can return null; as in isAtContainerEnd, that gives false.
        return container != null && container.getStart() == startPos;
    }

    /*-------------------------------------------------------------------------------
       isAtContainerEnd
       -----------------------------------------------------------------------------*/
    /* Returns true if at the end of the PageLayout container. */
    public boolean isAtContainerEnd() {
        boolean result = false;
        int absPos = this.getAbsolutePosition();
        PageLayout container = this.getContainer();
        if (container != null) {
            result = container.getEnd() == absPos;
        }
        return result;
    }

    /*-------------------------------------------------------------------------------
       isAtDocumentStart
       -----------------------------------------------------------------------------*/
    /* Returns true cursor position belongs to the beginning of the document */
    public boolean isAtDocumentStart() {
        return this.getAbsolutePosition() == 0;
    }

    /*-------------------------------------------------------------------------------
       isAtNodeEnd
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor is on or after the last character of the
      terminal. */
    public boolean isAtNodeEnd() {
        ScoreItem term = this.node.findTerminal();
        int pos = this.getAbsolutePosition();
        // True on the last character as well as after it; isBeforeNodeEnd is true only after it.
        boolean atEnd = term.getEndPosition() - 1 <= pos;
        return atEnd;
    }

    /*-------------------------------------------------------------------------------
       isBeforeNodeEnd
       -----------------------------------------------------------------------------*/
    /* Returns true if the cursor is after the last character of the
      terminal. */
    public boolean isBeforeNodeEnd() {
        ScoreItem term = this.node.findTerminal();
        int pos = this.getAbsolutePosition();
        boolean atEnd = term.getEndPosition() - 1 < pos;
        return atEnd;
    }

    /*-------------------------------------------------------------------------------
       getContainer
       -----------------------------------------------------------------------------*/
    /* Returns the PageLayout container for this cursor, or null if there is
      none. */
    public PageLayout getContainer() {
        // Kind 3 is expected to resolve to a PageLayout or to a DocumentEditor2 whose section list
        // gives the layout at the position.
        ScoreItem container = this.node.findByKind(3);
        int pos = 0;
        PageLayout layout;
        if (container instanceof PageLayout) {
            layout = (PageLayout)container;
        } else if (container instanceof DocumentEditor2) {
            pos = this.getAbsolutePosition();
            layout = ((DocumentEditor2)container).sectionAt(pos);
        } else {
            layout = null;
        }
        return layout;
    }

    /*-------------------------------------------------------------------------------
       ~TextCursor
       -----------------------------------------------------------------------------*/
    /* Releases the anchor and the cached state. */
    @Override
    public void onDealloc() {
        if (this.anchor != null) {
            this.anchor.release();
            this.anchor = null;
        }
        this.releaseCaches();
    }

    /*-------------------------------------------------------------------------------
       releaseCaches
       -----------------------------------------------------------------------------*/
    /* Clears the cached state of the cursor. */
    public void releaseCaches() {
        if (this.cachedRun != null) {
            this.cachedRun.release();
            this.cachedRun = null;
        }
        // Clears the entries before releasing the list itself.
        BinaryIo.clearAll(this.cachedCells);
        if (this.cachedCells != null) {
            this.cachedCells.release();
            this.cachedCells = null;
        }
    }

    /* Orders this cursor against another by absolute position: negative when this one comes
      first, zero at the same position, positive when it comes after. */
    public int compare(TextCursor other) {
        return Integer.signum(other.distanceFrom(this));
    }

    /* The reverse order of compare: positive when the other cursor comes after this one. */
    public int compareWith(TextCursor other) {
        return Integer.signum(this.distanceFrom(other));
    }

    /** Whether the cursor sits at the first character of its paragraph. */
    public boolean isAtParagraphStart() {
        Paragraph paragraph = getCachedRun();
        return paragraph != null && getAbsolutePosition() == paragraph.getStart();
    }

    /** Whether the cursor sits at or past the last character of its document. */
    public boolean isAtDocumentEnd() {
        TextDocument doc = getParagraphFormat();
        return doc == null || getAbsolutePosition() >= doc.getLength();
    }

    /** Whether the cursor sits on its paragraph's mark, the last position of the paragraph. */
    public boolean isAtParagraphEnd() {
        Paragraph paragraph = getCachedRun();
        return paragraph != null && getAbsolutePosition() == paragraph.getEnd() - 1;
    }

    /** Whether the cursor sits at the first position of the table cell that holds it. */
    public boolean isAtCellStart() {
        Paragraph paragraph = getCachedRun();
        ScoreItem cell = paragraph != null ? paragraph.getParent() : null;
        return cell instanceof TimedCell && getAbsolutePosition() == cell.getStart();
    }

    /** The character formatting in effect at the cursor (of the nearest run at or before it). */
    public CharacterProperties getCharacterProperties() {
        return CharacterProperties.of(findTextFormat());
    }
}
