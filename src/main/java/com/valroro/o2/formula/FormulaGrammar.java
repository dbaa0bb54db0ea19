package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.BnfRepetition;
import com.valroro.o2.xml.FormatConstants.BnfKind;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.CellEvalContext;
import com.valroro.o2.xml.CharSetMatcher;
import com.valroro.o2.xml.DateGrammars;
import com.valroro.o2.xml.GrammarRule;
import com.valroro.o2.xml.InputCursor;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ResultSink;

public class FormulaGrammar extends RefCounted {

	// cached rule sets built by buildRules(flag, variant)
	public static GrammarRule formulaRulesA1 = null;
	public static GrammarRule formulaRulesA1Alt = null;
	public static GrammarRule formulaRulesR1C1 = null;
	public static GrammarRule formulaRulesR1C1Alt = null;
	// rule for parsing numerical constants
	public static NumericLiteralMatcher numConstRule = null;
	public static GrammarRule cachedRulesFalse = null;
	public static GrammarRule cachedRulesTrue = null;
	public static GrammarRule rootRule = null;
	public static GrammarRule tableRulesFalse = null;
	public static GrammarRule tableRulesTrue = null;

	/*
	 * Parses the text with the root rule set and returns the resolved value, or
	 * null if the text does not match.
	 */
	public static DateTime parseFormulaWithListener(TextString text, RecordRef result) {
		ParseNode rootNode;
		InputCursor source;
		ExpressionNode context;
		ObjectVector fieldRegs;
		GrammarRule rules;
		DateTime value = null;
		if ((text != null) && !BinaryIo.isBlank((text = BinaryIo.normalizeText(text)))) {
			rules = getRootRule();
			source = new InputCursor(text);
			fieldRegs = new ObjectVector();
			rootNode = new ParseNode();
			context = new ExpressionNode(source, fieldRegs, rootNode, TriState._true, true);
			if (rules.handlesRange(context)) {
				rootNode.rule = rules;
				CellEvalContext cellEval = new CellEvalContext(result);
				value = (DateTime)rootNode.resolveMatcher(text, cellEval);
				cellEval.release();
			} else {
				value = null;
			}
			context.release();
			source.release();
			BinaryIo.clearAll(fieldRegs);
			fieldRegs.release();
			rootNode.release();
		} 
		if (text != null)
			text.release();
		return value;
	}

	/*
	 * Parses the text with the rule set selected by the flag and returns the
	 * resolved value, or null if the text does not match.
	 */
	public static DateTime parseFormulaWithListenerAndFlag(TextString text, boolean flag, RecordRef result) {
		ParseNode rootNode;
		InputCursor source;
		ExpressionNode context;
		ObjectVector fieldRegs;
		GrammarRule rules;
		DateTime value = null;
		if ((text != null) && !BinaryIo.isBlank((text = BinaryIo.normalizeText(text)))) {
			rules = getRuleSet(flag);
			source = new InputCursor(text);
			fieldRegs = new ObjectVector();
			rootNode = new ParseNode();
			context = new ExpressionNode(source, fieldRegs, rootNode, TriState._true, true);
			if (rules.handlesRange(context)) {
				rootNode.rule = rules;
				CellEvalContext cellEval = new CellEvalContext(result);
				value = (DateTime)rootNode.resolveMatcher(text, cellEval);
				cellEval.release();
			} 
			context.release();
			source.release();
			BinaryIo.clearAll(fieldRegs);
			fieldRegs.release();
			rootNode.release();
		} 
		if (text != null)
			text.release();
		return value;
	}

	/*
	 * Unquotes a sheet name. Input is a worksheet name parse node whose first
	 * child is either an unquoted or a quoted worksheet name, and the formula
	 * text it was parsed from. Output is the sheet name with doubled single
	 * quotes reduced to one.
	 */
	public static TextString unquoteSheetName(ParseNode context, TextString formula) {
		TextString rawName;
		TextString sheetName;
		ParseNode innerNode = (ParseNode)BinaryIo.getFirstElement(context.children);
		if (BinaryIo.matchesText(innerNode.rule.text, "UNQUOTED_WORKSHEET_NAME")) {
			rawName = innerNode.substring(formula);
			sheetName = BinaryIo.normalizeText(rawName);
			if (rawName == null)
				return sheetName;
		} else {
			// contains QUOTED_WORKSHEET_NAME_PARTS
			rawName = ((ParseNode)BinaryIo.itemAt2(innerNode.children, 1)).substring(formula);
			sheetName = BinaryIo.replaceTokens(rawName, "''", "'", true);
			if (rawName == null)
				return sheetName;
		}
		rawName.release();
		return sheetName;
	}

	/*
	 * Returns the cached date rule set for the flag, creating it on first use.
	 */
	public static GrammarRule getRuleSet(boolean flag) {
		GrammarRule rules;
		if (flag) {
			if (cachedRulesTrue == null)
				cachedRulesTrue = DateGrammars.dateGrammar(flag);

			rules = cachedRulesTrue;
		} else {
			if (cachedRulesFalse == null)
				cachedRulesFalse = DateGrammars.dateGrammar(flag);

			rules = cachedRulesFalse;
		} 
		return rules;
	}

	/*
	 * Returns the cached formula rule set for the given options, building it on
	 * first use.
	 */
	public static GrammarRule getRuleSetVariant(boolean flag, boolean variant) {
		GrammarRule result;
		if (variant) {
			if (flag) {
				if (formulaRulesR1C1 == null)
					formulaRulesR1C1 = buildRules(flag, variant);

				result = formulaRulesR1C1;
			} else {
				if (formulaRulesR1C1Alt == null)
					formulaRulesR1C1Alt = buildRules(flag, variant);

				result = formulaRulesR1C1Alt;
			} 
		} else if (flag) {
			if (formulaRulesA1 == null)
				formulaRulesA1 = buildRules(flag, variant);

			result = formulaRulesA1;
		} else {
			if (formulaRulesA1Alt == null)
				formulaRulesA1Alt = buildRules(flag, variant);

			result = formulaRulesA1Alt;
		} 
		return result;
	}

