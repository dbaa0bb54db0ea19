package com.privenex.office.docview.object;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

public class ObjectStatusMonitor
{
	public ObjectStatusMonitor() {}

	/**
	 * @breif 셀 선택 영역 값 설정
	 * @param p1	: 지정 영역의 좌측 상단 좌표
	 * @param p2	: 지정 영역의 우측 하단 좌표
	 * @return true	: 성공 / false : 모니터링할 수 없음 
	 * @see	doCellSelectionArea()
	 */
	public boolean setCellSelectionArea(Point p1, Point p2) { return mCellSelectionAreaMonitor.set(p1.x, p1.y, p2.x, p2.y); }
	/**
	 * @breif 셀 선택 영역 모니터링 시작
	 * @param listener : 영역상태 변환을 받을 객체
	 * @param rect	: 모니터링을 시작할 최초 영역
	 * @param comfirmTime(msec)		: 값의 변화 확정 시간 설정 (0일때 값이 변경되는 즉시 listener로 알려줌)
	 * @param monitoringTime(msec)	: 원하는 시간 동안만 값을 제공 받음 (0일때 stop()을 호출하기 전까지 listener로 제공됨)
	 * @return true	: 성공 / false : 모니터링할 수 없음 
	 * @see	setCellSelectionArea(Point p1, Point p2)
	 */
	public boolean doCellSelectionArea(OnRectChangedListener listener, Rect rect, long comfirmTime, long monitoringTime) { return mCellSelectionAreaMonitor.doMonitor(listener, rect, comfirmTime, monitoringTime); }
	/**
	 * @breif 셀 선택 영역 모니터링 정지
	 * @return true	: 성공 / false : 모니터링 실패 
	 */
	public boolean stopCellSelectionArea() { return mCellSelectionAreaMonitor.stop(); }
	
	//************************************************** Monitor Define ********************************************************//
	//************************************************** Rect Monitor *********************************************************//
	public interface OnRectChangedListener {
		abstract public void onChanged(final Rect oldValue, final Rect newValue);
	}

 	class RectMornitor
	{
		Rect mMonitorerValue = null;//최초 실제 값을 알기위한 임시 버퍼
		
		Rect mValue = new Rect();//최초 요청받은 값을 보관
		OnRectChangedListener mListener = null;//최소 요청받은 리스너를 보관
		
		Handler mHandler = null;
		
		long mConfirmaionTime = 0;
		long mMonitoringTime = 0;
		
		/**
		 * Returns false when no monitoring is active; an unchanged rectangle still returns true
		 * without notifying.
		 */
		public boolean set(int left, int top, int right, int bottom)
		{
			if(mListener == null)
				return false;
			
			if(mValue.left != left || mValue.top != top || mValue.right != right || mValue.bottom != bottom)
			{
				// The old Rect object is handed to the listener, so mValue is replaced rather than
				// updated in place.
				final Rect oldValue = mValue;
				mValue = new Rect(left, top, right, bottom);
				if(mConfirmaionTime == 0)
				{
					mListener.onChanged(oldValue, mValue);
				}
				else
				{
					// Each new value restarts the confirmation delay, so the listener hears only
					// after values stop changing for mConfirmaionTime ms.
					mHandler.removeCallbacks(mConfirmaionRunable);
										
					// If the value returns to the last confirmed one, no callback is posted and
					// the pending change is dropped.
					if(mValue.left != mMonitorerValue.left || mValue.top != mMonitorerValue.top ||
						mValue.right != mMonitorerValue.right || mValue.bottom != mMonitorerValue.bottom)
						mHandler.postDelayed(mConfirmaionRunable, mConfirmaionTime);
				}
			}
			
			return true;
		}

		/**
		 * Calling this while monitoring restarts it: the previous listener and pending callbacks
		 * are cleared first. Returns false on a null listener or rect.
		 */
		public boolean doMonitor(OnRectChangedListener listener, final Rect rect, long mComfirmTime, long mMonitoringTime)
		{
			if(mListener != null)
				onStop();
			
			if(listener == null)
				return false;
			if(rect == null)
				return false;
			
			mListener = listener;
			mValue.set(rect);
			
			if(mComfirmTime > 0)
			{
				mConfirmaionTime = mComfirmTime;
				// The Handler binds to the calling thread's Looper, so doMonitor must run on a
				// thread that has one.
				mHandler = new Handler();
			}
			else
				mConfirmaionTime = 0;
			
			if(mMonitoringTime > 0)
			{
				this.mMonitoringTime = mMonitoringTime;
				
				if(mHandler == null)
					mHandler = new Handler();
				
				// After mMonitoringTime ms the auto-stop runnable flushes any unconfirmed change
				// and ends monitoring.
				mHandler.postDelayed(mAutoStopRunable, mMonitoringTime);
			}
			else
				this.mMonitoringTime = 0;
			
			// The confirmed baseline starts as a copy of the initial rect, so the first set()
			// compares against it.
			if(mComfirmTime > 0)
				mMonitorerValue = new Rect(rect);
			
			return true;
		}
		
		public boolean stop() { return onStop(); }
		
		/**
		 * Clears the listener first so later set() calls return false; removes both runnables so
		 * no callback fires after stop.
		 */
		private boolean onStop()
		{
			if(mListener == null)
				return false;
			
			mListener = null;

			if(mHandler != null)
			{
				mHandler.removeCallbacks(mConfirmaionRunable);
				mHandler.removeCallbacks(mAutoStopRunable);
				mHandler = null;
			}
			
			mConfirmaionTime = 0;
			mMonitoringTime = 0;
			
			mMonitorerValue = null;
			
			return true;
		}
		
		Runnable mConfirmaionRunable = new Runnable() {
			
			@Override
			public void run() {
				// Advances the baseline to a copy of the current value, then reports the last
				// confirmed value as old.
				final Rect oldValue = mMonitorerValue;
				mMonitorerValue = new Rect(mValue);
				mListener.onChanged(oldValue, mValue);
			}
		};
		
		Runnable mAutoStopRunable = new Runnable() {
			
			@Override
			public void run() {
				// With a confirmation delay, a change still waiting on its delay is reported
				// before stopping so it is not lost.
				if(mConfirmaionTime > 0 && (
				   mValue.left != mMonitorerValue.left || mValue.top != mMonitorerValue.top ||
				   mValue.right != mMonitorerValue.right || mValue.bottom != mMonitorerValue.bottom))
					mListener.onChanged(mMonitorerValue, mValue);
				
				onStop();
			}
		};
	}
		
	//************************************************** Define Variable *********************************************************//
	RectMornitor mCellSelectionAreaMonitor = new RectMornitor();
}
