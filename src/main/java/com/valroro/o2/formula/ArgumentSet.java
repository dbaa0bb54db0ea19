/*
 * A bundle of four boolean flags and six optional ValueHolder2 arguments. The constructor fills it
 * once and getters expose it. When the reference count ends, onDealloc releases every argument it
 * still holds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ArgumentSet extends RefCounted {
	protected boolean flagA = false;
	protected boolean flagB = false;
	protected boolean flagC = false;
	protected boolean flagD = false;
	protected ValueHolder2 argE = null;
	protected ValueHolder2 argF = null;
	protected ValueHolder2 argG = null;
	protected ValueHolder2 argH = null;
	protected ValueHolder2 argJ = null;
	protected ValueHolder2 argK = null;
	/**
	 * Stores each holder reference as given and calls no retain. Any argument may be null:
	 * onDealloc skips null fields, and the matching getter simply returns null.
	 */
	public ArgumentSet(boolean flagA, boolean flagB, boolean flagC, boolean flagD, ValueHolder2 argE, ValueHolder2 argF, ValueHolder2 argG, ValueHolder2 argH, ValueHolder2 argJ, ValueHolder2 argK) {
		this.flagA = flagA;
		this.flagB = flagB;
		this.flagC = flagC;
		this.flagD = flagD;
		this.argE = argE;
		this.argF = argF;
		this.argG = argG;
		this.argH = argH;
		this.argJ = argJ;
		this.argK = argK;
	}
	public boolean isFlagA() {
		return this.flagA;
	}
	public boolean isFlagB() {
		return this.flagB;
	}
	public boolean isFlagC() {
		return this.flagC;
	}
	public boolean isFlagD() {
		return this.flagD;
	}
	public ValueHolder2 getArgE() {
		return this.argE;
	}
	public ValueHolder2 getArgF() {
		return this.argF;
	}
	public ValueHolder2 getArgG() {
		return this.argG;
	}
	public ValueHolder2 getArgH() {
		return this.argH;
	}
	public ValueHolder2 getArgJ() {
		return this.argJ;
	}
	public ValueHolder2 getArgK() {
		return this.argK;
	}
	@Override
	public void onDealloc() {
		if (this.argE != null) {
			this.argE.release();
			this.argE = null;
		}
		;
		if (this.argF != null) {
			this.argF.release();
			this.argF = null;
		}
		;
		if (this.argG != null) {
			this.argG.release();
			this.argG = null;
		}
		;
		if (this.argH != null) {
			this.argH.release();
			this.argH = null;
		}
		;
		if (this.argJ != null) {
			this.argJ.release();
			this.argJ = null;
		}
		;
		if (this.argK != null) {
			this.argK.release();
			this.argK = null;
		}
		;
	}
}
