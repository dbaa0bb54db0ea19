/*
 * Rule factory that turns a matched span of text into a boolean cell value. It takes the node's
 * substring, normalizes it, parses it with CellCalculator.parseBooleanText, and returns a new
 * BoolContent holding the parsed flag.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

class TextFunctionEvaluator extends RuleFactory {
    public TextFunctionEvaluator() {
    }

    @Override
    public RefCounted createMatcher(TextString context, ParseNode node, DateGrammarStub grammar) {
        TextString text = node.substring(context);
        TextString endPosition = BinaryIo.normalizeText(text);
        // Only the normalized copy is needed from here on, so the raw substring is released.
        if (null != text) {
            text.release();
            text = null;
        }
        BoolContent result = new BoolContent(null);
        // The flag starts false, so if the parser leaves it untouched the value is false.
        BooleanHolder flag = new BooleanHolder(false);
        CellCalculator.parseBooleanText(endPosition, flag);
        result.setValue(flag.getValue());
        if (null != endPosition) {
            endPosition.release();
            endPosition = null;
        }
        return result;
    }
};
