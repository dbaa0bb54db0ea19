/*
 * Stores the clipboard in a content provider located through MDXDiscovery. Each operation acquires
 * a ContentProviderClient, issues one query or insert on the clipboard URI and releases the
 * client. Writes are inserts whose ClipboardAction value is Clear, PutClipText or PutClipData, and
 * each insert also carries a timestamp and the policy SecurityGroup. Reads request a single column
 * named after the key and pass the SecurityGroup property as the selection. Without a provider
 * client, reads give null, false or an empty clip, and writes are skipped after the failure is
 * logged.
 */
package com.pelvaro.mdx.clipboard;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;

public class ProviderClipboardStrategy implements ClipboardStrategy {

	/**
	 * The context is not kept; every call uses HookSettings.appContext instead.
	 */
	public ProviderClipboardStrategy(Context context) {
	}

	@Override
	public boolean isSystemBacked() {
		return false;
	}

	@Override
	public void addPrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {

	}

	/**
	 * Static so that ClipboardPlugin.resetClipboard can clear the provider without an instance;
	 * reset delegates here too.
	 */
	public static void clearProviderClipboard() {
		Log.d("MDX-Clipboard","reset called");

		ContentValues values = new ContentValues();
		values.put("ClipboardAction", "Clear");

		insertClipboardValues(values);
	}

	private static ContentProviderClient acquireProviderClient() {
		ContentResolver resolver = ((Context) HookSettings.appContext).getContentResolver();
		ContentProviderClient providerClient = null;

		// A client is requested only after MDXDiscovery confirms or migrates the provider;
		// otherwise null is returned and the failure is logged.
		if (MDXDiscovery.confirmOrMigrateProvider((Context) HookSettings.appContext))
		{
			providerClient = resolver.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
		}

		if (providerClient == null)
		{
			Logging.getPlugin().Error("MDX-Clipboard", "Failed to obtain ContentProviderClient for MDXProvider");
		}

		// Callers own the returned client and release it when done.
		return providerClient;
	}

	@Override
	public void removePrimaryClipChangedListener(
			ClipboardManager.OnPrimaryClipChangedListener listener) {

	}

