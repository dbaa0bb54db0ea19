/*
 * Element list that carries an indent level, which is zero until set.
 */
package com.valroro.o2.formula;

class IndentSetting extends ElementList {

	public int level;
	
	public IndentSetting () {
		super();
		level = 0;
		
	}
	
	public  void setLevel(int level){this.level=level;}

	@Override
	public void onDealloc() {
	}
}
