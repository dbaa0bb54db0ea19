/*
 * Describes a run of sheet cells around two cursor positions: counts of leading and trailing
 * cells, the start and end positions used, and whether the grid adjusted those positions.
 * fromCursor has the grid fill static holders, in one or two passes. It returns null when both
 * counts are zero.
 */
package com.valroro.spreadsheet;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.o2.formula.CellGrid;

/**
 * Section of a sheet stemming from cursor positions
 */
public class CursorSpan
{
    /* Complex traversal counters
     */
    private static BooleanHolder flag               = new BooleanHolder(false);
    /**
     * These holders are static, so every call to fromCursor shares and overwrites them. Their
     * values are read right after the grid fills them.
     */
    private static IntHolder leadingCounter         = new IntHolder(0);
    private static IntHolder trailingCounter        = new IntHolder(0);
    private static IntHolder indexCursor            = new IntHolder(0);
    private static IntHolder endCursor              = new IntHolder(0);

    /* Fields
     */
    public final boolean    wrapped;                //Positions were adjusted

    public final int        leading;                //Leading cells
    public final int        trailing;               //Trailing cells
    public final int        startIndex;             //Leading cell index
    public final int        endIndex;               //EndCellIndex


    public CursorSpan(boolean wrapped,
                      int leading,      int trailing,
                      int startIndex,   int endIndex)
    {
        this.wrapped       = wrapped;

        //Leaders and Trailers
        this.leading       = leading;
        this.trailing      = trailing;
        //Indices
        this.startIndex    = startIndex;
        this.endIndex      = endIndex;
    }




    /* Complex CellGrid Cursor Traversal
     */
    public static CursorSpan fromCursor(CellGrid   parent,
                                        int begin, int end)
    {
        int leaders  = 0;           //Continuous leaders
        int trailers = 0;           //Continuous trailers

        boolean wrapped = false;



        // A null grid leaves both counts at zero, so the method returns null.
        if (parent != null) {
            //First pass; repeated with the adjusted positions when flagged
            parent.readCellStateInto(begin, end, true,  flag,
                                        leadingCounter, trailingCounter,
                                        indexCursor,    endCursor);
            wrapped          = flag.getValue();
            // When the first pass sets the flag, the adjusted begin and end are taken from the
            // index holders, and the grid is read again with the boolean argument false. The
            // counts come from whichever pass ran last, and the returned span keeps the adjusted
            // positions.
            if(wrapped) {
                begin        = indexCursor.getValue();
                end          = endCursor.  getValue();
                parent.readCellStateInto(begin, end, false, flag,
                                            leadingCounter, trailingCounter,
                                            indexCursor,    endCursor);
            } /*then*/
            leaders          = leadingCounter.getValue();
            trailers         = trailingCounter.getValue();
        } /*if*/

        return (leaders == 0 && trailers == 0) ? null :
                new CursorSpan(wrapped,
                               leaders,     trailers,
                               begin,       end);
    } /*fromCursor()*/


} /*class*/
