package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * The node of a unary worksheet function.
 */
public class UnaryFunctionNode extends RefCounted {

    /**
     * The function group.
     */
    public FormulaConstants.FunctionGroup function;

    /**
     * The operand.
     */
    public TextString operand;

    /**
     * Creates a function node.
     *
     * @param newFunction the function group
     * @param child the operand
     */
    public UnaryFunctionNode(FormulaConstants.FunctionGroup newFunction, TextString child)
    {
        this.function = newFunction;
        // Make sure operand can be handled.
        this.operand = BinaryIo.toOperand(child, false, FormatConstants.TriState._invalid_bool);
    }

    /**
     * Retrieves the function group.
     *
     * @return The function group.
     */
    public FormulaConstants.FunctionGroup getFunction()
    {
        return this.function;
    }

    /**
     * Retrieves the operand.
     *
     * @return the operand
     */
    public TextString getOperand()
    {
        return this.operand;
    }

    /**
     * Releases the operand owned by this node.
     */
    @Override
    public void onDealloc()
    {
        if (this.operand != null)
        {
            this.operand.release();
            this.operand = null;
        }
    }
}
