package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Three flag bytes and a 2-byte frame shape, 5 bytes in all.
 */
class PhotoAlbumInfoAtom extends RepeatNode {

	// First flag byte.
	public byte primaryFlags;

	// Second flag byte.
	public byte secondaryFlags;

	// Third flag byte.
	public byte tertiaryFlags;

	public PhotoAlbumInfoAtom() {
		super((byte)0, '\0', (char)TextEnums.RecordType.RT_PhotoAlbumInfo10Atom.getValue());
		primaryFlags = 0;
		secondaryFlags = 0;
		tertiaryFlags = 0;
		frameShape = TextEnums.AutoShapeType.PA_Rectangle;
	}

	// Frame shape.
	public TextEnums.AutoShapeType frameShape;

	// Reads a record from a stream.
	//
	// @param in stream to read from.
	// @param counter read context.
	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
		primaryFlags = BinaryIo.readByte(in);
		secondaryFlags = BinaryIo.readByte(in);
		tertiaryFlags = BinaryIo.readByte(in);
		frameShape = TextEnums.AutoShapeType.fromValue(BinaryIo.readShort(in));
		return true;
	}

	// Writes a record to a stream.
	//
	// @param out stream to write to.
	// @param counter write context.
	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter counter) {
		// Field order must match read.
		return BinaryIo.writeByte(out, primaryFlags) && BinaryIo.writeByte(out, secondaryFlags) && BinaryIo.writeByte(out, tertiaryFlags) && BinaryIo.writeShort(out, (short)frameShape.getValue());
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
