/*
 * Undoable command on a FloatingShape's end arrowhead. prepare() saves getArrowEndType() as
 * oldStyle. execute() hands the saved type to the property holder's applyAnchor, and undo() hands
 * the constructor's newStyle to applyAnchor.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

/*
 * Set the End Arrowhead Style of the Selected FloatingShape with a new Style.
 *
 */

class SetEndArrowheadStyleAction extends UpdateTargetCommand {
    public SetEndArrowheadStyleAction(TextDocument doc, FloatingShape target, FormatConstants.ArrowheadType newStyle) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set End Arrowhead Style"), null));
        this.newStyle = newStyle;
        // Holds the none type until prepare() replaces it with the shape's current end type, so an
        // execute() run before prepare() would pass the none type to applyAnchor.
        oldStyle = FormatConstants.ArrowheadType._as_none;
    }

    @Override
    public void prepare() {
        oldStyle = target.getArrowEndType();
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().applyAnchor(oldStyle);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().applyAnchor(newStyle);
        return true;
    }

    public FormatConstants.ArrowheadType newStyle = FormatConstants.ArrowheadType._as_none;
    public FormatConstants.ArrowheadType oldStyle = FormatConstants.ArrowheadType._as_none;
}
