/*
 * Holds one formula error code and turns codes into error operands. Each static factory wraps a
 * fixed error text through BinaryIo.toOperand, and fromCode maps an ErrorCode to the matching
 * factory. The instance setters pick a code, toValue renders the current code, and _wse_no_error
 * marks the absence of an error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class ErrorValue extends RefCounted {
	public FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_no_error;
	public ErrorValue() {
		this.errorCode = FormulaConstants.ErrorCode._wse_no_error;
	}
	public static TextString divZeroError() {
		return ErrorValue.makeError("#ERROR!");
	}
	/**
	 * Builds a new TextString from code and passes it to BinaryIo.toOperand, with the same fixed
	 * flag arguments for every error.
	 */
	public static TextString makeError(String code) {
		return BinaryIo.toOperand(new TextString(code), true, FormatConstants.TriState._invalid_bool);
	}
	public static TextString refError() {
		return ErrorValue.makeError("#REF!");
	}
	/**
	 * Nine codes map to their own texts. Any other code, including _wse_no_error, falls to the
	 * default branch, which returns divZeroError's '#ERROR!'. The '#DIV/0!' text comes from
	 * divZeroValue.
	 */
	public static TextString fromCode(FormulaConstants.ErrorCode value) {
		{
			{
				{
					switch(value) {
					case _wse_div_by_zero:
									return ErrorValue.divZeroValue();
					case _wse_invalid_ref:
									return ErrorValue.refError();
					case _wse_circular_reference:
									return ErrorValue.circularValue();
					case _wse_invalid_args:
									return ErrorValue.argsValue();
					case _wse_invalid_value:
									return ErrorValue.valueValue();
					case _wse_invalid_number:
									return ErrorValue.numberValue();
					case _wse_invalid_date:
									return ErrorValue.dateValue();
					case _wse_name:
									return ErrorValue.nameValue();
					case _wse_n_a:
									return ErrorValue.naValue();
					default:
									return ErrorValue.divZeroError();
					}
				}
			}
		}
	}
	public static TextString divZeroValue() {
		return ErrorValue.makeError("#DIV/0!");
	}
	public static TextString circularValue() {
		return ErrorValue.makeError("#CIRC!");
	}
	public static TextString argsValue() {
		return ErrorValue.makeError("#ARG!");
	}
	public static TextString valueValue() {
		return ErrorValue.makeError("#VALUE!");
	}
	public static TextString numberValue() {
		return ErrorValue.makeError("#NUM!");
	}
	public static TextString dateValue() {
		return ErrorValue.makeError("#DATE!");
	}
	public static TextString nameValue() {
		return ErrorValue.makeError("#NAME?");
	}
	public static TextString naValue() {
		return ErrorValue.makeError("#N/A");
	}
	public boolean isDivByZero() {
		return this.errorCode == FormulaConstants.ErrorCode._wse_div_by_zero;
	}
	/**
	 * With no error set, this yields '#ERROR!' through the default branch of fromCode.
	 */
	public TextString toValue() {
		return ErrorValue.fromCode(this.errorCode);
	}
	public void clearError() {
		this.errorCode = FormulaConstants.ErrorCode._wse_no_error;
	}
	public void setErrorCode(FormulaConstants.ErrorCode value) {
		this.errorCode = value;
	}
	/**
	 * Shortcut setters exist for most codes; _wse_invalid_date can be set only through
	 * setErrorCode.
	 */
	public void setInvalidRef() {
		this.errorCode = FormulaConstants.ErrorCode._wse_invalid_ref;
	}
	public void setDivByZero() {
		this.errorCode = FormulaConstants.ErrorCode._wse_div_by_zero;
	}
	public void setCircular() {
		this.errorCode = FormulaConstants.ErrorCode._wse_circular_reference;
	}
	public void setInvalidArgs() {
		this.errorCode = FormulaConstants.ErrorCode._wse_invalid_args;
	}
	public void setInvalidValue() {
		this.errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
	}
	public void setInvalidNumber() {
		this.errorCode = FormulaConstants.ErrorCode._wse_invalid_number;
	}
	public void setNameError() {
		this.errorCode = FormulaConstants.ErrorCode._wse_name;
	}
	public void setNaError() {
		this.errorCode = FormulaConstants.ErrorCode._wse_n_a;
	}
	/**
	 * Only _wse_no_error counts as no error, and clearError restores it.
	 */
	public boolean hasError() {
		return this.errorCode != FormulaConstants.ErrorCode._wse_no_error;
	}
	public FormulaConstants.ErrorCode getErrorCode() {
		return this.errorCode;
	}
}
