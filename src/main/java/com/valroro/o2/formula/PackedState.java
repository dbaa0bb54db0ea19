/*
 * Holds a large fixed-layout state record and converts it to and from bytes: a 16-bit word of two
 * flags and a 2-bit mode, a 16-bit word split 2/14, a 32-bit word of single-bit flags, a nested
 * CharFlagSet, then runs of 16-bit values and ints interleaved with three more packed 16-bit
 * words. readFrom and validate visit the fields in the same order, unpacking each packed word with
 * masks on read and rebuilding it with shifts on write. Bits that have no field are dropped on
 * read and written as zero. The nested CharFlagSet is created in the constructor and released in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PackedState extends RefCounted {
	/**
	 * Bit comments give positions within the word each field is packed into, not one shared
	 * numbering; flagBit0, flagBit2 and mode2Bits come from the first 16-bit word.
	 */
	public boolean flagBit0;          // bit 0
	public boolean flagBit2;          // bit 2
	public byte mode2Bits;            // bits 5-6
	/**
	 * These two split the second 16-bit word into its low 2 bits and high 14 bits.
	 */
	public byte shortLow2Bits;        // bits 0-1
	public char shortHigh14Bits;      // bits 2-15
	/**
	 * flagBit6 through flagBit31 come from the 32-bit word; bits 0 to 5, 16, 23 and 24 of that
	 * word have no field.
	 */
	public boolean flagBit6;          // bit 6
	public boolean flagBit7;          // bit 7
	public boolean flagBit8;          // bit 8
	public boolean flagBit9;          // bit 9
	public boolean flagBit10;         // bit 10
	public boolean flagBit11;         // bit 11
	public boolean flagBit12;         // bit 12
	public boolean flagBit13;         // bit 13
	public boolean flagBit14;         // bit 14
	public boolean flagBit15;         // bit 15
	public boolean flagBit17;         // bit 17
	public boolean flagBit18;         // bit 18
	public boolean flagBit19;         // bit 19
	public boolean flagBit20;         // bit 20
	public boolean flagBit21;         // bit 21
	public boolean flagBit22;         // bit 22
	public boolean flagBit25;         // bit 25
	public boolean flagBit26;         // bit 26
	public boolean flagBit27;         // bit 27
	public boolean flagBit28;         // bit 28
	public boolean flagBit29;         // bit 29
	public boolean flagBit30;         // bit 30
	public boolean flagBit31;         // bit 31
	/**
	 * Created by the constructor and set to null by onDealloc, so readFrom and validate must not
	 * run after deallocation.
	 */
	public CharFlagSet nestedState;
	public char charA;
	public char charB;
	public char charC;
	public char charD;
	public int intA;
	public int intB;
	public int intC;
	public char charE;
	public int intD;
	public int intE;
	public int intF;
	public char charF;
	public int intG;
	/**
	 * Split of the 16-bit word read after intG, laid out like shortLow2Bits and shortHigh14Bits.
	 */
	public byte shortLow2BitsB;       // bits 0-1
	public char shortHigh14BitsB;     // bits 2-15
	/**
	 * lowBits2C through flagBit15C come from the next 16-bit word; bits 2 to 9 and 14 of it have
	 * no field.
	 */
	public byte lowBits2C;            // bits 0-1
	public boolean flagBit10C;        // bit 10
	public boolean flagBit11C;        // bit 11
	public boolean flagBit12C;        // bit 12
	public boolean flagBit13C;        // bit 13
	public boolean flagBit15C;        // bit 15
	public int intH;
	public int intI;
	public int intJ;
	public char charG;
	public int intK;
	public int intL;
	public int intM;
	/**
	 * lowBits3 through flagBit15D come from the last 16-bit word; bit 14 of it has no field.
	 */
	public byte lowBits3;             // bits 0-2
	public char midBits9;             // bits 3-11
	public byte bits2High;            // bits 12-13
	public boolean flagBit15D;        // bit 15

	public PackedState() {
		flagBit0 = false;
		flagBit2 = false;
		mode2Bits = (byte) 0;
		shortLow2Bits = (byte) 0;
		shortHigh14Bits = (char) 0;
		flagBit6 = false;
		flagBit7 = false;
		flagBit8 = false;
		flagBit9 = false;
		flagBit10 = false;
		flagBit11 = false;
		flagBit12 = false;
		flagBit13 = false;
		flagBit14 = false;
		flagBit15 = false;
		flagBit17 = false;
		flagBit18 = false;
		flagBit19 = false;
		flagBit20 = false;
		flagBit21 = false;
		flagBit22 = false;
		flagBit25 = false;
		flagBit26 = false;
		flagBit27 = false;
		flagBit28 = false;
		flagBit29 = false;
		flagBit30 = false;
		flagBit31 = false;
		charA = (char) 0;
		charB = (char) 0;
		charC = (char) 0;
		charD = (char) 0;
		intA = 0;
		intB = 0;
		intC = 0;
		charE = (char) 0;
		intD = 0;
		intE = 0;
		intF = 0;
		charF = (char) 0;
		intG = 0;
		shortLow2BitsB = (byte) 0;
		shortHigh14BitsB = (char) 0;
		lowBits2C = (byte) 0;
		flagBit10C = false;
		flagBit11C = false;
		flagBit12C = false;
		flagBit13C = false;
		flagBit15C = false;
		intH = 0;
		intI = 0;
		intJ = 0;
		charG = (char) 0;
		intK = 0;
		intL = 0;
		intM = 0;
		lowBits3 = (byte) 0;
		midBits9 = (char) 0;
		bits2High = (byte) 0;
		flagBit15D = false;
		nestedState = new CharFlagSet();
	}

	public boolean readFrom(ByteArrayReader reader) {
		// The returned value comes only from the nested set's unpack; the plain reads around it
		// never change it.
		boolean result = false;

		char raw16 = BinaryIo.readChar(reader);
		flagBit0 = (raw16 & 1) != 0;
		flagBit2 = (raw16 & 4) != 0;
		// Example: a first word of 0x65 gives flagBit0 true, flagBit2 true and mode2Bits 3.
		mode2Bits = (byte) ((raw16 & 0x60) >>> 5);

		char raw16b = BinaryIo.readChar(reader);
		shortLow2Bits = (byte) (raw16b & 3);
		// Example: 0x000D gives shortLow2Bits 1 and shortHigh14Bits 3.
		shortHigh14Bits = (char) ((raw16b & 0xFFFC) >>> 2);

		int raw32 = BinaryIo.readInt(reader);
		flagBit6 = (raw32 & 0x40) != 0;
		flagBit7 = (raw32 & 0x80) != 0;
		flagBit8 = (raw32 & 0x100) != 0;
		flagBit9 = (raw32 & 0x200) != 0;
		flagBit10 = (raw32 & 0x400) != 0;
		flagBit11 = (raw32 & 0x800) != 0;
		flagBit12 = (raw32 & 0x1000) != 0;
		flagBit13 = (raw32 & 0x2000) != 0;
		flagBit14 = (raw32 & 0x4000) != 0;
		flagBit15 = (raw32 & 0x8000) != 0;
		flagBit17 = (raw32 & 0x20000) != 0;
		flagBit18 = (raw32 & 0x40000) != 0;
		flagBit19 = (raw32 & 0x80000) != 0;
		flagBit20 = (raw32 & 0x100000) != 0;
		flagBit21 = (raw32 & 0x200000) != 0;
		flagBit22 = (raw32 & 0x400000) != 0;
		flagBit25 = (raw32 & 0x2000000) != 0;
		flagBit26 = (raw32 & 0x4000000) != 0;
		flagBit27 = (raw32 & 0x8000000) != 0;
		flagBit28 = (raw32 & 0x10000000) != 0;
		flagBit29 = (raw32 & 0x20000000) != 0;
		flagBit30 = (raw32 & 0x40000000) != 0;
		flagBit31 = (raw32 & 0x80000000) != 0;

		// The nested set is read between the flag word and charA, so the number of bytes it
		// consumes decides where every later field starts.
		result = nestedState.unpackCharFlags(reader);

		charA = BinaryIo.readChar(reader);
		charB = BinaryIo.readChar(reader);
		charC = BinaryIo.readChar(reader);
		charD = BinaryIo.readChar(reader);
		BinaryIo.readChar(reader); // unused

		intA = BinaryIo.readInt(reader);
		intB = BinaryIo.readInt(reader);
		intC = BinaryIo.readInt(reader);
		charE = BinaryIo.readChar(reader);

		intD = BinaryIo.readInt(reader);
		intE = BinaryIo.readInt(reader);
		intF = BinaryIo.readInt(reader);
		charF = BinaryIo.readChar(reader);

		intG = BinaryIo.readInt(reader);

		char raw16c = BinaryIo.readChar(reader);
		shortLow2BitsB = (byte) (raw16c & 3);
		// The long mask gives the same 14-bit result as the int mask used for the second word.
		shortHigh14BitsB = (char) ((raw16c & 0xFFFCL) >>> 2);

		char raw16d = BinaryIo.readChar(reader);
		lowBits2C = (byte) (raw16d & 3);
		flagBit10C = (raw16d & 0x400) != 0;
		flagBit11C = (raw16d & 0x800) != 0;
		flagBit12C = (raw16d & 0x1000) != 0;
		flagBit13C = (raw16d & 0x2000) != 0;
		flagBit15C = (raw16d & 0x8000) != 0;

		intH = BinaryIo.readInt(reader);
		intI = BinaryIo.readInt(reader);
		intJ = BinaryIo.readInt(reader);
		charG = BinaryIo.readChar(reader);

		intK = BinaryIo.readInt(reader);
		intL = BinaryIo.readInt(reader);
		intM = BinaryIo.readInt(reader);

		char raw16e = BinaryIo.readChar(reader);
		lowBits3 = (byte) (raw16e & 7);
		midBits9 = (char) ((raw16e & 0xFF8) >>> 3);
		bits2High = (byte) ((raw16e & 0x3000) >>> 12);
		// Example: 0x800F gives lowBits3 7, midBits9 1, bits2High 0 and flagBit15D true.
		flagBit15D = (raw16e & 0x8000) != 0;

		return result;
	}

	public boolean validate(DataBlockWriter writer) {
		// valid starts false but is replaced by the first write's result; after that each write
		// runs only while it is still true, so one failed write ends the output.
		boolean valid = false;

		char raw16 = 0;
		raw16 |= (char) (flagBit0 ? 1L : 0L);
		raw16 |= (char) (flagBit2 ? 4L : 0L);
		raw16 |= (char) ((mode2Bits & 3) << 5);
		valid = BinaryIo.writeChar2(writer, raw16);

		char raw16b = 0;
		raw16b |= (char) ((shortLow2Bits & 3) << 0);
		// Masking to 14 bits before the 2-bit shift keeps the result within 16 bits.
		raw16b |= (char) ((shortHigh14Bits & 0x3FFF) << 2);
		valid = valid && BinaryIo.writeChar2(writer, raw16b);

		int raw32 = 0;
		raw32 |= (flagBit6 ? 0x40 : 0);
		raw32 |= (flagBit7 ? 0x80 : 0);
		raw32 |= (flagBit8 ? 0x100 : 0);
		raw32 |= (flagBit9 ? 0x200 : 0);
		raw32 |= (flagBit10 ? 0x400 : 0);
		raw32 |= (flagBit11 ? 0x800 : 0);
		raw32 |= (flagBit12 ? 0x1000 : 0);
		raw32 |= (flagBit13 ? 0x2000 : 0);
		raw32 |= (flagBit14 ? 0x4000 : 0);
		raw32 |= (flagBit15 ? 0x8000 : 0);
		raw32 |= (flagBit17 ? 0x20000 : 0);
		raw32 |= (flagBit18 ? 0x40000 : 0);
		raw32 |= (flagBit19 ? 0x80000 : 0);
		raw32 |= (flagBit20 ? 0x100000 : 0);
		raw32 |= (flagBit21 ? 0x200000 : 0);
		raw32 |= (flagBit22 ? 0x400000 : 0);
		raw32 |= (flagBit25 ? 0x2000000 : 0);
		raw32 |= (flagBit26 ? 0x4000000 : 0);
		raw32 |= (flagBit27 ? 0x8000000 : 0);
		raw32 |= (flagBit28 ? 0x10000000 : 0);
		raw32 |= (flagBit29 ? 0x20000000 : 0);
		raw32 |= (flagBit30 ? 0x40000000 : 0);
		// The bit 31 literal is negative as an int, but the OR still sets just that bit.
		raw32 |= (flagBit31 ? 0x80000000 : 0);
		valid = valid && BinaryIo.writeInt(writer, raw32);

		// Written at the same point where readFrom reads it, keeping every later field aligned.
		valid = valid && nestedState.packCharFlags(writer);

		valid = valid && BinaryIo.writeChar2(writer, charA);
		valid = valid && BinaryIo.writeChar2(writer, charB);
		valid = valid && BinaryIo.writeChar2(writer, charC);
		valid = valid && BinaryIo.writeChar2(writer, charD);
		// Fills the slot that readFrom reads and discards after charD, so the following ints stay
		// at the offsets readFrom expects.
		valid = valid && BinaryIo.writeChar2(writer, (char) 0); // padding

		valid = valid && BinaryIo.writeInt(writer, intA);
		valid = valid && BinaryIo.writeInt(writer, intB);
		valid = valid && BinaryIo.writeInt(writer, intC);
		valid = valid && BinaryIo.writeChar2(writer, charE);

		valid = valid && BinaryIo.writeInt(writer, intD);
		valid = valid && BinaryIo.writeInt(writer, intE);
		valid = valid && BinaryIo.writeInt(writer, intF);
		valid = valid && BinaryIo.writeChar2(writer, charF);

		valid = valid && BinaryIo.writeInt(writer, intG);

		char raw16c = 0;
		raw16c |= (char) ((shortLow2BitsB & 3) << 0);
		raw16c |= (char) ((shortHigh14BitsB & 0x3FFFL) << 2);
		valid = valid && BinaryIo.writeChar2(writer, raw16c);

		char raw16d = 0;
		raw16d |= (char) ((lowBits2C & 3) << 0);
		raw16d |= (char) (flagBit10C ? 0x400 : 0);
		raw16d |= (char) (flagBit11C ? 0x800 : 0);
		raw16d |= (char) (flagBit12C ? 0x1000 : 0);
		raw16d |= (char) (flagBit13C ? 0x2000 : 0);
		raw16d |= (char) (flagBit15C ? 0x8000 : 0);
		valid = valid && BinaryIo.writeChar2(writer, raw16d);

		valid = valid && BinaryIo.writeInt(writer, intH);
		valid = valid && BinaryIo.writeInt(writer, intI);
		valid = valid && BinaryIo.writeInt(writer, intJ);
		valid = valid && BinaryIo.writeChar2(writer, charG);

		valid = valid && BinaryIo.writeInt(writer, intK);
		valid = valid && BinaryIo.writeInt(writer, intL);
		valid = valid && BinaryIo.writeInt(writer, intM);

		char raw16e = 0;
		raw16e |= (char) ((lowBits3 & 7) << 0);
		raw16e |= (char) ((midBits9 & 0x1FFL) << 3);
		raw16e |= (char) ((bits2High & 3) << 12);
		// Bit 14 is left zero because no field maps to it.
		raw16e |= (char) (flagBit15D ? 0x8000 : 0);
		valid = valid && BinaryIo.writeChar2(writer, raw16e);

		return valid;
	}

	@Override
	public void onDealloc() {
		if (nestedState != null) {
			// Nulling after release makes a repeated onDealloc do nothing.
			nestedState.release();
			nestedState = null;
		}
	}
}
