/*
 * Adds save-related and sync-file state to the view-mode document info. setOpenInfo runs the
 * superclass copy first, then takes the open type and the nine sync values from the open
 * parameters and seeds the thumbnail request path with the open path. After that, this state
 * changes only through the setters. The two web-storage flags and the thumbnail-on-save flag are
 * not read from the open parameters and stay false until their setters are called.
 */
package com.privenex.office;

import android.content.Context;

/**
 * ProductView View Mode 에서 관련 필드 관리.
 */
public class PhDocViewExtInfo extends PhDocViewInfo {

	/**
	 * Starts as the open path once setOpenInfo runs; setRequestThumbnailPath replaces it.
	 */
	private String mStrRequestThumbnailPath; // Save 시 썸네일을 얻기 위해
												// 생성하는 경로
	private boolean mSaveWebStorage; // N드라이브 Web Storage 처리

	private boolean mSaveAsWebStorage; // N드라이브 Web Storage 처리
	private boolean mIsRequestedThumbnailOnSave;

	/*
	 * Sync
	 */
	private String mSyncAbsolutePath; // Absolute Path
	/**
	 * Copied from the open parameters; when they came from getIntentInformation, a missing extra
	 * yields -1 for the service type and 0 for update time and size.
	 */
	private String mSyncFilePath; // Remote Path(Thinkfree Path)
	private int mSyncFileServiceType; // Service Type (UniCloud,...)
	private String mSyncFileStorageId;
	private String mSyncFileTargetId;
	private String mSyncFileId;
	private long mSyncFileUpdatTime;
	private String mSyncFileContentSrc;
	private long mSyncFileSize;

	public PhDocViewExtInfo(Context context, final DocumentOpenInfo info) {
		super(context, info);
	}

	@Override
	protected void setOpenInfo() {
		// Runs first so that the mStrOpenPath read below is the value the superclass step leaves.
		super.setOpenInfo();
		mStrRequestThumbnailPath = mStrOpenPath;
		// PhDocEditInfo reads mOpenType right after this call returns, so the assignment has to
		// happen here, before that check.
		mOpenType = mInfo.mOpenType;

		mSyncAbsolutePath = mInfo.mSyncAbsolutePath;
		mSyncFilePath = mInfo.mSyncFilePath;
		mSyncFileServiceType = mInfo.mSyncFileServiceType;
		mSyncFileStorageId = mInfo.mSyncFileStorageId;
		mSyncFileTargetId = mInfo.mSyncFileTargetId;
		mSyncFileId = mInfo.mSyncFileId;
		mSyncFileUpdatTime = mInfo.mSyncFileUpdatTime;
		mSyncFileContentSrc = mInfo.mSyncFileContentSrc;
		mSyncFileSize = mInfo.mSyncFileSize;
	}

	/**
	 * Changes the open type after setup without rerunning setOpenInfo, so flags derived from the
	 * old type, such as PhDocEditInfo's new-document flag, keep their values.
	 */
	public void setOpenType(int type) {
		mOpenType = type;
	}

	public String getRequestThumbnailPath() {
		return mStrRequestThumbnailPath;
	}

	public void setRequestThumbnailPath(String path) {
		mStrRequestThumbnailPath = path;
	}

	public void setSaveWebStorage(boolean saveWeb) {
		mSaveWebStorage = saveWeb;
	}

	public boolean isSaveWebStorage() {
		return mSaveWebStorage;
	}

	public void setSaveAsWebStorage(boolean saveAsWeb) {
		mSaveAsWebStorage = saveAsWeb;
	}

	public boolean isSaveAsWebStorage() {
		return mSaveAsWebStorage;
	}

	public void setSyncFileServiceType(int type) {
		mSyncFileServiceType = type;
	}

	public int getSyncFileServiceType() {
		return mSyncFileServiceType;
	}

	public void setSyncAbsPath(String absPath) {
		mSyncAbsolutePath = absPath;
	}

	public String getSyncAbsPath() {
		return mSyncAbsolutePath;
	}

	public void setSyncFilePath(String filePath) {
		mSyncFilePath = filePath;
	}

	public String getSyncFilePath() {
		return mSyncFilePath;
	}

	public void setSyncFileId(String fileId) {
		mSyncFileId = fileId;
	}

	public String getSyncFileId() {
		return mSyncFileId;
	}

	public void setSyncFileStorageId(String storageId) {
		mSyncFileStorageId = storageId;
	}

	public String getSyncFileStorageId() {
		return mSyncFileStorageId;
	}

	public void setSyncFileTargetId(String targetId) {
		mSyncFileTargetId = targetId;
	}

	public String getSyncFileTargetId() {
		return mSyncFileTargetId;
	}

	public void setSyncFileUpdatTime(long time) {
		mSyncFileUpdatTime = time;
	}

	public long getSyncFileUpdatTime() {
		return mSyncFileUpdatTime;
	}

	public void setSyncFileContentSrc(String contentSrc) {
		mSyncFileContentSrc = contentSrc;
	}

	public String getSyncFileContentSrc() {
		return mSyncFileContentSrc;
	}

	public void setSyncFileSize(long size) {
		mSyncFileSize = size;
	}

	public long getSyncFileSize() {
		return mSyncFileSize;
	}

	public boolean isRequestedThumbnailOnSave() {
		return mIsRequestedThumbnailOnSave;
	}

	/**
	 * Only setter for this flag; nothing in these classes clears it on its own.
	 */
	public void setRequestedThumbnailOnSave(boolean value) {
		mIsRequestedThumbnailOnSave = value;
	}
}
