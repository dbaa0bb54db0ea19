/*
 * Wraps the layout holding CommonBookmarkSelectListFragment in an AlertDialog and forwards to that
 * fragment. Inflate finds it and wires Done, ctx_onActivityCreated gives it the intent and request
 * code and builds its view, and onDestroyView removes it.
 */
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.hyperlink.CommonBookmarkSelectListFragment;
/**
 * The tablet form of the bookmark select list: a dialog holding the same
 * CommonBookmarkSelectListFragment as its phone activity. Done hands the choice back through the
 * fragment with this dialog's request code.
 */
public class CommonBookmarkSelectListDialog extends PhBaseDialog {

	private CommonBookmarkSelectListFragment mFragment;

	/**
	 * Takes no settings: the type and any params are ignored.
	 */
	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.hyperlink_select_bookmark_common, null);
		mFragment = (CommonBookmarkSelectListFragment) getFragmentManager().findFragmentById(R.id.bookmark_select_list_fragment);
		return new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Done is passed on as the id of the action bar's done button, so the
						// fragment runs its own done handling.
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
		// The intent and request code are set before initView, so they are in place when it runs.
		mFragment.setRequestCode(getRequestCode());
		mFragment.initView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the fragment when only the view goes, so the next inflate makes a fresh one.
		if (mFragment != null && !getActivity().isFinishing())
			getFragmentManager().beginTransaction().remove(mFragment).commit();
	}
}
