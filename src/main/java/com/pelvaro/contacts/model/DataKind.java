package com.pelvaro.contacts.model;

/**
 * One kind of contact data (a mimetype) of an account type, with how its rows read as an action.
 */
public class DataKind {
    public String mimeType;
    public AccountType.StringInflater actionBody;

    public DataKind(String mimeType, AccountType.StringInflater actionBody) {
        this.mimeType = mimeType;
        this.actionBody = actionBody;
    }

    public AccountType.StringInflater getActionBody() {
        return actionBody;
    }
}
