/*
 * Holds a color as one packed AARRGGBB int, built from channels clamped to 0..255. It also
 * supplies a rotation that moves a low alpha byte to the top and a fixed eight-digit hex string
 * form.
 */
package com.valroro.notes;

import com.valroro.o2.formula.GraphicsTypes.Color2;

/**
 * A color stored as a packed ARGB value.
 *
 */
class ArgbColor extends Color2 {

	private int argb;

	public ArgbColor(final int argb) {
		this.argb = argb;
	}

	public ArgbColor(int red, int green, int blue, int alpha) {
		//Assuming a 32-bit color of the form AARRGGBB
		this.argb = (clampChannel(alpha) << 24) |
					(clampChannel(red)   << 16) |
					(clampChannel(green) << 8)  |
					(clampChannel(blue))       ;
	}
	
	/**
	 * Clamps to 0..255: 300 gives 255 and -5 gives 0.
	 */
	private static int clampChannel(final int color) {
		final int clip1 = color < 0 ? 0 : color;
		return clip1 > 255 ? 255 : clip1;
	}
	
	public static int argbToRgba(int colorval) {
		int mask = 0x000000FF;
		int alpha = colorval & mask;
		// The unsigned shift fills with zeros before the alpha byte is placed on top.
		colorval = colorval >>> 8;
		colorval = colorval | (alpha << 24);
		return colorval;
	}

	public int getArgb() {
		return argb;
	}

	@Override
	public String toString() {
		return toHexString(argb);
	}
	
	public static String toHexString(int argb) {
		StringBuilder sb = new StringBuilder(9);
		
		sb.append('#');
		// Always eight uppercase digits: 0xFF336699 gives #FF336699.
		for(int i=28; i >= 0; i -= 4) {
			int n = (argb >> i) & 0xF;
			if(n < 10) {
				n += '0'; 
			}
			else { //upper case
				n -= 10;
				n += 'A'; 
			}
			sb.append((char)n);
		}
		
		return sb.toString();
	}
	
}
