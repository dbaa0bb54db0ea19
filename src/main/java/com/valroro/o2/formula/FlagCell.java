/*
 * Cell with four boolean options, all false at start, kept as one flags value after the base
 * record body in both directions: bit 1 is wrap, 2 is shrink, 4 is merge, 8 is indent.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagCell extends NoOpVisitor
{
	public FlagCell()
	{
		this.wrap = false;
		this.shrink = false;
		this.merge = false;
		this.indent = false;
	}


	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
		boolean ok = super.readRecordBody(reader, counter);
		// The flags are read only after the base body parsed, so a failed base read leaves all
		// four options unchanged.
		if(ok)
		{
			int flags = BinaryIo.readFlags(reader);
			wrap = (flags & 1) != 0;
			shrink = (flags & 2) != 0;
			merge = (flags & 4) != 0;
			indent = (flags & 8) != 0;
		}
		return ok;
	}

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        boolean ok = super.writeRecordBody(writer, counter);

        if(ok)
        {
            // For example, wrap and merge set with the others clear gives 1 | 4 = 5.
            int flags = (wrap ? 1 : 0) | (shrink ? 2 : 0) | (merge ? 4 : 0) | (indent ? 8 : 0);
            if(!(ok && BinaryIo.writeFlags(writer, flags)))
            {
                ok = false;
            }
        }

        return ok;
    }

    @Override
    public void onDealloc() {

    }

    public boolean wrap = false;
	public boolean shrink = false;
	public boolean merge = false;
	public boolean indent = false;
}
