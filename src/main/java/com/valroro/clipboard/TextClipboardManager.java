/*
 * Reads and writes the system clipboard and keeps one static cache of the last result copied
 * through this class. The cache holds the result's exported bytes, a text-type key and a
 * timestamp. copyToClipboard puts plain text on the clipboard and fills the cache; getCachedResult
 * and isCachedFor later test whether that copy still applies. A clipboard change listener,
 * registered once per process, empties the cache. On API 18 no listener is registered, so
 * isCachedFor drops entries older than 30 seconds instead.
 */
package com.valroro.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.RichTextArchive;
import com.valroro.o2.formula.TextDocument;

public class TextClipboardManager
{
    /**
     * Returns the first clip item's text, or null when there is no clip, no item or no text. On
     * API 16 and later the item is coerced to styled text, but toString then drops the styling, so
     * a non-null result is a plain String with CRLF turned into LF.
     */
    public CharSequence getClipboardText(Context context)
    {
        ClipData clipData = citrix.android.content.ClipboardManager.getPrimaryClip(clipboardManager);

        CharSequence result = null;

        if (clipData != null && clipData.getItemCount() > 0)
        {
            ClipData.Item item = clipData.getItemAt(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                result = item.coerceToStyledText(context);
            else
                result = item.getText();

            if (result != null)
                result = result.toString().replace("\r\n", "\n");
        }

        return result;
    }

    public TextClipboardManager(Context context)
    {
        this.clipboardManager = (ClipboardManager)citrix.android.content.Context.getSystemService(context, Context.CLIPBOARD_SERVICE);

        // listenerRegistered is static, so only the first instance registers the listener;
        // expireCache works on the static cache and therefore serves every instance.
        if (!listenerRegistered && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            citrix.android.content.ClipboardManager.addPrimaryClipChangedListener(clipboardManager, new ClipboardManager.OnPrimaryClipChangedListener()
            {
                @Override
                public void onPrimaryClipChanged()
                {
                    expireCache();
                }
            });

            listenerRegistered = true;
        }
    }

    public static void expireCache()
    {
        long now = System.currentTimeMillis();

        // A change reported within 500 ms of the last copy is taken as the echo of that copy and
        // keeps the cache; a change 800 ms after it clears the cache.
        boolean selfTriggered = now - cachedTime <= 500;

        if (!selfTriggered)
            cachedValue = null;
    }

    public RichTextArchive getCachedResult(TextDocument document, String textType)
    {
        boolean same = isCachedFor(textType);

        return same ? RichTextArchive.fromData(document, cachedValue, 1) : null;
    }

    public void copyResultToClipboard(RichTextArchive result, String textType)
    {
        copyToClipboard(result, textType, null);
    }

    /**
     * When disabled the clipboard is left untouched, yet the cache below is still refreshed. A
     * null text is replaced by the plain text built from result.
     */
    public void copyToClipboard(RichTextArchive result, String textType, CharSequence text)
    {
        if (enabled)
        {
            if (text == null)
                text = result.buildPlainText().toString();

            try
            {
                citrix.android.content.ClipboardManager.setPrimaryClip(clipboardManager, ClipData.newPlainText("", text));
            }
            catch (RuntimeException e)
            {
                O2Log.e("TextClipboardManager", "Unable to setPrimaryClip");
                O2Log.caughtException(e);
            }
        }

        // Stored in format 1, the same format getCachedResult passes to fromData; the timestamp
        // taken after setPrimaryClip starts the 500 ms and 30 s windows.
        TextClipboardManager.cachedValue = result.exportAs(1);
        TextClipboardManager.cachedKey = textType;
        TextClipboardManager.cachedTime = System.currentTimeMillis();
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isCachedFor(String textType)
    {
        boolean same = cachedValue != null && textType.equals(cachedKey);

        // no change listener is registered on API 18, so the cache expires after a timeout
        if (same && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            long now = System.currentTimeMillis();

            long delta = now - cachedTime;

            // For example, a copy made 31 s ago fails here, clears the shared cache and reports
            // false.
            if (delta > 30000)
            {
                cachedValue = null;

                same = false;
            }
        }

        return same;
    }

    public boolean hasTextClip()
    {
        boolean result = false;

        if (citrix.android.content.ClipboardManager.hasPrimaryClip(clipboardManager))
        {
            ClipDescription clipDescription = citrix.android.content.ClipboardManager.getPrimaryClipDescription(clipboardManager);

            result = clipDescription != null && (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML));
        }

        return result;
    }

    public boolean isTable()
    {
        return isCachedFor("table");
    }

    public boolean isTableRow()
    {
        return isCachedFor("tablerow");
    }

    public boolean isTableCell()
    {
        return isCachedFor("tablecell");
    }

    private final ClipboardManager clipboardManager;
    private static boolean listenerRegistered;

    private static String cachedKey;
    private static ByteArrayData cachedValue;
    private static long cachedTime;

    private boolean enabled = true;
}
