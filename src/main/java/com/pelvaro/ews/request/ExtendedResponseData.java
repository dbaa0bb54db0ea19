package com.pelvaro.ews.request;

/**
 * Response data with change key, parent id and sync state.
 */
@SuppressWarnings("UnusedDeclaration")
public class ExtendedResponseData extends ResponseData {
	
	private String changeKey;
	private String parentId;
	private String syncState;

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
