package com.valroro.o2.xml;

import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import java.util.UUID;

public class Guid extends RefCounted {
	public int data1 = 0;
	public char data2 = 0;
	public char data3 = 0;
	public byte[] data4 = null;
	
	public Guid() {
		this.data1 = 0;
		this.data2 = 0;
		this.data3 = 0;
		// data4 always holds exactly 8 bytes, and every copy and comparison relies on that.
		this.data4 = new byte[8];
		ByteArrays.clear(data4, 0, 8);
	}

	/**
	 * Assigns all Guid field values from standard GUID constructor arguments.
	 * @param otherData1 32-bit value.
	 * @param otherData2 first 16-bit value.
	 * @param otherData3 second 16-bit value.
	 * @param otherData40 64-bit sequence octet 0.
	 * @param otherData41 64-bit sequence octet 1.
	 * @param otherData42 64-bit sequence octet 2.
	 * @param otherData43 64-bit sequence octet 3.
	 * @param otherData44 64-bit sequence octet 4.
	 * @param otherData45 64-bit sequence octet 5.
	 * @param otherData46 64-bit sequence octet 6.
	 * @param otherData47 64-bit sequence octet 7.
	 */
	public void setFields(int otherData1, char otherData2, char otherData3,
				   byte otherData40, byte otherData41, byte otherData42,
				   byte otherData43, byte otherData44, byte otherData45,
				   byte otherData46, byte otherData47) {
		this.data1 = otherData1;
		this.data2 = otherData2;
		this.data3 = otherData3;
		this.data4[0] = otherData40;
		this.data4[1] = otherData41;
		this.data4[2] = otherData42;
		this.data4[3] = otherData43;
		this.data4[4] = otherData44;
		this.data4[5] = otherData45;
		this.data4[6] = otherData46;
		this.data4[7] = otherData47;
	}

	/**
	 * Writes the 16 Guid bytes, little-endian, at the start of the array.
	 * @param bytes destination array.
	 */
	public void toBytes(byte[] bytes) {
		final int data1Int = this.data1;
		// data1, data2 and data3 are little-endian; data4 is copied as is. The array needs at
		// least 16 bytes.
		bytes[0] = (byte)(data1Int & 0xFF);
		bytes[1] = (byte)((data1Int & 0xFF00) >>> 8);
		bytes[2] = (byte)((data1Int & 0xFF0000) >>> 16);
		bytes[3] = (byte)((data1Int & 0xFF000000) >>> 24);

		final int data2Int = 0xFFFF & ((int)this.data2);
		bytes[4] = (byte)(data2Int & 0xFF);
		bytes[5] = (byte)((data2Int & 0xFF00) >>> 8);

		final int data3Int = 0xFFFF & ((int)this.data3);
		bytes[6] = (byte)(data3Int & 0xFF);
		bytes[7] = (byte)((data3Int & 0xFF00) >>> 8);

		ByteArrays.copy(bytes, 8, this.data4, 0, 8);
	}

	/**
	 * Generates a random Guid using a random number generator.
	 * @return always false.
	 */
	public boolean generateRandom() {
		UUID javaUuid = UUID.randomUUID();
		long javaUuidLower = javaUuid.getLeastSignificantBits();
		long javaUuidUpper = javaUuid.getMostSignificantBits();

		// The high 64 bits of the UUID are split into 32, 16 and 16 bits, and the low 64 bits are
		// split into bytes, most significant first.
		int randomData1 =
				(int)((javaUuidUpper & 0xFFFFFFFF00000000L) >>> 32);
		char randomData2 =
				(char)((int)((javaUuidUpper & 0xFFFF0000L) >>> 16));
		char randomData3 = (char)((int)((javaUuidUpper & 0xFFFFL)));

		byte randomData40 = (byte)((int)(
				(javaUuidLower & 0xFF00000000000000L) >>> 56));
		byte randomData41 = (byte)((int)(
				(javaUuidLower & 0xFF000000000000L) >>> 48));
		byte randomData42 = (byte)((int)(
				(javaUuidLower & 0xFF0000000000L) >>> 40));
		byte randomData43 =
				(byte)((javaUuidLower & 0xFF00000000L) >>> 32);
		byte randomData44 =
				(byte)((javaUuidLower & 0xFF000000L) >>> 24);
		byte randomData45 =
				(byte)((javaUuidLower & 0xFF0000L) >>> 16);
		byte randomData46 =
				(byte)((javaUuidLower & 0xFF00L) >>> 8);
		byte randomData47 =
				(byte)((javaUuidLower & 0xFFL) >>> 0);

		setFields(randomData1, randomData2, randomData3,
				  randomData40, randomData41, randomData42,
				  randomData43, randomData44, randomData45,
				  randomData46, randomData47);
		// Returns false even though a GUID was generated.
		return false;
	}

