package com.privenex.office.evengine;

import android.os.Handler;
import android.os.Message;

/**
 * Preview Engin과 연동을 하기 위한 ViewModel Interface Class
 */
public class EvInterfacePrev implements E {

	protected EvNative Native = null;
	protected long mNativeInterfaceHandle = 0;
	protected int mbSuspend = 0;

	/**
	 * Lazily created singleton, not synchronized, so it assumes first access happens on a single
	 * thread; libPath and locale only count on the first call and are ignored afterward.
	 */
	protected static EvInterfacePrev mInterface = null;

	public static EvInterfacePrev getInterface(String libPath, String locale) {
		if(mInterface == null) {
			mInterface = new EvInterfacePrev(libPath,locale);
		}

		return mInterface;
	}

	final protected HandlerTask mHandler = new HandlerTask();

	protected EvInterfacePrev(String libPath, String locale) {

		if( Native == null )
		{
			Native	= EvNative.getInstance( this, libPath, locale );
		}
	}

	/**
	 * Preview Engine에서 발생되는 Message를 콜백받기위한 Listener
	 * @param PreviewListener Preview 동작과 관련된 Message를 받기위한 리스너 설정
	 */
	public void ISetPreviewListener(EvListener.PreviewListener PreviewListener) 	{	Native.SetPreViewListener( PreviewListener );	}


	/**
	 * Preview 동작중 Tick Timer를 동작시킨다.
	 */
	public void	OnTimerStart()
	{
		mHandler.setOperationTimer(true);
	}

	/**
	 * Preview 동작중 Tick Timer를 중단시킨다.
	 */
	public void	OnTimerStop()
	{
		mHandler.setOperationTimer(false);
	}

	/**
	 * Preview 동작을 시작한다.
	 * @param viewMode Preview View Mode
	 * @param strFilePath PreView 할 문서의 Full Path
	 */
	public void     ISetPreview( int viewMode, int fontSize, String strFilePath )
	{
		// Only viewMode, fontSize and strFilePath come from the caller; every other native
		// argument is fixed here.
		Native.ISetPreview( viewMode, fontSize, 0x10, strFilePath,
		        			0,  false, null, false, "");
	}

	/**
	* 요구하는 시트의 특정 페이지 썸네일 요청
	* @param sheet 요구하는 시트 index
	* @param page 요구하는 문서 page index
	* @param width 요구하는 이미지 width
	* @param height 요구하는 이미지 height
	* @param thumb thumb 이미지 save 경로
	* @param onlyThumb 사용하지 않음 (항상 true로 전달)
	*/
	public void IGetPageThumbnail(int sheet, int page, int width, int height, String thumb, int onlyThumb)
	{
		// onlyThumb is never forwarded; the native call always gets true.
		Native.IGetPageThumbnail(sheet, page, width, height, thumb, true);
	}

	/**
	 * Preview 동작을 종료한다.
	 */
	public void IExitPreview() 												{	Native.IExitPreview();		}

	// Interface Handle 관련 Method
	public long IInitInterfaceHandleAddress() 								{	return Native.IInitInterfaceHandle(); }
	public void deleteInterfaceHandle(long Address) 						{	Native.IDeleteInterfaceHandle(Address); }
	/**
	 * strDoc is accepted but not passed on; only Address reaches the native side.
	 */
	public void SetInterfaceHandleAddress( long Address, String strDoc ) 	{	Native.ISetInterfaceHandle( Address ); }
	public long getNativeInterfaceHandle()									{	return mNativeInterfaceHandle; }
	/**
	 * This stores the value only; it does not tell the native side, which
	 * SetInterfaceHandleAddress does.
	 */
	public void setNativeInterfaceHandle(long nativeInterfaceHandle)		{	this.mNativeInterfaceHandle = nativeInterfaceHandle;	}
	public long getJNIInterfaceHandleValue()								{	return Native.IGetInterfaceHandleValue();	}

	/**
	 * 현재 시트 index를 반환한다.
	 */
	public int getCurrentSheetIndex()										{	return Native.IGetCurrentSheetIndex();	}

	/**
	 * Tick Timer를 동작 시켜서,
	 * JNI 입장에서 Java단으로 Callback을 주기적으로 보낼수 있도록 한다.
	 */
	protected class HandlerTask extends Handler 
	{
		private static final int		RUNTIMER				= 0;	
		private boolean					mbAlive					= false;
		
		// Methods
		
		//	기능 동작 Start / End
		void setOperationTimer(boolean isRun)
		{
			// The flag is written before posting so a RUNTIMER already queued sees it; clearing it
			// also stops the loop even if removeMessages misses a message being handled.
			mbAlive		= isRun;
			
			if(mbAlive)
			{
				this.sendEmptyMessage(RUNTIMER);
			}
			else
			{
				this.removeMessages(RUNTIMER);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			
			// Drops any duplicate RUNTIMER queued by repeated OnTimerStart calls, so only one tick
			// chain runs.
			this.removeMessages(RUNTIMER);

			switch(msg.what)
			{
			case RUNTIMER :
				
				// While mbSuspend is nonzero the chain stops and is not resumed here; a new
				// OnTimerStart is needed to restart it.
				if(mbAlive &&  0 == mbSuspend) {
					Native.ISetPreviewTimerCB();
				}

				// 연속적으로 RUNTIMER를 호출
				if(mbAlive &&  0 == mbSuspend ) this.sendEmptyMessage(RUNTIMER);
				
				break;
			}
		}		
	}
}
