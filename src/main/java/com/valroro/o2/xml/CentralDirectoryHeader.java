/*
 * Holds one central directory record of a ZIP archive in public fields and converts it to and from
 * a byte stream. read takes the fixed fields from a LittleEndianReader, then the name, extra and
 * comment bytes sized by the lengths it just read. verify writes the same fields in the same
 * order, followed by those arrays, so the two methods must change together. ZipReader.parseArchive
 * reads these records only to step past them, and ZipReader.writeEntries builds one per entry and
 * writes it with verify.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

class CentralDirectoryHeader
		extends RefCounted
{	public int signature = 0;
	public char versionMadeBy = 0;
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
	public char commentLength = 0;
	public char diskNumber = 0;
	public char internalAttributes = 0;
	public int externalAttributes = 0;
	public int localHeaderOffset = 0;
	public byte name[] = null;
	public byte extra[] = null;
	public byte comment[] = null;
/**
 * Sets the signature that parseArchive checks for central directory records and zeroes every other
 * field, so a record built for writing only needs the fields that differ from zero.
 */
public CentralDirectoryHeader()
{	signature = 0x02014B50;
	versionMadeBy = 0x00;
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
	commentLength = 0x0000;
	diskNumber = 0x0000;
	internalAttributes = 0x0000;
	externalAttributes = 0x00000000;
	localHeaderOffset = 0x00000000;
	name = null;
	extra = null;
	comment = null;
	return;
}
@Override
public void onDealloc()
{	name = null;
	extra = null;
	comment = null;
}
/**
 * The reader must sit at the start of the record, signature included, which is why parseArchive
 * steps back before calling this; the result reflects only the name, extra and comment reads.
 */
public boolean read(LittleEndianReader reader)
{	boolean success = true;

	signature = BinaryIo.cursorLength(reader);

	versionMadeBy = BinaryIo.cursorChar(reader);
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
	commentLength = BinaryIo.readLengthChar(reader);
	diskNumber = BinaryIo.readLengthChar(reader);
	internalAttributes = BinaryIo.cursorChar(reader);
	externalAttributes = BinaryIo.cursorLength(reader);
	localHeaderOffset = BinaryIo.cursorPosition(reader);

	// The name array gets one extra byte so it ends in a zero; nameLength is an unsigned char, so
	// with 65535 the sum is an int 65536 and does not wrap.
	if (nameLength > 0)
	{	name = new byte[nameLength + 1];
		success = BinaryIo.readByteArray(reader, name, nameLength, true);
		name[nameLength] = 0;
	}
	if (extraLength > 0)
	{	extra = new byte[extraLength];
		success = (success && BinaryIo.readBytes(reader, extra, 0, extraLength, true));
	}
	if (commentLength > 0)
	{	comment = new byte[commentLength + 1];
		success = (success && BinaryIo.readByteArray(reader, comment, commentLength, true));
		comment[commentLength] = 0;
	}

	return success;
}
public boolean verify(PaddingWriter writer)
{	boolean success = true;

	// write entry data fixed header into file
	success = (
			BinaryIo.writeInt(writer, signature) &&
			BinaryIo.writeCharAlt(writer, versionMadeBy) &&
			BinaryIo.writeCharAlt(writer, versionNeeded) &&
			BinaryIo.writeCharAlt(writer, flags) &&
			BinaryIo.writeCharAlt(writer, compressionMethod) &&
			BinaryIo.writeCharAlt(writer, lastModifiedTime) &&
			BinaryIo.writeCharAlt(writer, lastModifiedDate) &&
			BinaryIo.writeInt(writer, crc) &&
			BinaryIo.writeInt(writer, compressedSize) &&
			BinaryIo.writeInt(writer, uncompressedSize) &&
			BinaryIo.writeLengthChar(writer, nameLength) &&
			BinaryIo.writeLengthChar(writer, extraLength) &&
			BinaryIo.writeLengthChar(writer, commentLength) &&
			BinaryIo.writeLengthChar(writer, diskNumber) &&
			BinaryIo.writeCharAlt(writer, internalAttributes) &&
			BinaryIo.writeInt(writer, externalAttributes) &&
			BinaryIo.writeInt(writer, localHeaderOffset));

	// write entry name into file, if any
	if (nameLength > 0)
	{
		// Only the first nameLength bytes go out, so the trailing zero added by read is never
		// written, and a name array without it, as writeEntries builds, gives the same output.
		success = (success && BinaryIo.fillBuffer(writer, name, 0, nameLength));
	}

	// write extra part into file, if any
	if (extraLength > 0)
	{
		success = (success && BinaryIo.readFully(writer, extra, 0, extraLength));
	}

	// write entry comment into file, if any
	if (commentLength > 0)
	{
		success = (success && BinaryIo.fillBuffer(writer, comment, 0, commentLength));
	}

	return success;
}
}
