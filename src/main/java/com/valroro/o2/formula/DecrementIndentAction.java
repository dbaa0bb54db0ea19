package com.valroro.o2.formula;

/**
 * Adds amount to the indent of the format that create returns.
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
		ShapeFormat4 cp = create(cell, style);
		cp.indent().add(amount);
	}
	@Override
	public void onDealloc() {}
}
