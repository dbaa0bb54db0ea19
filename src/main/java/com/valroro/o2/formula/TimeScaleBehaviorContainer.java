/*
 * Reads and writes a container of a scale behaviour followed by a behaviour container, each as a
 * full record of its own. Reading and writing run the children in that order and stop at the first
 * failure. onDealloc releases both and nulls the fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time scale behaviour container: the scale behaviour followed by a behaviour container.
 */
class TimeScaleBehaviorContainer extends RepeatNode
{
	public TimeScaleBehavior scale;
	public TimeBehaviorContainer keyframes;

	public TimeScaleBehaviorContainer()
	{
		super((byte)15, (char)0, (char)TextEnums.RecordType.RT_TimeScaleBehaviorContainer.getValue());
		this.scale = new TimeScaleBehavior();
		this.keyframes = new TimeBehaviorContainer();
	}

	@Override
	public int getDepth()
	{
		int depth = super.getDepth();
		depth += this.scale.getDepth();
		depth += this.keyframes.getDepth();
		return depth;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
	{
		// Keyframes are read only if the scale record read succeeds; each child handles its own
		// header via matchesEntry.
		return this.scale.matchesEntry(reader, parse) &&
				this.keyframes.matchesEntry(reader, parse);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
	{
		// Must keep the same child order as readRecordBody.
		return this.scale.writeFullRecord(buffer, cache) &&
				this.keyframes.writeFullRecord(buffer, cache);
	}

	@Override
	public void onDealloc()
	{
		if (this.scale != null)
		{
			this.scale.release();
			this.scale = null;
		}

		if (this.keyframes != null)
		{
			this.keyframes.release();
			this.keyframes = null;
		}
	}
}
