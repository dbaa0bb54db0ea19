package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TableRow3 extends ScoreItem {
	/** The row's own properties (w:trPr: conditional style, justification, cannot split). */
	public FlaggedRecord rowProperties = null;

	/** Takes the row properties, keeping its own reference. */
	public void setState(FlaggedRecord properties) {
		if (properties != this.rowProperties) {
			if (this.rowProperties != null) {
				this.rowProperties.release();
			}
			this.rowProperties = properties == null ? null : (FlaggedRecord) properties.retain();
		}
	}

	public boolean heightExact = false;
	public double height = 0.0D;
	public boolean heightAtLeast = false;
	public TableRow2 rowFormat = null;
	protected TableBorder rowBorder = null;

	public TableRow3() {
		this.heightExact = false;
		this.height = 0.0D;
		this.heightAtLeast = false;
		this.rowFormat = null;
		this.rowBorder = null;
	}

	public void refreshCellIndexes() {
		TextDocument doc = this.getStaff();
		if (doc.layout != null) {
			int count = this.childCount();

			for (int i = 0; i < count; ++i) {
				TimedCell cell = (TimedCell) this.getChildAtIndex(i);
				boolean hasValue = false;
				boolean isHidden = false;
				int minuteOfDay = 0;
				double fractionalDay = 0.0D;
				if (cell.isLocked()) {
					hasValue = true;
					isHidden = cell.isHidden();
					if (isHidden) {
						minuteOfDay = 0;
						fractionalDay = cell.getFractionalDay();
					} else {
						minuteOfDay = cell.getMinuteOfDay();
					}
				}

				doc.store.updateCell(cell, hasValue, isHidden,
				    minuteOfDay, fractionalDay);
			}
		}

	}

	@Override
	public RefCounted getPlaceholder() {
		TableRow2 df = this.getRowFormat();
		return df == null ? null : df.retain();
	}

	@Override
	public ScoreItem newInstance() {
		return new TableRow3();
	}

	@Override
	public ScoreItem createEmpty() {
		return new TableRowEnd();
	}

	@Override
	public int getSerializedSize(DocumentState state) {
		return super.getSerializedSize(state) + 1 + 8 + 1;
	}

	public void setRowHeight(double dbHeight, boolean bExact) {
		boolean value = this.isStaffActive(true);
		TextDocument doc = this.getStaff();
		if (doc.textBody.isEnabled()) {
			RowHeightAction action = new RowHeightAction(doc, this, dbHeight,
			    bExact);
			doc.textBody.enqueue((ActiveTarget) action.autorelease());
		}

		this.applyHeight(true, dbHeight, bExact);
		this.isStaffActive(value);
	}

	@Override
	public void appendText(EditableString editstr, boolean bFull) {
		super.appendText(editstr, bFull);
		if (this.indexInParent() < this.parent.childCount() - 1) {
			if (null == editstr) {
				editstr = new EditableString();
			}

			BinaryIo.appendIfPresent(editstr,
			    new TextString("\r\n"));
		}
	}

	public void setFontName(TextString text) {
		boolean value = this.isStaffActive(true);
		TextDocument doc = this.getStaff();
		doc.textBody.beginRun();
		int count = this.childCount();

		for (int i = 0; i < count; ++i) {
			((TimedCell) this.getChildAtOffset(i)).setFontName(text);
		}

		doc.textBody.completeRun(ByteArrays.format(new TextString("Set Row Text Font Name"), null));
		this.isStaffActive(value);
	}

	public void setRowFormat(final TableRow2 format) {
		if (format != this.rowFormat) {
			if (null != this.rowFormat) {
				this.rowFormat.release();
				this.rowFormat = null;
			}

			this.rowFormat = ((null == format) ? null : (TableRow2) format.retain());
		}
	}

	public void setRowShading(BorderPair bp) {
		boolean value = this.isStaffActive(true);
		TextDocument doc = this.getStaff();
		doc.textBody.beginRun();
		int count = this.childCount();

		for (int i = 0; i < count; ++i) {
			TimedCell cell = (TimedCell) this.getChildAtOffset(i);
			cell.setFormatting(null == bp ? null : (BorderPair) bp.retain());
		}

		if (null != bp) {
			bp.release();
			bp = null;
		}

		doc.textBody.completeRun(ByteArrays.format(new TextString("Set Row Background Shading"), null));
		this.isStaffActive(value);
	}

	public void setRowBorder(final TableBorder border) {
		if (border != this.rowBorder) {
			if (null != this.rowBorder) {
				this.rowBorder.release();
				this.rowBorder = null;
			}

			this.rowBorder = ((null == border) ? null : (TableBorder) border.retain());
		}
	}

	public void setCellEntry(final TimedCell pCell,
	    final RefCounted entry) {
		final TextDocument pDoc = this.getStaff();
		if (null == pDoc.layout && null != ((ListFormatHolder) pDoc.listHolder).listFormat) {
			final TableCell pEntry = (TableCell) entry;
			pCell.cell = (TableCell) ((null == pEntry) ? null
			    : pEntry.retain());
			((Paragraph) pCell.getChildAtIndex(0)).setTabStopList(pEntry.getElement(0));
		}

		if (null != entry) {
			entry.release();
		}

	}

	public void applyHeight(final boolean bHeightExact, final double dbHeight,
	    final boolean bAtLeast) {
		final TextDocument pDoc = this.getStaff();
		this.setHeight(bHeightExact, dbHeight, bAtLeast);
		pDoc.store.updateRowHeight(this, bHeightExact, dbHeight, bAtLeast);
		this.refreshView(true, true);
	}

	@Override
	public void deserialize(byte[] data, IntHolder cursor, DocumentState state) {
		super.deserialize(data, cursor, state);
		this.heightExact = data[cursor.getValue()] != 0;
		if (null != cursor) {
			cursor.setValue(cursor.getValue() + 1);
		}

		this.height = ByteBuffer.wrap(data, cursor.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (null != cursor) {
			cursor.setValue(cursor.getValue() + 8);
		}

		this.heightAtLeast = data[cursor.getValue()] != 0;
		if (null != cursor) {
			cursor.setValue(cursor.getValue() + 1);
		}

	}

	public TableRow2 getRowFormat() {
		return this.rowFormat;
	}

	public boolean isHeightExact() {
		return this.heightExact;
	}

	public double getHeight2() {
		return this.height;
	}

	public boolean isHeightAtLeast() {
		return this.heightAtLeast;
	}

	public int cellCount() {
		return BinaryIo.countOf((ObjectList) this.children);
	}

	public int totalCellWidth() {
		int startX = 0;
		int count = this.childCount();

		for (int i = 0; i < count; ++i) {
			TimedCell cell = (TimedCell) this.getChildAtOffset(i);
			startX += cell.getRepeatCount();
		}

		return startX;
	}

	public void resetHeight() {
		this.applyHeight(false, 0.0D, false);
	}

	public void updateCellOffsets() {
		int count = this.childCount();
		int startX = 0;

		for (int i = 0; i < count; ++i) {
			TimedCell cell = (TimedCell) this.getChildAtIndex(i);
			cell.setColumnIndex(startX);
			startX += cell.getRepeatCount();
		}

	}

	public void setHeight(boolean heightExact, double height, boolean atLeast) {
		this.heightExact = heightExact;
		this.height = height;
		this.heightAtLeast = atLeast;
	}

	@Override
	public void serialize(byte[] data, IntHolder cursor, DocumentState state) {
		super.serialize(data, cursor, state);
		data[cursor.getValue()] = (byte) (this.heightExact ? 1 : 0);
		if (null != cursor) {
			cursor.setValue(cursor.getValue() + 1);
		}

		ByteBuffer.wrap(data, cursor.getValue(), 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.height);
		if (null != cursor) {
			cursor.setValue(cursor.getValue() + 8);
		}

		data[cursor.getValue()] = (byte) (this.heightAtLeast ? 1 : 0);
		if (null != cursor) {
			cursor.setValue(cursor.getValue() + 1);
		}

	}

	@Override
	public char charAtPosition(final int offset) {
		return (this.getStart() + this.getLength() - 1 <= offset) ? '\u0007'
		    : super.charAtPosition(offset);
	}

	public TimedCell insertCellAt(int index) {
		boolean isModifyingBackup = this.isStaffActive(true);
		TextDocument doc = this.getStaff();
		if (doc.textBody.isEnabled()) {
			CreateCellAction action = new CreateCellAction(doc, this, index);
			doc.textBody.enqueue((ActiveTarget) action.autorelease());
		}

		TimedCell cell = this.insertCellInternal(index);
		this.isStaffActive(isModifyingBackup);
		return cell;
	}

	public TimedCell insertCellInternal(int index) {
		TextDocument doc = this.getStaff();
		TimedCell cell = this.newCell(index);
		RefCounted border = this.createCellBorder(index);
		this.setCellEntry(cell, border);
		doc.refreshLayout();
		this.shiftRangeInternal(cell.getStart(), cell.getLength(), false, false);
		return cell;
	}

	public RefCounted createCellBorder(int index) {
		TextDocument doc = this.getStaff();
		Table table = (Table) this.parent;
		int rowIndex = this.indexInParent();
		RefCounted border = null;
		if (null != doc.layout) {
			int startIndex = table.getStart();
			int depth = table.countMarkers();
			doc.layout.copyCellDataPlain(startIndex, depth, rowIndex, index);
		} else if (null != ((ListFormatHolder) doc.listHolder).listFormat) {
			border = ((DocxTable) table.docxTable).appendCell(rowIndex, index);
		}

		if (null != border) {
			border.retain();
		}

		this.refreshCellIndexes();
		return border;
	}

	public void deleteCellAt(int index) {
		boolean isModifyingBackup = this.isStaffActive(true);
		if (index < this.childCount()) {
			TextDocument doc = this.getStaff();
			if (doc.textBody.isEnabled()) {
				DeleteCellAction action = new DeleteCellAction(doc, this, index);
				doc.textBody.enqueue((ActiveTarget) action.autorelease());
			}

			this.removeCellInternal(index);
		}
		this.isStaffActive(isModifyingBackup);
	}

	public void removeCellInternal(int index) {
		TextDocument doc = this.getStaff();
		TimedCell cell = (TimedCell) this.getChildAtIndex(index);
		int cellStart = cell.getStart();
		int cellLength = cell.getLength();
		this.removeChildAt(index);
		this.updateCellOffsets();
		this.notifyCellChanged(index);
		doc.refreshLayout();
		this.shiftRangeInternal(cellStart, -cellLength, true, false);
	}

	public void notifyCellChanged(int index) {
		this.getStaff().store.onCellRemoved(this, index);
		this.refreshCellIndexes();
	}

	public void setBackgroundColor(int color) {
		boolean isModifyingBackup = this.isStaffActive(true);
		TextDocument doc = this.getStaff();
		doc.textBody.beginRun();
		int count = this.childCount();

		for (int i = 0; i < count; ++i) {
			TimedCell cell = (TimedCell) this.getChildAtOffset(i);
			cell.setBackgroundColor(color);
		}

		doc.textBody.completeRun(ByteArrays.format(new TextString("Set Row Background Color"), null));
		this.isStaffActive(isModifyingBackup);
	}

	public TimedCell newCell(int index) {
		TimedCell cell = new TimedCell();
		this.attachChild((ScoreItem) cell.autorelease(), index);
		this.updateCellOffsets();
		return cell;
	}

	@Override
	public int computeLength() {
		return super.computeLength() + 1;
	}

	public TimedCell findCellAt(int offset) {
		int total = 0;
		int count = BinaryIo.countOf((ObjectList) this.children);

		for (int i = 0; i < count; ++i) {
			TimedCell cell = (TimedCell) BinaryIo.itemAt2(this.children, i);
			if (total <= offset && offset < total + cell.getRepeatCount()) {
				return cell;
			}

			total += cell.getRepeatCount();
		}

		return null;
	}

	public int indexOfCellAt(int offset) {
		TimedCell cell = this.findCellAt(offset);
		return null != cell ? this.indexOfChild(cell) : -1;
	}

	@Override
	public void onDealloc() {
		if (null != this.rowFormat) {
			this.rowFormat.release();
			this.rowFormat = null;
		}

		if (null != this.rowBorder) {
			this.rowBorder.release();
			this.rowBorder = null;
		}

		if (null != this.rowProperties) {
			this.rowProperties.release();
			this.rowProperties = null;
		}
	}

	@Override
	public int getHeight() {
		if (!this.heightCached) {
			super.getHeight();
			++this.cachedHeight;
		}

		return this.cachedHeight;
	}


	/** Takes the other row's height and its row format. */
	public void copyPropertiesFrom(TableRow3 other) {
		this.heightExact = other.heightExact;
		this.height = other.height;
		this.heightAtLeast = other.heightAtLeast;
		setRowFormat(other.rowFormat);
	}
}
