/*
 * Holds a version number and a PayloadRecord, and chooses which of the record's read or write
 * methods to use by the version's range, checking the newest range first.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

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
		// Thresholds are checked from highest down, so 0x250 reaches the 0x220 branch and calls
		// readFrom.
		if (version>=0x2a2)
			return delegate.readPayload(input, version);
		else if (version>=0x268)
			return delegate.readExtra(input);
		else if (version>=0x252)
			return delegate.readFields(input);
		else if (version>=0x220)
			return delegate.readFrom(input);
		else if (version>=0x1f4)
			return delegate.readHeader(input);
		// Below 0x1f4 nothing is read, yet version is still stored, so a later writeTo also
		// returns false.
		return false;
	}

	public boolean writeTo(DataBlockWriter output)
	{
		// Version 0, the value before any read, writes the newest layout.
		if (version == 0 || version>=0x2a2)
			return delegate.writePayload(output);
		else if (version>=0x268)
			return delegate.writeExtra(output);
		else if (version>=0x252)
			return delegate.writeFields(output);
		else if (version>=0x220)
			return delegate.writeTo(output);
		else if (version>=0x1f4)
			return delegate.writeHeader(output);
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
