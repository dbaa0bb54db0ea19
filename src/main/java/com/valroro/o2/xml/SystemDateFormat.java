/*
 * Builds a date from a parse tree that matched the system short or long date format. createMatcher
 * chooses the format string from the rule name on the last child. parseDateFormat then walks that
 * string so that each placeholder or separator lines up with one child of the parse node, and it
 * uses formatLength or getSourceValue to turn that child into a day, month or year. A date is
 * produced only when all three are found.
 */
package com.valroro.o2.xml;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class SystemDateFormat extends RuleFactory {
	public SystemDateFormat() {}

	/** Reads the characters of a parse node as an integer, or -1 if there are none. */
	public int formatLength(ParseNode arg) {
		int nodeValue = -1;
		if (arg != null) {
			// Collects the matched characters of each child, going one level deeper for a child
			// with no character. For example, children '1' and '2' give the text "12" and so the
			// value 12.
			TextBuilder workBuf = new TextBuilder();
			int count = BinaryIo.countOf((ObjectList) arg.children);
			for (int i = 0; i < count; i++) {
				ParseNode subNode = (ParseNode) BinaryIo.itemAt2(arg.children, i);
				char singleCharVal = subNode.matchedChar;
				if (singleCharVal != '\0') {
					workBuf.append(singleCharVal);
				} else {
					int subNodeCount = BinaryIo.countOf((ObjectList) subNode.children);
					for (int j = 0; j < subNodeCount; j++) {
						ParseNode innerSubNode = (ParseNode) BinaryIo.itemAt2(subNode.children, j);
						workBuf.append(innerSubNode.matchedChar);
					}
				}
			}
			TextString workBufVal = workBuf.toValue(false);
			if (!BinaryIo.isBlank(workBufVal)) {
				nodeValue = workBufVal.intValue();
			}
			workBuf.release();
		}
		return nodeValue;
	}

	/**
	 * Parses a custom date format pattern.
	 * @param node parse tree from the formula parser.
	 * @param formatStr custom date format pattern.
	 * @return parsed date, or null.
	 */
	public DateTime parseDateFormat(ParseNode node, TextString formatStr) {
		DateTime outDate = null;
		int formatTokens = BinaryIo.lengthOf2(formatStr);
		int pos = 0;
		int dayValue = -1;
		int monthValue = -1;
		int yearValue = -1;

		// Every non-space format character moves pos forward by one child, and a whole placeholder
		// counts as one step because the inner loops consume it. For "{dd}/{mm}/{yyyy}", the day
		// is read from child 0, the month from child 2 and the year from child 4.
		for (int i = 0; i < formatTokens; i++) {
			char x = BinaryIo.charAt2(formatStr, i);
			if (x == '{' && ++i < formatTokens) {
				do {
					x = BinaryIo.charAt2(formatStr, i);
					if (x != '{') {
						break;
					}
				} while (++i < formatTokens);
				if (x != 'd' && x != 'D') {
					if (x == 'm' || x == 'M') {
						int monthCount = 1;
						while (++i < formatTokens) {
							x = BinaryIo.charAt2(formatStr, i);
							if (x != 'm' && x != 'M') {
								break;
							}
							monthCount++;
						}
						// One or two m's read a number, three a short month name and four a full
						// month name. Five or more, or a run not closed by '}', ends the whole
						// scan.
						if (monthCount < 3) {
							ParseNode value = (ParseNode) BinaryIo.itemAt2(node.children,
									pos);
							monthValue = formatLength(value);
						} else if (monthCount < 5) {
							TextString monthText = getSourceValue((ParseNode) BinaryIo.itemAt2(node.children, pos));
							if (!BinaryIo.isBlank(monthText)) {
								monthValue = (monthCount == 3) ? BinaryIo.parseShortMonthName(monthText) : BinaryIo.parseFullMonthName(monthText);
							}
						} else {
							break;
						}
						if (x != '}') {
							break;
						}
					} else if (x == 'y' || x == 'Y') {
						while (++i < formatTokens) {
							x = BinaryIo.charAt2(formatStr, i);
							if (x != 'y' && x != 'Y') {
								break;
							}
						}
						ParseNode yearNode = (ParseNode) BinaryIo.itemAt2(node.children, pos);
						yearValue = formatLength(yearNode);
					}
				} else {
					int dayCount = 1;
					while (++i < formatTokens) {
						x = BinaryIo.charAt2(formatStr, i);
						if (x != 'd' && x != 'D') {
							break;
						}
						dayCount++;
					}
					if (dayCount < 3) {
						ParseNode dayNode = (ParseNode) BinaryIo.itemAt2(node.children, pos);
						dayValue = formatLength(dayNode);
					} else if (dayCount < 5) {
						TextString dayText = getSourceValue((ParseNode) BinaryIo.itemAt2(node.children, pos));
						if (!BinaryIo.isBlank(dayText)) {
							// The weekday name is parsed but not used.
							if (dayCount == 3) {
								BinaryIo.parseShortDayName(dayText);
							} else {
								BinaryIo.parseFullDayName(dayText);
							}
						}
					} else {
						break;
					}
					if (x != '}') {
						break;
					}
				}
			}
			// Spaces in the format add no child, so they must not advance pos.
			if (x != ' ') {
				pos++;
			}
		}
		// Any part left at -1 means no date, and the time fields are always zero.
		if (dayValue != -1 && monthValue != -1 && yearValue != -1) {
			outDate = BinaryIo.makeDate(yearValue, monthValue, dayValue, 0, 0, 0, true);
		}
		return outDate;
	}

	@Override
	public RefCounted createMatcher(TextString source,
										   ParseNode args, DateGrammarStub workBook) {
		// Only the rule names SYSTEM_DATE_SHORT_CONST and SYSTEM_DATE_LONG_CONST select a format.
		// Any other rule gives null.
		ParseNode anchorNode = (ParseNode)BinaryIo.getLastElement(args.children);
		boolean formatIsShort = BinaryIo.matchesText(anchorNode.rule.text, "SYSTEM_DATE_SHORT_CONST");
		boolean formatIsLong = BinaryIo.matchesText(anchorNode.rule.text, "SYSTEM_DATE_LONG_CONST");
		TextString sysFormatStr;
		if (formatIsShort) {
			sysFormatStr = BinaryIo.getDefaultValue();
		} else if (formatIsLong) {
			sysFormatStr = BinaryIo.getLongDateFormat();
		} else {
			return null;
		}
		return parseDateFormat(anchorNode, sysFormatStr);
	}
	
	/**
	 * Returns the literal of the node's first child when that child's rule is a StringMatcher. A
	 * null node or any other rule gives null.
	 */
	public TextString getSourceValue(ParseNode refVal) {
		TextString outText = null;
		if (refVal != null) {
			ParseNode childRef = (ParseNode) BinaryIo.itemAt2(refVal.children, 0);
			FormatSection rule = childRef.rule;
			if (rule instanceof StringMatcher) {
				outText = ((StringMatcher)rule).literal;
			}
		}
		return outText;
	}
}
