/*
 * Describes one entry in a file list, local or server-backed, with its location, name parts,
 * timestamps, selection flags and service metadata. setName splits a file name into name and ext,
 * while setWebName keeps the name whole beside a converted webExt. getFullFileName and
 * getRealFileName rebuild the name with opposite extension priority, and getAbsolutePath and
 * getRealPath join it to path. The Bitmap fields are transient, so a deserialized item has null
 * icon and thumbnail.
 */
package com.privenex.base.file;

import android.graphics.Bitmap;
import android.os.Environment;

import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;

import java.io.Serializable;

public class FileListItem implements Serializable {
    
    private static final long serialVersionUID = -4601406543156323623L;
    
    /**
     * 타입
     */
    public int			type;

    /**
     * 외부 서비스 종류
     */
    public int			serviceType;     
    
    /**
     * 폴더 여부
     */
    public boolean		isFolder;
    
    /**
     * 리스트에서 멀티 선택 여부
     */
    public boolean		isSelect;
    
    /**
     * SD카드 여부
     */
    public boolean		isSDCard;
    
    /**
     * 스토리지 타이틀 여부
     */
    public boolean		isStorageTitle;
    
    /**
     * 스토리지 타이틀 타입
     */
    public int			storageTitleType;
    
    /**
     * Sync Folder 여부
     */
    public boolean		isSyncFolder;
    public int 			syncFolderIconId;
  
    /**
     * 파일 경로
     */
    public String		path;
    
    /**
     * 파일명
     */
    public String		name = "";
    
    /**
     * 파일 확장자
     */
    public String		ext = "";
    
    /**
     * 파일 수정일
     */
    public long			updateTime;
    
    /**
     * 파일 사이즈
     */
    public long			size;
    
    /**
     * RECENT 정렬 기준시간
     */
    public long			accessTime;
    
    /**
     * RECENT 정열 기준 pkey 
     */
    public int 			recentPkey;

    /**
     * 즐겨찾기 여부
     */
    public boolean		isFavorite;

    /**
     * 지원하지 않는 포맷으로 서버에서 내려온 항목 여부
     */
    public boolean		isFormTypeImpossibility = false;
    
    /**
     * 아이콘
     * 이 클래스는 Serializable 을 구현하지만 Bitmap 은 Serializable 을 구현하지 않았음.
     */
    public transient Bitmap icon = null;
    
    /**
     * 썸네일
     */
    public transient Bitmap thumbnail = null;
    
    /**
     * File Id
     */
    public String fileId = "";
    public String parentFileId = "";
    
    /**
     * 서버에서 내려온 content source
     */
    public String contentSrc = "";
    
    /**
     * 웹에서 내려온 convert된 확장자
     */
    public String webExt = "";
    
    public String accountId = "";

    
    /**
     * Each new item starts as a folder with type and serviceType 1 and storageTitleType -1;
     * isSelect is not assigned and keeps Java's default false.
     */
    public FileListItem() {
        type = 1;

        serviceType = 1;
        isFolder	= true;
        isSDCard	= false;
        isStorageTitle = false;
        storageTitleType = -1;
        isSyncFolder = false;
        syncFolderIconId = 0;
        
        path		= "";
        name		= "";
        ext			= "";
        updateTime	= 0;
        size		= 0;
        accessTime	= 0;
        recentPkey	= 0;
        isFavorite	= false;

        icon = null;
        thumbnail = null;
        
        fileId = "";
        parentFileId = "";

        contentSrc = "";

        webExt = "";
        accountId = "";
        isFormTypeImpossibility = false;
    }

    /**
     * Copies field by field into a fresh instance, sharing the same Bitmap and String references;
     * storageTitleType is not copied, so the clone keeps the constructor's -1.
     */
    public FileListItem cloneItem() {
    	FileListItem clone = new FileListItem();
    	
    	clone.type 			= type;
    	clone.serviceType 	= serviceType;
    	clone.isFolder 		= isFolder;
    	clone.isSelect 		= isSelect;
    	clone.isSDCard 		= isSDCard;
    	clone.isStorageTitle = isStorageTitle;
    	clone.isSyncFolder 	= isSyncFolder;
    	clone.syncFolderIconId	= syncFolderIconId;
    	
    	clone.path 			= path;
    	clone.name 			= name;
    	clone.ext 			= ext;
    	clone.updateTime 	= updateTime;
    	clone.size 			= size;
    	clone.accessTime	= accessTime;
    	clone.recentPkey 	= recentPkey;
    	clone.isFavorite 	= isFavorite;
    	
    	clone.icon 			= icon;
    	clone.thumbnail 	= thumbnail;
    	
    	clone.fileId		= fileId;
    	clone.parentFileId	= parentFileId;    	

    	clone.contentSrc	= contentSrc;

    	clone.webExt		= webExt;
    	
    	clone.accountId = accountId;
    	
    	clone.isFormTypeImpossibility = isFormTypeImpossibility;
    	
    	return clone;
    }

    
    /**
     * Requires type, serviceType and a case-sensitive absolute path to match; fileId is compared
     * only when this item's fileId is non-null. A null info throws.
     */
    public boolean equal(FileListItem info) {
		if(this.type != info.type) return false;
		if(this.serviceType != info.serviceType) return false;
		if(getAbsolutePath().equals(info.getAbsolutePath()) == false) return false;
		if(this.fileId != null) {
			if(this.fileId.equals(info.fileId) == false) return false;
		}
		
		return true;
    }
    
