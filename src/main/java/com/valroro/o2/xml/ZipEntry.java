/*
 * Groups a local header, its data and an optional data descriptor into one archive entry, as built
 * by ZipReader.parseArchive and createEntry. verify writes the three parts in stream order and
 * needs localHeader and entryData to be set; getName decodes the name once and caches it.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/*!	ZIP entry: local header, data and optional data descriptor.
*/
public class ZipEntry
		extends RefCounted
{	public LocalFileHeader localHeader = null;
	public EntryData entryData = null;
	public RecordHeader dataDescriptor = null;
	public TextString name = null;
		// Reference to name - cache from getName() call
public ZipEntry(LocalFileHeader header, EntryData entryData, RecordHeader fileRecord)
{	localHeader = header;
	this.entryData = entryData;
	dataDescriptor = fileRecord;
	name = null;
	return;
}
@Override
public void onDealloc()
{	if (localHeader != null)
	{	localHeader.release();
		localHeader = null;
	}
	if (entryData != null)
	{	entryData.release();
		entryData = null;
	}
	if (dataDescriptor != null)
	{	dataDescriptor.release();
		dataDescriptor = null;
	}
	if (name != null)
	{	name.release();
		name = null;
	}
}
/**
 * Decodes the first nameLength header bytes as UTF-8, or byte by byte when that gives null; the
 * result stays cached, so later header changes don't show, and createEntry presets it.
 */
public TextString getName()
{	if (name == null)
	{	name = BinaryIo.decodeUtf8(localHeader.name, localHeader.nameLength);
		// fall back to single-byte decoding
		if (name == null)
		{	name = BinaryIo.decodeAscii(localHeader.name, 0, localHeader.nameLength);
		}
	}
	return name;
}
/*!	Write entry into stream
*/
public boolean verify(PaddingWriter writer)
{	boolean success = localHeader.verify(writer) && entryData.writeData(writer);
	if (dataDescriptor != null)
	{	success = (success && dataDescriptor.matches(writer));
	}
	return success;
}
}
