/*
 * Holds a hyperlink's target, which is either a cell range or a defined name chosen by the
 * inherited hyperlinkType, plus tooltip text, and manages their reference counts. The setters
 * release what was held before storing the new value. copy builds a new link carrying the target
 * of the current type, and onDealloc releases all three fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class Hyperlink extends HyperlinkedShape
{
    protected CellRange2 cell = null;
    protected TextString definedName = null;

    public Hyperlink() {
        this.cell = null;
        this.definedName = null;
    }

    public void setDefinedName(final TextString textString) {
        if (this.definedName != null) {
            this.definedName.release();
            this.definedName = null;
        }
        // The stored value is the result of BinaryIo.toOperand, which is released on the next call
        // or in onDealloc.
        this.definedName = BinaryIo.toOperand(textString, false, FormatConstants.TriState._invalid_bool);
    }

    /**
     * Passing the range already held does nothing, so it is never released before being stored
     * again. A different range is retained, and the old one is released.
     */
    public void setCell(final CellRange2 cell) {
        RefCounted retain = null;
        if (cell != this.cell) {
            if (this.cell != null) {
                this.cell.release();
                this.cell = null;
            }
            if (cell != null) {
                retain = cell.retain();
            }
            this.cell = (CellRange2)retain;
        }
    }

    @Override
    public HyperlinkedShape copy() {
        final Hyperlink hyperlink = new Hyperlink();
        this.copyTo(hyperlink);
        // Only the target matching hyperlinkType is carried into the copy, and the other field
        // stays null there. A cell-type link without a range copies none.
        switch (this.hyperlinkType) {
            case _hyperlink_cell: {
                if (this.cell != null) {
                    hyperlink.cell = this.cell.copy();
                    break;
                }
                break;
            }
            case _hyperlink_defined_name: {
                hyperlink.definedName = BinaryIo.toOperand(this.definedName, false, FormatConstants.TriState._invalid_bool);
                break;
            }
            default:
                break;
        }
        return hyperlink;
    }

    @Override
    public CellRange2 getCellRange() {
        return this.cell;
    }

    @Override
    public void onDealloc() {
        if (this.cell != null) {
            this.cell.release();
            this.cell = null;
        }
        if (this.definedName != null) {
            this.definedName.release();
            this.definedName = null;
        }
        if (this.tooltip != null) {
            this.tooltip.release();
            this.tooltip = null;
        }
    }

    protected TextString tooltip = null;

    /** The text shown over the link; any previous one is released first. */
    public void setTooltip(final TextString tooltip) {
        if (this.tooltip != null) {
            this.tooltip.release();
            this.tooltip = null;
        }
        this.tooltip = BinaryIo.toOperand(tooltip, false, FormatConstants.TriState._invalid_bool);
    }
}
