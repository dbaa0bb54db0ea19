package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Implements the OFFSET() function of the standard spreadsheet application function set.
 * 
 * The OFFSET() function returns a reference to a range that is a given number of rows
 * and columns from a given reference.
 */
public class OffsetFunction extends FormulaFunction
{
	/**
	 * Constructs a new function instance for this type.
	 */
	public OffsetFunction()
	{
		super(
				FormulaConstants.FunctionGroup._fng_lookup_and_reference,
				FormulaConstants.FunctionId._fn_offset,
				new TextString("OFFSET"),
				SpreadsheetStyles.CellType._ct_text,
				SpreadsheetStyles.NumberFormatCategory._dt_general,
				3, 5,
				new TextString("The OFFSET() returns a reference to a range that is a given number of rows and columns from a given reference.")
		);
		this.dirty = true;
		this.setSuppressed(true);
		this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
	}

	/**
	 * Creates a new instance of this function.
	 */
	@Override
	public FormulaFunction createBlank() {
		return new OffsetFunction();
	}

	/**
	 * Evaluates the OFFSET() function within the context of the given cell address.
	 */
	@Override
	public void onStart(CellAddress addr, ObjectList params, ObjectVector cache) {
		// Initialize the error state of the function evaluation
		final ErrorValue error = new ErrorValue();
		this.valueType = SpreadsheetStyles.CellType._ct_text;
		int count = BinaryIo.countOf(params);

		// Read each parameter to compute the indices used to read within the data range
		CellGrid sheet = null;
		int colNo = 0, rowNo = 0;	// The offsets given by the second and third parameters
		int baseCol = 0, baseRow = 0;
		int width = 1, height = 1;
		// The last number read; it is kept when a parameter is not a number
		int value = 0;
		for (int i=0; i<count; i++)
		{
			final CellContent param = (CellContent)BinaryIo.itemAt2(params, i);
			// Lookup the area of the first parameter
			if (i == 0) {
				// Locate the reference used as the starting point for any coordinates offsets
				if (param != null && param instanceof RangeNode) {
					RangeNode rg = (RangeNode)param;
					baseRow = rg.resolveRow(addr);
					baseCol = rg.resolveColumn(addr);
					width = rg.getRowCount(addr);
					height = rg.getColumnCount(addr);
					sheet = rg.getArea();
					continue;
				}
				if (param != null && param instanceof CellReference) {
					CellReference r = (CellReference)param;
					baseRow = r.resolveRow(addr);
					baseCol = r.resolveColumn(addr);
					sheet = r.getArea();
					continue;
				}
			}
			// Read the number of any other parameter that is not a multicell range
			else if (!CellCalculator.isMultiCellRange(param, addr)) {
				SpreadsheetStyles.CellType paramType = CellCalculator.expressionType(param, addr, cache);
				if ((paramType == SpreadsheetStyles.CellType._ct_text && CellCalculator.canConvertToNumber(param, addr, true, cache, error)) ||
						paramType == SpreadsheetStyles.CellType._ct_number)
				{
					value = (int)MathUtil.floor(param.getNumericValue(addr, cache, error));
				}
				// Set the offsets based on parameter order
				if (i == 1) {
					colNo = value;
				}
				else if (i == 2) {
					rowNo = value;
				}
				else if (i == 3) {
					width = value;
				}
				else if (i == 4) {
					height = value;
				}
				continue;
			}
			// A first parameter that is no reference, or a multicell parameter
			error.setInvalidValue();
			break;
		}

		// A result range that contains the formula cell is a circular reference.
		if (!error.hasError() && sheet != null) {
			TextString rgSheet = sheet.getName();
			TextString ctSheet = addr.owner.getName();
			if (BinaryIo.isEqual(rgSheet, ctSheet)) {
				if (addr.startRow >= baseCol+rowNo &&
					addr.startRow < baseCol+rowNo+height)
				{
					if (addr.startCol >= baseRow+colNo &&
						addr.startCol < baseRow+colNo+width)
					{
						error.setCircular();
					}
				}
			}
			if (rgSheet != null) rgSheet.release();
			if (ctSheet != null) ctSheet.release();
		}

		// Create a list to hold the evaluations of the entire range.
		if (!error.hasError()) {
			ObjectVector rows = BinaryIo.createCleared();

			// Collect the evaluations of each cell in the range
			for (int row=0; row<width; row++) {
				ObjectVector cols = BinaryIo.createCleared();
				BinaryIo.insertItem(rows, (RefCounted)cols, false);
				for (int col=0; col<height; col++) {
					if (sheet != null) {
						int c = baseCol+rowNo + col;
						int r = baseRow+colNo + row;
						Cell cell = sheet.getCellEntry(c, r);
						CellContent eval = (cell != null) ? cell.getResultFor(cache) : null;
						if (eval != null) {
							BinaryIo.insertItem(cols, eval.createInstance(), false);
						}
					}
				}
			}
	
			// Wrap the collected evaluations as the array result.
			this.cachedResult = new ArrayNode(null, rows, true);
		}
		if (error.hasError()) {
			this.cachedResult = new ErrorContent(null, error.getErrorCode());
		}
		error.release();
	}
}
