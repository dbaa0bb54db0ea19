package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Placeholder record: 4-byte ID, type byte, size byte and 2 unused bytes.
 */
class PlaceholderAtom extends RepeatNode {

	// Placeholder id.
	public int placeholderId;

	// Placeholder type.
	public TextEnums.PlaceholderType placeholderType;

	// Placeholder size
	public TextEnums.HandoutSlideScale placeholderSize;

	public PlaceholderAtom()
	{
		super((byte)0, '\0', (char)TextEnums.RecordType.RT_PlaceholderAtom.getValue());
		placeholderId = 0;
		placeholderType = TextEnums.PlaceholderType.PT_None;
		placeholderSize = TextEnums.HandoutSlideScale.PS_Full;
	}

	// Gets the whole length of the atom, returning the length of the atom header together with the length of:
	//
	// 1. Placeholder ID.
	// 2. Placeholder type ID.
	// 3. Placeholder size ID.
	// 4. Two unused bytes.
	//
	// @return the whole length of the atom.
	@Override
	public int getDepth() {
		// 8 bytes of fields plus the header length from the base class.
		return 4 + 1 + 1 + 2 + super.getDepth();
	}

	// Sets the style type of the parent's shape or group from the placeholder type.
	@Override
	public void acceptEmpty(ShapeGroup2 nd) {
		Shape nd_shape;
		Group nd_group;
		StyleHandler nd_parent;
		// A shape takes precedence over a group; other parent kinds are left untouched.
		if (nd.parent instanceof StyleHandler)
		{
			nd_parent = (StyleHandler)nd.parent;
			nd_shape = nd_parent.getShape();
			if (nd_shape != null)
			{
				nd_shape.setStyleTypeOnly(ShapeHelper2.placeholderTypeToShapeType(placeholderType));
			} else {
				nd_group = nd_parent.getGroup();
				if (nd_group != null)
				{
					nd_group.setStyleTypeOnly(ShapeHelper2.placeholderTypeToShapeType(placeholderType));
				}
			}
		}
	}

	// Reads a record from a stream.
	//
	// @param in stream to read from.
	// @param counter read context.
	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
		placeholderId = BinaryIo.readInt32(in);
		// Bytes are masked to 0-255 so types above 127 are not read as negative.
		placeholderType = TextEnums.PlaceholderType.fromValue(BinaryIo.readByte(in) & 0x000000FF);
		placeholderSize = TextEnums.HandoutSlideScale.fromValue(BinaryIo.readByte(in) & 0x000000FF);
		// Skip the two unused bytes.
		BinaryIo.readSize(in);
		return true;
	}

	// Writes a record to a stream.
	//
	// @param out stream to write to.
	// @param counter write context.
	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter counter) {
		// The trailing zero char fills the two unused bytes counted in getDepth.
		return BinaryIo.writeInt(out, placeholderId) && BinaryIo.writeByte(out, (byte)placeholderType.getValue()) && BinaryIo.writeByte(out, (byte)placeholderSize.getValue()) && BinaryIo.writeChar2(out, (char)0);
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
