package com.privenex.common.dialog;

/**
 * Plain dialog kinds. The class each one names must accept the type in its setDialog.
 */
public enum DialogBaseType implements PhDialogFactory.DialogType {
	DEFAULT(PhOneBtnBaseDialog.class);

	private Class mClass;

	private DialogBaseType( Class mClass ) {
		this.mClass = mClass;
	}

	@Override
	public Class getDialogClass() {
		return this.mClass;
	}

	@Override
	public String getString() {
		return this.toString();
	}
}
