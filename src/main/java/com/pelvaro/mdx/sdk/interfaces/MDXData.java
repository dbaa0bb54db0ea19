/*
 * An empty class whose only member is a no-argument constructor.
 */
package com.pelvaro.mdx.sdk.interfaces;

public class MDXData
{
	public MDXData()
	{
		
	}

}
