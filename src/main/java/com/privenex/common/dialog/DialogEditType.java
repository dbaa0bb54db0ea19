/*
 * Maps each editor dialog kind to the dialog class that shows it, through the two
 * PhDialogFactory.DialogType methods: getDialogClass returns the class given to the constant, and
 * getString returns the constant's name. Several kinds share one class, such as the eight on
 * PhOneBtnEditDialog, so that class must tell them apart by the type it receives.
 */
package com.privenex.common.dialog;

/**
 * Editor dialog kinds. The class each one names must accept the type in its setDialog.
 */
public enum DialogEditType implements PhDialogFactory.DialogType {
	SEARCH_RESULT(PhOneBtnEditDialog.class),
	REPLACE_RESULT(PhOneBtnEditDialog.class),
	EDIT_PROTECT(PhOneBtnEditDialog.class),
	MODIFY_SHEET_TAP(PhOneBtnEditDialog.class),
	SHEET_INSERT_CELL_ERR(PhOneBtnEditDialog.class),
	SHEET_INSERT_STOCK_ERR(PhOneBtnEditDialog.class),
	SHEET_RESIZE_TABLE_ERR(PhOneBtnEditDialog.class),
	SHEET_DELETE_ROW_ERR(PhOneBtnEditDialog.class),
	SHEET_MERGE(PhTwoBtnEditDialog.class),
	SHEET_DELETE(PhTwoBtnEditDialog.class),
	SHEET_DATAVALIDATION_ERROR(PhTwoBtnEditDialog.class),
	SAVE_BROADCAST(PhThreeBtnEditDialog.class),
	CELL_EVENT(PhCellDialog.class),
	INSERT_IMAGE(PhInsertImageDialog.class),
	SLIDE_TRANSITION_TIME(SlideTransitionTimeDialog.class);

	/**
	 * Set once by the constructor and never changed afterwards.
	 */
	private Class mClass;

	private DialogEditType( Class mClass ) {
		this.mClass = mClass;
	}

	@Override
	public Class getDialogClass() {
		return this.mClass;
	}

	@Override
	public String getString() {
		// The enum does not override toString, so this is the constant's name, e.g.
		// "SAVE_BROADCAST".
		return this.toString();
	}
}
