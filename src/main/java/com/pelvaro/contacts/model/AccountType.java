package com.pelvaro.contacts.model;

import android.content.ContentValues;
import android.content.Context;

/**
 * A kind of contacts account: the package that describes it and the activity (if any) that
 * invites a contact into it.
 */
public class AccountType {
    /** Turns a data row into the text shown for it. */
    public interface StringInflater {
        CharSequence inflateUsing(Context context, ContentValues values);
    }

    public String accountType;
    public String resPackageName;
    protected String inviteContactActivity;

    public String getResPackageName() {
        return resPackageName;
    }

    public String getInviteContactActivityClassName() {
        return inviteContactActivity;
    }
}
