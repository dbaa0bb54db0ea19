package com.valroro.o2.formula;

/**
 * Takes step away from the step value of the format that create returns.
 */
class IncrementStepAction extends ResultFactory {
	protected int step = 0;

	public IncrementStepAction(int val) {
		this.step = val;
	}
	@Override
	public ResultFactory duplicate() {
		return new RelativeAction(step);
	}
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		ShapeFormat4 cp = create(cell, style);
		cp.step().remove(step);
	}
	@Override
	public void onDealloc() {}
}
