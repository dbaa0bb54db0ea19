/*
 * Defines a grammar for spreadsheet formula text, caches it, and uses it to turn a formula string
 * into result nodes. getGrammar builds the whole rule graph once into the static grammar field. It
 * first creates every rule object, then wires them into alternatives, sequences and repetitions
 * and attaches formatter objects to some of them, and finally lets the root collect references
 * before dropping the local handles. parseFormula runs that cached grammar over a cursor on the
 * formula text. On a match it resolves the parse tree against a context built from the worksheet
 * and appends the produced items to the caller's vector. unquoteSheetName turns a worksheet-name
 * parse node back into plain sheet-name text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.CharSetMatcher;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.GrammarRule;
import com.valroro.o2.xml.InputCursor;
import com.valroro.o2.xml.ParseNode;

/**
 * Container for the grammar cache and its two entry points; although it extends RefCounted, every
 * member shown is static, so callers never need an instance.
 */
class FormulaGrammar2 extends RefCounted {
    
    /**
     * Root FORMULA rule; it stays null until the first getGrammar call builds it, and getGrammar
     * rebuilds only while it is null, so every later parse shares this one rule graph.
     */
    public static GrammarRule grammar;
    
    /**
     * Expects a node whose first child is one of the two WORKSHEET_NAME alternatives, and reads
     * the matched characters out of str. The returned TextString is the only object that escapes;
     * the intermediate substring is released on both branches before returning.
     */
    public static TextString unquoteSheetName(ParseNode node, TextString str) {
        
        TextString name1;
        TextString result;
        
        // The parameter is reused to step down one level, from the WORKSHEET_NAME wrapper to the
        // alternative that actually matched.
        node = (ParseNode)BinaryIo.getFirstElement(node.children);
        
        // The branch is chosen by comparing the rule's name text, so this literal must stay
        // identical to the name given to unquotedWorksheetName in getGrammar, or every name would
        // fall into the quoted branch.
        if (BinaryIo.matchesText(node.rule.text, "UNQUOTED_WORKSHEET_NAME")) {
            name1 = node.substring(str);
            // The unquoted form needs no unescaping, so only normalizeText is applied; name1 is
            // released once the result has been derived from it.
            result = BinaryIo.normalizeText(name1);
            if (name1 != null) name1.release();
        } else {
            //  quoted name:  take the part between the quotes and turn '' into '
            name1 = ((ParseNode)BinaryIo.itemAt2(node.children, 1)).substring(str);
            // Child index 1 is the middle element of QUOTED_WORKSHEET_NAME, whose sequence is
            // quote, parts, quote. For the source text 'Q1''s Data' that child reads Q1''s Data,
            // and the replacement yields Q1's Data.
            result = BinaryIo.replaceTokens(name1, new TextString("''"), new TextString("'"), true);
            if (name1 != null) name1.release();
        }
        
        // The caller owns the returned string and is responsible for releasing it.
        return result;
        
    }
    
