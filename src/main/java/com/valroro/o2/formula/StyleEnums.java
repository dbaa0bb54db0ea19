/*
 * Two enums without explicit codes, so each constant's only number is its ordinal position.
 */
package com.valroro.o2.formula;

public class StyleEnums
{
	//%%Enumerations:
	
	public enum StyleType
	{
		_docx_style_paragraph,
		_docx_style_character,
		_docx_style_table,
		_docx_style_list
	}
	
	public enum RowHeightRule
	{
		_dlrt_unknown,
		_dlrt_auto,
		_dlrt_exact,
		_dlrt_atleast
	}
}
