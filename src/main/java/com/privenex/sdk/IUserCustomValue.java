/*
 * Returns a host-chosen value of any type for a requested value kind.
 */
package com.privenex.sdk;

public interface IUserCustomValue
{

	public enum VALUE_TYPE
	{
		TEXTEDIT_INPUTTYPE,
		ETC
	}
    Object onGetCustomValue( VALUE_TYPE eType );

}
