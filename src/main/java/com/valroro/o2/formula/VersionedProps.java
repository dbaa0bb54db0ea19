package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Picks the payload layout from the version; the thresholds are checked from newest to oldest.
 */
class VersionedProps extends RefCounted
{
	//%%Variables:

	public int version = 0;
	public PayloadRecord delegate = null;

	//%%Construction:

	public VersionedProps()
	{
		version = 0;
		delegate = new PayloadRecord();
	}

	//%%Functions:

	public boolean readFrom(ByteArrayReader input, int version)
	{
		this.version = version;
		if (version>=0x2a2)
			return delegate.readPayload(input, version);
		else if (version>=0x268)
			return delegate.readPayloadV616(input);
		else if (version>=0x252)
			return delegate.readPayloadV594(input);
		else if (version>=0x220)
			return delegate.readPayloadV544(input);
		else if (version>=0x1f4)
			return delegate.readPayloadV500(input);
		// Versions below 0x1f4 are not read and return false.
		return false;
	}

	public boolean writeTo(DataBlockWriter output)
	{
		// A version of 0 means it was never read and is written in the newest layout.
		if (version == 0 || version>=0x2a2)
			return delegate.writePayload(output);
		else if (version>=0x268)
			return delegate.writePayloadV616(output);
		else if (version>=0x252)
			return delegate.writePayloadV594(output);
		else if (version>=0x220)
			return delegate.writePayloadV544(output);
		else if (version>=0x1f4)
			return delegate.writePayloadV500(output);
		return false;   
	}

	//%%Base Class Overrides:

	@Override
	public void onDealloc()
	{
		if (delegate!=null)
		{
			delegate.release();
			delegate = null;
		}
	}
}
