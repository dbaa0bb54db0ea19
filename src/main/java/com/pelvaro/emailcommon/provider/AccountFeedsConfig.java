/*
 * Holds four related values, a single main value, a single label value and two string sets, either
 * taken from a MeetingMessage or read from the Relationship content provider rows of one account.
 * loadForAccount builds a whole instance from every row of an account. loadValuesByType instead
 * returns only the values of one relationship type as a list, optionally across all accounts.
 * equals and hashCode cover all four fields, so instances can be compared for changes or kept in
 * hash collections.
 */
package com.pelvaro.emailcommon.provider;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.emailcommon.MeetingMessage;
import com.pelvaro.emailcommon.utility.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AccountFeedsConfig {
    
    private String mainValue;
    /**
     * The sets start empty so loadForAccount can add rows straight away; the MeetingMessage
     * constructor replaces them with whatever sets the message returns, which is why the has
     * methods also test for null.
     */
    private Set<String> secondaryValues = new HashSet<String>();
    private String labelValue;
    private Set<String> tertiaryValues = new HashSet<String>();

    public AccountFeedsConfig() {
    }
    
    public AccountFeedsConfig(MeetingMessage meetingMessage) {
        this.mainValue = meetingMessage.getDisplayName();
        // A message without a sender yields a null label, which hasLabelValue then reports as
        // absent.
        this.labelValue = meetingMessage.getSender() == null ? null : meetingMessage.getSender().getEmailAddress();
        this.secondaryValues = meetingMessage.getToRecipientNames();
        this.tertiaryValues = meetingMessage.getCcRecipientNames();
    }

    public String getMainValue() {
        return mainValue;
    }

    public Set<String> getSecondaryValues() {
        return secondaryValues;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public Set<String> getTertiaryValues() {
        return tertiaryValues;
    }
    
    public static AccountFeedsConfig loadForAccount(Context context, long accountId) {
        Cursor c = null;
        try{
        	String selection = "accountKey = ?";
        	String[] selectionArgs = { String.valueOf(accountId) };
        	// Rows are filtered only by account and each row's type is read below, so one query
        	// fills all four fields.
        	c = ContentResolver.query( citrix.android.content.Context.getContentResolver(context),Relationship.RELATIONSHIP_CONTENT_URI, Relationship.PROJECTION, selection, selectionArgs, null);
        	// With no cursor or no rows the method falls through to return null, so a caller gets
        	// null rather than an empty instance for an account with nothing stored.
        	if (c != null && c.moveToFirst()) {
        	    AccountFeedsConfig accountFeedsConfig = new AccountFeedsConfig();
        	    do {
        	        // Column index 2 of Relationship.PROJECTION holds the value and index 3 its
        	        // type. For the single-valued types the last matching row wins. The set-valued
        	        // types collect every row, and the HashSet merges duplicates. A type outside 0
        	        // to 3 is skipped.
        	        final String value = c.getString(2);
        	        final int type = c.getInt(3);
        	        // Relationship types: 0 main, 1 label, 2 secondary, 3 tertiary
        	        if (type == 1) {
        	            accountFeedsConfig.labelValue = value;
        	        } else if (type == 2) {
        	            accountFeedsConfig.secondaryValues.add(value);
        	        } else if (type == 0){
        	            accountFeedsConfig.mainValue = value;
        	        } else if (type == 3) {
        	            accountFeedsConfig.tertiaryValues.add(value);
        	        }
        	    } while( c.moveToNext() );
        	    
        	    return accountFeedsConfig;
        	}

        }finally{
        	// The cursor is closed on every path, including the early return of the built config
        	// and any exception from the query or the reads.
        	if(c!=null){
        		c.close();
        	}
        }
        return null;
    }
    
    /**
     * Account ID that selects the values of all accounts.
     */
    private static final long SHARED_ACCOUNT_ID = 1152921504606846976L;
    
    /**
     * Loads all values of the given relationship type for an account.
     */
    public static ArrayList<String> loadValuesByType(Context context, long accountId, int type) {
        final ArrayList<String> result = new ArrayList<String>();
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            
            // The shared ID drops the accountKey condition entirely, so rows of the type from
            // every account are returned.
            if (accountId == SHARED_ACCOUNT_ID) {
                selection = "relationshipType = ? ";
                selectionArgs = new String[] {
                        String.valueOf(type)
                };
            } else if (accountId >= 0){
                // Any non-negative ID, including 0, filters by both type and account; a negative
                // ID other than the shared one throws IllegalArgumentException before any query
                // runs.
                selection = "relationshipType = ? " + " AND accountKey = ?";
                selectionArgs = new String[] {
                        String.valueOf(type), String.valueOf(accountId)
                };
            }else{
                throw new IllegalArgumentException("Incorrect accountId : " + accountId); 
            }
            
            c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Relationship.RELATIONSHIP_CONTENT_URI,
                    Relationship.PROJECTION, selection, selectionArgs, null);
            // Only column index 2, the value, is collected, and duplicates across rows are kept,
            // unlike in loadForAccount's sets. A missing cursor or no rows leaves the list empty,
            // so the result is never null.
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(2));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
    
    public boolean hasLabelValue() {
        // TextUtils.isEmpty treats both null and the empty string as no label.
        return !TextUtils.isEmpty(labelValue);
    }
    
    public boolean hasTertiaryValues() {
        return tertiaryValues != null && !tertiaryValues.isEmpty();
    }

    public boolean hasSecondaryValues() {
        return secondaryValues != null && !secondaryValues.isEmpty();
    }
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof AccountFeedsConfig) {
            final AccountFeedsConfig other = (AccountFeedsConfig) o;
            // Compares the same four fields that hashCode mixes, so equal instances get equal hash
            // codes.
            equal = CommonUtils.equalsNullable(mainValue, other.mainValue)
                    && CommonUtils.equalsNullable(labelValue, other.labelValue)
                    && CommonUtils.equalsNullable(secondaryValues, other.secondaryValues)
                    && CommonUtils.equalsNullable(tertiaryValues, other.tertiaryValues);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Each field contributes 0 when null and is folded in with the multiply-by-31 step. For
        // example, mainValue "a" (hash 97) with the other three null gives 97, then 3007, then
        // 93217, then 2889727.
        int result = mainValue == null ? 0 : mainValue.hashCode();
        result = 31 * result + (labelValue == null ? 0 : labelValue.hashCode());
        result = 31 * result + (secondaryValues == null ? 0 : secondaryValues.hashCode());
        result = 31 * result + (tertiaryValues == null ? 0 : tertiaryValues.hashCode());
        return result;
    }

}
