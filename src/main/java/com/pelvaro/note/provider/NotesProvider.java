/*
 * Routes content-provider delete, query, insert, update and type requests on the
 * com.pelvaro.note.provider authority to one of three adapters. Each request URI is matched to an
 * integer code, and the bits above the code's low twelve pick the adapter. The adapter receives
 * the context, the URI and the code itself, so it can tell the paths within its block apart. The
 * adapter table is static and is filled only by ctx_onCreate. Unmatched URIs are logged and yield
 * 0 or null.
 */
package com.pelvaro.note.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import citrix.android.content.ContentProvider;
import com.pelvaro.LogHelper;
import com.pelvaro.common.BaseContentProvider;
import com.pelvaro.note.provider.adapter.AccountUriProviderAdapter;
import com.pelvaro.note.provider.adapter.NoteActionProvider;
import com.pelvaro.note.provider.adapter.SqliteNotesDataSource;

public class NotesProvider extends BaseContentProvider
{
  /**
   * Built once in the static block. Path codes are grouped in blocks of 4096: a collection path
   * sits on the block base, and its numeric-id or sub-paths sit on base+1 and base+2.
   */
  private static final UriMatcher uriMatcher;
  private static final String TAG = "NotesProvider";

  //this is for reserved for Notes internal implementation .Not to be used unless absolutely needed
  private static final String AUTHORITY = "com.pelvaro.note.provider";
  /**
   * Block bases are multiples of 4096 so that code >> 12 gives the block number, e.g. 36864 >> 12
   * = 9 and 212992 >> 12 = 52.
   */
  private static final int CategoryLegacy = 4096;
  private static final int NoteLegacy = 0;
  private static final int NoteCategoriesLegacy = 8192;
  private static final int Note_UpdatedLegacy = 12288;
  private static final int Note_DeletedLegacy = 16384;
  private static final int MailboxInfoLegacy = 20480;
  private static final int BodyLegacy = 24576;
  private static final int MailboxLegacy = 36864;
  private static final int AccountLegacy = 40960;
  private static final int CreateNoteLegacy = 200704;
  private static final int SearchNoteLegacy = 208896;
  private static final int DeleteNoteLegacy = 204800;
  private static final int MoveNoteLegacy = 204800;
  private static final int FolderActionsLegacy = 77824;
  private static final int VersionLegacy = 212992;

  /**
   * Slots 0 to 2 are indexed by selectAdapter and stay null until ctx_onCreate assigns them.
   */
  static final ProviderAdapter[] adapters;

  static
  {
    // With -1 as the no-match code, unknown URIs get a negative code that selectAdapter rejects.
    uriMatcher = new UriMatcher(-1);
    uriMatcher.addURI(AUTHORITY, "Note", NoteLegacy);
    uriMatcher.addURI(AUTHORITY, "Note/#", NoteLegacy+1);
    uriMatcher.addURI(AUTHORITY, "Category", CategoryLegacy);
    uriMatcher.addURI(AUTHORITY, "Category/#", CategoryLegacy+1);
    uriMatcher.addURI(AUTHORITY, "NoteCategories", NoteCategoriesLegacy);
    uriMatcher.addURI(AUTHORITY, "NoteCategories/#", NoteCategoriesLegacy+1);
    uriMatcher.addURI(AUTHORITY, "Note_Updated", Note_UpdatedLegacy);
    uriMatcher.addURI(AUTHORITY, "Note_Updated/#", Note_UpdatedLegacy + 1);

    uriMatcher.addURI(AUTHORITY, "Note_Deleted", Note_DeletedLegacy);
    uriMatcher.addURI(AUTHORITY, "Note_Deleted/#", Note_DeletedLegacy + 1);

    uriMatcher.addURI(AUTHORITY, "MailboxInfo", MailboxInfoLegacy);
    uriMatcher.addURI(AUTHORITY, "MailboxInfo/#/totalcount", MailboxInfoLegacy + 1);

    uriMatcher.addURI(AUTHORITY, "Body",BodyLegacy);
    uriMatcher.addURI(AUTHORITY, "Body/#", BodyLegacy+1);
    uriMatcher.addURI(AUTHORITY, "Mailbox",MailboxLegacy);
    uriMatcher.addURI(AUTHORITY, "Mailbox/#", MailboxLegacy + 1);
    // Takes two numeric segments and maps to base+2, which is still in block 9.
    uriMatcher.addURI(AUTHORITY, "Mailbox/mailboxIdFromAccountAndType/#/#", MailboxLegacy + 2);


    uriMatcher.addURI(AUTHORITY, "Account",AccountLegacy);

    uriMatcher.addURI(AUTHORITY, "CreateNote",CreateNoteLegacy);
    uriMatcher.addURI(AUTHORITY, "DeleteNote/#",DeleteNoteLegacy);
    uriMatcher.addURI(AUTHORITY, "SearchNoteCategory", SearchNoteLegacy);
    uriMatcher.addURI(AUTHORITY, "MoveNote", MoveNoteLegacy);
    uriMatcher.addURI(AUTHORITY, "folderActions", FolderActionsLegacy);
    uriMatcher.addURI(AUTHORITY, "version", VersionLegacy);

    // Only the array is allocated here; its slots are filled in ctx_onCreate.
    adapters = new ProviderAdapter[3];
  }