    /**
     * Unlike equal(FileListItem), ignores serviceType and fileId and compares the path ignoring
     * case, so "/A/b.txt" matches "/a/B.TXT".
     */
    public boolean equal(int nType, String strPath) {
    	if(this.type == nType && getAbsolutePath().compareToIgnoreCase(strPath) == 0 ) {
    		return true;
    	}
    	return false;
    }
    
	public void setName(String strFullFileName) {
        int nPosDot = strFullFileName.lastIndexOf('.');

        // The last dot splits off an extension only if it is not first, not last, and the
        // extension is 1 to 4 characters. "report.docx" (length 11, dot at 6, 6 > 5) gives name
        // "report", ext "docx"; "archive.backup" (dot at 7, 7 <= 8) and ".hidden" (dot at 0) stay
        // whole.
        if((nPosDot <= 0) || (nPosDot <= (strFullFileName.length() - 6)) || (nPosDot == (strFullFileName.length() - 1))) {
            // ext is cleared here, so no value from an earlier call remains.
            name = strFullFileName;
            ext = "";
            return;
        }

        name = strFullFileName.substring(0, nPosDot);
        ext = strFullFileName.substring(nPosDot + 1);
	}
    
	/**
	 * With a converted extension the whole input becomes the name and ext is emptied, so both name
	 * getters yield name.webExt. With none, setName runs and webExt keeps its previous value.
	 */
	public void setWebName(String strFullFileName, String strConvertedExt) {
		if(strConvertedExt == null || strConvertedExt.length() == 0 ) {	// 기존 파일
			setName(strFullFileName);
			return;
		}	
		name = strFullFileName;
		ext = "";					
		webExt = strConvertedExt;
	}
	
    
    /**
     * Outside BlackBerry builds, an SD-card item whose path is the external storage root, or lies
     * outside it, returns getPath() without any file name. Otherwise path "/" counts as empty: "/"
     * plus "a.txt" gives "/a.txt", and an empty name returns the path, or "/" at the root.
     */
    public String getAbsolutePath() {
    	if(!B2BConfig.isBlackBerryApp()) {
    		if(isSDCard) {
    			String strSDCardPath = Environment.getExternalStorageDirectory().toString();
    			if(path.equals(strSDCardPath) || !path.startsWith(strSDCardPath + "/")) {
    				return getPath();
    			}
    		}
    	}
    	String strParent;
    	if(path.equals("/")) strParent = "";
    	else strParent = path;
    	String strChild = getFullFileName();
		if(strChild == null || strChild.length() == 0 ) {
			if(strParent.equals("")) return "/";
			else	return strParent;
		}
	    return strParent + "/" + strChild;
    }
    
	/**
	 * webExt takes priority over ext; a null or empty value falls through to the next case.
	 */
	public String getFullFileName() {
		if(webExt!= null && webExt.length() != 0) {
			return name + "." + webExt; 
		}
		if(ext != null && ext.length() != 0) {
			return name + "." + ext; 
		}
		return name;
	}
	
    // 실제 서버에 저장 되어 있는 파일정보를 가져와야 할때.
	public String getRealFileName() { 
		// Checks ext before webExt: with name "a", ext "hwp" and webExt "pdf", this returns
		// "a.hwp" while getFullFileName returns "a.pdf".
		if(ext != null && ext.length() != 0) {
			return name + "." + ext;
		}
		if(webExt != null && webExt.length() != 0) {
			return name + "." + webExt;
		}
		return name;
	}
	
    // 실제 서버에 저장 되어 있는 파일정보를 가져와야 할때.
	public String getRealPath() { 
		// Unlike getAbsolutePath, this has no SD-card or empty-name handling and always adds the
		// slash: an empty name leaves a trailing "/".
		String strResultPath = null;
		if(path.equals("/")) strResultPath = "";
		else strResultPath = path;
		return strResultPath + "/" + getRealFileName();
	}
    
    public String getPath() { 
    	// The root "/" becomes empty so a caller appending "/name" does not produce a doubled
    	// slash.
    	String strPath = path.replace("//", "/");
        if(strPath.equals("/")) return "";
        return strPath;
    }
	
	/**
	 * Folders, and items with neither webExt nor ext, are unsupported; otherwise the extension,
	 * webExt first, is checked by FileUtils.isSupported.
	 */
	public boolean isSupported() {
		if (isFolder)
			return false;
		String strExt = null;

		if(webExt != null && webExt.length() != 0 ) {
			strExt = webExt; 
		} else {
			if (ext == null || ext.length() == 0) 
				return false;
			strExt = ext;
		}
		return FileUtils.isSupported(strExt);
	}

}