	/**
	 * Compares two Guid. Equivalent to operator==.
	 * @param otherGuid Guid to compare to.
	 * @return true iff instances are equal.
	 */
	public boolean matchesGuid(Guid otherGuid) {
		// otherGuid must be non-null and have its 8-byte data4.
		return matchesFields(
				otherGuid.data1, otherGuid.data2, otherGuid.data3,
				otherGuid.data4[0], otherGuid.data4[1],
				otherGuid.data4[2], otherGuid.data4[3],
				otherGuid.data4[4], otherGuid.data4[5],
				otherGuid.data4[6], otherGuid.data4[7]);
	}

	public boolean readStream(LittleEndianReader stream) {
		IntHolder data1Val = new IntHolder(0);
		CharHolder data2Val = new CharHolder((char)0);
		CharHolder data3Val = new CharHolder((char)0);
		boolean returnValue = false;

		// data4 is filled directly, so a failed read can leave it partly overwritten. The other
		// fields are written from the holders either way.
		if (BinaryIo.readFrom(stream, data1Val) &&
					BinaryIo.readIntoChecked(stream, data2Val, false) &&
					BinaryIo.readIntoChecked(stream, data3Val, false) &&
					BinaryIo.readBytes(stream, this.data4, 0, 8, true)) {
			returnValue = true;
		}
		this.data1 = data1Val.getValue();
		this.data2 = data2Val.getValue();
		this.data3 = data3Val.getValue();
		return returnValue;
	}

	public boolean matchesStream(PaddingWriter stream) {
		boolean returnValue = false;

		if (BinaryIo.writeInt(stream, data1) &&
					BinaryIo.writeChar2(stream, data2) &&
					BinaryIo.writeChar2(stream, data3) &&
					BinaryIo.readFully(stream, this.data4, 0, 8)) {
			returnValue = true;
		}
		return returnValue;
	}

	public int getSize() {
		// 16 bytes in total: 4 + 2 + 2 + 8.
		return 4+2+2+8;
	}

	public void readFrom(byte[] bytes, IntHolder storage) {
		// storage is dereferenced here, so the null check below can never skip the update.
		int offset = storage.getValue();
		int data1Loc = offset;
		int data2Loc = offset + 4;
		int data3Loc = data2Loc + 2;
		int data4Loc = data3Loc + 2;

		final int data1Loc3 = bytes[data1Loc + 3] & 0xFF;
		final int data1Loc2 = bytes[data1Loc + 2] & 0xFF;
		final int data1Loc1 = bytes[data1Loc + 1] & 0xFF;
		final int data1Loc0 = bytes[data1Loc] & 0xFF;

		final int data1Shift = data1Loc3 << 24;
		final int data1Shift2 = data1Loc2 << 16;
		final int data1Shift3 = data1Loc1 << 8;

		// Little-endian assembly; for example the bytes 01 02 03 04 give 0x04030201.
		final int data1 = data1Shift + data1Shift2 + data1Shift3 + data1Loc0;
		this.data1 = data1;
		final int data2 = (bytes[data2Loc] & 0xFF) + ((bytes[data2Loc+1] & 0xFF) << 8);
		this.data2 = (char)data2;

		final int data3 = (bytes[data3Loc] & 0xFF) + ((bytes[data3Loc+1] & 0xFF) << 8);
		this.data3 = (char)data3;

		ByteArrays.copy(this.data4, 0, bytes, data4Loc, 8);
		int newOffset = data4Loc + 8;
		if (storage != null) {
			storage.setValue(newOffset);
		}
	}