  /**
   * Fills the adapter slots after the base setup. If a request arrived earlier, selectAdapter
   * would return a null slot, and the operation would log an error and return 0 or null.
   */
  @Override
  public boolean ctx_onCreate() {
    super.ctx_onCreate();

    //Initialize Adapters
    adapters[0] = new SqliteNotesDataSource();
    adapters[1] = new AccountUriProviderAdapter();
    adapters[2] = new NoteActionProvider();

    return true;
  }

  // Picks the adapter by the match code's upper bits; no adapter for unmatched (negative) codes.
  private ProviderAdapter selectAdapter(int i) {
    // This is an arithmetic shift. Codes 0 to 24577 give blocks 0 to 6 and go to adapters[0].
    // Mailbox (9) and Account (10) go to adapters[1]. folderActions (19) and the action paths (49
    // to 52) go to adapters[2]. -1 >> 12 stays -1, so no adapter is chosen.
    int j = i >> 12;
    ProviderAdapter localProviderAdapter = null;
    if (j >= 0)
      if (j < 9)
        localProviderAdapter = adapters[0];
      else if ((j >= 9) && (j <= 15))
        localProviderAdapter = adapters[1];
      else
        localProviderAdapter = adapters[2];
    return localProviderAdapter;
  }

  @Override
  public int deleteMAM(
          Uri uri,  String where,String[] filterArgs)
  {
    int result = 0 ;
    // The raw match code is passed on so the adapter can tell list paths from id paths within its
    // block.
    int getUri = uriMatcher.match(uri);

    ProviderAdapter adapter = selectAdapter(getUri);

    if(null != adapter)
    {
      result =  adapter.delete(ContentProvider.getContext(this), uri, getUri, where, filterArgs);
    }
    else
    {
      LogHelper.error(TAG, "Invalid URI. Could not find adapter." + getUri);
    }

    // Unmatched URIs delete nothing and report 0 rows.
    return result;
  }

  @Override
  public String getType(Uri uri) {
    String strType=null;
    int getUri = uriMatcher.match(uri);
    ProviderAdapter adapter = selectAdapter(getUri);

    if(null != adapter)
    {
      strType =     adapter.getType(ContentProvider.getContext(this), uri, getUri);
    }
    else
    {
      LogHelper.error(TAG, "Invalid URI. Could not find adapter." + getUri);
    }
    return strType;
  }

  @Override
  public Uri insertMAM(Uri uri, ContentValues contentvalues)
  {
    // Copies the caller's values, or starts empty when they are null, so the adapter can add or
    // change entries without touching the caller's object.
    ContentValues values = contentvalues != null ? new ContentValues(contentvalues) : new ContentValues();
    Uri uri2 = null;
    int getUri = uriMatcher.match(uri);
    ProviderAdapter adapterObj = selectAdapter(getUri);

    if(null != adapterObj)
    {
      uri2 =    adapterObj.insert(ContentProvider.getContext(this), uri, getUri, values);
    }
    else
    {
      LogHelper.error(TAG, "Invalid URI. Could not find adapter." + getUri);
    }

    return uri2;
  }

  @Override
  public Cursor queryMAM(Uri uri, String[] projectionIn, String selection,
                         String[] selectionArgs, String sort)
  {
    Cursor cursor = null;
    int getUri = uriMatcher.match(uri);
    ProviderAdapter adapter = selectAdapter(getUri);

    if(null != adapter)
    {
      cursor =    adapter.query(ContentProvider.getContext(this), uri, getUri, projectionIn, selection, selectionArgs, sort);
    }
    else
    {
      LogHelper.error(TAG, "Invalid URI. Could not find adapter." + getUri);
    }

    // The cursor is null for unmatched URIs, so callers must check it.
    return cursor;
  }

  @Override
  public int updateMAM(Uri uri, ContentValues values, String s,
                       String[] as)
  {
    int result =0 ;
    int getUri = uriMatcher.match(uri);

    ProviderAdapter adapter = selectAdapter(getUri);

    if(null != adapter)
    {
      result = adapter.update(ContentProvider.getContext(this), uri, getUri, values, s, as);
    }
    else
    {
      LogHelper.error(TAG, "Invalid URI. Could not find adapter." + getUri);
    }

    // Reports 0 rows updated when the URI is unmatched.
    return result;
  }
}
