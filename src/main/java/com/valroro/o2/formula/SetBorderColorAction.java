/*
 * Undoable command on a FloatingShape's line color. prepare() records the current value from
 * getLineColor(). execute() writes that recorded value through the property holder's
 * setLayerIndex, and undo() writes the constructor's color to the same setter. prepare() must run
 * before execute(), or execute() writes the placeholder -256.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Border Color of the Selected FloatingShape with a new Color.
 *
 */

class SetBorderColorAction extends UpdateTargetCommand {
    public SetBorderColorAction(TextDocument doc, FloatingShape target, int newColor) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Border Color"), null));
        this.newColor = newColor;
        oldColor = -256;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        oldColor = target.getLineColor();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setLayerIndex(oldColor);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setLayerIndex(newColor);
        return true;
    }

    public int newColor = 0;
    public int oldColor = 0;
}
