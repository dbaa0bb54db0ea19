/*
 * Plain holder for every host callback the SDK reads, with one public field per interface. All
 * default to null except mIUserConfig, which starts as a default IUserConfig. A null field means
 * the host did not supply that hook, and InterfaceManager's checks such as useUserWaterMark and
 * isMemoryOpen rely on exactly that.
 */
package com.privenex.sdk;

public class SdkInterface
{
	/**
	 * Static, so it is shared by every SdkInterface instance and survives setSdkInterface
	 * replacing the instance.
	 */
	public static String strVideoPath = null;
	
	public static Object sObject;
	
    public ILoadFail            mILoadFail          = null;     /** Open Failed Interface */
    public IPageInfo            mIPageInfo          = null;     /** Page 번호 (현재, 전체) */
    public ICustomService       mICustomService     = null;     /** GetCustomService Interface */
    public ICopyPaste           mICopyPaste         = null;
    public ISecureCallBack      mISecureCallBack    = null;    
    public ISaveCallBack        mISaveCallBack      = null;
    public ISavePopup           mISavePopup         = null;
    public ISecureClipboard     mISecureClipboard   = null;
    public ISecureFile          mISecureFile        = null;
    public ISaveFile            mISaveFile          = null;
    public IOfficeResume        mIOfficeResume      = null;
    public IPermissionCheck     mIPermissionCheck   = null;
    public IProgressCallback    mIProgressCallback  = null;
    public ISendDocument        mISendDocument      = null;
    
    public IUserConfig          mIUserConfig        = new IUserConfig();
    public IUserCustomDialog    mIUserCustomDialog  = null;
    public IUserCustomMenu      mIUserCustomMenu    = null;
    public IUserCustomMenuLeft  mIUserCustomMenuLeft= null;
    public IUserCustomActivity  mIUserCustomActivity= null;
    public IUserCustomValue		mIUserCustomValue	= null;
    
    public IUserHyperLink       mIUserHyperLink		= null;
	public IUserWaterMark       mIUserWaterMark     = null;
	public IUserInteraction     mIUserInteraction   = null;					/** onUserInteraction 사용 */
    public IActivityEvent       mIActivityEvent     = null;
	public IFragmentEvent       mIFragmentEvent		= null;
	
	/**
	 * Null by default. CustomizingAPI reads its fields without a null check, so it must be set
	 * before CustomizingAPI.getInstance is first called.
	 */
	public IUserCustomizingAPI	mIUserCustomizingAPI		= null;
	public IUserStoreData		mIUserStoreData       = null;

	public IUserLogger			mIUserLogger       		= null;

	public IUserOptionMenu		mIUserOptionMemu		= null;
    
	public INotification        mINotification      = null;
	
	public UIMenuClickListener mUIMenuClickListener = null;;

	
}
