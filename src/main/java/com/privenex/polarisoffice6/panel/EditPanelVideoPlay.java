/*
 * Edit panel whose single check box shows and sets the engine's repeat-video flag. Inflation
 * registers the anchor title as a scroll sub-title, then initUI styles the box, attaches the
 * listener and loads the current value. cmdUI later re-reads VideoAPI, once post-inflation has
 * happened.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import citrix.android.view.View;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.VideoAPI;
import com.privenex.polarisoffice6.R;

public class EditPanelVideoPlay extends EditPanelContentBase {

	CheckBox mCheckbox = null;

	public EditPanelVideoPlay(DocumentFragment doc, EditPanelCommand cmd, int style) {
		super(doc, cmd, R.layout.panel_edit_video_play);
	}

	@Override
	protected void onDoInflate() {
		super.onDoInflate();

		super.setAncherText(R.id.anchor_video_play, 0, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_repeat_video, 0, 0, 0, 0);
		mEditScrollView.addSubTitle(View.findViewById(inflatedLayout, R.id.anchor_video_play));

		initUI(mActivity, mCmd);
	}

	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	}

	/**
	 * Each toggle is written straight to VideoAPI. The listener is attached before the first
	 * setChecked in initUI, so a stored true value fires it once and writes the same value back.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked == true) {
				VideoAPI.getInstance().setVideoRepeat(true);
			} else {
				VideoAPI.getInstance().setVideoRepeat(false);
			}
		}
	};

	public void initUI(Activity act, EditPanelCommand cmd) {
		// Repeat Video
		mCheckbox = (CheckBox) View.findViewById(inflatedLayout, R.id.checkbox_repeat_video);

		// The check-box image depends on the panel style and goes in the right-hand drawable slot
		// of the box.
		int resId = GUIStyleInfo.getCheckBoxRes(mStyleType);
		mCheckbox.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

		mCheckbox.setEnabled(true);

		mCheckbox.setOnCheckedChangeListener(mCheckListener);

		 mCheckbox.setChecked(VideoAPI.getInstance().getVideoRepeatValue());
	}

	@Override
	public void cmdUI() {
		if (alreadyPostInflated == false)	return;

		// Keeps the box in step with changes made elsewhere; if the state differs, the listener
		// fires and writes the value again.
		mCheckbox.setChecked(VideoAPI.getInstance().getVideoRepeatValue());
	}
}
