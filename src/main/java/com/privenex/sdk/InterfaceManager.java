package com.privenex.sdk;

public class InterfaceManager
{
    private static InterfaceManager mThis           = null;
    private String  mPackageName = null;
    private boolean isFinishCalled = false;

    private SdkInterface mSdkInterface = null;
    private long mSdkInterfaceId = 0;

    private ISecureFile mISecureFileImpl;
    public int mOpenType = 0; // Open Type

    private InterfaceManager()
    {
        // Starts with a default SdkInterface, so getSdkInterface is non-null before the host
        // installs one.
        mSdkInterface = new SdkInterface();
    }
    
    public static synchronized InterfaceManager getInstance()
    {
        if( mThis == null )
            mThis = new InterfaceManager();
        return mThis;
    }

	/**
	 * Clears the held interface and drops the singleton. The next getInstance then builds a fresh
	 * manager with a default SdkInterface and resets the open type to 0.
	 */
	public static void releaseInstance()
	{
		if(mThis != null)
		{
			mThis.mSdkInterface = null;
		}
		mThis = null;
	}

    public void setSdkInterface( SdkInterface aSdkInterface )
    {
        mSdkInterface = aSdkInterface;
        mSdkInterfaceId = System.currentTimeMillis();
    }

    public long getSdkInterfaceId()
    {
        return mSdkInterfaceId;
    }

    public SdkInterface getSdkInterface()
    {
        return mSdkInterface;
    }
    
    public boolean useUserWaterMark()
    {
        return mSdkInterface.mIUserWaterMark == null ? false : true;
    }

    public boolean useOfficeResume()
    {
        return mSdkInterface.mIOfficeResume == null ? false : true;
    }

    public boolean isMemoryOpen()
    {
        return mSdkInterface.mISecureFile == null ? false : true;
    }

    // Memory Open 인터페이스 객체 관련 처리
    public ISecureFile getOnReadISecureFileIMP() {
        // 2 : memory open type
        if( mOpenType == 2 ) {
            if( mISecureFileImpl == null) {
                mISecureFileImpl = new ISecureFileImpl();
            }
            return mISecureFileImpl;
        } else  return mSdkInterface.mISecureFile;
    }


    public void setPackageName( String pPackageName ) {
        this.mPackageName = pPackageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

	// editor가 정상 종료되었는지 여부를 알기 위한 flag
	public boolean isFinishCalled() {
		return isFinishCalled;
	}

	public void setFinishCalled(boolean finishCalled) {
		isFinishCalled = finishCalled;
	}
}