	/*
	 * Parse a text string to a Cell. Text that does not parse becomes a text cell.
	 */
	public static Cell parseCellFormula(CellGrid grid, TextString content, DateFormat2 hint, boolean flag) {
		Cell originCopy;
		GrammarRule rules;
		DateFormat2 textFormat;
		MutableCellStyle styleTemplate;
		TextString normalized = BinaryIo.normalizeText(content);
		if (!BinaryIo.isBlank(normalized)) {
			rules = getRuleSetVariant(flag, false);
			InputCursor source = new InputCursor(normalized);
			ObjectVector fieldRegs = new ObjectVector();
			ParseNode rootNode = new ParseNode();
			ExpressionNode context = new ExpressionNode(source, fieldRegs, rootNode, TriState._true, true);
			if (rules.handlesRange(context)) {
				rootNode.rule = rules;
				ValueCell targetCell = new ValueCell(grid, hint, false);
				CellContent textalternative = (CellContent)rootNode.resolveMatcher(normalized, targetCell);
				if (textalternative == null)
					textalternative = new TextContent(null, normalized, false);

				// perform simplification
				CellCalculator.reorderByPrecedence(textalternative);
				originCopy = new Cell(grid);
				boolean changed = targetCell.changed;
				originCopy.setContentWithFlag(textalternative, changed);
				if (!changed) {
					// use the format held by the value cell (if any)
					textFormat = (targetCell.getValue() != null ? (DateFormat2)targetCell.getValue().retain() : null);
				} else {
					// obtain format from formula
					textFormat = textalternative.getRangeRef(null);
					// if no format, use the given format (if any)
					if (textFormat == null)
						textFormat = (hint != null ? (DateFormat2)hint.retain() : null);
				} 
				if (textFormat != null) {
					styleTemplate = new MutableCellStyle(originCopy.getDisplayStyle());
					styleTemplate.setNumberFormat(textFormat);
					if (textFormat != null)
						textFormat.release();
					originCopy.applyFormatAndSync(styleTemplate, false);
					styleTemplate.release();
				} 
				targetCell.release();
				if (textalternative != null)
					textalternative.release();
			} else {
				// invalid formula -- return text cell
				originCopy = new Cell(grid);
				originCopy.setParsedValue(content, null, SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general);
			} 
			context.release();
			BinaryIo.clearAll(fieldRegs);
			fieldRegs.release();
			rootNode.release();
			source.release();
		} else {
			originCopy = new Cell(grid);
			originCopy.setParsedValue(content, null, SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general);
		} 
		if (normalized != null)
			normalized.release();
		return originCopy;
	}

	// releases all cached rule sets
	public static void disposeRules() {
		if (formulaRulesA1 != null) {
			formulaRulesA1.runPendingLinks();
			if (formulaRulesA1 != null) {
				formulaRulesA1.release();
				formulaRulesA1 = null;
			} 
		} 
		if (formulaRulesA1Alt != null) {
			formulaRulesA1Alt.runPendingLinks();
			if (formulaRulesA1Alt != null) {
				formulaRulesA1Alt.release();
				formulaRulesA1Alt = null;
			} 
		} 
		if (formulaRulesR1C1 != null) {
			formulaRulesR1C1.runPendingLinks();
			if (formulaRulesR1C1 != null) {
				formulaRulesR1C1.release();
				formulaRulesR1C1 = null;
			} 
		} 
		if (formulaRulesR1C1Alt != null) {
			formulaRulesR1C1Alt.runPendingLinks();
			if (formulaRulesR1C1Alt != null) {
				formulaRulesR1C1Alt.release();
				formulaRulesR1C1Alt = null;
			} 
		} 
		if (numConstRule != null) {
			numConstRule.release();
			numConstRule = null;
		} 
		if (cachedRulesTrue != null) {
			cachedRulesTrue.release();
			cachedRulesTrue = null;
		} 
		if (cachedRulesFalse != null) {
			cachedRulesFalse.release();
			cachedRulesFalse = null;
		} 
		if (tableRulesTrue != null) {
			tableRulesTrue.release();
			tableRulesTrue = null;
		} 
		if (tableRulesFalse != null) {
			tableRulesFalse.release();
			tableRulesFalse = null;
		} 
		if (rootRule != null) {
			rootRule.release();
			rootRule = null;
		} 
	}

	/*
	 * Parse a text string to a number. If the text could be successfully parsed as
	 * numeric constant, the value is written into the output parameter. The
	 * function return value is true. On parsing failure, the function returns
	 * false.
	 */
	public static boolean parseInto(TextString content, DoubleHolder output) {
		boolean result = false;
		if ((content != null) && !BinaryIo.isBlank((content = BinaryIo.normalizeText(content)))) {
			NumericLiteralMatcher rules = getNumConstRule();
			InputCursor source = new InputCursor(content);
			ObjectVector fieldRegs = new ObjectVector();
			ParseNode rootNode = new ParseNode();
			ExpressionNode context = new ExpressionNode(source, fieldRegs, rootNode, TriState._true, true);
			if (rules.handlesRange(context)) {
				rootNode.rule = rules;
				NumberContent parsedCell = (NumberContent)rootNode.resolveMatcher(content, null);
				if (parsedCell != null) {
					if (output != null)
						output.setValue(parsedCell.getValue());

					result = true;
					if (parsedCell != null)
						parsedCell.release();
				} 
			} 
			context.release();
			source.release();
			fieldRegs.release();
			rootNode.release();
		} 
		if (content != null)
			content.release();
		return result;
	}

	/*
	 * Parses the text with the time rule set selected by the flag and returns the
	 * resolved value, or null if the text does not match.
	 */
	public static DateTime parseFormulaWithListenerB(TextString content, boolean flag, RecordRef result) {
		ParseNode rootNode;
		InputCursor source;
		ExpressionNode context;
		ObjectVector fieldRegs;
		GrammarRule rules;
		DateTime value = null;
		if ((content != null) && !BinaryIo.isBlank((content = BinaryIo.normalizeText(content)))) {
			rules = getRuleSetFlag(flag);
			source = new InputCursor(content);
			fieldRegs = new ObjectVector();
			rootNode = new ParseNode();
			context = new ExpressionNode(source, fieldRegs, rootNode, TriState._true, true);
			if (rules.handlesRange(context)) {
				rootNode.rule = rules;
				ResultSink cellEval = new ResultSink(result);
				value = (DateTime)rootNode.resolveMatcher(content, cellEval);
				cellEval.release();
			} 
			context.release();
			source.release();
			BinaryIo.clearAll(fieldRegs);
			fieldRegs.release();
			rootNode.release();
		} 
		if (content != null)
			content.release();
		return value;
	}

	public static GrammarRule getRootRule() {
		if (rootRule == null)
			rootRule = DateGrammars.systemDateGrammar();

		return rootRule;
	}

	/*
	 * Returns the cached time rule set for the flag, creating it on first use.
	 */
	public static GrammarRule getRuleSetFlag(boolean flag) {
		GrammarRule rules;
		if (flag) {
			if (tableRulesTrue == null)
				tableRulesTrue = DateGrammars.timeGrammar(flag);

			rules = tableRulesTrue;
		} else {
			if (tableRulesFalse == null)
				tableRulesFalse = DateGrammars.timeGrammar(flag);

			rules = tableRulesFalse;
		} 
		return rules;
	}

