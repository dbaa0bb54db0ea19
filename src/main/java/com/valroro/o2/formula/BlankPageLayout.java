package com.valroro.o2.formula;

/**
 * Empty section layout, returned by {@link PageLayout#createEmpty()}.
 */
class BlankPageLayout extends ParagraphList {

    /**
     * Makes the BlankPageLayout
     */
    public BlankPageLayout() {
        // Pinned like the other empty markers; it holds no frames or settings to serialize.
        this.pinned = true;
    }

    /**
     * Returns a new instance of a BlankPageLayout.
     */
    @Override
    public ScoreItem newInstance() {
        BlankPageLayout newblank = new BlankPageLayout();
        return newblank;
    }

    /**
     * There are no owned references, so there is nothing to release.
     */
    @Override
    public void onDealloc() {
    }
}
