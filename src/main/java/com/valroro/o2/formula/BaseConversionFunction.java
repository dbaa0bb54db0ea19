/*
 * Implements the spreadsheet base conversion functions between binary, octal, decimal and
 * hexadecimal, with each instance dispatching on its function code. getValueType screens the
 * single argument and predicts a number (for the *2dec codes), text, or an error; evaluateError
 * picks the error code, evaluateNumber produces decimal results and evaluateFormatted produces
 * digit-string results. Every conversion between two non-decimal bases passes through a decimal
 * value, using helpers that read or write fixed-width two's complement: ten binary digits (10
 * bits), ten octal digits (30 bits) or ten hex digits (40 bits). Failures flag an invalid number
 * on the shared error_stack, which callers check after each step.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

public class BaseConversionFunction extends FormulaFunction
	{

	/**
	 * Registers the function in the base conversion group with the general number format. The cell
	 * type given here is the invalid marker; the real result type is worked out on each call by
	 * getValueType.
	 */
	public BaseConversionFunction( FunctionId function_id, TextString name )
		{
		super( FunctionGroup._fng_base_conversion,
				function_id, name, CellType._ct_invalid, NumberFormatCategory._dt_general, 1, 1, null );

		this.dirty = true;
		}

	/**
	 * Reads up to ten binary digits as a 10-bit two's complement value, starting from the last
	 * character with a doubling place value. Returns 0 when the string fails isBinaryString, which
	 * has already flagged an invalid number on error_stack.
	 */
	public int binaryToDecimal( TextString binary_number, ErrorValue error_stack )
		{
		int result = 0;

		final boolean is_binary_str = this.isBinaryString( binary_number, error_stack );

		if( is_binary_str )
			{
			final int len = BinaryIo.lengthOf2( binary_number );

			int i = len;

			int multiplier = 1;

			while( --i >= 0 )
				{
				final char value = BinaryIo.charAt2( binary_number, i );

				if( value == 0x31 )
					{
					// Only a full ten-digit string has a sign bit, and its leading 1 is worth -512
					// instead of +512. For example 1111111111 gives 1+2+...+256 = 511, minus 512,
					// so -1; the nine-digit 111111111 stays 511.
					if( i == 0 && len == 10 )
						{
						result -= 512;						// handle negative numbers
						}
					else
						{
						result += multiplier;
						}
					}

				multiplier *= 2;
				}
			}

		return result;
		}

	/**
	 * Writes a value in the range -512..511 as binary digits, with negatives as ten-digit two's
	 * complement. Outside that range an invalid number is flagged and no digits are written.
	 */
	public TextString decimalToBinary( int decimal_number, ErrorValue error_stack )
		{
		final RecordRef	binary = new RecordRef();

		if( decimal_number >= -512 && decimal_number <= 511 )
			{
			int number = decimal_number;

			if( decimal_number < 0 )
				{
				// Shifts a negative value into 0..511 so that only the low nine bits are emitted
				// here; for example -1 becomes 511 and -512 becomes 0. The sign digit is added
				// below.
				number += 512;						// handle negative numbers
				}

			if( number > 0 )
				{
				// Digits are produced least significant first, by taking the remainder and then
				// shifting right.
				while( number > 0 )
					{
					if( number % 2 == 1 )
						{
						BinaryIo.appendChar( binary, '1' );
						}
					else
						{
						BinaryIo.appendChar( binary, '0' );
						}

					number >>= 1;
					}
				}
			else
				{
				// Zero still needs one digit, and for -512 this 0 is the start of the padded
				// result.
				BinaryIo.writeChar( binary, '0' );
				}

			// A negative result is brought to ten digits by adding zeros until nine digits are
			// present, then the sign digit 1. For -1 the nine digits from 511 need no padding; for
			// -512 the single 0 gets eight more zeros before the 1.
			if( decimal_number < 0 )
				{
				final TextString bin_str = binary.getText();
				final int len = 10 - BinaryIo.lengthOf2( bin_str ) - 1;

				for( int i = 0; i < len; i++ )
					{
					BinaryIo.appendChar( binary, '0' );
					}

				BinaryIo.appendChar( binary, '1' );
				}
			}
		else
			{
			error_stack.setInvalidNumber();
			}

		final TextString result = binary.getText();

		// The text is taken before the buffer is released.
		binary.release();

		return result;
		}

	/**
	 * Writes a value in the range -2^39..2^39-1 (549755813888 is 2^39) as upper-case hex digits,
	 * with negatives as ten-digit 40-bit two's complement. Outside that range an invalid number is
	 * flagged and no digits are written.
	 */
	public TextString decimalToHex( long decimal_number, ErrorValue error_stack )
		{
		final RecordRef hex = new RecordRef();

		if( decimal_number >= -549755813888L && decimal_number <= 549755813887L )
			{
			final long orig_number = decimal_number;
			long number = decimal_number;

			if( orig_number < 0 )
				{
				// Adding 2^39 maps a negative value into 0..2^39-1, which fits in ten hex digits
				// whose top digit is at most 7.
				number += 549755813888L;				// handle negative numbers
				}

			if( number > 0 )
				{
				while( number > 0 )
					{
					int value = (int)(number & 0xF);
					if( orig_number < 0 )
						{
						final TextString hex_str = hex.getText();

						// Once nine digits are written, this one is the tenth and top digit, so
						// its 8 bit is set as the sign. For -1 the shifted value is 7FFFFFFFFF,
						// and its top 7 becomes F, giving FFFFFFFFFF.
						if( BinaryIo.lengthOf2( hex_str ) == 9 )
							{
							value |= 0x08;
							}
						}

					// Digit values 10..15 map to the letters A..F.
					if( value < 10 )
						{
						value += 0x30;
						}
					else
						{
						value += 0x41 - 10;
						}

					BinaryIo.appendChar( hex, (char)value );

					number >>= 4;
					}
				}
			else
				{
				BinaryIo.writeChar( hex, '0' );
				}

			// If the shifted value had fewer than ten digits, the loop never set the sign bit.
			// Zeros therefore pad the result to nine digits and 8 is added as the sign digit; for
			// -2^39 the shifted value is 0, giving the digits of 8000000000.
			if( orig_number < 0 )
				{
				final TextString hex_str = hex.getText();
				final int len = BinaryIo.lengthOf2( hex_str );

				if( len < 10 )
					{
					final int size_diff = 10 - len - 1;

					for( int i = 0; i < size_diff; i++ )
						{
						BinaryIo.appendChar( hex, '0' );
						}

					BinaryIo.appendChar( hex, '8' );
					}
				}
			}
		else
			{
			error_stack.setInvalidNumber();
			}

		final TextString result = hex.getText();

		hex.release();

		return result;
		}

	@Override
	public FormulaFunction createBlank()
		{
		// Makes a fresh instance carrying the same function code and name.
		return new BaseConversionFunction( this.functionCode, this.name );
		}

	/**
	 * Predicts the result type for the single argument without producing a value. The type is text
	 * by default and number for bin2dec, oct2dec and hex2dec. It is the error type when the
	 * argument is a multi-cell range, a logical or error value, or cannot be read as digits of the
	 * source base. The range limits of the dec2* functions are not checked here; they are flagged
	 * during evaluation.
	 */
	@Override
	public CellType getValueType(
			CellAddress cell_address, ObjectList parameter_list, ObjectVector worksheet_stack,
			NumberFormatCategoryHolder format_holder, ErrorValue error_stack )
		{
		CellType	value_type = CellType._ct_text;

		// Only the first parameter is examined.
		CellContent cell_expr = (CellContent)BinaryIo.itemAt2( parameter_list, 0 );

		if( cell_expr instanceof RangeNode )
			{
			final RangeNode cell_range = (RangeNode)cell_expr;

			// A range is accepted only when it covers one cell, and that cell's computed result
			// then stands in for the range. An empty reference leaves the expression null, which
			// skips the digit checks below.
			if( cell_range.getCellCount( cell_address ) > 1 )
				{
				value_type = CellType._ct_error_value;
				}
			else
				{
				final Cell cell = cell_range.cellAt( 0, 0, cell_address, error_stack );

				if( cell != null )
					{
					cell_expr = cell.getResultFor( worksheet_stack );
					}
				else
					{
					cell_expr = null;
					}
				}
			}

		if( value_type != CellType._ct_error_value )
			{
			final CellType expr_type = CellCalculator.expressionType( cell_expr, cell_address, worksheet_stack );

			// Logical and error inputs make every function return an error.
			if( expr_type == CellType._ct_logical || expr_type == CellType._ct_error_value )
				{
				value_type = CellType._ct_error_value;
				}
			else if( cell_expr != null )
				{
				if( this.functionCode == FunctionId._fn_bin2dec ||
						this.functionCode == FunctionId._fn_bin2oct ||
						this.functionCode == FunctionId._fn_bin2hex )
					{
					if( !CellCalculator.canConvertToNumber( cell_expr, cell_address, true, worksheet_stack, error_stack ) )
						{
						value_type = CellType._ct_error_value;
						}
					else
						{
						final double dbl_value = CellCalculator.getNumericValue( cell_expr, cell_address, worksheet_stack, error_stack );

						// A numeric argument is judged by its decimal digits, so 1010 entered as a
						// number passes while 102 or -1 fail. Values with a nonzero
						// significantDigits count fail as well.
						if( dbl_value < 0 || BinaryIo.significantDigits( dbl_value ) > 0 || !this.isBinaryDigits( dbl_value, null ) )
							{
							value_type = CellType._ct_error_value;
							}
						}
					}
				else if( this.functionCode == FunctionId._fn_dec2bin ||
						this.functionCode == FunctionId._fn_dec2oct ||
						this.functionCode == FunctionId._fn_dec2hex )
					{
					// Decimal inputs only need to be numeric here.
					if( !CellCalculator.canConvertToNumber( cell_expr, cell_address, true, worksheet_stack, error_stack ) )
						{
						value_type = CellType._ct_error_value;
						}
					}
				else if( this.functionCode == FunctionId._fn_oct2bin ||
						this.functionCode == FunctionId._fn_oct2dec ||
						this.functionCode == FunctionId._fn_oct2hex )
					{
					if( !CellCalculator.canConvertToNumber( cell_expr, cell_address, true, worksheet_stack, error_stack ) )
						{
						value_type = CellType._ct_error_value;
						}
					else
						{
						final double dbl_value = CellCalculator.getNumericValue( cell_expr, cell_address, worksheet_stack, error_stack );

						// Same test as for binary input, allowing the digits 0 to 7.
						if( dbl_value < 0 || BinaryIo.significantDigits( dbl_value ) > 0 || !this.isOctalDigits( dbl_value, null ) )
							{
							value_type = CellType._ct_error_value;
							}
						}
					}
				else if( this.functionCode == FunctionId._fn_hex2bin ||
						this.functionCode == FunctionId._fn_hex2dec ||
						this.functionCode == FunctionId._fn_hex2oct )
					{
					if( expr_type == CellType._ct_text )
						{
						final TextString string_value = cell_expr.getTextValue( cell_address, worksheet_stack, error_stack );

						// Hex text must pass isHexString, and the null error stack makes this a
						// plain test. The decoded value is then bounded for the narrower targets:
						// hex2oct allows at most (1 << 29) - 1 = 536870911 and hex2bin at most (1
						// << 9) - 1 = 511. Only the upper bound is checked, so ten-digit negative
						// forms such as FFFFFFFFFF (-1) pass.
						if( isHexString( string_value, null ) )
							{
							final long dec_value = hexToDecimal( string_value, error_stack );

							if( this.functionCode == FunctionId._fn_hex2oct && dec_value > (1 << 29) - 1 )
								{
								value_type = CellType._ct_error_value;
								}
							else if( this.functionCode == FunctionId._fn_hex2bin && dec_value > (1 << 9) - 1 )
								{
								value_type = CellType._ct_error_value;
								}
							}
						else
							{
							value_type = CellType._ct_error_value;
							}

						// The evaluated text is released on both paths.
						if( string_value != null )
							{
							string_value.release();
							}
						}
					else
						{
						// A numeric hex argument only needs to be non-negative with no
						// significantDigits. Its decimal digits are later read as hex, so the
						// number 10 means sixteen.
						final double dbl_value = CellCalculator.getNumericValue( cell_expr, cell_address, worksheet_stack, error_stack );

						if( dbl_value < 0 || BinaryIo.significantDigits( dbl_value ) > 0 )
							{
							value_type = CellType._ct_error_value;
							}
						}
					}
				}
			}

		// The decimal-producing functions yield numbers; every other successful conversion stays
		// text.
		if( value_type != CellType._ct_error_value )
			{
			switch( this.functionCode )
				{
				case _fn_bin2dec:
				case _fn_oct2dec:
				case _fn_hex2dec:
					value_type = CellType._ct_number;
					break;
				default:;
				}
			}

		return value_type;
		}

	/**
	 * Produces the numeric result for bin2dec, hex2dec and oct2dec; any other function code leaves
	 * the value at 0.
	 */
	@Override
	public void evaluateNumber( CellAddress cell_address, CellContent number_expr, DoubleHolder number_holder, int position,
			int position_count, ChartObjectBase child_delegate, ObjectVector worksheet_stack, ErrorValue error_stack )
		{
		double result_value = 0.0;

		final CellContent resolved_expr = CellCalculator.resolveSingleValue( number_expr, cell_address );

		final TextString number_str;

		// Text is converted as written; numbers are first truncated to a whole number and formatted as
		// decimal digits, so the digit string is then read in the source base.
		if( resolved_expr.getValueType( cell_address, worksheet_stack ) == CellType._ct_text )
			{
			number_str = CellCalculator.evaluateText( resolved_expr, cell_address, FormatConstants.TriState._invalid_bool, worksheet_stack, error_stack );
			}
		else
			{
			number_str = new TextString( Long.toString( (long)CellCalculator.getNumericValue( resolved_expr, cell_address, worksheet_stack, error_stack ) ) );
			}

		// Conversion is skipped if reading the argument already flagged an error, and
		// number_holder is then left untouched.
		if( error_stack == null || !error_stack.hasError() )
			{
			switch( this.functionCode )
				{
				case _fn_bin2dec:
					{
					// For example the text 1010, or the number 1010.7 truncated to 1010, gives 10.
					result_value = this.binaryToDecimal( number_str, error_stack );
					break;
					}

				case _fn_hex2dec:
					{
					result_value = this.hexToDecimal( number_str, error_stack );
					break;
					}

				case _fn_oct2dec:
					{
					result_value = this.octalToDecimal( number_str, error_stack );
					break;
					}

				default:;
				}

			if( number_holder != null )
				{
				number_holder.setValue( result_value );
				}
			}

		// The digit string is released whether or not the conversion ran.
		if( number_str != null )
			{
			number_str.release();
			}
		}

	/**
	 * Chooses the error code reported when the argument is rejected. A multi-cell range gives an
	 * invalid value error and an error argument passes its own code through. A logical argument,
	 * or any dec2* function, gives an invalid value error, and every other case gives an invalid
	 * number error.
	 */
	@Override
	public void evaluateError( CellAddress cell_address, CellContent error_expr, ErrorHolder error_holder, int position, int position_count,
			ChartObjectBase child_delegate, ObjectVector worksheet_stack, ErrorValue error_stack )
		{
		ErrorCode	error_code = ErrorCode._wse_no_error;

		final boolean is_cell_range = CellCalculator.isMultiCellRange( error_expr, cell_address );

		if( !is_cell_range )
			{
			final CellContent resolved_expr = CellCalculator.resolveSingleValue( error_expr, cell_address );

			final CellType expr_type = CellCalculator.expressionType( resolved_expr, cell_address, worksheet_stack );

			if( expr_type == CellType._ct_error_value )
				{
				error_code = resolved_expr.getErrorCode( cell_address, worksheet_stack );
				}
			else if( expr_type == CellType._ct_logical ||
					this.functionCode == FunctionId._fn_dec2bin ||
					this.functionCode == FunctionId._fn_dec2oct ||
					this.functionCode == FunctionId._fn_dec2hex )
				{
				error_code = ErrorCode._wse_invalid_value;
				}
			else
				{
				error_code = ErrorCode._wse_invalid_number;
				}
			}
		else
			{
			error_code = ErrorCode._wse_invalid_value;
			}

		if( error_holder != null )
			{
			error_holder.setError( error_code );
			}
		}

	/**
	 * Produces the text result for the conversions that output binary, octal or hex digits,
	 * writing it into string_value only when no error was flagged.
	 */
	@Override
	public void evaluateFormatted( CellAddress cell_address, CellContent data_expr, DateFormat2 cell_format,
			EditableString string_value, int position, int position_count, ChartObjectBase child_delegate,
			ObjectVector worksheet_stack, ErrorValue error_stack )
		{
		final CellContent resolved_expr = CellCalculator.resolveSingleValue( data_expr, cell_address );

		TextString source_str;
		TextString result_str = null;

		switch( this.functionCode )
			{
			case _fn_hex2bin:
			case _fn_hex2oct:
			case _fn_bin2hex:
			case _fn_bin2oct:
			case _fn_oct2bin:
			case _fn_oct2hex:
				{
				// The argument becomes a digit string exactly as in evaluateNumber, and the
				// matching pairwise conversion then runs through a decimal value.
				if( resolved_expr.getValueType( cell_address, worksheet_stack ) == CellType._ct_text )
					{
					source_str = CellCalculator.evaluateText( resolved_expr, cell_address, FormatConstants.TriState._invalid_bool, worksheet_stack, error_stack );
					}
				else
					{
					source_str = new TextString( Long.toString( (long)CellCalculator.getNumericValue( resolved_expr, cell_address, worksheet_stack, error_stack ) ) );
					}

				if( error_stack == null || !error_stack.hasError() )
					{
					switch( this.functionCode )
						{
						case _fn_hex2bin:
							{
							result_str = this.hexToBinary( source_str, error_stack );
							break;
							}

						case _fn_hex2oct:
							{
							result_str = this.hexToOctal( source_str, error_stack );
							break;
							}

						case _fn_bin2hex:
							{
							result_str = this.binaryToHex( source_str, error_stack );
							break;
							}

						case _fn_bin2oct:
							{
							result_str = this.binaryToOctal( source_str, error_stack );
							break;
							}

						case _fn_oct2bin:
							{
							result_str = this.octalToBinary( source_str, error_stack );
							break;
							}

						case _fn_oct2hex:
							{
							result_str = this.octalToHex( source_str, error_stack );
							break;
							}

						default:;
						}
					}

				if( source_str != null )
					{
					source_str.release();
					}
				break;
				}

			case _fn_dec2bin:
			case _fn_dec2oct:
			case _fn_dec2hex:
				{
				// The value is truncated toward zero; dec2bin and dec2oct also clamp it to int
				// before the range check.
				final long number = (long)CellCalculator.getNumericValue( resolved_expr, cell_address, worksheet_stack, error_stack );

				if( error_stack == null || !error_stack.hasError() )
					{
					switch( this.functionCode )
						{
						case _fn_dec2bin:
							{
							// Clamping stops the int cast from wrapping: 4294967301 would
							// otherwise cast to 5 and be accepted, while the clamped 2147483647 is
							// rejected by the range check.
							result_str = this.decimalToBinary( (int)Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, number ) ), error_stack );
							break;
							}

						case _fn_dec2oct:
							{
							result_str = this.decimalToOctal( (int)Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, number ) ), error_stack );
							break;
							}

						case _fn_dec2hex:
							{
							// dec2hex keeps the full long because its range of ±2^39 exceeds int.
							result_str = this.decimalToHex( number, error_stack );
							break;
							}

						default:;
						}
					}
				break;
				}

			default:;
			}

		// When an error was flagged nothing is written, and string_value is left as it was.
		if( error_stack == null || !error_stack.hasError() )
			{
			BinaryIo.writeValue( string_value, result_str );
			}

		if( result_str != null )
			{
			result_str.release();
			}
		}

	/**
	 * Tests whether the decimal digits of a number up to 10^10 are all 0 or 1. Larger values are
	 * rejected and zero is accepted.
	 */
	public boolean isBinaryDigits( double number, ErrorValue error_stack )
		{
		boolean result = false;

		final double max_value = MathUtil.pow( 10.0, 10.0 );

		if( number <= max_value )
			{
			double value = number;

			// Each pass takes the last whole digit and then divides by 10 in floating point. After
			// the whole digits are used up, the fractional value keeps shrinking and yields digit
			// 0 until it reaches zero. The result is true exactly when the loop runs out rather
			// than breaking; for 12 the first digit, 2, breaks with the value still positive,
			// giving false.
			while( value > 0 )
				{
				final int next_digit = (int)((long)value % 10);

				if( next_digit >= 2 )
					{
					break;
					}

				value /= 10;
				}

			result = ( value <= 0 );
			}

		return result;
		}

	/**
	 * Accepts up to ten characters from 0-9, a-f and A-F. An invalid number is flagged only when
	 * error_stack is non-null, so passing null makes this a plain test.
	 */
	public boolean isHexString( TextString hex_string, ErrorValue error_stack )
		{
		boolean result = false;

		final int len = BinaryIo.lengthOf2( hex_string );

		if( len <= 10 )
			{
			int i;

			for( i = 0; i < len; i++ )
				{
				final char value = BinaryIo.charAt2( hex_string, i );

				if( ( value < 0x30 || value > 0x39 ) &&
						( value < 0x61 || value > 0x66 ) &&
						( value < 0x41 || value > 0x46 ) )
					{
					break;
					}
				}

			result = ( i == len );
			}

		if( !result )
			{
			if( error_stack != null )
				{
				error_stack.setInvalidNumber();
				}
			}

		return result;
		}

	/**
	 * Same digit test as isBinaryDigits but with 0 to 7 allowed; for example 17 passes and 18
	 * fails.
	 */
	public boolean isOctalDigits( double number, ErrorValue error_stack )
		{
		boolean result = false;

		final double max_value = MathUtil.pow( 10.0, 10.0 );

		if( number <= max_value )
			{
			double value = number;

			while( value > 0 )
				{
				final int next_digit = (int)((long)value % 10);

				if( next_digit >= 8 )
					{
					break;
					}

				value /= 10;
				}

			result = ( value <= 0 );
			}

		return result;
		}

	/**
	 * Accepts up to ten characters, each 0 or 1. Unlike isHexString, it flags an invalid number on
	 * error_stack with no null check, so callers must supply one whenever the string can fail.
	 */
	public boolean isBinaryString( TextString binary_string, ErrorValue error_stack )
		{
		boolean result = false;

		final int len = BinaryIo.lengthOf2( binary_string );

		if( len <= 10 )
			{
			int i;

			for( i = 0; i < len; i++ )
				{
				final char value = BinaryIo.charAt2( binary_string, i );

				if( value != 0x30 && value != 0x31 )
					{
					break;
					}
				}

			result = ( i == len );
			}

		if( !result )
			{
			error_stack.setInvalidNumber();
			}

		return result;
		}

	/**
	 * Accepts up to ten characters from 0 to 7, flagging an invalid number both for a bad
	 * character and for an over-long string. As in isBinaryString, error_stack must be non-null in
	 * those cases.
	 */
	public boolean isOctalString( TextString octal_string, ErrorValue error_stack )
		{
		boolean result = false;

		final int len = BinaryIo.lengthOf2( octal_string );

		if( len <= 10 )
			{
			int i;

			for( i = 0; i < len; i++ )
				{
				final char value = BinaryIo.charAt2( octal_string, i );

				if( value < 0x30 || value > 0x37 )
					{
					error_stack.setInvalidNumber();
					break;
					}
				}

			result = ( i == len );
			}
		else
			{
			error_stack.setInvalidNumber();
			}

		return result;
		}

	/**
	 * Reads up to ten hex digits as a 40-bit two's complement value, returning 0 after isHexString
	 * has flagged an invalid string. The letter branch below depends on that validation having
	 * passed.
	 */
	public long hexToDecimal( TextString hex_number, ErrorValue error_stack )
		{
		long result = 0;

		final boolean is_hex_str = this.isHexString( hex_number, error_stack );

		if( is_hex_str )
			{
			final int len = BinaryIo.lengthOf2( hex_number );

			int i = len;

			long multiplier = 1;

			while( --i >= 0 )
				{
				final char value = BinaryIo.charAt2( hex_number, i );
			{
				int digit_val;

				if( ( value >= 0x30 ) && ( value <= 0x39 ) )       // '0'..'9'
					{
					digit_val = value - 0x30;
					}
				else if( ( value >= 0x61 ) && ( value <= 0x66 ) )		// 'a'..'f'
					{
					digit_val = ((int)value - 0x61) + 0xA;
					}
				else
					{
					digit_val = ((int)value - 0x41) + 0xA;			// 'A'..'F'
					}

				// In a ten-digit string the top digit's 8 bit is the sign: its low three bits add
				// normally and the sign subtracts 2^39. For FFFFFFFFFF the nine low digits give
				// 16^9 - 1 = 68719476735 and the top F adds 7 * 16^9 = 481036337152. The total is
				// 549755813887, and subtracting 549755813888 leaves -1.
				if( i == 0 && len == 10 )
					{
					result += (digit_val & 0x07)*multiplier;

					if( (digit_val & 0x08) == 8 )
						{
						result -= 549755813888L;				// handle negative numbers
						}
					}
				else
					{
					result += digit_val*multiplier;
					}
				}

				multiplier <<= 4;
				}
			}

		return result;
		}

	/**
	 * Converts through decimal. Every ten-bit value from -512 to 511 lies inside the octal range,
	 * so no extra bound is needed.
	 */
	public TextString binaryToOctal( TextString binary_number, ErrorValue error_stack )
		{
		TextString result = null;

		final int decimal_number = this.binaryToDecimal( binary_number, error_stack );

		if( error_stack == null || !error_stack.hasError() )
			{
			result = this.decimalToOctal( decimal_number, error_stack );
			}

		return result;
		}

	/**
	 * Octal values outside -512..511 are rejected by decimalToBinary; for example octal 1000 is
	 * 512 and flags an invalid number.
	 */
	public TextString octalToBinary( TextString octal_number, ErrorValue error_stack )
		{
		TextString result = null;

		final int decimal_number = this.octalToDecimal( octal_number, error_stack );

		if( error_stack == null || !error_stack.hasError() )
			{
			result = this.decimalToBinary( decimal_number, error_stack );
			}

		return result;
		}

	/**
	 * The bound is tested on the long before narrowing to int, so a large hex value cannot wrap
	 * into range. error_stack must be non-null when the bound is exceeded.
	 */
	public TextString hexToBinary( TextString hex_number, ErrorValue error_stack )
		{
		TextString result = null;

		final long decimal_number = this.hexToDecimal( hex_number, error_stack );

		if( error_stack == null || !error_stack.hasError() )
			{
			if( decimal_number >= -512 && decimal_number <= 511 )
				{
				result = this.decimalToBinary( (int)decimal_number, error_stack );
				}
			else
				{
				error_stack.setInvalidNumber();
				}
			}

		return result;
		}

	/**
	 * Any value in the ten-bit binary range fits the 40-bit hex range, and negatives are
	 * sign-extended to ten digits; for example 1111111111 (-1) gives FFFFFFFFFF.
	 */
	public TextString binaryToHex( TextString binary_number, ErrorValue error_stack )
		{
		TextString result = null;

		final int decimal_number = this.binaryToDecimal( binary_number, error_stack );

		if( error_stack == null || !error_stack.hasError() )
			{
			result = this.decimalToHex( decimal_number, error_stack );
			}

		return result;
		}

	/**
	 * Reads up to ten octal digits as a 30-bit two's complement value, returning 0 if
	 * isOctalString rejects the string.
	 */
	public int octalToDecimal( TextString octal_number, ErrorValue error_stack )
		{
		int result = 0;

		final boolean is_octal_str = this.isOctalString( octal_number, error_stack );

		if( is_octal_str )
			{
			final int len = BinaryIo.lengthOf2( octal_number );

			int i = len;

			int multiplier = 1;

			while( --i >= 0 )
				{
				final char value = BinaryIo.charAt2( octal_number, i );

				final int digit_val = value - 0x30;

				// In a ten-digit string the top digit's 4 bit is the sign worth -2^29, and its low
				// two bits add normally. For 7777777777 the nine low digits give 8^9 - 1 =
				// 134217727 and the top 7 adds 3 * 8^9 = 402653184. The total is 536870911, and
				// subtracting 536870912 gives -1.
				if( i == 0 && len == 10 )
					{
					result += (digit_val & 0x03)*multiplier;

					if( (digit_val & 0x04) == 4 )
						{
						result -= 1 << 29;						// handle negative numbers
						}
					}
				else
					{
					result += digit_val*multiplier;
					}

				multiplier *= 8;
				}
			}

		return result;
		}

	/**
	 * Writes a value in the range -2^29..2^29-1 as octal digits, least significant digit first,
	 * with negatives as ten-digit 30-bit two's complement. Outside that range it flags an invalid
	 * number and writes no digits.
	 */
	public TextString decimalToOctal( int decimal_number, ErrorValue error_stack )
		{
		final RecordRef	octal = new RecordRef();

		if( decimal_number >= -0x20000000 && decimal_number <= 0x1FFFFFFF )
			{
			int	number = decimal_number;

			if( number < 0 )
				{
				// Adding 2^29 maps a negative value into 0..2^29-1, whose tenth octal digit is at
				// most 3.
				number += 1 << 29;						// handle negative numbers
				}

			if( number > 0 )
				{
				while( number > 0 )
					{
					int value = number & 0x07;

					if( decimal_number < 0 )
						{
						final TextString oct_str = octal.getText();

						// Once nine digits are written, this tenth digit gets the sign bit 4; for
						// -1 the shifted value 3777777777 becomes 7777777777.
						if( BinaryIo.lengthOf2( oct_str ) == 9 )
							{
							value |= 0x04;
							}
						}

					value += 0x30;

					BinaryIo.appendChar( octal, (char)value );

					number >>= 3;
					}
				}
			else
				{
				BinaryIo.writeChar( octal, '0' );
				}

			if( decimal_number < 0 )
				{
				final TextString oct_str = octal.getText();
				final int len = BinaryIo.lengthOf2( oct_str );

				// Shorter shifted values are padded with zeros to nine digits before the sign
				// digit 4 is added, so -2^29 gives 4000000000.
				if( len < 10 )
					{
					final int size_diff = 10 - len - 1;

					for( int i = 0; i < size_diff; i++ )
						{
						BinaryIo.appendChar( octal, '0' );
						}

					BinaryIo.appendChar( octal, '4' );
					}
				}
			}
		else
			{
			error_stack.setInvalidNumber();
			}

		final TextString result = octal.getText();

		octal.release();

		return result;
		}

	/**
	 * Narrows to int only after checking the octal range on the long. A ten-digit negative hex
	 * value such as FFFFFFFFFF (-1) converts to 7777777777.
	 */
	public TextString hexToOctal( TextString hex_number, ErrorValue error_stack )
		{
		TextString result = null;

		final long decimal_number = this.hexToDecimal( hex_number, error_stack );

		if( error_stack == null || !error_stack.hasError() )
			{
			if( decimal_number >= -0x20000000 && decimal_number <= 0x1FFFFFFF )
				{
				result = this.decimalToOctal( (int)decimal_number, error_stack );
				}
			else
				{
				error_stack.setInvalidNumber();
				}
			}

		return result;
		}

	/**
	 * Every 30-bit octal value fits the hex range, so 7777777777 (-1) becomes FFFFFFFFFF.
	 */
	public TextString octalToHex( TextString octal_number, ErrorValue error_stack )
		{
		TextString result = null;

		final int decimal_number = this.octalToDecimal( octal_number, error_stack );

		if( error_stack == null || !error_stack.hasError() )
			{
			result = this.decimalToHex( decimal_number, error_stack );
			}

		return result;
		}
	}
