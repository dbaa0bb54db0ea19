/*
 * Holds a row and column together with a three-way state: unset, set by markSet, or cleared by
 * markCleared. isSet is true after either mark call and isTrue only after markSet; for example,
 * markCleared(2, 3) gives isSet true, isTrue false, row 2 and column 3.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants;

public class GridPosition extends RefCounted
	{

		public GridPosition(AnimationEffect parent)
		{
			this.parent = parent;
			index = 0;
			state = FormatConstants.TriState._invalid_bool;
			row = 0;
			column = 0;
		}

		public void markSet(int row, int col)
		{ state = FormatConstants.TriState._true; this.row = row; this.column = col; }

		public boolean isSet()
		{ return FormatConstants.TriState._invalid_bool != state; }

		public boolean isTrue()
		{ return FormatConstants.TriState._true == state; }
		public int getRow()
		{ return row; }

		public int getColumn()
		{ return column; }

		public void markCleared(int row, int col)
		{ state = FormatConstants.TriState._false; this.row = row; this.column = col; }

		@Override
		public void onDealloc()
		{ }

		/**
		 * parent, index and owner are public, and no method here reads or changes them.
		 */
		public AnimationEffect parent = null;
		public int index = 0;
		// stays _invalid_bool until markSet or markCleared is called
		public FormatConstants.TriState state = FormatConstants.TriState._invalid_bool;
		public int row = 0;
		public int column = 0;
		public ObjectVector owner = null; 
	
}
