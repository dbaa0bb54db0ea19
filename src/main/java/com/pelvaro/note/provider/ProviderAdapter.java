/*
 * Declares the contract each NotesProvider adapter implements. Each of the five provider
 * operations gets the caller's context, the request URI and its match code, so one adapter can
 * serve several paths in its block.
 */
package com.pelvaro.note.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Handles the provider operations for a range of URI match codes on behalf of NotesProvider.
 */
public abstract interface ProviderAdapter {
  /**
   * match is the UriMatcher code that NotesProvider routed to this adapter by its block.
   */
  public abstract int delete(Context context, Uri uri, int match, String selection, String[] selectionArgs) ;
  public abstract Cursor query(Context context,Uri uri, int match, String[] projection, String selection, String selectionArgs[],String sortOrder);
  public abstract int update(Context context,Uri uri, int match,ContentValues values,String where, String[] selectionArgs);
  public abstract Uri insert(Context context,Uri uri, int match, ContentValues initialValues);
  public abstract String getType(Context context,Uri uri,int match);
}
