/*
 * Holds fifteen boolean flags that map one to one onto bits 0 through 14 of a single int, with
 * flag1 as the lowest bit and flag15 as bit 14. readFlags splits an int into the flags and
 * writeFlags packs them back and hands the int to BinaryIo.writeInt. onAttach copies all fifteen
 * from another instance. newInstance yields a fresh object with every flag false, and estimateSize
 * reports the four bytes that writeFlags emits.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BooleanFlags extends FormatRule {

	public BooleanFlags() {
		
	}

	/**
	 * Each flag starts false, so a new instance packs to 0 until a read or onAttach sets it.
	 */
	protected boolean flag1 = false, flag2 = false, flag3 = false, flag4 = false, flag5 = false, flag6 = false,
			flag7 = false, flag8 = false, flag9 = false, flag10 = false, flag11 = false, flag12 = false,
			flag13 = false, flag14 = false, flag15 = false;

	/**
	 * Runs the superclass attach first, then copies every flag; the cast throws ClassCastException
	 * if source is any other FormatRule type.
	 */
	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		BooleanFlags src = (BooleanFlags) source;
		setFlag1(src.getFlag1());
		setFlag2(src.getFlag2());
		setFlag3(src.getFlag3());
		setFlag4(src.getFlag4());
		setFlag5(src.getFlag5());
		setFlag6(src.getFlag6());
		setFlag7(src.getFlag7());
		setFlag8(src.getFlag8());
		setFlag9(src.getFlag9());
		setFlag10(src.getFlag10());
		setFlag11(src.getFlag11());
		setFlag12(src.getFlag12());
		setFlag13(src.getFlag13());
		setFlag14(src.getFlag14());
		setFlag15(src.getFlag15());
	}
	public void setFlag1( boolean newValue ) { flag1 = newValue; }
	public boolean getFlag1() { return flag1; }
	/**
	 * Unpacks the int returned by BinaryIo.cursorPosition with one mask per flag, and bits 15 and
	 * up are dropped. Example: 0x4005 sets flag1, flag3 and flag15 and clears the rest. It returns
	 * true in every case.
	 */
	public boolean readFlags( LittleEndianReader reader ) {
		int value = BinaryIo.cursorPosition(reader);
		setFlag1((value & 1) != 0);
		setFlag2((value & 2) != 0);
		setFlag3((value & 4) != 0);
		setFlag4((value & 8) != 0);
		setFlag5((value & 0x10) != 0);
		setFlag6((value & 0x20) != 0);
		setFlag7((value & 0x40) != 0);
		setFlag8((value & 0x80) != 0);
		setFlag9((value & 0x100) != 0);
		setFlag10((value & 0x200) != 0);
		setFlag11((value & 0x400) != 0);
		setFlag12((value & 0x800) != 0);
		setFlag13((value & 0x1000) != 0);
		setFlag14((value & 0x2000) != 0);
		setFlag15((value & 0x4000) != 0);
		return true;
	}

	/**
	 * Builds the int by OR-ing each set flag's mask, so with flag2 and flag9 set the value is 0x2
	 * | 0x100 = 0x102. The result of the write is returned.
	 */
	public boolean writeFlags(PaddingWriter writer) {
		int value = 0;
		value |= getFlag1() ? 1 : 0;
		value |= getFlag2() ? 2 : 0;
		value |= getFlag3() ? 4 : 0;
		value |= getFlag4() ? 8 : 0;
		value |= getFlag5() ? 0x10 : 0;
		value |= getFlag6() ? 0x20 : 0;
		value |= getFlag7() ? 0x40 : 0;
		value |= getFlag8() ? 0x80 : 0;
		value |= getFlag9() ? 0x100 : 0;
		value |= getFlag10() ? 0x200 : 0;
		value |= getFlag11() ? 0x400 : 0;
		value |= getFlag12() ? 0x800 : 0;
		value |= getFlag13() ? 0x1000 : 0;
		value |= getFlag14() ? 0x2000 : 0;
		value |= getFlag15() ? 0x4000 : 0;

		return BinaryIo.writeInt(writer, value);
	}

	public void setFlag2( boolean newValue ) { flag2 = newValue; }
	public boolean getFlag2() { return flag2; }
	public void setFlag3( boolean newValue ) { flag3 = newValue; }
	public void setFlag4( boolean newValue ) { flag4 = newValue; }
	public boolean getFlag3() { return flag3; }
	public void setFlag5( boolean newValue ) { flag5 = newValue; }
	public boolean getFlag4() { return flag4; }
	/**
	 * Returns a blank instance with all flags false; nothing is copied here.
	 */
	@Override
	public FormatRule newInstance() {
		return new BooleanFlags();
	}

	public void setFlag6( boolean newValue ) { flag6 = newValue; }
	/**
	 * Four bytes, the size of the single int that writeFlags writes.
	 */
	@Override
	public int estimateSize() {
		return 4;
	}
	public void setFlag7( boolean newValue ) { flag7 = newValue; }
	public void setFlag8( boolean newValue ) { flag8 = newValue; }
	public boolean getFlag5() { return flag5; }
	public void setFlag9( boolean newValue ) { flag9 = newValue; }
	public boolean getFlag6() { return flag6; }
	public void setFlag10( boolean newValue ) { flag10 = newValue; }
	public boolean getFlag7() { return flag7; }
	public void setFlag11( boolean newValue ) { flag11 = newValue; }

	public boolean getFlag8() { return flag8; }
	public void setFlag12( boolean newValue ) { flag12 = newValue; }
	public void setFlag13( boolean newValue ) { flag13 = newValue; }
	public void setFlag14( boolean newValue ) { flag14 = newValue; }
	public void setFlag15( boolean newValue ) { flag15 = newValue; }
	public boolean getFlag9() { return flag9; }
	public boolean getFlag10() { return flag10; }
	public boolean getFlag11() { return flag11; }
	public boolean getFlag12() { return flag12; }
	public boolean getFlag13() { return flag13; }
	public boolean getFlag14() { return flag14; }
	public boolean getFlag15() { return flag15; }
}
