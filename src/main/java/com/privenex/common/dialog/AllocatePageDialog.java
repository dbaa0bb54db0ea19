/*
 * Wraps the layout holding AllocatePageFragment in an AlertDialog and forwards to that fragment.
 * SetDialog picks the style, inflate applies it and wires the buttons, ctx_onActivityCreated
 * builds the fragment's view, and onDestroyView removes the fragment.
 */
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.slide.AllocatePageFragment;
import com.privenex.polarisoffice6.R;

/**
 * The tablet form of the page range screen: a dialog holding the same AllocatePageFragment as
 * AllocatePageActivity. OK hands the range to the document screen (request 66).
 */
public class AllocatePageDialog extends PhBaseDialog {

	private AllocatePageFragment mFragment;
	private GUIStyleInfo.StyleType mStyle = GUIStyleInfo.StyleType.eSlide;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
		// Only ALLOCATE_PAGE_PDF switches to ePDF; any other type keeps eSlide. The style is read
		// in inflate, so it takes effect only when setDialog comes first.
		if (dlgType == DialogViewType.ALLOCATE_PAGE_PDF)
			mStyle = GUIStyleInfo.StyleType.ePDF;
	}

	@Override
	protected AlertDialog inflate() {
		View content = getActivity().getLayoutInflater().inflate(R.layout.slideshow_page, null);
		mFragment = (AllocatePageFragment) getFragmentManager().findFragmentById(R.id.allocate_page_fragment);
		mFragment.setStyleType(mStyle);
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mFragment.onActionForDialogEvent();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.setView(content)
				.create();
		// The fragment is given the finished dialog after create, since the dialog does not exist
		// before that.
		mFragment.setBaseDialog(dialog);
		return dialog;
	}

	@Override
	public void ctx_onActivityCreated(Bundle savedInstanceState) {
		super.ctx_onActivityCreated(savedInstanceState);
		mFragment.initView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the fragment when only the dialog's view goes, so the next inflate creates it
		// anew; when the activity is finishing, it is left to the activity.
		if (mFragment != null && !getActivity().isFinishing())
			getFragmentManager().beginTransaction().remove(mFragment).commit();
	}
}
