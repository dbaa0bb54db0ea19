package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.privenex.component.FileInfoEditFragment;
import com.privenex.polarisoffice6.R;
/**
 * The tablet form of the file info screen: a dialog holding the same FileInfoEditFragment as
 * FileInfoEditActivity. The fragment reads this dialog's intent and is initialised by it.
 */
public class FileInfoEditDialog extends PhBaseDialog {

	private FileInfoEditFragment mFragment;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.dv_file_info_edit, null);
		mFragment = (FileInfoEditFragment) getFragmentManager().findFragmentById(R.id.file_info_edit_fragment);
		return new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setPositiveButton(R.string.cm_btn_ok, null)
				.setView(content)
				.create();
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);
		mFragment.setIntent(getIntent());
		mFragment.initFragment();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragment != null && !getActivity().isFinishing())
			getFragmentManager().beginTransaction().remove(mFragment).commit();
	}
}
