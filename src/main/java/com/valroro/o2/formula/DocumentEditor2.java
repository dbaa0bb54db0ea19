package com.valroro.o2.formula;

/**
 * Root of a text document's node tree (TextDocument.store): its children are the pages, and
 * getStaff() answers the document that owns it, which every node below reaches through its
 * parents. The document is a back reference and is not retained.
 */
public class DocumentEditor2 extends ScoreItem {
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
}
