/*
 * Chooses the storage record class from the header's instance: 0 gives plain storage data, and 1
 * gives storage with a leading integer. Any other instance makes readFrom return false without
 * setting a delegate.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class ExternalOleObjectStgSelector extends DelegatingAtom
{

	@Override
	public boolean readFrom(ByteArrayReader in, ParseContext context)
	{
		RepeatNode temp = null;
		switch (this.head.instance)
		{
		case 0x0000:
			temp = new ExternalOleObjectStgData();
			break;
		case 0x0001:
			temp = new ExternalOleObjectStgWithHeader();
			break;

		default:
			return false;
		}
		delegate = temp;
		return true;
	}

	public ExternalOleObjectStgSelector()
	{
	}

}
