/*
 * Fills the data4 column of every phone row in the contacts provider with an E.164 form of its
 * number. The region comes from the account preferences or, failing that, from the user's
 * location. It first reads all phone rows into two parallel lists, then works out one country
 * code, then updates each row matched by its original number and raw contact id. Any exception is
 * logged at debug level and swallowed, and the cursor is closed in finally.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.common.map.UserLocationFinder;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.AccountPreferences;

import java.util.ArrayList;

public class CountryCodeUpgrader {
   private static final String TAG = "f";

    private static final String PHONE_COLUMN = "data1";

    public static void normalizePhoneNumbers(Context context) {
        // phoneNumbers and rawContactIds are filled together, so index i in both lists refers to
        // the same data row.
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        ArrayList<String> rawContactIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            /*
             * Get phone numbers together with their raw contact id.
             */
            Uri dataMimetypeUri =
                    Uri.withAppendedPath(ContactsContract.CONTENT_URI, "data/mimetype");
            String selection = "mimetype" + " = ?";
            String projection[] = {PHONE_COLUMN, "raw_contact_id"};
            String selectionArgs[] = {"vnd.android.cursor.item/phone_v2"};
            cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), dataMimetypeUri, projection, selection, selectionArgs, null);
            while (cursor.moveToNext()) {
                String phoneNum = cursor.getString(0);
                String rawContactId = cursor.getString(1);
                phoneNumbers.add(phoneNum);
                rawContactIds.add(rawContactId);
            }
            String countryInSharePref = AccountPreferences.getInstance(context)
                    .getUserCountry();
            LogHelper.info(TAG, "Country in SharedPreference: " + countryInSharePref);
            String countryCodeInSharedPref = null;
            // A value such as "A;US" yields "US". A value with no ";" throws
            // ArrayIndexOutOfBoundsException, which is caught here and leaves the code null, so
            // the location lookup below is used.
            try{
                if (countryInSharePref != null) {
                    /*
                     * Country in account prefs is stored as fields separated by ";";
                     * the second field is the country code.
                     */
                    countryCodeInSharedPref = countryInSharePref.split(";")[1];
                }
            }
            catch(Exception e){
                LogHelper.debug(TAG, e.getMessage());
            }
            LogHelper.info(TAG, "Country code after parsing: " + countryCodeInSharedPref);
           
            if (countryCodeInSharedPref == null)
            {
            /* No country in the shared preferences, so the
             * UserLocationFinder is used to obtain the country ISO.
             */
                UserLocationFinder finder = UserLocationFinder.getInstance(context);
                // Refreshes the finder's location before the ISO code is read from it.
                finder.refreshLocation(true);
                countryCodeInSharedPref = finder.getCountryIso();
            }
            LogHelper.debug(TAG, "Country ISO: " + countryCodeInSharedPref);
            // One ContentValues is reused for every row. Each put replaces the single data4 entry,
            // so no value carries over from the previous row.
            ContentValues numberCV = new ContentValues();
            int numOfContactsUpdated = 0;
            //Now updating phone numbers with normalized number for a particular raw contact id
            for (int i = 0; i < phoneNumbers.size(); i++) {
            	// formatNumberToE164 returns null when the number can't be formatted for the
            	// region. The stored value then falls back to the raw number with separators
            	// stripped, e.g. "555-123 4567" becomes "5551234567".
            	String phoneNumber = PhoneNumberUtils.formatNumberToE164(phoneNumbers.get(i), countryCodeInSharedPref);
            	if(phoneNumber==null){
            		phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumbers.get(i));
            	}
            	numberCV.put("data4", phoneNumber);
            	// Matching on the original number plus raw contact id targets the row read
            	// earlier. If one contact holds the same number twice, both rows match on each of
            	// the two passes and are counted each time.
            	String where = PHONE_COLUMN + " =? AND " + "raw_contact_id" + " =?";
                String whereArgs[] = {phoneNumbers.get(i), rawContactIds.get(i)};
                numOfContactsUpdated += ContentResolver.update(citrix.android.content.Context.getContentResolver(context),
                    ContactsContract.Data.CONTENT_URI, numberCV, where, whereArgs);
            }
            LogHelper.debug(TAG, "Number of contacts updated: " + numOfContactsUpdated);
        } catch (Exception e) {
            // Any failure, including a null cursor or a failed update, ends the whole pass, and
            // rows not yet reached keep their old data4 value.
            LogHelper.debug(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
