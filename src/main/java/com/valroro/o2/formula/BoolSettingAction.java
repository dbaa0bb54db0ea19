/*
 * When onLevel receives a text run, sets the italic flag of its linked character properties to the
 * status given at construction; other shapes are ignored.
 */
package com.valroro.o2.formula;

class BoolSettingAction extends SelectionFilter
	{
	public boolean enabled2 = false;

	public BoolSettingAction( boolean status )
		{
		this.enabled2 = status;
		}

	@Override
	public void onLevel( OutlinedShape shape, int level )
		{
		if( shape instanceof TextRun )
			{
			final CharacterProperties2 link = ((TextRun)shape).getLink();

			link.setItalicFlag( this.enabled2 );
			}
		}
	}
