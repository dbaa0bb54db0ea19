package com.privenex.common.dialog;

/**
 * File manager dialog kinds. The class each one names must accept the type in its setDialog.
 */
public enum DialogFileManagerType implements PhDialogFactory.DialogType {
	CLOUD_ERROR(PhOneBtnFileManagerDialog.class);

	private Class mClass;

	private DialogFileManagerType( Class mClass ) {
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
