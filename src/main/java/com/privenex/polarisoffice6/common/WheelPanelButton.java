/*
 * Wheel button that only changes how far the up and down buttons step for the view with id
 * lineOpacityAll, and otherwise uses the base WheelButton behavior.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.common.widget.WheelButton;
import com.privenex.polarisoffice6.R;

public class WheelPanelButton extends WheelButton{

	public WheelPanelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WheelPanelButton(Context context) {
		super(context);
	}
	
	@Override
	public void onClick(View v) {
		if(getId() == R.id.lineOpacityAll ) {
			// At position 0 with next, or position 100 with prev, the step is 10% of the range, so
			// 0 to 100 steps by 10; otherwise the saved step is restored.
			if(mGallery.getSelectedItemPosition() == 0 && v.getId() == R.id.sb_next) {
				mButtonUint = (int)((m_nMax - m_nMin)*0.1);
			} else if(mGallery.getSelectedItemPosition() == 100 && v.getId() == R.id.sb_prev) {
				mButtonUint = (int)((m_nMax - m_nMin)*0.1);
			} else {
				mButtonUint = mSaveOriginalButtonUint;
			}
		}
		
		super.onClick(v);
	}
}
