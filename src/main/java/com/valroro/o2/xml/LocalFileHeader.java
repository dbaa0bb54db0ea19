/*
 * Holds the local file header of one ZIP entry and converts it to and from a byte stream, using
 * the same field order as CentralDirectoryHeader minus the directory-only fields.
 * ZipReader.parseArchive calls read for each entry, createEntry fills the fields directly, and
 * ZipEntry.verify writes the header ahead of the entry data.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

public class LocalFileHeader
		extends RefCounted
{	public int signature = 0;
	public char versionNeeded = 0;
	public char flags = 0;
	public char compressionMethod = 0;
	public char lastModifiedTime = 0;
	public char lastModifiedDate = 0;
	public int crc = 0;
	public int compressedSize = 0;
	public int uncompressedSize = 0;
	public char nameLength = 0;
	public char extraLength = 0;
	public byte name[] = null;
	public byte extra[] = null;
public LocalFileHeader()
{	signature = 0x04034B50;
	versionNeeded = 0x00;
	flags = 0x00;
	compressionMethod = 0x00;
	lastModifiedTime = 0x00;
	lastModifiedDate = 0x00;
	crc = 0x00000000;
	compressedSize = 0x00000000;
	uncompressedSize = 0x00000000;
	nameLength = 0x0000;
	extraLength = 0x0000;
	name = null;
	extra = null;
	return;
}
@Override
public void onDealloc()
{	name = null;
	extra = null;
}
/**
 * The reader must be at the signature itself; the result only covers the name and extra reads, and
 * sizes that come out as negative ints are left for callers such as readStoredBytes to reject.
 */
public boolean read(LittleEndianReader reader)
{	boolean success = true;

	signature = BinaryIo.cursorLength(reader);

	versionNeeded = BinaryIo.cursorChar(reader);
	flags = BinaryIo.cursorChar(reader);
	compressionMethod = BinaryIo.cursorChar(reader);
	lastModifiedTime = BinaryIo.cursorChar(reader);
	lastModifiedDate = BinaryIo.cursorChar(reader);
	crc = BinaryIo.cursorLength(reader);
	compressedSize = BinaryIo.cursorPosition(reader);
	uncompressedSize = BinaryIo.cursorPosition(reader);
	nameLength = BinaryIo.readLengthChar(reader);
	extraLength = BinaryIo.readLengthChar(reader);

	// The name array gets a trailing zero byte, for example 9 bytes for an 8-byte name, while
	// createEntry builds it without one; verify and ZipEntry.getName read only nameLength bytes,
	// so both forms behave the same.
	if (nameLength > 0)
	{	name = new byte[nameLength + 1];
		success = BinaryIo.readByteArray(reader, name, nameLength, true);
		name[nameLength] = 0;
	}
	if (extraLength > 0)
	{	extra = new byte[extraLength];
		success = (success && BinaryIo.readBytes(reader, extra, 0, extraLength, true));
	}

	return success;
}
public boolean verify(PaddingWriter writer)
{	boolean success = true;

	success = (
			BinaryIo.writeInt(writer, signature) &&
			BinaryIo.writeCharAlt(writer, versionNeeded) &&
			BinaryIo.writeCharAlt(writer, flags) &&
			BinaryIo.writeCharAlt(writer, compressionMethod) &&
			BinaryIo.writeCharAlt(writer, lastModifiedTime) &&
			BinaryIo.writeCharAlt(writer, lastModifiedDate) &&
			BinaryIo.writeInt(writer, crc) &&
			BinaryIo.writeInt(writer, compressedSize) &&
			BinaryIo.writeInt(writer, uncompressedSize) &&
			BinaryIo.writeLengthChar(writer, nameLength) &&
			BinaryIo.writeLengthChar(writer, extraLength));

	if (nameLength > 0)
	{	success = (success && BinaryIo.fillBuffer(writer, name, 0, nameLength));
	}

	if (extraLength > 0)
	{	success = (success && BinaryIo.readFully(writer, extra, 0, extraLength));
	}

	return success;
}
}
