/*
 * Callback that returns a system-service object for a given service name.
 */
package com.privenex.sdk;

public interface ICustomService
{
	public Object getSystemService( String srvName );
}