	@Override
	public boolean hasText() {
		// The answer comes from the provider's HasClipText column, not from reading the text.
		boolean hasText = hasClipFlag("HasClipText");
		Log.d("MDX-Clipboard","hasText:" + hasText);
		return hasText;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	/**
	 * Reads the clip from the provider, where it is stored as a Base64-encoded
	 * marshalled Parcel holding the ClipData.
	 */
	public ClipData getPrimaryClip() {

		ContentProviderClient providerClient = acquireProviderClient();

		ClipData ret = null;
		if (providerClient != null)
		{
			Cursor cursor = queryClipboard(providerClient, "GetClipData");
			if (cursor != null)
			{
				int clipDataIndex = cursor.getColumnIndex("GetClipData");
				if (clipDataIndex != -1)
				{
					// The provider returns the clip as a Base64 string, and decoding gives the
					// Parcel bytes that setPrimaryClip wrote.
					byte[] clipDataBytes = Base64.decode(cursor.getString(clipDataIndex), Base64.DEFAULT);
					if (clipDataBytes != null)
					{
						Parcel p = Parcel.obtain();
						p.unmarshall(clipDataBytes, 0, clipDataBytes.length);
						p.setDataPosition(0);
						Object o = p.readValue(Parcelable.class.getClassLoader());
						ret = (ClipData) o;
						p.recycle();
					}
				}
				cursor.close();
			}
			providerClient.release();
		}

		Log.d("MDX-Clipboard","getPrimaryClip returns clip:" + (ret == null ? "empty" : "non-empty"));
		// Never returns null: a missing clip becomes an empty plain-text clip.
		if (ret == null)
			ret = ClipData.newPlainText(null, "");

		return ret;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean hasPrimaryClip() {
		boolean hasClip = hasClipFlag("HasClipData");
		Log.d("MDX-Clipboard","hasPrimaryClip:" + hasClip);
		return hasClip;
	}

	@Override
	public CharSequence getText() {

		ContentProviderClient providerClient = acquireProviderClient();

		CharSequence ret = null;
		if (providerClient != null)
		{
			Cursor cursor = queryClipboard(providerClient, "GetClipText");
			if (cursor != null)
			{
				int clipTextIndex = cursor.getColumnIndex("GetClipText");
				if (clipTextIndex != -1)
				{
					// Stays null when the column is absent or no client was obtained;
					// ClipboardDispatcher treats null and empty text alike.
					ret = cursor.getString(clipTextIndex);
				}
				cursor.close();
			}
			providerClient.release();
		}

		Log.d("MDX-Clipboard","getText Text Len:" + (ret == null ? 0 : ret.length()));
		return ret;
	}

	@Override
	public void reset() {
		// Clears the provider entry with a Clear insert rather than writing empty values.
		clearProviderClipboard();
	}

	@Override
	public void setText(CharSequence text) {

		String sText=null;
		if (text != null)
			sText = text.toString();
		else
			sText = "";
		Log.d("MDX-Clipboard","setText Text Length:" + sText.length());

		ContentValues values = new ContentValues();
		// PutClipText stores only the text; the clip is a separate PutClipData action, so the two
		// can differ.
		values.put("ClipboardAction", "PutClipText");
		values.put("ExtraClipText", sText);

		insertClipboardValues(values);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void setPrimaryClip(ClipData clip) {

		Log.d("MDX-Clipboard","setPrimaryClip Clip content size:" + (clip == null ? 0 : clip.getItemCount()));

		ClipData clipData;
		if (clip == null) clipData = ClipData.newPlainText("", "");
		else clipData = clip;

		ContentValues values = new ContentValues();

		Parcel p = Parcel.obtain();
		p.writeValue(clipData);
		// The marshalled Parcel is encoded as Base64 without padding so it fits a string value in
		// ContentValues.
		String clipDataString = Base64.encodeToString(p.marshall(), Base64.NO_PADDING);

		values.put("ClipboardAction", "PutClipData");
		values.put("ExtraClipData", clipDataString);

		// Recycled only after marshall's bytes have been encoded into the string.
		p.recycle();

		insertClipboardValues(values);
	}

	private static void insertClipboardValues(ContentValues values) {
		ContentProviderClient providerClient = acquireProviderClient();

		if (providerClient != null)
		{
			try
			{
				// Every insert, whatever its action, gets the current time and the policy
				// SecurityGroup here, so callers set only the action and its payload.
				values.put("ExtraClipTime", System.currentTimeMillis());
				values.put("ExtraSecurityGroup", PolicyManager.getPolicyValue("SecurityGroup"));
				// Same URI that queryClipboard builds: the discovered authority with path
				// /clipboard.
				Uri uri = new Uri.Builder().scheme("examplevendor").path("/clipboard").authority(MDXDiscovery.getUriAuthority()).build();
				providerClient.insert(uri, values);
			}
			catch (RemoteException rex)
			{
				// A RemoteException is logged and not rethrown; the finally block releases the
				// client on both paths.
				Logging.getPlugin().Critical("MDX-Clipboard", "Failed to insert timestamp and security group to MDXProvider", rex);
			}
			finally
			{
				providerClient.release();
			}
		}
	}

	private boolean hasClipFlag(String flagName) {

		ContentProviderClient providerClient = acquireProviderClient();

		boolean hasFlag = false;
		if (providerClient != null)
		{
			Cursor cursor = queryClipboard(providerClient, flagName);
			if (cursor != null)
			{
				int hasFlagIndex = cursor.getColumnIndex(flagName);
				if (hasFlagIndex != -1)
				{
					// Flags come back as strings, and only a case-insensitive "true" counts:
					// "TRUE" gives true and "1" gives false.
					hasFlag = cursor.getString(hasFlagIndex).equalsIgnoreCase("true");
				}
				cursor.close();
			}

			providerClient.release();
		}
		return hasFlag;
	}

	private Cursor queryClipboard(ContentProviderClient providerClient, String clipKey)
	{
		// The SecurityGroup property is passed as the selection argument, and the projection is
		// just the requested key.
		String secGroup = HookSettings.getInstance().getProperty("SecurityGroup");

		Cursor cursor = null;
		try
		{
			Uri uri = new Uri.Builder().scheme("examplevendor").path("/clipboard").authority(MDXDiscovery.getUriAuthority()).build();
			String[] projection = {clipKey};
			cursor = providerClient.query(uri, projection, secGroup, null, null);
			// Moved to the first row so callers can read columns directly; on RemoteException null
			// is returned.
			if (cursor != null) cursor.moveToFirst();
		}
		catch (RemoteException rex)
		{
			Logging.getPlugin().Critical("MDX-Clipboard", "Failed to query security group from MDXProvider");
		}
		return cursor;
	}

}
