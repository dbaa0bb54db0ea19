package com.valroro.o2.xml;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.RefCounted;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Compression and checksum helpers. */
public class Compression extends RefCounted {
	/**
	 * Computes CRC32 for the provided byte range.
	 * @param bin byte data.
	 * @param bytesLen number of bytes to include.
	 * @return 32-bit CRC value.
	 */
	public static int crc32(byte[] bin, int bytesLen) {
		// The range always starts at index 0, so bytesLen must not exceed bin.length. The 32-bit
		// unsigned value is narrowed to a signed int, so it can be negative.
		CRC32 crcCalc = new CRC32();
		crcCalc.update(bin, 0, bytesLen);
		return (int)crcCalc.getValue();
	}

	/**
	 * Compresses input bytes with deflate into the target buffer.
	 * @param input source bytes.
	 * @param bytesLen number of bytes to compress.
	 * @param outBuf output data buffer.
	 * @return always true.
	 */
	public static boolean deflate(byte[]input, int bytesLen, EntryData outBuf) {
		// With nowrap set to true the output is raw deflate, with no zlib header or trailer, and
		// inflate must match that setting.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(input, 0, bytesLen);
		deflater.finish();
		int outputLen = 0;
		byte[] outputBuf = new byte[4096];
		while (true) {
			// Each call fills the space past outputLen. A zero return ends the loop once the
			// finished input has been fully drained.
			int curLen = deflater.deflate(outputBuf, outputLen, outputBuf.length - outputLen);
			if (curLen <= 0) {
				break;
			}
			outputLen += curLen;
			// The buffer grows to twice the bytes written so far, which keeps free room for the
			// next deflate call.
			outputBuf = Arrays.copyOf(outputBuf, outputLen*2);
		}
		deflater.end();
		ByteArrayData outputData = new ByteArrayData();
		outputData.copyBytes(outputBuf, outputLen);
		outBuf.setData(outputData);
		return true;
	}
	
	/**
	 * Decompresses one deflate block into a new array.
	 * @param newSize expected uncompressed size.
	 * @param input compressed source bytes.
	 * @param start first source byte offset.
	 * @param bytesLen compressed byte length.
	 * @return decompressed bytes, or null on error.
	 */
	public static byte[] inflate(int newSize, byte[] input,
								 int start, int bytesLen) {
		// The output must be exactly newSize bytes. Any shorter result, or a corrupt stream,
		// returns null instead of a partial array.
		byte[] outputBytes = new byte[newSize];
		Inflater inflater = new Inflater(true);
		inflater.setInput(input, start, bytesLen);
		try {
			if (inflater.inflate(outputBytes) != newSize) {
				throw new DataFormatException("Decompressed size mismatch");
			}
		} catch (DataFormatException e) {
			outputBytes = null;
		} finally {
			// Frees the inflater's native memory on every path, including the error path.
			inflater.end();
		}
		return outputBytes;
	}
}
