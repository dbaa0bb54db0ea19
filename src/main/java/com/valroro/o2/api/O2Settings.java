/*
 * Stores and reads the application's user settings through static calls against one private
 * SharedPreferences file named o2prefs, fetched again by getPreferences on each call. Most getters
 * take the value to return when the key was never written; getShowParagraphMarks, getShowRuler and
 * getRecentFonts choose their own defaults. Setters write through apply. Recent fonts are kept as
 * one newline-joined string, newest first, capped by addRecentFont.
 */
package com.valroro.o2.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * O2Settings manages the O2 application settings.
 *
 */
public class O2Settings
{
	private static final String AUTO_SAVE_INTERVAL_SECS = "AutoSaveIntervalSecs";
	private static final String DEFAULT_PAPER_SIZE = "DefaultPaperSize";
	private static final String RECENT_FONTS = "RecentFonts";
	/**
	 * This limit includes the font just added, so at most four earlier fonts are kept behind it.
	 */
	private static final int MAX_RECENT_FONTS = 5;
	private static final String SEARCH_LOCATION = "SearchLocation";
	private static final String SEARCH_CASE_SENSITIVITY = "SearchCaseSensitivity";
	private static final String SEARCH_TYPE = "SearchType";
	private static final String SHOW_PARAGRAPH_MARKS = "ShowParagraphMarks";
	private static final String SHOW_RULER = "ShowRuler";
	private static final String TRACK_CHANGES_AUTHOR = "TrackChangesAuthor";

	public static void addRecentFont(Context context, String recentFont)
	{
		String[] recentFonts = getRecentFonts(context);
		StringBuilder sb = new StringBuilder(recentFont);
		// n counts the entries already in the builder and starts at 1 for the new font. The old
		// copy of recentFont is skipped, so it moves to the front instead of appearing twice.
		// Example: stored Arial, Times, Calibri plus Times gives Times, Arial, Calibri; with five
		// stored names and a new one, the oldest is dropped.
		for (int i=0, n=1; (n < MAX_RECENT_FONTS) && (i < recentFonts.length); ++i)
		{
			if (!recentFont.equals(recentFonts[i]))
			{
				sb.append('\n');
				sb.append(recentFonts[i]);
				++n;
			}
		}
		
		SharedPreferences.Editor e = getPreferences(context).edit();
		e.putString(RECENT_FONTS, sb.toString());
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getRecentFonts already sees the new list.
		e.apply();
	}

	/**
	 * @param context
	 *            the context in which to obtain preferences
	 * @param defaultValue
	 *            the default value if no preference is specified
	 * @return the currently configured track changes author
	 */
	public static String getAuthor(Context context, String defaultValue)
	{
		return getPreferences(context)
				.getString(TRACK_CHANGES_AUTHOR, defaultValue);
	}

	public static int getAutoSaveIntervalSecs(Context context, int defaultValue)
	{
		return getPreferences(context)
				.getInt(AUTO_SAVE_INTERVAL_SECS, defaultValue);
	}

	public static String getDefaultPaperSize(Context context, String defaultValue)
	{
		return getPreferences(context)
				.getString(DEFAULT_PAPER_SIZE, defaultValue);
	}

	/**
	 * Every key of this class lives in this one file, and MODE_PRIVATE keeps it readable only by
	 * this app.
	 */
	public static SharedPreferences getPreferences(Context context)
	{
		return citrix.android.content.Context.getSharedPreferences(context, "o2prefs", Context.MODE_PRIVATE);
	}

	public static String[] getRecentFonts(Context context)
	{
		// An unset key yields the empty string, which split turns into a single empty element.
		// That case is mapped to an empty array so callers never see a blank font name.
		String []fonts = getPreferences(context).getString(RECENT_FONTS, "").split("\n");
		if ((fonts.length == 1) && fonts[0].isEmpty())
			return new String[0];
		return fonts;
	}
	
	public static int getSearchOptionsLocation(Context context, int defaultValue)
	{
		return getPreferences(context).getInt(SEARCH_LOCATION, defaultValue);
	}

	/**
	 * @param context
	 * @param defaultValue
	 * @return {@code TRUE} if search is case sensitive, {@code FALSE} if not.
	 */
	public static boolean getSearchOptionsStringcase(Context context, boolean defaultValue)
	{
		return getPreferences(context).getBoolean(SEARCH_CASE_SENSITIVITY, defaultValue);
	}

	public static int getSearchOptionsType(Context context, int defaultValue)
	{
		return getPreferences(context).getInt(SEARCH_TYPE, defaultValue);
	}

	public static boolean getShowParagraphMarks(Context context)
	{
		return getPreferences(context).getBoolean(SHOW_PARAGRAPH_MARKS, false);
	}

	public static boolean getShowRuler(Context context)
	{
		Configuration config = citrix.android.content.Context.getResources(context).getConfiguration();
		// The default is true only on large or xlarge screens; a saved choice from setShowRuler
		// overrides it.
		boolean largeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
			|| (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		
		return getPreferences(context).getBoolean(SHOW_RULER, largeScreen);
	}

	/**
	 * @param context
	 * @param author
	 *            the new track changes author
	 */
	public static void setAuthor(Context context, String author)
	{
		getPreferences(context).edit().putString(TRACK_CHANGES_AUTHOR, author)
				.apply();
	}

	public static void setAutoSaveIntervalSecs(Context context,
			int autoSaveIntervalSecs)
	{
		getPreferences(context).edit()
				.putInt(AUTO_SAVE_INTERVAL_SECS, autoSaveIntervalSecs).apply();
	}

	public static void setDefaultPaperSize(Context context,
			String defaultPaperSize)
	{
		getPreferences(context).edit()
				.putString(DEFAULT_PAPER_SIZE, defaultPaperSize).apply();
	}

	public static void setSearchOptionsLocation(Context context, int selectedLocation)
	{
		getPreferences(context).edit().putInt(SEARCH_LOCATION, selectedLocation).apply();
	}
	
	/**
	 * @param context
	 * @param isStringcaseSensitive
	 *            {@code TRUE} for case sensitive, {@code FALSE} for case
	 *            insensitive.
	 */
	public static void setSearchOptionsStringcase(Context context, Boolean isStringcaseSensitive)
	{
		// putBoolean unboxes the Boolean, so passing null throws a NullPointerException.
		getPreferences(context).edit().putBoolean(SEARCH_CASE_SENSITIVITY, isStringcaseSensitive).apply();
	}

	public static void setSearchOptionsType(Context context, int selectedType)
	{
		getPreferences(context).edit().putInt(SEARCH_TYPE, selectedType).apply();
	}

	public static void setShowParagraphMarks(Context context, boolean showParagraphMarks)
	{
		getPreferences(context).edit().putBoolean(SHOW_PARAGRAPH_MARKS, showParagraphMarks).apply();
	}

	public static void setShowRuler(Context context, boolean showRuler)
	{
    	getPreferences(context).edit().putBoolean(SHOW_RULER, showRuler).apply();
	}
}
