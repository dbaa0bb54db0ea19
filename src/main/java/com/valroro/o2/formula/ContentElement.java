/*
 * Adds an optional text value to a content list; onDealloc releases it and sets the field to null,
 * so a second call does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class ContentElement extends ContentList {

    // data members
    public TextString content;

    // constructors/destructor
    public ContentElement(final RelationPart pPart) {
        super(pPart);
        this.content = null;
    }

    @Override
    public void onDealloc() {
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
    }

    // other member functions
    public TextString getContent() {
        return this.content;
    }

}
