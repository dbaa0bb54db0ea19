/*
 * Routes each cell visit to one FormulaFunction chosen at construction, picking the evaluate
 * method that matches the holder type of the visit: formatted text, boolean, number or error.
 * Every call passes this visitor back to the function along with the level, content, offsets,
 * cache and engine. The argument list given at construction is kept in a public field beside it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;

/**
 * Visits cells to get their contents.
 */
public class ChartObjectBase extends ElementVisitor
{
    /**
     * The aggregate function to use.
     */
    public FormulaFunction target = null;

    /** The function argument list. */
    public ObjectList argument = null;

    /**
     * Creates a visitor.
     *
     * @param useFnc the aggregate function to use
     * @param args the function argument list
     */
    public ChartObjectBase(FormulaFunction useFnc, ObjectList args)
    {
        super();
        this.target = useFnc;
        this.argument = args;
    }

    @Override
    public void visit(CellAddress level, CellContent content, EditableString value, int rowShift, int colShift, ObjectVector cache, ErrorValue engine)
    {
        // The text path passes null as the third argument to evaluateFormatted; the other
        // overloads have no such slot.
        this.target.evaluateFormatted(level, content, null, value, rowShift, colShift, this, cache, engine);
    }

    @Override
    public void visit(CellAddress level, CellContent content, BooleanHolder value, int rowShift, int colShift, ObjectVector cache, ErrorValue engine)
    {
        this.target.evaluateBool(level, content, value, rowShift, colShift, this, cache, engine);
    }

    @Override
    public void visit(CellAddress level, CellContent content, DoubleHolder value, int rowShift, int colShift, ObjectVector cache, ErrorValue engine)
    {
        this.target.evaluateNumber(level, content, value, rowShift, colShift, this, cache, engine);
    }

    @Override
    public void visit(CellAddress level, CellContent content, FormulaConstants.ErrorHolder value, int rowShift, int colShift, ObjectVector cache, ErrorValue engine)
    {
        this.target.evaluateError(level, content, value, rowShift, colShift, this, cache, engine);
    }
}
