package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.privenex.component.FileInfoViewFragment;
import com.privenex.polarisoffice6.R;
/**
 * The tablet form of the file info screen: a dialog holding the same FileInfoViewFragment as
 * FileInfoViewActivity. The fragment reads this dialog's intent and is initialised by it.
 */
public class FileInfoViewDialog extends PhBaseDialog {

	private FileInfoViewFragment mFragment;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.dv_file_info_view, null);
		mFragment = (FileInfoViewFragment) getFragmentManager().findFragmentById(R.id.file_info_view_fragment);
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
