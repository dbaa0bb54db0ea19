/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.content;

/**
 * The SDK's provider base, on the managed-app layer's provider wrapper
 * (draleVel's ContentProvider): onCreate reaches the app's ctx_onCreate, and query/insert/delete/update their
 * queryMAM/insertMAM/deleteMAM/updateMAM/applyBatchMAM/bulkInsertMAM forms, as the SDK's provider does.
 */
public abstract class MAMContentProvider extends draleVel.android.content.ContentProvider {
    @Override public boolean onCreate() { return ctx_onCreate(); }
    @Override public final android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return queryMAM(uri, projection, selection, selectionArgs, sortOrder); }
    public abstract android.database.Cursor queryMAM(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
    @Override public final android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return insertMAM(uri, values); }
    public abstract android.net.Uri insertMAM(android.net.Uri uri, android.content.ContentValues values);
    @Override public final int delete(android.net.Uri uri, String selection, String[] selectionArgs) { return deleteMAM(uri, selection, selectionArgs); }
    public abstract int deleteMAM(android.net.Uri uri, String selection, String[] selectionArgs);
    @Override public final int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return updateMAM(uri, values, selection, selectionArgs); }
    public abstract int updateMAM(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs);
    @Override public final android.content.ContentProviderResult[] ctx_applyBatch(java.util.ArrayList<android.content.ContentProviderOperation> operations) throws android.content.OperationApplicationException { return applyBatchMAM(operations); }
    public android.content.ContentProviderResult[] applyBatchMAM(java.util.ArrayList<android.content.ContentProviderOperation> operations) throws android.content.OperationApplicationException { return super_ctx_applyBatch(operations); }
    @Override public final int ctx_bulkInsert(android.net.Uri uri, android.content.ContentValues[] values) { return bulkInsertMAM(uri, values); }
    public int bulkInsertMAM(android.net.Uri uri, android.content.ContentValues[] values) { return super_ctx_bulkInsert(uri, values); }
}
