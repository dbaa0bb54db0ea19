package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvaro.LogHelper;
import com.pelvaro.mail.droid.cigna.R;

public class AccountSignatureUpgrader
{
    /** DO NOT CHANGE NOR DELETE THIS CONSTANT S*/
    private static final String TAG = "com.pelvaro.emailcommon.provider.a";
    /** DO NOT CHANGE NOR DELETE THIS CONSTANT E*/

    /**
    * Drops the old default account signature by clearing the signature on
    * any account that contains the old default signature.
    */
   public static void removeAccountSignatures(final Context context, final SQLiteDatabase db)
   {
       String oldDefaultSignature = citrix.android.content.Context.getString(context, R.string.old_default_account_signature);
       String whereString = "signature=?";
       String[] bindArray = {oldDefaultSignature};
       ContentValues cv = new ContentValues();
       cv.put("signature", "");
       // Clears the signature to an empty string rather than null.
       int numAccountsUpdated = db.update("Account", cv, whereString, bindArray);
       LogHelper.info(TAG, "DB Upgrade: removed account signature for " + numAccountsUpdated + " account(s)");
   }
}
