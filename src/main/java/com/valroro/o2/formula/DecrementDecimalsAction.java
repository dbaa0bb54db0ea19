package com.valroro.o2.formula;

/**
 * Sets the colour of the left border of the border set that create returns.
 */
class DecrementDecimalsAction extends ResultFactory {
	protected int amount = 0;

	public DecrementDecimalsAction(int val) {
		this.amount = val;
	}
	/**
	 * duplicate returns an IncrementIndentAction with the same amount.
	 */
	@Override
	public ResultFactory duplicate() {
		return new IncrementIndentAction(amount);
	}
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		BorderSet cp = create(cell, style);
		cp.leftBorder().setColor(amount);
	}
	@Override
	public void onDealloc() {}
}
