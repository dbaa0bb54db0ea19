/*
 * Carries a request either to show the sort dialog or to run a sort. A sort covers a region, along
 * rows or columns, in ascending or descending order, with a selection index.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.spreadsheet.CellRange2;

/**
 * sort event
 */
public class SortEvent extends BusEvent<SortEvent.SortAction>
{
	public final SortAxis axis;
	public final SortOrder order;
	public final CellRange2 region;
	public final int selection;

	public SortEvent(SortAction action, SortAxis axis, boolean ascending, CellRange2 region, int selection)
	{
		super(action);
		this.axis = axis;
		// The boolean from the caller becomes SortOrder here, so true gives ASCENDING and false
		// gives DESCENDING.
		this.order = ascending ?
				SortOrder.ASCENDING :
				SortOrder.DESCENDING;
		this.region = region;
		this.selection = selection;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = describe();

		if (this.axis != null)
			sb.append("::type=").append(this.axis);

		// The constructor always sets order, so the direction is always printed.
		if (this.order != null)
			sb.append("::direction=").append(this.order);

		// The region is printed inside braces, for example "::region={...}", and left out when
		// null.
		if (this.region != null)
			sb.append("::region={").append(this.region).append("}");

		// The selection index is always printed, even when it is 0.
		return sb.append("::selection=").append(this.selection).toString();
	}

	public enum SortAction
	{
		/**
		 * present the sort dialog.
		 */
		SHOW,

		/**
		 * perform the sort.
		 */
		SORT,
	}

	public enum SortAxis
	{
		/**
		 * 'sort columns' mode.
		 */
		COLUMN,

		/**
		 * 'sort rows' mode.
		 */
		ROW,
	}

	public enum SortOrder
	{
		ASCENDING,
		DESCENDING,
	}
}
