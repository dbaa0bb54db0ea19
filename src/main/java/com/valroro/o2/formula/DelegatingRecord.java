package com.valroro.o2.formula;

/**
 * A paragraph list that stands apart from the document's tree (a comment's body, RangeContext.items):
 * it is attached to the document's store instead of to a parent, and reaches the document through it.
 */
public class DelegatingRecord extends ParagraphListProxy {
    /** The store this list reads the document from; a back reference, not retained. */
    public DocumentEditor2 store = null;

    public void attach(DocumentEditor2 store) {
        this.store = store;
    }

    @Override
    public ScoreItem newInstance() {
        DelegatingRecord copy = new DelegatingRecord();
        copy.store = store;
        return copy;
    }

    @Override
    public TextDocument getStaff() {
        return parent != null ? parent.getStaff() : (store != null ? store.getStaff() : null);
    }

    /** The paragraph at index; an empty list first gets its default paragraph. */
    public Paragraph getParagraph(int index) {
        return (Paragraph) getChildAtIndex(index);
    }
}
