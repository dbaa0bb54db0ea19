package com.valroro.o2.formula;

/**
 * Sets the colour of the top border of the border set that create returns.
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
		BorderSet cp = create(cell, style);
		cp.topBorder().setColor(step);
	}
	@Override
	public void onDealloc() {}
}