    /**
     * Builds the grammar on the first call and returns the cached root afterwards. Every rule is
     * constructed before any wiring because the rules refer to one another in cycles, such as
     * FORMULA_VALUE to BRACKETED_FORMULA_VALUE and back to FORMULA_VALUE, or ARGUMENT through
     * BRACKETED_VALUE and ARGUMENT_EQUATION back to ARGUMENT.
     */
    public static GrammarRule getGrammar() {
        if (grammar == null) {
            
            // The root is a single-element rule; its only element is FORMULA_VALUE, added below.
            grammar = new GrammarRule(new TextString("FORMULA"), FormatConstants.BnfKind._bnf_single, true);
            GrammarRule formulaValue = new GrammarRule(new TextString("FORMULA_VALUE"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule bracketedFormulaValue = new GrammarRule(new TextString("BRACKETED_FORMULA_VALUE"), FormatConstants.BnfKind._bnf_list, true);
            GrammarRule formulaExpression = new GrammarRule(new TextString("FORMULA_EXPRESSION"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule function = new GrammarRule(new TextString("FUNCTION"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule functionNamePrefix = new GrammarRule(new TextString("FUNCTION_NAME_PREFIX"), FormatConstants.BnfKind._bnf_single, false);
            GrammarRule equation = new GrammarRule(new TextString("EQUATION"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule unaryEquation = new GrammarRule(new TextString("UNARY_EQUATION"), FormatConstants.BnfKind._bnf_list, true);
            GrammarRule binaryEquation = new GrammarRule(new TextString("BINARY_EQUATION"), FormatConstants.BnfKind._bnf_list, true);
            GrammarRule argumentEquation = new GrammarRule(new TextString("ARGUMENT_EQUATION"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule bracketedValueEquation = new GrammarRule(new TextString("BRACKETED_VALUE_EQUATION"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule unaryArgumentEquation = new GrammarRule(new TextString("UNARY_ARGUMENT_EQUATION"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule binaryArgumentEquation = new GrammarRule(new TextString("BINARY_ARGUMENT_EQUATION"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule bracketedBinaryArgumentEquation = new GrammarRule(new TextString("BRACKETED_BINARY_ARGUMENT_EQUATION"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule binaryOperator = new GrammarRule(new TextString("BINARY_OPERATOR"), FormatConstants.BnfKind._bnf_alternatives, false);
            GrammarRule bracketedBinaryOperator = new GrammarRule(new TextString("BRACKETED_BINARY_OPERATOR"), FormatConstants.BnfKind._bnf_alternatives, false);
            GrammarRule reference = new GrammarRule(new TextString("REFERENCE"), FormatConstants.BnfKind._bnf_alternatives, true);
            // Some nodes are specialised matcher classes rather than plain GrammarRule objects:
            // LOCAL_REF, FUNCTION_NAME, COL, ROW, the literal and string scanners and the currency
            // set. They are still added as elements in the same way and released at the end like
            // the others.
            CellRefParser localRef = new CellRefParser(new TextString("LOCAL_REF"));
            GrammarRule externalRef = new GrammarRule(new TextString("EXTERNAL_REF"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule formulaConstant = new GrammarRule(new TextString("FORMULA_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            IdentifierMatcher functionName = new IdentifierMatcher(new TextString("FUNCTION_NAME"));
            GrammarRule argumentList = new GrammarRule(new TextString("ARGUMENT_LIST"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule argumentListX = new GrammarRule(new TextString("ARGUMENT_LIST_X"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule argument = new GrammarRule(new TextString("ARGUMENT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule bracketedArgument = new GrammarRule(new TextString("BRACKETED_ARGUMENT"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule bracketedValue = new GrammarRule(new TextString("BRACKETED_VALUE"), FormatConstants.BnfKind._bnf_alternatives, false);
            GrammarRule unbracketedArgument = new GrammarRule(new TextString("UNBRACKETED_ARGUMENT"), FormatConstants.BnfKind._bnf_alternatives, false);
            GrammarRule area = new GrammarRule(new TextString("AREA"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule localArea = new GrammarRule(new TextString("LOCAL_AREA"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule localAreaRefs = new GrammarRule(new TextString("LOCAL_AREA_REFS"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule localAreaCols = new GrammarRule(new TextString("LOCAL_AREA_COLS"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule localAreaRows = new GrammarRule(new TextString("LOCAL_AREA_ROWS"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule externalArea = new GrammarRule(new TextString("EXTERNAL_AREA"), FormatConstants.BnfKind._bnf_list, false);
            IdentifierParser col = new IdentifierParser(new TextString("COL"));
            NumericSuffixMatcher row = new NumericSuffixMatcher(new TextString("ROW"));
            GrammarRule baseConstant = new GrammarRule(new TextString("BASE_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule numberConstant = new GrammarRule(new TextString("NUMBER_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule logicalConstant = new GrammarRule(new TextString("LOGICAL_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule worksheetName = new GrammarRule(new TextString("WORKSHEET_NAME"), FormatConstants.BnfKind._bnf_alternatives, true);
            IdentifierMatcher unquotedWorksheetName = new IdentifierMatcher(new TextString("UNQUOTED_WORKSHEET_NAME"));
            GrammarRule quotedWorksheetName = new GrammarRule(new TextString("QUOTED_WORKSHEET_NAME"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule quotedWorksheetNameParts = new GrammarRule(new TextString("QUOTED_WORKSHEET_NAME_PARTS"), FormatConstants.BnfKind._bnf_single, false);
            GrammarRule quotedWorksheetNamePart = new GrammarRule(new TextString("QUOTED_WORKSHEET_NAME_PART"), FormatConstants.BnfKind._bnf_alternatives, false);
            GrammarRule quotedSingleQuotes = new GrammarRule(new TextString("QUOTED_SINGLE_QUOTES"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule quotedStringConstant = new GrammarRule(new TextString("QUOTED_STRING_CONSTANT"), FormatConstants.BnfKind._bnf_list, false);
            // This single numeric-literal object is reused inside PCNT_CONST, CRNCY_CONST,
            // ENGINEERING_CONST, NUMBER_CONSTANT and ARRAY_NUMBER_CONSTANT. The formatter set on
            // the next line therefore applies wherever a bare number is matched.
            NumericLiteralMatcher numConst = new NumericLiteralMatcher(new TextString("NUM_CONST"), false, true, false);
            numConst.setFormatter(new NumberParser());
            GrammarRule percentConst = new GrammarRule(new TextString("PCNT_CONST"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule currencyConst = new GrammarRule(new TextString("CRNCY_CONST"), FormatConstants.BnfKind._bnf_list, false);
            // The character set starts with a null second argument and is filled one character at
            // a time in the CRNCY_CONST block.
            CharSetMatcher currencySymbol = new CharSetMatcher(new TextString("CURRENCY_SYMBOL"), null);
            GrammarRule engineeringConst = new GrammarRule(new TextString("ENGINEERING_CONST"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule engineeringSignValue = new GrammarRule(new TextString("ENGINEERING_SIGN_VALUE"), FormatConstants.BnfKind._bnf_single, false);
            GrammarRule engineeringIntConstValue = new GrammarRule(new TextString("ENGINEERING_INT_CONST_VALUE"), FormatConstants.BnfKind._bnf_single, false);
            // Shared by QUOTED_STRING_CONSTANT and ARRAY_STRING_CONSTANT, so the formatter set on
            // it later applies to the string body in both places.
            QuotedTokenScanner stringConstant = new QuotedTokenScanner(new TextString("STRING_CONSTANT"));
            
            //  FORMULA
            grammar.addElement(formulaValue, FormatConstants.BnfRepetition._bnf_one, true, true);
            {   //  FORMULA_VALUE
                // A formula value is either a plain expression or a parenthesised formula value.
                formulaValue.addElement(formulaExpression, FormatConstants.BnfRepetition._bnf_one, true, true);
                formulaValue.addElement(bracketedFormulaValue, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  BRACKETED_FORMULA_VALUE
                // Because the bracketed body is FORMULA_VALUE again, nesting depth is unbounded.
                // For example ((1)) goes bracketed, value, bracketed, value, and then an
                // expression holding the constant.
                bracketedFormulaValue.addChar('(', true);
                bracketedFormulaValue.addElement(formulaValue, FormatConstants.BnfRepetition._bnf_one, true, true);
                bracketedFormulaValue.addChar(')', true);
                bracketedFormulaValue.setFormatter(new OperatorFunctionRule());
            }
            {   //  FORMULA_EXPRESSION
                // Equations come first among the four expression kinds, and functions come ahead
                // of plain references and constants.
                formulaExpression.addElement(equation, FormatConstants.BnfRepetition._bnf_one, true, true);
                formulaExpression.addElement(function, FormatConstants.BnfRepetition._bnf_one, true, true);
                formulaExpression.addElement(reference, FormatConstants.BnfRepetition._bnf_one, true, true);
                formulaExpression.addElement(formulaConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  FUNCTION
                //  Optional Function Name Prefix:  @
                function.addElement(functionNamePrefix, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                // Sequence of an optional '@', the name, '(', an optional argument list, and ')'.
                // Because the list is optional, a call with empty parentheses such as NOW() still
                // matches.
                function.addElement(functionName, FormatConstants.BnfRepetition._bnf_one, true, true);
                function.addChar('(', true);
                function.addElement(argumentList, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                function.addChar(')', true);
                function.setFormatter(new ResolverNode());
                functionNamePrefix.addChar('@', true);
            }
            {   //  ARGUMENT_LIST
                // The argument list is right-recursive rather than a repetition. For 1,2,3 the
                // structure is argument 1, then LIST_X(',' list(argument 2, LIST_X(','
                // list(argument 3)))), and the innermost list has no LIST_X.
                argumentList.addElement(argument, FormatConstants.BnfRepetition._bnf_one, true, true);
                argumentList.addElement(argumentListX, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                argumentListX.addChar(',', true);
                argumentListX.addElement(argumentList, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  ARGUMENT
                // Inside a function call an argument is either used directly or wrapped in its own
                // parentheses; the bracketed form allows extra operators.
                argument.addElement(unbracketedArgument, FormatConstants.BnfRepetition._bnf_one, true, true);
                argument.addElement(bracketedArgument, FormatConstants.BnfRepetition._bnf_one, true, true);
                {   //  BRACKETED_ARGUMENT
                    bracketedArgument.addChar('(', true);
                    // Parentheses around an argument open up BRACKETED_VALUE, whose equation form
                    // also accepts ',' and ':' as operators.
                    bracketedArgument.addElement(bracketedValue, FormatConstants.BnfRepetition._bnf_one, true, true);
                    bracketedArgument.addChar(')', true);
                    bracketedArgument.setFormatter(new OperatorFunctionRule());
                }
                {   //  BRACKETED_VALUE:  EQUATION, AREA, FUNCTION, REFERENCE, CONSTANT
                    // BRACKETED_VALUE_EQUATION adds BRACKETED_BINARY_ARGUMENT_EQUATION on top of
                    // the ordinary argument equations. So in F((1,2),3) the first argument is one
                    // bracketed equation 1 , 2, while the outer ',' still separates arguments.
                    bracketedValue.addElement(bracketedValueEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
                    bracketedValue.addElement(area, FormatConstants.BnfRepetition._bnf_one, true, true);
                    bracketedValue.addElement(function, FormatConstants.BnfRepetition._bnf_one, true, true);
                    bracketedValue.addElement(reference, FormatConstants.BnfRepetition._bnf_one, true, true);
                    bracketedValue.addElement(formulaConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                }
                {   //  UNBRACKETED_ARGUMENT
                    // An argument without parentheses may be an equation, an area, a call, a
                    // reference or a constant, and ARRAY is appended as a last alternative later.
                    // AREA is listed before REFERENCE, and LOCAL_AREA_REFS begins with the same
                    // LOCAL_REF that a bare reference uses.
                    unbracketedArgument.addElement(argumentEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
                    unbracketedArgument.addElement(area, FormatConstants.BnfRepetition._bnf_one, true, true);
                    unbracketedArgument.addElement(function, FormatConstants.BnfRepetition._bnf_one, true, true);
                    unbracketedArgument.addElement(reference, FormatConstants.BnfRepetition._bnf_one, true, true);
                    unbracketedArgument.addElement(formulaConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                }
            }   //  ARGUMENT
            {   //  AREA
                // A sheet-qualified area is offered before a local one.
                area.addElement(externalArea, FormatConstants.BnfRepetition._bnf_one, true, true);
                area.addElement(localArea, FormatConstants.BnfRepetition._bnf_one, true, true);
                {   //  LOCAL_AREA
                    // A local area has three forms: two cell references, two columns, or two rows,
                    // each pair joined by ':'.
                    localArea.addElement(localAreaRefs, FormatConstants.BnfRepetition._bnf_one, true, true);
                    localArea.addElement(localAreaCols, FormatConstants.BnfRepetition._bnf_one, true, true);
                    localArea.addElement(localAreaRows, FormatConstants.BnfRepetition._bnf_one, true, true);
                    // The formatter sits on LOCAL_AREA itself, not on its three sub-forms, so it
                    // sees whichever of the three matched.
                    localArea.setFormatter(new RangeMatchFunction());
                }
                {   //  LOCAL_AREA_REFS
                    // The same LOCAL_REF object is used for both ends of the range, so both ends
                    // share its formatter set in the REFERENCE block.
                    localAreaRefs.addElement(localRef, FormatConstants.BnfRepetition._bnf_one, true, true);
                    localAreaRefs.addChar(':', true);
                    localAreaRefs.addElement(localRef, FormatConstants.BnfRepetition._bnf_one, true, true);
                }
                {   //  LOCAL_AREA_COLS
                    localAreaCols.addElement(col, FormatConstants.BnfRepetition._bnf_one, true, true);
                    localAreaCols.addChar(':', true);
                    localAreaCols.addElement(col, FormatConstants.BnfRepetition._bnf_one, true, true);
                }
                {   //  LOCAL_AREA_ROWS
                    localAreaRows.addElement(row, FormatConstants.BnfRepetition._bnf_one, true, true);
                    localAreaRows.addChar(':', true);
                    localAreaRows.addElement(row, FormatConstants.BnfRepetition._bnf_one, true, true);
                }
                {   //  EXTERNAL_AREA
                    // Worksheet name, '!', then a local area; both quoted and unquoted sheet names
                    // are allowed through WORKSHEET_NAME.
                    externalArea.addElement(worksheetName, FormatConstants.BnfRepetition._bnf_one, true, true);
                    externalArea.addChar('!', true);
                    externalArea.addElement(localArea, FormatConstants.BnfRepetition._bnf_one, true, true);
                    // Only the sheet-qualified area carries this formatter; a plain local area
                    // gets LOCAL_AREA's formatter.
                    externalArea.setFormatter(new ReferenceRule());
                }
            }   //  AREA
            {   //  REFERENCE
                // A sheet-qualified reference is offered before a plain local one.
                reference.addElement(externalRef, FormatConstants.BnfRepetition._bnf_one, true, true);
                reference.addElement(localRef, FormatConstants.BnfRepetition._bnf_one, true, true);
                // This formatter is attached to the shared LOCAL_REF object, so it also covers the
                // ends of LOCAL_AREA_REFS and the tail of EXTERNAL_REF and EXTERNAL_AREA.
                localRef.setFormatter(new PositionParser());
                {   //  EXTERNAL_REF
                    // Same shape as EXTERNAL_AREA but ending in a single cell reference instead of
                    // an area.
                    externalRef.addElement(worksheetName, FormatConstants.BnfRepetition._bnf_one, true, true);
                    externalRef.addChar('!', true);
                    externalRef.addElement(localRef, FormatConstants.BnfRepetition._bnf_one, true, true);
                    externalRef.setFormatter(new CompoundReferenceRule());
                }
            }   //  REFERENCE
            {   //  WORKSHEET_NAME
                // unquoteSheetName relies on exactly these two alternatives and on the
                // UNQUOTED_WORKSHEET_NAME rule name.
                worksheetName.addElement(unquotedWorksheetName, FormatConstants.BnfRepetition._bnf_one, true, true);
                worksheetName.addElement(quotedWorksheetName, FormatConstants.BnfRepetition._bnf_one, true, true);
                {   //  QUOTED_WORKSHEET_NAME
                    // Opening quote, at least one name part, closing quote; this three-item layout
                    // is why unquoteSheetName reads child 1.
                    quotedWorksheetName.addChar('\'', true);
                    quotedWorksheetName.addElement(quotedWorksheetNameParts, FormatConstants.BnfRepetition._bnf_one, true, true);
                    quotedWorksheetName.addChar('\'', true);
                    // At least one part is required, so '' on its own cannot form a quoted name:
                    // after the first quote only one quote is left, and QUOTED_SINGLE_QUOTES needs
                    // two.
                    quotedWorksheetNameParts.addElement(quotedWorksheetNamePart, FormatConstants.BnfRepetition._bnf_one_or_more, true, true);
                    //  QUOTED_WORKSHEET_NAME_PART:  any character but a single quote, or two single quotes
                    quotedWorksheetNamePart.addCharRange('\1', '&', true);
                    // Together with the previous range this covers every character from 0x01 to
                    // 0xFFFF except 0x27: '&' is 0x26 and '(' is 0x28, so the single quote is
                    // excluded and can only appear doubled.
                    quotedWorksheetNamePart.addCharRange('(', (char)0xFFFF, true);
                    // The doubled quote is the third alternative of a name part, so 'It''s' yields
                    // parts I, t, a doubled-quote part, and s.
                    quotedWorksheetNamePart.addElement(quotedSingleQuotes, FormatConstants.BnfRepetition._bnf_one, true, true);
                    //  QUOTED SINGLE QUOTES
                    quotedSingleQuotes.addChar('\'', true);
                    // Two consecutive quote characters form one escaped quote inside the name.
                    quotedSingleQuotes.addChar('\'', true);
                }
            }   //  WORKSHEET_NAME
            {   //  EQUATION
                // The binary form is listed before the unary form here, while ARGUMENT_EQUATION
                // lists them the other way round.
                equation.addElement(binaryEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
                equation.addElement(unaryEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
                {   //  UNARY_OPERATOR  FORMULA_VALUE
                    // The inline character-set rule accepts a single '+' or '-' in front of a full
                    // formula value, such as -(1+2).
                    unaryEquation.addCharSetRule(new TextString("UNARY_OPERATOR"), FormatConstants.BnfRepetition._bnf_one, new TextString("+-"), true);
                    unaryEquation.addElement(formulaValue, FormatConstants.BnfRepetition._bnf_one, true, true);
                    unaryEquation.setFormatter(new SignParser());
                }
                {   //  FORMULA_VALUE + BINARY_OPERATOR + FORMULA_VALUE
                    // Both operands are full FORMULA_VALUE nodes, and every operator lives in one
                    // BINARY_OPERATOR rule, so the grammar has no separate precedence tiers among
                    // operators.
                    binaryEquation.addElement(formulaValue, FormatConstants.BnfRepetition._bnf_one, true, true);
                    binaryEquation.addElement(binaryOperator, FormatConstants.BnfRepetition._bnf_one, true, true);
                    binaryEquation.addElement(formulaValue, FormatConstants.BnfRepetition._bnf_one, true, true);
                    binaryEquation.setFormatter(new OperatorFunction());
                }
            }   //  EQUATION
            {   //  ARGUMENT EQUATION (for parsing function arguments)
                // Argument equations are the function-argument counterparts of EQUATION. Their
                // operands are ARGUMENT nodes rather than FORMULA_VALUE, so a bare ',' still ends
                // an argument instead of being read inside it.
                argumentEquation.addElement(unaryArgumentEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
                argumentEquation.addElement(binaryArgumentEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  BRACKETED VALUE EQUATION
                // Only reachable through BRACKETED_VALUE, that is, inside parentheses within a
                // function argument.
                bracketedValueEquation.addElement(argumentEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
                bracketedValueEquation.addElement(bracketedBinaryArgumentEquation, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  UNARY_OPERATOR ARGUMENT
                // Same '+'/'-' character set as UNARY_EQUATION, applied to an argument, and it
                // uses the same SignParser formatter class.
                unaryArgumentEquation.addCharSetRule(new TextString("UNARY_OPERATOR"), FormatConstants.BnfRepetition._bnf_one, new TextString("+-"), true);
                unaryArgumentEquation.addElement(argument, FormatConstants.BnfRepetition._bnf_one, true, true);
                unaryArgumentEquation.setFormatter(new SignParser());
            }
            {   //  ARGUMENT BINARY_OPERATOR ARGUMENT
                // Each operand is an ARGUMENT, so either side may itself be a bracketed argument,
                // such as (1+2)*3 inside a call.
                binaryArgumentEquation.addElement(argument, FormatConstants.BnfRepetition._bnf_one, true, true);
                binaryArgumentEquation.addElement(binaryOperator, FormatConstants.BnfRepetition._bnf_one, true, true);
                binaryArgumentEquation.addElement(argument, FormatConstants.BnfRepetition._bnf_one, true, true);
                binaryArgumentEquation.setFormatter(new OperatorFunction());
            }
            {   //  ARGUMENT BRACKETED_BINARY_OPERATOR ARGUMENT
                // Identical in shape to BINARY_ARGUMENT_EQUATION except for the operator set, so
                // ',' and ':' act as operators only here.
                bracketedBinaryArgumentEquation.addElement(argument, FormatConstants.BnfRepetition._bnf_one, true, true);
                bracketedBinaryArgumentEquation.addElement(bracketedBinaryOperator, FormatConstants.BnfRepetition._bnf_one, true, true);
                bracketedBinaryArgumentEquation.addElement(argument, FormatConstants.BnfRepetition._bnf_one, true, true);
                bracketedBinaryArgumentEquation.setFormatter(new OperatorFunction());
            }
            {   //  BINARY_OPERATOR:  + - * / ^ & = < > <= >= <>
                // Seven single-character operators are matched from this set.
                binaryOperator.addCharSet(new TextString("+-*/^&="), true);
                // The two-character comparison strings are added ahead of the single '<' and '>'
                // set at the end; keep them before it when editing so that <=, >= and <> are
                // offered as whole operators.
                binaryOperator.addString(new TextString("<>"));
                binaryOperator.addString(new TextString("<="));
                binaryOperator.addString(new TextString(">="));
                binaryOperator.addCharSet(new TextString("<>"), true);
            }
            {   //  BRACKETED_BINARY_OPERATOR:  , :    (extra operators in function argument parsing)
                // These two characters count as operators only inside bracketed function
                // arguments; everywhere else ',' separates arguments and ':' belongs to area
                // syntax.
                bracketedBinaryOperator.addChar(',', true);
                bracketedBinaryOperator.addChar(':', true);
            }
            {   //  FORMULA_CONSTANT
                // Quoted strings first, then base constants; ARRAY is appended as a third
                // alternative after the error constants are set up.
                formulaConstant.addElement(quotedStringConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                formulaConstant.addElement(baseConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  BASE_CONSTANT
                // Logical before numeric; ERROR_CONSTANT becomes the third alternative once it is
                // created further down.
                baseConstant.addElement(logicalConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                baseConstant.addElement(numberConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  NUMBER_CONSTANT:  PCNT_CONST, CRNCY_CONST, ENGINEERING_CONST, NUM_CONST
                // The bare NUM_CONST is listed last. It is the leading part of both PCNT_CONST and
                // ENGINEERING_CONST, and the trailing part of CRNCY_CONST.
                numberConstant.addElement(percentConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                numberConstant.addElement(currencyConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                numberConstant.addElement(engineeringConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                numberConstant.addElement(numConst, FormatConstants.BnfRepetition._bnf_one, true, true);
            }
            {   //  PCNT_CONST:  NUM_CONST '%'
                // A number immediately followed by '%'.
                percentConst.addElement(numConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                percentConst.addChar('%', true);
                // The formatter is attached to the percent rule, not to the shared NUM_CONST, so
                // only the suffixed form gets it.
                percentConst.setFormatter(new ArgParser());
            }
            {   //  CRNCY_CONST:  CURRENCY_SYMBOL NUM_CONST
                // A currency symbol and then a number; the symbol comes first, so a trailing
                // symbol is not matched here.
                currencyConst.addElement(currencySymbol, FormatConstants.BnfRepetition._bnf_one, true, true);
                currencyConst.addElement(numConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                currencyConst.setFormatter(new ValueRefRule());
                {   //  CURRENCY_SYMBOL:  $, pound, euro, yen, double-byte yen
                    // CharSetMatcher.addChar takes only the character, unlike GrammarRule.addChar,
                    // which also takes a flag.
                    currencySymbol.addChar('$');
                    currencySymbol.addChar((char)0xA3); //  pound
                    currencySymbol.addChar((char)0x20AC);   //  euro
                    currencySymbol.addChar((char)0xA5);   //  yen
                    currencySymbol.addChar((char)0xFFE5);   //  fullwidth yen
                }
            }
            {   //  ENGINEERING_CONST:  NUM_CONST E|e ENGINEERING_SIGN_VALUE ENGINEERING_INT_CONST_VALUE
                // After the numeric literal come the exponent letter, an optional sign and the
                // digits. For a suffix E+10 that is 'E', sign '+', and two single-digit matches, 1
                // and 0.
                engineeringConst.addElement(numConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                //  E or e
                engineeringConst.addCharSet(new TextString("Ee"), true);
                // The sign may be omitted, so 3e5 takes the exponent letter and the digit
                // directly.
                engineeringConst.addElement(engineeringSignValue, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                // ENGINEERING_INT_CONST_VALUE matches exactly one digit, so the exponent length
                // comes from this one-or-more repetition.
                engineeringConst.addElement(engineeringIntConstValue, FormatConstants.BnfRepetition._bnf_one_or_more, true, true);
                engineeringConst.setFormatter(new NumberExprParser());
                //  ENGINEERING SIGN VALUE:  + or -
                engineeringSignValue.addCharSet(new TextString("+-"), true);
                //  ENGINEERING INT CONST VALUE:  [0-9]
                engineeringIntConstValue.addCharRange('0', '9', true);
            }
            {   //  LOGICAL_CONSTANT:  TRUE, FALSE
                // Only the upper-case words are listed here; array literals use a separate rule
                // with the same two strings.
                logicalConstant.addString(new TextString("TRUE"));
                logicalConstant.addString(new TextString("FALSE"));
                logicalConstant.setFormatter(new TrueFunction());
            }
            {   //  QUOTED_STRING_CONSTANT:  '"' STRING_CONSTANT '"'
                // Double quote, string body, double quote. The outer rule and the shared string
                // body each carry their own formatter.
                quotedStringConstant.addChar('"', true);
                quotedStringConstant.addElement(stringConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                quotedStringConstant.addChar('"', true);
                quotedStringConstant.setFormatter(new SecondParamParser());
                stringConstant.setFormatter(new QuotedStringParser());
            }
            // Created after the FORMULA_CONSTANT block and attached to BASE_CONSTANT as its third
            // alternative, after logical and number constants.
            GrammarRule errorConstant = new GrammarRule(new TextString("ERROR_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            baseConstant.addElement(errorConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
            // Eleven error literals. ARRAY_ERROR_CONSTANT repeats the same eleven strings in its
            // own rule object, so changing one list does not change the other.
            errorConstant.addString(new TextString("#NULL!"));
            errorConstant.addString(new TextString("#DIV/0!"));
            errorConstant.addString(new TextString("#VALUE!"));
            errorConstant.addString(new TextString("#REF!"));
            errorConstant.addString(new TextString("#NAME?"));
            errorConstant.addString(new TextString("#NUM!"));
            errorConstant.addString(new TextString("#N/A"));
            errorConstant.addString(new TextString("#ARG!"));
            errorConstant.addString(new TextString("#CIRC!"));
            errorConstant.addString(new TextString("#ERROR!"));
            errorConstant.addString(new TextString("#DATE!"));
            // The formatter belongs to this rule object only; array error values get TypeFunction
            // instead.
            errorConstant.setFormatter(new ErrorCodeRule());
            
            //  ARRAY
            GrammarRule array = new GrammarRule(new TextString("ARRAY"), FormatConstants.BnfKind._bnf_list, true);
            GrammarRule arrayRows = new GrammarRule(new TextString("ARRAY_ROWS"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule arrayRowsX = new GrammarRule(new TextString("ARRAY_ROWS_X"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule arrayRow = new GrammarRule(new TextString("ARRAY_ROW"), FormatConstants.BnfKind._bnf_single, false);
            GrammarRule arrayValues = new GrammarRule(new TextString("ARRAY_VALUES"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule arrayValuesX = new GrammarRule(new TextString("ARRAY_VALUES_X"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule arrayValue = new GrammarRule(new TextString("ARRAY_VALUE"), FormatConstants.BnfKind._bnf_alternatives, false);
            GrammarRule arrayNumberConstant = new GrammarRule(new TextString("ARRAY_NUMBER_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule arrayLogicalConstant = new GrammarRule(new TextString("ARRAY_LOGICAL_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule arrayQuotedStringConstant = new GrammarRule(new TextString("ARRAY_QUOTED_STRING_CONSTANT"), FormatConstants.BnfKind._bnf_list, false);
            GrammarRule arrayStringConstant = new GrammarRule(new TextString("ARRAY_STRING_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            GrammarRule arrayErrorConstant = new GrammarRule(new TextString("ARRAY_ERROR_CONSTANT"), FormatConstants.BnfKind._bnf_alternatives, true);
            // ARRAY becomes the last alternative of both UNBRACKETED_ARGUMENT and
            // FORMULA_CONSTANT. Since BRACKETED_VALUE also includes FORMULA_CONSTANT, an array is
            // reachable inside bracketed arguments too.
            unbracketedArgument.addElement(array, FormatConstants.BnfRepetition._bnf_one, true, true);
            formulaConstant.addElement(array, FormatConstants.BnfRepetition._bnf_one, true, true);
            {   //  Rows definition:  {...}
                // For {1,2;3,4} the rows split as row(1 , 2) then ROWS_X(';' rows(row(3 , 4))),
                // and each row's values split the same way with ','.
                array.addChar('{', true);
                array.addElement(arrayRows, FormatConstants.BnfRepetition._bnf_one, true, true);
                array.addChar('}', true);
                //  ARRAY_ROWS:  rows separated by ';'
                arrayRows.addElement(arrayRow, FormatConstants.BnfRepetition._bnf_one, true, true);
                arrayRows.addElement(arrayRowsX, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                //  ARRAY_ROWS_X
                arrayRowsX.addChar(';', true);
                arrayRowsX.addElement(arrayRows, FormatConstants.BnfRepetition._bnf_one, true, true);
                // The formatter sits on the outer ARRAY rule and so receives the complete rows
                // structure.
                array.setFormatter(new ArrayConstantFunction());
            }
            {   //  ARRAY_ROW:  blank or ARRAY_VALUES
                // The values inside a row are optional, so {} is one empty row and {;} is two
                // empty rows.
                arrayRow.addElement(arrayValues, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                //  ARRAY_VALUES:  values separated by ','
                arrayValues.addElement(arrayValue, FormatConstants.BnfRepetition._bnf_one, true, true);
                arrayValues.addElement(arrayValuesX, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true);
                //  ARRAY_VALUES_X
                arrayValuesX.addChar(',', true);
                arrayValuesX.addElement(arrayValues, FormatConstants.BnfRepetition._bnf_one, true, true);
                {   //  ARRAY_VALUE
                    // Array elements are limited to these four literal kinds. References,
                    // functions and unary operators are not alternatives here, even though they
                    // are allowed in ordinary arguments.
                    arrayValue.addElement(arrayNumberConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                    arrayValue.addElement(arrayLogicalConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                    arrayValue.addElement(arrayQuotedStringConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                    arrayValue.addElement(arrayErrorConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                }
            }
            {   //  arrayNumberConstant:  ENGINEERING_CONST, NUM_CONST
                // Reuses the same ENGINEERING_CONST and NUM_CONST objects as NUMBER_CONSTANT, so
                // their formatters also run inside arrays before this rule's own formatter.
                // Percent and currency forms are not offered in arrays.
                arrayNumberConstant.addElement(engineeringConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                arrayNumberConstant.addElement(numConst, FormatConstants.BnfRepetition._bnf_one, true, true);
                // This formatter is specific to array numbers; plain number constants get no
                // formatter on NUMBER_CONSTANT itself.
                arrayNumberConstant.setFormatter(new ToNumberFunction2());
            }
            {   //  arrayLogicalConstant:  TRUE, FALSE
                // A separate rule object from LOGICAL_CONSTANT, so array booleans get
                // IsTrueFunction rather than TrueFunction.
                arrayLogicalConstant.addString(new TextString("TRUE"));
                arrayLogicalConstant.addString(new TextString("FALSE"));
                arrayLogicalConstant.setFormatter(new IsTrueFunction());
            }
            {   //  arrayQuotedStringConstant
                // Array strings add an extra wrapper rule, ARRAY_STRING_CONSTANT, around the
                // shared string scanner. That wrapper lets an additional formatter run on the body
                // without changing the one used by QUOTED_STRING_CONSTANT.
                arrayQuotedStringConstant.addChar('"', true);
                arrayQuotedStringConstant.addElement(arrayStringConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                arrayQuotedStringConstant.addChar('"', true);
                arrayQuotedStringConstant.setFormatter(new PassThroughFunction());
                //  arrayStringConstant
                arrayStringConstant.addElement(stringConstant, FormatConstants.BnfRepetition._bnf_one, true, true);
                // Applies to the wrapper only; the shared scanner keeps the formatter set in the
                // QUOTED_STRING_CONSTANT block.
                arrayStringConstant.setFormatter(new UnescapeQuotesFunction());
            }
            {   //  arrayErrorConstant
                // The same eleven error literals as ERROR_CONSTANT, held in a separate object so
                // that it can carry a different formatter.
                arrayErrorConstant.addString(new TextString("#NULL!"));
                arrayErrorConstant.addString(new TextString("#DIV/0!"));
                arrayErrorConstant.addString(new TextString("#VALUE!"));
                arrayErrorConstant.addString(new TextString("#REF!"));
                arrayErrorConstant.addString(new TextString("#NAME?"));
                arrayErrorConstant.addString(new TextString("#NUM!"));
                arrayErrorConstant.addString(new TextString("#N/A"));
                arrayErrorConstant.addString(new TextString("#ARG!"));
                arrayErrorConstant.addString(new TextString("#CIRC!"));
                arrayErrorConstant.addString(new TextString("#ERROR!"));
                arrayErrorConstant.addString(new TextString("#DATE!"));
                // This is the last wiring step; after it the graph is complete and can be
                // finalised.
                arrayErrorConstant.setFormatter(new TypeFunction());
            }
            //  Resolve intermediate sub-grammar refs.
            grammar.collectRefs();
            
            //  drop the local references; the rules stay reachable from the root grammar
            formulaValue.release();
            // Each local rule is released once. A rule added above needs a matching release here,
            // while grammar itself is never released because the static field keeps it.
            bracketedFormulaValue.release();
            formulaExpression.release();
            function.release();
            functionNamePrefix.release();
            equation.release();
            unaryEquation.release();
            binaryEquation.release();
            argumentEquation.release();
            bracketedValueEquation.release();
            unaryArgumentEquation.release();
            binaryArgumentEquation.release();
            bracketedBinaryArgumentEquation.release();
            binaryOperator.release();
            bracketedBinaryOperator.release();
            reference.release();
            localRef.release();
            externalRef.release();
            formulaConstant.release();
            functionName.release();
            argumentList.release();
            argumentListX.release();
            argument.release();
            bracketedArgument.release();
            bracketedValue.release();
            unbracketedArgument.release();
            area.release();
            localArea.release();
            localAreaRefs.release();
            localAreaCols.release();
            localAreaRows.release();
            externalArea.release();
            col.release();
            row.release();
            array.release();
            arrayRows.release();
            arrayRowsX.release();
            arrayRow.release();
            arrayValues.release();
            arrayValuesX.release();
            arrayValue.release();
            arrayNumberConstant.release();
            arrayLogicalConstant.release();
            arrayQuotedStringConstant.release();
            arrayStringConstant.release();
            arrayErrorConstant.release();
            baseConstant.release();
            errorConstant.release();
            numberConstant.release();
            logicalConstant.release();
            worksheetName.release();
            unquotedWorksheetName.release();
            quotedWorksheetName.release();
            quotedWorksheetNameParts.release();
            quotedWorksheetNamePart.release();
            quotedSingleQuotes.release();
            quotedStringConstant.release();
            numConst.release();
            percentConst.release();
            currencyConst.release();
            currencySymbol.release();
            engineeringConst.release();
            engineeringSignValue.release();
            engineeringIntConstValue.release();
            stringConstant.release();
            
        }
        // Returns the same root on every call once it has been built.
        return grammar;
    }
    
    /**
     * Parses formulaText with the cached grammar. Items produced for wss are appended to nodes,
     * and existing entries in nodes are left in place. Returns true only when the text matched and
     * resolution produced at least one item.
     */
    public static boolean parseFormula(TextString formulaText, Worksheet wss, ObjectVector nodes) {
        GrammarRule grammar = getGrammar();
        
        // Every parse gets its own cursor, connector vector and root node, so the shared grammar
        // holds no per-parse state here.
        InputCursor cursor = new InputCursor(formulaText);
        // Passed into the expression node for the match and cleared and released after the parse,
        // whichever way it ends.
        ObjectVector connectorChars = BinaryIo.createCleared();
        ParseNode root = new ParseNode();
        // Bundles the cursor, connector vector and root node as the match input; the root collects
        // the parse tree.
        ExpressionNode gmsExpression = new ExpressionNode(cursor, connectorChars, root, FormatConstants.TriState._true, true);
        
        // A false result skips resolution entirely, and the method then returns false after
        // cleanup.
        boolean matched = grammar.handlesRange(gmsExpression);
        boolean result = false;
        if (matched) {
            // The root node is tagged with the FORMULA rule before resolveMatcher walks it.
            root.rule = grammar;
            
            // The worksheet is wrapped in a context expression that exists only for this one
            // resolution and is released right after.
            ContextHolderExpression expression = new ContextHolderExpression(wss);
            // Resolution reads node text from the original formulaText, so the same string that
            // was matched must be passed here.
            ObjectVector range = (ObjectVector)root.resolveMatcher(formulaText, expression);
            // An empty resolution counts as failure even though the grammar matched.
            if (!BinaryIo.isEmpty((ObjectList)range)) {
                // The items are appended before range is cleared on the next step; reversing the
                // order would leave nothing to append.
                BinaryIo.appendAllItems(nodes, range, true);
                result = true;
            }
            // range is emptied and released on both the success and the empty path.
            BinaryIo.clearAll(range);
            if (range != null) range.release();
            
            expression.release();
        }
        // Cleanup runs whether or not the grammar matched, releasing everything created at the
        // start of the method.
        gmsExpression.release();
        root.release();
        BinaryIo.clearAll(connectorChars);
        if (connectorChars != null) connectorChars.release();
        cursor.release();
        
        // False covers both a failed match and a match that resolved to no items.
        return result;
    }
}
