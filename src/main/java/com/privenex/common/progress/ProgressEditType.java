/*
 * Editing progress kinds; each maps to PhDefaultEditProgress, and getString returns the constant's
 * name.
 */
package com.privenex.common.progress;

public enum ProgressEditType implements PhProgressFactory.ProgressType {
	AUTO_SAVE(PhDefaultEditProgress.class), 
	PAGE_LAYOUT(PhDefaultEditProgress.class);
	
	private Class mClass;
	
	private ProgressEditType( Class mClass ) {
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
