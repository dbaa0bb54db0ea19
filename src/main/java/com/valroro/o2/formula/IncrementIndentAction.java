package com.valroro.o2.formula;

/**
 * Sets the colour of the right border of the border set that create returns.
 */
class IncrementIndentAction extends ResultFactory {
	protected int amount = 0;

	public IncrementIndentAction(int val) {
		this.amount = val;
	}
	/**
	 * duplicate returns a DecrementDecimalsAction with the same amount.
	 */
	@Override
	public ResultFactory duplicate() {
		return new DecrementDecimalsAction(amount);
	}
	@Override
	public void applyTo(Cell cell, MutableCellStyle style) {
		BorderSet cp = create(cell, style);
		cp.rightBorder().setColor(amount);
	}
	@Override
	public void onDealloc() {}
}
