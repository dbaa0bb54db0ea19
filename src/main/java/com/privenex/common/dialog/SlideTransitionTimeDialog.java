package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.privenex.polarisoffice6.R;

/**
 * Picks the slide transition's advance time as minutes : seconds : hundredths (the form the
 * transition screen shows). Params: the current time in milliseconds and the handler that gets
 * the new time as "millisecond" in the message data on OK.
 */
public class SlideTransitionTimeDialog extends PhBaseDialog {

	private int mTime;
	private Handler mHandler;
	private NumberPicker mMinute, mSecond, mHundredth;

	@Override
	public void setDialog(PhDialogFactory.DialogType dlgType, Object... param) {
		mTime = (Integer) param[0];
		mHandler = (Handler) param[1];
	}

	private NumberPicker picker(int max, int value) {
		NumberPicker p = new NumberPicker(getActivity());
		p.setMinValue(0);
		p.setMaxValue(max);
		p.setValue(value);
		return p;
	}

	@Override
	protected AlertDialog inflate() {
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.HORIZONTAL);
		mMinute = picker(59, (mTime / 60000) % 60);
		mSecond = picker(59, (mTime / 1000) % 60);
		mHundredth = picker(99, (mTime % 1000) / 10);
		content.addView(mMinute);
		content.addView(mSecond);
		content.addView(mHundredth);
		return new AlertDialog.Builder(getActivity(), getAlertDialogTheme())
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						long ms = mMinute.getValue() * 60000L + mSecond.getValue() * 1000L + mHundredth.getValue() * 10L;
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putLong("millisecond", ms);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.setView(content)
				.create();
	}
}
