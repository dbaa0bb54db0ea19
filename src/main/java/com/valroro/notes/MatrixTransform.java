/*
 * Wraps an Android Matrix as a Transform and offers inversion and a check on the sign of its
 * vertical scale.
 */
package com.valroro.notes;

import android.graphics.Matrix;

import com.valroro.o2.formula.GraphicsTypes.Transform;

class MatrixTransform extends Transform {

	private Matrix matrix;
	
	public MatrixTransform(final Matrix matrix) {
		this.matrix = matrix;
	}
	
	public Matrix getMatrix() {
		return this.matrix;
	}

	@Override
	public Transform invert() {
		Matrix inverse = new Matrix(this.matrix);
		// For a singular matrix the result keeps the copied values, because invert then leaves its
		// argument untouched.
		this.matrix.invert(inverse);
		
		return new MatrixTransform(inverse); 
	}
	
	/**
	 * Checks whether the vertical scale of the transform is positive
	 */
	@Override
	public boolean isIdentity() {
		float[] m = new float[9];
		this.matrix.getValues(m);
		
		return (m[Matrix.MSCALE_Y] > 0);
	}
}
