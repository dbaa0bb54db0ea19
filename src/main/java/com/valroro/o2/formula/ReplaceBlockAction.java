package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Undo entry for a block of shapes replaced as one (an AnimationSequence): it keeps the block,
 * retained, and the document offset where the block starts, and follows the block's items when
 * the undo queue reports that one was replaced by another.
 */
class ReplaceBlockAction extends BaseAction {
    public AnimationSequence block = null;
    /** Document offset of the block's first item when the action was made. */
    public int size = 0;

    public ReplaceBlockAction(TextDocument document, AnimationSequence block) {
        super(document, null);
        this.block = (AnimationSequence) (block != null ? block.retain() : null);
        this.size = block != null ? block.getStart() : 0;
    }

    @Override
    public void handleEvent(int serial, int count, RefCounted item, boolean post) {
        if (block != null)
            block.updateItems(serial, count, item);
    }

    @Override
    public void onDealloc() {
        if (block != null) {
            block.release();
            block = null;
        }
    }
}
