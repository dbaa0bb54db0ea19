package com.valroro.o2.formula;

/**
 * Sets the kind of the left border of the border set that create returns.
 */
class IncrementDecimalsAction extends ResultFactory {
	protected int amount = 0;

	public IncrementDecimalsAction(int val) {
		this.amount = val;
	}
	/**
	 * duplicate returns a DecrementIndentAction with the same amount.
	 */
	@Override
	public ResultFactory duplicate() {
		return new DecrementIndentAction(amount);
	}
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		BorderSet cp = create(cell, style);
		cp.leftBorder().setValue(amount);
	}
	@Override
	public void onDealloc() {}
}
