/*
 * Carries a formula for a cell region. It can also hold an optional offset and length, and a
 * relative flag. toString prints the formula and region, plus the offset and length when they are
 * set.
 */
package com.valroro.o2.event;

import android.text.TextUtils;
import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.spreadsheet.CellRange2;

public class FormulaEvent extends BusEvent<EventAction>
{
    public final CellRange2 region;
    public final String formula;
    public final Integer offset;
    public final Integer length;
    public final boolean relative;

    public FormulaEvent(EventAction action, CellRange2 region, String formula)
    {
        // Leaves offset and length null and relative false, so toString prints neither offset nor
        // length.
        this(action, region, formula, null, null, false);
    }

    public FormulaEvent(EventAction action, CellRange2 region, String formula, Integer offset, Integer length, boolean relative)
    {
        super(action);
        this.region = region;
        this.formula = formula;
        this.offset = offset;
        this.length = length;
        this.relative = relative;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = describe();

        // TextUtils.isEmpty is true for both null and "", so a missing formula is left out of the
        // text.
        if (!TextUtils.isEmpty(this.formula))
            sb.append("::formula=").append(this.formula);

        // Always printed, even when region is null.
        sb.append("::region=").append(this.region);

        if (this.offset != null)
            sb.append("::offset=").append(this.offset);

        if (this.length != null)
            sb.append("::length=").append(this.length);

        return sb.toString();
    }
}
