/*
 * Stores the ids, mailbox, server URL, token and session key set on a response; of these, only the
 * primary and secondary ids can be read back here.
 */
package com.pelvaro.ews.request;

/**
 * Base class with the common fields
 */
@SuppressWarnings("UnusedDeclaration")
public class ResponseData {
	protected String primaryId;
	protected String secondaryId;
    protected String mailbox; 
    protected String serverUrl;
    protected String token;
		
    /**
     * Private with only a setter, so subclasses cannot read it.
     */
    private String sessionKey;

    public String getSecondaryId() {
		return secondaryId;
    }
    
    public String getPrimaryId() {
		return primaryId;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}
	
	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}
	
	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}
	
	public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
