/*
 * Wraps one row element of a sheet and keeps a lazily built, column-ordered list of CellFormula
 * objects for its "c" children. Lookup, creation, insertion and removal update that list and the
 * row element together. New cells get their "r" reference from the row index and column. The row
 * index is zero-based in memory and one-based in the "r" attribute, and it is read on first need.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class SheetRow extends RefCounted
{
	public SheetPart sheet = null;
	/**
	 * Holds CellFormula entries for the row's cells despite its name; null until loadRows runs.
	 */
	public ObjectVector rows = null;
	public XmlElement element = null;
	/**
	 * Stays -1 until read from or written to the "r" attribute.
	 */
	public int rowIndex = 0;

	public SheetRow(SheetPart owner)
	{
		sheet = owner;
		rows = null;
		element = null;
		rowIndex = -1;
	}



	public XmlElement getElement()
	{
		return element;
	}

	/**
	 * Finds the first cell whose getRowRef exceeds column and inserts before it, or appends when
	 * none does, and uses the same position for the XML child. Example: with cells at columns 1, 3
	 * and 5, column 4 goes to position 2 and column 7 to position 3. An equal column lands after
	 * the existing one, with no duplicate check.
	 */
	public CellFormula insertCell(int column, CellFormula cell)
	{
		ObjectVector cells = getRows();
		int count = BinaryIo.countOf(cells);
		int position = 0;
		while (true)
		{
			if (position >= count)
			{
				position = -1;
				break;
			}
			if (((CellFormula)BinaryIo.itemAt2(cells, position)).getRowRef() > column)
			{
				break;
			}
			position++;
		}
		if (position == -1)
		{
			position = BinaryIo.sizeOf(cells);
		}
		cell.setSheet(this);
		BinaryIo.insertItem(cells, cell, position, false);
		cell.setIndex(column);
		XmlElement cellElement = cell.getFormulaElement();
		element.insertChild(cellElement, position, true);
		TextString reference = BuiltinFormatIds.createFormatByPair(getRowIndex(), column);
		cellElement.setAttribute("r", reference);
		if (reference != null)
			reference.release();
		return cell;
	}

	/**
	 * _invalid_bool removes the hidden attribute; _true and _false write the boolean.
	 */
	public void setHidden(FormatConstants.TriState hidden)
	{
		if (FormatConstants.TriState._invalid_bool == hidden)
		{
			element.setAttribute("hidden", (TextString)null);
		}
		else
		{
			boolean value = (hidden == FormatConstants.TriState._true);
			DrawingUtils.setBooleanAttribute(element, "hidden", value);
		}
	}

	/**
	 * _false removes customHeight and _invalid_bool leaves it untouched; ht is written in every
	 * case.
	 */
	public void setRowHeight(double height, FormatConstants.TriState customHeight)
	{
		if (customHeight == FormatConstants.TriState._true)
		{
			DrawingUtils.setBooleanAttribute(element, "customHeight", true);
		}
		else if (customHeight == FormatConstants.TriState._false)
		{
			element.setAttribute("customHeight", (TextString)null);
		}
		DrawingUtils.setDoubleAttribute(element, "ht", height);
	}

	/**
	 * Reads the stored index first, so setting the current value writes nothing. Example: index 4
	 * writes "r" as "5".
	 */
	public void setRowIndex(int index)
	{
		TextString reference;
		if (rowIndex == -1)
		{
			TextString current = element.getAttributeValue("r");
			if (current != null)
			{
				rowIndex = (current.intValue() - 1);
				if (current != null)
					current.release();
			}
		}
		if (rowIndex != index)
		{
			rowIndex = index;
			reference = BinaryIo.formatPadded((rowIndex + 1), 0);
			element.setAttribute("r", reference);
			if (reference != null)
				reference.release();
		}
	}

	public void setElement(XmlElement rowElement)
	{
		element = rowElement;
	}

	/**
	 * Requires the "r" attribute on the first call; the value is cached afterwards.
	 */
	public int getRowIndex()
	{
		if (rowIndex == -1)
		{
			TextString current = element.getAttributeValue("r");
			rowIndex = (current.intValue() - 1);
			if (current != null)
				current.release();
		}
		return rowIndex;
	}

	public CellFormula findRow(int column)
	{
		ObjectVector cells = getRows();
		int count = BinaryIo.countOf(cells);
		CellFormula cell;
		for (int i = 0; i < count; ++i)
		{
			cell = (CellFormula)BinaryIo.itemAt2(cells, i);
			if (cell.getRowRef() == column)
			{
				return cell;
			}
		}
		cell = null;
		return cell;
	}

	/**
	 * Removes only the first cell with that column, detaches its element from the row and clears
	 * its row link. Returns that cell, or null when no cell matches.
	 */
	public CellFormula removeRow(int column)
	{
		ObjectVector cells = getRows();
		int count = BinaryIo.countOf(cells);
		int i = 0;
		CellFormula cell;
		while (true)
		{
			if (i >= count)
			{
				cell = null;
				break;
			}
			if (((CellFormula)BinaryIo.itemAt2(cells, i)).getRowRef() == column)
			{
				cell = (CellFormula)BinaryIo.removeAt(cells, i, false);
				break;
			}
			i++;
		}
		if (cell != null)
		{
			element.detachChild(cell.getFormulaElement());
			cell.setSheet((SheetRow)null);
		}
		return cell;
	}

	public ObjectVector getRows()
	{
		loadRows();
		return rows;
	}

	/**
	 * Uses the same placement rule as insertCell, but builds a new CellFormula and a new "c"
	 * element at that position.
	 */
	public CellFormula createRow(int column)
	{
		ObjectVector cells = getRows();
		int count = BinaryIo.countOf(cells);
		int position = 0;
		while (true)
		{
			if (position >= count)
			{
				position = -1;
				break;
			}
			if (((CellFormula)BinaryIo.itemAt2(cells, position)).getRowRef() > column)
			{
				break;
			}
			position++;
		}
		if (position == -1)
		{
			position = BinaryIo.sizeOf(cells);
		}
		CellFormula cell = new CellFormula(this);
		BinaryIo.insertItem(cells, cell, position, false);
		cell.setIndex(column);
		XmlElement cellElement = element.addChildAt("c", false, position);
		cell.setFormulaElement(cellElement);
		TextString reference = BuiltinFormatIds.createFormatByPair(getRowIndex(), column);
		cellElement.setAttribute("r", reference);
		if (reference != null)
			reference.release();
		return cell;
	}

	/**
	 * Only children matching the row element's own prefix and the name "c" become cells; with no
	 * row element, the list stays empty.
	 */
	public void loadRows()
	{
		if (rows == null)
		{
			rows = BinaryIo.createCleared();
			XmlElement rowElement = element;
			if (rowElement != null)
			{
				TextString prefix = element.getPrefix();
				ObjectVector children = element.getChildren();
				int count = BinaryIo.countOf(children);
				for (int i = 0; i < count; ++i)
				{
					XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
					if (((QualifiedName)child).matchesQualified(prefix, "c"))
					{
						CellFormula cell = new CellFormula(this);
						cell.setFormulaElement(child);
						BinaryIo.insertItem(rows, cell, false);
					}
				}
				if (prefix != null)
					prefix.release();
			}
		}
	}

	/**
	 * Checks findRow first, so unlike createRow it never adds a second cell for the same column.
	 */
	public CellFormula getOrCreateRow(int column)
	{
		CellFormula cell = findRow(column);
		if (cell == null)
		{
			cell = createRow(column);
		}
		return cell;
	}

	public SheetPart getSheet()
	{
		return sheet;
	}

	/**
	 * A positive index sets customFormat and s; zero or less clears customFormat and removes s.
	 */
	public void setStyleIndex(int styleIndex)
	{
		if (styleIndex > 0)
		{
			DrawingUtils.setBooleanAttribute(element, "customFormat", true);
			DrawingUtils.setIntAttribute(element, "s", styleIndex);
		}
		else
		{
			DrawingUtils.setBooleanAttribute(element, "customFormat", false);
			element.removeAttribute("s");
		}
	}

	public void refreshSheet()
	{
		sheet.expandArrayFormulas();
	}

	/**
	 * Clears and releases the cell list; the row element and owning sheet are left alone.
	 */
	@java.lang.Override
	public void onDealloc()
	{
		BinaryIo.clearAll(rows);
		if (rows != null)
		{
			rows.release();
			rows = null;
		}
	}
}
