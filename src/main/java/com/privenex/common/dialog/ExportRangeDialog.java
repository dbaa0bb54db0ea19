package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privenex.polarisoffice6.R;

/**
 * Asks which pages an image export takes: the whole document (state 1) or only the current page
 * (state 2). Params: the document type and the OnExportDialog that gets the choice on OK.
 */
public class ExportRangeDialog extends PhBaseDialog {

	public interface OnExportDialog {
		void onSelectState(int nState);
	}

	private OnExportDialog mCallback;
	private int mChecked = 0;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
		mCallback = (OnExportDialog) param[1];
	}

	@Override
	protected AlertDialog inflate() {
		String[] items = { getString(R.string.dm_all_pages), getString(R.string.dm_current_page) };
		return new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setSingleChoiceItems(items, mChecked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mChecked = which;
					}
				})
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mCallback.onSelectState(mChecked == 0 ? 1 : 2);
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.create();
	}
}
