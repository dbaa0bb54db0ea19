/*
 * Shows a wheel over a list of integer stops that the caller supplies, instead of generating one.
 * The first and last entries become min and max, and the current value is truncated to an int and
 * found with indexOf. initOutLineFloat sets up the gallery, listeners and selection. updateData
 * swaps in a new list and moves the selection without registering listeners again. Both paths call
 * buttonEnable with the new range.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;

import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.common.widget.WheelButton;

import java.util.ArrayList;

public class WheelButtonOutlineCustom extends WheelButton {
	
	public WheelButtonOutlineCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WheelButtonOutlineCustom(Context context) {
		super(context);
	}
	
	public void initOutLineFloat(ArrayList<Integer> arrData ,float fCurItem, int nTitleResId) {
		
		addColumnData(arrData, fCurItem, nTitleResId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
		buttonEnable(m_nMin, m_nMax, fCurItem);
	}
	
	private void addColumnData(ArrayList<Integer> arrData, float fCurItem, int nTitleResId, int fontSizeCenter, int fontSizeSide, int visibleViews) {
		
		m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2;
		if(nTitleResId != -1) {
			m_nTitle = nTitleResId;
			setTitle(m_nTitle, 0);
		}
		
		// Truncated, not scaled by 100, so the list entries must use the same units as fCurItem. A
		// value of 2.9 looks up 2, and a value missing from the list gives index -1.
		int nCur = (int)(fCurItem);
		// An empty list throws IndexOutOfBoundsException here.
		m_nMin = arrData.get(0);		
		m_nMax = arrData.get(arrData.size()-1);
		
		mCurrentSelection = arrData.indexOf(nCur);
	
		mPrevSelectionIndex = mCurrentSelection;
		
		mGallery.initView(getContext() , arrData ,m_nType , fontSizeCenter, fontSizeSide , visibleViews, m_nWheelType);
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		m_bNeedCallHandler = false;
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
	}
	
	public void updateData(ArrayList<Integer> arrData, float fCurItem) {
		
		m_nMin = arrData.get(0);		
		m_nMax = arrData.get(arrData.size()-1);
		
		mCurrentSelection = arrData.indexOf((int)(fCurItem));
		mPrevSelectionIndex = mCurrentSelection;
		
		mGallery.getView().setData(arrData);
		mGallery.getView().requestLayout();
		mGallery.getView().invalidate();
		
		m_bNeedCallHandler = false;
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		buttonEnable(m_nMin, m_nMax, (int)fCurItem);
		mGallery.setSelectionDirect(mCurrentSelection);

        // 레이아웃 이후 gallery 너비를 뷰에 전달한다.
        post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so the view is checked again in case it has been
                // cleared by then.
                if(getGallery().getView() == null)
                    return;

                getGallery().getView().setParentWidth(getGallery().getWidth());
            }
        });
	}
}
