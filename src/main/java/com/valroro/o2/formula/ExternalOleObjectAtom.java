/*
 * Holds an OLE object's aspect, type, id, subtype and flags, stored as five integers in that
 * order, followed by a reserved sixth integer. Aspect, type and subtype are converted to and from
 * enums with fromValue and getValue. The id and flags are copied as raw integers. The reserved
 * integer is skipped on read and written as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.PptOptions.ObjectRole;
import com.valroro.o2.formula.TextEnums.ExternalOleSubType;
import com.valroro.o2.formula.TextEnums.ExternalOleType;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleObjectAtom extends RepeatNode
{
	public ObjectRole objectAspect = ObjectRole.OR_Content;
	public ExternalOleType objectType = ExternalOleType.ExOle_Embedded;
	public int objectId = 0;
	public ExternalOleSubType objectSubType = ExternalOleSubType.ExOleSub_Default;
	public int objectFlags = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		// The read order is aspect, type, id, subtype, flags, reserved; writeRecordBody must keep
		// exactly the same order.
		objectAspect = ObjectRole.fromValue(BinaryIo.readIntValue(in));
		objectType = ExternalOleType.fromValue(BinaryIo.readIntValue(in));
		objectId = BinaryIo.readInt(in);
		objectSubType = ExternalOleSubType.fromValue(BinaryIo.readIntValue(in));
		objectFlags = BinaryIo.readInt(in);
		// Skips the reserved integer, which is written back as 0, so its original value is not
		// kept.
		in.advance(4);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean status = true;
		// Each later write runs only while status is true, because && short-circuits.
		status = (BinaryIo.writeInt(out, objectAspect.getValue())) ? true : false;
		status = (status && (BinaryIo.writeInt(out, objectType.getValue()))) ? true : false;
		status = (status && (BinaryIo.putInt(out, objectId))) ? true : false;
		status = (status && (BinaryIo.writeInt(out, objectSubType.getValue()))) ? true : false;
		status = (status && (BinaryIo.putInt(out, objectFlags))) ? true : false;
		status = (status && (BinaryIo.putInt(out, 0))) ? true : false;
		return status;
	}

	public ExternalOleObjectAtom()
	{
		// Unlike most atoms in this package, which pass version 0, this one is built with version
		// 1.
		super((byte) 1, (char) 0, (char) RecordType.RT_ExternalOleObjectAtom.getValue());
		objectAspect = ObjectRole.OR_Content;
		objectType = ExternalOleType.ExOle_Embedded;
		objectId = 0;
		objectSubType = ExternalOleSubType.ExOleSub_Default;
		objectFlags = 0;
	}

	@Override
	public void onDealloc()
	{
	}

}
