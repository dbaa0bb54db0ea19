/*
 * Holds folder and item values on top of the shared ResponseData ids, token and server fields.
 * Most fields have only setters, and folder id, display name, parent id and sync state can also be
 * read back.
 */
package com.pelvaro.ews.request;

/**
 * Response data with change key, parent id and sync state.
 */
@SuppressWarnings("UnusedDeclaration")
public class ExtendedResponseData extends ResponseData {
	
	private String changeKey;
	private String parentId;
	private String syncState;
	private String folderId;
	private String folderChangeKey;
	private String folderClass;
	private String displayName;
	/**
	 * The counts are stored exactly as the strings set here, with no parsing into numbers.
	 */
	private String totalCount;
	private String childFolderCount;
	private String unreadCount;

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setFolderChangeKey(String folderChangeKey) {
		this.folderChangeKey = folderChangeKey;
	}

	public void setFolderClass(String folderClass) {
		this.folderClass = folderClass;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setChildFolderCount(String childFolderCount) {
		this.childFolderCount = childFolderCount;
	}

	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * Returns the value stored by setParentId.
	 */
	public String getParentFolderId() {
		return parentId;
	}

	public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public void setChangeKey(String changeKey) {
		this.changeKey = changeKey;
	}
	
}
