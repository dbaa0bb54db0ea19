package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.privenex.document.slide.InsertOnlineVideoFragment;
import com.privenex.polarisoffice6.R;

/**
 * The tablet form of the online video screen: a dialog holding the same InsertOnlineVideoFragment
 * as InsertOnlineVideoActivity. OK hands the screen's Done to the fragment, which answers the
 * document screen under this dialog's request code.
 */
public class InsertOnlineVideoDialog extends PhBaseDialog {

	private InsertOnlineVideoFragment mFragment;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.insert_onlinevideo, null);
		mFragment = (InsertOnlineVideoFragment) getFragmentManager().findFragmentById(R.id.insert_onlinevideo_fragment);
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mFragment.onActionBarEvent(R.id.activie_done_button);
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.setView(content)
				.create();
		mFragment.setBaseDialog(dialog);
		return dialog;
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);
		mFragment.setRequestCode(getRequestCode());
		mFragment.initView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragment != null && !getActivity().isFinishing())
			getFragmentManager().beginTransaction().remove(mFragment).commit();
	}
}
