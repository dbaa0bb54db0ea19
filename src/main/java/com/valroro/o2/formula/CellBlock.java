/*
 * Keeps an ordered list of CellRecord3 records for one workbook and offers type-based lookup,
 * counting, insertion and removal over it. Records arrive from a byte stream through readFrom,
 * then insertCell, then addCell. addCell nests each record under the most recently added record
 * whose handler accepts its type, tracked through lastCell. Visitor methods walk the list and may
 * delete records. checkAll writes every record through the workbook's property store.
 */
package com.valroro.o2.formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.valroro.collect.CharHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.PaddingWriter;

class CellBlock extends RefCounted {
	/**
	 * Holds top-level records only; nested records are attached to their parent record by addCell.
	 */
	public ObjectVector cells;
	public SpreadsheetWorkbook parent;
	/**
	 * The last record passed to addCell, where the next nesting search starts; insertBytes and
	 * insertRecord do not update it.
	 */
	public CellRecord3 lastCell;

	public CellBlock(SpreadsheetWorkbook parent) {
		this.cells = BinaryIo.createCleared();
		this.parent = null;
		this.lastCell = null;
		this.parent = parent;
		this.lastCell = null;
	}

	public boolean isValid() {
		return true;
	}

	public SpreadsheetWorkbook getParent() {
		return this.parent;
	}

	/**
	 * Needs at least one record.
	 */
	public int firstValue() {
		return ((CellRecord3) BinaryIo.itemAt2(this.cells, 0)).getFlagCode(false);
	}

	public int size() {
		return BinaryIo.sizeOf(this.cells);
	}

	/**
	 * finish is clamped to the last index and a start past the end gives 0. For example, with size
	 * 5, countOf(t, 2, 100) checks indices 2 to 4.
	 */
	public int countOf(char type, int start, int finish) {
		int count = 0;

		int size = size();
		if (start < size) {
			if (finish >= size) {
				finish = size - 1;
			}

			int index = start;

			while (index <= finish) {
				if (((CellRecord3) BinaryIo.itemAt2(this.cells, index)).getType() == type) {
					count++;
				}

				index++;
			}
		}

		return count;
	}

	/**
	 * Returns the first index at or after the given one whose record type differs.
	 */
	public int skipSame(int index, char type) {
		while (cellAt(index).getType() == type) {
			index++;
		}

		return index;
	}

	public int indexOf(char type) {
		return indexOfCell(type, 0, 0, Integer.MAX_VALUE);
	}

	public int indexOfAfter(char type, int index) {
		return indexOfCell(type, index, 0, Integer.MAX_VALUE);
	}

	public int indexOfRange(char type, int start, int finish) {
		return indexOfCell(type, 0, start, finish);
	}

	/**
	 * index is the number of matches to skip: 0 returns the first match in start..finish, 1 the
	 * second. For types A,B,A,A and range 0..3, index 1 for A returns offset 2. It returns -1 when
	 * there is no such match or the list is empty.
	 */
	public int indexOfCell(char type, int index, int start, int finish) {
		int count = size();
		if (count > 0) {
			if (finish >= count) {
				finish = count - 1;
			}
			for (int offset = start; offset <= finish; ++offset) {
				if (((CellRecord3) BinaryIo.itemAt2(this.cells, offset)).getType() == type) {
					if (index == 0)
						return offset;
					index--;
				}
			}
		}

		return -1;
	}

	public CellRecord3 cellAt(int index) {
		return (CellRecord3) BinaryIo.itemAt(this.cells, index);
	}

	/**
	 * Asks each record in list order through checkActionExtended and returns the first result that
	 * is not allowed. An empty list yields allowed.
	 */
	public SpreadsheetStyles.ProtectionResult visitForwardAll(char type, int index, int start, int finish, int extra) {
		SpreadsheetStyles.ProtectionResult state = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		CellRecord3 r = null;
		int count = BinaryIo.countOf(this.cells);

		for (int offset = 0; offset < count; ++offset) {
			r = (CellRecord3) BinaryIo.itemAt2(this.cells, offset);
			state = r.checkActionExtended(this, offset, type, index, start, finish, extra);
			if (state != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
				break;
			}
		}

		return state;
	}

	/**
	 * Uses the same early-stop scan from the first record, calling validateActionExtended on each.
	 */
	public SpreadsheetStyles.ProtectionResult visitBackwardAll(char type, int index, int start, int finish, int extra) {
		SpreadsheetStyles.ProtectionResult state = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		CellRecord3 r = null;
		int count = BinaryIo.countOf(this.cells);

		for (int offset = 0; offset < count; ++offset) {
			r = (CellRecord3) BinaryIo.itemAt2(this.cells, offset);
			state = r.validateActionExtended(this, offset, type, index, start, finish, extra);
			if (state != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
				break;
			}
		}

		return state;
	}

