/*
 * When onLevel receives a text run, sets the bold flag of its linked character properties to the
 * status given at construction; other shapes are ignored.
 */
package com.valroro.o2.formula;

class BoolFlagAction extends SelectionFilter
	{
	public boolean enabled3 = false;

	public BoolFlagAction( boolean status )
		{
		this.enabled3 = status;
		}

	@Override
	public void onLevel( OutlinedShape shape, int level )
		{
		if( shape instanceof TextRun )
			{
			final CharacterProperties2 link = ((TextRun)shape).getLink();

			link.setBoldFlag( this.enabled3 );
			}
		}
	}
