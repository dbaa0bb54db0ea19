package com.privenex.sdk;

/**
 * Receives the linked URL after a long press on a link.
 */
public interface IUserHyperLink
{
	/**  When you press and hold the one second link, the url to the connected, typing. */
	public void setHyperlinkInfo( String strUrl );
}
