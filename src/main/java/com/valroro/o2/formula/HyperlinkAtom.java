/*
 * Holds the fields of an interactive-info record and moves them between the byte stream and public
 * fields. readRecordBody fills the fields in stream order, splits the flag byte into four booleans
 * and skips the trailing padding. writeRecordBody emits them in the same order, and each write
 * runs only if the previous one succeeded. getDepth reports the size that writeRecordBody
 * produces.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.InteractiveActionType;
import com.valroro.o2.formula.TextEnums.InteractiveJumpType;
import com.valroro.o2.formula.TextEnums.LinkTargetType;
import com.valroro.o2.formula.TextEnums.OutlineViewLevel;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Interactive info record with two 32-bit ids, four single-byte fields, a flag byte and three
 * padding bytes.
 */
class HyperlinkAtom extends RepeatNode {

	// members

	public int linkId, targetId;
	public InteractiveActionType action;

	public OutlineViewLevel overlay;
	public InteractiveJumpType jump;
	public boolean hasSound, hasHighlight, hasHover, hasAnimation;
	public LinkTargetType slideTarget;

	// operations

	public HyperlinkAtom() {
		// Version and instance are zero, and the record type comes from RT_InteractiveInfoAtom.
		super((byte) 0, '\0', (char) RecordType.RT_InteractiveInfoAtom.getValue());
		this.linkId = this.targetId = 0;
		this.action = InteractiveActionType.II_NoAction;
		this.overlay = OutlineViewLevel.OV_Primary;
		this.jump = InteractiveJumpType.II_NoJump;
		this.hasSound = this.hasHighlight = this.hasHover = this.hasAnimation = false;
		this.slideTarget = LinkTargetType.LT_NextSlide;
	}

	@Override
	public int getDepth() {

		// Adds 16 bytes to the base size: two 4-byte ids, five single-byte fields including the
		// flag byte, and three padding bytes, which is exactly what writeRecordBody emits.
		return (super.getDepth() + (1 * 4) + (1 * 4) + 1 + 1 + 1 + 1 + 1 + 1
				+ 1 + 1);
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter contextBase) {

		this.linkId = BinaryIo.readUInt16(reader);
		this.targetId = BinaryIo.readUInt16(reader);
		// Each enum byte is masked with 0xff, so a byte above 127 maps to its unsigned code
		// instead of a negative int.
		this.action = InteractiveActionType.fromValue((int) (BinaryIo
				.readByte(reader)) & 0xff);
		this.overlay = OutlineViewLevel.fromValue((int) (BinaryIo
				.readByte(reader)) & 0xff);

		this.jump = InteractiveJumpType.fromValue((int) (BinaryIo
				.readByte(reader)) & 0xff);

		byte flags = BinaryIo.readByte(reader);

		// Bits 0 to 3 of the flag byte map to sound, highlight, hover and animation; for example
		// 0x05 sets only hasSound and hasHover, and higher bits are ignored.
		this.hasSound = ((flags & (byte) 1) != 0);
		this.hasHighlight = ((flags & (byte) 2) != 0);
		this.hasHover = ((flags & (byte) 4) != 0);
		this.hasAnimation = ((flags & (byte) 8) != 0);
		this.slideTarget = LinkTargetType.fromValue((int) (BinaryIo
				.readByte(reader)) & 0xff);
		// three padding bytes
		reader.advance(3);

		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter child) {
		boolean result = BinaryIo.putInt(writer, this.linkId);
		if (result) {
			result = BinaryIo.putInt(writer, this.targetId);
		}

		if (result) {
			result = BinaryIo.writeByte(writer, (byte) this.action
					.getValue());
		}

		if (result) {
			result = BinaryIo.writeByte(writer, (byte) this.overlay
					.getValue());
		}

		if (result) {
			result = BinaryIo.writeByte(writer, (byte) this.jump.getValue());
		}

		// Rebuilds the flag byte from the four booleans with the bit layout the reader uses.
		byte flags = (byte) ((this.hasSound ? 1 : 0)
				| (this.hasHighlight ? 2 : 0) | (this.hasHover ? 4 : 0) | (this.hasAnimation ? 8
				: 0));
		if (result) {
			result = BinaryIo.writeByte(writer, flags);
		}

		if (result) {
			result = BinaryIo.writeByte(writer,
					(byte) this.slideTarget.getValue());
		}

		// Three zero bytes fill the padding that the reader skips.
		if (result) {
			result = BinaryIo.writeByte(writer, (byte) 0);
		}

		if (result) {
			result = BinaryIo.writeByte(writer, (byte) 0);
		}

		if (result) {
			result = BinaryIo.writeByte(writer, (byte) 0);
		}

		return result;
	}

	@Override
	public void onDealloc() {
	}
}