	/*
	 * Builds the grammar rules for formulas. The flag selects the list separator
	 * from BinaryIo instead of ','; the variant restricts the top level rule to
	 * formulas, otherwise constants are accepted as well.
	 */
	public static GrammarRule buildRules(boolean flag, boolean variant) {
		char sep = (flag ? BinaryIo.listSeparator : ',');
		GrammarRule editStrRule;
		if (variant) {
			editStrRule = new GrammarRule(new TextString("EDIT_STR"), BnfKind._bnf_single, true);
		} else {
			editStrRule = new GrammarRule(new TextString("EDIT_STR"), BnfKind._bnf_alternatives, true);
		} 
		GrammarRule constantRule = new GrammarRule(new TextString("CONSTANT"), BnfKind._bnf_alternatives, true);
		IdentifierMatcher definedNameRule = new IdentifierMatcher(new TextString("DEFINED_NAME"), false, true);
		GrammarRule formulaRule = new GrammarRule(new TextString("FORMULA"), BnfKind._bnf_list, true);
		GrammarRule formulaValueRule = new GrammarRule(new TextString("FORMULA_VALUE"), BnfKind._bnf_alternatives, false);
		GrammarRule bracketedValueRule = new GrammarRule(new TextString("BRACKETED_FORMULA_VALUE"), BnfKind._bnf_list, true);
		GrammarRule formulaExpressionRule = new GrammarRule(new TextString("FORMULA_EXPRESSION"), BnfKind._bnf_list, false);
		GrammarRule termRule = new GrammarRule(new TextString("TERM"), BnfKind._bnf_alternatives, false);
		GrammarRule optionalPartRule = new GrammarRule(new TextString("FE_OPTIONAL_PART"), BnfKind._bnf_list, false);
		GrammarRule functionRule = new GrammarRule(new TextString("FUNCTION"), BnfKind._bnf_list, false);
		GrammarRule functionNamePrefixRule = new GrammarRule(new TextString("FUNCTION_NAME_PREFIX"), BnfKind._bnf_single, false);
		GrammarRule unaryEquationRule = new GrammarRule(new TextString("UNARY_EQUATION"), BnfKind._bnf_list, false);
		GrammarRule binaryOperatorRule = new GrammarRule(new TextString("BINARY_OPERATOR"), BnfKind._bnf_alternatives, false);
		GrammarRule referenceRule = new GrammarRule(new TextString("REFERENCE"), BnfKind._bnf_alternatives, false);
		CellRefParser localRefRule = new CellRefParser(new TextString("LOCAL_REF"));
		GrammarRule externalRefRule = new GrammarRule(new TextString("EXTERNAL_REF"), BnfKind._bnf_list, false);
		GrammarRule formulaConstantRule = new GrammarRule(new TextString("FORMULA_CONSTANT"), BnfKind._bnf_alternatives, true);
		IdentifierMatcher functionNameRule = new IdentifierMatcher(new TextString("FUNCTION_NAME"));
		GrammarRule argumentListRule = new GrammarRule(new TextString("ARGUMENT_LIST"), BnfKind._bnf_list, false);
		GrammarRule argumentListXRule = new GrammarRule(new TextString("ARGUMENT_LIST_X"), BnfKind._bnf_list, false);
		GrammarRule argumentRule = new GrammarRule(new TextString("ARGUMENT"), BnfKind._bnf_alternatives, true);
		GrammarRule areaRule = new GrammarRule(new TextString("AREA"), BnfKind._bnf_alternatives, true);
		GrammarRule localAreaRule = new GrammarRule(new TextString("LOCAL_AREA"), BnfKind._bnf_alternatives, false);
		GrammarRule localRangeRule = new GrammarRule(new TextString("LOCAL_RANGE"), BnfKind._bnf_list, false);
		GrammarRule localColumnRangeRule = new GrammarRule(new TextString("LOCAL_COLUMN_RANGE"), BnfKind._bnf_list, false);
		IdentifierParser colRefRule = new IdentifierParser(new TextString("COL_REF"));
		GrammarRule localRowRangeRule = new GrammarRule(new TextString("LOCAL_ROW_RANGE"), BnfKind._bnf_list, false);
		NumericSuffixMatcher rowRefRule = new NumericSuffixMatcher(new TextString("ROW_REF"));
		GrammarRule externalAreaRule = new GrammarRule(new TextString("EXTERNAL_AREA"), BnfKind._bnf_list, false);
		GrammarRule baseConstantRule = new GrammarRule(new TextString("BASE_CONSTANT"), BnfKind._bnf_alternatives, true);
		GrammarRule numberConstantRule = new GrammarRule(new TextString("NUMBER_CONSTANT"), BnfKind._bnf_alternatives, true);
		GrammarRule logicalConstantRule = new GrammarRule(new TextString("LOGICAL_CONSTANT"), BnfKind._bnf_alternatives, true);
		GrammarRule dateTimeConstantRule = new GrammarRule(new TextString("DATE_TIME_CONSTANT"), BnfKind._bnf_alternatives, true);
		GrammarRule worksheetNameRule = new GrammarRule(new TextString("WORKSHEET_NAME"), BnfKind._bnf_alternatives, true);
		IdentifierMatcher unquotedSheetNameRule = new IdentifierMatcher(new TextString("UNQUOTED_WORKSHEET_NAME"));
		GrammarRule quotedSheetNameRule = new GrammarRule(new TextString("QUOTED_WORKSHEET_NAME"), BnfKind._bnf_list, false);
		GrammarRule quotedSheetNamePartsRule = new GrammarRule(new TextString("QUOTED_WORKSHEET_NAME_PARTS"), BnfKind._bnf_single, false);
		GrammarRule quotedSheetNamePartRule = new GrammarRule(new TextString("QUOTED_WORKSHEET_NAME_PART"), BnfKind._bnf_alternatives, false);
		GrammarRule quotedSingleQuotesRule = new GrammarRule(new TextString("QUOTED_SINGLE_QUOTES"), BnfKind._bnf_list, false);
		GrammarRule quotedStringConstantRule = new GrammarRule(new TextString("QUOTED_STRING_CONSTANT"), BnfKind._bnf_list, false);
		NumericLiteralMatcher signedNumRule = new NumericLiteralMatcher(new TextString("NUM_CONST"), flag, true, false);
		signedNumRule.setFormatter(new EngineeringConstHandler());
		NumericLiteralMatcher unsignedNumRule = new NumericLiteralMatcher(new TextString("UNSIGNED_NUM_CONST"), flag, false, false);
		unsignedNumRule.setFormatter(new EngineeringConstHandler());
		GrammarRule percentConstRule = new GrammarRule(new TextString("PCNT_CONST"), BnfKind._bnf_list, false);
		GrammarRule currencyConstRule = new GrammarRule(new TextString("CURRENCY_CONST"), BnfKind._bnf_alternatives, false);
		GrammarRule currencyConst1Rule = new GrammarRule(new TextString("CRNCY_CONST_1"), BnfKind._bnf_list, false);
		GrammarRule currencyConst2Rule = new GrammarRule(new TextString("CRNCY_CONST_2"), BnfKind._bnf_list, false);
		GrammarRule currencyConst3Rule = new GrammarRule(new TextString("CRNCY_CONST_3"), BnfKind._bnf_list, false);
		GrammarRule signRule = new GrammarRule(new TextString("SIGN"), BnfKind._bnf_alternatives, false);
		CharSetMatcher currencySymbolRule = new CharSetMatcher(new TextString("CURRENCY_SYMBOL"), null);
		CharSetMatcher currencySuffixRule = new CharSetMatcher(new TextString("CURRENCY_SYMBOL_SUFFIX"), null);
		GrammarRule engineeringConstRule = new GrammarRule(new TextString("ENGINEERING_CONST"), BnfKind._bnf_list, false);
		GrammarRule engineeringSignRule = new GrammarRule(new TextString("ENGINEERING_SIGN_VALUE"), BnfKind._bnf_single, false);
		GrammarRule engineeringDigitRule = new GrammarRule(new TextString("ENGINEERING_INT_CONST_VALUE"), BnfKind._bnf_single, false);
		GrammarRule dateConstantRule = new GrammarRule(new TextString("DATE_CONSTANT"), BnfKind._bnf_alternatives, false);
		GrammarRule dateDmy1Rule = new GrammarRule(new TextString("DATE_DMY_1_CONST"), BnfKind._bnf_list, false);
		GrammarRule dateYdm1Rule = new GrammarRule(new TextString("DATE_YDM_1_CONST"), BnfKind._bnf_list, false);
		GrammarRule dateDm1Rule = new GrammarRule(new TextString("DATE_DM_1_CONST"), BnfKind._bnf_list, false);
		GrammarRule timeConstantRule = new GrammarRule(new TextString("TIME_CONSTANT"), BnfKind._bnf_alternatives, false);
		GrammarRule time1Rule = new GrammarRule(new TextString("TIME_CONSTANT_1"), BnfKind._bnf_list, false);
		GrammarRule time2Rule = new GrammarRule(new TextString("TIME_CONSTANT_2"), BnfKind._bnf_list, false);
		GrammarRule colonSecondRule = new GrammarRule(new TextString("COLON_SECOND"), BnfKind._bnf_list, false);
		GrammarRule amPmRule = new GrammarRule(new TextString("AM_PM"), BnfKind._bnf_alternatives, false);
		GrammarRule timestampRule = new GrammarRule(new TextString("TIMESTAMP_CONSTANT"), BnfKind._bnf_list, false);
		GrammarRule dayRule = new GrammarRule(new TextString("DAY"), BnfKind._bnf_list, false);
		GrammarRule day1Rule = new GrammarRule(new TextString("DAY_1"), BnfKind._bnf_single, false);
		GrammarRule monthRule = new GrammarRule(new TextString("MONTH"), BnfKind._bnf_list, false);
		GrammarRule month1Rule = new GrammarRule(new TextString("MONTH_1"), BnfKind._bnf_single, false);
		GrammarRule yearRule = new GrammarRule(new TextString("YEAR"), BnfKind._bnf_alternatives, false);
		GrammarRule year4Rule = new GrammarRule(new TextString("YEAR_4"), BnfKind._bnf_list, false);
		GrammarRule year2Rule = new GrammarRule(new TextString("YEAR_2"), BnfKind._bnf_list, false);
		GrammarRule year1Rule = new GrammarRule(new TextString("YEAR_1"), BnfKind._bnf_list, false);
		GrammarRule hourRule = new GrammarRule(new TextString("HOUR"), BnfKind._bnf_list, false);
		GrammarRule hour1Rule = new GrammarRule(new TextString("HOUR_1"), BnfKind._bnf_single, false);
		GrammarRule minuteRule = new GrammarRule(new TextString("MINUTE"), BnfKind._bnf_list, false);
		GrammarRule minute1Rule = new GrammarRule(new TextString("MINUTE_1"), BnfKind._bnf_single, false);
		GrammarRule secondRule = new GrammarRule(new TextString("SECOND"), BnfKind._bnf_list, false);
		GrammarRule second1Rule = new GrammarRule(new TextString("SECOND_1"), BnfKind._bnf_single, false);
		QuotedTokenScanner stringConstantRule = new QuotedTokenScanner(new TextString("STRING_CONSTANT"));
		GrammarRule tableReferenceRule = new GrammarRule(new TextString("TABLE_REFERENCE"), BnfKind._bnf_alternatives, true);
		GrammarRule fullTableRefRule = new GrammarRule(new TextString("FULL_TABLE_REFERENCE"), BnfKind._bnf_list, true);
		IdentifierMatcher fullTableRefTableName = new IdentifierMatcher(new TextString("FULL_TABLE_REFERENCE_TABLE_NAME"));
		GrammarRule tableCellRefRule = new GrammarRule(new TextString("TABLE_CELL_REFERENCE"), BnfKind._bnf_list, true);
		IdentifierMatcher tableCellRefTableName = new IdentifierMatcher(new TextString("TABLE_CELL_REFERENCE_TABLE_NAME"));
		IdentifierMatcher tableCellRefRowName = new IdentifierMatcher(new TextString("TABLE_CELL_REFERENCE_ROW_NAME"), true, new TextString("[]"), '\'');
		IdentifierMatcher tableCellRefColumnName = new IdentifierMatcher(new TextString("TABLE_CELL_REFERENCE_COLUMN_NAME"), true, new TextString("[]"), '\'');
		GrammarRule tableColumnRefRule = new GrammarRule(new TextString("TABLE_COLUMN_REFERENCE"), BnfKind._bnf_list, true);
		IdentifierMatcher tableColumnRefTableName = new IdentifierMatcher(new TextString("TABLE_COLUMN_REFERENCE_TABLE_NAME"));
		IdentifierMatcher tableColumnRefColumnName = new IdentifierMatcher(new TextString("TABLE_COLUMN_REFERENCE_COLUMN_NAME"), true, new TextString("[]"), '\'');
		GrammarRule tableRowRefRule = new GrammarRule(new TextString("TABLE_ROW_REFERENCE"), BnfKind._bnf_list, true);
		IdentifierMatcher tableRowRefTableName = new IdentifierMatcher(new TextString("TABLE_ROW_REFERENCE_TABLE_NAME"));
		IdentifierMatcher tableRowRefRowName = new IdentifierMatcher(new TextString("TABLE_ROW_REFERENCE_ROW_NAME"), true, new TextString("[]"), '\'');
		IdentifierMatcher tableRowRefColumn1Name = new IdentifierMatcher(new TextString("TABLE_ROW_REFERENCE_COLUMN_NAME_1"), true, new TextString("[]"), '\'');
		IdentifierMatcher tableRowRefColumn2Name = new IdentifierMatcher(new TextString("TABLE_ROW_REFERENCE_COLUMN_NAME_2"), true, new TextString("[]"), '\'');
		GrammarRule tableRangeRefRule = new GrammarRule(new TextString("TABLE_RANGE_REFERENCE"), BnfKind._bnf_list, true);
		IdentifierMatcher tableRangeRefTableName = new IdentifierMatcher(new TextString("TABLE_RANGE_REFERENCE_TABLE_NAME"));
		IdentifierMatcher tableRangeRefColumn1Name = new IdentifierMatcher(new TextString("TABLE_RANGE_REFERENCE_COLUMN_NAME_1"), true, new TextString("[]"), '\'');
		IdentifierMatcher tableRangeRefColumn2Name = new IdentifierMatcher(new TextString("TABLE_RANGE_REFERENCE_COLUMN_NAME_2"), true, new TextString("[]"), '\'');
		GrammarRule arrayRule = new GrammarRule(new TextString("ARRAY"), BnfKind._bnf_list, true);
		GrammarRule arrayRowsRule = new GrammarRule(new TextString("ARRAY_ROWS"), BnfKind._bnf_list, false);
		GrammarRule arrayRowsXRule = new GrammarRule(new TextString("ARRAY_ROWS_X"), BnfKind._bnf_list, false);
		GrammarRule arrayRowRule = new GrammarRule(new TextString("ARRAY_ROW"), BnfKind._bnf_single, false);
		GrammarRule arrayValuesRule = new GrammarRule(new TextString("ARRAY_VALUES"), BnfKind._bnf_list, false);
		GrammarRule arrayValuesXRule = new GrammarRule(new TextString("ARRAY_VALUES_X"), BnfKind._bnf_list, false);
		GrammarRule arrayValueRule = new GrammarRule(new TextString("ARRAY_VALUE"), BnfKind._bnf_alternatives, false);
		if (variant) {
			editStrRule.addElement(formulaRule, BnfRepetition._bnf_one, true, true);
		} else {
			editStrRule.addElement(formulaRule, BnfRepetition._bnf_one, true, true);
			editStrRule.addElement(constantRule, BnfRepetition._bnf_one, true, true);
		} 
		constantRule.addElement(dateTimeConstantRule, BnfRepetition._bnf_one, true, true);
		constantRule.addElement(baseConstantRule, BnfRepetition._bnf_one, true, true);
		constantRule.addElement(currencyConstRule, BnfRepetition._bnf_one, true, true);
		formulaRule.addChar('=', true);
		formulaRule.addElement(formulaValueRule, BnfRepetition._bnf_one, true, true);
		formulaRule.setFormatter(new SimpleTokenParser());
		formulaValueRule.addElement(formulaExpressionRule, BnfRepetition._bnf_one, true, true);
		formulaValueRule.addElement(bracketedValueRule, BnfRepetition._bnf_one, true, true);
		bracketedValueRule.addChar('(', true);
		bracketedValueRule.addElement(formulaValueRule, BnfRepetition._bnf_one, true, true);
		bracketedValueRule.addChar(')', true);
		bracketedValueRule.setFormatter(new ParenthesizedRuleFactory());
		formulaExpressionRule.addElement(termRule, BnfRepetition._bnf_one, true, true);
		formulaExpressionRule.addElement(optionalPartRule, BnfRepetition._bnf_zero_or_one, true, true);
		formulaExpressionRule.setFormatter(new RangeTokenParser());
		termRule.addElement(unaryEquationRule, BnfRepetition._bnf_one, true, true);
		termRule.addElement(areaRule, BnfRepetition._bnf_one, true, true);
		termRule.addElement(functionRule, BnfRepetition._bnf_one, true, true);
		termRule.addElement(tableReferenceRule, BnfRepetition._bnf_one, true, true);
		termRule.addElement(referenceRule, BnfRepetition._bnf_one, true, true);
		termRule.addElement(formulaConstantRule, BnfRepetition._bnf_one, true, true);
		termRule.addElement(bracketedValueRule, BnfRepetition._bnf_one, true, true);
		optionalPartRule.addElement(binaryOperatorRule, BnfRepetition._bnf_one, true, true);
		optionalPartRule.addElement(formulaValueRule, BnfRepetition._bnf_one, true, true);
		tableReferenceRule.addElement(fullTableRefRule, BnfRepetition._bnf_one, true, true);
		tableReferenceRule.addElement(tableCellRefRule, BnfRepetition._bnf_one, true, true);
		tableReferenceRule.addElement(tableColumnRefRule, BnfRepetition._bnf_one, true, true);
		tableReferenceRule.addElement(tableRowRefRule, BnfRepetition._bnf_one, true, true);
		tableReferenceRule.addElement(tableRangeRefRule, BnfRepetition._bnf_one, true, true);
		tableReferenceRule.setFormatter(new TableReferenceParser());
		functionRule.addElement(functionNamePrefixRule, BnfRepetition._bnf_zero_or_one, true, true);
		functionRule.addElement(functionNameRule, BnfRepetition._bnf_one, true, true);
		functionRule.addChar('(', true);
		functionRule.addElement(argumentListRule, BnfRepetition._bnf_zero_or_one, true, true);
		functionRule.addChar(')', true);
		functionRule.setFormatter(new IndirectFunctionEvaluator());
		functionNamePrefixRule.addChar('@', true);
		argumentListRule.addElement(argumentRule, BnfRepetition._bnf_one, true, true);
		argumentListRule.addElement(argumentListXRule, BnfRepetition._bnf_zero_or_one, true, true);
		argumentListXRule.addChar(sep, true);
		argumentListXRule.addElement(argumentListRule, BnfRepetition._bnf_one, true, true);
		argumentRule.addElement(formulaValueRule, BnfRepetition._bnf_one, true, true);
		areaRule.addElement(externalAreaRule, BnfRepetition._bnf_one, true, true);
		areaRule.addElement(localAreaRule, BnfRepetition._bnf_one, true, true);
		localAreaRule.addElement(localRangeRule, BnfRepetition._bnf_one, true, true);
		localAreaRule.addElement(localColumnRangeRule, BnfRepetition._bnf_one, true, true);
		localAreaRule.addElement(localRowRangeRule, BnfRepetition._bnf_one, true, true);
		localAreaRule.setFormatter(new RangeFormulaFactory());
		localRangeRule.addElement(localRefRule, BnfRepetition._bnf_one, true, true);
		localRangeRule.addChar(':', true);
		localRangeRule.addElement(localRefRule, BnfRepetition._bnf_one, true, true);
		localColumnRangeRule.addElement(colRefRule, BnfRepetition._bnf_one, true, true);
		localColumnRangeRule.addChar(':', true);
		localColumnRangeRule.addElement(colRefRule, BnfRepetition._bnf_one, true, true);
		localRowRangeRule.addElement(rowRefRule, BnfRepetition._bnf_one, true, true);
		localRowRangeRule.addChar(':', true);
		localRowRangeRule.addElement(rowRefRule, BnfRepetition._bnf_one, true, true);
		externalAreaRule.addElement(worksheetNameRule, BnfRepetition._bnf_one, true, true);
		externalAreaRule.addChar('!', true);
		externalAreaRule.addElement(localAreaRule, BnfRepetition._bnf_one, true, true);
		externalAreaRule.setFormatter(new LookupSubstitution());
		referenceRule.addElement(externalRefRule, BnfRepetition._bnf_one, true, true);
		referenceRule.addElement(localRefRule, BnfRepetition._bnf_one, true, true);
		referenceRule.addElement(definedNameRule, BnfRepetition._bnf_one, true, true);
		definedNameRule.setFormatter(new DefinedNameHandler());
		localRefRule.setFormatter(new ShapeBoundsFactory());
		externalRefRule.addElement(worksheetNameRule, BnfRepetition._bnf_one, true, true);
		externalRefRule.addChar('!', true);
		externalRefRule.addElement(localRefRule, BnfRepetition._bnf_one, true, true);
		externalRefRule.setFormatter(new NullCheckedLookupSubstitution());
		worksheetNameRule.addElement(unquotedSheetNameRule, BnfRepetition._bnf_one, true, true);
		worksheetNameRule.addElement(quotedSheetNameRule, BnfRepetition._bnf_one, true, true);
		quotedSheetNameRule.addChar('\'', true);
		quotedSheetNameRule.addElement(quotedSheetNamePartsRule, BnfRepetition._bnf_one, true, true);
		quotedSheetNameRule.addChar('\'', true);
		quotedSheetNamePartsRule.addElement(quotedSheetNamePartRule, BnfRepetition._bnf_one_or_more, true, true);
		quotedSheetNamePartRule.addCharRange('\u0001', '&', true);
		quotedSheetNamePartRule.addCharRange('(', '\uffff', true);
		quotedSheetNamePartRule.addElement(quotedSingleQuotesRule, BnfRepetition._bnf_one, true, true);
		quotedSingleQuotesRule.addChar('\'', true);
		quotedSingleQuotesRule.addChar('\'', true);
		unaryEquationRule.addCharSetRule(new TextString("UNARY_OPERATOR"), BnfRepetition._bnf_one, new TextString("+-"), true);
		unaryEquationRule.addElement(formulaValueRule, BnfRepetition._bnf_one, true, true);
		unaryEquationRule.setFormatter(new OperatorRuleFactory());
		binaryOperatorRule.addCharSet(new TextString("+-*/^&="), true);
		binaryOperatorRule.addString(new TextString("<>"));
		binaryOperatorRule.addString(new TextString("<="));
		binaryOperatorRule.addString(new TextString(">="));
		binaryOperatorRule.addCharSet(new TextString("<>"), true);
		formulaConstantRule.addElement(quotedStringConstantRule, BnfRepetition._bnf_one, true, true);
		formulaConstantRule.addElement(baseConstantRule, BnfRepetition._bnf_one, true, true);
		formulaConstantRule.addElement(arrayRule, BnfRepetition._bnf_one, true, true);
		baseConstantRule.addElement(logicalConstantRule, BnfRepetition._bnf_one, true, true);
		baseConstantRule.addElement(numberConstantRule, BnfRepetition._bnf_one, true, true);
		numberConstantRule.addElement(percentConstRule, BnfRepetition._bnf_one, true, true);
		numberConstantRule.addElement(engineeringConstRule, BnfRepetition._bnf_one, true, true);
		numberConstantRule.addElement(signedNumRule, BnfRepetition._bnf_one, true, true);
		percentConstRule.addElement(signedNumRule, BnfRepetition._bnf_one, true, true);
		percentConstRule.addChar('%', true);
		percentConstRule.setFormatter(new PercentStyleFactory());
		currencyConstRule.addElement(currencyConst1Rule, BnfRepetition._bnf_one, true, true);
		currencyConstRule.addElement(currencyConst2Rule, BnfRepetition._bnf_one, true, true);
		currencyConstRule.addElement(currencyConst3Rule, BnfRepetition._bnf_one, true, true);
		currencyConstRule.setFormatter(new CurrencyNegationFunction());
		currencyConst1Rule.addElement(currencySymbolRule, BnfRepetition._bnf_one, true, true);
		currencyConst1Rule.addElement(signedNumRule, BnfRepetition._bnf_one, true, true);
		currencyConst2Rule.addElement(signRule, BnfRepetition._bnf_one, true, true);
		currencyConst2Rule.addElement(currencySymbolRule, BnfRepetition._bnf_one, true, true);
		currencyConst2Rule.addElement(unsignedNumRule, BnfRepetition._bnf_one, true, true);
		currencyConst3Rule.addElement(signedNumRule, BnfRepetition._bnf_one, true, true);
		currencyConst3Rule.addElement(currencySuffixRule, BnfRepetition._bnf_one, true, true);
		signRule.addCharSet(new TextString("-+"), true);
		currencySymbolRule.addChar('$');
		currencySymbolRule.addChar('\u00a3');
		currencySymbolRule.addChar('\u20ac');
		currencySymbolRule.addChar('\u00a5');
		currencySymbolRule.addChar('\uffe5');
		currencySuffixRule.addChar('\u20ac');
		engineeringConstRule.addElement(signedNumRule, BnfRepetition._bnf_one, true, true);
		engineeringConstRule.addCharSet(new TextString("Ee"), true);
		engineeringConstRule.addElement(engineeringSignRule, BnfRepetition._bnf_zero_or_one, true, true);
		engineeringConstRule.addElement(engineeringDigitRule, BnfRepetition._bnf_one_or_more, true, true);
		engineeringConstRule.setFormatter(new EngineeringConstHandler());
		engineeringSignRule.addCharSet(new TextString("+-"), true);
		engineeringDigitRule.addCharRange('0', '9', true);
		logicalConstantRule.addString(new TextString("TRUE"));
		logicalConstantRule.addString(new TextString("FALSE"));
		logicalConstantRule.setFormatter(new TextFunctionEvaluator());
		dateTimeConstantRule.addElement(timestampRule, BnfRepetition._bnf_one, true, true);
		dateTimeConstantRule.addElement(dateConstantRule, BnfRepetition._bnf_one, true, true);
		dateTimeConstantRule.addElement(timeConstantRule, BnfRepetition._bnf_one, true, true);
		dateTimeConstantRule.setFormatter(new DateValueFunction());
		dateConstantRule.addElement(dateDmy1Rule, BnfRepetition._bnf_one, true, true);
		dateConstantRule.addElement(dateYdm1Rule, BnfRepetition._bnf_one, true, true);
		dateConstantRule.addElement(dateDm1Rule, BnfRepetition._bnf_one, true, true);
		dateDmy1Rule.addElement(dayRule, BnfRepetition._bnf_one, true, true);
		dateDmy1Rule.addChar(BinaryIo.dateSeparator, true);
		dateDmy1Rule.addElement(monthRule, BnfRepetition._bnf_one, true, true);
		dateDmy1Rule.addChar(BinaryIo.dateSeparator, true);
		dateDmy1Rule.addElement(yearRule, BnfRepetition._bnf_one, true, true);
		dateYdm1Rule.addElement(yearRule, BnfRepetition._bnf_one, true, true);
		dateYdm1Rule.addChar(BinaryIo.dateSeparator, true);
		dateYdm1Rule.addElement(monthRule, BnfRepetition._bnf_one, true, true);
		dateYdm1Rule.addChar(BinaryIo.dateSeparator, true);
		dateYdm1Rule.addElement(dayRule, BnfRepetition._bnf_one, true, true);
		dateDm1Rule.addElement(dayRule, BnfRepetition._bnf_one, true, true);
		dateDm1Rule.addChar(BinaryIo.dateSeparator, true);
		dateDm1Rule.addElement(monthRule, BnfRepetition._bnf_one, true, true);
		// the dash, as a second date separator, adds the same date forms with that separator
		if (BinaryIo.dashChar != '\0') {
			GrammarRule dateDmy2Rule = new GrammarRule(new TextString("DATE_DMY_2_CONST"), BnfKind._bnf_list, false);
			GrammarRule dateYdm2Rule = new GrammarRule(new TextString("DATE_YDM_2_CONST"), BnfKind._bnf_list, false);
			GrammarRule dateDm2Rule = new GrammarRule(new TextString("DATE_DM_2_CONST"), BnfKind._bnf_list, false);
			dateConstantRule.addElement(dateDmy2Rule, BnfRepetition._bnf_one, true, true);
			dateConstantRule.addElement(dateYdm2Rule, BnfRepetition._bnf_one, true, true);
			dateConstantRule.addElement(dateDm2Rule, BnfRepetition._bnf_one, true, true);
			dateDmy2Rule.addElement(dayRule, BnfRepetition._bnf_one, true, true);
			dateDmy2Rule.addChar(BinaryIo.dashChar, true);
			dateDmy2Rule.addElement(monthRule, BnfRepetition._bnf_one, true, true);
			dateDmy2Rule.addChar(BinaryIo.dashChar, true);
			dateDmy2Rule.addElement(yearRule, BnfRepetition._bnf_one, true, true);
			dateYdm2Rule.addElement(yearRule, BnfRepetition._bnf_one, true, true);
			dateYdm2Rule.addChar(BinaryIo.dashChar, true);
			dateYdm2Rule.addElement(monthRule, BnfRepetition._bnf_one, true, true);
			dateYdm2Rule.addChar(BinaryIo.dashChar, true);
			dateYdm2Rule.addElement(dayRule, BnfRepetition._bnf_one, true, true);
			dateDm2Rule.addElement(dayRule, BnfRepetition._bnf_one, true, true);
			dateDm2Rule.addChar(BinaryIo.dashChar, true);
			dateDm2Rule.addElement(monthRule, BnfRepetition._bnf_one, true, true);
			dateDmy2Rule.release();
			dateYdm2Rule.release();
			dateDm2Rule.release();
		} 
		timeConstantRule.addElement(time1Rule, BnfRepetition._bnf_one, true, true);
		timeConstantRule.addElement(time2Rule, BnfRepetition._bnf_one, true, true);
		time1Rule.addElement(hourRule, BnfRepetition._bnf_one, true, true);
		time1Rule.addChar(':', true);
		time1Rule.addElement(minuteRule, BnfRepetition._bnf_one, true, true);
		time1Rule.addElement(colonSecondRule, BnfRepetition._bnf_zero_or_one, true, true);
		time1Rule.addElement(amPmRule, BnfRepetition._bnf_zero_or_one, true, true);
		time2Rule.addElement(hourRule, BnfRepetition._bnf_one, true, true);
		time2Rule.addElement(amPmRule, BnfRepetition._bnf_one, true, true);
		colonSecondRule.addChar(':', true);
		colonSecondRule.addElement(secondRule, BnfRepetition._bnf_one, true, true);
		amPmRule.addString(new TextString("am"));
		amPmRule.addString(new TextString("pm"));
		timestampRule.addElement(dateConstantRule, BnfRepetition._bnf_one, true, true);
		timestampRule.addWhitespace();
		timestampRule.addElement(timeConstantRule, BnfRepetition._bnf_one, true, true);
		quotedStringConstantRule.addChar('"', true);
		quotedStringConstantRule.addElement(stringConstantRule, BnfRepetition._bnf_one, true, true);
		quotedStringConstantRule.addChar('"', true);
		quotedStringConstantRule.setFormatter(new ArgumentParser());
		stringConstantRule.setFormatter(new QuoteEscapeHandler());
		dayRule.addCharRange('0', '9', true);
		dayRule.addElement(day1Rule, BnfRepetition._bnf_zero_or_one, false, false);
		day1Rule.addCharRange('0', '9', false);
		monthRule.addCharRange('0', '9', true);
		monthRule.addElement(month1Rule, BnfRepetition._bnf_zero_or_one, false, false);
		month1Rule.addCharRange('0', '9', false);
		yearRule.addElement(year4Rule, BnfRepetition._bnf_one, true, true);
		yearRule.addElement(year2Rule, BnfRepetition._bnf_one, true, true);
		yearRule.addElement(year1Rule, BnfRepetition._bnf_one, true, true);
		year4Rule.addCharRange('0', '9', true);
		year4Rule.addCharRange('0', '9', false);
		year4Rule.addCharRange('0', '9', false);
		year4Rule.addCharRange('0', '9', false);
		year2Rule.addCharRange('0', '9', true);
		year2Rule.addCharRange('0', '9', false);
		year1Rule.addCharRange('0', '9', true);
		secondRule.addCharRange('0', '9', true);
		secondRule.addElement(second1Rule, BnfRepetition._bnf_zero_or_one, false, false);
		second1Rule.addCharRange('0', '9', false);
		minuteRule.addCharRange('0', '9', true);
		minuteRule.addElement(minute1Rule, BnfRepetition._bnf_zero_or_one, false, false);
		minute1Rule.addCharRange('0', '9', false);
		hourRule.addCharRange('0', '9', true);
		hourRule.addElement(hour1Rule, BnfRepetition._bnf_zero_or_one, false, false);
		hour1Rule.addCharRange('0', '9', false);
		GrammarRule errorConstantRule = new GrammarRule(new TextString("ERROR_CONSTANT"), BnfKind._bnf_alternatives, true);
		baseConstantRule.addElement(errorConstantRule, BnfRepetition._bnf_one, true, true);
		errorConstantRule.addString(new TextString("#NULL!"));
		errorConstantRule.addString(new TextString("#DIV/0!"));
		errorConstantRule.addString(new TextString("#VALUE!"));
		errorConstantRule.addString(new TextString("#REF!"));
		errorConstantRule.addString(new TextString("#NAME?"));
		errorConstantRule.addString(new TextString("#NUM!"));
		errorConstantRule.addString(new TextString("#N/A"));
		errorConstantRule.addString(new TextString("#GETTING_DATA"));
		errorConstantRule.setFormatter(new ReferenceEvaluator());
		arrayRule.addChar('{', true);
		arrayRule.addElement(arrayRowsRule, BnfRepetition._bnf_one, true, true);
		arrayRule.addChar('}', true);
		arrayRule.setFormatter(new ArrayTableConverter());
		arrayRowsRule.addElement(arrayRowRule, BnfRepetition._bnf_one, true, true);
		arrayRowsRule.addElement(arrayRowsXRule, BnfRepetition._bnf_zero_or_one, true, true);
		arrayRowsXRule.addChar(';', true);
		arrayRowsXRule.addElement(arrayRowsRule, BnfRepetition._bnf_one, true, true);
		arrayRowRule.addElement(arrayValuesRule, BnfRepetition._bnf_zero_or_one, true, true);
		arrayValuesRule.addElement(arrayValueRule, BnfRepetition._bnf_one, true, true);
		arrayValuesRule.addElement(arrayValuesXRule, BnfRepetition._bnf_zero_or_one, true, true);
		arrayValuesXRule.addChar(sep, true);
		arrayValuesXRule.addElement(arrayValuesRule, BnfRepetition._bnf_one, true, true);
		arrayValueRule.addElement(baseConstantRule, BnfRepetition._bnf_one, true, true);
		arrayValueRule.addElement(quotedStringConstantRule, BnfRepetition._bnf_one, true, true);
		tableRowRefRule.addElement(tableRowRefTableName, BnfRepetition._bnf_one, true, true);
		tableRowRefRule.addChar('[', true);
		tableRowRefRule.addChar('[', true);
		tableRowRefRule.addElement(tableRowRefRowName, BnfRepetition._bnf_one, true, true);
		tableRowRefRule.addChar(']', true);
		tableRowRefRule.addChar(',', true);
		tableRowRefRule.addChar('[', true);
		tableRowRefRule.addElement(tableRowRefColumn1Name, BnfRepetition._bnf_one, true, true);
		tableRowRefRule.addChar(']', true);
		tableRowRefRule.addChar(':', true);
		tableRowRefRule.addChar('[', true);
		tableRowRefRule.addElement(tableRowRefColumn2Name, BnfRepetition._bnf_one, true, true);
		tableRowRefRule.addChar(']', true);
		tableRowRefRule.addChar(']', true);
		fullTableRefRule.addElement(fullTableRefTableName, BnfRepetition._bnf_one, true, true);
		fullTableRefRule.addChar('[', true);
		fullTableRefRule.addChar(']', true);
		tableCellRefRule.addElement(tableCellRefTableName, BnfRepetition._bnf_one, true, true);
		tableCellRefRule.addChar('[', true);
		tableCellRefRule.addChar('[', true);
		tableCellRefRule.addElement(tableCellRefRowName, BnfRepetition._bnf_one, true, true);
		tableCellRefRule.addChar(']', true);
		tableCellRefRule.addChar(',', true);
		tableCellRefRule.addChar('[', true);
		tableCellRefRule.addElement(tableCellRefColumnName, BnfRepetition._bnf_one, true, true);
		tableCellRefRule.addChar(']', true);
		tableCellRefRule.addChar(']', true);
		tableColumnRefRule.addElement(tableColumnRefTableName, BnfRepetition._bnf_one, true, true);
		tableColumnRefRule.addChar('[', true);
		tableColumnRefRule.addElement(tableColumnRefColumnName, BnfRepetition._bnf_one, true, true);
		tableColumnRefRule.addChar(']', true);
		tableRangeRefRule.addElement(tableRangeRefTableName, BnfRepetition._bnf_one, true, true);
		tableRangeRefRule.addChar('[', true);
		tableRangeRefRule.addChar('[', true);
		tableRangeRefRule.addElement(tableRangeRefColumn1Name, BnfRepetition._bnf_one, true, true);
		tableRangeRefRule.addChar(']', true);
		tableRangeRefRule.addChar(':', true);
		tableRangeRefRule.addChar('[', true);
		tableRangeRefRule.addElement(tableRangeRefColumn2Name, BnfRepetition._bnf_one, true, true);
		tableRangeRefRule.addChar(']', true);
		tableRangeRefRule.addChar(']', true);
		editStrRule.collectRefs();
		constantRule.release();
		formulaRule.release();
		formulaValueRule.release();
		bracketedValueRule.release();
		definedNameRule.release();
		formulaExpressionRule.release();
		termRule.release();
		optionalPartRule.release();
		functionRule.release();
		functionNamePrefixRule.release();
		unaryEquationRule.release();
		binaryOperatorRule.release();
		referenceRule.release();
		localRefRule.release();
		externalRefRule.release();
		formulaConstantRule.release();
		functionNameRule.release();
		argumentListRule.release();
		argumentListXRule.release();
		argumentRule.release();
		areaRule.release();
		localAreaRule.release();
		localRangeRule.release();
		localColumnRangeRule.release();
		colRefRule.release();
		localRowRangeRule.release();
		rowRefRule.release();
		externalAreaRule.release();
		arrayRule.release();
		arrayRowsRule.release();
		arrayRowsXRule.release();
		arrayRowRule.release();
		arrayValuesRule.release();
		arrayValuesXRule.release();
		arrayValueRule.release();
		tableReferenceRule.release();
		tableRowRefRule.release();
		tableRowRefTableName.release();
		tableRowRefRowName.release();
		tableRowRefColumn1Name.release();
		tableRowRefColumn2Name.release();
		fullTableRefRule.release();
		fullTableRefTableName.release();
		tableCellRefRule.release();
		tableCellRefTableName.release();
		tableCellRefRowName.release();
		tableCellRefColumnName.release();
		tableColumnRefRule.release();
		tableColumnRefTableName.release();
		tableColumnRefColumnName.release();
		tableRangeRefRule.release();
		tableRangeRefTableName.release();
		tableRangeRefColumn1Name.release();
		tableRangeRefColumn2Name.release();
		baseConstantRule.release();
		errorConstantRule.release();
		numberConstantRule.release();
		logicalConstantRule.release();
		dateTimeConstantRule.release();
		worksheetNameRule.release();
		unquotedSheetNameRule.release();
		quotedSheetNameRule.release();
		quotedSheetNamePartsRule.release();
		quotedSheetNamePartRule.release();
		quotedSingleQuotesRule.release();
		quotedStringConstantRule.release();
		signedNumRule.release();
		unsignedNumRule.release();
		percentConstRule.release();
		currencyConstRule.release();
		currencyConst1Rule.release();
		currencyConst2Rule.release();
		currencyConst3Rule.release();
		signRule.release();
		currencySymbolRule.release();
		currencySuffixRule.release();
		engineeringConstRule.release();
		engineeringSignRule.release();
		engineeringDigitRule.release();
		dateConstantRule.release();
		dateDmy1Rule.release();
		dateYdm1Rule.release();
		dateDm1Rule.release();
		timeConstantRule.release();
		time1Rule.release();
		time2Rule.release();
		colonSecondRule.release();
		amPmRule.release();
		timestampRule.release();
		dayRule.release();
		day1Rule.release();
		monthRule.release();
		month1Rule.release();
		yearRule.release();
		year4Rule.release();
		year2Rule.release();
		year1Rule.release();
		hourRule.release();
		hour1Rule.release();
		minuteRule.release();
		minute1Rule.release();
		secondRule.release();
		second1Rule.release();
		stringConstantRule.release();
		return editStrRule;
	}

	public static NumericLiteralMatcher getNumConstRule() {
		if (numConstRule == null) {
			numConstRule = new NumericLiteralMatcher(new TextString("NUM_CONST"), true, true, false);
			numConstRule.setFormatter(new EngineeringConstHandler());
		}
		return numConstRule;
	}
}
