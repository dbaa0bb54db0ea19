/*
 * Undoable command on a FloatingShape's line width. prepare() copies getLineWidth() into oldWidth.
 * execute() applies that saved width through the property holder's setWidth, and undo() applies
 * the constructor's newWidth the same way. execute() depends on prepare() having run first;
 * otherwise it writes 0.0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Border Width of the Selected FloatingShape with a new Width.
 *
 */

class SetBorderWidthAction extends UpdateTargetCommand {
    public SetBorderWidthAction(TextDocument doc, FloatingShape target, double newWidth) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Border Width"), null));
        this.newWidth = newWidth;
        oldWidth = 0.0;
    }

    @Override
    public void prepare() {
        oldWidth = target.getLineWidth();
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setWidth(oldWidth);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setWidth(newWidth);
        return true;
    }

    public double newWidth = 0.0;
    public double oldWidth = 0.0;
}
