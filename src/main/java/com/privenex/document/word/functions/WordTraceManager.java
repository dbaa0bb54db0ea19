package com.privenex.document.word.functions;

import com.privenex.common.panel.TextContentPanel;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

/**
 * The track-changes panel of the word and HWP screens: the text panel under the document shows
 * whether changes are being tracked, as the engine reports it.
 */
public class WordTraceManager {

	private final EvBaseEditorFragment mFragment;
	private TextContentPanel mContentPanel;
	private boolean mShown;

	public WordTraceManager(EvBaseEditorFragment fragment) {
		mFragment = fragment;
	}

	private TextContentPanel getPanel() {
		if (mContentPanel == null)
			mContentPanel = (TextContentPanel) mFragment.getActivity().findViewById(R.id.text_content_view);
		return mContentPanel;
	}

	public void show() {
		TextContentPanel panel = getPanel();
		panel.setTitleResource(R.string.word_trace_inline_menu);
		onLocaleChanged();
		panel.show();
		mShown = true;
	}

	public void hide() {
		if (getPanel() != null)
			getPanel().hide();
		mShown = false;
	}

	public boolean isShown() {
		return mShown && getPanel() != null && getPanel().isShown();
	}

	public void setTextEnabled(boolean enable) {
		getPanel().setContentEnable(enable);
	}

	/** Shows the tracking state again in the current language. */
	public void onLocaleChanged() {
		EV.WORD_CHANGES_TRACK_MODE mode = EvInterface.getInterface().IGetTrackChangesModeInfo();
		getPanel().setText(mFragment.getActivity().getString(mode.bTrackEnabled ? R.string.dm_word_trace_start : R.string.dm_word_trace_end));
	}
}
