package com.valroro.o2.formula;

/**
 * Root of a text document's node tree (TextDocument.store): its children are the pages, and
 * getStaff() answers the document that owns it, which every node below reaches through its
 * parents. The document is a back reference and is not retained.
 */
public class DocumentEditor2 extends ScoreItem {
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
    public com.valroro.collect.ObjectVector bookmarks = com.valroro.o2.xml.BinaryIo.getSettings();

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
    public com.valroro.collect.ObjectVector styles = com.valroro.o2.xml.BinaryIo.getSettings();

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
}
