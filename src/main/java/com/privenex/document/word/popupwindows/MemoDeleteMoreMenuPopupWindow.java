/*
 * Shows a two-row popup, "current" and "all", whose labels come from string resource ids given by
 * the caller. The public constructor inflates the layout, finds the rows (initLayout), sends
 * clicks on both rows to one handler, and builds the PopupWindow. initButtonProcess then supplies
 * the anchor and the listener. Until it runs, show does nothing and row clicks are ignored. The
 * popup closes only when the listener's handler returns true.
 */
package com.privenex.document.word.popupwindows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;

/**
 * The memo panel's delete menu: a popup under the delete button offering "delete this memo" and
 * "delete all memos". A button's handler returns whether the popup closes.
 */
public class MemoDeleteMoreMenuPopupWindow {

	public interface onDeleteBtnClickListener {
		public boolean onCurrentItemClick();
		public boolean onAllItemClick();
		public void onPopupShow();
	}

	protected Context mContext;
	protected View mView;
	/**
	 * The anchor button; null until initButtonProcess, and show depends on it.
	 */
	protected View mAncrhoView;
	protected int mCurrentStringId;
	/**
	 * The resource ids are kept so onLocaleChanged can reload the labels.
	 */
	protected int mAllStringId;
	protected LinearLayout mDeleteCurrent;
	protected LinearLayout mDeleteAll;
	protected TextView mCurrentTextView;
	protected TextView mAllTextView;

	private PopupWindow mPopupWindow;
	private onDeleteBtnClickListener mListener;

	/** For a subclass that inflates its own layout and calls initLayout and initPopupWindow. */
	protected MemoDeleteMoreMenuPopupWindow(Context context) {
		mContext = context;
	}

	public MemoDeleteMoreMenuPopupWindow(Context context, int currentStringId, int allStringId) {
		this(context);
		mCurrentStringId = currentStringId;
		mAllStringId = allStringId;
		// Inflated with no parent; the PopupWindow hosts the view.
		mView = LayoutInflater.from(mContext).inflate(R.layout.btn_popupwindow_delete_layout, null);
		initLayout();
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener == null)
					return;
				// One handler serves both rows and tells them apart by identity: the current row
				// calls onCurrentItemClick, and any other row calls onAllItemClick.
				boolean dismiss = v == mDeleteCurrent ? mListener.onCurrentItemClick() : mListener.onAllItemClick();
				if (dismiss)
					mPopupWindow.dismiss();
			}
		};
		mDeleteCurrent.setOnClickListener(clickListener);
		mDeleteAll.setOnClickListener(clickListener);
		initPopupWindow();
	}

	/**
	 * Needs mView and both string ids set first; a subclass using the protected constructor must
	 * set them before calling this.
	 */
	protected void initLayout() {
		mDeleteCurrent = (LinearLayout) mView.findViewById(R.id.delete_current);
		mDeleteAll = (LinearLayout) mView.findViewById(R.id.delete_all);
		mCurrentTextView = (TextView) mView.findViewById(R.id.delete_current_textview);
		mAllTextView = (TextView) mView.findViewById(R.id.delete_all_textview);
		mCurrentTextView.setText(mCurrentStringId);
		mAllTextView.setText(mAllStringId);
	}

	protected void initPopupWindow() {
		// The last argument makes the popup focusable, so it takes key input while it is open.
		mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/** A click on the anchor hides the keyboard of hideImeView and opens the menu under it. */
	public void initButtonProcess(View anchorView, onDeleteBtnClickListener listener, final View hideImeView) {
		mListener = listener;
		mAncrhoView = anchorView;
		mAncrhoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when a hideImeView was given.
				if (imm != null && hideImeView != null)
					imm.hideSoftInputFromWindow(hideImeView.getWindowToken(), 0);
				show();
			}
		});
	}

	public void show() {
		if (mAncrhoView == null)
			return;
		// The listener hears onPopupShow before the popup appears.
		if (mListener != null)
			mListener.onPopupShow();
		// Opens the popup below the anchor.
		mPopupWindow.showAsDropDown(mAncrhoView);
	}

	/** Keeps an open menu under its anchor after the anchor moved. */
	public void updateAnchorView() {
		// Only a popup that is showing is moved.
		if (mPopupWindow != null && mPopupWindow.isShowing() && mAncrhoView != null)
			mPopupWindow.update(mAncrhoView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Uses the TextViews found in initLayout, so it must not run before initLayout.
	 */
	public void onLocaleChanged() {
		mCurrentTextView.setText(mCurrentStringId);
		mAllTextView.setText(mAllStringId);
		updateAnchorView();
	}
}
