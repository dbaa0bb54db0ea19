/*
 * Undoable command on a FloatingShape's line style. prepare() captures getLineStyle() into
 * oldStyle. execute() hands that captured style to the property holder's setPaint, and undo()
 * hands the constructor's newStyle to setPaint.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

/*
 * Set the Border Style of the Selected FloatingShape with a new Style.
 *
 */

class SetBorderStyleAction extends UpdateTargetCommand {
    public SetBorderStyleAction(TextDocument doc, FloatingShape target, FormatConstants.LineStyle newStyle) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Border Style"), null));
        this.newStyle = newStyle;
        // Placeholder until prepare() overwrites it, so an execute() without a prior prepare()
        // would pass the solid style to setPaint.
        oldStyle = FormatConstants.LineStyle._ls_solid;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        oldStyle = target.getLineStyle();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setPaint(oldStyle);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setPaint(newStyle);
        return true;
    }

    public FormatConstants.LineStyle newStyle = FormatConstants.LineStyle._ls_solid;
    public FormatConstants.LineStyle oldStyle = FormatConstants.LineStyle._ls_solid;
}
