/*
 * Builds a FunctionCallNode from a parsed function-call subtree. It finds the name child,
 * normalizes its text and looks it up with CellCalculator.parseFunctionName; when the lookup
 * succeeds, it collects the argument nodes into a list for the new node. An unknown name still
 * yields a node, marked _fn_invalid and given no arguments. The intermediate strings and the
 * argument list are released before returning.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class IndirectFunctionEvaluator extends RuleFactory {

    public IndirectFunctionEvaluator()
    {
    }

    @Override
    public RefCounted createMatcher(TextString source, ParseNode tree, DateGrammarStub parser)
    {
        ParseNode func = (ParseNode) (BinaryIo.getFirstElement(tree.children));
        // Index of the first argument child when the name is the first child; it moves one further
        // when the name is the second child.
        int argStart = 2;
        // Without a leading FUNCTION_NAME node the name is the second child.
        if (!BinaryIo.matchesText(func.rule.text, "FUNCTION_NAME"))
        {
            func = (ParseNode) (BinaryIo.itemAt2(tree.children, 1));
            argStart++;
        }
        TextString funcName = func.substring(source);
        TextString funcNameUpper = BinaryIo.normalizeText(funcName);
        if (funcName != null)
        {
            funcName.release();
        }
        FormulaConstants.FunctionIdHolder fncID = new FormulaConstants.FunctionIdHolder();
        FunctionCallNode ret;
        if (CellCalculator.parseFunctionName(funcNameUpper, fncID))
        {
            ObjectVector argsList = BinaryIo.createCleared();
            // Example: with four children and argStart 2, 4 - 2 - 1 = 1, so the child at index 2
            // holds the arguments; with three children the result is zero and no arguments are
            // collected.
            if (BinaryIo.sizeOf((ObjectList) tree.children) - argStart - 1 > 0) // Check for arguments
            {
                this.collectArguments(source, (ParseNode) (BinaryIo.itemAt2(tree.children, argStart)), argsList, parser);
            }
            ret = new FunctionCallNode(null, fncID.getFunction(), argsList);
            // The local list is emptied and released once the node has been built from it.
            BinaryIo.clearAll(argsList);
            if (argsList != null)
            {
                argsList.release();
            }
        }
        else
        {
            ret = new FunctionCallNode(null, FormulaConstants.FunctionId._fn_invalid, null);
        }
        if (funcNameUpper != null)
        {
            funcNameUpper.release();
        }
        return ret;
    }

    /**
     * Walks a right-nested argument subtree recursively: the first child is one argument, and when
     * more children follow, the last child of the second child holds the rest.
     */
    public void collectArguments(TextString source, ParseNode tree, ObjectVector argList, DateGrammarStub parser)
    {
        ParseNode arg = (ParseNode) (BinaryIo.getFirstElement(tree.children));
        CellContent comp = (CellContent) arg.resolveMatcher(source, parser);
        if (comp != null)
        {
            // Resolved components are reordered by precedence before they are stored; a null
            // result is still appended, so argument positions are kept.
            CellCalculator.reorderByPrecedence(comp);
        }
        BinaryIo.insertItem(argList, comp, false);

        if (BinaryIo.sizeOf((ObjectList) tree.children) > 1) // Args present
        {
            this.collectArguments(source, (ParseNode) (BinaryIo.getLastElement(((ParseNode) (BinaryIo.itemAt2(tree.children, 1))).children)), argList, parser);
        }
    }
}
