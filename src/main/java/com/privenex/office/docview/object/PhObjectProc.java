package com.privenex.office.docview.object;

import android.content.Context;
import android.graphics.Point;

import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;

public class PhObjectProc
{
	protected Context mContext;
	protected PhSurfaceView mSurfaceView;
	protected PolarisOfficeOpenInfoInterface.OpenInfoInterface mBaseFragment;
	
	protected PhObjectDefine.OBJECT_INFO mObjectInfo;
	protected PhObjectDefine.OBJECT_MULTI_INFO mMultiInfo;
	protected PhObjectDefine.OBJECT_LINE_INFO mLineInfo;
	protected PhObjectDefine.OBJECT_RECT_INFO mRectInfo;
	protected PhObjectDefine.OBJECT_TEXT_INFO mTextInfo;
	protected PhObjectDefine.OBJECT_CELL_INFO mCellInfo;
	protected PhObjectDefine.OBJECT_CARET_INFO mCaretInfo;

	protected PhObjectDefine.OBJECT_GRAPATT_INFO mGrapAttInfo;
		
	public PhObjectProc(Context context, PolarisOfficeOpenInfoInterface.OpenInfoInterface baseFragment, PhSurfaceView surfaceView)
	{
		
		this.mBaseFragment	= baseFragment;
		this.mContext 		= context;
		mSurfaceView 		= surfaceView;
	}
	
	/**
	 * mMultiInfo, mCaretInfo and mGrapAttInfo are not cleared here; getters on cleared fields
	 * return null or throw.
	 */
	public void onFinalize()
	{
		mContext 		= null;
		mSurfaceView	= null;
	
		mObjectInfo = null;
		mTextInfo	= null;
		mRectInfo	= null;
		mLineInfo	= null;
		mCellInfo	= null;
	}

	
	/**
	 * @brief	: 현재 편집기에서 선택한 객체의 종류
	 * @return	: 객체의 종류 상수값
	 * @see		: PhObjectDefine
	 */
	public int getObjectType() {
		// Throws NullPointerException if mObjectInfo has not been set or onFinalize has run.
		return mObjectInfo.mObjectType;
	}

	/**
	 * @brief	: 현재 편집기에서 선택한 객체의 정보
	 * @return	: 객체의 정보
	 */
	public PhObjectDefine.OBJECT_INFO getObjectInfo() {
		return mObjectInfo;
	}
	/**
	 * @brief	: 다중 객체 선택의 정보
	 * @return	: 다중 객체 정보 (OBJECT_MULTIITEM_INFO의 배열 변수인 mMultiItems를 통하여 개별 정보를 참조 한다)
	 * @see		: OBJECT_MULTIITEM_INFO
	 */
	public PhObjectDefine.OBJECT_MULTI_INFO getMultiInfo(){
		return mMultiInfo;
	}

	
	/**
	 * @brief	: 객체의 크기
	 * @return	: 객체의 크기
	 */
	public Point getObjectSize(){
		return mObjectInfo.sObjectSize;
	}
	/**
	 * @brief	: 객체의 회전각 
	 * @return	: 객체의 회전각 정보
	 */
	public int getRotateAngle() {	
		// mBaseType selects which info block holds the angle; other base types report 0.
		switch(mObjectInfo.mBaseType) {
			case 2 :	return mRectInfo.rotateAngle;
			// Needs at least one entry in mMultiItems, or this throws.
			case 5 :	return mMultiInfo.mMultiItems[0].rotateAngle; 		// 다중 선택시 내부 객체의 회전각은 첫번째 객체의 각으로 처리한다 
			case 4 :	return mLineInfo.rotateAngle;
		}
		return 0;
	}	

	
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY sPointArr) {}
}
