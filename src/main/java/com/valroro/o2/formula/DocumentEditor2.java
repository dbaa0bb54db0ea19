package com.valroro.o2.formula;

/**
 * Root of a text document's node tree (TextDocument.store): its children are the pages, and
 * getStaff() answers the document that owns it, which every node below reaches through its
 * parents. The document is a back reference and is not retained.
 */
public class DocumentEditor2 extends ScoreItem implements AbstractLayout {
    /** Whether even pages take their own header and footer (w:evenAndOddHeaders, the facing-pages flag). */
    public boolean evenAndOddHeaders = false;

    public void setEvenAndOdd(boolean value) {
        evenAndOddHeaders = value;
    }

    public boolean usesEvenPageFrames() {
        return evenAndOddHeaders;
    }

    public TextDocument textDocument = null;

    public DocumentEditor2(TextDocument textDocument) {
        this.textDocument = textDocument;
    }

    @Override
    public ScoreItem newInstance() {
        return new DocumentEditor2(null);
    }

    @Override
    public TextDocument getStaff() {
        return textDocument;
    }

    public TextDocument getTextDocument() {
        return textDocument;
    }

    /** The page holding a text position: the child of this root that covers it. */
    public PageLayout sectionAt(int pos) {
        return (PageLayout) findAtPosition(pos);
    }

    /**
     * The style a stored reference names: the document's style of that name, or a new style of
     * the given kind added to the document when it has none (held by the style list).
     */
    public Style createStyle(FormatEnums.NamedStyleType type, com.valroro.collect.TextString name) {
        Style style = findStyle(name);
        if (style == null) {
            style = new Style(textDocument);
            style.setStyleType(type);
            style.setName(name);
            addStyle(style);
            style.release();
        }
        return style;
    }

    /** Starts a new page of the document at index (Integer.MAX_VALUE appends) and returns it. */
    public PageLayout addParagraphItem(int index) {
        PageLayout page = new PageLayout();
        attachChild(page, index);
        page.release();
        return page;
    }

    /**
     * The document's bookmarks in the order they were added, each held by the list: kind is the
     * bookmark id, content its name, count its start and extra its end position.
     */
    public com.valroro.collect.ObjectVector bookmarks = com.valroro.o2.xml.BinaryIo.createCleared();

    public void addBookmark(PropertyBag bookmark) {
        com.valroro.o2.xml.BinaryIo.insertItem(bookmarks, bookmark, true);
    }

    public int bookmarkCount() {
        return com.valroro.o2.xml.BinaryIo.countOf(bookmarks);
    }

    public PropertyBag bookmarkAt(int index) {
        return (PropertyBag) com.valroro.o2.xml.BinaryIo.itemAt2(bookmarks, index);
    }

    /** The first bookmark with this id, or null. */
    public PropertyBag findBookmarkById(int id) {
        int count = bookmarkCount();
        for (int i = 0; i < count; i++) {
            PropertyBag bookmark = bookmarkAt(i);
            if (bookmark.getKind() == id) {
                return bookmark;
            }
        }
        return null;
    }

    /** The first bookmark with this name, or null. */
    public PropertyBag findProperties(com.valroro.collect.TextString name) {
        int count = bookmarkCount();
        for (int i = 0; i < count; i++) {
            PropertyBag bookmark = bookmarkAt(i);
            if (com.valroro.o2.xml.BinaryIo.isEqual(bookmark.getContent(), name)) {
                return bookmark;
            }
        }
        return null;
    }

    /** The document's styles in the order they were added, each held by the list. */
    public com.valroro.collect.ObjectVector styles = com.valroro.o2.xml.BinaryIo.createCleared();

    /** The style a paragraph takes when it names none (held). */
    public Style defaultStyle = null;

    public void addStyle(Style style) {
        com.valroro.o2.xml.BinaryIo.insertItem(styles, style, true);
    }

    public com.valroro.collect.ObjectVector getStyleList() {
        return styles;
    }

    public void setDefaultStyle(Style style) {
        if (style != defaultStyle) {
            if (defaultStyle != null) {
                defaultStyle.release();
            }
            defaultStyle = style != null ? (Style) style.retain() : null;
        }
    }

    public Style getDefaultStyle() {
        return defaultStyle;
    }

    /** The first style with this name, or null. */
    public Style findStyle(com.valroro.collect.TextString name) {
        int count = com.valroro.o2.xml.BinaryIo.countOf(styles);
        for (int i = 0; i < count; i++) {
            Style style = (Style) com.valroro.o2.xml.BinaryIo.itemAt2(styles, i);
            if (com.valroro.o2.xml.BinaryIo.isEqual(style.getName(), name)) {
                return style;
            }
        }
        return null;
    }

    @Override
    public void onDealloc() {
        if (shadow != null) {
            shadow.release();
            shadow = null;
        }
        if (spacingShadow != null) {
            spacingShadow.release();
            spacingShadow = null;
        }
        if (blocks != null) {
            blocks.release();
            blocks = null;
        }
        if (bookmarks != null) {
            bookmarks.release();
            bookmarks = null;
        }
        setDefaultStyle(null);
        if (styles != null) {
            styles.release();
            styles = null;
        }
        super.onDealloc();
    }



    /** Puts a copy of the bookmark in the list, in place of the bookmark with its id if any. */
    public void applyBookmark(PropertyBag bookmark) {
        applyBookmark(bookmark, false);
    }

    /**
     * Removes the bookmark with this bookmark's id; unless remove is set, a copy of the given
     * bookmark then takes its place (or is added).
     */
    public void applyBookmark(PropertyBag bookmark, boolean remove) {
        int count = bookmarkCount();
        for (int i = 0; i < count; i++) {
            if (bookmarkAt(i).getKind() == bookmark.getKind()) {
                com.valroro.o2.xml.BinaryIo.removeAt(bookmarks, i, true);
                break;
            }
        }
        if (!remove) {
            com.valroro.o2.xml.BinaryIo.insertItem(bookmarks, bookmark.copy(), false);
        }
    }

    /** Gives every page (section) from the one at from to the one at to this many columns. */
    public void setColumnCount(TextCursor from, TextCursor to, int count) {
        ScoreItem firstPage = findAtPosition(from.getAbsolutePosition());
        ScoreItem lastPage = findAtPosition(to.getAbsolutePosition());
        int first = firstPage != null ? indexOfChild(firstPage) : 0;
        int last = lastPage != null ? indexOfChild(lastPage) : childCount() - 1;
        for (int i = Math.max(first, 0); i <= last; i++) {
            ScoreItem page = getChildAtIndex(i);
            if (page instanceof PageLayout) {
                ((PageLayout) page).setColumnCount(count);
                page.resetLayout();
            }
        }
        refreshStaff();
    }

    /** Takes a table out of the document: its whole range, at the table's own nesting level. */
    public void removeTable(Table table) {
        int start = table.getStart();
        CursorRange range = new CursorRange(this, start, start + table.getLength());
        int level = table.countMarkers() - 1;
        range.getStart().setSlot(level);
        range.getEnd().setSlot(level);
        removeRangeIn(range.getStart(), range.getEnd(), null);
        range.release();
        refreshStaff();
    }

