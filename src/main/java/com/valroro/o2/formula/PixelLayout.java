package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Layout of a bitmap's pixel buffer as the canvas's createImage takes it: total byte count, bits
 * per colour component and per pixel, bytes per row, and the image flags.
 */
class PixelLayout extends RefCounted {
	public int byteCount = 0;
	public int bitsPerComponent = 0;
	public int bitsPerPixel = 0;
	public int bytesPerRow = 0;
	public int flags = 0;
}
