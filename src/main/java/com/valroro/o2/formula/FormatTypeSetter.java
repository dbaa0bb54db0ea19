/*
 * Style action that sets the number format category and, when a cell is given, updates that cell's
 * current content to match it. It overrides applyTo rather than apply because it needs the cell.
 */
package com.valroro.o2.formula;

class FormatTypeSetter extends StyleAction {
	protected SpreadsheetStyles.NumberFormatCategory dataType = SpreadsheetStyles.NumberFormatCategory._dt_general;
	
	public FormatTypeSetter(SpreadsheetStyles.NumberFormatCategory dataType) {
		this.dataType = dataType;
	}

	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		NumberFormatBuilder f = style.numberFormatBuilder();
		f.setCategory(dataType);
		// A null cell changes only the style.
		if (cell != null) {
			CellContent node = cell.getUpdatedContent();
			NumberContent n;
			// Content that is not a NumberContent is left unchanged.
			if ((n = (node instanceof NumberContent) ? (NumberContent)node : null) != null) {
				// Percentage sets only the percent flag. Other categories call setDateTime:
				// _dt_date gives (true, false), _dt_time gives (false, true), and _dt_number gives
				// (false, false).
				if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_percentage)
					n.setPercent(true);
				else {
					boolean date = dataType == SpreadsheetStyles.NumberFormatCategory._dt_date;
					boolean time = dataType == SpreadsheetStyles.NumberFormatCategory._dt_time;
					n.setDateTime(date, time);
				}
			}
		}
	}

	@Override
	public void onDealloc() {}

}
