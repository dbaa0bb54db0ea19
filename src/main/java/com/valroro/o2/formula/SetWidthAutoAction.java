package com.valroro.o2.formula;

/*
 * Set a TimedCell's width as a unit value rather than an automatic amount.
 */

class SetWidthAutoAction extends SetWidthAction {
    public SetWidthAutoAction(TextDocument doc, TimedCell target, int contentWidth) {
        super(doc, target);
        mode = contentWidth;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        // Applies the stored mode with a zero amount. The first two flags passed are true and
        // false.
        cell.updateTiming(true, false, mode, 0.0);
        return true;
    }

    @Override
    public void onDealloc() {
    }

    public int mode = 0;
}
