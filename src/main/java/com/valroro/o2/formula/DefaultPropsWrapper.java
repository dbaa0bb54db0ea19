/*
 * Passes its XmlDeclaration to the ThemeFonts constructor and overrides onDealloc to do nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlDeclaration;

class DefaultPropsWrapper extends ThemeFonts
{
	//%%Construction:

	public DefaultPropsWrapper(XmlDeclaration pDeclaration)
	{
		super(pDeclaration);
	}

	//%%Base Class Overrides:

	@Override
	public void onDealloc()
	{
	}
}
