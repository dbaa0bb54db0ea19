package com.privenex.engine.api;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.privenex.define.CMDefine;
import com.privenex.util.FileUtils;

import java.io.File;

/**
 * Hands a hyperlink, a selected word or a selected image of the document to another app (mail,
 * messages, phone, contacts, web search, share), and asks the engine for a misspelt word.
 */
public class ExternalAPI extends BaseEngineAPI {

	private static ExternalAPI mInstance;

	public static ExternalAPI getInstance() {
		if (mInstance == null)
			mInstance = new ExternalAPI();
		return mInstance;
	}

	/** The link without its scheme (mailto:, sms:, tel:). */
	private static String strip(String link, String scheme) {
		if (link == null)
			return "";
		return link.regionMatches(true, 0, scheme, 0, scheme.length()) ? link.substring(scheme.length()) : link;
	}

	private static void start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app takes it
		}
	}

	public void runEmail(Activity activity, String link) {
		start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + strip(link, "mailto:"))));
	}

	public void runSMS(Activity activity, String link) {
		start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + strip(strip(link, "sms:"), "smsto:"))));
	}

	public void runCall(Activity activity, String link) {
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strip(link, "tel:"))));
	}

	/** Opens a new contact with the link's phone number. */
	public void addContact(Activity activity, String link) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, strip(link, "tel:"));
		start(activity, intent);
	}

	public void runGoogleSearch(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, text);
		start(activity, intent);
	}

	public void runWikipediaSearch(Activity activity, String text) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://en.wikipedia.org/wiki/Special:Search?search=" + Uri.encode(text == null ? "" : text))));
	}

	public void runShare(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(activity, Intent.createChooser(intent, null));
	}

	/** The engine writes the selected image to the share folder; that file is sent. */
	public void runImageShare(Activity activity) {
		String folder = CMDefine.OfficeDefaultPath.IMAGE_SHARE_PATH;
		FileUtils.makeDirectories(folder);
		String name = "image_" + System.currentTimeMillis() + ".png";
		mEvInterface.ISaveAsImageFile(0, 0, 0, folder, name);
		File file = new File(folder, name);
		if (!file.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		start(activity, Intent.createChooser(intent, null));
	}

	/** The misspelt word the engine marks at the point. */
	public String getWrongSpell(int x, int y) {
		return mEvInterface.IGetWrongSpell(x, y);
	}
}
