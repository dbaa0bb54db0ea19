package com.privenex.document.word.functions;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.memo.MemoManager;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;

/**
 * The memo delete choices as a list: delete this memo, the memos of this slide, or all memos,
 * in the order of the memo delete popup. A choice goes to the document's memo manager.
 */
public class UiMemoListDialog {

	private final EvBaseViewerFragment mFragment;
	private final int mTitleId;
	private final String[] mItems;

	public UiMemoListDialog(EvBaseViewerFragment fragment, int titleId, String[] items) {
		mFragment = fragment;
		mTitleId = titleId;
		mItems = items;
	}

	public void show() {
		new AlertDialog.Builder(mFragment.getActivity(), PhBaseDialog.getAlertDialogTheme())
				.setTitle(mTitleId)
				.setItems(mItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!(mFragment instanceof PPTMainFragment) || ((PPTMainFragment) mFragment).mMemoManager == null)
							return;
						MemoManager.SlideMemoFunctions memo = ((PPTMainFragment) mFragment).mMemoManager;
						switch (which) {
							case 0: memo.MemoCurrentDelete(); break;
							case 1: memo.MemoCurrentSlideDelete(); break;
							case 2: memo.MemoAllDelete(); break;
						}
					}
				})
				.show();
	}
}
