/*
 * Gives access to the IME proc and the key-event proc.
 */
package com.privenex.office.docview.input;

public interface IInputProc
{
	public InputIMEProc getIMEProc();
	public InputOnKeyProc getInputOnKeyProc();
}
