/*
 * Reads ZIP archives from a stream or a byte array into ZipArchive objects, builds new entries,
 * writes archives back out and extracts entry contents. parseArchive walks local file headers in
 * stream order, filling each entry's data and, when flagged, its data descriptor, then steps over
 * the central directory and end records. createEntry and decodeInto build entries whose data is
 * stored or compressed, and writeEntries writes every entry followed by a central directory and
 * end record derived from them. getEntryData and readEntryBytes pick a decoder by the header's
 * compression method.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/*!	Static class for read/write ZIP archives
*/
public class ZipReader
		extends RefCounted
{
// largest expansion a deflate stream can encode per compressed byte
private static final long MAX_DEFLATE_RATIO = 1032;
/**
 * Returns null when uncompressedSize is negative or larger than the bytes held, for example a size
 * of 10 against 8 stored bytes; a compressedSize of zero gives a buffer of uncompressedSize zero
 * bytes.
 */
public static byte[] readStoredBytes(LocalFileHeader fileHeader, EntryData entryData)
{	final com.valroro.collect.ByteArrayData storedData = entryData.getData();
	final int available = (storedData != null ? BinaryIo.countEntries(storedData) : 0);
	if (fileHeader.uncompressedSize < 0 || fileHeader.uncompressedSize > available)
	{	return null;
	}
	final byte[] buffer = new byte[fileHeader.uncompressedSize];
	if (fileHeader.compressedSize > 0)
	{	entryData.getData().copyTo(buffer, fileHeader.uncompressedSize);
	}
	return buffer;
}
/**
 * The limit is computed in long: with 3,000,000 compressed bytes the product 3,096,000,000 would
 * pass the int maximum of 2,147,483,647, while 100 compressed bytes allow at most 103,200
 * uncompressed ones.
 */
public static byte[] readDeflatedBytes(LocalFileHeader fileHeader, EntryData entryData)
{	final com.valroro.collect.ByteArrayData inData = entryData.getData();
	if (inData == null)
	{	return null;
	}
	final int compressedCount = BinaryIo.countEntries(inData);
	if (fileHeader.uncompressedSize < 0
			|| (long)fileHeader.uncompressedSize > (long)compressedCount * MAX_DEFLATE_RATIO)
	{	return null;
	}
	return ZipReader.decompress(fileHeader.uncompressedSize, (byte[])inData.getBytes(), 0, compressedCount);
}
public static byte[] readUnsupported(LocalFileHeader fileHeader, EntryData entryData)
{
	return null;
}
/*!	Get entry data as a byte array
	Buffers data if necessary
*/
public static com.valroro.collect.ByteArrayData getEntryData(ZipEntry entry)
{	com.valroro.collect.ByteArrayData entryBytes;
	// Stored data is shared with the entry through retain rather than copied, so the caller gets a
	// reference it must release.
	if (entry.localHeader.compressionMethod == 0x0000)
	{	// stored, not compressed
		// get in memory entry data
		entryBytes = (com.valroro.collect.ByteArrayData)(entry.entryData.getData() == null ? null : entry.entryData.getData().retain());
	}
	else
	{	// compressed, may be deflated
		final byte[] decoded = readEntryBytes(entry.localHeader, entry.entryData);
		// The copy keeps at most uncompressedSize bytes, so a 120-byte result against a header
		// size of 100 yields 100 bytes.
		entryBytes = (decoded == null ? null : new com.valroro.collect.ByteArrayData().copyBytes(decoded, Math.min(decoded.length, entry.localHeader.uncompressedSize)));
	}
	return entryBytes;
}
// Returns entry name without leading '/'
public static com.valroro.collect.TextString toEntryName(com.valroro.collect.TextString entryName)
{	com.valroro.collect.TextString sharedName;
	// Drops only one leading '/', so "/a/b" becomes "a/b" and "//a" becomes "/a";
	// ZipArchive.findEntry releases the returned string after use.
	if (BinaryIo.charCodeAt(entryName, 0) == '/')
	{	sharedName = BinaryIo.substringFrom(entryName, 1);
	}
	else
	{	sharedName = BinaryIo.toOperand(entryName, false, FormatConstants.TriState._invalid_bool);
	}
	return sharedName;
}
/*!	Read ZIP archive from a stream
*/
public static ZipArchive readArchive(LittleEndianReader reader)
{	ZipArchive archive = null;
	// Any exception while parsing yields null, even when some entries were already read.
	try
	{	archive = ZipReader.parseArchive(reader);
	}
	catch (Exception fileError)
	{	// ignore
	}
	return archive;
}
/*!	Read ZIP archive from memory
*/
public static ZipArchive readArchive(byte[] data, int size)
{	ZipArchive archive = null;
	if (size > 0)
	{	try
		{	final ByteArrayReader arrayReader = new ByteArrayReader(data, size);
			archive = ZipReader.parseArchive(arrayReader);
			arrayReader.release();
		}
		catch (Exception fileError)
		{	// ignore
		}
	}
	return archive;
}
public static ZipArchive parseArchive(LittleEndianReader reader)
{	ZipArchive archive = null;
	// The first record may be a local header, a central directory header or an end record, so a
	// stream holding just an end record parses as an empty archive.
	if (reader.length() >= 4)
	{	int signature = BinaryIo.cursorLength(reader);
		if (signature == 0x04034B50 || signature == 0x02014B50 || signature == 0x06054B50)
		{	// (tentative ZIP)
			archive = new ZipArchive();

			// read local and central directory
			while (signature == 0x04034B50 /* local file header */)
			{	reader.alignBack(4);
				// read starts by taking the signature itself, so the alignBack(4) just above steps
				// back over the signature already checked.
				LocalFileHeader fileHeader = new LocalFileHeader();
				fileHeader.read(reader);
				final int entryDataOffset = reader.position();

				// read entry data
				EntryData entryData = new EntryData();
				// A size of zero, or one that reads as negative, skips the data and leaves the
				// entry's data null.
				if (fileHeader.compressedSize > 0)
				{	entryData.readData(reader, fileHeader.compressedSize);
				}

				// optional data descriptor record
				RecordHeader fileRecord = null;
				if ((fileHeader.flags & 0x0008) != 0) // usesDataDescriptor
				{	fileRecord = new RecordHeader();

					// scan forward to next entry header
					com.valroro.collect.BooleanHolder found = new com.valroro.collect.BooleanHolder(false);
					// Each failed try steps back three of the positions just consumed, so the
					// search moves forward one byte at a time until the descriptor signature
					// appears or nextChunk reports false.
					while (reader.nextChunk(found) && (BinaryIo.cursorLength(reader) != 0x08074B50 /* extra data descriptor */))
					{	reader.alignBack(3);
					}

					if (reader.nextChunk(found))
					{	// extra data descriptor record found, assume it belongs to this entry
						// The descriptor's values replace crc and both sizes, and the data is read
						// again at entryDataOffset with the new compressedSize before the reader
						// returns to just after the descriptor.
						fileRecord.read(reader);

						// update file information
						fileHeader.crc = fileRecord.versionMadeBy;
						fileHeader.compressedSize = fileRecord.versionNeeded;
						fileHeader.uncompressedSize = fileRecord.flags;

						// reposition reader
						final int nextOffset = reader.position();
						reader.seek(entryDataOffset);

						// read entry data again
						entryData.readData(reader, fileHeader.compressedSize);
						reader.seek(nextOffset);
					}
				}

				ZipEntry entry = new ZipEntry(fileHeader, entryData, fileRecord);
				BinaryIo.insertItem(archive.entries, entry, false);
				// The next signature decides whether another local header follows; any other value
				// ends the loop.
				signature = BinaryIo.cursorLength(reader);
			}

			// skip central directory entries as they do not have any additional info we need (if any)
			while (signature == 0x02014B50 /* central directory header */)
			{	reader.alignBack(4);
				// skip central directory entry
				final CentralDirectoryHeader centralHeader = new CentralDirectoryHeader();
				// The header is read only to move the reader past it and is released at once.
				centralHeader.read(reader);
				centralHeader.release();

				signature = BinaryIo.cursorLength(reader);
			}

			// The end record, when present, is read and discarded; the archive is returned
			// whatever signature ended the central directory.
			reader.alignBack(4);
			if (signature == 0x06054B50 /* end of central directory record */)
			{	EndRecord endRecord = new EndRecord();
				endRecord.read(reader);
				endRecord.release();
			}
		}
	}

	return archive;
}
private static byte[] encodeEntryName(TextString entryName)
{	return (entryName != null ? entryName.toString() : "").getBytes(java.nio.charset.StandardCharsets.UTF_8);
}
/*!	Create an entry for a ZIP archive.
	Does not add to archive.
	Data can be compressed (deflated).
*/
public static ZipEntry createEntry(TextString entryName, byte[] data, int size, boolean deflate)
{
	final LocalFileHeader fileHeader = new LocalFileHeader();
	// Version 20, no time and no date are fixed; method 8 (deflate) and 0 (stored) match the cases
	// that decodeInto accepts.
	fileHeader.versionNeeded = 20;
	fileHeader.flags = 0;
	fileHeader.compressionMethod = (char)(deflate ? 8 : 0);
	fileHeader.lastModifiedTime = 0;
	fileHeader.lastModifiedDate = 0;
	final byte[] encodedName = ZipReader.encodeEntryName(entryName);
	// The UTF-8 flag 0x0800 is set when the encoded byte count differs from the text length, as
	// for a name holding a non-ASCII letter if textLength counts characters.
	if (encodedName.length != BinaryIo.textLength(entryName))
	{	fileHeader.flags = 0x0800; // name is UTF-8
	}
	// The cast keeps only the low 16 bits, so a 70,000-byte name gets nameLength 4,464 and only
	// that many bytes are copied into the header.
	fileHeader.nameLength = (char)encodedName.length;
	fileHeader.extraLength = 0;

	// name
	fileHeader.name = new byte[fileHeader.nameLength];
	for (int offset = 0; offset < fileHeader.nameLength; offset++)
	{	fileHeader.name[offset] = encodedName[offset];
	}
	// extra
	fileHeader.extra = null;

	final EntryData entryData = new EntryData();

	ZipEntry entry;
	fileHeader.uncompressedSize = size;
	fileHeader.crc = ZipReader.computeCrc(data, fileHeader.uncompressedSize);
	// The CRC above covers the uncompressed input; compressedSize is read back from entryData once
	// decodeInto has filled it, and on failure both the header and the data are released and null
	// is returned.
	if (ZipReader.decodeInto(fileHeader, data, fileHeader.uncompressedSize, entryData))
	{	fileHeader.compressedSize = entryData.getSize();
		// build entry
		entry = new ZipEntry(fileHeader, entryData, null);
		entry.name = BinaryIo.toOperand(entryName, false, FormatConstants.TriState._invalid_bool);
	}
	else // storing the data failed
	{	fileHeader.release();
		entryData.release();
		entry = null;
	}

	return entry;
}
//! Caller controls compression
public static boolean decodeInto(LocalFileHeader fileHeader, byte[] data, int size, EntryData entryData)
{	boolean success = true;
	// Turns the input into entry data by method: 0 copies it, 8 passes it to inflateStored, which
	// compresses through Compression.deflate, and 6 or any other value returns false without
	// touching entryData.
	switch (fileHeader.compressionMethod)
	{	case 0x0000:
			success = ZipReader.storeData(data, size, entryData);
			break;

		case 0x0006: // implode
			// implode is not supported
			success = false;
			break;

		case 0x0008: // deflate
			success = ZipReader.inflateStored(data, size, entryData);
			break;

		default:
			success = false;
			break;
	}

	return success;
}
/*!	Store archive into a stream
*/
public static boolean tryWriteTo(PaddingWriter writer, com.valroro.collect.ObjectList entries)
{	boolean success = false;
	try
	{	success = ZipReader.writeEntries(writer, entries);
	}
	catch (Exception fileError)
	{	// ignore
	}
	return success;
}
public static boolean storeData(byte[] data, int size, EntryData entryData)
{	entryData.setData(com.valroro.collect.ByteArrayData.create().copyBytes(data, size));
	return true;
}
public static byte[] decompress(int uncompressedSize, byte[] compressedData, int compressedDataOffset, int compressedDataSize)
{	return Compression.inflate(uncompressedSize, compressedData, compressedDataOffset, compressedDataSize);
}
public static byte[] readEntryBytes(LocalFileHeader fileHeader, EntryData entryData)
{	byte[] buffer;
	switch (fileHeader.compressionMethod)
	{	case 0x0000:
			/* The file is stored (no compression) */
			buffer = ZipReader.readStoredBytes(fileHeader, entryData);
			break;

		case 0x0006:
			/* The file is Imploded */
			buffer = ZipReader.readUnsupported(fileHeader, entryData);
			break;

		case 0x0008:
			/* The file is Deflated */
			buffer = ZipReader.readDeflatedBytes(fileHeader, entryData);
			break;

		default:
			buffer = null;
			break;
	}
	return buffer;
}
public static int computeCrc(byte[] data, int size)
{	return Compression.crc32(data, size);
}
/*!	Deflate compression
*/
public static boolean inflateStored(byte[] data, int size, EntryData entryData)
{	return Compression.deflate(data, size, entryData);
}
/**
 * Each entry is written at the writer's current size, and a CentralDirectoryHeader copying its
 * local header records that offset; the directory records, and then an end record with their
 * count, size and offset, follow the entries. The first failing entry stops the loop, and no
 * directory or end record is written.
 */
public static boolean writeEntries(PaddingWriter writer, com.valroro.collect.ObjectList entries)
{	boolean success = true;

	final int entryCount = BinaryIo.sizeOf(entries);
	com.valroro.collect.ObjectVector directory = BinaryIo.newVector();

	// add each entry
	final int count = BinaryIo.countOf(entries);
	for (int index = 0; index < count; ++index)
	{	final ZipEntry entry = (ZipEntry)BinaryIo.itemAt(entries, index);

		// save position in stream
		final int entryPosition = writer.size();

		// write entry output
		success = (success && entry.verify(writer));
		if (!success) break;

		// build directory entry
		CentralDirectoryHeader directoryRecord = new CentralDirectoryHeader();
		// Both version values are fixed for every record; 0x0014 is 20, the value createEntry
		// writes into local headers.
		directoryRecord.versionMadeBy = 0x002D;
		directoryRecord.versionNeeded = 0x0014;
		directoryRecord.flags = entry.localHeader.flags;
		directoryRecord.compressionMethod = entry.localHeader.compressionMethod;
		directoryRecord.lastModifiedTime = entry.localHeader.lastModifiedTime;
		directoryRecord.lastModifiedDate = entry.localHeader.lastModifiedDate;
		directoryRecord.crc = entry.localHeader.crc;
		directoryRecord.compressedSize = entry.localHeader.compressedSize;
		directoryRecord.uncompressedSize = entry.localHeader.uncompressedSize;
		directoryRecord.nameLength = entry.localHeader.nameLength;
		directoryRecord.extraLength = entry.localHeader.extraLength;
		directoryRecord.commentLength = 0x0000;
		directoryRecord.diskNumber = 0x0000;
		directoryRecord.internalAttributes = 0x0000;
		directoryRecord.externalAttributes = 0x00000000;
		// For two entries of 100 and 60 bytes written to an empty writer, the offsets are 0 and
		// 100 and the directory starts at 160.
		directoryRecord.localHeaderOffset = entryPosition;
		if (directoryRecord.nameLength > 0)
		{	directoryRecord.name = new byte[directoryRecord.nameLength];
			// Only nameLength bytes are copied, so any trailing zero in the local header name is
			// left out.
			ByteArrays.copyRange(directoryRecord.name, 0, entry.localHeader.name, 0, directoryRecord.nameLength);
		}
		if (directoryRecord.extraLength > 0)
		{	directoryRecord.extra = new byte[directoryRecord.extraLength];
			ByteArrays.copyAll(directoryRecord.extra, entry.localHeader.extra, directoryRecord.extraLength);
		}
		directoryRecord.comment = null;

		// add new directory entry to list
		BinaryIo.insertItem(directory, directoryRecord, false);
	}

	// entries written successfully
	if (success)
	{	final int directoryEntryOffset = writer.size();
		// write central directory
		final int directorySize = BinaryIo.countOf(directory);
		// A failed directory write makes the result false.
		for (int index = 0; index < directorySize; ++index)
		{	success = (success && ((CentralDirectoryHeader)BinaryIo.itemAt(directory, index)).verify(writer));
		}
		final int directoryEntrySize = writer.size() - directoryEntryOffset;

		// write end of directory
		final EndRecord endRecord = new EndRecord();
		endRecord.diskNumber = 0x0000;
		endRecord.centralDirDisk = 0x0000;
		// The count is cast to char, so it stays exact only up to 65535 entries; 65536 would be
		// recorded as 0.
		endRecord.entriesOnDisk = (char)entryCount;
		endRecord.totalEntries = (char)entryCount;
		endRecord.centralDirSize = directoryEntrySize;
		endRecord.centralDirOffset = directoryEntryOffset;
		endRecord.commentLength = 0x0000;
		endRecord.comment = null;

		// The end record is written only when every directory record was written.
		success = (success && endRecord.matches(writer));
		endRecord.release();
	}

	// cleanup
	BinaryIo.clearAll(directory);
	if (directory != null)
	{	directory.release();
	}

	return success;
}
}