    /**
     * Makes a run boundary at the cursor: the text run the cursor falls inside is split there and
     * its second part placed after it (detach: the second part takes the run's link). A cursor
     * already at a boundary, at the start (isStart) or end of a range, changes nothing.
     */
    public void ensureRunBoundary(TextCursor cursor, com.valroro.o2.xml.FormatConstants.TriState state,
            boolean detach, boolean isStart) {
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            return;
        }
        int position = cursor.getAbsolutePosition();
        int count = paragraph.childCount();
        for (int i = 0; i < count; i++) {
            ScoreItem child = paragraph.getChildAtOffset(i);
            int start = child.getStart();
            if (position > start && position < start + child.getLength()) {
                if (child instanceof TextRun) {
                    TextRun rest = ((TextRun) child).split(position - start, detach);
                    paragraph.attachChild(rest, i + 1);
                }
                break;
            }
        }
    }

    /**
     * Inserts text at the cursor into the paragraph there and returns the run that holds it (an
     * existing run the text joins, or a new one).
     */
    public TextRun insertRun(TextCursor cursor, com.valroro.collect.TextString text, boolean detach) {
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            paragraph = findParagraphAt(cursor.getAbsolutePosition());
        }
        return paragraph.insertText(cursor, text, detach);
    }

    /**
     * Inserts text at the cursor; the run that received it is added to change when given. A
     * document read from a binary file takes the text into its binary layout at the same place,
     * one read from a package into the run of its document part there.
     */
    public void insertText(TextCursor cursor, com.valroro.collect.TextString text, boolean keepFormat,
            ResourceHandle change) {
        int position = cursor.getAbsolutePosition();
        TextRun run = insertRun(cursor, text, keepFormat);
        cursor.moveBy(com.valroro.o2.xml.BinaryIo.lengthOf(text));
        if (change != null && run != null) {
            com.valroro.o2.xml.BinaryIo.insertItem(change.handle, run, true);
        }
        if (run != null && textDocument != null && textDocument.layout != null) {
            textDocument.layout.insertMainText(text, position, false);
            ChunkValidator.moveRuns(textDocument.layout, position, com.valroro.o2.xml.BinaryIo.lengthOf(text));
        } else if (run != null && partEditor() != null && run.getParent() instanceof Paragraph
                && ((Paragraph) run.getParent()).tabStopList instanceof NumberedParagraph) {
            // As in the text, the text joins the part's run before the cursor (the first at the start).
            NumberedParagraph part = (NumberedParagraph) ((Paragraph) run.getParent()).tabStopList;
            int offset = position - ((Paragraph) run.getParent()).getStart();
            com.valroro.collect.IntHolder runStart = new com.valroro.collect.IntHolder(0);
            RunGroup partRun = part.findRunAt(Math.max(offset - 1, 0), runStart);
            if (partRun == null) {
                partRun = part.createRun(Integer.MAX_VALUE);
            }
            partRun.insertText(text, offset - runStart.getValue());
        }
    }

    /**
     * Removes the range; text inside one paragraph leaves its runs (the removed runs go to poi
     * when given). A document read from a binary file takes its characters out of its binary
     * layout too, and its main text gets shorter by them; one read from a package loses them from
     * its document part's paragraph.
     */
    @Override
    public void removeRangeIn(TextCursor start, TextCursor end, com.valroro.collect.ObjectVector poi) {
        int from = start.getAbsolutePosition();
        int to = end.getAbsolutePosition();
        Paragraph paragraph = findParagraphAt(from);
        if (to > from && paragraph != null && to < paragraph.getStart() + paragraph.getLength()) {
            if (partEditor() != null && !tracksDeletions() && paragraph.tabStopList instanceof NumberedParagraph) {
                ((NumberedParagraph) paragraph.tabStopList).removeText(from - paragraph.getStart(), to - from);
            }
            com.valroro.collect.ObjectVector removed = poi != null ? poi : com.valroro.o2.xml.BinaryIo.createCleared();
            paragraph.deleteRange(from, to - from, removed);
            if (poi == null) {
                removed.release();
            }
            if (textDocument != null && textDocument.layout != null) {
                textDocument.layout.deleteCharRange(from, to - from);
                textDocument.layout.bitmap.textLength -= to - from;
            }
        }
        super.removeRangeIn(start, end, poi);
    }

    /** The paragraphs from the one at start through the one at end, in order (held by the list). */
    public com.valroro.collect.ObjectVector paragraphsIn(TextCursor start, TextCursor end) {
        com.valroro.collect.ObjectVector paragraphs = com.valroro.o2.xml.BinaryIo.createCleared();
        int position = start.getAbsolutePosition();
        int endPosition = end.getAbsolutePosition();
        Paragraph paragraph = findParagraphAt(position);
        while (paragraph != null) {
            com.valroro.o2.xml.BinaryIo.insertItem(paragraphs, paragraph, true);
            int next = paragraph.getStart() + paragraph.getLength();
            if (next > endPosition || next <= position) {
                break;
            }
            position = next;
            paragraph = findParagraphAt(position);
        }
        return paragraphs;
    }

    /** Saves a copy of the properties of each paragraph in the range, in order, into saved. */
    public void captureParagraphStyle(TextCursor start, TextCursor end, com.valroro.collect.ObjectVector saved) {
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        int count = com.valroro.o2.xml.BinaryIo.countOf(paragraphs);
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            Paragraph2 copy = new Paragraph2();
            paragraph.getPropsEnsured().copyTo(copy);
            com.valroro.o2.xml.BinaryIo.insertItem(saved, copy, false);
        }
        paragraphs.release();
    }

    /**
     * Gives the paragraphs of the range, in order, copies of the saved properties (as
     * captureParagraphStyle took them); first and last receive the indexes, within the range, of
     * the first and last paragraph restored.
     */
    public void applyParagraphStyle(TextCursor start, TextCursor end, com.valroro.collect.ObjectVector saved,
            com.valroro.collect.IntHolder first, com.valroro.collect.IntHolder last, DocFormatTypes.StyleApplyMode mode) {
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        int count = Math.min(com.valroro.o2.xml.BinaryIo.countOf(paragraphs), com.valroro.o2.xml.BinaryIo.countOf(saved));
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            Paragraph2 copy = new Paragraph2();
            ((Paragraph2) com.valroro.o2.xml.BinaryIo.itemAt2(saved, i)).copyTo(copy);
            paragraph.setProperties(copy);
            paragraph.resetLayout();
        }
        if (first != null) {
            first.setValue(0);
        }
        if (last != null) {
            last.setValue(count - 1);
        }
        paragraphs.release();
        refreshStaff();
    }

    /**
     * Applies a paragraph format to every paragraph of the range: the format's set properties are
     * merged into each paragraph's own (a null format changes nothing).
     */
    public void setParagraphFormat(TextCursor start, TextCursor end, Paragraph2 format, DocFormatTypes.StyleApplyMode mode) {
        if (format == null) {
            return;
        }
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        int count = com.valroro.o2.xml.BinaryIo.countOf(paragraphs);
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            paragraph.mergeProperties(format, false);
            paragraph.resetLayout();
        }
        paragraphs.release();
        refreshStaff();
    }

    /** The text runs of the range's paragraphs that lie (at least partly) between start and end. */
    public com.valroro.collect.ObjectVector textRunsIn(TextCursor start, TextCursor end) {
        com.valroro.collect.ObjectVector runs = com.valroro.o2.xml.BinaryIo.createCleared();
        int startPosition = start.getAbsolutePosition();
        int endPosition = end.getAbsolutePosition();
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        int count = com.valroro.o2.xml.BinaryIo.countOf(paragraphs);
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            for (int j = 0, n = paragraph.childCount(); j < n; j++) {
                ScoreItem child = paragraph.getChildAtOffset(j);
                int childStart = child.getStart();
                if (child instanceof TextRun && childStart < endPosition
                        && childStart + child.getLength() > startPosition) {
                    com.valroro.o2.xml.BinaryIo.insertItem(runs, child, true);
                }
            }
        }
        paragraphs.release();
        return runs;
    }

    /** Saves a copy of the character format of each text run in the range, in order, into saved. */
    public void applyStyleState(TextCursor start, TextCursor end, com.valroro.collect.ObjectVector saved) {
        com.valroro.collect.ObjectVector runs = textRunsIn(start, end);
        int count = com.valroro.o2.xml.BinaryIo.countOf(runs);
        for (int i = 0; i < count; i++) {
            TextRun run = (TextRun) com.valroro.o2.xml.BinaryIo.itemAt2(runs, i);
            com.valroro.o2.xml.BinaryIo.insertItem(saved,
                    run.link != null ? (CharacterProperties2) run.link.getNested() : null, false);
        }
        runs.release();
    }

    /**
     * Gives the text runs of the range, in order, the character formats saved by
     * applyStyleState(start, end, saved); first and last receive the indexes, within the range, of
     * the first and last run restored.
     */
    public void applyStyleState(TextCursor start, TextCursor end, com.valroro.collect.ObjectVector saved,
            com.valroro.collect.IntHolder first, com.valroro.collect.IntHolder last) {
        com.valroro.collect.ObjectVector runs = textRunsIn(start, end);
        int count = Math.min(com.valroro.o2.xml.BinaryIo.countOf(runs), com.valroro.o2.xml.BinaryIo.countOf(saved));
        for (int i = 0; i < count; i++) {
            TextRun run = (TextRun) com.valroro.o2.xml.BinaryIo.itemAt2(runs, i);
            run.setLink((CharacterProperties2) com.valroro.o2.xml.BinaryIo.itemAt2(saved, i));
            run.resetLayout();
        }
        if (first != null) {
            first.setValue(0);
        }
        if (last != null) {
            last.setValue(count - 1);
        }
        runs.release();
        refreshStaff();
    }

    /**
     * Applies character properties to the text between start and end, paragraph by paragraph
     * (inclusive and splitLeft as Paragraph.applyCharacterProperties takes them).
     */
    public void setCharacterFormat(TextCursor start, TextCursor end, CharacterProperties2 props, boolean inclusive,
            boolean splitLeft) {
        int startPosition = start.getAbsolutePosition();
        int endPosition = end.getAbsolutePosition();
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        int count = com.valroro.o2.xml.BinaryIo.countOf(paragraphs);
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            int offset = Math.max(startPosition, paragraph.getStart());
            int stop = Math.min(endPosition, paragraph.getStart() + paragraph.getLength());
            paragraph.applyCharacterProperties(offset, Math.max(stop - offset, 0), props, inclusive, splitLeft);
            paragraph.resetLayout();
        }
        paragraphs.release();
        refreshStaff();
    }

    /**
     * Inserts a new table of rows by columns (empty cells) at the cursor and returns it as it
     * stands in the document.
     */
    public Table insertTable(TextCursor cursor, int rows, int columns) {
        Table table = new Table();
        for (int row = 0; row < rows; row++) {
            table.insertRow(row, columns);
        }
        com.valroro.collect.ObjectVector nodes = com.valroro.o2.xml.BinaryIo.createCleared();
        com.valroro.o2.xml.BinaryIo.insertItem(nodes, table, false);
        int position = cursor.getAbsolutePosition();
        insertNodes(cursor, nodes);
        nodes.release();
        return findTable(position, cursor.getSlot() + 1);
    }

    /**
     * Ends the section at the cursor: the paragraphs from the one at the cursor on move into a new
     * section (page layout) right after it, which takes the section's page settings and starts
     * with the given break. Returns the new section.
     */
    public PageLayout insertSectionBreak(TextCursor cursor, PresentationTypes.SectionBreakType type) {
        PageLayout page = cursor.getContainer();
        PageLayout next = new PageLayout();
        CopyableFlags settingsOnly = new CopyableFlags();
        settingsOnly.visible = false;
        page.copyTo(next, settingsOnly);
        settingsOnly.release();
        next.breakType = type;
        attachChild(next, indexOfChild(page) + 1);
        next.release();
        ScoreItem first = page.findAtPosition(cursor.getAbsolutePosition());
        int from = first != null ? page.indexOfChild(first) : page.childCount();
        for (int i = from, count = page.childCount(); i < count; i++) {
            page.moveChildTo(page.getChildAtIndex(from), from, next, Integer.MAX_VALUE);
        }
        resetLayout();
        refreshStaff();
        return next;
    }

    /**
     * Removes the section break after the section at the cursor: the next section's paragraphs
     * join this section, and the next section goes. Returns the section at the cursor.
     */
    public PageLayout removeSectionBreak(TextCursor cursor) {
        PageLayout page = cursor.getContainer();
        PageLayout next = page.findNextPage();
        if (next != null) {
            while (next.childCount() > 0) {
                next.moveChildTo(next.getChildAtIndex(0), 0, page, Integer.MAX_VALUE);
            }
            removeChildAt(indexOfChild(next));
            resetLayout();
            refreshStaff();
        }
        return page;
    }

    /* ---- Paragraph and line breaks; table change notifications. ---- */

    /**
     * Ends the paragraph at the cursor there: the text after the cursor moves into a new
     * paragraph after it. The cursor's anchor (a saved break) stays with the first part. Returns
     * the paragraph the new break ends.
     */
    public Paragraph insertParagraphBreak(TextCursor cursor, boolean keepFormat) {
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            paragraph = findParagraphAt(cursor.getAbsolutePosition());
        }
        paragraph.split(cursor.getAbsolutePosition(), cursor.getAnchor());
        resetLayout();
        refreshStaff();
        return paragraph;
    }

    /**
     * Joins the paragraph at the cursor with the next one: the next paragraph's items move to the
     * end of this one, which takes its mark, and the next paragraph goes.
     */
    public void removeParagraphBreak(TextCursor cursor) {
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            paragraph = findParagraphAt(cursor.getAbsolutePosition());
        }
        Paragraph next = paragraph.getNext();
        if (next == null) {
            return;
        }
        while (next.childCount() > 0) {
            next.moveChildTo(next.getChildAtIndex(0), 0, paragraph, Integer.MAX_VALUE);
        }
        paragraph.setParagraphMark(next.hasParagraphMark());
        ScoreItem parent = next.getParent();
        parent.removeChildAt(parent.indexOfChild(next));
        resetLayout();
        refreshStaff();
    }

    /** Puts a line break at the cursor, splitting the run there if needed. */
    public void insertLineBreak(TextCursor cursor) {
        ensureRunBoundary(cursor, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, true, false);
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            paragraph = findParagraphAt(cursor.getAbsolutePosition());
        }
        int position = cursor.getAbsolutePosition();
        int index = 0;
        for (int count = paragraph.childCount(); index < count; index++) {
            if (paragraph.getChildAtOffset(index).getStart() >= position) {
                break;
            }
        }
        paragraph.insertLineBreak(index).release();
        resetLayout();
        refreshStaff();
    }

    /** Removes the break (one position) at the cursor. */
    public void removeBreak(TextCursor cursor) {
        TextCursor end = cursor.cloneWithFlag(1, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
        removeRangeIn(cursor, end, null);
        end.release();
        refreshStaff();
    }

    /** Those told of table changes (TextDocument.addListener). */
    public java.util.List<DocumentListener> listeners = new java.util.ArrayList<DocumentListener>();

    public void addListener(DocumentListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setCellWidth(Table table, int column, int width) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.setCellWidth(table, column, width);
        }
    }

    public void removeRowNotify(Table table, int row) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.removeRowNotify(table, row);
        }
    }

    public void removeColumnNotify(Table table, int column) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.removeColumnNotify(table, column);
        }
    }

    public void onCellInserted(TimedCell cell, int index) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.onCellInserted(cell, index);
        }
    }

    public void onCellRemoved(TableRow3 row, int index) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.onCellRemoved(row, index);
        }
    }

    public void onTimingChanged(TimedCell cell, boolean locked, boolean hidden, int minuteOfDay, double fractionalDay) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.onTimingChanged(cell, locked, hidden, minuteOfDay, fractionalDay);
        }
    }

    public void onRepeatCountChanged(TimedCell cell, int repeatCount) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.onRepeatCountChanged(cell, repeatCount);
        }
    }

    public void updateCell(TimedCell cell, boolean hasValue, boolean hidden, int minuteOfDay, double fractionalDay) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.updateCell(cell, hasValue, hidden, minuteOfDay, fractionalDay);
        }
    }

    public void updateRowHeight(TableRow3 row, boolean exact, double height, boolean atLeast) {
        for (DocumentListener listener : new java.util.ArrayList<DocumentListener>(listeners)) {
            listener.updateRowHeight(row, exact, height, atLeast);
        }
    }

    /* ---- Inline and floating shapes. ---- */

    /** The paragraph at the cursor. */
    public Paragraph paragraphAt(TextCursor cursor) {
        Paragraph paragraph = cursor.getCachedRun();
        return paragraph != null ? paragraph : findParagraphAt(cursor.getAbsolutePosition());
    }

    /** The index, among the paragraph's items, of the first item that starts at or after position. */
    public int childIndexAt(Paragraph paragraph, int position) {
        int index = 0;
        for (int count = paragraph.childCount(); index < count; index++) {
            if (paragraph.getChildAtOffset(index).getStart() >= position) {
                break;
            }
        }
        return index;
    }

    /**
     * Puts a picture inline at the cursor (its size from the item, given in twips) and moves the
     * cursor past it. The returned object is held by its paragraph.
     */
    public ShapeObject insertInline(TextCursor cursor, com.valroro.o2.xml.ScaledItem item) {
        Paragraph paragraph = paragraphAt(cursor);
        ShapeObject object = paragraph.insertShapeObject(childIndexAt(paragraph, cursor.getAbsolutePosition()));
        PictureShape picture = new PictureShape(object, new com.valroro.collect.TextString("picture"));
        picture.removeChild(item);
        picture.setSize(item.getScaledWidth() / 1440.0, item.getScaledHeight() / 1440.0);
        object.setShape(picture);
        picture.release();
        object.release();
        resetLayout();
        cursor.moveBy(1);
        refreshStaff();
        return object;
    }

    /**
     * Puts a shape of the given type inline at the cursor, with this name and size, and moves the
     * cursor past it. The returned object is held by its paragraph.
     */
    public ShapeObject insertInline(TextCursor cursor, PresentationTypes.LegacyShapeType type,
            com.valroro.collect.TextString name, double width, double height) {
        Paragraph paragraph = paragraphAt(cursor);
        ShapeObject object = paragraph.insertShape(type, name, childIndexAt(paragraph, cursor.getAbsolutePosition()));
        if (object.getShape() != null) {
            object.getShape().setSize(width, height);
        }
        object.release();
        resetLayout();
        cursor.moveBy(1);
        refreshStaff();
        return object;
    }

    /** Re-inserts an inline picture (ShapeObject.render). */
    public ShapeObject insertPicture(TextCursor cursor, com.valroro.o2.xml.ScaledItem item) {
        return insertInline(cursor, item);
    }

    /** Re-inserts an inline shape of the given type and size (ShapeObject.render). */
    public ShapeObject insertShape(Shape shape, TextCursor cursor, PresentationTypes.LegacyShapeType type,
            double width, double height) {
        return insertInline(cursor, type, AnimationBase.defaultName(type), width, height);
    }

    /**
     * Anchors a floating shape at the cursor: a field among the paragraph's items whose floating
     * shape holds the shape at x, y with this size (absolute). The field is held by its paragraph.
     */
    public SequenceField insertFloatingItem(TextCursor cursor, ShapeNode3 shape, double x, double y,
            double width, double height) {
        Paragraph paragraph = paragraphAt(cursor);
        SequenceField field = new SequenceField();
        paragraph.attachChild(field, childIndexAt(paragraph, cursor.getAbsolutePosition()));
        field.release();
        field.sequence = new FloatingShape(field);
        field.sequence.setShape(shape);
        field.sequence.setBounds(x, y, width, height);
        resetLayout();
        refreshStaff();
        return field;
    }

    /** Anchors a floating picture at the cursor. */
    public SequenceField insertPicture(TextCursor cursor, double x, double y, double width, double height,
            com.valroro.o2.xml.ScaledItem item) {
        PictureShape picture = new PictureShape(null, new com.valroro.collect.TextString("picture"));
        picture.removeChild(item);
        SequenceField field = insertFloatingItem(cursor, picture, x, y, width, height);
        picture.release();
        return field;
    }

    /** Anchors at the cursor a floating shape of the given type (its properties are the caller's to copy). */
    public SequenceField insertLegacyShape(Shape shape, PresentationTypes.LegacyShapeType type, TextCursor cursor,
            double x, double y, double width, double height) {
        ShapeNode3 created = ShapeNode3.createShape(type, AnimationBase.defaultName(type), null);
        SequenceField field = insertFloatingItem(cursor, created, x, y, width, height);
        if (created != null) {
            created.release();
        }
        return field;
    }

    /** Anchors at the cursor a floating shape of the given shape's type. */
    public SequenceField insertShape(Shape shape, TextCursor cursor, double x, double y, double width,
            double height) {
        return insertLegacyShape(shape, ShapeNode3.typeOf(shape), cursor, x, y, width, height);
    }

    /** Anchors a floating picture at the cursor (SequenceField.insertCursorContent). */
    public SequenceField insertImage(PictureShape shape, TextCursor cursor, double x, double y, double width,
            double height, com.valroro.o2.xml.ScaledItem item) {
        return insertPicture(cursor, x, y, width, height, item);
    }

    /** Anchors a floating picture at the cursor and returns its floating shape. */
    public FloatingShape insertFloating(TextCursor cursor, double x, double y, double width, double height,
            com.valroro.o2.xml.ScaledItem item) {
        return insertPicture(cursor, x, y, width, height, item).sequence;
    }

    /* ---- Fields, styles and document settings. ---- */

    /** Puts an empty field among the items of the paragraph at the cursor (held by the paragraph). */
    public ComplexField insertFieldAt(TextCursor cursor) {
        ensureRunBoundary(cursor, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, true, false);
        Paragraph paragraph = paragraphAt(cursor);
        ComplexField field = new ComplexField();
        paragraph.attachChild(field, childIndexAt(paragraph, cursor.getAbsolutePosition()));
        field.release();
        resetLayout();
        refreshStaff();
        return field;
    }

    /** Inserts at the cursor a field of the given kind. */
    public ComplexField insertField(TextCursor cursor, PresentationTypes.FieldType kind) {
        ComplexField field = insertFieldAt(cursor);
        field.setBoolState(kind);
        return field;
    }

    /** Inserts at the cursor a field linking to the bookmark of this name. */
    public ComplexField insertBookmark(TextCursor cursor, com.valroro.collect.TextString name) {
        ComplexField field = insertFieldAt(cursor);
        field.setBookmark(name);
        return field;
    }

    /** Inserts at the cursor a hyperlink field to the target address. */
    public ComplexField insertHyperlink(TextCursor cursor, com.valroro.collect.TextString target) {
        ComplexField field = insertFieldAt(cursor);
        field.setBoolState(PresentationTypes.FieldType._ft_hyperlink);
        HyperlinkedShape link = new HyperlinkedShape();
        link.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_url);
        link.setAction(target);
        field.setHyperlink(link);
        link.release();
        return field;
    }


    /** Gives the default style the character format (documents without one are left as they are). */
    public void setDefaultCharacterFormat(CharacterProperties2 props) {
        if (defaultStyle != null) {
            defaultStyle.setCharacterProps(props);
            refreshStaff();
        }
    }

    /** Whether even pages take their own header and footer frames (the settings' evenAndOddHeaders). */
    public boolean evenAndOdd = false;



    /* ---- Floating items (blocks). ---- */

    /** The floating items of the document in document order, refilled by getBlocks (held by the list). */
    public com.valroro.collect.ObjectVector blocks = com.valroro.o2.xml.BinaryIo.createCleared();

    /** Adds the floating items (SequenceField) under node to list, in document order. */
    public void collectBlocks(ScoreItem node, com.valroro.collect.ObjectVector list) {
        for (int i = 0, count = node.childCount(); i < count; i++) {
            ScoreItem child = node.getChildAtIndex(i);
            if (child instanceof SequenceField) {
                com.valroro.o2.xml.BinaryIo.insertItem(list, child, true);
            }
            collectBlocks(child, list);
        }
    }

    /** The document's floating items in document order. */
    public com.valroro.collect.ObjectList getBlocks() {
        com.valroro.o2.xml.BinaryIo.clearAll(blocks);
        collectBlocks(this, blocks);
        return blocks;
    }

    /** The floating item at index i of getBlocks, or null. */
    public SequenceField findBlockAt(int i) {
        com.valroro.collect.ObjectList list = getBlocks();
        return i >= 0 && i < com.valroro.o2.xml.BinaryIo.countOf(list)
                ? (SequenceField) com.valroro.o2.xml.BinaryIo.itemAt(list, i) : null;
    }

    /**
     * Registers a new floating item: one without a z-order takes the next one (one more than the
     * highest of the document's floating items).
     */
    public void trackSequence(SequenceField field) {
        if (field.number != 0) {
            return;
        }
        com.valroro.collect.ObjectList list = getBlocks();
        int highest = 0;
        for (int i = 0, count = com.valroro.o2.xml.BinaryIo.countOf(list); i < count; i++) {
            highest = Math.max(highest, ((SequenceField) com.valroro.o2.xml.BinaryIo.itemAt(list, i)).getNumber());
        }
        field.number = highest + 1;
    }

    /* ---- Checks and reset. ---- */

    /** Whether start and end mark a range of the document: in order and within its length. */
    public boolean isValidRange(TextCursor start, TextCursor end) {
        if (start == null || end == null) {
            return false;
        }
        int from = start.getAbsolutePosition();
        int to = end.getAbsolutePosition();
        return from >= 0 && from <= to && to <= getLength();
    }

    /** Whether text may go in at the cursor: there is text, and the document allows insertion there. */
    public boolean canInsert(TextCursor cursor, com.valroro.collect.TextString text) {
        return !com.valroro.o2.xml.BinaryIo.isEmpty(text) && textDocument != null
                && textDocument.isInsertionAllowed(cursor);
    }

    /** Empties the store: its pages and bookmarks go (LayoutNode refills a copy's store). */
    public void reset() {
        clearChildren();
        com.valroro.o2.xml.BinaryIo.clearAll(bookmarks);
        resetLayout();
    }

    /* ---- The file form (AbstractLayout): the nodes' changes handed on to the binary layout or the part. ---- */

    /** Hands the properties of each run between start and end on to the file form (TextRun.applyTextRun). */
    public void applyRangeProperties(TextCursor start, TextCursor end, CharacterProperties2 props, boolean inclusive,
            boolean splitLeft) {
        com.valroro.collect.ObjectVector runs = textRunsIn(start, end);
        for (int i = 0, count = com.valroro.o2.xml.BinaryIo.countOf(runs); i < count; i++) {
            TextRun run = (TextRun) com.valroro.o2.xml.BinaryIo.itemAt2(runs, i);
            TextCursor from = run.createCursor();
            TextCursor to = run.cursorAtPlain(run.getLength());
            run.applyTextRun(from, to, props);
            if (from != null) from.release();
            if (to != null) to.release();
        }
        runs.release();
    }

    /** applyRangeProperties with the properties first (TextRun.insertCursorContent). */
    public void applyLink(CharacterProperties2 props, TextCursor start, TextCursor end, boolean inclusive,
            boolean splitLeft) {
        applyRangeProperties(start, end, props, inclusive, splitLeft);
    }

    public void applyMarkProperties(Paragraph paragraph, CharacterProperties2 props, boolean toggle) {
        writeMarkProperties(paragraph, paragraph.ensureBorder());
    }

    public void updateMarkProperties(Paragraph paragraph, CharacterProperties2 props) {
        writeMarkProperties(paragraph, props);
    }

    /** The paragraph mark (the paragraph's last position) takes props in the binary layout, or the w:pPr/w:rPr of the part. */
    private void writeMarkProperties(Paragraph paragraph, CharacterProperties2 props) {
        TextDocument doc = getStaff();
        if (doc == null) {
            return;
        }
        if (doc.layout != null) {
            doc.layout.applyProperties(paragraph.getY() + paragraph.getHeight() - 1, 1, props, true);
        } else if (partEditor() != null && paragraph.tabStopList instanceof NumberedParagraph) {
            ((NumberedParagraph) paragraph.tabStopList).getProperties().setRunProperties(props, false);
        }
    }

    /** Deleted text is kept as a tracked deletion while the document tracks revisions. */
    public boolean tracksDeletions() {
        TextDocument doc = getStaff();
        return doc instanceof LayoutNode && ((LayoutNode) doc).isExpanded();
    }

    /** A note taken out: the notes of its kind left are numbered again in document order. */
    public void removeNote(NoteReference note, boolean refresh) {
        note.noteIndex = -1;
        note.noteCount = -1;
        com.valroro.collect.ObjectVector notes = com.valroro.o2.xml.BinaryIo.createCleared();
        addNotesOfKind(this, note.isEndnote(), notes);
        int count = com.valroro.o2.xml.BinaryIo.countOf(notes);
        for (int i = 0; i < count; i++) {
            NoteReference each = (NoteReference) com.valroro.o2.xml.BinaryIo.itemAt(notes, i);
            each.noteIndex = i;
            each.noteCount = count;
        }
        notes.release();
        if (refresh) {
            resetLayout();
        }
    }

    private void addNotesOfKind(ScoreItem node, boolean endNotes, com.valroro.collect.ObjectVector list) {
        for (int i = 0, count = node.childCount(); i < count; i++) {
            ScoreItem child = node.getChildAtIndex(i);
            if (child instanceof NoteReference && ((NoteReference) child).isEndnote() == endNotes) {
                com.valroro.o2.xml.BinaryIo.insertItem(list, child, true);
            }
            addNotesOfKind(child, endNotes, list);
        }
    }

    /** A comment anchor taken out: its comment range no longer points at it (LayoutNode.removeOrphanRuns drops it). */
    public void removeContainer(ContainerProxyRecord proxy, boolean refresh) {
        if (proxy.placeholder != null && proxy.placeholder.reader == proxy) {
            proxy.placeholder.reader = null;
        }
        if (refresh) {
            resetLayout();
        }
    }

    /** A floating item taken out leaves the list of floating items. */
    public void removeSequenceField(SequenceField field, boolean refresh) {
        com.valroro.o2.xml.BinaryIo.removeChild(blocks, field, true);
        if (refresh) {
            resetLayout();
        }
    }

    /** Numbering is found through the properties' style chain when it is read (Paragraph2.getNumbering): nothing to bind first. */
    public void resolveList(Paragraph2 props) {
    }

    /** The style new formatting starts from: the document's default style. */
    public Style getCurrentStyle() {
        return getDefaultStyle();
    }

    /** The author of a revision: the document's author (LayoutNode child) at the revision's index. */
    public com.valroro.collect.TextString revisionAuthor(ListLevelState state) {
        TextDocument doc = getStaff();
        return state != null && doc instanceof LayoutNode ? ((LayoutNode) doc).getChild(state.listId) : null;
    }

    /* ---- Paragraph splits (Paragraph.onSplit) and restored paragraph properties. ---- */

    /** A copy of the properties of the paragraph being split, for the paragraph that follows the split. */
    public com.valroro.collect.RefCounted recordSplit(Paragraph paragraph, TextCursor cursor, boolean withMark) {
        Paragraph2 props = paragraph.findParagraphProps();
        if (!withMark || props == null) {
            return null;
        }
        Paragraph2 copy = new Paragraph2();
        props.copyTo(copy);
        return copy;
    }

    /** The split position, for a split that carries no properties over. */
    public com.valroro.collect.RefCounted recordPosition(TextCursor cursor) {
        return cursor.duplicate();
    }

    /** The paragraph starting at splitStart takes the properties recordSplit copied (data is handed over). */
    public void commitSplit(Paragraph paragraph, com.valroro.collect.RefCounted data, TextCursor cursorStart,
            int splitStart, boolean refresh) {
        Paragraph next = data instanceof Paragraph2 ? findParagraphAt(splitStart) : null;
        if (next != null && next != paragraph) {
            next.setProperties((Paragraph2) data);
            next.resetLayout();
        } else if (data != null) {
            data.release();
        }
        if (refresh) {
            refreshStaff();
        }
    }

    /** The paragraphs between start and end get copies of props back (an undone, redone or pasted move). */
    public void restoreParagraphProperties(TextCursor start, TextCursor end, Paragraph2 props,
            DocFormatTypes.EditAction action) {
        if (props == null) {
            return;
        }
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        for (int i = 0, count = com.valroro.o2.xml.BinaryIo.countOf(paragraphs); i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            Paragraph2 copy = new Paragraph2();
            props.copyTo(copy);
            paragraph.setProperties(copy);
            paragraph.resetLayout();
        }
        paragraphs.release();
        refreshStaff();
    }

    /* ---- Runs put back at a cursor (TextRun.insertCursorContent). ---- */

    /** The run's text goes into the binary layout at the run's place; no token is kept. */
    public com.valroro.collect.RefCounted addText(TextRun run, TextCursor cursor, com.valroro.collect.EditableString text) {
        TextDocument doc = getStaff();
        if (doc != null && doc.layout != null && text != null) {
            doc.layout.writeRun(text, run.getY(), false);
        }
        return null;
    }

    /** A run that holds a deletion revision is marked deleted, by the revision's author, in the file form. */
    public void placeRun(TextRun run, int position, int length) {
        TextDocument doc = getStaff();
        ListLevelState state = run.secondaryBody;
        if (doc == null || state == null) {
            return;
        }
        com.valroro.collect.TextString author = revisionAuthor(state);
        if (doc.layout != null) {
            doc.layout.insertObjectWithText(state, run.getY(), run.getHeight(), author);
        } else if (partEditor() != null && run.getParent() instanceof Paragraph
                && ((Paragraph) run.getParent()).tabStopList instanceof NumberedParagraph) {
            Paragraph paragraph = (Paragraph) run.getParent();
            com.valroro.collect.ObjectVector removed = com.valroro.o2.xml.BinaryIo.createCleared();
            ShapeWriter.trackDeletion(partEditor(), state, (NumberedParagraph) paragraph.tabStopList,
                    position - paragraph.getStart(), length, author, removed);
            removed.release();
        }
    }

    /* ---- Attachment of a document (LayoutNode.attach/detach). ---- */

    /** The document this store is attached to, null while it stands alone. */
    public LayoutNode attachedDocument = null;

    public void setAttached(LayoutNode document, boolean attached) {
        if (attached) {
            attachedDocument = document;
        } else if (attachedDocument == document) {
            attachedDocument = null;
        }
    }

    /** Whether the given store belongs to the document this store is attached to. */
    public boolean isLinked(DocumentEditor2 other) {
        return attachedDocument != null && attachedDocument.store == other;
    }

    /** A document may go while it is not attached. */
    public boolean canDelete(DocumentEditor2 other, boolean root) {
        return !isLinked(other);
    }

    /* ---- Page defaults. ---- */

    /** The page frames a page layout without its own copies from (PageLayout). */
    public DoubleRecord shadow = new DoubleRecord(this);
    public ParagraphSpacing spacingShadow = new ParagraphSpacing(this);

    public DoubleRecord getShadow() {
        return shadow;
    }

    public ParagraphSpacing getSpacingShadow() {
        return spacingShadow;
    }

    /* ---- Registration of changes and writers. ---- */

    /** Takes note of a changed inline shape: its layout is redone. */
    public void register(ShapeObject object) {
        object.resetLayout();
        refreshStaff();
    }

    /**
     * Hands the whole document to a writer (it visits every node); answers whether the writer
     * took it (it stays enabled).
     */
    public boolean register(ContentWriter writer) {
        visitTree(0, 0, 1, writer);
        return writer.enabled;
    }

    /* ---- Notes. ---- */

    /** Puts at the cursor a note reference (footnote, or endnote) holding the text; held by its paragraph. */
    public NoteReference addNote(TextCursor cursor, com.valroro.collect.TextString text, boolean endNote) {
        ensureRunBoundary(cursor, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, true, false);
        Paragraph paragraph = paragraphAt(cursor);
        NoteReference note = new NoteReference();
        note.setEndNote(endNote);
        paragraph.attachChild(note, childIndexAt(paragraph, cursor.getAbsolutePosition()));
        note.release();
        note.setText(text);
        resetLayout();
        refreshStaff();
        return note;
    }

    public NoteReference addFootnote(TextCursor cursor, com.valroro.collect.TextString text) {
        return addNote(cursor, text, false);
    }

    public NoteReference addEndnote(TextCursor cursor, com.valroro.collect.TextString text) {
        return addNote(cursor, text, true);
    }

    /** Hands the whole document to a text collector (it visits every node). */
    public void collectText(TextCollector collector) {
        visitTree(0, 0, 1, collector);
    }

    /**
     * The paragraph at the cursor, with a run boundary made there first (as ensureRunBoundary
     * takes state, detach and isStart), so items can go in at the cursor.
     */
    public Paragraph findOrCreateParagraph(TextCursor cursor, com.valroro.o2.xml.FormatConstants.TriState state,
            boolean detach, boolean isStart) {
        ensureRunBoundary(cursor, state, detach, isStart);
        return paragraphAt(cursor);
    }

    /* ---- Copies for the clipboard. ---- */

    /**
     * A copy (owned by the caller) of a block of the document: all of it when whole is set,
     * else only the part between the positions from and to (items cut by the range are copied as
     * shells holding their children in range).
     */
    public ScoreItem copyBlock(ScoreItem block, int from, int to, boolean whole) {
        CopyableFlags flags = new CopyableFlags();
        ScoreItem copy;
        if (whole) {
            copy = block.copyNode(flags);
        } else {
            copy = block.copyWithChildren(false);
            TextCursor start = new TextCursor(this, from);
            TextCursor end = new TextCursor(this, to);
            block.copyRangeInto(start, end, copy, copy.ensureChildren(), flags);
            start.release();
            end.release();
        }
        flags.release();
        return copy;
    }

    /** A copy (owned by the caller) of a table, or of its part between from and to. */
    public ScoreItem copyTable(Table table, int from, int to, boolean whole) {
        return copyBlock(table, from, to, whole);
    }

    /** Moves a cursor one place past (forward) or before an inserted break it must step over (insertNodes). */
    public void trackCursor(TextCursor cursor, boolean forward) {
        cursor.moveBy(forward ? 1 : -1);
    }

    /* ---- Members TextDocument reaches through its store. ---- */

    /** The number of blocks (paragraphs and tables) the document's sections hold. */
    public int rowCount() {
        int rows = 0;
        for (int i = 0, count = childCount(); i < count; i++) {
            rows += getChildAtIndex(i).childCount();
        }
        return rows;
    }

    /**
     * Puts the blocks of a clipboard archive in at the cursor, among the blocks of its section (the
     * run there split first, as ensureRunBoundary takes state), and returns how many positions they
     * add.
     */
    public int pasteArchive(TextCursor cursor, com.valroro.collect.ObjectList items,
            com.valroro.o2.xml.FormatConstants.TriState state) {
        ensureRunBoundary(cursor, state, true, false);
        int start = cursor.getAbsolutePosition();
        ScoreItem section = cursor.getContainer();
        return (section != null ? section : this).insertNodes(cursor, items) - start;
    }

    /**
     * Anchors the shape at the cursor as a floating item at x, y with this size (absolute) and
     * returns its floating shape. The style is the one the shape was made with (its parent in
     * ShapeNode3.createShape): the shape keeps inheriting from it.
     */
    public FloatingShape insertFloating(ShapeNode3 shape, StyledShape style, TextCursor cursor, double x, double y,
            double width, double height) {
        return insertFloatingItem(cursor, shape, x, y, width, height).sequence;
    }

    /** Puts the paragraphs from start through end at the outline level (1 the top one). */
    public void setOutlineLevel(TextCursor start, TextCursor end, int level) {
        com.valroro.collect.ObjectVector paragraphs = paragraphsIn(start, end);
        int count = com.valroro.o2.xml.BinaryIo.countOf(paragraphs);
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = (Paragraph) com.valroro.o2.xml.BinaryIo.itemAt2(paragraphs, i);
            paragraph.getPropsEnsured().setListLevel(level - 1);
            paragraph.resetLayout();
        }
        paragraphs.release();
        refreshStaff();
    }

    /** The outline level (1 the top one) of the paragraph at the position. */
    public int levelAt(int pos) {
        Paragraph paragraph = findParagraphAt(pos);
        Paragraph2 props = paragraph != null ? paragraph.findParagraphProps() : null;
        return props != null ? props.getListLevel() + 1 : 1;
    }

    /**
     * Opens an empty paragraph right before the table that starts at the cursor
     * (TextCursor.isInCell), so that text can go in ahead of it.
     */
    public void split(TextCursor cursor) {
        Table table = cursor.getCachedCell(cursor.getSlot());
        if (table == null) {
            return;
        }
        ScoreItem parent = table.getParent();
        Paragraph paragraph = new Paragraph(true);
        parent.attachChild(paragraph, parent.indexOfChild(table));
        paragraph.release();
        resetLayout();
        refreshStaff();
    }

    /** Puts a page break (one position) at the cursor, splitting the run there if needed. */
    public void insertPageBreak(TextCursor cursor) {
        ensureRunBoundary(cursor, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, true, false);
        Paragraph paragraph = paragraphAt(cursor);
        paragraph.insertResultSink(childIndexAt(paragraph, cursor.getAbsolutePosition())).release();
        resetLayout();
        refreshStaff();
    /* ---- Tables mirrored into the document part (w:tbl) the text was read from. ---- */

    }
    /** The document part's editor when tables are mirrored there: no binary layout, and a part. */
    private DocumentEditor partEditor() {
        TextDocument doc = getStaff();
        if (doc == null || doc.layout != null || !(doc.listHolder instanceof ListFormatHolder)) {
            return null;
        }
        return ((ListFormatHolder) doc.listHolder).listFormat;
    }

    /**
     * A new w:tbl of rowCount rows by colCount columns, put in the document part before the
     * paragraph at the cursor; null when the text has no part or its paragraph none.
     */
    public com.valroro.collect.RefCounted createLayout(Table table, TextCursor cursor, int colCount, int rowCount) {
        DocumentEditor editor = partEditor();
        Paragraph paragraph = cursor.getCachedRun();
        if (editor == null || paragraph == null || !(paragraph.tabStopList instanceof NumberedParagraph)) {
            return null;
        }
        return editor.createTable(paragraph.tabStopList, cursor.getAbsolutePosition() - paragraph.getStart(), colCount, rowCount);
    }

    /** Ties the table to its w:tbl (createLayout), so later cell edits reach the part; the last argument is not used. */
    public void attachLayout(Table table, com.valroro.collect.RefCounted layout, com.valroro.collect.RefCounted unused) {
        if (layout instanceof DocxTable) {
            table.attachDocxTable((DocxTable) layout);
        }
    }

    /**
     * The w:tr added to the table's w:tbl at rowIndex with cellCount cells, retained for the
     * caller (Table.fillCells takes it); null when the table has no w:tbl.
     */
    public com.valroro.collect.RefCounted createCellLayout(Table table, int rowIndex, int cellCount) {
        if (partEditor() == null || !(table.docxTable instanceof DocxTable)) {
            return null;
        }
        TableRow2 row = ((DocxTable) table.docxTable).insertRowWithCells(rowIndex, cellCount, false);
        return row == null ? null : row.retain();
    }

    /* ---- Comments: a LayoutNode's runs, each a RangeContext over the commented text whose reference mark (a ContainerProxyRecord) stands at the range's end. ---- */

    /**
     * Adds a comment holding the text over the range, by the document's current revision owner
     * (LayoutNode.getLevel) and dated now: its reference mark goes in at the range's end, and the
     * document's comment list holds it.
     */
    public RangeContext addRun(CursorRange range, com.valroro.collect.TextString text) {
        LayoutNode doc = (LayoutNode) getStaff();
        RangeContext comment = new RangeContext(doc, range.getStart());
        comment.target = range.getEnd().duplicate();
        comment.setIndex(doc.getLevel());
        comment.setValue(text);
        TextCursor end = range.getEnd();
        ensureRunBoundary(end, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, true, false);
        Paragraph paragraph = paragraphAt(end);
        ContainerProxyRecord mark = new ContainerProxyRecord();
        paragraph.attachChild(mark, childIndexAt(paragraph, end.getAbsolutePosition()));
        mark.release();
        mark.placeholder = comment;
        comment.reader = mark;
        doc.addRun(comment);
        resetLayout();
        refreshStaff();
        return comment;
    }

    /**
     * Removes the comment: its reference mark is taken out of the text (the paragraph then drops
     * the comment from the document's list); a comment without a mark is dropped from the list.
     */
    public void deleteRun(RangeContext comment) {
        ContainerProxyRecord mark = comment.reader;
        if (mark != null && mark.parent != null) {
            TextCursor at = cursorAt(mark.getStart(), false);
            TextCursor end = at.cloneWithFlag(1, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
            removeRangeIn(at, end, null);
            end.release();
            at.release();
            refreshStaff();
        } else {
            ((LayoutNode) getStaff()).removeRun(comment, true);
        }
    }

    /** Adds to list (each retained) the document's comments whose text meets the range. */
    public void collectRuns(com.valroro.collect.ObjectVector list, CursorRange range) {
        int from = range.getStart().getAbsolutePosition();
        int to = range.getEnd().getAbsolutePosition();
        com.valroro.collect.ObjectList comments = ((LayoutNode) getStaff()).getRuns();
        int count = com.valroro.o2.xml.BinaryIo.countOf(comments);
        for (int i = 0; i < count; i++) {
            RangeContext comment = (RangeContext) com.valroro.o2.xml.BinaryIo.itemAt2(comments, i);
            int start = comment.getStart();
            if (start <= to && start + comment.getLength() >= from) {
                com.valroro.o2.xml.BinaryIo.insertItem(list, comment, true);
            }
        }
    }
    /* ---- Registration of attached notes, comment anchors and deletions. ---- */

    /** Adds the notes of one kind (endnotes or footnotes) under node to list, in document order. */
    public void collectNotes(ScoreItem node, boolean endNotes, com.valroro.collect.ObjectVector list) {
        for (int i = 0, count = node.childCount(); i < count; i++) {
            ScoreItem child = node.getChildAtIndex(i);
            if (child instanceof NoteReference && ((NoteReference) child).isEndnote() == endNotes) {
                com.valroro.o2.xml.BinaryIo.insertItem(list, child, true);
            }
            collectNotes(child, endNotes, list);
        }
    }

    /**
     * Registers a note newly attached at pos: the notes of its kind are numbered again in
     * document order (noteIndex from 0), each learning how many there are (noteCount).
     */
    public void trackNoteAt(NoteReference note, int pos) {
        com.valroro.collect.ObjectVector notes = com.valroro.o2.xml.BinaryIo.createCleared();
        collectNotes(this, note.isEndnote(), notes);
        int count = com.valroro.o2.xml.BinaryIo.countOf(notes);
        for (int i = 0; i < count; i++) {
            NoteReference each = (NoteReference) com.valroro.o2.xml.BinaryIo.itemAt(notes, i);
            each.noteIndex = i;
            each.noteCount = count;
        }
        notes.release();
    }

    /**
     * Registers a comment anchor newly attached at pos: the comment range it holds points back
     * at it, and the layout is redone.
     */
    public void trackContainerAt(ContainerProxyRecord proxy, int pos) {
        if (proxy.placeholder != null) {
            proxy.placeholder.reader = proxy;
        }
        resetLayout();
    }

    /**
     * Takes note of an undone insertion: the nodes taken out of the document become the
     * action's saved items (held by it), so its next execute puts these very nodes back.
     */
    public void registerDeletion(DeleteContentAction action, com.valroro.collect.ObjectVector removed) {
        if (action.savedItems == null) {
            action.savedItems = com.valroro.o2.xml.BinaryIo.createCleared();
        }
        com.valroro.o2.xml.BinaryIo.clearAll(action.savedItems);
        for (int i = 0, count = com.valroro.o2.xml.BinaryIo.countOf(removed); i < count; i++) {
            com.valroro.o2.xml.BinaryIo.insertItem(action.savedItems,
                    com.valroro.o2.xml.BinaryIo.itemAt(removed, i), true);
        }
        refreshStaff();
    }
    /** Gives a document without pages its first page (which makes its first paragraph on demand). */
    public void ensureNonEmpty() {
        if (childCount() == 0) {
            addParagraphItem(Integer.MAX_VALUE);
        }
    }
    /** Puts a column break (a RefRecord, as documents read in hold one) at the cursor, splitting the run there if needed. */
    public void insertColumnBreak(TextCursor cursor) {
        ensureRunBoundary(cursor, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, true, false);
        Paragraph paragraph = cursor.getCachedRun();
        if (paragraph == null) {
            paragraph = findParagraphAt(cursor.getAbsolutePosition());
        }
        int position = cursor.getAbsolutePosition();
        int index = 0;
        for (int count = paragraph.childCount(); index < count; index++) {
            if (paragraph.getChildAtOffset(index).getStart() >= position) {
                break;
            }
        }
        RefRecord record = new RefRecord();
        paragraph.attachChild((ScoreItem) record.asSelf(), index);
        record.release();
        resetLayout();
        refreshStaff();
    }
}
