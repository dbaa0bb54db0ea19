package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

/**
 * Handles a section body, resolving children through a bookmark-aware visitor.
 */
class SectionPartHandler extends DocNode {
    public BookmarkAwareVisitor sectionResolver = null;

    /**
     * Creates the handler for the given body.
     */
    public SectionPartHandler(BodyContainer body) {
        super(body);
        sectionResolver = new BookmarkAwareVisitor(this);
    }

    /**
     * Disposes the object.
     */
    @Override
    public void onDealloc() {
        if (sectionResolver != null) {
            sectionResolver.release();
            sectionResolver = null;
        }
    }

    /**
     * Creates the child for the given relation part; without a part the section
     * resolver is asked first, otherwise the fallback is used.
     *
     * @param address relation part, may be null.
     * @param action  integer-reference object.
     * @return object of NumberedParagraph
     */
    @Override
    public NumberedParagraph createChild(RelationPart address, IntHolder action) {
        NumberedParagraph para = null;
        // The resolver is tried only when no relation part is given; a null result uses the
        // fallback.
        if (address == null)
            para = sectionResolver.createChild(null, action);
        return (para != null) ? (para) : (parent.createChild(this, action));
    }
}
