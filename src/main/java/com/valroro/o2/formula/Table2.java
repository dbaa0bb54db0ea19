/*
 * Builds a table from an element. An a:tblGrid child becomes a TableGrid2, an a:tblPr child
 * becomes a TableProperties2, and each a:tr child becomes a CellHeader added to the rows vector.
 * The constructor creates rows, so the vector exists before any child arrives. Other children go
 * to the base class. onDealloc releases the grid and the properties, runs BinaryIo.clearAll on
 * rows, and then releases the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Table2 extends ExtensibleElement
{
    public Table2(XmlElement element)
    {
        super(element);
        grid = null;
        tableProperties = null;
        rows = BinaryIo.createCleared();
    }

    public static Table2 parse(XmlElement element, RefHolder context)
    {
        Table2 table2 = new Table2(element);
		table2.parse(context);
		return table2;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        if(((QualifiedName) (element)).equalsName("a:tblGrid"))
			grid = TableGrid2.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:tblPr"))
			tableProperties = TableProperties2.parse(element, context);
		else
		if(((QualifiedName) (element)).equalsName("a:tr"))
		{
            // One entry is added for each a:tr, so the vector's size counts the row elements read;
            // for example, three a:tr children give three entries.
            CellHeader cellHeader = CellHeader.parse(element, context);
			BinaryIo.insertItem(rows, cellHeader, false);
		} else
		{
			return super.addChild(element, context);
		}
		return true;
	}

    @Override
    public void onDealloc()
    {
		if(grid != null)
		{
			grid.release();
			grid = null;
		}
		if(tableProperties != null)
		{
			tableProperties.release();
			tableProperties = null;
		}
		BinaryIo.clearAll(rows);
		if(rows != null)
		{
			rows.release();
			rows = null;
		}
	}
	public TableGrid2 grid;
	public TableProperties2 tableProperties;
	public ObjectVector rows;
}
