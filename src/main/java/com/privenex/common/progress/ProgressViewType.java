/*
 * Viewing progress kinds; all six map to PhDefaultViewProgress, which the factory creates and
 * whose setProgress switches on the constant. getString returns the constant's name.
 */
package com.privenex.common.progress;

public enum ProgressViewType implements PhProgressFactory.ProgressType {
	OPEN(PhDefaultViewProgress.class), 
	SAVE(PhDefaultViewProgress.class), 
	SEARCH(PhDefaultViewProgress.class), 
	PDF_EXPORT(PhDefaultViewProgress.class), 
	SHEET(PhDefaultViewProgress.class),
	PRINT(PhDefaultViewProgress.class);
	
	private Class mClass;
	
	private ProgressViewType( Class mClass ) {
		this.mClass = mClass;
	}
	
	@Override
	public Class getProgressClass() {
		return this.mClass;
	}
	
	@Override
	public String getString() {
		return this.toString();
	}
}
