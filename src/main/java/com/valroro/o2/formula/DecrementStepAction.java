package com.valroro.o2.formula;

/**
 * Sets the kind of the top border of the border set that create returns.
 */
class DecrementStepAction extends ResultFactory {
	protected int step = 0;

	public DecrementStepAction(int val) {
		this.step = val;
	}
	@Override
	public ResultFactory duplicate() {
		return new AbsoluteAction(step);
	}
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		BorderSet cp = create(cell, style);
		cp.topBorder().setValue(step);
	}
	@Override
	public void onDealloc() {}
}
