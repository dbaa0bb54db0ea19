/*
 * Static helpers used across the mail client: Base64, UTF-8, hex and URL encoding; parsing and
 * formatting of compact, ISO and offset dates; SQL IN-clause builders; content-provider queries;
 * attachment checks; TextView link handling; network and package checks; notification vibration;
 * and minimized-draft and undo-send state kept in preferences. The query helpers run one query,
 * read the first row or every row through a CursorValueReader lambda, and close the cursor in a
 * finally block before returning. Most methods are independent and keep no state. The mutable
 * static state is a lazily created main-thread Handler, the selection of the last login lookup,
 * the account list reloaded by getExchangeAccounts, an atomic suffix counter and a volatile flag.
 */
package com.pelvaro.emailcommon.utility;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.text.util.Rfc822Token;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.EnrollmentUtils;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.ShareFileComponents;
import com.pelvaro.common.time.Time;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.SharedDeviceManager;
import com.pelvaro.email.SyncManager;
import com.pelvaro.email.diagnostics.AppBundleCallback;
import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.pelvaro.email.provider.AttachmentProvider;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.email.service.MailService;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.ProviderRuntimeException;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeConfig.EasServerType;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.exchange.utils.ExchangeLogger;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.worx.sdk.CtxLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Created on the first getMainHandler call and bound to the main Looper, so anything posted
     * through it runs on the main thread whichever thread posts it.
     */
    private static Handler mainHandler;
    private static String lastQuerySelection;

    private static final Charset utf8Charset = Charset.forName("UTF-8");
    public static final Charset usAsciiCharset = Charset.forName("US-ASCII");
    private static final String TAG = CommonUtils.class.getSimpleName();

    private static final Long[] EMPTY_LONG_OBJECTS = {};
    private static final Pattern GMT_OFFSET_PATTERN = Pattern.compile("GMT([-+]\\d{4})$");
    //匹配re: fw: fwd: 或 [fwd] (fwd
    private static final Pattern REPLY_PREFIX_PATTERN = Pattern.compile("([\\[\\(] *)?\\b(RE|AW|FWD?) *([-:;)\\]][ :;\\])-]*|$)|\\]+ *$/igm", Pattern.CASE_INSENSITIVE);

    /**
     * Matches only img tags of this exact generated shape. Group 1 is the cid value and group 2 is
     * the alt text; neither may contain a quote or '>'. resolveInlineImages reads both groups.
     */
    private static final Pattern INLINE_IMAGE_PATTERN = Pattern.compile("(?:" + "<img src=\"cid:([^\">]*)\" border=\"0\" alt=\"([^\">]*)\">)", Pattern.CASE_INSENSITIVE);

    /**
     * Vibration pattern that produces no vibration.
     */
    public static final long[] ZERO_VIBRATE_PATTERN = {0,0,0,0};

    private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern BODY_TAG_PATTERN = Pattern.compile("<body[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Matches comments whose first character after '<!--' is not '['. Matching is lazy and crosses
     * lines, so each comment ends at its first '-->'. Conditional comments such as '<!--[if ...]>'
     * survive stripCommentsAndStyles.
     */
    private static final Pattern HTML_COMMENT_PATTERN = Pattern.compile("<!--[^\\[].*?-->", Pattern.DOTALL|Pattern.MULTILINE);
    /**
     * Lazy and DOTALL, so each style element is removed up to the nearest following '/style>',
     * even across lines. Unlike the html and body tag patterns it is case-sensitive.
     */
    private static final Pattern STYLE_PATTERN = Pattern.compile("<style.*?\\/style>", Pattern.DOTALL|Pattern.MULTILINE);
    public static final String[] URL_SCHEMES = new String[] { "http", "https", "rtsp" };

    /**
     * The Arabic-Indic digits zero to nine, placed at the index of their value. toArabicDigit
     * finds a character's index here and turns it into the ASCII digit.
     */
    private static char[] ARABIC_DIGITS =  { '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669' };

    /**
     * The null check and the assignment are not synchronized. After the first call the same
     * instance is returned.
     */
    public static Handler getMainHandler() {
        if (null == mainHandler)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public static boolean containsObject(Object[] array, Object value) {
        return indexOfObject(array, value) >= 0;
    }

    /**
     * A linear scan that calls equals on each element. A null element throws NullPointerException,
     * and a value that matches nothing gives -1.
     */
    public static int indexOfObject(Object[] array, Object value) {
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i].equals(value))
                return i;
        }
        return -1;
    }

    public static String base64Decode(String value) {
        if (value == null) {
            return null;
        }

        // DEFAULT flags accept input with line breaks. The bytes become a String in the platform
        // default charset. Badly padded input makes android.util.Base64 throw
        // IllegalArgumentException.
        byte[] valueBytes = android.util.Base64.decode(value, android.util.Base64.DEFAULT);
        return new String(valueBytes);
    }

    /** The value encoded for a URL's query (UTF-8); null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder encodes a space as '+' and '&' as '%26', so 'a b&c' becomes 'a+b%26c'.
            // UTF-8 is always available on the platform, so the catch branch is not expected to
            // run.
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String base64Encode(String value) {
        if (value == null) {
            return value;
        }

        // Uses the platform default charset for the bytes and NO_WRAP, so long values come out on
        // one line. base64EncodeWithCharset below takes the charset from the caller and returns
        // null or empty input unchanged.
        return android.util.Base64.encodeToString(value.getBytes(), android.util.Base64.NO_WRAP);
    }

    public static String base64EncodeWithCharset(String value, Charset charset) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return android.util.Base64.encodeToString(value.getBytes(charset), android.util.Base64.NO_WRAP);
    }

    public static boolean hasText(final TextView editText) {
        return !TextUtils.isEmpty(editText.getText());
    }

    public static boolean hasValidHostPort(final TextView editText) {
        return isValidHostPort(editText.getText().toString());
    }

    @TargetApi(29)
    public static String getTopActivityClassName(Context context) {
        // Asks for at most one running task and returns the class name of its top activity, or
        // null when the list itself is null.
        ActivityManager am = (ActivityManager) citrix.android.content.Context.getSystemService(context, Context.ACTIVITY_SERVICE);
        if (am.getRunningTasks(1)==null)
            return null;
        else
            return am.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * Accepts 'host' or 'host:port'. A value with a colon is split on ':'. A colon with nothing
     * after it ('mail:' splits to one token), a lone ':' (no tokens) or a non-numeric port gives
     * false. Segments after the port, as in 'h:1:2', are ignored. Without a colon the port stays
     * -1. The host is valid when the seven-argument URI constructor accepts it.
     */
    public static boolean isValidHostPort(String value) {
        boolean isValid = false;
        String hostname = value.trim();
        if (TextUtils.isEmpty(hostname)) {
            return isValid;
        }
        int port = -1;
        if (hostname.indexOf(':') != -1) {
            String[] tokens = hostname.split(":");
            if (tokens == null || tokens.length <= 0) {
                return isValid;
            }
            hostname = tokens[0];
            if (tokens.length >= 2) {
                try {
                    port = Integer.parseInt(tokens[1].trim());
                } catch (NumberFormatException nfe) {
                    return isValid;
                }
            } else {
                return isValid;
            }
        }
        URI uri = null;
        try {
            uri = new URI("http", null, hostname, port, null, null, null);
        } catch (URISyntaxException ignored) {
        }
        return uri != null;
    }

    /**
     * Only checks that java.net.URI can parse the trimmed text. A bare word such as 'server'
     * passes because it is a valid relative URI.
     */
    public static boolean isValidUri(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        String server = value.trim();
        try {
            URI uri = new URI(server);
        } catch (URISyntaxException ignored) {
            return false;
        }
        return true;
    }

    /**
     * Wraps the string in double quotes unless it is already quoted.
     *
     * @param s original string
     * @return converted string
     */
    public static String quoteIfNeeded(String s) {
        if (s == null) {
            return null;
        }
        // The regex needs a quote at both ends, so a lone '"' counts as unquoted. '.' does not
        // match line breaks, so a quoted value that contains a newline gets a second pair of
        // quotes.
        return s.matches("^\".*\"$") ? s : "\"" + s + "\"";
    }

    /**
     * Wraps the string in double quotes.
     *
     * @param s original string
     * @return converted string
     */
    public static String quote(String s) {
        if (s == null) {
            return null;
        }
        return "\"" + s + "\"";
    }

    /**
     * Finds another account whose receiving host auth login matches the given email, using a like statement.
     * @param context The context
     * @param excludeId Account to exclude from search by ID.
     * @param email The email address to match.
     * @param serverAddress The server address to match.
     * @return The account that matches these specs or null.
     */
    public static Account findOtherAccountByLogin(Context context, long excludeId, String email, String serverAddress) {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        Account account = null;
        if (TextUtils.isEmpty(email)) {
            // Invalid request
        } else if (TextUtils.isEmpty(serverAddress)) {
            // Invalid request
        } else {
            // In SQL LIKE '_' matches any single character, so each '_' is escaped with '^', which
            // matches the "escape '^'" clause of the queries below. For example, 'a_b@host' is
            // searched as 'a^_b@host'.
            String escaped_email = email.replace("_", "^_");

            // The local part before '@' becomes a second login pattern, so a stored login holding
            // only the user name also matches. When the address has no '@' this is null, and only
            // the full address is searched.
            String strippedEmail = stripDomain(escaped_email);
            Cursor hostCursor = null;
            if (strippedEmail == null) {
                // Host auth rows whose protocol is smtp are left out, so only receiving logins are
                // compared.
                lastQuerySelection = "login like ? escape '^' and protocol not like \"smtp\"";
                hostCursor = citrix.android.content.ContentResolver.query(resolver, HostAuth.CONTENT_URI,
                        HostAuth.ID_PROJECTION, lastQuerySelection, new String[] {escaped_email}, null);
            } else {
                lastQuerySelection = " (login like ? escape '^' or login like ? escape '^' ) and protocol not like \"smtp\"";
                hostCursor = citrix.android.content.ContentResolver.query(resolver, HostAuth.CONTENT_URI,
                        HostAuth.ID_PROJECTION, lastQuerySelection, new String[] {escaped_email, strippedEmail}, null);
            }
            // A null cursor means the provider failed. It is turned into an unchecked
            // ProviderRuntimeException instead of an empty result.
            if (hostCursor == null) throw new ProviderRuntimeException();
            try {
                while (hostCursor.moveToNext()) {
                    long hostId = hostCursor.getLong(0);
                    // For each matching host auth, the accounts whose receiving host auth key
                    // points to it are read. The first one that is not excludeId and that restores
                    // is returned at once. The finally blocks still close both cursors on that
                    // early return.
                    Cursor c = citrix.android.content.ContentResolver.query(resolver, Account.CONTENT_URI, Account.ID_PROJECTION, "hostAuthKeyRecv=?",
                            new String[] { Long.toString(hostId) }, null);
                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                long accountId = c.getLong(0);
                                // Selected account must not have the same id!
                                if (accountId != excludeId) {
                                    account = Account.restoreAccountWithId(context, accountId);
                                    if (account != null) {
                                        return account;
                                    }
                                }
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
            } finally {
                hostCursor.close();
            }
        }
        // Always null here, because a non-null account is returned from inside the loop.
        return account;
    }

    /* Returns the first account whose email address is one of the given addresses. */
    public static Account findAccountByEmailAddresses(Context context, ArrayList<String> emails){
        Account account = null;
        Cursor accountCursor = null;
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);

        if(emails != null && emails.isEmpty() == false)
        {
            ArrayList<String> escapedEmails = new ArrayList<String>();
            for(String email : emails)
            {
                // Quotes are doubled because buildInClause puts the addresses into the SQL text as
                // string literals instead of binding them. For example, "o'user@host" becomes
                // "o''user@host".
                String escaped_email = email.replaceAll("'", "''");
                escapedEmails.add(escaped_email);
            }
            String stringOfEmails = buildInClause(escapedEmails);
            // buildInClause returns null when no address is left after trimming. In that case no
            // IN clause is built.
            String whereClause = (TextUtils.isEmpty(stringOfEmails) ? null : "emailAddress IN " +  stringOfEmails);
            try
            {

                accountCursor = citrix.android.content.ContentResolver.query(resolver, Account.CONTENT_URI, Account.CONTENT_PROJECTION,
                        whereClause, null, null, null);

                if(accountCursor != null && accountCursor.moveToFirst())
                {
                    // Only the first row is restored. When several accounts match, the provider's
                    // row order decides which one is returned.
                    account = new Account();

                    account.restore(accountCursor);
                }

            }
            finally
            {
                if(accountCursor != null)
                {
                    accountCursor.close();
                }
            }
        }
        return account;
    }

    /**
     * Builds a parenthesised, comma-separated list of single-quoted, trimmed values for an SQL IN
     * clause, skipping null, empty and blank entries. For example, [' a@h ', '', 'b@h'] gives
     * ('a@h','b@h'). The values are not escaped here, which is why findAccountByEmailAddresses
     * doubles quotes first.
     */
    static String buildInClause(ArrayList<String> emails)
    {
        String stringOfEmails = null;
        if(emails != null && emails.isEmpty() == false)
        {
            boolean isFirst = true;
            for(String email : emails)
            {
                if(TextUtils.isEmpty(email) == false)
                {
                    email = email.trim();
                    if(TextUtils.isEmpty(email) == false)
                    {
                        // The opening parenthesis is added only with the first kept value. That is
                        // why a list with nothing usable returns null and not '()'.
                        if(stringOfEmails == null)
                        {
                            stringOfEmails = "(";
                        }

                        if(!isFirst)
                        {
                            stringOfEmails += ",";
                        }
                        else
                        {
                            isFirst = false;
                        }

                        stringOfEmails += "'" + email + "'";
                    }
                }
            }
            if(stringOfEmails != null)
            {
                stringOfEmails += ")";
            }
        }

        return stringOfEmails;
    }

    static String stripDomain(String s) {
        if (s == null) return null;
        int domainIndex = s.indexOf("@");
        return (domainIndex != -1) ? s.substring(0, domainIndex).trim() : null;
    }

    /**
     * Tries to generate a valid id for the RFC 2822 Message-ID header field.
     */
    public static String generateMessageId() {
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        for (int i = 0; i < 24; i++) {
            // nextInt(35) gives 0 to 34, written as one base-36 digit, so the id holds 24
            // characters from '0' to 'y' before the dot and the current milliseconds. secureRandom
            // is declared below, but static fields are set when the class loads, so it exists
            // before any call.
            sb.append(Integer.toString(secureRandom.nextInt(35), 36));
        }
        sb.append(".").append(Long.toString(System.currentTimeMillis()));
        sb.append("@email.example");
        sb.append(">");
        return sb.toString();
    }

    private static final SecureRandom secureRandom = new SecureRandom();

    public static String generateUuid() {
        // A random UUID with its four hyphens removed: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    // members the compose screen calls (MessageCompose lines 1-4700)
    private static final java.util.concurrent.atomic.AtomicInteger sUniqueSuffix =
            new java.util.concurrent.atomic.AtomicInteger();

    /** A suffix no earlier call in this process returned, for names made in the same instant. */
    public static String nextUniqueSuffix() {
        // incrementAndGet gives each call a distinct number, even across threads: '_1', then '_2',
        // and so on. The counter starts again in each new process.
        return "_" + sUniqueSuffix.incrementAndGet();
    }

    /** The names (or addresses) of the recipients of the three address lists, comma-separated. */
    public static String buildDisplayName(Context context, String toList, String ccList, String bccList) {
        // Null or empty lists are skipped. Each parsed address adds its friendly name, joined with
        // ', ' in to, cc, bcc order. With no recipients the result is an empty string.
        StringBuilder names = new StringBuilder();
        for (String list : new String[] { toList, ccList, bccList }) {
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (EmailAddress address : EmailAddress.parse(list)) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(address.getFriendlyName());
            }
        }
        return names.toString();
    }

    /**
     * Parses a UTC date string in the compact form (e.g. "20101022T140000Z").
     */
    public static long parseCompactUtcMillis(String s) {
        return parseCompactUtcCalendar(s).getTimeInMillis();
    }

    /**
     * Splits once on 'T'; a date-only value gets '000000Z', which is midnight. Every field comes
     * from a fixed position: year at 0-3, month at 4-5 minus one because Calendar months start at
     * 0, day at 6-7, then hour, minute and second in pairs. The asserts run only when assertions
     * are enabled, so otherwise a short string fails in substring or parseInt.
     */
    static GregorianCalendar parseCompactUtcCalendar(String s) {
        String[] parts = s.split("T", 2);
        String date = parts[0], time = (parts.length == 2) ? parts[1] : "000000Z";
        assert date.length() == 8;
        assert time.length() >= 6;
        GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)),
                Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(2, 4)),
                Integer.parseInt(time.substring(4, 6)));
        // The calendar computes its time only when asked, so setting GMT before getTimeInMillis
        // makes the fields above count as GMT, not the default zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        return calendar;
    }

    /**
     * Parses the ISO date string of the format 2010-12-14T00:06:06.000Z.
     * @param value Value to parse.
     * @return Returns the corresponding long value.
     */
    public static long parseIsoDateMillis(String value) {
        return parseIsoDate(value, true);
    }

    /**
     * Parses the ISO date string of the format 2010-12-14T00:06:06.000Z with/without milliseconds.
     * @param value Value to parse.
     * @param parseMilliSeconds True to parse milliseconds, false otherwise.
     * @return Returns the corresponding long value.
     */
    public static long parseIsoDate(String value, boolean parseMilliSeconds) {
        // Returns -1 for null, empty or input shorter than 20 characters. Fields come from the
        // fixed offsets of yyyy-MM-ddTHH:mm:ss, and the separator characters are never checked.
        // Milliseconds come from offsets 20-22 only when parseMilliSeconds is set and the text has
        // at least 24 characters. Otherwise they stay 0 from the six-field constructor.
        long isoDate = -1;
        if (!TextUtils.isEmpty(value) && value.length() >= 20) {
            GregorianCalendar calendar =
                    new GregorianCalendar(Integer.parseInt(value.substring(0, 4)),
                            Integer.parseInt(value.substring(5, 7)) - 1,
                            Integer.parseInt(value.substring(8, 10)),
                            Integer.parseInt(value.substring(11, 13)),
                            Integer.parseInt(value.substring(14, 16)),
                            Integer.parseInt(value.substring(17, 19)));
            if (parseMilliSeconds) {
                if (value.length() >= 24) {
                    calendar.set(Calendar.MILLISECOND, Integer.parseInt(value.substring(20, 23)));
                }
            }
            // Must come before getTimeInMillis so that the fields set above are read as GMT.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            isoDate = calendar.getTimeInMillis();
        }

        return isoDate;
    }

    private static byte[] encodeString(Charset charset, String s) {
        if (s == null) {
            return null;
        }
        // Charset.encode replaces unmappable characters instead of throwing. The buffer's limit
        // marks the encoded length, which can be less than its capacity, so only limit bytes are
        // copied out.
        ByteBuffer buffer = charset.encode(CharBuffer.wrap(s));
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes);
        return bytes;
    }

    private static String decodeBytes(Charset charset, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Malformed bytes become replacement characters. The backing array can be longer than the
        // decoded text, so only chars.length() characters from the start are copied.
        CharBuffer chars = charset.decode(ByteBuffer.wrap(bytes));
        return new String(chars.array(), 0, chars.length());
    }

    /**
     * Encode a string as a UTF-8 byte array, or null if the input is null. Unlike String.getBytes(),
     * this never throws an exception.
     */
    public static byte[] toUtf8Bytes(String s) {
        return encodeString(utf8Charset, s);
    }

    /**
     * Decode a UTF-8 byte array into a string, or return null if the input is null. Unlike
     * new String(bytes, "UTF-8"), this never throws an exception.
     */
    public static String fromUtf8Bytes(byte[] bytes) {
        return decodeBytes(utf8Charset, bytes);
    }

    /** Appends a two-digit hex number representing {@code value & 0xff} to {@code sb}. */
    public static StringBuilder appendHexByte(StringBuilder sb, int value) {
        // Masking first makes negative bytes work: -1 becomes 255 and appends 'FF', and 0x3C
        // appends '3C'. The high nibble indexes the digit string first, then the low nibble.
        value &= 0xff;
        sb.append("0123456789ABCDEF".charAt(value >> 4));
        sb.append("0123456789ABCDEF".charAt(value & 0x0f));
        return sb;
    }

    /**
     * Replaces all {@code \r}, {@code \n} and {@code \r\n} sequences in `s` with CRLF.
     */
    public static String normalizeLineEndings(String s) {
        // The order of the three replacements matters. CRLF and lone CR first become LF, then
        // every LF becomes CRLF, so 'a\r\nb\rc\nd' becomes 'a\r\nb\r\nc\r\nd' without doubling the
        // CRLF that was already there.
        return s.replace("\r\n", "\n").replace("\r", "\n").replace("\n", "\r\n");
    }

    /**
     * Cancel an {@link AsyncTask}, if it's currently running.
     * @param task the {@link AsyncTask} to cancel.  Can be null.
     */
    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        cancelTaskIfRunning(task, true);
    }

    /**
     * Cancels through the task's own cancelTask with interruption allowed; a null task is ignored.
     */
    public static void cancelLoader(BackgroundTask<?, ?, ?> task) {
        if (task != null) {
            task.cancelTask(true);
        }
    }

    /**
     * Finished tasks are left alone. Pending or running ones are cancelled, and interrupt lets a
     * running doInBackground be interrupted.
     */
    private static void cancelTaskIfRunning(AsyncTask<?, ?, ?> task, boolean interrupt) {
        // Stop and release the old task.
        if (task != null && (task.getStatus() != AsyncTask.Status.FINISHED)) {
            task.cancel(interrupt);
        }
    }

    /**
     * Computes a decimal string from 31 bits of the SHA-256 hash of the given string.
     */
    public static String sha256ToIntString(String s) {
        // Hashes the UTF-8 bytes with SHA-256 and turns 31 bits of the 32-byte digest into a
        // non-negative decimal string through bytesToPositiveInt. For a null s, toUtf8Bytes
        // returns null and MessageDigest.update throws on it.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
        digest.update(toUtf8Bytes(s));
        byte[] hash = digest.digest();
        int hashLeast31Bits = bytesToPositiveInt(hash);
        return Integer.toString(hashLeast31Bits);
    }

    /**
     * Reads four bytes at the offset given by the low nibble of byte 31 as a big-endian int,
     * masked to 31 bits.
     */
    static int bytesToPositiveInt(byte[] bytes) {
        // The low four bits of the last byte give an offset from 0 to 15, so the four bytes read
        // end at index 18 at most, and the array must hold at least 32 bytes. For example, a last
        // byte of 0x1A gives offset 10, and bytes 10 to 13 are read. Clearing the top bit of the
        // first keeps the result between 0 and Integer.MAX_VALUE.
        int offset = bytes[31] & 0xf;
        int x = (bytes[offset] & 0x7f) << 24 | (bytes[offset + 1] & 0xff) << 16 |
                (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
        return x;
    }

    public static void showToastResource(Context context, int messageId) {
        // The string is resolved twice: once for the toast, which showToast posts to the main
        // thread, and once for the Logger2.log line.
        showToast(context, citrix.android.content.Context.getResources(context).getString(messageId));
        Logger2.log(citrix.android.content.Context.getResources(context).getString(messageId));
    }

    public static void showToast(Context context, int messageId) {
        showToastResource(context, messageId);
    }

    public static void showToast(final Context context, final String message) {
        // Posting to the main Handler lets callers on background threads show a long toast. The
        // context must still be usable when the posted lambda runs.
        CommonUtils.getMainHandler().post( () -> {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        });
    }

    @Deprecated
    public static AsyncTask<Void, Void, Void> runInBackground(final Runnable runnable) {
        // Runs the runnable on AsyncTask's shared thread pool instead of the default serial
        // executor, so several calls can run at the same time. The returned task can be passed to
        // cancelTask.
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static public String prepareHtmlForDisplay(String html) {
        // Inline image tags are resolved first, and the result is then wrapped. Null or empty
        // input passes through both steps unchanged.
        return wrapInHtml(resolveInlineImages(html));
    }

    /**
     * Copies a row from a cursor.
     */
    public static void copyCursorRow(Cursor from, MatrixCursor to) {
        // Copies each column using the source's type at that index. The column count comes from
        // the target, so from must have at least as many columns in the same order and must
        // already be on a row.
        MatrixCursor.RowBuilder row = to.newRow();
        for (int i = 0; i < to.getColumnCount(); i++) {
            switch (from.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    row.add(null);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    row.add(from.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.add(from.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.add(from.getString((i)));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    row.add(from.getBlob(i));
                    break;
            }
        }
    }

    public static File createUniqueFile(File directory, String originalFileName) throws IOException {
        return createUniqueFile(FileCreator.DEFAULT, directory, originalFileName);
    }

    /**
     * Separates file creation from the numbering logic, so the package-private overload can run
     * without a real directory. DEFAULT is File.createNewFile, which returns false when the file
     * already exists.
     */
    interface FileCreator {
        boolean createNewFile(File f) throws IOException;

        static final FileCreator DEFAULT = File::createNewFile;
    }

    /**
     * Tries the name as given, then puts -2, -3 and so on before the last dot: 'report.pdf' is
     * tried as report.pdf, report-2.pdf, report-3.pdf. Without a dot the number goes at the end,
     * as in 'notes-2'. Returns null only if every number up to Integer.MAX_VALUE - 1 is taken.
     */
    static File createUniqueFile(FileCreator fc, File directory, String originalFileName) throws IOException {
        File file = new File(directory, originalFileName);
        if (fc.createNewFile(file)) {
            return file;
        }
        String format;
        int dotPos = originalFileName.lastIndexOf('.');
        if (dotPos != -1) {
            format = originalFileName.substring(0, dotPos) + "-%d" + originalFileName.substring(dotPos);
        } else {
            format = originalFileName + "-%d";
        }
        for (int i = 2; i < Integer.MAX_VALUE; i++) {
            file = new File(directory, String.format(format, i));
            if (fc.createNewFile(file)) {
                return file;
            }
        }
        return null;
    }

    static Uri normalizeAttachmentUri(Uri uri) {
        // Only content URIs with this provider authority get a one-row limit through
        // EmailContent.uriWithLimit; all other URIs pass through unchanged. queryFirst calls this
        // because it reads just the first row.
        if ("content".equals(uri.getScheme()) && "com.pelvaro.email.provider".equals(uri.getAuthority())) {
            return EmailContent.uriWithLimit(uri, 1);
        } else {
            return uri;
        }
    }

    /**
     * Reads one column of the cursor's current row. LONG_READER, INT_READER and STRING_READER
     * below are the instances the typed query helpers pass in.
     */
    public interface CursorValueReader<T> {
        public T get(Cursor cursor, int col);
    }

    /**
     * Returns reader's value from the first row, or defaultValue when the cursor is null or empty.
     * The finally block closes the cursor even if reader throws.
     */
    private static <T> T queryFirst(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col, T defaultValue, CursorValueReader<T> reader) {
        final Uri normalizedUri = normalizeAttachmentUri(uri);
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        Cursor cursor = citrix.android.content.ContentResolver.query(resolver, normalizedUri, projection, selection, selectionArgs, sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return reader.get(cursor, col);
            } else {
                return defaultValue;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Unlike queryFirst it does not normalize the URI, so no row limit is added. The chosen column
     * of every row is collected in order, and a null cursor gives an empty list.
     */
    private static <T> ArrayList<T> queryList(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col, CursorValueReader<T> reader) {
        ArrayList<T> list = new ArrayList<T>();
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        Cursor cursor = citrix.android.content.ContentResolver.query(resolver, uri, projection, selection, selectionArgs, sortOrder);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(reader.get(cursor,col));
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static ArrayList<Long> queryLongList(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col) {
        return queryList(context, uri, projection, selection, selectionArgs, sortOrder, col, LONG_READER);
    }
    /**
     * Returns null when no row matches; the overload below returns the caller's default instead.
     */
    public static Long queryLong(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col) {
        return queryFirst(context, uri, projection, selection, selectionArgs, sortOrder, col, null, LONG_READER);
    }

    public static Long queryLong(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col, Long defaultValue) {
        return queryFirst(context, uri, projection, selection, selectionArgs, sortOrder, col, defaultValue, LONG_READER);
    }

    public static Integer queryInteger(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col, Integer defaultValue) {
        return queryFirst(context, uri, projection, selection, selectionArgs, sortOrder, col, defaultValue, INT_READER);
    }

    public static String queryString(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col) {
        return queryFirst(context, uri, projection, selection, selectionArgs, sortOrder, col, null, STRING_READER);
    }
    public static String queryString(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int col, String defaultValue) {
        return queryFirst(context, uri, projection, selection, selectionArgs, sortOrder, col, defaultValue, STRING_READER);
    }

    private static final CursorValueReader<Long> LONG_READER = (Cursor c, int col) -> {
        return c.getLong(col);
    };

    private static final CursorValueReader<Integer> INT_READER = (Cursor c, int col) -> {
        return c.getInt(col);
    };

    private static final CursorValueReader<String> STRING_READER = (Cursor c, int col) -> {
        return c.getString(col);
    };

    private static final CursorValueReader<byte[]> BLOB_READER = (Cursor c, int col) -> {
        return c.getBlob(col);
    };
    /**
     * Returns if the given attachment exists, i.e. it's either loaded (as content bytes) or fully downloaded and saved somewhere.
     * This only works with an absolute content URI.
     */
    public static boolean attachmentExists(Context context, Attachment attachment) {
        if (attachment == null) {
            return false;
        }

        // Bytes held in the attachment row count as present without looking at any URI.
        if (attachment.mContentBytes != null) {
            return true;
        }
        if (TextUtils.isEmpty(attachment.mContentUri)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(attachment.mContentUri);
            // getAuthority() is null for a URI without an authority, so equals throws
            // NullPointerException there. The RuntimeException handler at the end turns that into
            // false.
            if (uri.getAuthority().equals("com.pelvaro.email.attachmentprovider")) {
                return AttachmentProvider.attachmentExists(context, uri);
            } else if (MediaStoreProvider.isMediaStoreUri(uri)) {
                // For media-store URIs the backing file is resolved and checked on disk.
                File file = MediaStoreProvider.getFile(context, uri);
                return file.exists();
            } else {
                InputStream attachment_stream;
                try {
                    // Any other URI counts as present when the content resolver can open it. Only
                    // FileNotFoundException gives false, and the stream is closed right away
                    // because it is needed only for the check.
                    attachment_stream = citrix.android.content.ContentResolver.openInputStream(citrix.android.content.Context.getContentResolver(context), uri);
                } catch (FileNotFoundException fil) {
                    return false;
                }
                if (attachment_stream != null) {
                    try {
                        attachment_stream.close();
                    } catch (IOException ie) {
                    }
                }
                return true;
            }
        } catch (RuntimeException rt) {
            LogHelper.warn("Email", "attachmentExists RuntimeException=" + rt);
            return false;
        }
    }

    /**
     * Handles the unloaded attachments of the given message - the first attachment that is neither flagged as unloaded (0x100)
     * nor present is deleted if it is not marked for download, otherwise its content URI is cleared.
     * @return Returns whether any attachment was modified.
     */
    public static boolean handleUnloadedAttachments(Context context, long messageId) {
        // Returns false when the message row is gone. Otherwise the attachments are scanned in
        // order. Only the first one whose 0x100 bit is clear and that attachmentExists reports
        // missing is handled, and the method then returns true without looking at the rest.
        Message2 message = Message2.restoreMessageWithId(context, messageId);
        if (message == null) {
            return false;
        }

        for (final Attachment att : Attachment.restoreAttachmentsWithMessageId(context, messageId)) {
            if (((att.mFlags & 0x100) == 0) && !CommonUtils.attachmentExists(context, att)) {
                // If none of the bits in mask 0xe (0x2, 0x4, 0x8) is set, the attachment row is
                // deleted. Otherwise its contentUri column is set to NULL, and only when a URI was
                // stored.
                if ((att.mFlags & 0xe) == 0 ) {
                    LogHelper.debug("Email", "Unloaded attachment isn't marked for download: " + att.getId());
                    Attachment.delete(context, Attachment.CONTENT_URI, att.getId());
                } else {
                    if (att.mContentUri != null) {
                        ContentValues values = new ContentValues();
                        values.putNull("contentUri");
                        Attachment.update(context, Attachment.CONTENT_URI, att.getId(), values);
                    }
                }

                return true;
            }
        }
        return false;
    }

    public static String[] queryStringRow(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        // Returns every projected column of the first row as a string. Returns null when the query
        // has no row, but an array of nulls when the cursor itself is null, so callers must handle
        // both. The projection's length sizes the array, so it must not be null.
        String[] accountArgs = new String[projection.length];
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        Cursor queryResult = citrix.android.content.ContentResolver.query(resolver, uri, projection, selection, selectionArgs, null);
        if (queryResult != null) {
            try {
                if (!queryResult.moveToFirst()) {
                    return null;
                }
                for (int i = 0; i < projection.length; ++i) {
                    accountArgs[i] = queryResult.getString(i);
                }
            } finally {
                queryResult.close();
            }
        }
        return accountArgs;
    }

    public static String[] queryStringRowById(Context context, Uri uri, long id, String... projection) {
        // Appends id to the URI so the provider selects that one row. The selection and its
        // arguments stay null.
        return queryStringRow(context, ContentUris.withAppendedId(uri, id), projection, null, null);
    }

    /**
     * Returns whether the external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Converts a collection of longs to an array, in its natural order.
     */
    public static long[] toLongArray(Collection<Long> longs) {
        // Values come out in the collection's iteration order. A null element throws
        // NullPointerException when it is unboxed.
        long[] returnValue = new long[longs.size()];
        int i = 0;
        for (long value : longs) {
            returnValue[i++] = value;
        }
        return returnValue;
    }

    /**
     * Converts an array of longs into a set.
     */
    public static Set<Long> toLongSet(long[] array) {
        // Duplicates collapse, so {3, 3, 5} gives a set of two elements.
        Set<Long> set = new HashSet<Long>(array.length);
        for (long value : array) {
            set.add(value);
        }
        return set;
    }

    /**
     * Scrolls {@code listView} to {@code position}. (No-op if {@code activity} is finishing.)
     * @param smoothScroll whether to scroll smoothly, rather than jump there.
     */
    public static void scrollListTo(Activity activity, ListView listView, int position, boolean smoothScroll) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. Posting delays the scroll until the messages already queued have run, and
        // the finishing check happens at that later moment.
        new Handler().post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            if (smoothScroll) {
                listView.smoothScrollToPosition(position);
            } else {
                listView.setSelection(position);
            }
        });
    }

    /**
     * Find out and returns the filename for a attachment URI. If it fails, it returns the last path
     * segment instead (should not occur)
     *
     * @param context Context
     * @param uri Attachment URI
     * @return Name of the attached file
     */
    private static final String[] DISPLAY_NAME_PROJECTION = { OpenableColumns.DISPLAY_NAME };

    /**
     * Asks the provider for OpenableColumns.DISPLAY_NAME of the first row. If there is no row or
     * the value is null, the URI's last path segment is used, so '.../attachments/42' gives '42'.
     */
    public static String getAttachmentDisplayName(Context context, Uri uri) {
        String fileName = queryString(context, uri, DISPLAY_NAME_PROJECTION, null, null, null, 0);
        return (fileName == null) ? uri.getLastPathSegment() : fileName;
    }

    /**
     * Returns true if two (possibly null) strings are equal.
     */
    public static boolean equalsNullable(Object a, Object b) {
        // Uses a's own equals when a is set, so the result follows that class's equality. Two
        // nulls are equal.
        return (a != null) ? a.equals(b) : (b == null);
    }

    /**
     * Enables/disabled StrictMode for debugging purposes.
     */
    public static void setStrictMode(boolean enabled) {
        // Sets both the calling thread's policy and the VM-wide policy. Passing false resets both
        // to LAX, dropping every detection enabled before.
        StrictMode.setThreadPolicy(enabled
                ? new StrictMode.ThreadPolicy.Builder().detectAll().build()
                : StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(enabled ? new StrictMode.VmPolicy.Builder().detectAll().build() :
                StrictMode.VmPolicy.LAX);
    }

    /**
     * Returns the output of {@code Fragment.dump}.
     */
    public static String dumpFragment(Fragment fragment) {
        StringWriter writer = new StringWriter();
        // dump needs a FileDescriptor argument, so a new empty one is passed. The output goes
        // through the PrintWriter into the StringWriter that is returned.
        fragment.dump("", new FileDescriptor(), new PrintWriter(writer), new String[0]);
        return writer.toString();
    }

    /**
     * Returns a {@link BackgroundTask} which updates lastSeenMessageKey for the given {@code mailboxId}.
     * If {@code accountId} is the combined view account id, it updates all accounts.
     */
    public static BackgroundTask<Void, Void, Void> createLastSeenTask(final Context context, final long accountId, final long mailboxId) {
        // The work runs through BackgroundTask.execute. The returned task can be cancelled with
        // cancelLoader.
        return BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                refreshLastSeen(accountId);
            }

            private void refreshLastSeen(long accountId) {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);

                // For this constant account id, every id in the account table is read and the
                // method recurses once per account. A null cursor becomes
                // ProviderRuntimeException. Other ids at or below zero do nothing.
                if (accountId == 1152921504606846976L) {
                    Cursor accountIdCursor = citrix.android.content.ContentResolver.query(resolver, Account.CONTENT_URI, EmailContent.ID_PROJECTION, null, null, null);
                    if (accountIdCursor == null) throw new ProviderRuntimeException();
                    try {
                        while (accountIdCursor.moveToNext()) {
                            refreshLastSeen(accountIdCursor.getLong(0));
                        }
                    } finally {
                        accountIdCursor.close();
                    }
                } else if (accountId > 0) {
                    // A negative mailboxId is replaced with 0 before the lookup, and a missing
                    // mailbox ends this account's refresh. In the recursive case the same
                    // mailboxId is used for every account.
                    Mailbox mailbox = Mailbox.restoreMailboxWithId(context, (mailboxId < 0) ? 0 : mailboxId);
                    if (mailbox == null) {
                        return;
                    }

                    String selection = "mailboxKey=?";
                    String[] selectionArgs = new String[]{Long.toString(mailbox.getId())};
                    String sortOrder = "_id DESC";
                    // The highest message _id in the mailbox, sorted descending with 0 when there
                    // is none, counts as the newest message. The saved key is read the same way.
                    // The update runs only when the two differ: newest 57 against saved 52 writes
                    // 57.
                    long actualLastSeenMessageKey = queryLong(context, EmailContent.Message2.CONTENT_URI, EmailContent.ID_PROJECTION, selection, selectionArgs, sortOrder,
                            0, 0L);

                    Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.getId());
                    long savedLastSeenMessageKey = queryLong(context, uri, new String[]{"lastSeenMessageKey"}, null, null, null, 0, 0L);

                    if (actualLastSeenMessageKey != savedLastSeenMessageKey) {
                        // All the mailbox's values are written back together with the new key,
                        // through an update filtered on _id.
                        ContentValues values = mailbox.toContentValues();
                        values.put("lastSeenMessageKey", actualLastSeenMessageKey);
                        citrix.android.content.ContentResolver.update(resolver,Mailbox.CONTENT_URI, values,"_id =?", new String[]{Long.toString(mailbox.getId())});
                    }
                }
            }
        });
    }

    /**
     * Returns an intent to launch ShareFile if it exists on the device or returns null if it can't
     * be found.
     */
    public static Intent findShareFileIntent(final Context context) {
        // Builds an intent for this action and pins it to one component. When activities resolve,
        // the list is walked until an entry's package equals the expected package name; if none
        // does, null is returned. When nothing resolves, ShareFileComponents.resolveComponent
        // supplies the component, and null from it means null here.
        Intent answer = citrix.android.content.Intent.createObject("sharefile.intent.action.MDX");
        final List<ResolveInfo> list = PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(context), answer, 0);
        if (list != null && list.size() > 0) {
            String className = null;
            String packageName = null;
            Iterator<ResolveInfo> it = list.iterator();
            do {
                if (!it.hasNext()) {
                    packageName = null;
                    break;
                }
                ResolveInfo resolveInfo = it.next();
                className = resolveInfo.activityInfo.name;
                packageName = resolveInfo.activityInfo.packageName;
            } while ("DefaultCitrixShareFilePackageName".equals("DefaultCitrixShareFilePackageName") && !packageName.equals("com.sharefile.xenmobile"));

            if (packageName == null) {
                return null;
            }
            // Both the component and the package are set, so the intent targets only the chosen
            // activity.
            citrix.android.content.Intent.setComponent(answer, new ComponentName(packageName, className));
            citrix.android.content.Intent.setPackage(answer, packageName);
        }
        else {
            ComponentName componentName = ShareFileComponents.resolveComponent(context);
            if (componentName == null) {
                return null;
            }
            citrix.android.content.Intent.setComponent(answer, componentName);
        }
        return answer;
    }

    /**
     * True when any activity handles the action or the fallback component lookup succeeds. Unlike
     * findShareFileIntent, it does not require the expected package name.
     */
    public static boolean hasShareFileApp(final Context context) {
        Intent shareFile = citrix.android.content.Intent.createObject("sharefile.intent.action.MDX");
        final List<ResolveInfo> resolveList =  PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(context), shareFile, 0);
        if (resolveList != null && resolveList.size() > 0)
            return true;

        if (null != ShareFileComponents.resolveComponent(context))
            return true;
        return false;
    }
    /**
     * Returns whether the network is connected.
     * This only tells whether any network is connected; not whether a particular server is reachable.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) citrix.android.content.Context.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so this can be true before any
        // traffic can flow.
        return networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
    }

    /**
     * Formats {@code utcMillis}, interpreted as a UTC time, as it would be in an iCal file.
     */
    public static String formatUtcDate(long utcMillis) {
        // The calendar is created in GMT and given the instant, so the fields read by
        // formatIcalUtc are the UTC ones.
        GregorianCalendar utcCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        utcCalendar.setTimeInMillis(utcMillis);
        return formatIcalUtc(utcCalendar);
    }

    /**
     * Formats {@code utcCalendar} as it would be in an iCal file.
     */
    public static String formatIcalUtc(Calendar utcCalendar) {
        // Always ends with '.000Z', whatever the calendar's milliseconds are. Month, day and time
        // fields are padded to two digits, but the year is written as is.
        return utcCalendar.get(Calendar.YEAR) + "-" + twoDigitString(utcCalendar.get(Calendar.MONTH) + 1) + "-" +
                twoDigitString(utcCalendar.get(Calendar.DAY_OF_MONTH)) + "T" +
                twoDigitString( utcCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                twoDigitString(utcCalendar.get(Calendar.MINUTE)) + ":" +
                twoDigitString(utcCalendar.get(Calendar.SECOND)) + ".000Z";
    }
    /**
     * Converts the passed in millis into ISO Date format in the specified time zone.
     * Returns the date in the format yyyy-mm-ddThh:mm:ss.000Z.
     * @return ISO Date format by default.
     */
    public static String formatIsoDateInZone(long millis, String timeZoneName) {
        // Convert this in to format yyyy-mm-ddThh:mm:ss.000Z in GMT
        Calendar utcCal = GregorianCalendar.getInstance(TimeZone.getTimeZone(timeZoneName));
        // The formatter prints the instant in GMT with real milliseconds, so 1500 ms ends in
        // ':01.500Z'.
        utcCal.setTimeInMillis(millis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(utcCal.getTime());
    }

    /**
     * Converts the input integer to a string that's two digits long, e.g. 6 becomes "06" and 10
     * becomes "10".
     */
    private static String twoDigitString(int n) {
        // Builds a leading zero by character arithmetic for 0 to 9; larger values are printed as
        // they are.
        return (n < 10) ? ("0" + (char)('0' + n)) : Integer.toString(n);
    }

    /**
     * Gets all query parameters from Uri, puts them in a map along with values
     * and applies lowerCase() on the keys.
     */
    public static Map<String, List<String>> getQueryParamsLowercase(Uri uri) {
        // getQueryParameter returns only the first value for a name, so '?a=1&a=2' adds just '1'.
        // Names that differ only by case share one list: '?To=x&to=y' gives {to=[x, y]}. Empty
        // names and empty values are skipped, and lower-casing uses the default locale.
        Map<String, List<String>> queryParams = new HashMap<>();

        if (uri != null) {
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    String lowerCaseKey = key.toLowerCase(Locale.getDefault());
                    List<String> uriValues = queryParams.get(lowerCaseKey) != null ? queryParams.get(lowerCaseKey)
                            : new ArrayList<String>();
                    uriValues.add(value);
                    queryParams.put(lowerCaseKey, uriValues);
                }
            }
        }
        return queryParams;
    }

    public static void showExternalAttachmentsBlocked(final Context context) {
        if (context != null) {
            // Calls Toast directly instead of posting through the main Handler, so it must be
            // called on a thread with a Looper.
            Toast.makeText(context, R.string.external_attachments_blocked, Toast.LENGTH_LONG).show();
        }
    }

    public static void replaceUrlSpans(Spannable p_text) {
        // Each URLSpan is replaced by a NoUnderlineUrlSpan with the same URL over the same range.
        // The new spans get flags 0, not the flags of the spans they replace.
        URLSpan[] urlSpans = p_text.getSpans(0, p_text.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int startPos = p_text.getSpanStart(span);
            int endPos = p_text.getSpanEnd(span);

            p_text.removeSpan(span);
            p_text.setSpan(new NoUnderlineUrlSpan(span.getURL()), startPos, endPos,0);
        }
    }
    /**
     * Determines whether a notification should vibrate, based on the account's vibrate flags (0x2, 0x40)
     * and the current ringer mode.
     */
    private static io.reactivex.Single<Boolean> shouldVibrate(final Context fContext, Notification notification, final long fAccountId) {
        // The body runs only when the Single is subscribed. It also adds DEFAULT_LIGHTS to the
        // notification as a side effect. With an id of -1, or when the account row is gone, the
        // answer is true. Otherwise vibration needs bit 0x2, or bit 0x40 while the ringer is
        // silent or vibrate-only. For example, flags 0x40 with ringer mode vibrate give true, and
        // flags 0 give false.
        return io.reactivex.Single.fromCallable(()->{
            final Context context = fContext;
            final long accountId = fAccountId;
            notification.defaults |= android.app.Notification.DEFAULT_LIGHTS;
            if (accountId != -1) {
                final Account account = Account.restoreAccountWithId(context, accountId);
                if (account != null) {
                    final AudioManager audioMgr = (AudioManager) citrix.android.content.Context.getSystemService(context, Context.AUDIO_SERVICE);
                    boolean isVibrateAlways = (account.getFlags() & 0x2) != 0;
                    boolean isVibrateWhenSilent = (account.getFlags() & 0x40) != 0;
                    boolean isSystemVibrate = audioMgr.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
                    if (!isVibrateAlways && !(isVibrateWhenSilent && isSystemVibrate)) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    public static void notifyWithVibration(Notification notification, final long accountId, int notificationId )
    {
        final android.app.Notification currentNotification = notification;
        Context context = Email.getAppContext();
        final NotificationManager manager = (NotificationManager) citrix.android.content.Context.getSystemService(context, Context.NOTIFICATION_SERVICE);

        // From Android 8.0 on, the notification is posted unchanged and no account lookup runs.
        if(isAtLeastOreo()){
            manager.notify(notificationId, notification);
        }else{
        // Before Android 8.0, the account lookup runs on the io scheduler and its result is
        // applied on the main thread before the notification is posted.
        shouldVibrate(context, notification, accountId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        onVibrateResult((Boolean) obj);
                    }

                    public void onVibrateResult(Boolean shouldVibrate) {
                        // Either the default vibration is added or an all-zero pattern replaces
                        // it, which gives no vibration. Auto-cancel and only-alert-once are added
                        // in both cases.
                        if (shouldVibrate) {
                            currentNotification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
                        } else {
                            currentNotification.vibrate = CommonUtils.ZERO_VIBRATE_PATTERN;
                        }
                        currentNotification.flags |= (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE);

                        manager.notify(notificationId, notification);
                    }

                    // If the lookup fails, only the error is logged and the notification is not
                    // posted.
                    @Override
                    public void onError(Throwable th) {
                        LogHelper.error("Email", "search vibrate property for account failed : " + th.getMessage());
                    }
                });
        }
    }


    public static void setBackgroundResource(Context context, View view, int drawableId) {
        final Drawable background = citrix.android.content.Context.getResources(context).getDrawable(drawableId);
        view.setBackground(background);
    }

    /** Returns the pixel height of a "sampling" of the glyphs in the paint's current typeface. */
    public static float fontHeight(Paint paint) {
        // ascent is negative and descent positive, so their absolute values add up to the glyph
        // extent: ascent -28 and descent 7 give 35.
        return Math.abs(paint.ascent()) + Math.abs(paint.descent());
    }

    /**
     * Returns new subject with reply prefixes stripped off the front.
     */
    public static String stripReplyPrefixes(String subject) {
        // Trims the subject, then repeatedly drops the prefix that the pattern matches at the
        // start. A new matcher is needed after each cut because the subject string has changed.
        // 'RE: FW: Budget' becomes 'FW: Budget' and then 'Budget'. Null or empty subjects are
        // returned as given.
        if (!TextUtils.isEmpty(subject)) {
            subject = subject.trim();
            Matcher prefixMatcher = REPLY_PREFIX_PATTERN.matcher(subject);
            while (prefixMatcher.lookingAt()) {
                subject = subject.substring(prefixMatcher.end()).trim();
                prefixMatcher = REPLY_PREFIX_PATTERN.matcher(subject);
            }

        }
        return subject;
    }

    /**
     * Removes the generated inline image tags and rewrites the matching cid sources.
     */
    private static String resolveInlineImages(String body) {
        if (!TextUtils.isEmpty(body)) {
            // For each generated img tag, the alt text's base name, with its extension removed by
            // FilenameUtils, is mapped to the tag's cid. Alt 'photo.jpg' with cid 'abc' gives
            // photo to abc. A later tag with the same base name replaces the earlier cid but keeps
            // the first position in the map.
            Matcher matcher = INLINE_IMAGE_PATTERN.matcher(body);
            Map<String, String> builder = new java.util.LinkedHashMap<>();
            while (matcher.find()) {
                String cid = matcher.group(1);
                String alt = matcher.group(2);
                builder.put(org.apache.commons.io.FilenameUtils.getBaseName(alt), cid);
            }
            com.google.common.collect.ImmutableMap mimeTypeHashMap = com.google.common.collect.ImmutableMap.copyOf(builder);
            // reset() rewinds the same matcher, so replaceAll removes every generated tag from the
            // start of the body.
            body = matcher.reset().replaceAll("");
            Iterator itr = mimeTypeHashMap.keySet().iterator();
            while (itr.hasNext()) {
                String cid = (String) itr.next();
                // The replacement puts one space in place of whatever whitespace came before src.
                // Only 'src' and 'cid' match ignoring case; (?-i) makes the base name itself
                // case-sensitive. So src="cid:photo" becomes src="cid:abc".
                String src = String.format(" src=\"cid:%s\"",  mimeTypeHashMap.get(cid));
                // \Q...\E quotes the cid so that regex characters in it are matched literally.
                body = body.replaceAll(String.format("\\s+(?i)src\\s*=\\s*\"cid(?-i):\\Q%s\\E\"", cid), src);
            }
        }
        return body;
    }

    /**
     * Wraps the given string in {@code <html>} and {@code <body>} as necessary.
     */
    private static String wrapInHtml(String s) {
        // The body tag decides the first case. Without one, both html and body are added around
        // the text. With a body tag but no html tag, only html is added. With both, the text is
        // unchanged. '<p>x</p>' becomes '<html><body><p>x</p></body></html>'. Each check only
        // looks for the tag anywhere in the text.
        if (!TextUtils.isEmpty(s)) {
            if (!BODY_TAG_PATTERN.matcher(s).find()) {
                s = String.format("<html><body>%s</body></html>", s);
            } else if (!HTML_TAG_PATTERN.matcher(s).find()) {
                s = String.format("<html>%s</html>", s);
            }
        }
        return s;
    }

    public static boolean isLotusNotesTraveler(EasServerType serverType) {
        return (serverType == EasServerType.LOTUS_NOTES_TRAVELER);
    }

    public static boolean isMicrosoftExchange(EasServerType serverType) {
        return (serverType == EasServerType.MICROSOFT_EXCHANGE);
    }


    public static boolean isHebrewLocale() {
        Locale currentLocale = Locale.getDefault();
        // Locale.getLanguage can report Hebrew as either 'he' or 'iw' depending on the runtime, so
        // both codes are accepted.
        return (currentLocale.getLanguage().equals("he") || currentLocale.getLanguage().equals("iw"));
    }

    public static Rfc822Token[] parseRfc822Addresses(final CharSequence addresses) {
        return android.text.util.Rfc822Tokenizer.tokenize(addresses);
    }

    /*
     * Returns true if we can get width and height of the image data within the byte array
     * using decode bounds
     */
    public static boolean isDecodableImage(byte[] imageData) {
        if (imageData == null) {
            return false;
        }
        // inJustDecodeBounds reads only the image header, so no bitmap is allocated. The decoder
        // sets outMimeType and the size when it recognizes the data, and leaves width and height
        // at -1 when it fails, which is what the last check tests.
        BitmapFactory.Options optsForMetaOnly = new BitmapFactory.Options();
        optsForMetaOnly.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, optsForMetaOnly);
        return optsForMetaOnly.outMimeType != null && optsForMetaOnly.outHeight != -1 && optsForMetaOnly.outWidth != -1;
    }


    public static boolean linkifyView(TextView textView, int linkMask) {
        // The text is copied before Linkify runs because addLinks removes the URL spans already on
        // the text. The copy keeps their positions so they can be put back.
        SpannableString originalText = new SpannableString(textView.getText());
        URLSpan[] originalSpans = textView.getUrls();
        Linkify.addLinks(textView, linkMask);
        Spannable spanText = (Spannable) textView.getText();
        URLSpan[] newSpans = textView.getUrls();
        // Links that were present before linkifying are always put back.
        for (URLSpan urlSpan : originalSpans) {
            spanText.setSpan(new URLSpan(urlSpan.getURL()), originalText.getSpanStart(urlSpan), originalText.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (URLSpan urlSpan : newSpans) {
            int start = spanText.getSpanStart(urlSpan);
            int end = spanText.getSpanEnd(urlSpan);
            String displayText = spanText.subSequence(start, end).toString();
            String url = urlSpan.getURL();
            spanText.removeSpan(urlSpan);
            if (!TextUtils.isEmpty(displayText) && !TextUtils.isEmpty(url) && (displayText.startsWith("http://") || displayText.startsWith("https://") || displayText.startsWith("ftp://") || displayText.startsWith("ftps://") || displayText.startsWith("www.") || url.startsWith("tel") || url.startsWith("geo") || url.startsWith("mailto") || url.startsWith("wbx://"))) {
                spanText.setSpan(new URLSpan(urlSpan.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A link movement method is installed only when some span existed or was found, the view's
        // links are clickable, and no LinkMovementMethod is set yet. The method always returns
        // true.
        if (originalSpans.length + newSpans.length > 0) {
            MovementMethod mm = textView.getMovementMethod();
            if (mm == null || !(mm instanceof LinkMovementMethod)) {
                if (textView.getLinksClickable()) {
                    textView.setMovementMethod(new TextRefreshingLinkMovementMethod());
                }
            }
        }
        return true;
    }

    /**
     * Removes only the tel links that isNotPhoneNumber rejects. The view's text must already be
     * Spannable, as it is after linkifyView.
     */
    public static void removeTelLinks(TextView textView) {
        URLSpan[] newSpans = textView.getUrls();
        Spannable spanText = (Spannable) textView.getText();
        for (URLSpan urlSpan : newSpans) {
            int start = spanText.getSpanStart(urlSpan);
            int end = spanText.getSpanEnd(urlSpan);
            String url = urlSpan.getURL();
            if (url.startsWith("tel") && isNotPhoneNumber(url, spanText.toString(), start, end)) {
                spanText.removeSpan(urlSpan);
            }
        }
    }

    /**
     * Date or time shapes, and matches glued to a preceding non-space character such as
     * 'ID42345678', are rejected first. Otherwise digits are counted from index 4 of the URL, past
     * 'tel:'. Five or more digits make it a phone number: 'tel:1234' gives true (not a number),
     * and 'tel:555-0100' gives false.
     */
    public static boolean isNotPhoneNumber(String url, String text, int start, int end) {
        if (isDateRange(text, start, end)) {
            return true;
        }
        if (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            return true;
        }
        int numDigits = 0;
        int i = 4;
        while (i < url.length()) {
            if (Character.isDigit(url.charAt(i))) {
                numDigits++;
                if (numDigits >= 5) {
                    return false;
                }
            }
            i++;
        }
        return true;
    }

    /**
     * Passes each non-space character through toArabicDigit, which turns Arabic-Indic digits into
     * ASCII digits and leaves everything else as is. Spaces are kept, and null or empty input
     * gives an empty string.
     */
    private static String toArabicDigits(String str) {
        String result = "";
        if (str != null && !str.isEmpty()) {
            int size = str.length();
            for (int i = 0; i < size; i++) {
                if (str.charAt(i) == ' ') {
                    result += " ";
                } else {
                    result += toArabicDigit(str.charAt(i));
                }
            }
        }
        return result;
    }

    private static char toArabicDigit(char ch) {
        int index = 0;
        while (true) {
            if (index < ARABIC_DIGITS.length) {
                if (ARABIC_DIGITS[index] == ch) {
                    // 48 is the code of '0', so the digit found at index 7 becomes '7'.
                    ch = (char) (index + 48);
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        return ch;
    }

    private static boolean isDateRange(String text, int start, int end) {
        String goodDatePattern1 = "[1-2]\\d{3} [0-2]?\\d\\.[0-5]\\d";
        String goodDatePattern2 = "[0-2]?\\d\\.[0-5]\\d \u2014 [0-2]?\\d\\.[0-5]\\d";
        // Consturct different patterns for different candidate matches
        String candidate = text.substring(start, end);
        if (Pattern.matches(goodDatePattern1, candidate) || Pattern.matches(goodDatePattern2, candidate)) {
            return true;
        }
        // If the text has three more characters after the match, the match plus those three is
        // tried as year plus hour:minute. A link over '1234 9' followed by ':30' gives '1234
        // 9:30'. In an Arabic default locale, Arabic-Indic digits are converted first.
        if (text.length() >= end + 3) {
            candidate = text.substring(start, end + 3);
            if (Locale.getDefault().getLanguage().equals("ar")) {
                candidate = toArabicDigits(candidate);
            }
            String goodDatePattern3 = "[1-2]\\d{3} [0-2]?\\d:[0-5]\\d";
            if (Pattern.matches(goodDatePattern3, candidate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static long parseDateToMillis(String date) {
        SimpleDateFormat inputFormat;
        // Values ending in 'Z' are parsed as UTC, first with whole seconds and, if that fails,
        // leniently with the six-letter fraction pattern. A second failure is logged and gives 0.
        if (date.endsWith("Z")) {
            Date dateObj;
            try {
                SimpleDateFormat inputFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                inputFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateObj = inputFormat2.parse(date);
            } catch (ParseException e) {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                inputFormat.setLenient(true);
                try {
                    dateObj = inputFormat.parse(date);
                } catch (ParseException e1) {
                    LogHelper.error("Email", e1.getMessage());
                    LogHelper.error("Email", "Could not parse date returning 0");
                    return 0;
                }
            }
            return dateObj.getTime();
        }
        // Other values are cut at the last '+' or '-', so they must end in an offset. The colon
        // is removed so that Z in the pattern can read the offset: "…T10:00:00-05:00" becomes
        // "…T10:00:00-0500".
        int timeZoneStart = Math.max(date.lastIndexOf('+'), date.lastIndexOf('-'));
        String dateWithoutTimeZone = date.substring(0, timeZoneStart);
        String timeZoneFromPayload = date.substring(timeZoneStart);

        // The offset is rebuilt from the text before and after its first colon, so '+05:30'
        // becomes '+0530'.
        String timeZoneOffsetWithoutColon = timeZoneFromPayload.substring(0, timeZoneFromPayload.indexOf(':'));
        timeZoneOffsetWithoutColon += timeZoneFromPayload.substring(timeZoneFromPayload.indexOf(':') + 1);

        String dateWithConvertedTimeZoneOffset = dateWithoutTimeZone + timeZoneOffsetWithoutColon;
        // Z in SimpleDateFormat reads offsets such as -0500, which is why the colon is removed
        // first. This branch uses the default locale, unlike the UTC branch. If whole seconds
        // fail, the fraction form is tried leniently, and a second failure gives 0.
        inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date dateObj;
        try {
            dateObj = inputFormat.parse(dateWithConvertedTimeZoneOffset);
        } catch (ParseException e) {
            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
            inputFormat.setLenient(true);
            try {
                dateObj = inputFormat.parse(dateWithConvertedTimeZoneOffset);
            } catch (ParseException e1) {
                LogHelper.error("Email", e1.getMessage());
                LogHelper.error("Email", "Could not parse date returning 0");
                return 0;
            }
        }
        return dateObj.getTime();
    }

    public static <T> String joinObjects(Iterable<T> objects) {
        // Joins String.valueOf of each element with commas and no spaces, so a null element
        // appears as 'null' and an empty iterable gives ''.
        StringBuilder delimitedObjects = new StringBuilder("");
        boolean firstTime = true;
        for (T obj : objects) {
            if (firstTime) {
                firstTime = false;
            } else {
                delimitedObjects.append(",");
            }
            delimitedObjects.append(obj);
        }
        return delimitedObjects.toString();
    }

    public static String joinQuoted(Iterable<String> values) {
        // Puts each value in single quotes without escaping: [a, b] gives 'a','b', and an empty
        // iterable gives ''.
        StringBuilder csv = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            if (first) {
                first = false;
            } else {
                csv.append(",");
            }
            csv.append("'" + value + "'");
        }
        return csv.toString();
    }

    public static String buildEventIcal(Message2 message, long exchangeAccountId) {
        return buildIcalUpdate(
                message.meetingInfo, message.subject, message.to, message.getId(), exchangeAccountId);
    }

    public static String buildIcalUpdate(String iCal, String displayName, String emailAddress, long msgId, long meetingDate) {
        // Reads the stored key-value meeting text. A missing DTSTART parses to -1, so any other
        // meetingDate counts as a change.
        KeyValueString.KeyValueStringBuilder icalBuilder = new KeyValueString.KeyValueStringBuilder(iCal);
        long oldDate = CommonUtils.parseIsoDateMillis(icalBuilder.getValue("DTSTART"));
        String rrule = icalBuilder.getValue("RRULE");
        // Only recurring meetings, those with an RRULE, are moved, and start and end move together
        // to keep the duration. An old start of 10:00, an old end of 11:30 and a new start of
        // 14:00 give a new end of 15:30.
        if ((meetingDate != oldDate) && !TextUtils.isEmpty(rrule)) {
            String oldEndString = icalBuilder.getValue("DTEND");
            long oldEnd = CommonUtils.parseIsoDateMillis(oldEndString);
            long newEnd = meetingDate + (oldEnd - oldDate);
            icalBuilder.setValue("DTSTART",  AccountUtils.formatDateTime(meetingDate, false));
            icalBuilder.setValue("DTEND", AccountUtils.formatDateTime(newEnd, false));
        }
        // OWNER_ACCOUNT is packed from displayName parsed as addresses. ATTENDEES is packed from
        // displayName plus emailAddress joined by a comma, and MSGID holds msgId.
        icalBuilder.setValue("OWNER_ACCOUNT", EmailAddress.pack(EmailAddress.parse(displayName)));

        StringBuilder fullEmail = new StringBuilder();
        fullEmail.append(displayName);
        if(!TextUtils.isEmpty(emailAddress)) {
            fullEmail.append(",");
            fullEmail.append(emailAddress);
        }
        icalBuilder.setValue("ATTENDEES", EmailAddress.pack(EmailAddress.parse(fullEmail.toString())));
        icalBuilder.setValue("MSGID", Long.toString(msgId));
        return icalBuilder.toString();
    }

    /**
     * This method will return a DatePickerDialog instance whose first day of week comes from {@link Time}.
     * @param context Context from which this method is called
     * @param datePicker It will be either a default value or predefined value for dateSpinner.
     * @param year The year that the DatePicker will be used on.
     * @param monthOfYear The month that the DatePicker will be used on.
     * @param dayOfMonth The day of month that the DatePicker will be used on.
     * @return DatePickerDialog instance
     */
    public static DatePickerDialog createDatePicker(Context context,
                                                    DatePickerDialog.OnDateSetListener datePicker, int year, int monthOfYear, int dayOfMonth) {
        final DatePickerDialog dialog = new DatePickerDialog(
                context,
                datePicker,
                year,
                monthOfYear,
                dayOfMonth);

        int firstDayOfWeek = Time.getInstance().getFirstDayOfWeekWithCalendarConversionFactor();
        dialog.getDatePicker().setFirstDayOfWeek(firstDayOfWeek);
        return dialog;
    }

    /**
     * sqlEscapeString quotes each value as an SQL string, so [1, 2] gives ('1','2'). The last
     * comma is removed, and an empty array gives '()'.
     */
    public static String toSqlLongInList(long[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (long value : values) {
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
            sb.append(",");
        }
        int index = sb.lastIndexOf(",");
        if (index != -1) {
            sb.deleteCharAt(index);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Same construction as toSqlLongInList, for ints.
     */
    public static String toSqlIntInList(int[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int value : values) {
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
            sb.append(",");
        }
        int index = sb.lastIndexOf(",");
        if (index != -1) {
            sb.deleteCharAt(index);
        }
        sb.append(")");
        return sb.toString();
    }


    /**
     * This will join the ints in the array together.
     *
     * @param nums Array of ints
     * @return delimited string
     */
    public static String joinInts(int[] nums) {
        // Appends the numbers with no delimiter, so [1, 23] gives '123'. Each int widens to long
        // in the loop, which does not change its digits.
        StringBuilder delimitedIcalEventId = new StringBuilder();
        for (long value : nums) {
            delimitedIcalEventId.append(value);
        }
        return delimitedIcalEventId.toString();
    }

    /**
     * Same quoted output as toSqlLongInList. A null element throws NullPointerException at
     * intValue.
     */
    public static String toSqlIntListIn(ArrayList<Integer> ids) {
        StringBuilder sb = new StringBuilder();

        sb.append("(");

        for (Integer id : ids) {
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id.intValue())));
            sb.append(",");
        }
        int index = sb.lastIndexOf(",");
        if (index != -1) {
            sb.deleteCharAt(index);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * A null or empty set gives '()' through the guard; otherwise the same quoted list as
     * toSqlLongInList.
     */
    public static String toSqlLongSetIn(Set<Long> ids) {
        StringBuilder sb = new StringBuilder();

        sb.append("(");

        if (ids != null && ids.size() > 0) {
            for (long id : ids) {
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
                sb.append(",");
            }
            int index = sb.lastIndexOf(",");
            if (index != -1) {
                sb.deleteCharAt(index);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * A null list gives '()'; otherwise each id is quoted like the other toSql builders.
     */
    public static String toSqlLongListIn(ArrayList<Long> ids) {

        StringBuilder sb = new StringBuilder();

        sb.append("(");
        if (ids != null) {
            for (long id : ids) {
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
                sb.append(",");
            }
        }
        int index = sb.lastIndexOf(",");
        if (index != -1) {
            sb.deleteCharAt(index);
        }
        sb.append(")");
        return sb.toString();
    }

    /*
     * This method will return true other than account
     * recipients.
     *
     * */
    public static  boolean hasOtherRecipient(String account,
                                             String to, String cc, String bcc){

        // Counts the addresses across to, cc and bcc, and none at all gives false. One recipient
        // gives true only when account is non-empty and differs from that address, ignoring case.
        // With an empty account, one recipient gives false. Two or more recipients always give
        // true, whoever they are.
        final EmailAddress[] toItem = EmailAddress.parseAll(to);
        final EmailAddress[] ccItem = EmailAddress.parseAll(cc);
        final EmailAddress[] bccItem = EmailAddress.parseAll(bcc);
        int matchCount = 0;
        boolean otherAccountsPresent = false;
        int countOfAllRecipients = toItem.length+ccItem.length+bccItem.length;
        if(countOfAllRecipients != 0) {
            if (countOfAllRecipients == 1 && !TextUtils.isEmpty(account)) {
                for (EmailAddress toEmail : toItem) {
                    if (toEmail.getAddress().equalsIgnoreCase(account)) {
                        matchCount++;
                    }
                }
                for (EmailAddress ccEmail : ccItem) {
                    if (ccEmail.getAddress().equalsIgnoreCase(account)) {
                        matchCount++;
                    }
                }
                for (EmailAddress bccEmail : bccItem) {
                    if (bccEmail.getAddress().equalsIgnoreCase(account)) {
                        matchCount++;
                    }
                }
                if (matchCount == 0) {
                    otherAccountsPresent = true;
                }
            } else {
                if (countOfAllRecipients == 1) {
                    otherAccountsPresent = false;
                } else {
                    otherAccountsPresent = true;
                }
            }
        }else{
            otherAccountsPresent = false;
        }
        return otherAccountsPresent;
    }

    public static boolean isWifiConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Tests only that the active network is of Wi-Fi type. isConnected below tests the
            // connected state instead.
            if (info != null && ConnectivityManager.TYPE_WIFI == info.getType())
                return true;
        }
        return false;

    }

    public static boolean isConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected())
                return true;
        }
        return false;
    }

    public static boolean isOnlyMobileNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) citrix.android.content.Context.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // True when Wi-Fi is missing or not connected and the mobile network reports connected.
        if ((wifiNetworkInfo == null || (wifiNetworkInfo != null && !wifiNetworkInfo.isConnected()))
                && mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Replaced on each shared-device call of getExchangeAccounts and read right after within that
     * call.
     */
    static private ArrayList<Account> cachedAccounts = null;

    public static android.accounts.Account[] getExchangeAccounts(final Context context) {
        final android.accounts.AccountManager accountManager = AccountManager.get(context);
        final android.accounts.Account[] accounts = accountManager.getAccounts();
        final List<android.accounts.Account> exchangeAccounts = new ArrayList<>();
        // Without shared-device mode, every system account of every type is returned as is.
        if(!SharedDeviceManager.getInstance().isSharedDeviceEnabled()){
            return accounts;
        }
        // The account list is reloaded on each call, so accounts added since the last call are
        // included.
        cachedAccounts = MailService.restoreAccounts(context);
        for (Account account : cachedAccounts) {
            for (android.accounts.Account acc : accounts) {
                // An account is kept only when its type is com.pelvaro.exchange and its name equals
                // a stored email address.
                if(account.getEmailAddress().equals(acc.name)
                        && acc.type.equals("com.pelvaro.exchange")){
                    exchangeAccounts.add(acc);
                }
            }
        }
        return  exchangeAccounts.toArray(new android.accounts.Account[0]);
    }

    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onCancelListener, DialogInterface.OnDismissListener onDismissListener, String buttonPositive, String buttonNegative, boolean isCancelable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton(buttonPositive, onClickListener);

        // The negative button and the dismiss listener are set only when their listeners are
        // non-null. isCancelable also controls cancelling on an outside touch.
        if (onCancelListener != null){
            alertDialogBuilder.setNegativeButton(buttonNegative, onCancelListener);
        }
        if(onDismissListener != null){
            alertDialogBuilder.setOnDismissListener(onDismissListener);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(isCancelable);
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        // The context is cast to Activity, so any other context throws ClassCastException. A
        // finishing activity gets no dialog, but the message-view lookup and the log line still
        // run.
        if(!((Activity)context).isFinishing()) {
            alertDialog.show();
        }
        // The message view is looked up after show because before then it may not exist; the null
        // check covers the dialog that was not shown.
        TextView messageTextView = alertDialog.findViewById(android.R.id.message);
        if (messageTextView != null) {
            messageTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
        Logger2.log(title + ": " + message);
    }
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onCancelListener, DialogInterface.OnDismissListener onDismissListener, String buttonPositive, String buttonNegative) {
        showAlertDialog(context, title, message, onClickListener,  onCancelListener,  onDismissListener, buttonPositive, buttonNegative, true);
    }

    public static List<ResolveInfo> queryActivities(Intent intent,android.content.pm.PackageManager pm){
        return  PackageManager.queryIntentActivities(pm, intent, 0);
    }

    public static boolean hasActivity(Intent intent, android.content.pm.PackageManager pm){
        List<ResolveInfo> list = queryActivities(intent,pm);
        // True when at least one activity matches the intent, queried with no flags.
        return (list.size() > 0);
    }

    public static SpannableString spannableWithColor(String text, int color){
        SpannableString ss2 =  new SpannableString(text);
        ss2.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return ss2;
    }

    /**
     * Appends each byte's signed decimal value with no separator, so {1, -2, 30} gives '1-230'.
     * Null or empty input gives ''.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return "";
        StringBuilder sb = new StringBuilder(bytes.length);
        sb.append(bytes[0]);
        for (int i = 1; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }
        return sb.toString();
    }

    public static boolean isDevBuild()
    {
        // isCrashReportingEnabled requires this to be false.
        String appId= "21.5.0-4";
        return appId.endsWith("DEV");
    }

    public static String getNoSharefileAppMessage(Context context) {
        String toastMessage = citrix.android.content.Context.getString(context, R.string.no_sharefile_playstore_app);
        Logger2.log(toastMessage);
        return toastMessage;
    }

    public static void generateAppBundle(AppBundleCallback cb, Context context){
        // Each call starts a new HandlerThread. The zip and the callback run on it, so the
        // callback is not on the main thread, and quitSafely stops the thread after the callback
        // returns.
        HandlerThread handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        Handler backgroundHandler = new Handler(handlerThread.getLooper());
        backgroundHandler.post( () -> {
            File logFile = CtxLog.zipLogFiles();
            cb.onAppBundleGenerated(Uri.fromFile(logFile));
            handlerThread.quitSafely();
        } );
    }


    /**
     * Extract the domain portion of the email address. Throws a {@link RemoteException} if the
     * address has no '@'.
     */
    public static String getDomainPart(String address) throws RemoteException {
        // 'user@host' gives 'host'. With several '@', everything after the first one is returned.
        int index = address.indexOf('@');
        if (index < 0) {
            throw new RemoteException();
        }
        return address.substring(index + 1);
    }


    public static boolean isLegacyTlsPolicy() {
        // True only above Android 7.0 (SDK_INT greater than N) and when the policy string is
        // exactly 'SSLv3 and TLS'.
        return ((Build.VERSION.SDK_INT > Build.VERSION_CODES.N) && "SSLv3 and TLS".equals(EmailPolicyManager.getTlsPolicy()));
    }

    public static boolean isAppInstalled(Context context, String appPackageName) {
        android.content.pm.PackageManager pm = citrix.android.content.Context.getPackageManager(context);
        boolean installed = false;
        try {
            // The package counts as installed when getPackageInfo does not throw
            // NameNotFoundException.
            PackageManager.getPackageInfo(pm, appPackageName, android.content.pm.PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogHelper.debug("Email","In method isAppInstalled Package Not Found: " + appPackageName);
        }
        return installed;
    }

    public static String getAppVersion(Context context, String packageName) {
        String appVersion = "";
        try {
            android.content.pm.PackageManager pm = citrix.android.content.Context.getPackageManager(context);
            PackageInfo packageInfo = PackageManager.getPackageInfo(pm, packageName, 0);
            // The result is versionName, a space and versionCode, as in '2.1 210', or '' when the
            // package is not found.
            appVersion = packageInfo.versionName + " " + packageInfo.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogHelper.debug("Email","In method getAppVersion Package Not Found: " + packageName);
        }
        return appVersion;
    }

    public static String stripCommentsAndStyles(String originalBody){
        // Comments are removed before styles, so a style element inside a removed comment is
        // already gone before the style pass. A null body throws in matcher.
        Matcher matcher = HTML_COMMENT_PATTERN.matcher(originalBody);
        String strippedBody = matcher.replaceAll("");
        //removing inline stylesheets
        matcher = STYLE_PATTERN.matcher(strippedBody);
        return matcher.replaceAll("");
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Wraps the menu icon and tints it with the theme color, or the disabled color if the item is disabled.
     */
    public static void tintMenuIcon(MenuItem menuItem) {
        if (menuItem != null) {
            // DrawableCompat.wrap gives a drawable that accepts a tint on every supported API
            // level. The color comes from the app context's resources, not from the menu's theme.
            Drawable drawable = DrawableCompat.wrap(menuItem.getIcon());
            DrawableCompat.setTint(drawable, citrix.android.content.Context.getResources(Email.getAppContext()).getColor(
                    menuItem.isEnabled() ? R.color.app_theme_color : R.color.app_disabled_widget_color));
            menuItem.setIcon(drawable);
        }
    }

    /**
     * Set Alpha on view actionview
     * @param menuItem this is the menu item on which we have to set alpha
     */

    public static void setMenuItemAlpha(MenuItem menuItem) {
        View menuActionView = menuItem.getActionView();
        // Requires an action view; an item without one throws NullPointerException. Disabled items
        // are drawn at 40% opacity.
        menuActionView.setAlpha(menuItem.isEnabled() ? 1f : 0.4f);

    }


    public static boolean isSemDesktopMode(Context context) {
        Configuration configuration = citrix.android.content.Context.getResources(context).getConfiguration();
        boolean isSemDesktopMode = false;
        try {
            Class configurationClass = configuration.getClass();
            // Reads two fields by reflection: the static SEM_DESKTOP_MODE_ENABLED and this
            // Configuration's semDesktopModeEnabled. Desktop mode is on when they are equal. When
            // the fields are missing, the exception is ignored and the result stays false.
            isSemDesktopMode = configurationClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configurationClass) == configurationClass.getField("semDesktopModeEnabled").getInt(configuration) ;
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (IllegalArgumentException ignored) {
        }
        return isSemDesktopMode;
    }

    /**
     * Nothing is logged unless loggingEnabled is set, and file logging also needs
     * fileLoggingEnabled.
     */
    public static void logDebug(String tag, String message){
        if(ExchangeConfig.loggingEnabled) {
            LogHelper.debug(tag, message);
            if(ExchangeConfig.fileLoggingEnabled) {
                ExchangeLogger.log(tag, message);
            }
        }
    }

    public static void logError(String tag, String message){
        // Local logging follows logDebug's flags, but the Crashlytics log line depends only on
        // isCrashReportingEnabled.
        logDebug(tag, message);

        if(isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().log(tag + " " + message);
        }
    }

    public static void recordException2(Throwable t){
        // Sends a non-fatal report only when crash reporting is enabled.
        if(isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    public static synchronized String uniqueId()
    {
        // Joins System.nanoTime and a random number from 0 to 999 with no separator, so
        // 812345678901 and 42 give '81234567890142'.
        int i=(int)(Math.random()*1000);
        return String.valueOf(System.nanoTime()) + i;
    }

    public static String htmlToPlainText(final Context context, final String htmlString) {
        if (TextUtils.isEmpty(htmlString)) {
            return "";
        }
        // Image tags are removed before the conversion, so they add nothing to the text.
        String bodyWithoutImgTags = stripImgTags(htmlString);
        // (htmlText) conversion might return a tag <p dir="ltr"> </p> or <p dir="rtl"> </p> based on Locale
        // so, the trim() is required to make it a empty string.
        return HtmlSpannedParser.fromHtml(bodyWithoutImgTags, null, context, false).toString().trim();
    }

    public static String stripImgTags(final String htmlString){
        if (!TextUtils.isEmpty(htmlString)) {
            // The possessive [^>]++ runs to the first '>' without backtracking, and (?i) makes the
            // tag name match ignoring case. The tag needs whitespace after 'img', so '<img/>' is
            // kept. Null or empty input gives ''.
            String pattern = "<(?i)img\\s[^>]++>";
            return htmlString.replaceAll(pattern, "");
        }
        return "";
    }

    /*
     * Looks up the mailbox of the given type for the account and passes it to the SyncManager.
     * */
    public static void markMailboxSeen(final Context context,final long accountId,int type){
        final long mailboxId = Mailbox.findMailboxOfType(context, accountId, type);
        SyncManager syncManager = SyncManager.getInstance(context);
        // -1 from findMailboxOfType means the account has no mailbox of that type, and then no
        // sync starts.
        if (-1 != mailboxId) {
            syncManager.startMailboxSync(accountId, mailboxId);
        }
    }

    public static String maskQueryParamValues(String query){
        if (TextUtils.isEmpty(query)){
            return query;
        }
        // Each value after '=' is replaced with '****', keeping the '=' and the following '&':
        // 'a=1&b=2' becomes 'a=****&b=****'. Keys are left as they are.
        Pattern pattern = Pattern.compile("(=)(.*?)+($|&)");
        final Matcher matcher= pattern.matcher(query);
        if (matcher.find()) {
            query = matcher.replaceAll("$1****$3");
        }
        return query;
    }

    public static boolean isMainThread(){
        // Compares the id of the main Looper's thread with the id of the current thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /*
        This method will take the recipient fields and retrieve the display name from the emailAddress corresponding to it.
        This method will only be used for displaying the recipient names in the Outbox list.
        In case there are several recipients, we will pick the first recipient and append the number of other recipients.
    */
    public static String getDisplayNameForAddresses(final Context context, final String to, final String cc, final String bcc) {
        String displayName = null;
        String[] recipientsArray = new String[3];
        recipientsArray[0] = to;
        recipientsArray[1] = cc;
        recipientsArray[2] = bcc;

        int totalEmails = 0;
        EmailAddress firstEmailAddress = null;
        // The first address found in to, then cc, then bcc supplies the friendly name, while
        // totalEmails counts every address in all three.
        for (String recipientsAddress : recipientsArray) {
            EmailAddress[] emailList = EmailAddress.parseAll(recipientsAddress);
            totalEmails += emailList.length;
            if (null == firstEmailAddress) {
                if (emailList.length > 0) {
                    firstEmailAddress = emailList[0];
                }
            }
        }

        if (totalEmails == 0) {
            displayName = "";
        }
        else {
            displayName = firstEmailAddress.getFriendlyName();
            // With more than one recipient, the format string gets the first name and the number
            // of the others, so four recipients pass 3.
            if (totalEmails != 1) {
                displayName = citrix.android.content.Context.getString(context,  R.string.message_compose_display_name, displayName, totalEmails-1);

            }
        }
        return displayName;
    }

    public static boolean isPreOreo(){
        return !CommonUtils.isAtLeastOreo();
    }

    public static boolean sameStringSets(Set<String> a, Set<String> b) {
        // Null and empty count as the same, so (null, {}) is true. Sets of different size are
        // unequal without looking at the elements.
        if (a == null && b == null) {
            // "equals" case #1.
            return true;
        } else if (a != null && b == null) {
            // Non-equals case.
            return a.isEmpty();
        } else if (a == null) {
            // Non-equals case.
            return b.isEmpty();
        } else if (a.size() != b.size()) {
            // Non-equals case.
            return false;
        }

        // Return "equals" if every element of b is in a.
        HashSet<String> copyOfA = new HashSet<String>(a);
        // Each element of b is removed from a copy of a, stopping at the first one a lacks. The
        // sets match only if the copy ends empty. For {x, y} and {y, z}: y is removed, z is
        // missing, {x} remains, so the result is false.
        for (String s : b) {
            if (copyOfA.contains(s)) {
                copyOfA.remove(s);
            } else {
                // Non-equals case.
                break;
            }
        }
        return copyOfA.isEmpty();
    }

    public static boolean isPlayServicesUsable(Context context) {
        // Needs both Play Services enabled for the app and a managed or enrolled device.
        return isPlayServicesEnabledForEmail() && EnrollmentUtils.isManagedOrEnrolled(context);
    }

    public static boolean isPlayServicesEnabledForEmail() {
        int googleServicesAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Email.getAppContext());
        boolean isAvailable = googleServicesAvailability == ConnectionResult.SUCCESS;
        LogHelper.debug(TAG, "playService enabled: " + isAvailable);
        // Play Services must report SUCCESS, and the policy must neither restrict nor disallow
        // them. Each call queries availability again and logs the result.
        return isAvailable && !(EmailPolicyManager.isPlayServicesRestricted() || !EmailPolicyManager.isPlayServicesAllowed());
    }


    public static boolean isCrashReportingEnabled() {
        int googleServicesAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Email.getAppContext());
        boolean isAvailable = googleServicesAvailability == ConnectionResult.SUCCESS;
        LogHelper.debug(TAG, "playService enabled: " + isAvailable);
        // Same availability check, plus not a DEV build and crash reporting allowed by policy.
        // logError, logInfo and recordException2 call this every time, so each such log queries
        // availability.
        return isAvailable && !isDevBuild() && !(EmailPolicyManager.isPlayServicesRestricted() || !EmailPolicyManager.isCrashReportingAllowed());
    }

    public static String joinLongs(long[] values) {
        if(values == null || values.length == 0) {
            return "";
        }
        StringBuilder delimitedArray = new StringBuilder();
        int i = 0;
        // Commas go before every value but the first, with no spaces, so [4, 9] gives '4,9'. i
        // only records that the first value has been written.
        for (long value : values) {
            if( i != 0){
            delimitedArray.append(',');}
            delimitedArray.append(value);
            if(i == 0){
                i =1;
            }
        }
        return delimitedArray.toString();
    }

    public static long[] parseLongCsv(String text) {
        if (TextUtils.isEmpty(text)) {
            return new long[0];
        }
        String[] parts = text.split(",");
        long[] longs = new long[parts.length];
        // Each part is trimmed and parsed. Any part that fails, including an empty one as in
        // '1,,2', makes the whole result an empty array, not a partial one. ' 4, 5' gives [4, 5].
        for(int i = 0; i < parts.length; i++) {
            try
            {
                String str = parts[i];
                String trimStr = str.trim();
                longs[i] = Long.parseLong(trimStr) ;
            }
            catch (NumberFormatException nfe)
            {
                return new long[0];
            }
        }
        return longs;
    }

    public static void checkIntent(Context context,Intent intent){
        String name;
        // The name is the target class when the intent has a component, and its action otherwise.
        if(citrix.android.content.Intent.getComponent(intent)==null){
            name=citrix.android.content.Intent.getAction(intent);
        }else {
            name=citrix.android.content.Intent.getComponent(intent).getClassName();
        }
        //Logs analytic event for starting activity in the background.
        if(name != null && !name.isEmpty() && FeatureFlags.isSendAnalyticsStartActivityInBackground() && !MigrationGuideTracker.isInForeground()){
            AnalyticsReporter.sendEvent("Android Q", "Activity start in Background", name ,-1,context);
            LogHelper.info(TAG, "startActivity called when app is in background : " + name);
        }
    }

    /***
     * Stores the device serial in preferences if it is not stored yet.
     */
    public static void ensureDeviceSerial(Context context){
        String serial = AccountPreferences.getInstance(context).getBuildSerial();
        // Nothing is written when a serial is already stored. On Android 10 and later,
        // saveDeviceSerial writes nothing either, so the stored serial stays null there.
        if(serial == null) {
            saveDeviceSerial(context);
        }
    }

    /***
     * Stores Build.SERIAL in preferences on versions before Q.
     */
    private static void saveDeviceSerial(Context context) {
        if(!isQOrLater()) {
            AccountPreferences.getInstance(context).setBuildSerial(Build.SERIAL);
        }
    }

    /***
     * Reads the stored serial from preferences.
     * @param context Application context
     * @return Serial stored in preferences if exists else null.
     */
    public static String getDeviceSerial(Context context){
        return  AccountPreferences.getInstance(context).getBuildSerial();
    }

    public static boolean isNotDesktopMode(int semDesktopModeState) {
        // Only the state value 2 on Android 10 or later counts as desktop mode. Any other value,
        // or an older Android version, gives true.
        if (isQOrLater() && semDesktopModeState == 2) {
            return false;
        }
        return true;
    }


    public static boolean hasValidAttachmentBytes(int size, byte[] contentBytes) {
        // Needs a non-null, non-empty byte array and a non-zero size; the size is not compared
        // with the array length.
        return !(contentBytes==null || contentBytes.length == 0 || size == 0 );
    }

    /**
     * Get the staged draft message id from shared preference. Returns -1 if no value is available.
     *
     * @param context Application context
     * @return message id or -1
     */
    public static long getMinimizedDraftMessageId(Context context) {
        long id = -1;
        final String str = AccountPreferences.getInstance(context).getMinimizeDraftMessageId();
        if (!str.equals("minimized_draft_not_available")) {
            try {
                // The stored value is 'accountId:messageId', or the marker string when no draft is
                // stored. The text after the first ':' is parsed, so '7:42' gives 42. A value
                // without ':' is parsed whole, because indexOf gives -1 and the substring starts
                // at 0. Values of 0 or less, and unparseable ones, give -1.
                id =  Long.parseLong(str.substring(str.indexOf(":") + 1));
                if(id <= 0)
                    id = -1;

            } catch(NumberFormatException e){
                LogHelper.error(TAG, "Minimized draft value not stored properly in preferences.");
            }
        }
        return id ;
    }

    /**
     * Clear staged draft by account
     *
     * @param context    Application context
     * @param accountKey Account id to match
     * @return true if the staged draft has been removed, false otherwise
     */
    public static boolean clearMinimizedDraftIfAccount(final Context context, final long accountKey) {
        // The account part of the stored draft is compared with accountKey. With no draft stored
        // it is -1, which matches only an accountKey of -1.
        final long msgId = CommonUtils.getMinimizedDraftAccountId(context);
        if (msgId == accountKey) {
            CommonUtils.clearMinimizedDraft(context);
            return true;
        }
        return false;
    }

    /**
     * Clear staged draft by message
     *
     * @param context    Application context
     * @param messageKey Message id to match
     * @return true if the staged draft has been removed, false otherwise
     */
    public static boolean clearMinimizedDraftIfMessage(final Context context, final long messageKey) {
        // Clears the stored draft only when its message part equals messageKey.
        final long msgId = CommonUtils.getMinimizedDraftMessageId(context);
        if (msgId == messageKey) {
            CommonUtils.clearMinimizedDraft(context);
            return true;
        }
        return false;
    }

    /**
     * Get the staged draft account id from shared preference. Returns -1 if no value is available.
     *
     * @param context Application context
     * @return account id or -1
     */
    public static long getMinimizedDraftAccountId(Context context) {
        long id = -1;
        final String str = AccountPreferences.getInstance(context).getMinimizeDraftMessageId();

        if (!str.equals("minimized_draft_not_available")) {
            try {
                // Parses the text before the first ':', so '7:42' gives 7; values of 0 or less
                // give -1.
                id =  Long.parseLong(str.substring(0,str.indexOf(":")));
                if(id <= 0)
                    id = -1;
            } catch(NumberFormatException e){
                LogHelper.error(TAG, "Minimized draft value not stored properly in preferences.");
            }
        }
        return id ;
    }


    /**
     * Stores whether minimized compose drafts are enabled; disabling also clears the stored draft.
     */
    public static void setDraftSaveEnabled(Context context, boolean isEnabled) {
        // Turning it off also writes the no-draft marker, so getMinimizedDraftMessageId then
        // returns -1.
        AccountPreferences.getInstance(context).setMinimizeDraftLdValue(isEnabled);

        if (!isEnabled)
            clearMinimizedDraft(context);
    }

    public static boolean hasPendingDraft(Context context) {
        // Returns the enabled flag written by setDraftSaveEnabled, not whether a draft id is
        // stored; hasMinimizedDraft checks the id.
        return AccountPreferences.getInstance(context).isMinimizeDraftLdValue();
    }

    public static void clearMinimizedDraft(Context context) {
        // Both draft readers compare with this marker string to tell that no draft is stored.
        AccountPreferences.getInstance(context).setMinimizeDraftMessageId("minimized_draft_not_available");
    }


    public static Bundle createMeetingTypeBundle(String meetingType, int modificationType) {
        Bundle bundle = new Bundle(2);
        // Only the two known meeting type strings are stored as is. Null, empty and unknown types
        // are stored as 'noneMeeting', and the modification type is always added beside them.
        if (TextUtils.isEmpty(meetingType)) {
            // At present we will put 'none' in case there is no meeting
            bundle.putString("meetingType", "noneMeeting");
        } else {
            switch (meetingType) {
                case "isTeamsMeeting":
                    bundle.putString("meetingType", "isTeamsMeeting");
                    break;
                case "isGTMMeeting":
                    bundle.putString("meetingType", "isGTMMeeting");
                    break;
                default:
                    bundle.putString("meetingType", "noneMeeting");
            }
        }
        bundle.putInt("EditEventFragment_modificationType", modificationType);
        return bundle;
    }

    /**
     * Use to verify that there is a draft has been saved, based on whether it is available or not a compose draft has to be restored.
     */
    public static boolean hasMinimizedDraft(Context context) {
        return (getMinimizedDraftMessageId(context) != -1);
    }

    /**
     * Executes ALTER ... temp table commands to remove the columns specified by {@code colsToRemove}
     * from the {@code tableName} table.
     * @param database SQLite database.
     * @param tableName Name of the table.
     * @param colsToRemove Names of columns to remove from the table.
     * @param createTableCallback Callback to create an SQL statement for creating the table.
     */
    public static void recreateTableWithoutColumns(SQLiteDatabase database, String tableName,
                                                   HashSet<String> colsToRemove, TableCreator createTableCallback) {
        // Returns before checking the callback, so a null callback is accepted when there are no
        // columns to remove.
        if(colsToRemove == null || colsToRemove.isEmpty()) {
            return;
        }

        if(createTableCallback == null) {
            throw new IllegalArgumentException("CreateTableCallback cannot be empty");
        }

        String tempTable = tableName+"_old";
        //sql for renaming the tables
        final String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTable + ";";
        Cursor valueSet = null;
        try
        {
            //renames the current table to temp table
            database.execSQL(sql);

            //created the main table with updated changes
            createTableCallback.createTable(database);

            //get the cursor for the temp table
            valueSet = database.rawQuery("SELECT * from " + tempTable, null);

            if (valueSet != null && valueSet.moveToFirst())
            {
                do
                {
                    //do this for all entries in temp table
                    int columnCount = valueSet.getColumnCount();
                    final ContentValues contentValues = new ContentValues();
                    for (int i = 0; i < columnCount; i++)
                    {
                        String colName = valueSet.getColumnName(i);
                        if (!colsToRemove.contains(colName) ) {
                            // Each kept value is copied with its stored SQLite type, as
                            // copyCursorRow does.
                            switch (valueSet.getType(i)) {
                                case Cursor.FIELD_TYPE_NULL:
                                    contentValues.putNull(colName);
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    contentValues.put(colName, valueSet.getLong(i));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    contentValues.put(colName, valueSet.getDouble(i));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    contentValues.put(colName, valueSet.getString(i));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    contentValues.put(colName, valueSet.getBlob(i));
                                    break;
                            }
                        }
                    }
                    // A row whose columns were all removed is not inserted. insert returns -1 on a
                    // constraint failure instead of throwing.
                    if(contentValues.size() > 0){
                        database.insert(tableName, null, contentValues);
                    }
                } while (valueSet.moveToNext());
            }
        }
        finally
        {
            //drop the temp table
            database.execSQL("DROP TABLE IF EXISTS " + tempTable);
            if (valueSet != null)
            {
                valueSet.close();
            }
        }
    }

    /**
     * Returns the mail package name followed by the two given keys.
     * @param appKey the key for the particular MDX app.
     * @param packageKey the key for the particular Mail Package Key.
     * @return mail package followed by the keys.
     */
    public static String buildMailPrefix(final String appKey, final String packageKey){
        // The parts are joined with no separator, so ("A", "B") gives "com.pelvaro.mail.droidAB".
        return "com.pelvaro.mail.droid" + appKey + packageKey;
    }

    public static String buildAddColumnSql(String table , String addColumn) {
        // The split literals concatenate to 'alter table <table> add column <column> text;', so
        // the column always gets the text type.
        return "alt" + "er t" + "abl" + "e " + table + " add co" + "lum" + "n " + addColumn + " t" + "ex" + "t;";
    }

    /**
     * Called by recreateTableWithoutColumns after the old table has been renamed. It must create
     * tableName with the new columns on the given database.
     */
    public interface TableCreator {
        void createTable(SQLiteDatabase database);
    }

    /**
     * Keeps URLSpan's link color and click handling and only turns the underline off.
     */
    private static class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint p_drawState)
        {
            // super runs first because it turns the underline on. Clearing it afterwards is what
            // removes it.
            super.updateDrawState(p_drawState);
            p_drawState.setUnderlineText(false);
        }
    }

    static class TextRefreshingLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // When the selection has a range, the text is set to null and back before
            // LinkMovementMethod handles the touch.
            if (widget.getSelectionStart() != widget.getSelectionEnd()) {
                CharSequence temp = widget.getText();
                widget.setText(null);
                widget.setText(temp);
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    public static boolean isUtf8LeadByte(byte value){
        // Continuation bytes have the form 10xxxxxx, so masking with 0xC0 leaves 0x80 only for
        // them. 0xA9 gives 0x80, not a lead byte. 0xC3 gives 0xC0 and ASCII 0x41 gives 0x40, both
        // lead bytes.
        return (value & 192) != 128; // 128 or 10xxxxxx binary indicates "not a lead byte"
    }

    /** Told when the ShareFile entry of the attach chooser is picked: files are attached from within that app. */
    public static String getSelfAttachMessage(Context context) {
        // Logs the message through Logger2 as well as returning it, like getNoSharefileAppMessage.
        String toastMessage = citrix.android.content.Context.getString(context, R.string.sharefile_self_attach);
        Logger2.log(toastMessage);
        return toastMessage;
    }

    /** Extra of a camera result: the taken pictures' uris, matching getExtraContentIds() one to one. */
    public static String getExtraImageUris(){
        return "com.pelvaro.email.extra.IMAGE_URIS";
    }

    /** Extra of a camera result: the content ids the taken pictures are inserted under. */
    public static String getExtraContentIds(){
        return "com.pelvaro.email.extra.CONTENT_IDS";
    }

    public static String getAttachLinksKey(){
        return "com.sharefile.mobile.shared.attach_links";
    }

    public static String getAttachDisplayNamesKey(){
        return "com.sharefile.mobile.shared.attach_display_names";
    }

    /** The bytes as upper-case hex, two digits each. */
    public static String bytesToHex(byte[] bytes) {
        // appendHexByte masks each signed byte, so -1 appends 'FF'. A null array throws.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            appendHexByte(sb, b);
        }
        return sb.toString();
    }

    /** The position of value in array, or -1. */
    public static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // TextUtils.equals treats two nulls as equal, so a null value finds the first null
            // element. indexOfObject throws on null elements instead.
            if (TextUtils.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isValidEmail(String address) {
        return address != null && android.util.Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    /** Notification channels exist from Android 8.0 on. */
    public static boolean supportsNotificationChannels() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    /** Schemes of intents that leave the app for a phone or messaging app. */
    public static final String[] EXTERNAL_SCHEMES = new String[] { "tel", "sms", "smsto", "mms", "mmsto" };

    /** Set at start from the stored managed flag (see Email.setManagedFlag). */
    private static volatile boolean managed;

    public static void setManaged(boolean isManaged) {
        managed = isManaged;
    }

    /**
     * The meeting info of an invitation as the calendar gets it: the account as owner, the to and cc
     * addresses as attendees and, when known (not -1), the start time the invitation shows.
     */
    public static String buildMeetingInfo(String meetingInfo, String to, String cc, String accountEmail, long startTime) {
        KeyValueString.KeyValueStringBuilder builder = new KeyValueString.KeyValueStringBuilder(meetingInfo);
        // DTSTART is replaced only when startTime is not -1.
        if (startTime != -1) {
            builder.setValue("DTSTART", AccountUtils.formatDateTime(startTime, false));
        }
        builder.setValue("OWNER_ACCOUNT", EmailAddress.pack(EmailAddress.parse(accountEmail)));
        StringBuilder attendees = new StringBuilder();
        if (!TextUtils.isEmpty(to)) {
            attendees.append(to);
        }
        if (!TextUtils.isEmpty(cc)) {
            // A comma goes between to and cc only when both are present: 'a@h' and 'b@h' give
            // 'a@h,b@h', while an empty to leaves just the cc list.
            attendees.append(attendees.length() > 0 ? "," : "").append(cc);
        }
        builder.setValue("ATTENDEES", EmailAddress.pack(EmailAddress.parse(attendees.toString())));
        return builder.toString();
    }

    /** HTML bodies from a Notes Traveler server: comments and carriage returns are dropped. */
    public static String cleanupHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // Unlike HTML_COMMENT_PATTERN, this removes every comment, including those starting with
        // '['. (?s) lets a comment span lines. Only CR characters are removed, so CRLF becomes LF.
        return html.replaceAll("(?s)<!--.*?-->", "").replace("\r", "");
    }

    /** The device id as the push server keys it: letters and digits only, lower case. */
    public static String formatDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        // 'AB-12:cd' becomes 'ab12cd'. Locale.US keeps lower-casing the same whatever the device
        // language.
        return deviceId.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.US);
    }

    /** An automatic reply for display with Html.fromHtml: plain text keeps its line breaks. */
    public static String formatReplyHtml(String reply) {
        if (reply == null) {
            return "";
        }
        // Text with a '<' and a '>' after it counts as HTML and is returned unchanged. Otherwise
        // it is HTML-escaped, and each CRLF or LF becomes <br>, with CRLF replaced first so it
        // gives one break. 'a < b\nc' becomes 'a &lt; b<br>c'.
        if (reply.indexOf('<') >= 0 && reply.indexOf('>') > reply.indexOf('<')) {
            return reply;
        }
        return TextUtils.htmlEncode(reply).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** The device's Android id, or null when there is none. */
    public static String getUdid(Context context) {
        return android.provider.Settings.Secure.getString(
                citrix.android.content.Context.getContentResolver(context), android.provider.Settings.Secure.ANDROID_ID);
    }

    private static final String UNDO_SEND_PREFS = "undo_send";

    /** Whether undo-send is on and a sent message can still be taken back. */
    public static boolean isUndoSendActive(Context context) {
        // Needs both the feature flag and a message id stored in the undo_send preferences.
        return FeatureFlags.isUndoSendMails() && getUndoSendAccountId(context) != -1;
    }

    /** The id kept for the message that can still be taken back, or -1. */
    public static long getUndoSendAccountId(Context context) {
        // Reads message_id from the private undo_send preferences, returning -1 when it is absent.
        return citrix.android.content.Context.getSharedPreferences(context, UNDO_SEND_PREFS, Context.MODE_PRIVATE)
                .getLong("message_id", -1);
    }

    /** Analytics needs the network permissions. */
    public static boolean hasRequiredPermissions(Context context) {
        // checkCallingOrSelfPermission grants when the app itself holds the permission, so outside
        // an IPC call this checks the app's own grants. Both permissions are required.
        return context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the managed-app policy blocks screen capture. */
    public static boolean isScreenCaptureBlocked() {
        // The policy value is compared with 'true' ignoring case, so a null or missing value gives
        // false.
        return "true".equalsIgnoreCase(com.pelvaro.mdx.sdk.MDXPolicy.getPolicyValue(Email.getAppContext(),
                com.pelvaro.mdx.sdk.MDXPolicy.POLICY_DISABLE_SCREEN_CAPTURE));
    }

    /** Rating prompts go to the store, so they need usable Play Services. */
    public static boolean isRatingEnabled() {
        return isPlayServicesEnabledForEmail();
    }

    /** "(1,2,3)" for an SQL IN clause; "()" for none. */
    public static String listToInClause(Collection<?> ids) {
        // Elements are appended with String.valueOf and no quoting, which suits numeric ids; an
        // empty collection gives '()'.
        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        for (Object id : ids) {
            if (!first) {
                sb.append(',');
            }
            sb.append(id);
            first = false;
        }
        return sb.append(')').toString();
    }

    public static String setToInClause(Set<?> ids) {
        return listToInClause(ids);
    }

    public static void logInfo(String tag, String message) {
        // Always logs locally, unlike logDebug, which needs loggingEnabled. A Crashlytics log line
        // is added when crash reporting is enabled.
        LogHelper.info(tag, message);
        if (isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().log(tag + " " + message);
        }
    }

    /** With pings sent through FCM, a pushed sync counts an account only when its sync flag (0x1) is set. */
    public static boolean shouldCheckAccountFlags() {
        return FeatureFlags.isPingWithFcm();
    }

    /** A list screen refreshes on resume only when it can reach the server. */
    public static boolean shouldRefresh(Context context) {
        return isNetworkConnected(context);
    }

    /** Large downloads are warned of on metered connections. */
    public static boolean shouldWarnStorage(Context context) {
        ConnectivityManager cm = (ConnectivityManager) citrix.android.content.Context.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives false; otherwise the platform's metered flag for the
        // active network decides.
        return cm != null && cm.isActiveNetworkMetered();
    }

    /** Upper-case hex digits of the bytes, two per byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Gives the same output as bytesToHex, since appendHexByte already masks each value.
            appendHexByte(sb, b & 0xff);
        }
        return sb.toString();
    }

    /** "(1,2,3)" for an SQL IN clause over row ids (numbers only, so nothing needs escaping). */
    public static String buildInClause(long[] ids) {
        // Numbers are written without quotes, unlike toSqlLongInList: [4, 9] gives (4,9), and an
        // empty array gives ().
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
        return sb.append(')').toString();
    }

    public static String buildInClause(int[] values) {
        // Widens the ints to longs through a stream and reuses the long version.
        return buildInClause(java.util.Arrays.stream(values).asLongStream().toArray());
    }

    /** Key identifiers that CryptoFactory can rebuild a key from (0 to 3). */
    public static boolean isSupportedIvType(int ivType) {
        // Accepts the inclusive range 0 to 3.
        return ivType >= 0 && ivType <= 3;
    }

    /** A stored secret with a key identifier (other than 0) still needs re-encrypting with a secure IV. */
    public static boolean needsSecureIvUpgrade(int ivType, byte[] content) {
        // True only for content with at least one byte and an ivType of 1, 2 or 3.
        return content != null && content.length > 0 && ivType != 0 && isSupportedIvType(ivType);
    }

    /** Forgets the per-device state this class keeps in preferences (minimized draft, undo-send). */
    public static void resetState(Context context) {
        // Writes the no-draft marker, then clears every key of the undo_send preferences,
        // including message_id.
        clearMinimizedDraft(context);
        citrix.android.content.Context.getSharedPreferences(context, UNDO_SEND_PREFS, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    /** Whether the address is one of the addresses of the given lists (stored or header form), ignoring case. */
    public static boolean containsAddress(String address, String... lists) {
        // Returns false for an empty or null address, or for a null array of lists. Otherwise each
        // list is parsed, and the first address equal to address ignoring case gives true.
        if (TextUtils.isEmpty(address) || lists == null) {
            return false;
        }
        for (String list : lists) {
            for (EmailAddress a : EmailAddress.parse(list)) {
                if (address.equalsIgnoreCase(a.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isIntentResolvable(Intent intent, android.content.pm.PackageManager packageManager) {
        // Resolves with no flags; a null package manager gives false.
        return packageManager != null && packageManager.resolveActivity(intent, 0) != null;
    }

    /** Ids of the outbox's messages that are still to be sent (not marked failed), oldest first. */
    public static Cursor getOutboxMessages(Context context, long mailboxId) {
        // Rows whose syncServerId is '1', the value markSendFailed writes, are left out. NULL rows
        // are kept by the explicit IS NULL test, because NULL != '1' is not true in SQL. Rows come
        // sorted by _id, and the caller must close the cursor.
        return citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                Message2.CONTENT_URI, EmailContent.ID_PROJECTION,
                "mailboxKey=? AND (syncServerId IS NULL OR syncServerId!=?)",
                new String[] { Long.toString(mailboxId), "1" }, "_id");
    }

    /** Marks an outbox message as failed (syncServerId "1") so it is not sent again until the user retries. */
    public static void markSendFailed(Context context, long messageId, int status) {
        LogHelper.info(TAG, "Send failed for message " + messageId + ", status " + status);
        ContentValues values = new ContentValues();
        // The status only goes to the log. Only syncServerId changes, which keeps the row out of
        // getOutboxMessages.
        values.put("syncServerId", "1");
        EmailContent.update(context, Message2.CONTENT_URI, messageId, values);
    }

    /** A message left the outbox (sent or dropped): it can no longer be taken back. */
    public static void onSendCompleted(Context context, long messageId) {
        // Removes the stored id only when it is this message, so another pending message keeps its
        // entry.
        if (getUndoSendAccountId(context) == messageId) {
            citrix.android.content.Context.getSharedPreferences(context, UNDO_SEND_PREFS, Context.MODE_PRIVATE)
                    .edit().remove("message_id").apply();
        }
    }

    /** Saving large attachments offline is confirmed first on metered connections. */
    public static boolean shouldConfirmOfflineSave(Context context) {
        // Same test as shouldWarnStorage: true on a metered active network.
        return shouldWarnStorage(context);
    }

    /** The URL for a log line: scheme, host and path only, so no token or code in its query reaches the log. */
    public static String toLoggableUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Query, fragment, port and user info are dropped. A missing scheme or host appears as the
        // text 'null'.
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }

    /** A display name for an address list entry: quoted when it holds characters that end a name. */
    public static String formatDisplayName(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        // Trims the name, then quotes it through quoteIfNeeded when it holds any of , ; < > @ " (
        // ). 'Sales, East' becomes '"Sales, East"', while 'Sales East' stays as it is.
        return trimmed.matches(".*[,;<>@\"()].*") ? quoteIfNeeded(trimmed) : trimmed;
    }
}
