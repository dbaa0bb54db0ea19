/*
 * Subclass whose undo() calls updateTiming with true, true, unit 0 and the constructor's fraction,
 * while execute() restores the snapshot taken by SetWidthAction.
 */
package com.valroro.o2.formula;

/*
 * Set an automatic width amount on a TimedCell.
 */

class SetWidthValueAction extends SetWidthAction {
    public SetWidthValueAction(TextDocument doc, TimedCell target, double fraction) {
        super(doc, target);
        newValue = fraction;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        cell.updateTiming(true, true, 0, newValue);
        return true;
    }

    public double newValue = 0.0;
}
