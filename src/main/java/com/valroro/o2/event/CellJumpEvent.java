/*
 * Carries a request to show or go to one cell, given by a column and row, and prints both
 * coordinates in toString.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;

public class CellJumpEvent extends BusEvent<CellJumpEvent.JumpType>
{
    public final int column;
    public final int row;

    public CellJumpEvent(JumpType action, int col, int row)
    {
        super(action);
        this.column = col;
        this.row = row;
    }

    @Override
    public String toString()
    {
        return describe().append("::Col=").append(this.column).append("::Row=").append(this.row).toString();
    }

    public enum JumpType
    {
        SHOW,
        GOTO
    }
}
