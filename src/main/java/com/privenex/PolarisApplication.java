/*
 * Application subclass that prepares storage paths and resets the shared activity lists at
 * start-up, deletes the office root directory on termination, and installs MultiDex while the base
 * context is attached. It keeps two OpenInfoItem slots that setOpeninfoItem fills and
 * getOpenInfoItem reads back. A static helper empties a cache directory tree. The activity lists
 * and the stored instance are static, so they belong to the class rather than to any one object.
 */
package com.privenex;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;

import draleVel.android.app.Application;

import com.privenex.base.ActivityFragment;
import com.privenex.base.CMLog;
import com.privenex.common.DeviceConfig;
import com.privenex.define.CMDefine;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.util.FileUtils;

import java.util.ArrayList;

public class PolarisApplication extends Application {

	/**
	 * Both lists are shared through the class. ctx_onCreate replaces each with a new empty list,
	 * so a reference taken before that point does not see later additions.
	 */
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	public static ArrayList<ActivityFragment> fragmentActivityList = new ArrayList<ActivityFragment>();

    protected static PolarisApplication m_oApplication = null;

    /**
     * Returns the stored instance and creates one with new only when none has been stored yet.
     */
    public static PolarisApplication getInstance() {
        if ( m_oApplication == null ) {
            m_oApplication = new PolarisApplication();
        }

        return m_oApplication;
    }

    /**
     * Slot 0 holds the item registered with a non-negative internal type and slot 1 the item with
     * a negative type. Either slot stays null until setOpeninfoItem fills it.
     */
    private OpenInfoItem m_arrOpenInfoItem[] = new OpenInfoItem[2];

    public class OpenInfoItem {
    	private Object mOwnerObject;
    	private long mInterfaceHandle;
    	private int mInternalType;
    	
    	public OpenInfoItem(Object oOwnerObject, long nInterfaceHandle, int nInternalType) {
    		super();
    		mOwnerObject = oOwnerObject;
    		mInterfaceHandle = nInterfaceHandle;
    		mInternalType = nInternalType;
    	}

		public long getInterfaceHandle() {
			return mInterfaceHandle;
		}

		public int getInternalType() {
			return mInternalType;
		}

		public Object getOwnerObject() {
			return mOwnerObject;
		}
    }
    
    /**
     * Deletes every file under dir and descends into subdirectories, but the directories
     * themselves are left in place. A null dir means the default cache directory, or, when the
     * B2BConfig check below is true, a cache folder inside the office directory. Recursive calls
     * pass the child, so the default lookup only happens at the top level.
     */
    @Deprecated
    public static void clearApplicationCache(Context context, PLFile dir){
      if (null == dir) {
    	  dir = (PLFile) citrix.android.content.Context.getCacheDir(context);

    	  // add blackberry
    	  if ( B2BConfig.isBlackBerryApp() ) {
    		  // Builds the path with exactly one separator before cache, so a path ending in
    		  // office and one ending in office/ both become office/cache.
    		  String targetPath = FileUtils.makeDirectory("office", true, context);
    		  if ( !targetPath.endsWith("/")) {
    			  targetPath += "/";
    		  }
    		  targetPath += "cache";
    		  dir = new PLFile(targetPath);
    	  }
      }
      if (null == dir) {
        return;  
      }
      PLFile[] children = dir.listFiles();
      // Any exception while listing or deleting, including a null listing, is logged and ends the
      // walk of this directory. Files already deleted stay deleted.
      try{
        for (PLFile child : children) {           
          if (child.isDirectory()) {
            clearApplicationCache(context, child);
          } else {              
            child.delete();            
          }
        }
      }catch (Exception e) {
		  CMLog.trace(e.getStackTrace());
	  }
    }
    
    @Override
	public void ctx_onCreate()
	{
    	// Fills the storage list before the superclass's ctx_onCreate runs. The list is
    	// initialised first, then each configured external folder that exists on disk is appended
    	// by absolute path, so absent folders are skipped.
    	if ( DeviceConfig.ExternalSD.useExternalSD() == true ) {
    		FileUtils.initStorageList();
    		int nExternalStorageCnt = DeviceConfig.ExternalSD.getCount();
    		boolean isExternalStorage = false;
    		for ( int i=0; i<nExternalStorageCnt; i++  ) {
    			PLFile externalFile = new PLFile( DeviceConfig.ExternalSD.getFolderPath( i ) );
    			isExternalStorage = externalFile.exists();
    			if ( isExternalStorage ) {
    				FileUtils.m_oStorageList.add( externalFile.getAbsolutePath() );
    			}
    		}
    	}
    	activityList = new ArrayList<Activity>();
		fragmentActivityList = new ArrayList<ActivityFragment>();
	
		// Called before super.ctx_onCreate, so library mode is already set when that call runs.
		B2BConfig.setLibraryMode();

		super.ctx_onCreate();
	}
	
    @Override
    public void onTerminate()
    {
    	CMLog.e("PolarisApplication", "onTerminate");
		// Removes the office root path before the superclass handles termination.
		FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
		super.onTerminate();
    }
    
    /**
     * 처리할 인테턴트 등록  
     * @brief setOpeninfoItem
     * @param oOwnerObject 처리할 주체 인스턴스
     * @param nInterfaceHandle 인터페이스 핸들값
     * @param nInternalType 내부적으로 활용하는 구분값 (음수이면 두 번째 슬롯에 저장)
     * @return void
     */
    public void setOpeninfoItem(Object oOwnerObject, long nInterfaceHandle, int nInternalType) {
    	// Picks the slot from the sign of nInternalType: 0 or 5 go to slot 0 and -1 goes to slot
    	// 1. A new call replaces whatever that slot held.
    	int nItemPos = 0;
    	if( nInternalType > -1 )
    		nItemPos = 0;
    	else
    		nItemPos = 1;
    	
    	m_arrOpenInfoItem[nItemPos] = new OpenInfoItem(oOwnerObject, nInterfaceHandle, nInternalType);
    }
    
    /**
     * 처리할 인테런트 목록 반환 
     * @brief getOpenInfoItem
     * @return OpenInfoItem[]
     */
    public OpenInfoItem[] getOpenInfoItem() {
    	// Returns the internal array itself, so callers see later replacements and may find null
    	// slots.
    	return m_arrOpenInfoItem;
    }

    @Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install needs the attached base context, so it must follow
		// super.attachBaseContext.
		MultiDex.install(this);
	}
}
