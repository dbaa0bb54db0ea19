/*
 * Blinks and draws the text-editing caret over the document surface. A Handler-based MessageTimer
 * ticks every 600 ms while the engine reports a caret (bCaret == 1), and each tick flips mbCursor
 * and asks the activity, through openInfoInterface, to redraw the cursor. DrawCaret draws only in
 * the visible phase: it copies the caret rectangle out of the surface's private bitmap and draws
 * it back with a colour-inverting paint, warped into a slanted quad for italic text. caretOnOff
 * keeps the timer in step with the engine and runs at construction and on every draw.
 */
package com.privenex.office.docview.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.base.CMLog;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.object.OnCursorListener;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class CaretTask implements E.EV_EDIT_CURSOR_MODE
{
	private OnCursorListener 			mCursorListener;
	private PolarisOfficeOpenInfoInterface.OpenInfoInterface 		 openInfoInterface;
	/**
	 * Blink phase, flipped by every tick. It starts false, so the first visible phase begins one
	 * tick after the timer starts.
	 */
	private boolean mbCursor = false;
	/**
	 * Set from outside; false hides the caret without stopping the timer.
	 */
	private boolean mbManualOnOff = true;

	private Paint mPaint;
	/**
	 * Created together with the CaretTask, so its Handler binds to the looper of the constructing
	 * thread, and every tick runs on that thread.
	 */
	private MessageTimer	mCaretTimer = new MessageTimer();
	
	public CaretTask(PolarisOfficeOpenInfoInterface.OpenInfoInterface openInfoInterface)
	{
		this.openInfoInterface = openInfoInterface;
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 텍스트 색 반전 효과
		ColorMatrix matrix = new ColorMatrix(new float[] 
				{
				  -1,  0,  0,  0, 255,
				   0, -1,  0,  0, 255,
				   0,  0, -1,  0, 255,
				   0,  0,  0,  1, 0
				});
		// The matrix maps each colour channel c to 255 - c and leaves alpha alone, so a channel
		// value of 200 becomes 55 and dark text on a light page turns light on dark.
		mPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		
		// Starts blinking at once if the engine already shows a caret.
		this.caretOnOff();
	}
	
	/**
	 * TimerOn, TimerOff and caretOnOff all use mCaretTimer, which is null after this, so no other
	 * call may follow.
	 */
	public void onFinalize()
	{
		mCaretTimer.cancel();
		mCaretTimer = null;
		this.openInfoInterface = null;
	}
	
	protected void TimerOn()
	{
		// The first tick comes after 600 ms and then every 600 ms; scheduling again replaces any
		// pending tick.
		mCaretTimer.schedule( new DrawCaretTask(), 600, 600 );
	}
	
	public void TimerOff()
	{
		mCaretTimer.cancel();
	}
	
	boolean getManualOnOff()
	{
		return mbManualOnOff;
	}
	
	public void setManualOnOff(boolean mbManualOnOff) 
	{
		this.mbManualOnOff = mbManualOnOff;
	}
	
	public void DrawCaret( Canvas canvas, PhSurfaceView surfaceView )
	{
		// Nothing is drawn in the hidden phase of the blink or while the caret is switched off
		// manually.
		if ( ( mbCursor == false ) || ( mbManualOnOff == false ) ) 
			return;

		// 캐럿 상태를 확인한다.
		if( this.caretOnOff() == false )
			return;

		// 일반적인 텍스트인 경우 Bitmap Copy가 아닌 Color반전으로 텍스트 커서 표현
		EV.CARET_INFO mCaretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();

		try
		{

		// 기울임 속성이 없는 텍스트인 경우.
		if(EvInterface.getInterface().IIsItalicAttr() == 0)
		{			
			synchronized (surfaceView.mSyncObject) 
			{
				// The bitmap is read and copied while mSyncObject is held, the same lock other
				// users of the surface take.
				Bitmap bitmap = surfaceView.getPrivateBitmap();
				if(bitmap == null) return;
				
				Rect rcClip = new Rect(0 , 0 , bitmap.getWidth() - 1, bitmap.getHeight() - 1 );
				
				// Clamps the caret rectangle to the bitmap; false means no overlap, for example
				// when the caret lies outside the visible area.
				if ( false == rcClip.intersect(mCaretInfo.nX  , mCaretInfo.nY , mCaretInfo.nX + mCaretInfo.nWidth , mCaretInfo.nY + mCaretInfo.nHeight) )
					return;
		
				if ( !( rcClip.width() > 0 && rcClip.height() > 0 ) ) // 넓이,높이 가 1 px 미만이라면 그리지 않는다.
					return;
		
				try 
				{			
					Bitmap bitmapCaretTemp = Bitmap.createBitmap( bitmap, rcClip.left, rcClip.top, rcClip.width(), rcClip.height() );			
					
					boolean bIsEvEngineBuffer = false;
					// createBitmap can return the source bitmap itself, and recycling it would
					// destroy the surface's buffer, so only a separate copy is recycled.
					if( bitmapCaretTemp == bitmap )
					{
						bIsEvEngineBuffer = true;
					}
							
					if ( bitmapCaretTemp != null )
					{				
						// Drawn back at the same position through the inverting paint, so the
						// caret shows as inverted pixels of the text below it.
						canvas.drawBitmap(bitmapCaretTemp, rcClip.left, rcClip.top, mPaint);
			
						if ( bIsEvEngineBuffer == false )
						{
							bitmapCaretTemp.recycle();	
						}
					
					}
				}
				catch(OutOfMemoryError err)
				{
					// To prevent viewer crash when device excute OutOfMemory
				}
			}
		}
		else
		{
			float[] verts = new float[8];

			// The top edge is pushed right by height / tan 75°, a 15° slant: for a height of 20 px
			// the shift is 20 / 3.732 ≈ 5.36 px.
			double arcSize = mCaretInfo.nHeight / Math.tan(Math.toRadians(75));
			verts[0] = (float) (mCaretInfo.nX + arcSize);
			verts[1] = mCaretInfo.nY;
			verts[2] = verts[0] + mCaretInfo.nWidth;
			verts[3] = mCaretInfo.nY;
			verts[4] = mCaretInfo.nX + mCaretInfo.nWidth;
			verts[5] = mCaretInfo.nY + mCaretInfo.nHeight;
			verts[6] = mCaretInfo.nX;
			verts[7] = mCaretInfo.nY + mCaretInfo.nHeight;
			
			synchronized (surfaceView.mSyncObject) 
			{
				Bitmap bitmap = surfaceView.getPrivateBitmap();
				if(bitmap == null) return;
				
				Rect rcClip = new Rect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
				// verts[2] - verts[6] equals arcSize + nWidth, so the copied region is wide enough
				// to cover the slanted top edge.
				if ( false == rcClip.intersect(mCaretInfo.nX, mCaretInfo.nY, mCaretInfo.nX + (int) (verts[2] - verts[6]), mCaretInfo.nY + mCaretInfo.nHeight )	)		
					return;

				if (!(rcClip.width() > 0 && rcClip.height() > 0)) // 넓이,높이 가 1
																	// px 미만이라면 그리지 않는다.
					return;
		
				try {
					Bitmap bitmapCaretTemp = Bitmap.createBitmap(bitmap, rcClip.left, rcClip.top, rcClip.width(), rcClip.height());
		
					boolean bIsEvEngineBuffer = false;
					if (bitmapCaretTemp == bitmap) {
						bIsEvEngineBuffer = true;
					}
		
					if (bitmapCaretTemp != null) {
						// A one-by-one mesh stretches the copied region onto the four points in
						// verts.
						canvas.drawBitmapMesh(bitmapCaretTemp, 1, 1, verts, 0, null, 0, mPaint);
						if (bIsEvEngineBuffer == false)
							bitmapCaretTemp.recycle();
					}
				} catch (OutOfMemoryError err) {
					// To prevent viewer crash when device excute OutOfMemory
				}
			}
		}
		}
		catch(Exception e)
		{
			// Any other exception is only logged, and the caret is not drawn in this frame.
			CMLog.trace(e.getStackTrace());
		}
	}

	class MessageTimer
	{
		private final int TIMER_EXPIRED	= 0;
		protected long mPeriod				= 0;
		DrawCaretTask	mTimerTask;
		
		MessageTimer()
		{}
		
		protected final Handler messageHandler	= new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Removing pending ticks first keeps at most one queued; reposting after mPeriod
				// keeps ticks coming until cancel removes them.
				if ( msg.what == TIMER_EXPIRED )
				{
					this.removeMessages(TIMER_EXPIRED);
					if( mTimerTask != null )
					{
						mTimerTask.run();
					}
					messageHandler.sendEmptyMessageDelayed( TIMER_EXPIRED, mPeriod );	
				}
			}
		};
		
		void schedule( DrawCaretTask task, long delay, long period )
		{
			mTimerTask = task;
			mPeriod = period;
			messageHandler.removeMessages(TIMER_EXPIRED);
			messageHandler.sendEmptyMessageDelayed(TIMER_EXPIRED, delay);
		}
		
		boolean isRunning()
		{
			// The timer counts as running only while a tick is queued.
			return messageHandler.hasMessages(TIMER_EXPIRED);
		}
		
		void cancel()
		{
			messageHandler.removeMessages(TIMER_EXPIRED);
			mTimerTask = null;
		}
	}
	
	private class DrawCaretTask 
	{
		public DrawCaretTask() 
		{
			
		}
		
		public void run() 
		{	
			EV.CARET_INFO mCaretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
			
			// With no caret shown, the tick leaves mbCursor unchanged; the timer keeps ticking
			// until caretOnOff stops it.
			if ( mCaretInfo.bCaret != 1) return;

			mbCursor  = !mbCursor;

			// The listener is set to true just before the redraw request and back to false just
			// after it.
			if ( mCursorListener != null ) mCursorListener.setCursor(true);
			
			if ( openInfoInterface != null )
				openInfoInterface.onActivityEvent(PhBaseDefine.ActivityMsg.eOnNeedToCursorDraw, 0, 0, 0, 0 );
			
			if ( mCursorListener != null ) mCursorListener.setCursor(false);
		}
		
	}

	public void setCursorListener(OnCursorListener listener)
	{
		this.mCursorListener = listener;
	}
	
	/**
	 * Returns whether the engine shows a caret and keeps the timer in step. If the timer is
	 * stopped and a caret is shown, it starts the timer and returns true. If the timer is running
	 * and the caret is gone, it stops the timer and returns false. In the two remaining cases it
	 * leaves the timer as it is.
	 */
	public boolean caretOnOff()
	{	
		EV.CARET_INFO mCaretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
		
		if ( ! mCaretTimer.isRunning() )
		{
			if (mCaretInfo.bCaret == 1)
			{
				this.TimerOn();
				return true;				
			}		
		}
		else
		{
			if (mCaretInfo.bCaret == 1) 
				return true;
		
			this.TimerOff();			
		}
		return false;
	}

}
