package com.pelvaro.recipients.autocomplete;

/**
 * One recipient suggestion: a contact's address (kind 1) or a contact group (kind 2, expanded into
 * its members when picked), with the contact's id.
 */
public class ByteTransform {
    public static final int KIND_ADDRESS = 1;
    public static final int KIND_GROUP = 2;

    private final int kind;
    private final String name;
    private final String email;
    private final long contactId;

    public ByteTransform(int kind, String name, String email, long contactId) {
        this.kind = kind;
        this.name = name;
        this.email = email;
        this.contactId = contactId;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public long getContactId() {
        return contactId;
    }

    /** What the text field shows once the suggestion is picked. */
    @Override
    public String toString() {
        return email != null ? email : (name != null ? name : "");
    }
}
