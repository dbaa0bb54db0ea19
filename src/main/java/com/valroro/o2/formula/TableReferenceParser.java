/*
 * Turns a parsed structured table reference into a TableReference. createMatcher finds the named
 * table on the grammar's owning sheet, branches on the rule text of the node's first child, and
 * reads row keywords and column names from fixed child positions. Row codes are -1 for "#This
 * Row", -2 for "#Headers", -3 for "#Totals" and 0 for a plain column range. Each intermediate text
 * is released once used, and the result is null when a needed column or row keyword does not
 * match.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.EditableString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.RuleFactory;

class TableReferenceParser extends RuleFactory {

	public TableReferenceParser() {
		super();
	}

	@Override
	public RefCounted createMatcher(TextString input, ParseNode node,
	    DateGrammarStub grammar) {
		// The grammar must be a ValueCell; its owner is the sheet searched for the table.
		CellGrid sheet = ((ValueCell) grammar).owner;
		// The node's first child is the table-reference rule, and that rule's first child holds
		// the table name.
		ParseNode tableRef = (ParseNode) BinaryIo.getFirstElement(node.children);

		ParseNode tableId = (ParseNode) BinaryIo.getFirstElement(tableRef.children);
		TextString tableName = tableId.substring(input);
		// The normalized key outlives the raw name, which is released at once; key is released at
		// the end.
		TextString key = BinaryIo.normalizeText(tableName);
		if (tableName != null) {
			tableName.release();
			tableName = null;
		}

		RecordRef sheetRef = new RecordRef();
		// After the lookup, sheetRef is read as the sheet holding the table and passed on as the
		// source sheet.
		TableStyle table = sheet.lookupOrCreate(key, sheetRef);

		RefCounted result = null;
		// An unknown table still yields a TableReference built from null arguments, not a null
		// result.
		if (table == null) {
			result = new TableReference((TableReference) null, null);
		} else {
			CellGrid sourceSheet = (CellGrid) sheetRef.getRecord();
			// A full-table reference names no column, so only the sheet and table are passed.
			if (BinaryIo.matchesText(tableRef.rule.text, "FULL_TABLE_REFERENCE")) {
				result = new TableReference((TableReference) null, sourceSheet, table,
				    (TableCellFormat) null);
			} else if (BinaryIo.matchesText(tableRef.rule.text, "TABLE_CELL_REFERENCE")) {
				// Child 3 holds the row part and child 7 the column part; these positions follow
				// the rule's child layout.
				TextString rowSpec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    3)).substring(input);
				TextString rowName = this.stripQuotes(rowSpec);
				if (rowSpec != null) {
					rowSpec.release();
					rowSpec = null;
				}
				boolean isCurrentRow = BinaryIo.isEmptyOrEqual(rowName, "#This Row");

				boolean isHeader = BinaryIo.isEmptyOrEqual(rowName, "#Headers");

				boolean isTotal = BinaryIo.isEmptyOrEqual(rowName, "#Totals");
				if (rowName != null) {
					rowName.release();
					rowName = null;
				}

				TextString colSpec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    7)).substring(input);
				TextString colName = this.stripQuotes(colSpec);
				if (colSpec != null) {
					colSpec.release();
					colSpec = null;
				}
				TableCellFormat cell = table.findCell(colName);
				if (colName != null) {
					colName.release();
					colName = null;
				}

				// Start and end are the same cell; an unknown column, or a row part matching none
				// of the three keywords, leaves result null.
				if (cell != null) {
					if (isCurrentRow) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell, cell, -1);
					} else if (isHeader) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell, cell, -2);
					} else if (isTotal) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell, cell, -3);
					}
				}
			} else if (BinaryIo.matchesText(tableRef.rule.text, "TABLE_COLUMN_REFERENCE")) {
				// Here the single part at child 2 may be a row keyword or a column name, so the
				// keywords are tried first and a column is looked up only when none matches.
				TextString colSpec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    2)).substring(input);
				TextString colName = this.stripQuotes(colSpec);
				if (colSpec != null) {
					colSpec.release();
					colSpec = null;
				}
				boolean isCurrentRow = BinaryIo.isEmptyOrEqual(colName, "#This Row");

				boolean isHeader = BinaryIo.isEmptyOrEqual(colName, "#Headers");

				boolean isTotal = BinaryIo.isEmptyOrEqual(colName, "#Totals");
				// Keyword-only references pass null start and end cells.
				if (isCurrentRow) {
					result = new TableReference((TableReference) null,
					    sourceSheet, table, (TableCellFormat) null,
					    (TableCellFormat) null, -1);
				} else if (isHeader) {
					result = new TableReference((TableReference) null,
					    sourceSheet, table, (TableCellFormat) null,
					    (TableCellFormat) null, -2);
				} else if (isTotal) {
					result = new TableReference((TableReference) null,
					    sourceSheet, table, (TableCellFormat) null,
					    (TableCellFormat) null, -3);
				} else {
					TableCellFormat cell = table.findCell(colName);
					if (cell != null) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell);
					}
				}
				if (colName != null) {
					colName.release();
					colName = null;
				}
			} else if (BinaryIo.matchesText(tableRef.rule.text, "TABLE_ROW_REFERENCE")) {
				// Row part at child 3, then a column range from child 7 to child 11.
				TextString rowSpec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    3)).substring(input);
				TextString rowName = this.stripQuotes(rowSpec);
				if (rowSpec != null) {
					rowSpec.release();
					rowSpec = null;
				}
				boolean isCurrentRow = BinaryIo.isEmptyOrEqual(rowName, "#This Row");

				boolean isHeader = BinaryIo.isEmptyOrEqual(rowName, "#Headers");

				boolean isTotal = BinaryIo.isEmptyOrEqual(rowName, "#Totals");
				if (rowName != null) {
					rowName.release();
					rowName = null;
				}

				TextString col1Spec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    7)).substring(input);
				TextString col1Name = this.stripQuotes(col1Spec);
				if (col1Spec != null) {
					col1Spec.release();
					col1Spec = null;
				}
				TableCellFormat cell1 = table.findCell(col1Name);
				if (col1Name != null) {
					col1Name.release();
					col1Name = null;
				}

				TextString col2Spec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    11)).substring(input);
				TextString col2Name = this.stripQuotes(col2Spec);
				if (col2Spec != null) {
					col2Spec.release();
					col2Spec = null;
				}
				TableCellFormat cell2 = table.findCell(col2Name);
				if (col2Name != null) {
					col2Name.release();
					col2Name = null;
				}

				// Both columns must resolve and a keyword must match; an unknown second column
				// leaves result null even with "#Totals".
				if (cell1 != null && cell2 != null) {
					if (isCurrentRow) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell1, cell2, -1);
					} else if (isHeader) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell1, cell2, -2);
					} else if (isTotal) {
						result = new TableReference((TableReference) null,
						    sourceSheet, table, cell1, cell2, -3);
					}
				}
			} else {
				// Any other rule is read as a bare column range, with columns at children 3 and 7
				// and row code 0.
				TextString col1Spec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    3)).substring(input);
				TextString col1Name = this.stripQuotes(col1Spec);
				if (col1Spec != null) {
					col1Spec.release();
					col1Spec = null;
				}
				TableCellFormat cell1 = table.findCell(col1Name);
				if (col1Name != null) {
					col1Name.release();
					col1Name = null;
				}

				TextString col2Spec = ((ParseNode) BinaryIo.itemAt2(tableRef.children,
				    7)).substring(input);
				TextString col2Name = this.stripQuotes(col2Spec);
				if (col2Spec != null) {
					col2Spec.release();
					col2Spec = null;
				}
				TableCellFormat cell2 = table.findCell(col2Name);
				if (col2Name != null) {
					col2Name.release();
					col2Name = null;
				}

				if (cell1 != null && cell2 != null) {
					result = new TableReference((TableReference) null,
					    sourceSheet, table, cell1, cell2, 0);
				}
			}
		}

		// These releases run on every path; sheetRef is always released because it was created in
		// this method.
		if (key != null) {
			key.release();
			key = null;
		}
		sheetRef.release();
		return result;
	}

	// Trims the text and drops escaping apostrophes; the character after each one is kept.
	public TextString stripQuotes(TextString text) {
		// Edits an EditableString form of text in place and returns it.
		EditableString result = BinaryIo.wrapObjectOrNull(text, false);

		BinaryIo.trimWhitespace(result);

		// The length is re-read on each pass because the loop body edits result.
		for (int i = 0; i < BinaryIo.lengthOf2(result); i++) {
			char ch = BinaryIo.charAt2(result, i);

			// 39 is the apostrophe character code.
			if (ch == 39) {
				BinaryIo.appendSpan(result, i, 1);
			}
		}

		return result;
	}
}