	/**
	 * Uses the same early-stop scan with checkAction, without the index and extra arguments.
	 */
	public SpreadsheetStyles.ProtectionResult visitForward(char type, int start, int finish) {
		SpreadsheetStyles.ProtectionResult state = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		CellRecord3 r = null;
		int count = BinaryIo.countOf(this.cells);

		for (int offset = 0; offset < count; ++offset) {
			r = (CellRecord3) BinaryIo.itemAt2(this.cells, offset);
			state = r.checkAction(this, offset, type, start, finish);
			if (state != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
				break;
			}
		}

		return state;
	}

	/**
	 * Uses the same early-stop scan with validateAction.
	 */
	public SpreadsheetStyles.ProtectionResult visitBackward(char type, int start, int finish) {
		SpreadsheetStyles.ProtectionResult state = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		CellRecord3 r = null;
		int count = BinaryIo.countOf(this.cells);

		for (int offset = 0; offset < count; ++offset) {
			r = (CellRecord3) BinaryIo.itemAt2(this.cells, offset);
			state = r.validateAction(this, offset, type, start, finish);
			if (state != SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
				break;
			}
		}

		return state;
	}

	/**
	 * Returns -1 in this class; acceptVisitor, acceptFinder and computeHeight all key off this
	 * value.
	 */
	public int defaultIndex() {
		return -1;
	}

	/**
	 * Walks from the last record down, so removing the record at offset never shifts records still
	 * to be visited. Any record whose applyRange returns false is removed.
	 */
	public void acceptVisitor(CellRange3 visitor) {
		visitor.setDirty(this.defaultIndex() == visitor.getLevel());
		visitor.setContext(this);

		int offset = BinaryIo.sizeOf(this.cells) - 1;

		while (offset >= 0) {
			if (!((CellRecord3) BinaryIo.itemAt2(this.cells, offset)).applyRange(visitor)) {
				BinaryIo.removeAt(this.cells, offset, true);
			}

			--offset;
		}

	}

	/**
	 * Uses the same backward walk as acceptVisitor, removing records whose applyChange returns
	 * false.
	 */
	public void acceptFinder(CharRange finder) {
		finder.setActive(this.defaultIndex() == finder.getIndex());
		finder.setState(this);

		int offset = BinaryIo.sizeOf(this.cells) - 1;

		while (offset >= 0) {
			if (!((CellRecord3) BinaryIo.itemAt2(this.cells, offset)).applyChange(finder)) {
				BinaryIo.removeAt(this.cells, offset, true);
			}

			--offset;
		}

	}

	public FormatChar getContext() {
		return this.parent.getPropertyStore();
	}

	public CellRecord3 findCellFrom(char type, int start, int finish) {
		return findCell(type, 0, start, finish);
	}

	/**
	 * Returns null when indexOfCell finds no match.
	 */
	public CellRecord3 findCell(char type, int index, int start, int finish) {
		int offset = indexOfCell(type, index, start, finish);
		return offset != -1 ? (CellRecord3) BinaryIo.itemAt2(this.cells, offset) : null;
	}

	public CellRecord3 find(char type) {
		return findCell(type, 0, 0, Integer.MAX_VALUE);
	}

	public CellRecord3 findAfter(char type, int index) {
		return findCell(type, index, 0, Integer.MAX_VALUE);
	}

	public void removeAt(int index) {
		BinaryIo.removeAt(this.cells, index, true);
	}

	public int computeHeight() {
		return getParent().getGlobalRecords().lookupRow(defaultIndex(), false);
	}

	@Override
	public void onDealloc() {
		// The vector is emptied before it is released.
		BinaryIo.clearAll(this.cells);
		if (this.cells != null) {
			this.cells.release();
			this.cells = null;
		}
	}

	public int countAll(char type) {
		return countOf(type, 0, Integer.MAX_VALUE);
	}

	/**
	 * Writes each record through checkCell and stops at the first failure, returning false. An
	 * empty list returns true.
	 */
	public boolean checkAll(PaddingWriter writer) {
		FormatChar ctx = getContext();

		CellRecord3 r = null;

		boolean res = true;

		int count = BinaryIo.countOf(this.cells);

		for (int offset = 0; offset < count; ++offset) {
			r = (CellRecord3) BinaryIo.itemAt2(this.cells, offset);
			res = checkCell(r, ctx, writer);
			if (!res) {
				break;
			}
		}

		return res;
	}

	public boolean checkCell(CellRecord3 r, FormatChar ctx, PaddingWriter writer) {
		return r.write(ctx, writer);
	}

	public boolean checkFormat(PaddingWriter writer) {
		return true;
	}

	/**
	 * Stores the value little-endian, so 0x1234 becomes {0x34, 0x12}. The tag 2 equals the byte
	 * count, as insertDouble passes 8.
	 */
	public void insertShort(char type, char value, int index) {
		byte[] data = new byte[2];
		short _value = (short) value;
		data[0] = (byte) (_value & 255);
		data[1] = (byte) ((_value & '\uff00') >>> 8);
		insertBytes(type, (char) 2, data, index);
	}

