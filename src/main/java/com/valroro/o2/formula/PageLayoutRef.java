package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Class used to reference a PageLayout.
 */
class PageLayoutRef extends RefCounted {

    public PageLayout page = null;
    public int index = 0;

    /**
     * Constructor with required fields.
     * 
     * @param page to reference
     * @param index of page
     */
    public PageLayoutRef(PageLayout page, int index) {
        // The referenced layout is retained so it stays valid for as long as this reference
        // exists.
        this.page = (PageLayout) (page != null ? page.retain() : null);
        this.index = index;
    }

    /**
     * Releases the retained page layout.
     */
    @Override
    public void onDealloc() {
        // Releases the layout retained in the constructor; the null check lets dispose run more
        // than once.
        if (this.page != null) {
            this.page.release();
            this.page = null;
        }
    }
}
