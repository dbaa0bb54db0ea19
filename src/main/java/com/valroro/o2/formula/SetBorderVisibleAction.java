/*
 * Undoable command that sets a FloatingShape's border visibility without reading the prior state.
 * execute() passes the negation of the constructor flag to the property holder's setVisible, and
 * undo() passes the flag itself. With isThere true, execute() calls setVisible(false) and undo()
 * calls setVisible(true).
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the visibility of the FloatingShape's border.
 */

class SetBorderVisibleAction extends UpdateTargetCommand {
    public SetBorderVisibleAction(TextDocument doc, FloatingShape target, boolean isThere) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Border"), null));
        newVisible = isThere;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setVisible(!newVisible);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setVisible(newVisible);
        return true;
    }

    public boolean newVisible = false;
}
