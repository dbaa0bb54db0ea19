/*
 * Builds a decimal wheel column whose values are kept as integers in hundredths. The minimum,
 * maximum, step and current value are each scaled by 100 and rounded, and createDataList turns
 * them into an ascending list of stops. initColumnFloat2 sets the type, title and listeners and
 * selects the current value. The updateData overloads rebuild the list with the step stored at
 * init, so initColumnFloat2 must run first; the one-argument form keeps the stored min and max.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;

import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.common.widget.WheelButton;

import java.util.ArrayList;

public class WheelButtonColumnCustom extends WheelButton {
	
	/**
	 * Step in hundredths; only addColumnData sets it, and every later rebuild reuses it.
	 */
	private int mAddMountValue;			// Wheel 다음으로 넘어가는 값
	
	public WheelButtonColumnCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WheelButtonColumnCustom(Context context) {
		super(context);
	}
	
	public void initColumnFloat2(float fMin, float fMax, float fAddMount, float fCurItem, int nTitleResId) {
		
		addColumnData(fMin, fMax, fAddMount, fCurItem, nTitleResId, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	
	private void addColumnData(float fMin, float fMax, float fAddMount, float fCurItem, int nTitleResId, int fontSizeCenter, int fontSizeSide, int visibleViews) {
		
		m_nType = CommonNumberInputPopupWindow.INPUT_TYPE.FLOAT2;
		if(nTitleResId != -1) {
			m_nTitle = nTitleResId;
			setTitle(m_nTitle, 0);
		}
		
		// Values are stored in hundredths, rounded to the nearest hundredth.
		m_nMin = Math.round(fMin * 100);				// 소수점을 없애서 int형으로 변환.
		m_nMax = Math.round(fMax * 100);
		
		int nCur = Math.round(fCurItem * 100);
		mAddMountValue = Math.round(fAddMount * 100);
		
		ArrayList<Integer> arrData = createDataList(m_nMin, m_nMax, mAddMountValue, nCur);
		// When fCurItem lies between min and max, createDataList inserts it into the list, so
		// indexOf finds its position.
		mCurrentSelection = arrData.indexOf(nCur);
	
		mPrevSelectionIndex = mCurrentSelection;
		
		mGallery.initView(getContext() , arrData ,m_nType , fontSizeCenter, fontSizeSide , visibleViews, m_nWheelType);
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		m_bNeedCallHandler = false;
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
	}
	
	public void updateData(float fMin, float fMax, float fCurItem) {
		
		m_nMin = Math.round(fMin * 100);				// 소수점을 없애서 int형으로 변환.
		m_nMax = Math.round(fMax * 100);
		
		updateData(m_nMin, m_nMax, fCurItem);
	}
	
	/**
	 * Reads the m_nMin and m_nMax fields, not its parameters; both public overloads leave those
	 * fields equal to the arguments.
	 */
	private void updateData(int nMin, int nMax, float fCurItem) {
		
		int iVal = Math.round(fCurItem * 100);
		ArrayList<Integer> arrData = createDataList(m_nMin, m_nMax, mAddMountValue, iVal);
		
		mCurrentSelection = arrData.indexOf(iVal);
		
		mGallery.getView().setData(arrData);
		m_bNeedCallHandler = false;
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
        
        // 레이아웃 이후 gallery 너비를 뷰에 전달한다.
        post(new Runnable() {
            @Override
            public void run() {
                if(getGallery().getView() == null)
                    return;
                
                getGallery().getView().setParentWidth(getGallery().getWidth());
            }
        });
	}
	
	public void updateData(float fCurItem) {
		updateData(m_nMin, m_nMax, fCurItem);
	}
	
	private ArrayList<Integer> createDataList (int nMin, int mMax, int nAddMount, int nCurItem) {

		ArrayList<Integer> arrData = new ArrayList<Integer>();
		arrData.add(nMin);									// 기본으로 시작값을 선언한다.

		int nParseMin = nMin;								// 계산하기 위한 값
		// Stops start at the first multiple of 50 above nMin and advance by nAddMount. For
		// example, min 25, max 200, step 50 and current 130 give 25, 50, 100, 130, 150, 200.
		int nNewAddMax = (nMin / 50 * 50) + 50;				// 기본 데이터 단위를 이용해서 맞춘다.

		int nAddValue = 0;									// 추가되어지는 아이템
		int nIndex = 0;

		do {
			nAddValue = (nNewAddMax + (nIndex * nAddMount));

			// The strict comparisons insert the current value only between two stops, so a value
			// equal to a stop is not added twice.
			if(nParseMin < nCurItem && nAddValue > nCurItem) {
				arrData.add(nCurItem);						// 여기에 들어오게 되면 현재 아이템을 추가해야 한다.
			}

			if(nAddValue > mMax) {
				break;
			}

			arrData.add(nAddValue);
			nParseMin = nAddValue;
			nIndex = nIndex + 1;
		} while(true);

		// Appends max when the step grid passes it. With max 180 in the example above, 200 breaks
		// the loop and 180 ends the list.
		if(arrData.contains(mMax) == false) {
			arrData.add(mMax);
		}
		
		return arrData;
	}

}
