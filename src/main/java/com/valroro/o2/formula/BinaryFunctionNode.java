package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * The node of a binary worksheet function.
 */
public class BinaryFunctionNode extends RefCounted {

    /**
     * The function identifier.
     */
    public FormulaConstants.FunctionId function;

    /**
     * The first input.
     */
    public TextString first;

    /**
     * The second input.
     */
    public TextString second;

    /**
     * Creates a function node.
     *
     * @param newFunction the function identifier
     * @param left the first input
     * @param right the second input
     */
    public BinaryFunctionNode(FormulaConstants.FunctionId newFunction, TextString left, TextString right)
    {
        this.function = newFunction;
        this.first = left;

        // Make sure right side can be handled.
        this.second = BinaryIo.toOperand(right, false, FormatConstants.TriState._invalid_bool);
    }

    /**
     * Retrieves the function identifier.
     *
     * @return The function identifier.
     */
    public FormulaConstants.FunctionId getFunction()
    {
        return this.function;
    }

    /**
     * Retrieves the first input.
     *
     * @return the first input
     */
    public TextString getFirst()
    {
        return this.first;
    }

    /**
     * Both inputs are released here, so this node owns them.
     */
    @Override
    public void onDealloc()
    {
        if (this.first != null)
        {
            this.first.release();
            this.first = null;
        }
        if (this.second != null)
        {
            this.second.release();
            this.second = null;
        }
    }
}
