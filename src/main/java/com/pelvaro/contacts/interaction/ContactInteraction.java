package com.pelvaro.contacts.interaction;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;

import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.contacts.LocalContactSyncUtility;
import com.pelvaro.contacts.activities.ContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What can be done with contacts outside the detail screen: shared as vCard files (written in the
 * background, then offered to other apps), or opened in the detail screen.
 */
public class ContactInteraction {

    private ContactInteraction() {
    }

    /** Shares the contact of lookupUri as a vCard, or else opens it. */
    public static void start(Activity activity, Uri lookupUri, boolean share) {
        List<Uri> uris = new ArrayList<>();
        uris.add(lookupUri);
        startForContacts(activity, uris, share);
    }

    /** Shares the contacts as vCards, or else opens the first of them. */
    public static void startForContacts(Activity activity, List<Uri> contactUris, boolean share) {
        if (contactUris == null || contactUris.isEmpty()) {
            return;
        }
        if (!share) {
            citrix.android.app.Activity.startActivity(activity,
                    ContactDetailActivity.createViewIntent(activity, contactUris.get(0)));
            return;
        }
        long[] contactIds = new long[contactUris.size()];
        for (int i = 0; i < contactIds.length; i++) {
            try {
                contactIds[i] = ContentUris.parseId(contactUris.get(i));
            } catch (NumberFormatException | UnsupportedOperationException e) {
                contactIds[i] = -1;
            }
        }
        ContactUtils.fetchVCardUris(activity, contactUris,
                vCardUris -> LocalContactSyncUtility.shareContacts(activity, vCardUris, contactIds));
    }
}
