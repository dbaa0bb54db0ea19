/*
 * Reads an embed atom and an OLE object atom, then up to three string records and a metafile
 * record, each optional and recognized by looking at the next header. The optional records are
 * recognized only in the order string instance 1, 2, 3 and then metafile, because each check runs
 * once against the most recently read header. Writing emits the two atoms and then every non-null
 * optional record in that same order. The constructor creates only the two atoms, and onDealloc
 * releases every child that is non-null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleEmbedContainer extends RepeatNode
{
	public ExternalOleEmbedAtom embedAtom = null;
	public ExternalOleObjectAtom objectAtom = null;
	public CodeOneRecord firstStringRecord = null;
	public FormulaOperandRecord secondStringRecord = null;
	public ChartDefaultRecord thirdStringRecord = null;
	public MetaFileRecord metafileRecord = null;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		// The cast requires callers to pass a ParseContext; any other IdCounter throws
		// ClassCastException.
		ParseContext parseContext = (ParseContext) context;
		boolean valid = true;

		// The object atom is read only if the embed atom succeeded, because && short-circuits.
		valid = ((embedAtom.matchesEntry(in, parseContext)) ? true : false) && (objectAtom.matchesEntry(in, parseContext));

		// One header object is reused for every lookahead. Each branch hands it to the new record
		// with onRecord and then reads the following header into it.
		TypedRecordHeader header = new TypedRecordHeader();
		// When valid is already false, readFrom is skipped, so the checks below see whatever the
		// header already holds.
		valid = ((valid) && (header.readFrom(in))) ? true : false;
		// For example, a string header with instance 2 skips this branch and is claimed by the
		// next one. An instance 1 string that follows an instance 2 string matches no check and is
		// stepped back over.
		if (header.recordType == (char) RecordType.RT_CString.getValue() && header.instance == 0x0001)
		{
			firstStringRecord = new CodeOneRecord();
			firstStringRecord.onRecord(header);
			// readRecordBody is called directly, not matchesEntry, because the header has already
			// been consumed.
			valid = ((valid) && (firstStringRecord.readRecordBody(in, parseContext))) ? true : false;
			valid = ((valid) && (header.readFrom(in))) ? true : false;

		}

		if (header.recordType == (char) RecordType.RT_CString.getValue() && header.instance == 0x0002)
		{
			secondStringRecord = new FormulaOperandRecord();
			secondStringRecord.onRecord(header);
			valid = ((valid) && (secondStringRecord.readRecordBody(in, parseContext))) ? true : false;
			valid = ((valid) && (header.readFrom(in))) ? true : false;
		}
		if (header.recordType == (char) RecordType.RT_CString.getValue() && header.instance == 0x0003)
		{
			thirdStringRecord = new ChartDefaultRecord();
			thirdStringRecord.onRecord(header);
			valid = ((valid) && (thirdStringRecord.readRecordBody(in, parseContext))) ? true : false;
			valid = ((valid) && (header.readFrom(in))) ? true : false;
		}

		// A metafile record is recognized only after any string records, since this is the last
		// check.
		if (header.recordType == (char) RecordType.RT_MetaFile.getValue())
		{
			metafileRecord = new MetaFileRecord();
			metafileRecord.onRecord(header);
			valid = ((valid) && (metafileRecord.readRecordBody(in, parseContext))) ? true : false;
			valid = ((valid) && (header.readFrom(in))) ? true : false;
		}

		// the last header read belongs to the next record; step back over it
		in.alignBack(TypedRecordHeader.headerSize());
		header.release();
		return valid;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean valid = true;
		// Optional records are written only if present, in the order they are recognized on read.
		valid = ((embedAtom.writeFullRecord(out, context)) ? true : false) && (objectAtom.writeFullRecord(out, context));
		if (firstStringRecord != null)
		{
			valid = ((valid) && (firstStringRecord.writeFullRecord(out, context))) ? true : false;
		}
		if (secondStringRecord != null)
		{
			valid = ((valid) && (secondStringRecord.writeFullRecord(out, context))) ? true : false;
		}

		if (thirdStringRecord != null)
		{
			valid = ((valid) && (thirdStringRecord.writeFullRecord(out, context))) ? true : false;
		}
		if (metafileRecord != null)
		{
			valid = ((valid) && (metafileRecord.writeFullRecord(out, context))) ? true : false;
		}
		return valid;
	}

	public ExternalOleEmbedContainer()
	{
		super((byte) 15, (char) 0, (char) RecordType.RT_ExternalOleEmbed.getValue());
		embedAtom = new ExternalOleEmbedAtom();
		objectAtom = new ExternalOleObjectAtom();
		firstStringRecord = null;
		secondStringRecord = null;
		thirdStringRecord = null;
		metafileRecord = null;
	}

	@Override
	public void onDealloc()
	{
		if (embedAtom != null)
		{
			embedAtom.release();
			embedAtom = null;
		}
		if (objectAtom != null)
		{
			objectAtom.release();
			objectAtom = null;
		}
		if (firstStringRecord != null)
		{
			firstStringRecord.release();
			firstStringRecord = null;
		}
		if (secondStringRecord != null)
		{
			secondStringRecord.release();
			secondStringRecord = null;
		}
		if (thirdStringRecord != null)
		{
			thirdStringRecord.release();
			thirdStringRecord = null;
		}
		if (metafileRecord != null)
		{
			metafileRecord.release();
			metafileRecord = null;
		}
	}

}
