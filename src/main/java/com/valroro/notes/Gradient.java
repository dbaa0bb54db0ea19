/*
 * Copies a list of ArgbColor objects and their stop positions into parallel arrays of equal
 * length, ready for Android's LinearGradient.
 */
package com.valroro.notes;

import com.valroro.collect.ObjectList;
import com.valroro.o2.formula.GraphicsTypes.Pattern2;

/**
 * A gradient type
 */
class Gradient extends Pattern2 {

	int[] colors;
	float[] positions;
	
	/**
	 * positions needs at least as many entries as the list, and every element must be an
	 * ArgbColor.
	 */
	public Gradient(final ObjectList qualifier, final float[] positions) {
		int size = qualifier.size();
		this.colors = new int[size];
		this.positions = new float[size];
		
		for(int i=0; i < size; i++) {
			ArgbColor color = ((ArgbColor)qualifier.get(i));
			this.colors[i] =  color.getArgb();
			this.positions[i] = positions[i];
		}
	}

	public int[] getColors() {
		return this.colors;
	}
	
	public float[] getPositions() {
		return this.positions;
	}
}
