/*
 * A ShapeGroup3 built on a given ShapeChildList whose dealloc hook releases nothing.
 */
package com.valroro.o2.formula;

public class ForwardingNode extends ShapeGroup3
{
	public ForwardingNode(com.valroro.o2.formula.ShapeChildList _super)
	{
		super(_super);
	}
	
	@Override
	public void onDealloc() {}
}
