package com.valroro.o2.formula;

/**
 * Adds amount to the decimals of the format that create returns.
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
		ShapeFormat4 cp = create(cell, style);
		cp.decimals().add(amount);
	}
	@Override
	public void onDealloc() {}
}
