/*
 * Collects the a:gridCol children of a table grid into gridColumns, one GridColumn per child;
 * other children go to the base class. The vector is made in the constructor, and onDealloc runs
 * BinaryIo.clearAll on it before releasing it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableGrid2 extends ExtensibleElement
{
    public TableGrid2(XmlElement element)
    {
        super(element);
        gridColumns = BinaryIo.createCleared();
    }

    public static TableGrid2 parse(XmlElement element, RefHolder context)
    {
        TableGrid2 grid = new TableGrid2(element);
		grid.parse(context);
		return grid;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        if(((QualifiedName) (element)).equalsName("a:gridCol"))
		{
            // Three a:gridCol children yield three entries, each holding its own w value.
            GridColumn gridColumn = GridColumn.parse(element, context);
			BinaryIo.insertItem(gridColumns, gridColumn, false);
			return true;
		} else
		{
			return super.addChild(element, context);
		}
	}

    @Override
    public void onDealloc()
    {
		BinaryIo.clearAll(gridColumns);
		if(gridColumns != null)
		{
			gridColumns.release();
			gridColumns = null;
		}
	}
	public ObjectVector gridColumns;
}
