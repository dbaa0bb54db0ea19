/*
 * Parses an effect element whose one recognised child, a:cont, is built into an EffectContainer
 * held in container, while other children go to the base class. onDealloc releases that container
 * and clears the field.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class AlphaModEffect extends EffectBase
{
	public EffectContainer container = null;
	
	public AlphaModEffect(XmlElement parent)
	{
		super(parent);
		container = null;
	}
	
	public static AlphaModEffect create(XmlElement parent, RefHolder parentToHold)
	{
		AlphaModEffect retVal = new AlphaModEffect(parent);
		retVal.parse(parentToHold);
		return retVal;
	}

	@Override
	public boolean addChild(XmlElement childElement, RefHolder parentToHold)
	{
		if (((QualifiedName)childElement).equalsName("a:cont"))
		{
			container = EffectContainer.create(childElement, parentToHold);
			return true;
		}
		else
		{
			return super.addChild(childElement, parentToHold);
		}
	}

	@Override
	public void onDealloc()
	{
		// container is null when no a:cont child appeared, and nulling it after release makes a
		// repeated call do nothing.
		if (container != null)
		{
			container.release();
			container = null;
		}
	}
}
