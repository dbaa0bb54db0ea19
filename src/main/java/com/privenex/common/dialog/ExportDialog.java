package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.privenex.polarisoffice6.common.ExportFragment;
import com.privenex.polarisoffice6.R;
/**
 * The tablet form of the export screen: a dialog holding the same ExportFragment as its phone activity.
 * OK hands the screen's Done to the fragment, which answers the document screen.
 */
public class ExportDialog extends PhBaseDialog {

	private ExportFragment mFragment;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.fm_export, null);
		mFragment = (ExportFragment) getFragmentManager().findFragmentById(R.id.export_fragment);
		return new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mFragment.onActionBarEvent(R.id.activie_done_button);
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.setView(content)
				.create();
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);
		mFragment.setIntent(getIntent());
		mFragment.initView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragment != null && !getActivity().isFinishing())
			getFragmentManager().beginTransaction().remove(mFragment).commit();
	}
}
