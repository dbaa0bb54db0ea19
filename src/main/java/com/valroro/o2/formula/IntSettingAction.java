/*
 * For text runs passed to onLevel, applies the stored value through setSolidFill, but only when
 * the inherited enabled field is set or bit 0x0008 of the run's flags is clear.
 */
package com.valroro.o2.formula;

class IntSettingAction extends SelectionFilter
	{
	public int value = 0;

	public IntSettingAction( int value )
		{
		this.value = value;
		}

	@Override
	public void onLevel( OutlinedShape shape, int level )
		{
		if( shape instanceof TextRun )
			{
			final CharacterProperties2 link = ((TextRun)shape).getLink();

			char properties = link.getFlags();

			if( this.enabled || (properties & 0x0008) == 0 )
				{
				link.setSolidFill( this.value );
				}
			}
		}
	}
