package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ResizeImageFragment;
/**
 * The tablet form of the resize image screen: a dialog holding the same ResizeImageFragment as its phone activity.
 * OK hands the screen's Done to the fragment, which answers the document screen; the fragment
 * gets this dialog's intent and enables OK as its fields allow.
 */
public class ResizeImageDialog extends PhBaseDialog {

	private ResizeImageFragment mFragment;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.resize_image, null);
		mFragment = (ResizeImageFragment) getFragmentManager().findFragmentById(R.id.resize_image_fragment);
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
