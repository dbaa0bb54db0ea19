/*
 * A formula token carrying five characters. They are read with readChar2 and written with
 * writeChar2 in a fixed order: ref, first, second, third, fourth. evaluate looks up the name for
 * ref_char among the workbook's global records. If no name is found, the result is just the error
 * string for code 23. Otherwise it is the name, then "!", then that same error string. The four
 * positional characters take no part in evaluate.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ExtendedRangeRecord extends FormulaToken
{
	public ExtendedRangeRecord(int class_id)
	{
		super(class_id);
		ref_char = (char)0;
		first_char = (char)0;
		second_char = (char)0;
		third_char = (char)0;
		fourth_char = (char)0;
	}
	
	public char getRefChar()
	{
		return(ref_char);
	}
	public void setRefChar(char ref_char_val)
	{
		ref_char = ref_char_val;
	}

	public char getFirstChar()
	{
		return(first_char);
	}
	public void setFirstChar(char first_char_val)
	{
		first_char = first_char_val;
	}

	public char getSecondChar()
	{
		return(second_char);
	}
	public void setSecondChar(char second_char_val)
	{
		second_char = second_char_val;
	}

	public char getThirdChar()
	{
		return(third_char);
	}
	public void setThirdChar(char third_char_val)
	{
		third_char = third_char_val;
	}

	public char getFourthChar()
	{
		return(fourth_char);
	}
	public void setFourthChar(char fourth_char_val)
	{
		fourth_char = fourth_char_val;
	}

	public TextString evaluate(ParseCursor context, Worksheet parent_sheet, char sheet_offset, char row_offset)
	{
		TextString			spec, ref_str;
		EditableString		edit_name_table;
		
		// The lookup goes from the sheet to its parent and on to the global records, keyed by
		// ref_char.
		ref_str = parent_sheet.getParent().getGlobalRecords().getColumnValue(getRefChar(), true);
		if (ref_str == null)
		{
			ref_str = CellValueCodec.errorStringFromCode(23);
			edit_name_table = BinaryIo.wrapObjectOrNull(ref_str, false);
		}
		else
		{
			edit_name_table = BinaryIo.wrapObjectOrNull(ref_str, false);
			// ref_str is released once wrapped. The returned EditableString is what the caller
			// receives, and no reference to ref_str is kept past this point.
			if (ref_str != null) ref_str.release();
			if (edit_name_table == null) edit_name_table = new EditableString();
			
			// The "!" separator is appended only when a name was found, so a missing name yields
			// the error string without a prefix.
			BinaryIo.appendIfPresent(edit_name_table, new TextString("!"));
			
			spec = CellValueCodec.errorStringFromCode(23);
			
			if (edit_name_table == null) edit_name_table = new EditableString();
			BinaryIo.appendIfPresent(edit_name_table, spec);
		}
		
		return(edit_name_table);
	}

	public boolean readFrom(LittleEndianReader source)
	{
		setRefChar(BinaryIo.readChar2(source));
		setFirstChar(BinaryIo.readChar2(source));
		setSecondChar(BinaryIo.readChar2(source));
		setThirdChar(BinaryIo.readChar2(source));
		setFourthChar(BinaryIo.readChar2(source));
		// Always returns true, whatever readChar2 produced.
		return(true);
	}
	public boolean matches(PaddingWriter dest)
	{
		boolean b;
		
		// Writes stop at the first failure, and b reports whether all five succeeded.
		b = BinaryIo.writeChar2(dest, getRefChar());
		if (b) b = BinaryIo.writeChar2(dest, getFirstChar());
		if (b) b = BinaryIo.writeChar2(dest, getSecondChar());
		if (b) b = BinaryIo.writeChar2(dest, getThirdChar());
		if (b) b = BinaryIo.writeChar2(dest, getFourthChar());
		
		return(b);
	}

	public void onDealloc()
	{
	}

	protected char		ref_char, first_char, second_char, third_char, fourth_char;
}
