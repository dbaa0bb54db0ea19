/*
 * Callback handed a file path that holds clipboard data.
 */
package com.privenex.sdk;

public interface IUserClipboard {
	public void getData( String filePath );
}
