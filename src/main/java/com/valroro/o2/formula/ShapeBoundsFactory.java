/*
 * Parses a cell-reference substring into a CellReference tied to the grid that owns the given
 * value cell. It returns null when the text does not parse.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

	class ShapeBoundsFactory extends RuleFactory
	{
		@Override
		public RefCounted createMatcher(TextString source, ParseNode value, DateGrammarStub stub)
		{
			// stub must be null or a ValueCell, or the cast throws. With null, there is no grid
			// and the table flag is false.
			ValueCell cdm = (ValueCell)stub;
			CellGrid cellDm = null;
			CellReference result = null;
			
			if(cdm != null)
			{
				cellDm = cdm.owner;
			}
			
			TextString text = value.substring(source);
			IntHolder left = new IntHolder(0);
			IntHolder right = new IntHolder(0);
			BooleanHolder leftAnchor = new BooleanHolder(false);
			BooleanHolder rightAnchor = new BooleanHolder(false);
			
			// On success, left and right hold the two indices and the two BooleanHolders hold
			// their anchor flags. These pass straight into the CellReference.
			if(BuiltinFormatIds.parseCellRefWithFlags(text, left, right, leftAnchor, rightAnchor))
			{
				int leftIndex = left.getValue();
				int rightIndex = right.getValue();
				boolean inTbl = cdm != null? cdm.isReadOnly() : false;
				result = new CellReference(null, cellDm, false, leftIndex, rightIndex, leftAnchor.getValue(), rightAnchor.getValue(), inTbl);
				
				// Without an owning grid, the reference is still returned but marked invalid.
				if(cellDm == null)
				{
					result.setValid(false);
				}
			}
			
			// The substring is released whether or not parsing succeeded.
			if(text != null)
			{
				text.release();
			}
			
			return result;
		}
	}
