/*
 * A formula token that pairs a reference character with RangeBounds. evaluate produces the text
 * form: the name found for ref_char in the sheet's name table followed by "!", or the error string
 * for code 23 when there is none, and then the bounds spec. readFrom and matches handle ref_char
 * first and then the bounds. allowsAction adjusts or vetoes sheet and cell edits that concern
 * ref_char. toRelativeToken builds an ExtendedRangeRecord.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ReferenceOperatorRecord extends FormulaToken
{
	public ReferenceOperatorRecord(int class_id)
	{
		super(class_id);
		bounds = new RangeBounds();
		ref_char = (char)0;
	}
	
	public char getRefChar()
	{
		return(ref_char);
	}
	public void setRefChar(char ref_char_val)
	{
		ref_char = ref_char_val;
	}

	public RangeBounds getBounds()
	{
		return(bounds);
	}

	public TextString evaluate(ParseCursor context, Worksheet parent_sheet, char sheet_offset, char row_offset)
	{
		TextString			spec, ref_str;
		EditableString		edit_name_table;
		RangeBounds			text_holder;
		
		// Unlike ExtendedRangeRecord, the name comes from this sheet's own name table, keyed by
		// ref_char.
		ref_str = parent_sheet.getNameTable().getColumnValue(getRefChar(), true);
		if (ref_str == null)
		{
			ref_str = CellValueCodec.errorStringFromCode(23);
			edit_name_table = BinaryIo.wrapObjectOrNull(ref_str, false);
		}
		else
		{
			edit_name_table = BinaryIo.wrapObjectOrNull(ref_str, false);
			if (ref_str != null) ref_str.release();
			if (edit_name_table == null) edit_name_table = new EditableString();
			
			BinaryIo.appendIfPresent(edit_name_table, new TextString("!"));
		}
		
		text_holder = getBounds();
		// The bounds spec is appended on both paths. A missing name therefore yields the error
		// string immediately followed by the spec, with no "!".
		spec = text_holder.toSpecString();
		
		if (edit_name_table == null) edit_name_table = new EditableString();
		BinaryIo.appendIfPresent(edit_name_table, spec);
		
		// spec is released after being appended, and only the EditableString is returned.
		if (spec != null) spec.release();
		
		return(edit_name_table);
	}

	public boolean readFrom(LittleEndianReader source)
	{
		boolean				b;
		RangeBounds			text_holder;
		
		setRefChar(BinaryIo.readChar2(source));
		
		text_holder = getBounds();
		// The result of reading the bounds is the method's result, and reading ref_char is not
		// checked.
		b = text_holder.matches(source);
		
		return(b);
	}
	public boolean matches(PaddingWriter dest)
	{
		boolean			b;
		RangeBounds		text_holder;
		
		b = BinaryIo.writeChar2(dest, getRefChar());
		if (b)
		{
			text_holder = getBounds();
			b = text_holder.matches(dest);
		}
		
		return(b);
	}

	public boolean allowsAction(CharRange context, char sheet_offset, char row_offset)
	{
		boolean			b = true;
		// A token counts as affected only when the action's cursor character equals ref_char.
		boolean			affected = (context.getCursorChar() == getRefChar());
		
		switch (context.getContext())
		{
			case _xls_action_move_cells:
				if (affected)
				{
					// An active move shifts the bounds in place using the offsets. An inactive one
					// only asks whether the bounds accept the move.
					if (context.isActive())
					{
						b = getBounds().shiftBounds(context, sheet_offset, row_offset);
					}
					else
					{
						b = getBounds().accepts(context);
					}
				}
			break;
			
			case _xls_action_rename_sheet:
				if (affected)
				{
					context.setDirty(true);
				}
			break;
			
			// Creating or moving a sheet marks the context dirty whether or not this token refers
			// to it.
			case _xls_action_new_sheet:
			case _xls_action_move_sheet:
				context.setDirty(true);
			break;
			
			case _xls_action_delete_sheet:
				if (affected)
				{
					// Deleting the sheet a token refers to makes the action disallowed for that
					// token.
					b = false;
				}
			break;
		}
			
		return(b);
	}

	public FormulaToken toRelativeToken()
	{
		// The new token receives ref_char, while its four positional characters stay at their zero
		// defaults.
		ExtendedRangeRecord		r = new ExtendedRangeRecord(replaceClassBits(61, getTokenClass()));

		r.setRefChar(getRefChar());

		return(r);
	}
	
	public void clearBounds()
	{
		// After this, getBounds returns null, so evaluate, readFrom, matches and allowsAction must
		// not run on a deallocated token.
		bounds = null;
	}
	
	public void onDealloc()
	{
		clearBounds();
	}


	protected char					ref_char;
	protected RangeBounds			bounds;
}
