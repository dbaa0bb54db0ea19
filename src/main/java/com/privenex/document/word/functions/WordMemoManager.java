package com.privenex.document.word.functions;

import android.content.DialogInterface;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.memo.MemoManager;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.baseframe.EvBaseEditorFragment;

/**
 * The memo panel of the word and HWP screens: shows the engine's memos one at a time, saves an
 * edited memo before moving, and offers to wrap around past the first or last memo.
 */
public class WordMemoManager extends MemoManager implements MemoManager.MemoFunctions {

	private final EvBaseEditorFragment mFragment;

	private boolean mWrapBackward;

	public WordMemoManager(EvBaseEditorFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
		setInterface(this);
	}

	@Override
	public void show() {
		initLayout();
		mContentPanel.show();
		mContentPanel.setContentRequestFocus();
	}

	@Override
	public void hide() {
		saveMemo();
		mContentPanel.hide();
		mContentPanel.clearContentModified();
		MemoAPI.getInstance().hideMemo();
	}

	private void saveMemo() {
		if (MemoAPI.getInstance().getActiveMemoId() != -1 && mContentPanel.isContentModified())
			MemoAPI.getInstance().setMemo(mContentPanel.getText());
	}

	@Override
	public void MemoNext() {
		int id = MemoAPI.getInstance().getNextMemoId();
		if (id != -1) {
			saveMemo();
			setActiveMemoId(id, 0);
			MemoAPI.getInstance().nextMemo();
		} else if (MemoAPI.getInstance().getMemoId() == MemoAPI.getInstance().getLastMemoId()) {
			saveMemo();
			mWrapBackward = false;
			mFragment.onDialog(DialogViewType.MEMO_NEXT, mWrapListener);
		}
	}

	@Override
	public void MemoPrev() {
		int id = MemoAPI.getInstance().getPrevMemoId();
		if (id != -1) {
			saveMemo();
			setActiveMemoId(id, 0);
			MemoAPI.getInstance().prevMemo();
		} else if (MemoAPI.getInstance().getMemoId() == MemoAPI.getInstance().getFirstMemoId()) {
			saveMemo();
			mWrapBackward = true;
			mFragment.onDialog(DialogViewType.MEMO_PREV, mWrapListener);
		}
	}

	/** OK on the wrap question starts again from the other end of the document's memos. */
	private final DialogInterface.OnClickListener mWrapListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which != DialogInterface.BUTTON_POSITIVE)
				return;
			MemoAPI.getInstance().clearMemo();
			int id = mWrapBackward ? MemoAPI.getInstance().getPrevMemoId() : MemoAPI.getInstance().getNextMemoId();
			if (id != -1) {
				setActiveMemoId(id, 0);
				if (mWrapBackward)
					MemoAPI.getInstance().prevMemo();
				else
					MemoAPI.getInstance().nextMemo();
			}
		}
	};

	@Override
	public void MemoCurrentDelete() {
		if (MemoAPI.getInstance().getActiveMemoId() != -1) {
			MemoAPI.getInstance().deleteMemo();
			mContentPanel.clearContentModified();
			hide();
		}
	}

	@Override
	public void MemoAllDelete() {
		MemoAPI.getInstance().deleteAllMemo();
		mContentPanel.clearContentModified();
		hide();
	}

	/** Shows the memo with this id: its text, author and time. */
	@Override
	public void setActiveMemoId(int id, int memoType) {
		mContentPanel.setText(MemoAPI.getInstance().getActiveMemo(id));
		String author = MemoAPI.getInstance().getMemoAuthor();
		if (author != null && author.length() > 0) {
			mContentPanel.setAuthorText(author);
			mContentPanel.setSubText(getMemoTime(MemoAPI.getInstance().getMemoDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS"));
		}
		mContentPanel.clearContentModified();
		MemoAPI.getInstance().setActiveMemoId(id);
		setButtonEnabled();
	}

	/** The engine reports the memo at the caret; an open panel follows it. */
	public void updateSimpleMemo(int memoId) {
		if (isShown() && memoId != -1 && memoId != MemoAPI.getInstance().getActiveMemoId()) {
			saveMemo();
			setActiveMemoId(memoId, 0);
		}
	}
}