	/**
	 * Encodes the double little-endian into 8 bytes.
	 */
	public void insertDouble(char type, double value, int index) {
		byte[] data = new byte[8];
		ByteBuffer.wrap(data, 0, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value);
		insertBytes(type, (char) 8, data, index);
	}

	/**
	 * After insertion, reserve gets the index clamped to the last position. For example, if the
	 * list now holds 4 records and index was 10, it gets 3. reserve has an empty body in this
	 * class.
	 */
	public void insertBytes(char type, char tag, byte[] data, int index) {
		CellRecord3 newCell = new CellRecord3();
		newCell.setData(type, tag, data);
		BinaryIo.insertItem(this.cells, newCell, index, false);
		reserve(type, index >= BinaryIo.sizeOf(this.cells) ? BinaryIo.sizeOf(this.cells) - 1 : index, 1);
	}

	public void reserve(char type, int firstRow, int lastRow) {
	}

	/**
	 * On a successful read the record passes to addCell. A false read or any exception releases it
	 * and returns false.
	 */
	public boolean insertCell(char type, char flag, int position, ByteArrayReader reader) {
		CellRecord3 newCell = new CellRecord3();

		boolean res = false;
		try {
			res = newCell.read(type, flag, getContext(), position, reader);
			if (res) {
				addCell(newCell);
			}
		} catch (Exception e) {
			res = false;
		}

		if (!res) {
			newCell.release();
		}

		return res;
	}

	/**
	 * Inserts a record with tag 0 and no data.
	 */
	public void insertNull(char type, int index) {
		insertBytes(type, (char) 0, (byte[]) null, index);
	}

	public void insertRecord(char type, FormatRule handler, int index) {
		CellRecord3 newCell = new CellRecord3();
		newCell.setHandler(type, handler);
		BinaryIo.insertItem(this.cells, newCell, index, false);
		reserve(type, index >= BinaryIo.sizeOf(this.cells) ? BinaryIo.sizeOf(this.cells) - 1 : index, 1);
	}

	/**
	 * Copies every record into the given vector starting at position 0.
	 */
	public void transferCells(ObjectVector vector) {
		BinaryIo.copyAllAt(vector, this.cells, 0, true);
	}

	public void clearEffects() {
	}

	/**
	 * Climbs from lastCell through its parents until a handler accepts the new record's type, then
	 * attaches the record there.
	 */
	public void addCell(CellRecord3 r) {
		boolean inserted = false;
		CellRecord3 p = this.lastCell;
		if (p != null) {
			char type = r.getType();

			while (true) {
				if (p == null) {
					break;
				}

				FormatRule h = p.getHandler();
				if (h != null && h.hasChar(type)) {
					r.attachTo(p);
					inserted = true;
					break;
				}

				p = p.getParent();
			}
		}

		// When no ancestor accepts the type, or nothing was added before, the record goes at the
		// end of the top-level list.
		if (!inserted) {
			BinaryIo.insertItem(this.cells, r, false);
		}

		// Set even for nested records, so a following record searches from this one first.
		this.lastCell = r;
	}

	// Reads records until the block opened by the first 0x0409/0x0809 record is closed by a 0x000a record.
	public boolean readFrom(ByteArrayReader reader) {
		// cursor counts open blocks; noPairs forces the very first record to be an opening one.
		CharHolder ch1 = new CharHolder((char) 0);
		CharHolder ch2 = new CharHolder((char) 0);
		int cursor = 0;
		boolean noPairs = true;

		int index;
		while (true) {
			index = reader.position();
			if (!CellValueCodec.readWordPair(reader, ch1, ch2)) {
				// Running out of records ends the read with true, even inside an open block.
				return true;
			}

			if (noPairs && ch1.getValue() != 1033 && ch1.getValue() != 2057) {
				return false;
			}

			if (ch1.getValue() == 1033 || ch1.getValue() == 2057) {
				++cursor;
			}

			// The result of insertCell is ignored, so a record that fails to read is skipped and
			// reading continues.
			insertCell(ch1.getValue(), ch2.getValue(), index, reader);
			if (ch1.getValue() != 10) {
				noPairs = false;
			} else {
				// A closing record lowers the depth, and reaching zero ends the block. For
				// example, open, open, close, close stops after the fourth record.
				--cursor;
				if (cursor == 0) {
					break;
				}

				noPairs = false;
			}
		}

		return true;
	}

	/**
	 * Removes the run of records of the given type starting at index. Because later records shift
	 * down, the same index is checked again after each removal. Returns how many records were
	 * removed.
	 */
	public int removeRun(char type, int index) {
		int count = 0;
		while (index < size() && cellAt(index).getType() == type) {
			removeAt(index);
			++count;
		}
		return count;
	}
}
