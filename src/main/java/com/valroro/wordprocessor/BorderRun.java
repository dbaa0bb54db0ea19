/*
 * Lays out a table as a list of row segments, each tied to a table row through pageFormat.
 * computeBorderSpec infers header, footer, first-column and banding formats from the first and
 * last few segments, and paintBorders and splitAt apply that result to the cells and rows they
 * add. Both inserting methods replace the segments list, so a list fetched earlier through
 * getSegments goes stale.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.DrawingAnchor;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TableRow3;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TimedCell;
import com.valroro.utils.DrawUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BorderRun extends LayoutElement {
	public ArrayList<TableRow2> segments = new ArrayList<TableRow2>();
	/**
	 * getDisplayBounds needs an entry here for the table cell at (index, 0).
	 */
	HashMap<TimedCell, TabStopEntry> cellMap = new HashMap<TimedCell, TabStopEntry>();
	final Table table;
	final DrawingAnchor margins;
	final int index;
	float offset;
	boolean regionLocked;
	TextCursor cursor;

	@Override
	public FloatRect getBounds() {
		final FloatRect bounds = super.getBounds();
		// regionLocked is false whenever margins is null, so margins is only dereferenced when
		// present; each side grows outward by its offset times 72.
		if( regionLocked ) {
			bounds.left -= 72.0 * margins.getLeftOffset();
			bounds.top -= 72.0 * margins.getTopOffset();
			bounds.right += 72.0 * margins.getRightOffset();
			bounds.bottom += 72.0 * margins.getBottomOffset();
		}
		return bounds;
	}

	public BorderRun(TabStopLayer parent, Table table, int index) {
		super(parent);
		this.table = table;
		this.margins = table.getRegion();
		this.regionLocked = margins != null ? margins.isLocked() : false;
		this.cursor = table.createCursor();
		// The table starts the run.
		this.startRange = this.cursor;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public TableRow2 getSegment(int index) {
		return segments.get(index);
	}

	TableRow2 addSegment(TableRow3 row) {
		final TableRow2 current = new TableRow2();
		current.pageFormat = row;
		segments.add(current);
		return current;
	}

	/**
	 * For [A, B, C] and position 1 the result is [A, new, B, C]; position may run from 0 up to the
	 * segment count.
	 */
	TableRow2 insertSegment(TableRow3 row, int position) {
		final ArrayList<TableRow2> newSegments = new ArrayList<TableRow2>();
		final TableRow2 current = new TableRow2();
		current.pageFormat = row;
		int index = 0;
		for (; index < position; index++) {
			newSegments.add(segments.get(index));
		}
		newSegments.add(current);
		for (; index < segments.size(); index++) {
			newSegments.add(segments.get(index));
		}
		segments = newSegments;
		return current;
	}

	void setOffset(float offset) {
		this.offset = offset;
	}

	/**
	 * Adds a cell after column index to every segment, formatted like that segment's last item;
	 * the style is computed once, from the rows as they were before any cell is added.
	 */
	void paintBorders(int index) {
		final ParagraphStyle style = computeBorderSpec();
		BorderPair border;

		final int remaining = segments.size();
		for (int i = 0; i < remaining; i++) {
			final TableRow2 row = segments.get(i);
			final int size = row.getItems().size();
			if (size > 0) {
				border = row.getItems().get(size - 1).tabStop.getFormat();
			} else {
				border = DrawUtils.borderOf(0xFFFFFF);
			}

			/* check for first line indent */
			if ((style.firstLineIndent > 0) && (index < style.firstLineIndent)) {
				border = style.bulletFormat;
			}

			// Cell and entry go in at the same position so the table row and the segment stay in
			// step.
			final TimedCell cell = row.pageFormat.insertCellAt(index + 1);
			final TabStopEntry entry = row.insertItem(cell, index + 1);

			DrawUtils.applyBorder(entry.tabStop, border);
			row.reset2();
		}
	}
	public int getSegmentCount() {
		return segments.size();
	}
	
	/**
	 * Inserts a table row after segment cutoff holding one fewer cell than that segment, styles it
	 * as a body row, and rebuilds the list around it.
	 */
	TableRow2 splitAt(int cutoff) {
		final ArrayList<TableRow2> newSegments = new ArrayList<TableRow2>();
		final ParagraphStyle style = computeBorderSpec();
		
		final int remaining = getSegments().size();
		int index = 0;
		/* pristine segments */
		for (; index <= cutoff; index++) {
			newSegments.add(segments.get(index));
		}
		final int remainder = getSegments().get(cutoff).getItems().size();
		TableRow2 segment = insertSegment(table.insertRowAt(cutoff + 1), cutoff + 1);
		// For leftIndent 1 and cutoff 2, (2 - 1) % 2 is 1 and the row gets shadingFormat; cutoff 0
		// gives -1 in Java, so numberFormat.
		final boolean isOdd = style.keepWithNext && (((cutoff - style.leftIndent) % 2) == 1);
		for (int i = 0; i < (remainder - 1); i++) {
			segment.addItem((TimedCell) segment.pageFormat.getChildAtIndex(i));
		}
		segment.applyStyle(isOdd ? style.shadingFormat : style.numberFormat);
		if( style.firstLineIndent > 0 ) {
			for( int i = 0; i < style.firstLineIndent; i++ ) {
				DrawUtils.applyBorder( segment.getItems().get(i).tabStop, style.bulletFormat );
			}
		}
		
		
		segment.reset2();
		newSegments.add(segment);
		// remaining was taken before the insertion, and segments now holds the new row at cutoff +
		// 1, so index + 1 skips it; [A, B, C] with cutoff 1 ends as [A, B, new, C].
		for (; index < remaining; index++) {
			newSegments.add(segments.get(index + 1));
		}
		segments = newSegments;
		return segment;
	}

	public Table getTable() {
		return table;
	}

	ArrayList<TableRow2> getSegments() {
		return segments;
	}

	/* walks up through nested runs to the enclosing page cursor */
	PageCursor findParentRun() {
		// A nested table recurses, a page cursor ends the walk, and anything else gives null.
		final TableRow2 row = ActivationPolicyHandler.last(segments);
		final TabStopEntry entry = ActivationPolicyHandler.last(row.items);
		final LayoutElement result = (LayoutElement) ActivationPolicyHandler.last(entry.layer.elements);
		if (result instanceof BorderRun) {
			return ((BorderRun) result).findParentRun();
		} else if (result instanceof PageCursor) {
			return (PageCursor) result;
		}
		return null;
	}

	/**
	 * The table ends where the text block it ends with (found through nested tables) ends.
	 */
	void inheritParentBorder() {
		final PageCursor run = findParentRun();
		if (ActivationPolicyHandler.isNotNull(run)) {
			// Later calls copy into the existing object, so holders of endRange see the update.
			if (endRange == null) {
				endRange = run.getEndRange().duplicate();
			} else {
				endRange.copyFrom(run.getEndRange());
			}
		}
	}

	/**
	 * With fewer than four segments the suffix mark, or a new style, comes back unchanged; fields
	 * not set below keep the suffix mark's values.
	 */
	public ParagraphStyle computeBorderSpec() {
		ParagraphStyle style = (ParagraphStyle) table.getSuffixMark();
		if (ActivationPolicyHandler.isNull(style)) {
			style = new ParagraphStyle();
		}

		final ArrayList<TableRow2> segments = getSegments();
		final int length = getSegments().size();
		if (length >= 4) {
			BorderPair border;

			final TableRow2 s0 = segments.get(0);
			final TableRow2 s1 = segments.get(1);
			final TableRow2 s2 = segments.get(2);
			final TableRow2 s3 = segments.get(3);
			final TableRow2 sn_1 = segments.get(length - 1);
			final TableRow2 sn_2 = segments.get(length - 2);
			final TableRow2 sn_3 = segments.get(length - 3);

			// A first row that matches and differs from the third is taken as a header, so body
			// rows start at segment 1.
			final boolean bulletFound = s0.hasMatchingItem() && (!DrawUtils.sameBorder(s0.lastItemContent(), s2.lastItemContent()));
			// Set when rows 1 and 3 agree but row 2 differs, meaning body rows alternate between
			// two formats.
			style.keepWithNext = DrawUtils.sameBorder(s1.lastItemContent(), s3.lastItemContent()) && !DrawUtils.sameBorder(s1.lastItemContent(), s2.lastItemContent());
			if (bulletFound) {
				style.leftIndent = 1;
				style.fontFormat = s0.lastItemContent();
				style.numberFormat = s1.lastItemContent();
				border = s2.lastItemContent();
			} else {
				style.numberFormat = s0.lastItemContent();
				border = s1.lastItemContent();
			}
			style.shadingFormat = border;

			if (sn_1.hasMatchingItem() && (!DrawUtils.sameBorder(sn_1.lastItemContent(), sn_2.lastItemContent())) && (!DrawUtils.sameBorder(sn_1.lastItemContent(), sn_3.lastItemContent()))) {
				style.rightIndent = 1;
				style.borderFormat = sn_1.lastItemContent();
			}

			// Body row count: six segments with a header and a footer give 6 - 1 - 1 = 4.
			style.spaceBefore = length - style.rightIndent - style.leftIndent;
			// Differing formats in segment 1's first two items mark a distinct first column;
			// segment 1 must hold at least one item.
			final TabStopEntry tab0 = s1.getItems().get(0);
			if (s1.getItems().size() > 1) {
				final TabStopEntry tab1 = s1.getItems().get(1);
				if (!DrawUtils.sameBorder(tab0.tabStop.getFormat(), tab1.tabStop.getFormat())) {
					style.firstLineIndent = 1;
					style.bulletFormat = tab0.tabStop.getFormat();
				}
			}
		}
		return style;
	}

	@Override
	public FloatRect getDisplayBounds() {
		final TimedCell cell = table.findCellAt(index, 0);
		final TabStopEntry entry = cellMap.get(cell);
		final FloatRect navigator = entry.bounds;
		final float left = navigator.left;
		final float top = navigator.top;
		float width = 0, height = 0;
		// Width sums the column widths converted from inches to points; height sums each segment's
		// resolvedWidth.
		for (int i = 0; i < table.getWidthCount(); i++) {
			width += ActivationPolicyHandler.inchesToPoints((float) table.getWidthInchesAt(i));
		}
		for (int i = 0; i < segments.size(); i++) {
			height += segments.get(i).resolvedWidth;
		}
		return FloatRect.of(left, top, width, height);
	}
}
