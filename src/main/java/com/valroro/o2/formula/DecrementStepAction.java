package com.valroro.o2.formula;

/**
 * Adds step to the step value of the format that create returns.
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
		ShapeFormat4 cp = create(cell, style);
		cp.step().add(step);
	}
	@Override
	public void onDealloc() {}
}
