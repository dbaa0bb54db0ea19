/*
 * Maps each viewer dialog kind to the class that shows it. getDialogClass returns the class given
 * to the constant, and getString returns the constant's name. Many kinds share a class and differ
 * only in the type handed to that class's setDialog.
 */
package com.privenex.common.dialog;

import com.privenex.component.PasswordDialog;

/**
 * Viewer dialog kinds. The class each one names must accept the type in its setDialog.
 */
public enum DialogViewType implements PhDialogFactory.DialogType {
	/**
	 * The ten kinds from here to NETWORK_NOT_CONNECTION all use the one-button class.
	 */
	PROTECT_READ_ONLY(PhOneBtnViewDialog.class),
	READ_PASSWORD_ONLY(PhOneBtnViewDialog.class),
	WRITE_PASSWORD_ONLY(PhOneBtnViewDialog.class),
	ERROR_EXIT(PhOneBtnViewDialog.class),
	PRINT_NO_CONTENT(PhOneBtnViewDialog.class),
	PDF_CANNOT_MODIFY(PhOneBtnViewDialog.class),
	PDF_CANNOT_PRINTING(PhOneBtnViewDialog.class),
	HWP_CANNOT_COPY_PRINTTING(PhOneBtnViewDialog.class),
	DOORAY_UPLOAD_SUCCESS(PhOneBtnViewDialog.class),
	NETWORK_NOT_CONNECTION(PhOneBtnViewDialog.class),
	/**
	 * Seven kinds, up to READ_ONLY_FONT, share the two-button class.
	 */
	MEMO_PREV(PhTwoBtnViewDialog.class),
	MEMO_NEXT(PhTwoBtnViewDialog.class),
	EDIT_ENCRYPTED_DOCUMENT(PhTwoBtnViewDialog.class),
	CUSTOM_SAVE(PhTwoBtnViewDialog.class),
	DOORAY_UPLOAD(PhTwoBtnViewDialog.class),
	DOORAY_UPLOAD_FAIL(PhTwoBtnViewDialog.class),
	READ_ONLY_FONT(PhTwoBtnViewDialog.class),
	SAVE(PhThreeBtnViewDialog.class),
	CUSTOM_SAVEAS(PhThreeBtnViewDialog.class),
	DOORAY_EXIT(PhThreeBtnViewDialog.class),
	MULTI_LAUNCH(PhMultiInstanceDialog.class),
	MULTI_LAUNCH_SAVE(PhMultiInstanceDialog.class),
	SHARE(PhListViewDialog.class),
	SEARCH_MENU(PhSearchMenuDialog.class),
	/**
	 * The only class here from com.privenex.component, which is why it is imported.
	 */
	PASSWORD(PasswordDialog.class),
	SPLIT_CELL(SplitCellDialog.class),
	ROTATE_OBJ(RotateObjDialog.class),
	RESIZE_IMAGE(ResizeImageDialog.class),
	INSERT_HYPERLINK(InsertHyperlinkDialog.class),
	FILE_INFO_VIEW(FileInfoViewDialog.class),
	FILE_INFO_EDIT(FileInfoEditDialog.class),
	WORD_SHEET_HYPERLINK_BOOKMARK(CommonBookmarkSelectListDialog.class),
	PDF_BOOKMARK_RENAME(RenameBookmarkDialog.class),
	/**
	 * SaveAsViewDialog.setDialog ignores its type, so this kind and SAVE_AS_VIEW build the same
	 * dialog.
	 */
	SAVE_AS_EDIT(SaveAsViewDialog.class),
	SAVE_AS_VIEW(SaveAsViewDialog.class),
	EXPORT(ExportDialog.class),
	ALLOCATE_PAGE(AllocatePageDialog.class),
	ALLOCATE_PAGE_PDF(AllocatePageDialog.class),
	INSERT_ONLINEVIDEO(InsertOnlineVideoDialog.class),
	EXPORT_RANGE(ExportRangeDialog.class);

	private Class mClass;

	private DialogViewType( Class mClass ) {
		this.mClass = mClass;
	}

	@Override
	public Class getDialogClass() {
		return this.mClass;
	}

	@Override
	public String getString() {
		// There is no toString override, so this returns the bare name, e.g. "MULTI_LAUNCH".
		return this.toString();
	}
}
