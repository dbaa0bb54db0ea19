/*
 * Undoable command that snapshots a TimedCell's four timing values in prepare() and writes them
 * back in execute(); subclasses supply undo(). If the flag saved from isLocked() is false,
 * execute() calls resetTiming() instead of passing the saved values to updateTiming().
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Saves the width settings of a TimedCell and restores them on execute.
 */

class SetWidthAction extends ObjectSwapAction {
    public SetWidthAction(TextDocument doc, TimedCell target) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Width"), null));
        // These defaults apply only if execute() runs before prepare(); because widthValid starts
        // false, that path resets the timing.
        widthValid = false;
        widthAuto = true;
        widthUnit = 0;
        widthAmount = 0.0;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        widthValid = cell.isLocked();
        widthAuto = cell.isHidden();
        widthUnit = cell.getMinuteOfDay();
        widthAmount = cell.getFractionalDay();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        if (widthValid) {
            cell.updateTiming(widthValid, widthAuto, widthUnit, widthAmount);
        } else {
            cell.resetTiming();
        }
        return true;
    }

    public boolean widthValid = false;
    public boolean widthAuto = true;
    public int widthUnit = 0;
    public double widthAmount = 0.0;
}
