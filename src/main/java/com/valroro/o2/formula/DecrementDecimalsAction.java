package com.valroro.o2.formula;

/**
 * Takes amount away from the decimals of the format that create returns.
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
		ShapeFormat4 cp = create(cell, style);
		cp.decimals().remove(amount);
	}
	@Override
	public void onDealloc() {}
}
