package com.valroro.o2.formula;

/**
 * Sets the kind of the right border of the border set that create returns.
 */
class DecrementIndentAction extends ResultFactory {
	protected int amount = 0;

	public DecrementIndentAction(int val) {
		this.amount = val;
	}
	/**
	 * duplicate returns an IncrementDecimalsAction with the same amount.
	 */
	@Override
	public ResultFactory duplicate() {
		return new IncrementDecimalsAction(amount);
	}
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		BorderSet cp = create(cell, style);
		cp.rightBorder().setValue(amount);
	}
	@Override
	public void onDealloc() {}
}