	public void copyTo(Guid destGuid) {
		destGuid.data1 = this.data1;
		destGuid.data2 = this.data2;
		destGuid.data3 = this.data3;
		// The destination must already have its own 8-byte data4.
		ByteArrays.copy(destGuid.data4, this.data4, 8);
	}

	/**
	 * This mirrors readFrom: it writes 16 bytes at the offset and moves the offset forward by 16.
	 */
	public void writeTo(byte[] bytes, IntHolder storage) {
		int offset = storage.getValue();
		int data1Loc = offset;
		int data2Loc = offset + 4;
		int data3Loc = data2Loc + 2;
		int data4Loc = data3Loc + 2;

		final int data1Loc3 = this.data1 >>> 24;
		final int data1Loc2 = this.data1 >>> 16;
		final int data1Loc1 = this.data1 >>> 8;
		final int data1Loc0 = this.data1;

		bytes[data1Loc] = (byte)(data1Loc0 & 0xFF);
		bytes[data1Loc + 1] = (byte)(data1Loc1 & 0xFF);
		bytes[data1Loc + 2] = (byte)(data1Loc2 & 0xFF);
		bytes[data1Loc + 3] = (byte)(data1Loc3 & 0xFF);

		final int data2Int = 0xFFFF & ((int)this.data2);
		bytes[data2Loc] = (byte)(data2Int & 0xFF);
		bytes[data2Loc+1] = (byte)((data2Int & 0xFF00) >>> 8);

		final int data3Int = 0xFFFF & ((int)this.data3);
		bytes[data3Loc] = (byte)(data3Int & 0xFF);
		bytes[data3Loc+1] = (byte)((data3Int & 0xFF00) >>> 8);

		ByteArrays.copy(bytes, data4Loc, this.data4, 0, 8);
		int newOffset = data4Loc + 8;
		if (storage != null) {
			storage.setValue(newOffset);
		}
	}

	/**
	 * @brief Compares the content of this Guid with the given fields; equivalent to operator==
	 * @param data1Val 32-bit value
	 * @param data2Val first 16-bit value
	 * @param data3Val second 16-bit value
	 * @param data40 64-bit sequence octet 0.
	 * @param data41 64-bit sequence octet 1.
	 * @param data42 64-bit sequence octet 2.
	 * @param data43 64-bit sequence octet 3.
	 * @param data44 64-bit sequence octet 4.
	 * @param data45 64-bit sequence octet 5.
	 * @param data46 64-bit sequence octet 6.
	 * @param data47 64-bit sequence octet 7.
	 * @return true iff all fields are equal
	 */
	public boolean matchesFields(int data1Val, char data2Val, char data3Val,
								  byte data40, byte data41,
								  byte data42, byte data43, byte data44,
								  byte data45, byte data46, byte data47) {
		return (
				data1Val == this.data1 &&
						data2Val == this.data2 &&
						data3Val == this.data3 &&
						data40 == this.data4[0] &&
						data41 == this.data4[1] &&
						data42 == this.data4[2] &&
						data43 == this.data4[3] &&
						data44 == this.data4[4] &&
						data45 == this.data4[5] &&
						data46 == this.data4[6] &&
						data47 == this.data4[7]);
	}

	@Override
	public void onDealloc() {
		// After dispose, data4 is null, so any method that touches it will throw.
		this.data4 = null;
	}
}
