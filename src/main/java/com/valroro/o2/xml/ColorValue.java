package com.valroro.o2.xml;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

/**
 * A colour of a document format: an ARGB value, or "auto" (the application's default colour, which
 * has no value of its own). Stored in records as the 4-byte little-endian value and 1 byte for
 * auto.
 */
public class ColorValue extends RefCounted {
	private int value = 0;
	private boolean auto = false;

	public int getValue() {
		return value;
	}

	public void setValue(int argb) {
		value = argb;
	}

	public int toArgb() {
		return value;
	}

	public int getArgb() {
		return value;
	}

	public void setFlag(boolean isAuto) {
		auto = isAuto;
	}

	public boolean isAuto() {
		return auto;
	}

	/** True for an auto colour, which has no ARGB value to compare or draw. */
	public boolean isEmpty() {
		return auto;
	}

	/** A new colour holding the same value and auto flag; the caller owns its reference. */
	public ColorValue duplicate() {
		ColorValue copy = new ColorValue();
		copy.value = value;
		copy.auto = auto;
		return copy;
	}

	/** Reads the value and auto byte at offset and moves offset past them. */
	public void readFrom(byte[] data, IntHolder offset) {
		int at = offset.getValue();
		value = (data[at] & 255) | ((data[at + 1] & 255) << 8) | ((data[at + 2] & 255) << 16) | ((data[at + 3] & 255) << 24);
		auto = data[at + 4] != 0;
		offset.setValue(at + 5);
	}

	/** Writes what readFrom reads and moves offset past it. */
	public void writeTo(byte[] data, IntHolder offset) {
		int at = offset.getValue();
		data[at] = (byte) value;
		data[at + 1] = (byte) (value >>> 8);
		data[at + 2] = (byte) (value >>> 16);
		data[at + 3] = (byte) (value >>> 24);
		data[at + 4] = (byte) (auto ? 1 : 0);
		offset.setValue(at + 5);
	}

	/** Bytes readFrom and writeTo take: the 4-byte value and the auto byte. */
	public int getSerializedSize() {
		return 5;
	}

	/** Same auto flag and, for a colour that is not auto, the same value. */
	public boolean isEqualTo(ColorValue other) {
		return other != null && auto == other.auto && (auto || value == other.value);
	}

	/** Puts this colour's value and auto flag into target. */
	public void copyTo(ColorValue target) {
		target.value = value;
		target.auto = auto;
	}

	/** The value as the renderer takes it (ColorUtils.ifRenderArgb): the default -256 gives 0xFFFFFF. */
	public int getRgb() {
		return ColorUtils.ifRenderArgb(value);
	}
}
