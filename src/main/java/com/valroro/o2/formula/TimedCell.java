package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.FormatConstants;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TimedCell extends ParagraphList {


	public TimedCell()
	{
		this.locked = false;
		this.hidden = false;
		this.minuteOfDay = 0;
		this.fractionalDay = 0;
		this.marker = false;
		this.repeatCount = 1;
		this.columnIndex = 0;
		this.linkedData = null;
	}
	
	@Override
	public ScoreItem newInstance() {
		return new TimedCell();
	}
	
	@Override
	public ScoreItem createEmpty() {
		return new BlankTimedCell();
	}

	@Override
	public Paragraph2 findParagraphProps()
	{
		FormatRoot result = new FormatRoot(this);
		return (FormatRoot) result.asSelf();
	}

	@Override
	public int getSerializedSize(DocumentState state) {
        // Adds the fixed tail written by serialize: locked 1 + hidden 1 + minuteOfDay 4 +
        // fractionalDay 8 + marker 1 = 15 bytes.
        return super.getSerializedSize(state) + 1+1+ 4+8 + 1;
    }

	public void setTimeFraction(double fraction) {
		double val = fraction * 1440.0;
		// Rounds half away from zero, so 0.5 of a day gives 720 minutes and -0.25 gives -360.
		int roundedMinutes = (val < 0) ? (int)(val - 0.5) : (int)(val + 0.5);
		// The short cast keeps only 16 bits; inputs outside about ±22.75 days wrap around.
		short timeInMin = (short)roundedMinutes;
		setMinuteOfDay(timeInMin);
	}

	public void applyFormat(int topColor, int bottomColor, FormatEnums.PatternType pattern) {

		// Switches tracking on for the edit and keeps the previous state so the last line can
		// restore it.
		boolean trackingWasOn = this.isStaffActive(true);

		// Colors are passed through ifRenderArgbRotate before being stored in the shading.
		int correctedTop = ColorUtils.ifRenderArgbRotate(topColor);
		int correctedBottom = ColorUtils.ifRenderArgbRotate(bottomColor);
		TextDocument doc = this.getStaff();

		BorderPair shadingInfo = new BorderPair(correctedTop, correctedBottom, false, false, pattern);

		// Check if tracking is enabled
		if (doc.textBody.isEnabled()) {
			// The action is recorded before the shading is applied.
			SetBackgroundShadingAction action = new SetBackgroundShadingAction(doc, this, shadingInfo);
			doc.textBody.enqueue((ActiveTarget) action.asSelf());
		}

		// Apply the formatting
		this.setFormatAndPropagate(shadingInfo, false);

        // Restores the tracking state saved at the start.
        this.isStaffActive(trackingWasOn);
    }

	@Override
	public void appendText(EditableString text, boolean addTab) {
		EditableString workingText = text;
		
		// Without addTab, every cell after the first in its parent gets a leading tab before its
		// text; the first cell gets none.
		if (!addTab) {
			int myIndex = indexInParent();
			if (myIndex > 0) {
				// A null buffer is replaced locally, and the new buffer is then passed to the base
				// call.
				if (text == null) {
					workingText = new EditableString();
				}
				// append a Tab
				BinaryIo.appendChar(workingText, '\t');
			}
		}
		
		super.appendText(workingText, addTab);
		
		// With addTab, the tab goes after the cell's text instead.
		if (addTab) {
			if (workingText == null) {
				workingText = new EditableString();
			}
			// append a Tab
			BinaryIo.appendChar(workingText, '\t');
		}
	}

	public void setFontName(TextString fontName) {

        boolean initialChangeTracking = isStaffActive(true);
		
		TextDocument doc = this.getStaff();
		// beginEdit opens the edit that the undo entry recorded below closes.
		doc.textBody.beginRun();
		
		CharacterProperties2 charAttrs = new CharacterProperties2();
		charAttrs.replaceHighlight(fontName);
		// applyTextFormat releases charAttrs, so it must not be used after this call.
		this.applyTextFormat(charAttrs);
		
		doc.textBody.completeRun(ByteArrays.undoLabel(new TextString("Set Cell Text Font Name"), null));

        isStaffActive(initialChangeTracking);
    }

    public void setFormatting(BorderPair shadingInfo) {
        // if we don't have linkedData yet and shadingInfo is not null, create linkedData
        if (linkedData == null && shadingInfo != null) {
            // A format container is created only when there is shading to store; a null shading on
            // a cell without one leaves it absent.
            linkedData = new CellFormat();
        }

        // now check again if linkedData is not null before used
        if (linkedData != null) {
            // first clear shading from linkedData, then set the new shadingInfo
            linkedData.clearShading();
            linkedData.setShading(shadingInfo);
        }
    }

	public void setFormatAndPropagate(BorderPair shadingInfo, boolean addRef) {
        // When addRef is true the stored shading is retained first, so this cell holds its own
        // reference.
        setFormatting(addRef ? (BorderPair)(shadingInfo == null ? null : shadingInfo.retain()) : shadingInfo);
        notifyFormatChanged(shadingInfo);
        refreshView(true, true);
	}

	public void setLinkedData(CellFormat linkedData) {
		// Setting the same container again is a no-op, so its reference is not released and
		// retained twice.
		if(linkedData != this.linkedData)
		{
			if(this.linkedData != null)
			{
				this.linkedData.release();
				this.linkedData = null;
			}
			// The incoming container is retained; the old one was released above.
			this.linkedData = (CellFormat)((linkedData != null) ? linkedData.retain() : null);
		}
	}
	
	@Override
	public void copyTo(ScoreItem target, CopyableFlags copyFlags) {
		super.copyTo(target, copyFlags);
		
		TimedCell cellTarget = (TimedCell)target;
		cellTarget.locked = this.locked;
		cellTarget.hidden = this.hidden;
		cellTarget.minuteOfDay = this.minuteOfDay;
		cellTarget.fractionalDay = this.fractionalDay;
		cellTarget.marker = this.marker;
		cellTarget.repeatCount = this.repeatCount;
		cellTarget.columnIndex = this.columnIndex;
		
		// The target receives a new container with this cell's format copied into it rather than a
		// shared reference.
		if (linkedData != null) {
			cellTarget.linkedData = new CellFormat();
			this.linkedData.copyTo(cellTarget.linkedData);
		}
	}

	/**
	 * Applies the specified character properties to the entire content of this cell
	 * 
	 * @param charProps Character properties to apply
	 */
	public void applyTextFormat(CharacterProperties2 charProps)
	{
		// Create a selection range spanning the entire cell
		TextCursor startPoint = createCursor();
		// The end cursor sits at getLength(), so the range covers the whole cell.
		TextCursor endPoint = startPoint.cloneWithFlag(getLength(), FormatConstants.TriState._invalid_bool);
		
		// Apply the character properties to the range
		TextDocument doc = getStaff();
		doc.setCharacterFormat(startPoint, endPoint, charProps);
		
		// Clean up
		if(charProps != null)
		{
			charProps.release();
		}
		
		if(startPoint != null)
		{
			startPoint.release();
		}
		
		if(endPoint != null)
		{
			endPoint.release();
		}
	}

    public void updateTiming(boolean locked, boolean hidden, int minuteOfDay, double fractionalDay) {
        TextDocument doc = getStaff();
        this.setTiming(locked, hidden, minuteOfDay, fractionalDay);
        // Local fields are set first, then the store is notified with the same values.
        doc.store.onTimingChanged(this, locked, hidden, minuteOfDay, fractionalDay);
		refreshView(true, true);
    }

	@Override
	public void deserialize(byte[] data, IntHolder refDataOffset, DocumentState state) {
        super.deserialize(data, refDataOffset, state);
        // refDataOffset is dereferenced here before its null checks, so it must not be null.
        this.locked = (data[refDataOffset.getValue()] != 0) != false;
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 1);
        }
        this.hidden = (data[refDataOffset.getValue()] != 0) != false;
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 1);
        }
        this.minuteOfDay = ((int)(data[refDataOffset.getValue()]&0xFF)) + ((int)(data[refDataOffset.getValue() + 1]&0xFF) << 8) + ((int)(data[refDataOffset.getValue() + 2]&0xFF) << 16) + ((int)(data[refDataOffset.getValue() + 3]&0xFF) << 24);
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 4);
        }
        this.fractionalDay = ByteBuffer.wrap(data, refDataOffset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 8);
        }
        this.marker = (data[refDataOffset.getValue()] != 0) != false;
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 1);
        }
    }

	/**
	 * Returns the base class's result of findMarkerAt(true)
	 */
	public CharacterProperties2 getTextCopy()
	{
		return super.findMarkerAt(true);
	}

	/**
	 * Returns the base class's paragraph view of this cell
	 */
	public Paragraph2 getBlockCopy()
	{
		return super.findParagraphProps();
	}
	
	/**
	 * Returns the format container linked to this cell
	 * 
	 * @return Format container, or null if none exists
	 */
	public CellFormat getLinkedData()
	{
		return this.linkedData;
	}
	
	/**
	 * Returns the column index for this cell
	 * 
	 * @return The column index
	 */
	public int getColumnIndex()
	{
		return columnIndex;
	}
	
	/**
	 * Returns the row index for this cell
	 * 
	 * @return The row index
	 */
	public int getRowIndex()
	{
		TableRow3 row = (TableRow3)this.getParentLink();
		return row.indexInParent();
	}
	
	/**
	 * Returns the table containing this cell
	 * 
	 * @return Table, or null if not attached to a table row inside a table
	 */
	public Table getSheet()
	{
		ScoreItem parent = this.getParentLink();
		
		if (!(parent instanceof TableRow3))
		{
			return null;
		}
		
		ScoreItem grandParent = parent.getParentLink();
		
		if (!(grandParent instanceof Table))
		{
			return null;
		}
		
		return (Table)grandParent;
	}
	
	/**
	 * Returns the shading format for this cell from the container
	 * 
	 * @return Shading format
	 */
	public BorderPair getFormat()
	{
		Table sheet = this.getSheet();
		// Throws if the cell is not inside a table row within a table, because getSheet then
		// returns null.
		return sheet.getCellFormat(this.getRowIndex(), this.getColumnIndex());
	}
	
	/**
	 * Returns the shading format reference for this cell from its own linked data
	 * 
	 * @return Shading format
	 */
	public BorderPair getFormatRef()
	{
        return (linkedData != null) ? linkedData.getShading() : null;
    }

	/**
	 * Returns vertical alignment of this cell from the container
	 * 
	 * @return Vertical alignment
	 */
	public DocFormatTypes.VerticalAnchorType getFontInfo()
	{
		Table cellSheet = this.getSheet();
		return cellSheet.getVerticalAlign(this.getRowIndex(), this.getColumnIndex());
	}
	
	/**
	 * Returns the cell box for this cell from the container
	 * 
	 * @return Cell box
	 */
	public CellBox getCellBox()
	{
		Table cellSheet = this.getSheet();
		return cellSheet.getCellSpan(this.getRowIndex(), this.getColumnIndex());
	}
	
	/**
	 * Checks if the cell is locked
	 * 
	 * @return true if locked, false otherwise
	 */
	public boolean isLocked()
	{
		return this.locked;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public double getTimeFraction() {
		return (double)this.minuteOfDay / 1440.0;
	}

	public int getMinuteOfDay() {
		return this.minuteOfDay;
	}
	
	public double getFractionalDay()
	{
		return this.fractionalDay;
	}
	
	public boolean isMarker() {
		return this.marker;
	}
	
	public double getRoundedTime() {
		// The width sum is cut to 16 bits before being turned into a day fraction.
		short mins = (short)this.getTotalWidth();
		return (double)mins / 1440.0;
	}
	
	public int getTotalWidth() {
		int w = this.computeWidth(true);
		return w;
	}
	
	/**
	 * Counts this row plus the directly following rows whose cell in this column is a marker
	 */
	public int getMergeExtent() {
		int startRow = this.getRowIndex();
		int colIdx = this.getColumnIndex();
		Table sheet = this.getSheet();
		int rowIdx = startRow;
		
		// Stops at the end of the table or at the first following row whose cell in this column is
		// missing or not a marker; the minimum result is 1.
		while (true) {
			rowIdx++;
			TableRow3 row = sheet.getRowAt(rowIdx);
			if (row == null) break;
			
			TimedCell nextCell = row.findCellAt(colIdx);
			if (nextCell == null || !nextCell.isMarker()) break;
		}
		
		return rowIdx - startRow;
	}
	
	public int getRepeatCount()
	{
		return repeatCount;
	}
	
	/**
	 * Resets the timing of the cell if it is locked
	 */
	public void clearLocked()
	{
		boolean initialChangeTracking = this.isStaffActive(true);
		
		if(this.isLocked())
		{
			TextDocument doc = getStaff();
			// The action is recorded only for a locked cell, and before the timing is cleared.
			if (doc.textBody.isEnabled()) {
				ClearCellWidthAction action = new ClearCellWidthAction(doc, this);
				doc.textBody.enqueue((ActiveTarget) action.asSelf());
			}
			
			this.resetTiming();
		}

		this.isStaffActive(initialChangeTracking);
	}
	
	/**
	 * Resets all timing properties for this cell to default values:
	 * - locked = false
	 * - hidden = false
	 * - minuteOfDay = 0
	 * - fractionalDay = 0
	 */
	public void resetTiming()
	{
		this.updateTiming(false, false, 0, 0.0);
	}

	/**
	 * Returns the top border format for this cell
	 * 
	 * @return Border format
	 */
	public Border getTopBorder()
	{
		TableBorder borders = this.getBorders();
		if (borders == null) {
			return null;
		}

		return borders.getTopLink();
	}
	
	/**
	 * Returns the bottom border format for this cell
	 * 
	 * @return Border format
	 */
	public Border getBottomBorder()
	{
		TableBorder borders = this.getBorders();
		if (borders == null) {
			return null;
		}

		return borders.getBottomLink();
	}
	
	/**
	 * Returns the left border format for this cell
	 * 
	 * @return Border format
	 */
	public Border getLeftBorder()
	{
		TableBorder borders = this.getBorders();
		if (borders == null) {
			return null;
		}

		return borders.getLeftLink();
	}
	
	/**
	 * Returns the right border format for this cell
	 * 
	 * @return Border format
	 */
	public Border getRightBorder()
	{
		TableBorder borders = this.getBorders();
		if (borders == null) {
			return null;
		}

		return borders.getRightLink();
	}
	
	/**
	 * Returns border information for this cell from its own linked data
	 * 
	 * @return Border information
	 */
	public TableBorder getBorders()
	{
		return (linkedData != null) ? linkedData.getBorder() : null;
	}
	
	/**
	 * Sets the cell timing using a fractional day value
	 * 
	 * @param fractionalDay Fractional day value
	 */
	public void setDayFraction(double fractionalDay)
	{
		boolean initialChangeTracking = this.isStaffActive(true);
		
		TextDocument doc = this.getStaff();
		
		if (doc.textBody.isEnabled()) {
			SetWidthValueAction action = new SetWidthValueAction(doc, this, fractionalDay);
			doc.textBody.enqueue((ActiveTarget) action.asSelf());
		}
		
		// A day-fraction timing sets locked and hidden and clears minuteOfDay.
		this.updateTiming(true, true, 0, fractionalDay);
		this.isStaffActive(initialChangeTracking);
	}

	public void notifyFormatChanged(BorderPair shadingInfo) {
		TextDocument doc = getStaff();
		
		// Get the parent objects needed for notification
		TableRow3 row = (TableRow3)parent;
		// The cell must sit in a TableRow3 inside a Table, or these casts fail.
		Table sheet = (Table)row.getParentLink();
		int rowIdx = row.indexInParent();
		int colIdx = indexInParent();
		
		// Notify the cell layout if it exists
		if (doc.layout != null) {
			// Table start and end are passed in the order setBorderColors expects, whatever the
			// local names say.
			int tableWidth = sheet.getStart();
			int tableLeft = sheet.getEndPosition();
			doc.layout.setBorderColors(tableWidth, tableLeft, rowIdx, colIdx, shadingInfo);
		}
		// Update formulas if they exist
		else if (((ListFormatHolder) doc.listHolder).listFormat != null) {
			if (shadingInfo != null) {
				// Extract color information
				ColorValue leftColor = shadingInfo.getLeftBorder();
				// Missing colors fall back to 255 and -256 and are reported as automatic.
				int leftColor_value = (leftColor == null) ? 255 : leftColor.getValue();
				boolean leftColor_isAuto = (leftColor == null) ? true : leftColor.isAuto();
				
				ColorValue rightColor = shadingInfo.getRightBorder();
				int rightColorValue = (rightColor == null) ? -256 : rightColor.getValue();
				boolean rightColor_isAuto = (rightColor == null) ? true : rightColor.isAuto();
				
				((ListFormatHolder) doc.listHolder).listFormat.setCellFormat((DocxTable)sheet.docxTable, rowIdx, colIdx, 
					leftColor_value, rightColorValue, leftColor_isAuto, rightColor_isAuto, 
					shadingInfo.getKind());
			} else {
				((DocxTable)sheet.docxTable).getRow(rowIdx).getCell(colIdx).clearShading();
			}
		}
	}

	public void setTiming(boolean locked, boolean hidden, int minuteOfDay, double fractionalDay) {

		this.locked = locked;
		this.hidden = hidden;
		this.minuteOfDay = minuteOfDay;
		this.fractionalDay = fractionalDay;
	}

	@Override
	public void serialize(byte[] data, IntHolder refDataOffset, DocumentState state) {
        super.serialize(data, refDataOffset, state);
        data[refDataOffset.getValue()] = (byte)((this.locked) ? 1 : 0);
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 1);
        }
        data[refDataOffset.getValue()] = (byte)((this.hidden) ? 1 : 0);
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 1);
        }
        data[refDataOffset.getValue()] = (byte)(this.minuteOfDay & 0xFF);
        data[refDataOffset.getValue() + 1] = (byte)((this.minuteOfDay & 0xFF00) >>> 8);
        data[refDataOffset.getValue() + 2] = (byte)((this.minuteOfDay & 0xFF0000) >>> 16);
        // The top byte is masked with ~0xFFFFFF and shifted unsigned, so the four bytes round-trip
        // with deserialize.
        data[refDataOffset.getValue() + 3] = (byte)((this.minuteOfDay & ~0xFFFFFF) >>> 24);
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 4);
        }
        ByteBuffer.wrap(data, refDataOffset.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.fractionalDay);
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 8);
        }
        data[refDataOffset.getValue()] = (byte)((this.marker) ? 1 : 0);
        if(refDataOffset != null)
        {
            refDataOffset.setValue(refDataOffset.getValue() + 1);
        }
    }
	
	@Override
	public CharacterProperties2 findMarkerAt(boolean deepClone) {
        ConditionalRoot result = new ConditionalRoot(this);
		return (ConditionalRoot) result.asSelf();
	}

	public int computeWidth(boolean includeRepeats) {

        Table sheet = findEnclosingTable();
        int colIdx = getColumnIndex();
        int count = getRepeatCount();
        int total = 0;
        int i = 0;

		// Adds the widths of the repeatCount columns starting at this cell's column, so a cell in
		// column 2 with repeatCount 3 sums columns 2, 3 and 4.
		while (i < count) {
			total = total + sheet.getWidth(colIdx + i, includeRepeats);
			i += 1;
		}
		
		return total;
	}

	@Override
	public void onDealloc() {
		if(linkedData != null)
		{
			linkedData.release();
			linkedData = null;
		}
		if (cell != null) {
			cell.release();
			cell = null;
		}
	}
	
	/**
	 * Sets the column index for this cell
	 * 
	 * @param newIndex The new column index
	 */
	public void setColumnIndex(int newIndex)
	{
		columnIndex = newIndex;
	}
	
	/**
	 * Sets the background color for this cell
	 * 
	 * @param backgroundColor The background color
	 */
	public void setBackgroundColor(int backgroundColor)
	{
		boolean initialChangeTracking = this.isStaffActive(true);
		
		int correctedColor = ColorUtils.ifRenderArgbRotate(backgroundColor);
		
		TextDocument doc = getStaff();
		
		// Create the border/shading format
		BorderPair shadingInfo = new BorderPair(
			255,
			correctedColor,
			true,
			false,
			FormatEnums.PatternType._dspt_clear
		);
		
		// Check if tracking is enabled
		if (doc.textBody.isEnabled()) {
			SetBackgroundShadingAction action = new SetBackgroundShadingAction(doc, this, shadingInfo);
			doc.textBody.enqueue((ActiveTarget) action.asSelf());
		}
		
		// Apply the formatting
		this.setFormatAndPropagate(shadingInfo, false);

		this.isStaffActive(initialChangeTracking);
	}
	
	public void setMarker(boolean marker) {
		this.marker = marker;
	}
	
	public void setMinuteOfDay(int minuteOfDay)
	{
		boolean initialChangeTracking = this.isStaffActive(true);

		TextDocument doc = getStaff();

		if(doc.textBody.isEnabled())
		{
			SetWidthAutoAction action = new SetWidthAutoAction(doc, this, minuteOfDay);
			doc.textBody.enqueue((ActiveTarget)action.asSelf());
		}

		// Setting minutes marks the timing locked and resets fractionalDay to 0.
		this.updateTiming(true, false, minuteOfDay, 0.0);

        this.isStaffActive(initialChangeTracking);
    }

	public void notifyInsert(int insertPos) {
		TextDocument doc = getStaff();
		doc.store.onCellInserted(this, insertPos);
	}

	public void updateRepeatCount(int repeatCount) {
		TextDocument doc = getStaff();
		this.setRepeatCount(repeatCount);
		((TableRow3)parent).updateCellOffsets();
		doc.store.onRepeatCountChanged(this, repeatCount);
	}

	public void setRepeatCount(int repeatCount)
    {
        // Values below 1 are clamped to 1, so a cell always spans at least one column.
        this.repeatCount = MathUtil.max(1, repeatCount);
    }

	@Override
	public int computeLength() {
		int len = super.computeLength();
		// An empty cell still reports a length of 1.
		if (len == 0) len++;
		return len;
	}
	
	@Override
	public int getHeight() {
        if (!heightCached) {
            super.getHeight();
            // A zero height is raised to 1 the first time it is computed.
            if (cachedHeight == 0) cachedHeight++;
        }
        return cachedHeight;
    }

	protected CellFormat linkedData = null;
	public boolean locked = false;
	public boolean hidden = false;
	public int minuteOfDay = 0;
	public double fractionalDay = 0.0;
	public boolean marker = false;
	public int repeatCount = 1;
	public int columnIndex = 0;

	/**
	 * Takes the other cell's remaining attributes (after its format, timing and text): its marker
	 * flag and a copy of its format container.
	 */
	public void copyAttributesFrom(TimedCell other) {
		this.marker = other.marker;
		if (other.linkedData != null) {
			CellFormat copy = new CellFormat();
			other.linkedData.copyTo(copy);
			setLinkedData(copy);
			copy.release();
		}
	}

	/** The document part's cell (w:tc) this cell stands for, retained (TableRow3.setCellEntry). */
	public TableCell cell = null;
}
