package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.formula.CellGrid;
import com.valroro.spreadsheet.SearchResult;

/**
 * An event that is posted and handled by the model that contains the whole spreadsheet.
 */
public class SheetEvent extends BusEvent<SheetEvent.SheetAction>
{
	/**
	 * Shared instance with a null sheet; calling getCells on it throws.
	 */
	public static final SheetEvent createEvent = new SheetEvent(SheetAction.CREATE, null);
	private final SearchResult sheet;
	private final int from;
	private final int to;
	private final boolean reversed;

	/**
	 * From and to are zero and reversed false unless built through reorder.
	 */
	public SheetEvent(SheetAction action, SearchResult sheet)
	{
		super(action);
		this.sheet = sheet;
		this.from = 0;
		this.to = 0;
		this.reversed = false;
	}

	private SheetEvent(SheetAction action, SearchResult sheet, int from, int to, boolean reversed)
	{
		super(action);
		this.sheet = sheet;
		this.from = from;
		this.to = to;
		this.reversed = reversed;
	}

	/**
	 * A reorder carries no sheet, so getCells throws on the result; read only the positions.
	 */
	public static SheetEvent reorder(int from, int to, boolean reversed)
	{
		return new SheetEvent(SheetAction.REORDER, null, from, to, reversed);
	}

	/**
	 * Throws when sheet is null, as for CREATE and REORDER events.
	 */
	public CellGrid getCells()
	{
		return this.sheet.getSheet();
	}

	public SearchResult getSheet()
	{
		return sheet;
	}

	public int getTo()
	{
		return to;
	}

	public int getFrom()
	{
		return from;
	}

	public boolean isReversed()
	{
		return reversed;
	}

	public enum SheetAction
	{
		/**
		 * activate a different sheet on the current workbook.
		 */
		SELECT,
		/**
		 * notify than a different sheet is now active.
		 */
		SELECTED,
		/**
		 * remove the given sheet and select a different sheet.
		 */
		DELETE,
		/**
		 * rename the given sheet.
		 */
		RENAME,
		/**
		 * update sheet order with the given new position in the list.
		 */
		REORDER,
		/**
		 * create a new sheet.
		 */
		CREATE
	}
}
