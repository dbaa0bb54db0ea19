/*
 * Keeps an ordered list of CellGrid columns together with several lists of Style formats, a
 * catalog of table styles, and a cached default format and font. It also offers static helpers
 * that build localized function-group titles and per-group formula function lists, sorted through
 * an index permutation. The constructor fills the style catalog through addDefaultStyles, which
 * builds each TableStripes from stripe records and registers it. Column changes run under
 * setLocked(true) and restore the earlier lock state, then mark the model dirty and tell
 * listHolder when one is set. Formats staged in cellFormats move into formats when rebuildStyles
 * runs, and the columns are remapped to the new positions.
 */
package com.valroro.o2.formula;

import com.valroro.collect.NumberValue;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

/**
 * Uses listHolder, setLocked and markDirty from TextBodyShape. Wherever listHolder is set it is
 * cast to NullDrawing, except in getFormatVersion, which tests it against ConditionalFormatView
 * instead.
 */
public class TableModel
extends TextBodyShape
{
	/**
	 * Columns in display order. Every index-taking method here (moveColumn, removeColumn,
	 * getColumn, setSelectedIndex) counts positions in this list; indexOf compares entries by
	 * identity and findColumn compares them by name.
	 */
	public ObjectVector columns = null;
	public boolean visible = false;
	public boolean frozen = false;
	public int maxRows = 0;
	public ObjectVector columnStyles = null;
	public ObjectVector rowStyles = null;
	public ObjectVector tableSettings = null;
	public char tagChar = 0;
	/**
	 * Position in columns set by setSelectedIndex, which dropColumn calls. It is not adjusted when
	 * columns are moved or removed.
	 */
	public int selectedIndex = 0;
	/**
	 * TableStripes in registration order. findTableStyle and findStyle scan it front to back, so
	 * an earlier entry wins over a later one that also matches.
	 */
	protected ObjectVector tableStyles = null;
	/**
	 * Formats that columns point at by position. setFormatAt and rebuildStyles store each Style's
	 * own position into it with setDepth, and activeIndex names one of these positions.
	 */
	protected ObjectVector formats = null;
	/**
	 * Second positional format list, filled by setAuxFormat and read by getAuxFormat.
	 */
	protected ObjectVector auxFormats = null;
	/**
	 * Staging list: addCellFormat appends here and findNamedFormat searches here. rebuildStyles
	 * empties it after moving the formats that columns use into formats.
	 */
	protected ObjectVector cellFormats = null;
	/**
	 * Position in formats of the format that getDefaultFormat resolves. The constructor sets -1,
	 * which means none, so a built-in default is created instead.
	 */
	protected int activeIndex = 0;
	/**
	 * Cached result of getDefaultFormat, holding its own reference; setActive and onDealloc
	 * release it.
	 */
	protected Style defaultFormat = null;
	/**
	 * Cached default font, filled lazily from the default format by getDefaultStyle or directly by
	 * setDefaultFont, and released by setActive and onDealloc.
	 */
	protected NumberStyle defaultStyle = null;

	/**
	 * Resolves the default format once and caches it until setActive clears the cache.
	 */
	public Style getDefaultFormat()
	{
		if (defaultFormat == null)
		{
			// With activeIndex at -1 the lookup is skipped and defaultFormat stays null, which
			// leads to Style.createDefault below.
			int index = activeIndex;
			if (index != -1)
			{
				defaultFormat = getFormat(index);
			}
			Style format = defaultFormat;
			// A found format is retained because the cache holds its own reference, which
			// setActive and onDealloc release. When nothing was found, for example with
			// activeIndex -1 or when getFormat returns null, a new default built for this model is
			// cached instead.
			defaultFormat = (format != null) ? (Style)format.retain() : Style.createDefault(this);
		}
		return defaultFormat;
	}

	/**
	 * Creates every list empty and then fills the table style catalog, so a new model has no
	 * columns and no formats but a full set of table styles.
	 */
	public TableModel()
	{
		super();
		columns = BinaryIo.createCleared();
		frozen = false;
		columnStyles = BinaryIo.createCleared();
		rowStyles = BinaryIo.createCleared();
		maxRows = 100;
		tableSettings = BinaryIo.createCleared();
		tagChar = CellCalculator.markerChar;
		selectedIndex = 0;
		// tableStyles must exist before addDefaultStyles runs, because each addTableStyle and
		// addStripedStyle call ends in registerTableStyle, which inserts into it.
		tableStyles = BinaryIo.createCleared();
		addDefaultStyles();
		formats = BinaryIo.createCleared();
		auxFormats = BinaryIo.createCleared();
		cellFormats = BinaryIo.createCleared();
		// -1 keeps getDefaultFormat from looking in formats until setActive picks a position.
		activeIndex = -1;
		defaultFormat = null;
		defaultStyle = null;
	}

	/**
	 * Orders two entries given by their positions in entries, comparing the first value of each
	 * BinaryFunctionNode with BinaryIo.compareValues; the entries themselves are not moved.
	 * quickSort only tests the sign of the result, with < 0 and > 0.
	 */
	public static int compareEntries(ObjectVector entries, int first, int second)
	{
		BinaryFunctionNode firstNode = (BinaryFunctionNode)BinaryIo.itemAt2(entries, first);
		BinaryFunctionNode secondNode = (BinaryFunctionNode)BinaryIo.itemAt2(entries, second);
		return BinaryIo.compareValues(firstNode.getFirst(), secondNode.getFirst());
	}

	/**
	 * Maps a function group to its English title, localizes it with ByteArrays.localize and
	 * returns it as an operand string. _fng_general, and any group without its own case, gets the
	 * general title.
	 */
	public static TextString createFunctionGroup(FormulaConstants.FunctionGroup group)
	{
		TextString title;
		switch (group)
		{
		case _fng_mathematics:
			title = new TextString("Mathematical Functions");
			break;
		case _fng_statistics:
			title = new TextString("Statistical Functions");
			break;
		case _fng_trignometry:
			title = new TextString("Trigonometric Functions");
			break;
		case _fng_string:
			title = new TextString("String Functions");
			break;
		case _fng_logical:
			title = new TextString("Logical Functions");
			break;
		case _fng_date_time:
			title = new TextString("Date/Time Functions");
			break;
		case _fng_finantial:
			title = new TextString("Financial Functions");
			break;
		case _fng_base_conversion:
			title = new TextString("Base Conversion Functions");
			break;
		case _fng_engineering:
			title = new TextString("Engineering Functions");
			break;
		case _fng_lookup_and_reference:
			title = new TextString("Lookup & Reference Functions");
			break;
		default:
			title = new TextString("General Functions");
			break;
		}
		// asSelf is applied only when the conversion produced a string, so a null result is
		// returned as it is.
		TextString result = BinaryIo.toOperand(ByteArrays.localize(title, null), false, FormatConstants.TriState._invalid_bool);
		if (result != null)
		{
			result.asSelf();
		}
		return result;
	}

	/**
	 * Appends one UnaryFunctionNode per group, eleven in all, pairing each group constant with its
	 * title from createFunctionGroup. The general group comes first, and the list order is the
	 * order of these calls.
	 */
	public static void addDefaultGroups(ObjectVector groups)
	{
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_general, createFunctionGroup(FormulaConstants.FunctionGroup._fng_general)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_mathematics, createFunctionGroup(FormulaConstants.FunctionGroup._fng_mathematics)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_statistics, createFunctionGroup(FormulaConstants.FunctionGroup._fng_statistics)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_trignometry, createFunctionGroup(FormulaConstants.FunctionGroup._fng_trignometry)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_string, createFunctionGroup(FormulaConstants.FunctionGroup._fng_string)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_logical, createFunctionGroup(FormulaConstants.FunctionGroup._fng_logical)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_date_time, createFunctionGroup(FormulaConstants.FunctionGroup._fng_date_time)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_finantial, createFunctionGroup(FormulaConstants.FunctionGroup._fng_finantial)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_base_conversion, createFunctionGroup(FormulaConstants.FunctionGroup._fng_base_conversion)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_engineering, createFunctionGroup(FormulaConstants.FunctionGroup._fng_engineering)), false);
		BinaryIo.insertItem(groups, new UnaryFunctionNode(FormulaConstants.FunctionGroup._fng_lookup_and_reference, createFunctionGroup(FormulaConstants.FunctionGroup._fng_lookup_and_reference)), false);
	}

	/**
	 * Sorts the slice order[low..high] of positions into entries, not entries itself. The pivot is
	 * the position stored at order[low]; left scans up for a position that does not sort below it,
	 * right scans down for one that does not sort above it, and the two are swapped until the
	 * scans cross. Example with keys 5, 3, 8 at positions 0..2 and order [0,1,2]: left stops at 2
	 * and right stops at 1, so the pivot goes to slot 1 and order becomes [1,0,2], which reads as
	 * keys 3, 5, 8.
	 */
	public static void quickSort(ObjectVector entries, int[] order, int low, int high)
	{
		// A slice of zero or one position is already sorted, which ends the recursion.
		if (high > low)
		{
			int pivot = order[low];
			// right starts one past high because its scan pre-decrements; left starts on the pivot
			// slot because its scan pre-increments.
			int right = high + 1;
			int left = low;
			while (true)
			{
				// Stops at high without comparing it. An entry equal to the pivot also stops the
				// scan, so runs of equal keys are split by swapping rather than skipped.
				while ((++left < high) && (compareEntries(entries, order[left], pivot) < 0))
				{
				}
				while ((--right > low) && (compareEntries(entries, order[right], pivot) > 0))
				{
				}
				// Once the scans meet or cross, right is the last slot of the lower part. The
				// pivot is moved there, the slot's old value goes to low, and each side is then
				// sorted on its own.
				if (right <= left)
				{
					order[low] = order[right];
					order[right] = pivot;
					if (right > 0)
						quickSort(entries, order, low, right - 1);
					// right is moved past the pivot so the upper call starts just after it.
					right++;
					quickSort(entries, order, right, high);
					return;
				}
				// Both scans stopped on out-of-place positions, so those positions trade places
				// and scanning continues from there.
				int swap = order[left];
				order[left] = order[right];
				order[right] = swap;
			}
		}
	}

	/**
	 * Fills entries with every registered FormulaFunction whose category equals group, each as a
	 * BinaryFunctionNode of its code, operand name and local name. It then sorts the whole list,
	 * including anything entries held before the call.
	 */
	public static void populateGroup(FormulaConstants.FunctionGroup group, ObjectVector entries)
	{
		FormulaFunction.initRegistry();
		int count = BinaryIo.countOf(FormulaFunction.getRegistry());
		for (int i = 0; i < count; i++)
		{
			FormulaFunction function = (FormulaFunction)BinaryIo.itemAt2(FormulaFunction.getRegistry(), i);
			// Compares the enum constants by identity.
			if (group == function.category)
			{
				TextString name = BinaryIo.toOperand(function.getName(), false, FormatConstants.TriState._invalid_bool);
				TextString localName = function.getLocalName();
				BinaryIo.insertItem(entries, new BinaryFunctionNode(function.functionCode, name, localName), false);
			}
		}
		sortGroup(entries);
	}

	/**
	 * Builds the identity permutation, sorts it with quickSort, then rebuilds entries in that
	 * order; an empty list is left untouched. Example: keys 5, 3, 8 give the order [1,0,2], so
	 * entries is refilled with the nodes from positions 1, 0 and 2.
	 */
	public static void sortGroup(ObjectVector entries)
	{
		int size = BinaryIo.sizeOf(entries);
		if (size > 0)
		{
			int[] order = new int[size];
			for (int i = 0; i < size; i++)
				order[i] = i;
			quickSort(entries, order, 0, size - 1);
			// A separate vector is needed because entries is read by position while the sorted
			// copy is built; entries is cleared only after the copy is complete.
			ObjectVector sorted = new ObjectVector();
			for (int i = 0; i < size; i++)
			{
				BinaryFunctionNode node = (BinaryFunctionNode)BinaryIo.itemAt2(entries, order[i]);
				BinaryIo.insertItem(sorted, node, true);
			}
			BinaryIo.clearAll(entries);
			BinaryIo.appendAllItems(entries, sorted, false);
			// The temporary vector is released once its items have been appended back into
			// entries.
			sorted.release();
		}
	}

	/**
	 * Finds a column by identity, not by name, and returns -1 when it is not in columns.
	 */
	public int indexOf(CellGrid column)
	{
		int count = BinaryIo.countOf(columns);
		for (int i = 0; i < count; i++)
		{
			CellGrid candidate = (CellGrid)BinaryIo.itemAt2(columns, i);
			if (candidate == column)
				return i;
		}
		return -1;
	}

	/**
	 * Appends format to the staging list and records its position in the format with setDepth.
	 * That staged position is what columns collect and what rebuildStyles later maps to a place in
	 * formats.
	 */
	public int addCellFormat(Style format)
	{
		int index = BinaryIo.insertItem(cellFormats, format, true);
		format.setDepth(index);
		return index;
	}

	/**
	 * Returns a new NumericRecord wrapping child on each call; no list of children is searched.
	 */
	@Override
	public RefCounted findChild(RefCounted child)
	{
		return new NumericRecord(child);
	}

	/**
	 * Searches the table styles of every column except exclude, in column order, through
	 * CellGrid.findTableStyle. On the first hit, owner is pointed at that column and the style is
	 * returned; with no hit the result is null and owner is left unchanged.
	 */
	public TableStyle findFormatInOthers(TextString name, CellGrid exclude, RecordRef owner)
	{
		TableStyle found = null;
		int count = BinaryIo.countOf(columns);
		for (int i = 0; i < count; i++)
		{
			CellGrid column = (CellGrid)BinaryIo.itemAt2(columns, i);
			if (column == exclude)
				continue;
			found = column.findTableStyle(name);
			if (found != null)
			{
				owner.setRecord(column);
				return found;
			}
		}
		return found;
	}

	/**
	 * Returns the first registered style that is identical to first or to second, so when both are
	 * registered the one registered earlier wins. Returns null when neither is in tableStyles.
	 */
	public TableStripes findStyle(TableStripes first, TableStripes second)
	{
		int count = BinaryIo.countOf(tableStyles);
		for (int i = 0; i < count; i++)
		{
			TableStripes style = (TableStripes)BinaryIo.itemAt2(tableStyles, i);
			if ((style == first) || (style == second))
				return style;
		}
		return null;
	}

	/**
	 * Returns the first column whose name matches name under BinaryIo.equalsValue, or null when
	 * none does.
	 */
	public CellGrid findColumn(TextString name)
	{
		int count = BinaryIo.countOf(columns);
		for (int i = 0; i < count; i++)
		{
			CellGrid column = (CellGrid)BinaryIo.itemAt2(columns, i);
			TextString columnName = column.getName();
			boolean matches = BinaryIo.equalsValue(columnName, name);
			// The name from getName is released after the comparison whether or not it matched.
			// The match result is kept in a local so that the return happens after that release.
			if (columnName != null)
			{
				columnName.release();
			}
			if (matches)
				return column;
		}
		return null;
	}

	/**
	 * Appends a new column through newColumn. Unless skipOptions is set, it then attaches the
	 * SheetHandler that listHolder reports for the column; a null handler leaves the column as
	 * created. The model is marked dirty in both cases.
	 */
	public CellGrid addColumn(TextString name, boolean skipOptions)
	{
		CellGrid column = newColumn(name);
		if (!skipOptions)
		{
			SheetHandler options = getColumnOptions(column);
			if (options != null)
				column.setSheetHandler(options);
		}
		markDirty();
		return column;
	}

	/**
	 * Returns the first entry of formats that builder matches, or null. findNamedFormat does the
	 * same over the staging list cellFormats.
	 */
	public Style findCellFormat(MutableCellStyle builder)
	{
		int count = BinaryIo.countOf(formats);
		for (int i = 0; i < count; i++)
		{
			Style format = (Style)BinaryIo.itemAt2(formats, i);
			if (builder.matches(format))
				return format;
		}
		return null;
	}

	/**
	 * Changing the active index drops the cached default font and the cached defaultFormat, so
	 * getDefaultFormat resolves the format again from the new active index.
	 */
	public void setActive(int index)
	{
		// The cached font is dropped too, because getDefaultStyle derives it from the default
		// format.
		if (defaultStyle != null)
		{
			defaultStyle.release();
			defaultStyle = null;
		}
		if (defaultFormat != null)
		{
			defaultFormat.release();
			defaultFormat = null;
		}
		// Only the index is stored here; the new format is not resolved until getDefaultFormat is
		// next called.
		activeIndex = index;
	}

	/**
	 * Records index in the format with setDepth before placing it, so the format's own position
	 * matches its slot in formats.
	 */
	public void setFormatAt(int index, Style format)
	{
		format.setDepth(index);
		BinaryIo.insertAt(formats, index, format);
	}

	/**
	 * Builds a table style of seven stripes from two color indices. headerColorIndex colors the
	 * end of the header line, and stripeColorIndex colors both bands and the whole table, with a
	 * shade that depends on whether it is 0. The total row, first column and last column share one
	 * AttributeFlags record, and the column and row bands share one record; each extra holder gets
	 * its reference through retain.
	 */
	public void addStripedStyle(TextString name, int headerColorIndex, int stripeColorIndex)
	{
		TableStripes style = new TableStripes(name);
		FillRef totalFill = new FillRef();
		ReferenceSet totalBorders = new ReferenceSet();
		totalFill.setIndex(6);
		CellStyle totalColor = new CellStyle(2, false, 0, 0, 1, 0.0D);
		totalFill.setRef(totalColor);
		totalBorders.setFirstRef(totalFill);
		AttributeFlags totalFont = new AttributeFlags();
		totalFont.setFlagA(true);
		totalFont.setLevel(1);
		CompositeRecord totalRow = new CompositeRecord();
		totalRow.setFlagsRef(totalBorders);
		totalRow.setValuesRef(totalFont);
		Stripe totalStripe = new Stripe(totalRow, 1, SpreadsheetStyles.TableStyleElement._tst_totalRow);
		style.addStripe(totalStripe);
		CompositeRecord headerRow = new CompositeRecord();
		LineFormat headerLine = new LineFormat();
		CellStyle headerColor = new CellStyle(2, false, 0, 0, headerColorIndex, 0.0D);
		headerLine.setEndLine(headerColor);
		headerRow.setNameRef(headerLine);
		AttributeFlags headerFont = new AttributeFlags();
		CellStyle headerFontColor = new CellStyle(2, false, 0, 0, 0, 0.0D);
		headerFont.setAttachedRef(headerFontColor);
		headerFont.setLevel(16);
		headerRow.setValuesRef(headerFont);
		Stripe headerStripe = new Stripe(headerRow, 1, SpreadsheetStyles.TableStyleElement._tst_headerRow);
		style.addStripe(headerStripe);
		CompositeRecord firstColumn = new CompositeRecord();
		CompositeRecord lastColumn = new CompositeRecord();
		// Same font record as the total row, retained once for each column record so that each
		// holder owns a reference.
		firstColumn.setValuesRef((AttributeFlags)totalFont.retain());
		lastColumn.setValuesRef((AttributeFlags)totalFont.retain());
		Stripe firstColumnStripe = new Stripe(firstColumn, 1, SpreadsheetStyles.TableStyleElement._tst_firstColumn);
		style.addStripe(firstColumnStripe);
		Stripe lastColumnStripe = new Stripe(lastColumn, 1, SpreadsheetStyles.TableStyleElement._tst_lastColumn);
		style.addStripe(lastColumnStripe);
		CompositeRecord band = new CompositeRecord();
		LineFormat bandLine = new LineFormat();
		// The shade is -0.35 when stripeColorIndex is 0, and 0.6 otherwise. Example:
		// TableStyleDark8 passes 0, so the band gets -0.35 and the whole table -0.15;
		// TableStyleDark9 passes 4, giving 0.6 and 0.8.
		CellStyle bandColor = new CellStyle(2, false, 0, 0, stripeColorIndex, (stripeColorIndex == 0) ? -0.35D : 0.6D);
		bandLine.setEndLine(bandColor);
		band.setNameRef(bandLine);
		Stripe columnBandStripe = new Stripe(band, 1, SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe);
		style.addStripe(columnBandStripe);
		// The row band reuses the column band record through retain, so both stripes carry the
		// same settings.
		Stripe rowBandStripe = new Stripe((CompositeRecord)band.retain(), 1, SpreadsheetStyles.TableStyleElement._tst_firstRowStripe);
		style.addStripe(rowBandStripe);
		CompositeRecord wholeTable = new CompositeRecord();
		LineFormat tableLine = new LineFormat();
		CellStyle tableColor = new CellStyle(2, false, 0, 0, stripeColorIndex, (stripeColorIndex == 0) ? -0.15D : 0.8D);
		tableLine.setEndLine(tableColor);
		wholeTable.setNameRef(tableLine);
		Stripe wholeTableStripe = new Stripe(wholeTable, 1, SpreadsheetStyles.TableStyleElement._tst_wholeTable);
		style.addStripe(wholeTableStripe);
		// Registering appends the style, so its place in tableStyles follows the call order in
		// addDefaultStyles.
		registerTableStyle(style);
	}

	/**
	 * Builds one table style for a group of built-in styles, deriving each color from colorIndex
	 * and a tint; the group constant decides which stripe records get fills, line colors and
	 * fonts. Stripes are added in this order: total row, header row, first and last column, column
	 * and row band, whole table. The style is registered at the end, and objects placed in more
	 * than one slot are handed out again through retain.
	 */
	public void addTableStyle(TextString name, int colorIndex, FormulaConstants.TableStyle group)
	{
		CellStyle baseColor = null;
		CellStyle lightColor = null;
		CellStyle accentColor = null;
		CellStyle stripeColor = null;
		CellStyle darkColor = null;
		CellStyle darkStripeColor = null;
		// baseColor (no tint) exists for every group except dark_1_7. lightColor (tint 0.8) is
		// also left null for light_8_14 and medium_15_21.
		if (group != FormulaConstants.TableStyle._dtsgt_dark_1_7)
		{
			baseColor = new CellStyle(2, false, 0, 0, colorIndex, 0.0D);
			if ((group != FormulaConstants.TableStyle._dtsgt_light_8_14) && (group != FormulaConstants.TableStyle._dtsgt_medium_15_21))
				lightColor = new CellStyle(2, false, 0, 0, colorIndex, 0.8D);
		}
		// accentColor exists only for light_1_7 (colorIndex, tint -0.25) and for medium_8_14
		// (color index 0); it stays null for every other group.
		if (group == FormulaConstants.TableStyle._dtsgt_light_1_7)
			accentColor = new CellStyle(2, false, 0, 0, colorIndex, -0.25D);
		else if (group == FormulaConstants.TableStyle._dtsgt_medium_8_14)
			accentColor = new CellStyle(2, false, 0, 0, 0, 0.0D);
		// stripeColor (tint 0.6) is set here only for medium_22_28 and medium_8_14; medium_15_21
		// assigns its own later, in the band section.
		if ((group == FormulaConstants.TableStyle._dtsgt_medium_22_28) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14))
			stripeColor = new CellStyle(2, false, 0, 0, colorIndex, 0.6D);
		// Only dark_1_7 gets darkColor (no tint) and darkStripeColor (tint -0.25).
		if (group == FormulaConstants.TableStyle._dtsgt_dark_1_7)
		{
			darkColor = new CellStyle(2, false, 0, 0, colorIndex, 0.0D);
			darkStripeColor = new CellStyle(2, false, 0, 0, colorIndex, -0.25D);
		}
		TableStripes style = new TableStripes(name);

		// total row
		FillRef totalFill = new FillRef();
		ReferenceSet totalBorders = new ReferenceSet();
		// Fill index by group: 6 for light_8_14, light_15_21, medium_1_7 and medium_15_21; 2 for
		// medium_22_28 and dark_1_7; 1 for light_1_7; 5 for medium_8_14. Any other group leaves
		// the index unset.
		if ((group == FormulaConstants.TableStyle._dtsgt_light_8_14) || (group == FormulaConstants.TableStyle._dtsgt_light_15_21) || (group == FormulaConstants.TableStyle._dtsgt_medium_1_7) || (group == FormulaConstants.TableStyle._dtsgt_medium_15_21))
			totalFill.setIndex(6);
		else if ((group == FormulaConstants.TableStyle._dtsgt_medium_22_28) || (group == FormulaConstants.TableStyle._dtsgt_dark_1_7))
			totalFill.setIndex(2);
		else if (group == FormulaConstants.TableStyle._dtsgt_light_1_7)
			totalFill.setIndex(1);
		else if (group == FormulaConstants.TableStyle._dtsgt_medium_8_14)
			totalFill.setIndex(5);
		// dark_1_7 and medium_8_14 fill with color index 0. medium_15_21 fills with color index 1
		// and adds a second fill of index 2 in the second slot. Every other group uses baseColor.
		if ((group == FormulaConstants.TableStyle._dtsgt_dark_1_7) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14) || (group == FormulaConstants.TableStyle._dtsgt_medium_15_21))
		{
			if (group == FormulaConstants.TableStyle._dtsgt_medium_15_21)
			{
				CellStyle totalColor = new CellStyle(2, false, 0, 0, 1, 0.0D);
				totalFill.setRef(totalColor);
				FillRef secondFill = new FillRef();
				secondFill.setIndex(2);
				secondFill.setRef((CellStyle)totalColor.retain());
				totalBorders.setSecondRef(secondFill);
			}
			else
			{
				CellStyle totalColor = new CellStyle(2, false, 0, 0, 0, 0.0D);
				totalFill.setRef(totalColor);
			}
		}
		else
		{
			totalFill.setRef(baseColor);
		}
		totalBorders.setFirstRef(totalFill);
		// light_1_7 puts the same fill in both the first and the second slot.
		if (group == FormulaConstants.TableStyle._dtsgt_light_1_7)
			totalBorders.setSecondRef((FillRef)totalFill.retain());
		AttributeFlags totalFont = null;
		// totalFont stays null for dark_1_7 and medium_15_21. The header and column sections that
		// reuse it test for null before retaining it.
		if ((group != FormulaConstants.TableStyle._dtsgt_dark_1_7) && (group != FormulaConstants.TableStyle._dtsgt_medium_15_21))
		{
			totalFont = new AttributeFlags();
			totalFont.setFlagA(true);
			totalFont.setLevel(1);
			// For light_1_7 and medium_8_14, the accent color is attached and level 17 replaces
			// the level 1 set above.
			if ((group == FormulaConstants.TableStyle._dtsgt_light_1_7) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14))
			{
				totalFont.setAttachedRef((CellStyle)((accentColor == null) ? null : accentColor.retain()));
				totalFont.setLevel(17);
			}
		}
		CompositeRecord totalRow = new CompositeRecord();
		totalRow.setFlagsRef(totalBorders);
		// dark_1_7 gets its own font record with color index 0 at level 17; medium_15_21 gets no
		// font values on the total row.
		if ((group != FormulaConstants.TableStyle._dtsgt_dark_1_7) && (group != FormulaConstants.TableStyle._dtsgt_medium_15_21))
		{
			totalRow.setValuesRef(totalFont);
		}
		else if (group != FormulaConstants.TableStyle._dtsgt_medium_15_21)
		{
			AttributeFlags darkFont = new AttributeFlags();
			darkFont.setFlagA(true);
			darkFont.setAttachedRef(new CellStyle(2, false, 0, 0, 0, 0.0D));
			darkFont.setLevel(17);
			totalRow.setValuesRef(darkFont);
		}
		// End color of the total row line: colorIndex without tint for medium_8_14, and tint -0.5
		// for dark_1_7.
		if ((group == FormulaConstants.TableStyle._dtsgt_dark_1_7) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14))
		{
			LineFormat totalLine = new LineFormat();
			CellStyle totalLineColor = new CellStyle(2, false, 0, 0, colorIndex, (group == FormulaConstants.TableStyle._dtsgt_medium_8_14) ? 0.0D : -0.5D);
			totalLine.setEndLine(totalLineColor);
			totalRow.setNameRef(totalLine);
		}
		style.addStripe(new Stripe(totalRow, 1, SpreadsheetStyles.TableStyleElement._tst_totalRow));

		// header row
		CompositeRecord headerRow = new CompositeRecord();
		// Header by group: light_1_7 fills the first and second slots with baseColor and reuses
		// totalFont; light_15_21 (the final else) fills only the second slot; medium_22_28 reuses
		// totalFont alone. dark_1_7 uses color 0 for its font and fill and color index 1 for its
		// line. A group matched by none of these tests, such as dark_8_11, gets an empty header
		// record.
		if (group == FormulaConstants.TableStyle._dtsgt_light_1_7)
		{
			FillRef headerFill = new FillRef();
			headerFill.setIndex(1);
			headerFill.setRef((CellStyle)((baseColor == null) ? null : baseColor.retain()));
			ReferenceSet headerBorders = new ReferenceSet();
			headerBorders.setSecondRef(headerFill);
			headerBorders.setFirstRef((FillRef)headerFill.retain());
			headerRow.setFlagsRef(headerBorders);
			headerRow.setValuesRef((AttributeFlags)((totalFont == null) ? null : totalFont.retain()));
		}
		else if (group != FormulaConstants.TableStyle._dtsgt_light_15_21)
		{
			// These four groups share a header font of color index 0 at level 17 and a baseColor
			// line. medium_8_14 then adds a fill of index 5 with accentColor, and medium_15_21 a
			// fill of index 2 with color index 1.
			if ((group == FormulaConstants.TableStyle._dtsgt_light_8_14) || (group == FormulaConstants.TableStyle._dtsgt_medium_1_7) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14) || (group == FormulaConstants.TableStyle._dtsgt_medium_15_21))
			{
				AttributeFlags headerFont = new AttributeFlags();
				headerFont.setAttachedRef(new CellStyle(2, false, 0, 0, 0, 0.0D));
				headerFont.setFlagA(true);
				headerFont.setLevel(17);
				headerRow.setValuesRef(headerFont);
				LineFormat headerLine = new LineFormat();
				headerLine.setEndLine((CellStyle)((baseColor == null) ? null : baseColor.retain()));
				headerRow.setNameRef(headerLine);
				if (group == FormulaConstants.TableStyle._dtsgt_medium_8_14)
				{
					FillRef headerFill = new FillRef();
					headerFill.setIndex(5);
					headerFill.setRef((CellStyle)((accentColor == null) ? null : accentColor.retain()));
					ReferenceSet headerBorders = new ReferenceSet();
					headerBorders.setSecondRef(headerFill);
					headerRow.setFlagsRef(headerBorders);
				}
				else if (group == FormulaConstants.TableStyle._dtsgt_medium_15_21)
				{
					FillRef headerFill = new FillRef();
					headerFill.setIndex(2);
					headerFill.setRef(new CellStyle(2, false, 0, 0, 1, 0.0D));
					ReferenceSet headerBorders = new ReferenceSet();
					headerBorders.setFirstRef(headerFill);
					headerBorders.setSecondRef((FillRef)headerFill.retain());
					headerRow.setFlagsRef(headerBorders);
				}
			}
			else if (group == FormulaConstants.TableStyle._dtsgt_medium_22_28)
			{
				headerRow.setValuesRef((AttributeFlags)((totalFont == null) ? null : totalFont.retain()));
			}
			else if (group == FormulaConstants.TableStyle._dtsgt_dark_1_7)
			{
				AttributeFlags headerFont = new AttributeFlags();
				CellStyle headerFontColor = new CellStyle(2, false, 0, 0, 0, 0.0D);
				headerFont.setAttachedRef(headerFontColor);
				headerFont.setFlagA(true);
				headerFont.setLevel(17);
				headerRow.setValuesRef(headerFont);
				LineFormat headerLine = new LineFormat();
				headerLine.setEndLine(new CellStyle(2, false, 0, 0, 1, 0.0D));
				headerRow.setNameRef(headerLine);
				FillRef headerFill = new FillRef();
				headerFill.setIndex(2);
				headerFill.setRef((CellStyle)headerFontColor.retain());
				ReferenceSet headerBorders = new ReferenceSet();
				headerBorders.setSecondRef(headerFill);
				headerRow.setFlagsRef(headerBorders);
			}
		}
		else
		{
			FillRef headerFill = new FillRef();
			headerFill.setIndex(2);
			headerFill.setRef((CellStyle)((baseColor == null) ? null : baseColor.retain()));
			ReferenceSet headerBorders = new ReferenceSet();
			headerBorders.setSecondRef(headerFill);
			headerRow.setFlagsRef(headerBorders);
			headerRow.setValuesRef((AttributeFlags)((totalFont == null) ? null : totalFont.retain()));
		}
		style.addStripe(new Stripe(headerRow, 1, SpreadsheetStyles.TableStyleElement._tst_headerRow));

		// first and last column
		if ((group != FormulaConstants.TableStyle._dtsgt_dark_1_7) && (group != FormulaConstants.TableStyle._dtsgt_medium_8_14) && (group != FormulaConstants.TableStyle._dtsgt_medium_15_21))
		{
			CompositeRecord firstColumn = new CompositeRecord();
			firstColumn.setValuesRef((AttributeFlags)((totalFont == null) ? null : totalFont.retain()));
			style.addStripe(new Stripe(firstColumn, 1, SpreadsheetStyles.TableStyleElement._tst_firstColumn));
			style.addStripe(new Stripe((CompositeRecord)firstColumn.retain(), 1, SpreadsheetStyles.TableStyleElement._tst_lastColumn));
		}
		else
		{
			// The other three groups get separate first and last column records that share one
			// font (color 0, level 17) and one line. The line uses darkStripeColor for dark_1_7
			// and baseColor for the two medium groups.
			CompositeRecord firstColumn = new CompositeRecord();
			CompositeRecord lastColumn = new CompositeRecord();
			AttributeFlags columnFont = new AttributeFlags();
			CellStyle columnFontColor = new CellStyle(2, false, 0, 0, 0, 0.0D);
			columnFont.setAttachedRef(columnFontColor);
			columnFont.setFlagA(true);
			columnFont.setLevel(17);
			firstColumn.setValuesRef(columnFont);
			lastColumn.setValuesRef((AttributeFlags)columnFont.retain());
			LineFormat columnLine = new LineFormat();
			columnLine.setEndLine(((group != FormulaConstants.TableStyle._dtsgt_medium_8_14) && (group != FormulaConstants.TableStyle._dtsgt_medium_15_21))
					? (CellStyle)((darkStripeColor == null) ? null : darkStripeColor.retain()) : baseColor);
			firstColumn.setNameRef(columnLine);
			lastColumn.setNameRef((LineFormat)columnLine.retain());
			// Only dark_1_7 adds borders: the fill goes into the fourth slot of the first column
			// and the third slot of the last column.
			if (group == FormulaConstants.TableStyle._dtsgt_dark_1_7)
			{
				FillRef columnFill = new FillRef();
				columnFill.setIndex(2);
				columnFill.setRef((CellStyle)columnFontColor.retain());
				ReferenceSet firstBorders = new ReferenceSet();
				firstBorders.setFourthRef(columnFill);
				firstColumn.setFlagsRef(firstBorders);
				ReferenceSet lastBorders = new ReferenceSet();
				lastBorders.setThirdRef((FillRef)columnFill.retain());
				lastColumn.setFlagsRef(lastBorders);
			}
			style.addStripe(new Stripe(firstColumn, 1, SpreadsheetStyles.TableStyleElement._tst_firstColumn));
			style.addStripe(new Stripe(lastColumn, 1, SpreadsheetStyles.TableStyleElement._tst_lastColumn));
		}

		// banded rows and columns
		CompositeRecord band = new CompositeRecord();
		LineFormat bandLine = new LineFormat();
		// Band line color: stripeColor (0.6) for medium_22_28 and medium_8_14, color index 0 at
		// -0.15 for medium_15_21, darkStripeColor for dark_1_7, none for light_8_14, and
		// lightColor (0.8) for the rest.
		if ((group == FormulaConstants.TableStyle._dtsgt_medium_22_28) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14))
			bandLine.setEndLine(stripeColor);
		else if (group == FormulaConstants.TableStyle._dtsgt_medium_15_21)
		{
			stripeColor = new CellStyle(2, false, 0, 0, 0, -0.15D);
			bandLine.setEndLine(stripeColor);
		}
		else if (group == FormulaConstants.TableStyle._dtsgt_dark_1_7)
			bandLine.setEndLine(darkStripeColor);
		else if (group != FormulaConstants.TableStyle._dtsgt_light_8_14)
			bandLine.setEndLine(lightColor);
		band.setNameRef(bandLine);
		style.addStripe(new Stripe(band, 1, SpreadsheetStyles.TableStyleElement._tst_firstColumnStripe));
		style.addStripe(new Stripe((CompositeRecord)band.retain(), 1, SpreadsheetStyles.TableStyleElement._tst_firstRowStripe));

		// whole table
		CompositeRecord wholeTable = new CompositeRecord();
		// Whole-table borders are skipped for dark_1_7, for light_1_7, and for medium_15_21 when
		// colorIndex is 1. Example: TableStyleMedium15 passes colorIndex 1 and gets no borders,
		// while TableStyleMedium16 passes 4 and gets them.
		if ((group != FormulaConstants.TableStyle._dtsgt_dark_1_7) && (group != FormulaConstants.TableStyle._dtsgt_light_1_7) && ((group != FormulaConstants.TableStyle._dtsgt_medium_15_21) || (colorIndex != 1)))
		{
			FillRef tableFill = new FillRef();
			tableFill.setIndex(1);
			// Fill color: accentColor for medium_8_14, color index 1 for medium_15_21, and
			// baseColor for the rest.
			if (group == FormulaConstants.TableStyle._dtsgt_medium_8_14)
				tableFill.setRef(accentColor);
			else
				tableFill.setRef((group == FormulaConstants.TableStyle._dtsgt_medium_15_21) ? new CellStyle(2, false, 0, 0, 1, 0.0D)
						: (CellStyle)((baseColor == null) ? null : baseColor.retain()));
			ReferenceSet tableBorders = new ReferenceSet();
			tableBorders.setFirstRef(tableFill);
			tableBorders.setSecondRef((FillRef)tableFill.retain());
			tableBorders.setThirdRef((FillRef)tableFill.retain());
			tableBorders.setFourthRef((FillRef)tableFill.retain());
			tableBorders.setFifthRef((FillRef)tableFill.retain());
			// One fill is shared by five slots, and by a sixth slot for light_15_21, medium_15_21
			// and medium_22_28.
			if ((group == FormulaConstants.TableStyle._dtsgt_light_15_21) || (group == FormulaConstants.TableStyle._dtsgt_medium_15_21) || (group == FormulaConstants.TableStyle._dtsgt_medium_22_28))
				tableBorders.setSixthRef((FillRef)tableFill.retain());
			wholeTable.setFlagsRef(tableBorders);
		}
		AttributeFlags tableFont = new AttributeFlags();
		// Whole-table font color: accentColor for light_1_7, color index 0 for dark_1_7, none for
		// dark_8_11, and color index 1 for every other group.
		if (group != FormulaConstants.TableStyle._dtsgt_light_1_7)
		{
			if ((group != FormulaConstants.TableStyle._dtsgt_dark_1_7) && (group != FormulaConstants.TableStyle._dtsgt_dark_8_11))
			{
				CellStyle tableFontColor = new CellStyle(2, false, 0, 0, 1, 0.0D);
				tableFont.setAttachedRef(tableFontColor);
			}
			else if (group == FormulaConstants.TableStyle._dtsgt_dark_1_7)
			{
				CellStyle tableFontColor = new CellStyle(2, false, 0, 0, 0, 0.0D);
				tableFont.setAttachedRef(tableFontColor);
			}
		}
		else
		{
			tableFont.setAttachedRef(accentColor);
		}
		// dark_8_11 attaches no font, so the record built above is released here, since no stripe
		// holds it.
		if (group != FormulaConstants.TableStyle._dtsgt_dark_8_11)
		{
			tableFont.setLevel(16);
			wholeTable.setValuesRef(tableFont);
		}
		else
		{
			tableFont.release();
		}
		// Whole-table line end: darkColor for dark_1_7, and lightColor for medium_22_28 and
		// medium_8_14; other groups get no line.
		if ((group == FormulaConstants.TableStyle._dtsgt_medium_22_28) || (group == FormulaConstants.TableStyle._dtsgt_dark_1_7) || (group == FormulaConstants.TableStyle._dtsgt_medium_8_14))
		{
			LineFormat tableLine = new LineFormat();
			tableLine.setEndLine((group == FormulaConstants.TableStyle._dtsgt_dark_1_7) ? darkColor : lightColor);
			wholeTable.setNameRef(tableLine);
		}
		style.addStripe(new Stripe(wholeTable, 1, SpreadsheetStyles.TableStyleElement._tst_wholeTable));
		registerTableStyle(style);
	}

	/**
	 * Appends to tableStyles. A style whose name is already registered is still added, and the
	 * name lookups return whichever was registered first.
	 */
	public void registerTableStyle(TableStripes style)
	{
		BinaryIo.insertItem(tableStyles, style, false);
	}

	/**
	 * Moves a column under the lock and returns whether it moved; canSwap decides, and a refused
	 * move changes nothing. The earlier lock state is restored, so a call made while the lock is
	 * already held leaves it held.
	 */
	public boolean moveColumn(int from, int to)
	{
		boolean moved = true;
		boolean wasLocked = setLocked(true);
		if (canSwap(from, to))
		{
			recordChange(from, to);
			reorderColumn(from, to);
		}
		else
		{
			moved = false;
		}
		setLocked(wasLocked);
		return moved;
	}

	/**
	 * Asks listHolder for the handler of column, and gives null when there is no holder.
	 */
	public SheetHandler getColumnOptions(CellGrid column)
	{
		return (listHolder != null) ? ((NullDrawing)listHolder).findElement(column) : null;
	}

	/**
	 * Looks up a registered style by comparing name with each style's getDefaultFormat value. It
	 * returns the first match in registration order, or null.
	 */
	public TableStripes findTableStyle(TextString name)
	{
		int count = BinaryIo.countOf(tableStyles);
		for (int i = 0; i < count; i++)
		{
			TableStripes style = (TableStripes)BinaryIo.itemAt2(tableStyles, i);
			if (BinaryIo.equalsValue(style.getDefaultFormat(), name))
				return style;
		}
		return null;
	}

	/**
	 * Resolves the default format first, which may itself create and cache one. It then caches
	 * that format's font with its own reference, or a new default font when the format has none. A
	 * font set by setDefaultFont is returned for as long as setActive has not cleared it.
	 */
	public NumberStyle getDefaultStyle()
	{
		if (defaultStyle == null)
		{
			defaultStyle = getDefaultFormat().getFont();
			NumberStyle font = defaultStyle;
			defaultStyle = (font != null) ? (NumberStyle)font.retain() : NumberStyle.createDefault(this);
		}
		return defaultStyle;
	}

	/**
	 * Reads formats by position with no range test of its own; getDefaultFormat passes activeIndex
	 * here.
	 */
	public Style getFormat(int index)
	{
		return (Style)BinaryIo.itemAt2(formats, index);
	}

	/**
	 * Searches cellFormats, the staging list, rather than formats.
	 */
	public Style findNamedFormat(MutableCellStyle builder)
	{
		int count = BinaryIo.countOf(cellFormats);
		for (int i = 0; i < count; i++)
		{
			Style format = (Style)BinaryIo.itemAt2(cellFormats, i);
			if (builder.matches(format))
				return format;
		}
		return null;
	}

	/**
	 * Same steps as setFormatAt, applied to auxFormats: the position is written into the format
	 * before the format is placed.
	 */
	public void setAuxFormat(int index, Style format)
	{
		format.setDepth(index);
		BinaryIo.insertAt(auxFormats, index, format);
	}

	/**
	 * from must be an existing position, to may also equal the size (one past the end), and the
	 * two must differ; negative values are not tested. Example: with 3 columns, from 2 to 3
	 * passes, from 3 fails, and from 1 to 1 fails.
	 */
	public boolean canSwap(int from, int to)
	{
		int size = BinaryIo.sizeOf(columns);
		return (from < size) && (to <= size) && (to != from);
	}

	/**
	 * Creates and appends a column when name is not blank, and returns null otherwise. Only
	 * blankness is tested, so a name already used by another column is accepted. The new column's
	 * action handler, if any, has its selection cleared, and the earlier lock state is restored on
	 * both paths.
	 */
	public CellGrid createColumn(TextString name)
	{
		CellGrid column = null;
		boolean wasLocked = setLocked(true);
		if (isNameAvailable(name))
		{
			onFrozenChange();
			column = addColumn(name, false);
			if (column.actionHandler != null)
				column.actionHandler.clearSelection();
		}
		setLocked(wasLocked);
		return column;
	}

	public Style getAuxFormat(int index)
	{
		Style format = null;
		// 65535 marks "no format"
		if (index != 65535)
			format = (Style)BinaryIo.itemAt(auxFormats, index);
		return format;
	}

	/**
	 * Moves the column, then informs listHolder and marks the model dirty. moveColumn checks the
	 * indices with canSwap before calling this.
	 */
	public void reorderColumn(int from, int to)
	{
		swapColumn(from, to);
		notifyStyleChange(from, to);
		markDirty();
	}

	public Style getNamedFormat(int index)
	{
		return (Style)BinaryIo.itemAt2(cellFormats, index);
	}

	/**
	 * Removes first and then inserts, so to is read as a position in the list after the removal.
	 * Example: [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A].
	 */
	public void swapColumn(int from, int to)
	{
		CellGrid column = (CellGrid)BinaryIo.removeAt(columns, from, false);
		BinaryIo.insertItem(columns, column, to, false);
	}

	/**
	 * A name counts as available when it is not blank; the names of existing columns are not
	 * consulted.
	 */
	public boolean isNameAvailable(TextString name)
	{
		return !BinaryIo.isBlank(name);
	}

	/**
	 * Gives null when getColumn finds no column at index.
	 */
	public TextString getColumnName(int index)
	{
		CellGrid column = getColumn(index);
		return (column != null) ? column.getName() : null;
	}

	/**
	 * Creates a column bound to this model and appends it, so a new column always ends up last.
	 */
	public CellGrid newColumn(TextString name)
	{
		CellGrid column = (CellGrid)CellGrid.create(this, name, 0, 0);
		BinaryIo.insertItem(columns, column, true);
		return column;
	}

	/**
	 * Passes the move to listHolder's isInside and ignores its result; nothing happens without a
	 * holder.
	 */
	public void notifyStyleChange(int from, int to)
	{
		if (listHolder != null)
			((NullDrawing)listHolder).isInside(from, to);
	}

	public CellGrid getColumn(int index)
	{
		return (CellGrid)BinaryIo.itemAt(columns, index);
	}

	public void recordChange(int from, int to)
	{
		boolean isFrozen = frozen;
	}

	/**
	 * Returns the position of the first column whose visibility is _svs_visible, or -1 when none
	 * is, which includes the case of no columns at all.
	 */
	public int findVisibleColumn()
	{
		int count = BinaryIo.countOf(columns);
		for (int i = 0; i < count; i++)
		{
			CellGrid column = (CellGrid)BinaryIo.itemAt2(columns, i);
			if (column.getVisibility() == SpreadsheetStyles.SheetVisibility._svs_visible)
				return i;
		}
		return -1;
	}

	/**
	 * Removes a column under the lock. canRemoveColumn refuses out-of-range positions and the last
	 * remaining column, and a refused call does nothing.
	 */
	public void removeColumn(int index)
	{
		boolean wasLocked = setLocked(true);
		if (canRemoveColumn(index))
		{
			onColumnRemoved(index);
			deleteColumn(index);
		}
		setLocked(wasLocked);
	}

	public int getFormatCount()
	{
		return BinaryIo.sizeOf(formats);
	}

	/**
	 * At least two columns must exist, so the last remaining column is never removed. Example:
	 * with 1 column every index fails; with 3 columns, index 2 passes and index 3 fails.
	 */
	public boolean canRemoveColumn(int index)
	{
		int size = BinaryIo.sizeOf(columns);
		return (size > 1) && (index < size);
	}

	/**
	 * Moves the staged formats that columns actually use from cellFormats into formats, and
	 * rewrites each column's indices to the new positions. Nothing happens when cellFormats is
	 * empty. Staged formats that no column uses are dropped when the staging list is cleared at
	 * the end.
	 */
	public void rebuildStyles()
	{
		if (!BinaryIo.isEmptyCount(cellFormats))
		{
			// Each column adds the staged positions it refers to into usedIndices.
			ObjectVector usedIndices = BinaryIo.createCleared();
			int columnCount = BinaryIo.countOf(columns);
			for (int i = 0; i < columnCount; i++)
			{
				((CellGrid)BinaryIo.itemAt2(columns, i)).collectIndexes(usedIndices);
			}
			if (!BinaryIo.isEmpty(usedIndices))
			{
				ObjectVector indexMap = BinaryIo.createCleared();
				NullDrawing drawing = null;
				if (listHolder != null)
					drawing = (NullDrawing)listHolder;
				int usedCount = BinaryIo.countOf(usedIndices);
				for (int i = 0; i < usedCount; i++)
				{
					int oldIndex = ((NumberValue)BinaryIo.itemAt2(usedIndices, i)).toInt();
					Style format = (Style)BinaryIo.itemAt2(cellFormats, oldIndex);
					int newIndex;
					// Without a holder the format is appended; with one, the holder's getOrder
					// picks its position in formats.
					if (drawing == null)
					{
						newIndex = BinaryIo.insertItem(formats, format, true);
					}
					else
					{
						newIndex = drawing.getOrder(format);
						BinaryIo.insertAt(formats, newIndex, format);
					}
					// The format's depth and the old-to-new map both receive the new position. For
					// example, a column referring to staged position 2 whose format lands at
					// position 7 is rewritten to 7.
					format.setDepth(newIndex);
					BinaryIo.insertAt(indexMap, oldIndex, NumberValue.of(newIndex));
				}
				int remapCount = BinaryIo.countOf(columns);
				for (int i = 0; i < remapCount; i++)
				{
					((CellGrid)BinaryIo.itemAt2(columns, i)).remapFormatIndices(indexMap);
				}
				// The map and the index list are temporary and are emptied and released before
				// returning.
				BinaryIo.clearAll(indexMap);
				if (indexMap != null)
				{
					indexMap.release();
				}
			}
			BinaryIo.clearAll(usedIndices);
			if (usedIndices != null)
			{
				usedIndices.release();
			}
			// Cleared even when no column used any staged format.
			BinaryIo.clearAll(cellFormats);
		}
	}

	/**
	 * Order matters: detachColumn removes the column and refreshes the rest before listHolder is
	 * told about the removed position.
	 */
	public void deleteColumn(int index)
	{
		detachColumn(index);
		notifyColumnRemoved(index);
		markDirty();
	}

	public int getColumnCount()
	{
		return BinaryIo.countOf(columns);
	}

	/**
	 * deselectOthers runs before the removal because it reads the column that is still at index;
	 * after the removal every remaining column is invalidated.
	 */
	public void detachColumn(int index)
	{
		deselectOthers(index);
		BinaryIo.removeAt(columns, index, true);
		updateAllColumns();
	}

	/**
	 * Registers the built-in catalog: seven styles per group, each group using color indices 1, 4,
	 * 5, 6, 7, 8, 9 in that order, followed by four striped styles. Example: TableStyleMedium9 is
	 * the second style of group medium_8_14 and gets colorIndex 4. The call order here becomes the
	 * order of tableStyles.
	 */
	public void addDefaultStyles()
	{
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight1", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight2", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight3", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight4", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight5", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight6", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight7", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_light_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight8", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight9", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight10", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight11", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight12", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight13", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight14", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_light_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight15", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight16", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight17", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight18", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight19", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight20", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleLight21", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_light_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium1", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium2", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium3", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium4", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium5", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium6", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium7", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_medium_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium8", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium9", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium10", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium11", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium12", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium13", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium14", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_medium_8_14);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium15", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium16", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium17", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium18", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium19", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium20", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium21", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_medium_15_21);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium22", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium23", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium24", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium25", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium26", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium27", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleMedium28", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_medium_22_28);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark1", false, FormatConstants.TriState._invalid_bool), 1, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark2", false, FormatConstants.TriState._invalid_bool), 4, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark3", false, FormatConstants.TriState._invalid_bool), 5, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark4", false, FormatConstants.TriState._invalid_bool), 6, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark5", false, FormatConstants.TriState._invalid_bool), 7, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark6", false, FormatConstants.TriState._invalid_bool), 8, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		addTableStyle(BinaryIo.stringOrDefault("TableStyleDark7", false, FormatConstants.TriState._invalid_bool), 9, FormulaConstants.TableStyle._dtsgt_dark_1_7);
		// Each striped style takes its band color index one below its header color index.
		addStripedStyle(BinaryIo.stringOrDefault("TableStyleDark8", false, FormatConstants.TriState._invalid_bool), 1, 0);
		addStripedStyle(BinaryIo.stringOrDefault("TableStyleDark9", false, FormatConstants.TriState._invalid_bool), 5, 4);
		addStripedStyle(BinaryIo.stringOrDefault("TableStyleDark10", false, FormatConstants.TriState._invalid_bool), 7, 6);
		addStripedStyle(BinaryIo.stringOrDefault("TableStyleDark11", false, FormatConstants.TriState._invalid_bool), 9, 8);
	}

	/**
	 * Reports the removed position to listHolder through isVisible and ignores the result.
	 */
	public void notifyColumnRemoved(int index)
	{
		if (listHolder != null)
			((NullDrawing)listHolder).isVisible(index);
	}

	/**
	 * Under the lock, hands a valid index to dropColumn, which only changes the selection and
	 * notifies listHolder; columns keeps its size.
	 */
	public void removeColumnIfPresent(int index)
	{
		boolean wasLocked = setLocked(true);
		if (isIndexValid(index))
			dropColumn(index);
		setLocked(wasLocked);
	}

	/**
	 * Only the upper bound is checked, so a negative index passes.
	 */
	public boolean isIndexValid(int index)
	{
		return index < BinaryIo.sizeOf(columns);
	}

	/**
	 * The selection is stored and the column made editable before listHolder is told about it.
	 */
	public void dropColumn(int index)
	{
		setSelectedIndex(index);
		notifyColumnSelected(index);
	}

	/**
	 * Empties each list before releasing it and sets the field to null, then releases the cached
	 * format and font.
	 */
	@Override
	public void onDealloc()
	{
		BinaryIo.clearAll(columns);
		if (columns != null)
		{
			columns.release();
			columns = null;
		}
		BinaryIo.clearAll(columnStyles);
		if (columnStyles != null)
		{
			columnStyles.release();
			columnStyles = null;
		}
		BinaryIo.clearAll(rowStyles);
		if (rowStyles != null)
		{
			rowStyles.release();
			rowStyles = null;
		}
		BinaryIo.clearAll(tableSettings);
		if (tableSettings != null)
		{
			tableSettings.release();
			tableSettings = null;
		}
		BinaryIo.clearAll(tableStyles);
		if (tableStyles != null)
		{
			tableStyles.release();
			tableStyles = null;
		}
		BinaryIo.clearAll(formats);
		if (formats != null)
		{
			formats.release();
			formats = null;
		}
		BinaryIo.clearAll(auxFormats);
		if (auxFormats != null)
		{
			auxFormats.release();
			auxFormats = null;
		}
		BinaryIo.clearAll(cellFormats);
		if (cellFormats != null)
		{
			cellFormats.release();
			cellFormats = null;
		}
		if (defaultFormat != null)
		{
			defaultFormat.release();
			defaultFormat = null;
		}
		if (defaultStyle != null)
		{
			defaultStyle.release();
			defaultStyle = null;
		}
	}

	/**
	 * The column at selectedIndex must exist, because setEditable is called on getColumn's result
	 * without a null test.
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
		getColumn(selectedIndex).setEditable(true);
	}

	/**
	 * Reports the selected position to listHolder through isHidden.
	 */
	public void notifyColumnSelected(int index)
	{
		if (listHolder != null)
			((NullDrawing)listHolder).isHidden(index);
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Calls attachTo, passing the column at index, on every other column; that column itself is
	 * skipped by identity.
	 */
	public void deselectOthers(int index)
	{
		CellGrid selected = (CellGrid)BinaryIo.itemAt2(columns, index);
		int count = BinaryIo.countOf(columns);
		for (int i = 0; i < count; i++)
		{
			CellGrid column = (CellGrid)BinaryIo.itemAt2(columns, i);
			if (column == selected)
				continue;
			column.attachTo(selected);
		}
	}

	public void onColumnRemoved(int index)
	{
		boolean isFrozen = frozen;
	}

	/**
	 * Gives false without a holder, and otherwise whatever the holder's isEmpty reports.
	 */
	public boolean isFiltered()
	{
		return (listHolder != null) ? ((NullDrawing)listHolder).isEmpty() : false;
	}

	public void refresh()
	{
		rebuildStyles();
	}

	/**
	 * Invalidates every column with the lock held, then restores the earlier lock state.
	 */
	public void updateAllColumns()
	{
		boolean wasLocked = setLocked(true);
		int count = BinaryIo.countOf(columns);
		for (int i = 0; i < count; i++)
		{
			((CellGrid)BinaryIo.itemAt2(columns, i)).invalidateAll();
		}
		setLocked(wasLocked);
	}

	public void onFrozenChange()
	{
		boolean isFrozen = frozen;
	}


	/**
	 * The file version whole-row and whole-column references are sized by: 6 (BIFF8) for a
	 * workbook kept in an .xls file, whose bridge is the ConditionalFormatView holder, 12 for an
	 * Office Open XML one.
	 */
	public int getFormatVersion()
	{
		// Decided by the type of listHolder alone; a null holder fails instanceof and gives 12.
		return (listHolder instanceof ConditionalFormatView) ? 6 : 12;
	}

	/**
	 * Takes the default font (getDefaultStyle) from a workbook font: its name and size, where the
	 * font gives them, over the built-in default. A null font leaves the default as it is.
	 */
	public void setDefaultFont(FontRecord font)
	{
		if (font == null)
			return;
		NumberStyle style = NumberStyle.createDefault(this);
		// The name and size are copied only when flag 8 or flag 16 is set, so a font with neither
		// flag still replaces the cache with an unchanged default.
		if (font.hasFlag(8))
			style.setFontName(font.getFontName());
		if (font.hasFlag(16))
			style.setFontSize(font.getFontSize());
		// The previous cached font is released before it is replaced. defaultFormat is left alone,
		// so getDefaultStyle keeps returning this font until setActive or onDealloc clears it.
		if (defaultStyle != null)
			defaultStyle.release();
		defaultStyle = style;
	}
}
