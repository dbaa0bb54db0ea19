/*
 * Static helpers for the contacts screens: they compare data rows and intents, format phone
 * numbers, export contacts as vCard files for sharing, draw circular photo and initials bitmaps,
 * open contact detail screens, and add contact settings rows for one account type. The vCard path
 * runs fetchVCardUris on a pool thread, which calls createVCardFiles; that names each file through
 * getDisplayName, fills it through writeVCard, and hands the resulting URIs back to a
 * VCardUriListener on the main thread. The bitmap helpers form a chain: decodeContactPhoto or
 * getCircularInitialsBitmap feeds createCircleBitmap, and loadContactImage runs that chain off the
 * main thread, using the view's tag to guard the target. AccountLookupTask finds the default
 * account and its contacts mailbox id in the background, using -1 when either is absent. The class
 * keeps no mutable static state.
 */
package com.pelvaro.contacts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.contacts.model.AccountType;
import com.pelvaro.contacts.model.AccountTypeManager;
import com.pelvaro.contacts.model.DataKind;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.ShareFileProvider;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.provider.ExchangeDirectoryProvider;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.smime.core.SMimeData;
import com.pelvaro.vcard.VCardComposer;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collection of helper methods.
 */
public class ContactUtils {
    //  TAG name
    private static final String TAG = "l";

    /**
     * Separates multiple values packed into one phone data field. String.split treats it as a
     * regex, but ';' has no special meaning there, so it matches literally.
     */
    private static final String SEPARATOR = String.valueOf(';');

    // Returns whether the given text is non-empty and printable.
    public static boolean isPrintable(CharSequence toCheck) {
        // Android's isGraphic checks for at least one printable character. So null, "" and a
        // string of only spaces all return false.
        return !TextUtils.isEmpty(toCheck) &&
            TextUtils.isGraphic(toCheck);
    }

    /**
     * Determine if the given data entry is the same as another data entry row.
     */
    public static final boolean isSameDataEntry(CharSequence mimeType1, CharSequence data1,
        CharSequence mimeType2, CharSequence data2) {
        // Rows of different MIME types never match, even when their data is identical.
        if (!TextUtils.equals(mimeType1, mimeType2)) {
            // different mimetypes.
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so two rows of the same type with null data
        // match here.
        if (TextUtils.equals(data1, data2)) {
            return true;
        }

        // Reaching this point with one side null means exactly one value is missing, and the
        // method falls through to false.
        if (data1 != null && data2 != null) {

            // Only phone rows get the looser number comparison below. For any other type, data
            // that differs textually is a mismatch.
            if (!TextUtils.equals("vnd.android.cursor.item/phone_v2", mimeType1)) {
                return false;
            }

            // Both values are split into parts and compared position by position. For example,
            // "a;b" against "a;b;c" gives 2 parts against 3 and fails at the length check. Java's
            // split drops trailing empty parts, so "a;b;" also yields two parts.
            String[] nums1 = data1.toString().split(SEPARATOR);
            String[] nums2 = data2.toString().split(SEPARATOR);
            if (nums1.length != nums2.length) {
                return false;
            }

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            for (int i = 0; i < nums1.length; i++) {
                String num1 = nums1[i];
                String num2 = nums2[i];
                // Identical parts skip the library call. Otherwise PhoneNumberUtil decides whether
                // two differently written numbers are the same.
                if (!TextUtils.equals(num1, num2)) {
                    // Exact, short national and national-significant-number matches all count as
                    // the same number. NOT_A_NUMBER and NO_MATCH end the comparison with false on
                    // the first failing part.
                    PhoneNumberUtil.MatchType ownershipResult = phoneUtil.isNumberMatch(num1, num2);
                    switch (ownershipResult) {
                        case NOT_A_NUMBER:
                        case NO_MATCH:
                            return false;
                        case EXACT_MATCH:
                        case SHORT_NSN_MATCH:
                        case NSN_MATCH:
                            break;
                        default:
                            // Any other match type is treated as a programming error and thrown,
                            // not silently accepted.
                            throw new IllegalStateException("Unknown result value from phone " +
                                "number library");
                    }
                }
            }
            // Every part pair was equal or matched by the library, so the whole entry is the same.
            return true;
        }
        return false;
    }

    /**
     * Determine whether the two intents are actually the same
     */
    public static final boolean isSameAction(Intent leftIntent, Intent rightIntent) {
        // Same reference, including both null, counts as the same action.
        if (leftIntent == rightIntent) {
            return true;
        }

        if (leftIntent == null || rightIntent == null) {
            return false;
        }

        // Only the action strings are compared. Data, extras, components and flags are ignored, so
        // two intents with the same action but different targets still count as the same.
        return TextUtils.equals(citrix.android.content.Intent.getAction(leftIntent),
                citrix.android.content.Intent.getAction(rightIntent));
    }

    /**
     * Returns the country of the current locale, e.g. US, IN.
     */
    public static final String getCountryCode(Context context){
        // Locale.getCountry returns an empty string when the current locale carries no region, so
        // callers can get "" instead of a code.
        return citrix.android.content.Context.getResources(context).getConfiguration().locale.getCountry();
    }

    /**
     * Checks whether there is any account whose groups are writable.
     */
    public static boolean hasGroupWritableAccount(Context context) {
        final AccountTypeManager accountTypes = AccountTypeManager.getInstance(context);
        final List<?> accounts = accountTypes.getGroupWritableAccounts();
        // Whatever AccountTypeManager reports as group-writable decides the result. An empty list
        // means no such account.
        return !accounts.isEmpty();
    }

    /**
     * Creates an INVITE_CONTACT intent for a specific account and contact Uri.
     */
    public static Intent createInviteIntent(AccountType type, Uri uri) {
        final String resPackageName = type.getResPackageName();
        final String inviteContactClassName = type.getInviteContactActivityClassName();

        // Returns null, and builds no intent, when the account type names no package or no invite
        // activity. Callers must be ready for null.
        if (TextUtils.isEmpty(resPackageName) || TextUtils.isEmpty(inviteContactClassName)) {
            return null;
        }

        final Intent intent = citrix.android.content.Intent.createObject();
        // The explicit class name targets the account type's own activity. The action and data uri
        // tell it which contact to invite.
        citrix.android.content.Intent.setClassName(intent,resPackageName, inviteContactClassName);
        citrix.android.content.Intent.setAction(intent, "com.pelvaro.contacts.action.INVITE_CONTACT");
        citrix.android.content.Intent.setData(intent, uri);
        return intent;
    }

    /**
     * Returns a list separator view showing the given string resource as its title.
     */
    public static View createSeparatorView(Context context, int toCreate){
        // The layout is inflated with no parent, so the caller must add the returned view to a
        // container itself.
        final View separator = View.inflate(context, R.layout.list_separator, null);
        final TextView separatorTextView = (TextView) citrix.android.view.View.findViewById(separator,
                com.pelvaro.mail.droid.cigna.R.id.title);
        // toCreate is a string resource id, resolved against the given context.
        separatorTextView.setText(citrix.android.content.Context.getString(context, toCreate));
        return separator;
    }

    /**
     * Returns the on-screen bounds of the given view.
     */
    public static Rect getScreenBounds(Context context, final View srcView) {
        final int[] posScreen = new int[2];
        // getLocationOnScreen fills the array with the view's top-left x and y in absolute screen
        // pixels.
        srcView.getLocationOnScreen(posScreen);

        final Rect rectSrc = new Rect();
        rectSrc.left = (int) (posScreen[0] * 1.0f + 0.5f);
        rectSrc.top = (int) (posScreen[1] * 1.0f + 0.5f);
        // Right and bottom come from the top-left plus the view's current size. A view that has
        // not been laid out yet has width and height 0 and yields an empty rect.
        rectSrc.right = (int) ((posScreen[0] + srcView.getWidth()) * 1.0f + 0.5f);
        rectSrc.bottom = (int) ((posScreen[1] + srcView.getHeight()) * 1.0f + 0.5f);
        return rectSrc;
    }

    /**
     * Attempt to format this number into E164 format, returning null if unable.
     */
    public static String formatPhoneNumber(String number, String defaultCountryIso) {
        // Stays null for invalid or unparseable numbers, so null is the single failure signal.
        String result = null;

        final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // defaultCountryIso gives the region used when the number has no leading '+' country
            // code.
            Phonenumber.PhoneNumber phoneNumber = util.parse(number, defaultCountryIso);
            if (util.isValidNumber(phoneNumber)) {
                // E164 yields '+' followed by the country code and national number, with no spaces
                // or punctuation.
                result = util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
            // Parsing failure.
        }

        return result;
    }

    /**
     * Runs the vCard export off the main thread and shows a progress dialog while it works. The
     * listener receives only the URIs of files that were written, which may be fewer than the
     * input.
     */
    public static void fetchVCardUris(final Activity activity, final List<Uri> uris, final VCardUriListener listener) {
        // Each call creates a new AsyncTask, because an AsyncTask instance can run only once.
        new AsyncTask<Void, Void, ArrayList<Uri>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before the background work, so the dialog
                // is visible for the whole export.
                ProgressDialogFragment.show(activity,
                        citrix.android.app.Activity.getString(activity, R.string.strConnectionDialogMsg));
            }

            @Override
            protected ArrayList<Uri> doInBackground(Void... voids) {
                // Runs on a pool thread. Per-contact failures are caught inside createVCardFiles,
                // so this step itself returns a list.
                return createVCardFiles(activity,uris);
            }

            @Override
            protected void onPostExecute(ArrayList<Uri> result) {
                super.onPostExecute(result);
                // Dismissal comes before the listener call, so the listener can start new UI work
                // without the dialog in the way.
                ProgressDialogFragment.dismiss(activity);
                listener.vCardUriFetchCompleted(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Writes one .vcf file per contact uri through the share provider and collects the URIs of the
     * files that succeeded. A contact whose write throws is logged and left out, so positions in
     * the result need not line up with the input.
     */
    private static ArrayList<Uri> createVCardFiles(final Context context, final List<Uri> uris) {
        ArrayList<Uri> vcardUris = new ArrayList<>();
        int index = 1;

        for (Uri dataUri : uris) {
            OutputStream os = null;
            // The fallback name is "VCard" plus the running index: the first contact gets
            // "VCard1", the second "VCard2", and so on. The index advances even for contacts that
            // fail.
            String fileName =  "VCard"+index++;
            String displayName = getDisplayName(context, dataUri);
            // The file is named after the contact's display name when one is found, otherwise
            // "VCard" plus the index, and ".vcf" is appended. The index advances for each contact,
            // so fallback names stay distinct.
            Uri vCardUri = ShareFileProvider.createVCardUri(context, ((displayName != null) ? displayName : fileName) + ".vcf");
            try {
                os = ContentResolver.openOutputStream(citrix.android.content.Context.getContentResolver(context), vCardUri);
                // writeVCard queries the contact at dataUri with no extra selection and writes its
                // vCard into the provider-backed stream.
                ContactUtils.writeVCard(context, dataUri, os, null, null);
                // Added only after writeVCard returns without throwing.
                vcardUris.add(vCardUri);
            } catch (Exception e) {
                LogHelper.warn(TAG, "Error occured while creating vcf file: " + e.getMessage());
            } finally {
                try {
                    if (os != null) {
                        // The stream is closed even after a failure, and a close error is
                        // swallowed so the loop moves on to the next contact.
                        os.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        // The count logged is the number of files actually produced.
        LogHelper.debug(TAG, "vCard file/s composed: " + vcardUris.size());

        return vcardUris;
    }

    /**
     * Returns the first row's display_name for the uri, or null when there is no row or the query
     * fails. A null result makes the caller fall back to the "VCard" name.
     */
    private static String getDisplayName(Context context, Uri dataUri) {
        String[] projection = {"display_name"};
        Cursor cursor = null;
        try {
            cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), dataUri,
                    projection, null, null, null);
            // Only the first row is read, even if the uri selects several.
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogHelper.error(TAG, "Error occured while fetching display name:" + e.getMessage());
        } finally {
            if (cursor != null) {
                // Runs on every path, including the early return inside the try.
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Writes the contacts selected by the given uri, selection and arguments as vCards
     * to the given output stream.
     *
     * @param context
     * @param uri uri on which select is to be performed
     * @param outputStream OutputStream which the vCard will be written
     * @param selection selection for the select query
     * @param selectionArgs selectionArgs for the select query
     *
     */
    public static void writeVCard(final Context context, final Uri uri, final OutputStream outputStream,
            final String selection, final String[] selectionArgs) {
        // Photos are included unless the uri carries the query parameter nophoto=true.
        boolean isWithPhoto = true;
        Uri contactsUri = uri;
        final boolean noPhotoParameter = uri.getBooleanQueryParameter("nophoto", false);
        if (noPhotoParameter == true) {
            isWithPhoto = false;
        }

        // The two constants are the composer type flags for the with-photo and no-photo cases.
        // Which one is used depends only on isWithPhoto.
        final int VCardType = isWithPhoto ? -1073741824
                : -1065353216;

        // The composer is told to emit UTF-8.
        final VCardComposer composer = new VCardComposer(
                context, VCardType, "utf-8", false);
        // The composer reads raw contact entities from this uri, while the original uri and the
        // selection choose which contacts to export.
        contactsUri = ContactsContract.RawContactsEntity.CONTENT_URI;
        Writer writer = null;
        try {
            // The writer wraps the caller's stream without naming a charset, so it encodes with
            // the platform default.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            if (!composer.init(uri, selection,
                    selectionArgs, null, contactsUri)) {
                LogHelper.warn(TAG, "outputRawContactsAsVCard - Failed to init VCardComposer");
                // On init failure nothing is written, but the finally block still terminates the
                // composer and closes the writer.
                return;
            }
            while (!composer.isAfterLast()) {
                // Each createOneEntry call returns one contact's vCard text and advances the
                // composer, until isAfterLast reports no rows remain.
                writer.write(composer.createOneEntry());
            }
        } catch (IOException e) {
            // Only IOException is caught here. Any other exception passes to the caller after the
            // finally block runs.
            LogHelper.error(TAG, "outputRawContactsAsVCard - IOException: " + e);
        } finally {
            // terminate releases the composer's resources and runs whether the export succeeded,
            // failed or returned early.
            composer.terminate();
            if (writer != null) {
                try {
                    // Closing the BufferedWriter flushes buffered text and also closes the
                    // caller's outputStream.
                    writer.close();
                } catch (IOException e) {
                    LogHelper.warn(TAG, "outputRawContactsAsVCard - IOException during closing output stream: "
                            + e);
                }
            }
        }
    }

    /**
     * This function will draw a boundary around Circular Bitmap
     *
     * @param input
     *            Bitmap
     * @return Bitmap with boundary
     */
    public static Bitmap
    createSelectedBoundaryBitmap(Bitmap input, Context context) {
        // Returns null when input is null. Otherwise it returns a new square bitmap of width
        // pixels: a white background, a theme-colored ring, and the circular photo inset inside
        // the ring.
        Bitmap drawBitmap = null;
        if (input != null) {
            final int desiredWidth = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.quick_contact_width);
            final int desiredHeight = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.quick_contact_height);
            final int strokeWidth = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.vip_image_selected_boundary_stroke_width);
            final int spacing = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.vip_image_selected_boundary_gap);
            final int width = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.vip_image_selected_width_with_boundary);

            // The output side is the boundary dimension, not the photo size, so the ring and the
            // gap fit around the photo.
            drawBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            final Bitmap cropBitmap = createCircleBitmap(input);
            // The input is recycled once its circular copy exists, so the caller must not use
            // input after this call.
            if(!input.equals(cropBitmap)){
                input.recycle();
            }
            Canvas canvas = new Canvas(drawBitmap);
            final Paint paint = new Paint();

            final Rect src = new Rect(0, 0, desiredWidth, desiredHeight);
            // The photo is offset by stroke plus gap on each side. For example, with desiredWidth
            // 40, strokeWidth 2 and spacing 3, dst is (5,5)-(45,45), which is centered when width
            // is 50.
            final Rect dst = new Rect(strokeWidth + spacing,
                    strokeWidth + spacing, desiredWidth + spacing + strokeWidth,
                    desiredHeight + spacing + strokeWidth);
            paint.setAntiAlias(true);
            canvas.drawColor(citrix.android.content.Context.getResources(context).getColor(android.R.color.white));
            paint.setColor(citrix.android.content.Context.getResources(context).getColor(R.color.app_theme_color));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The ring is centered on the output, with radius half the photo width plus the gap.
            // With the numbers above that is 20 + 3 = 23.
            canvas.drawCircle(width / 2, width / 2, desiredWidth / 2 + spacing,
                    paint);
            // SRC_OVER draws the photo over what is already on the canvas, so the transparent
            // corners of the circle crop show the white background.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(cropBitmap, src, dst, paint);
        }
        return drawBitmap;
    }

    /**
     * This function will crop input image in circular fashion
     *
     * @param bitmap
     *            Bitmap
     * @return Circular Bitmap
     */
    public static Bitmap createCircleBitmap(Bitmap bitmap) {
        // Returns null for a null input. Otherwise it returns a new transparent square bitmap
        // holding the image clipped to a circle, and the input is left unchanged.
        Bitmap output = null;
        if (bitmap!= null) {
            // The side is the shorter edge. For a 100×60 image the output is 60×60.
            int minDimen = Math.min(bitmap.getWidth(), bitmap.getHeight());
            output = Bitmap.createBitmap(minDimen, minDimen, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, minDimen, minDimen);
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // drawARGB(0,0,0,0) clears the canvas to fully transparent, so everything outside the
            // circle stays transparent.
            canvas.drawARGB(0, 0, 0, 0);
            // The oval only serves as an opaque mask. Its color never appears, because SRC_IN
            // keeps the source bitmap's colors.
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the destination is already opaque, that is,
            // inside the oval.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect is used as source and destination, so the top-left square of the input
            // is taken and not its center. In the 100×60 case that is the left 60 columns.
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }

    /**
     * This function will set initials bitmap on ImageView
     *
     * @param context: application context
     * @param imageView: selected ImageView
     * @param emailAddress: email address as string
     */
    public static void setInitialsBitmap(Context context, ImageView imageView, String emailAddress) {
        // A null bitmap is passed straight through when no initials can be derived, which clears
        // the image view.
        Bitmap initialsBitmap = getCircularInitialsBitmap(context, emailAddress);
        imageView.setImageBitmap(initialsBitmap);
    }

    /**
     * This function will return circular initials bitmap
     *
     * @param context: application context
     * @param emailAddress: email address as string
     * @return Bitmap: circular initials bitmap
     */
    public static Bitmap getCircularInitialsBitmap(Context context, String emailAddress) {
        Bitmap circularInitilasBitmap = null;
        // The address is replaced by its initials. If that gives null or empty, the method returns
        // null without drawing.
        emailAddress = EmailAddress.getInitials(emailAddress);
        if (!TextUtils.isEmpty(emailAddress)) {
            Bitmap initialsBitmap = createInitialsBitmap(context, emailAddress);
            // The square initials bitmap is clipped to a circle. The unclipped bitmap is not
            // recycled here.
            circularInitilasBitmap = createCircleBitmap(initialsBitmap);
        }
        return circularInitilasBitmap;
    }

    /**
     * This function will decode photo
     *
     * @param context    : Application context
     * @param photoBytes : photo ByteArray
     * @param emailAddress : email address
     * @return Bitmap
     */
    public static Bitmap decodeContactPhoto(Context context, byte[] photoBytes, String emailAddress) {
        // With no photo bytes, falls back to a circular initials bitmap of the address, which
        // itself can be null.
        if (photoBytes == null) {
            return getCircularInitialsBitmap(context, emailAddress);
        }
        // BitmapFactory returns null for bytes it cannot decode. createCircleBitmap then returns
        // null, so callers such as loadContactImage fall back to initials.
        return createCircleBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
    }

    /**
     * This function will create bitmap from given string
     *
     * @param context:
     *            application context
     * @param initilas
     *            string (ex: RM)
     * @return Bitmap
     */
    public static Bitmap createInitialsBitmap(Context context, String initilas) {
        // Returns null for null or empty initials. Otherwise it draws white letters on the
        // configured background color at the standard contact size, with no border.
        Bitmap generatedBitmap = null;
        if (!TextUtils.isEmpty((initilas))) {
            final int desiredWidth = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.quick_contact_width);
            final int desiredHeight = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.quick_contact_height);

            final int textSize = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.initials_textSize);
            // Delegates the drawing, fixing white letters, the shared background color and no
            // border.
            generatedBitmap = drawInitialsBitmap(context, initilas, Color.WHITE,
                    citrix.android.content.Context.getResources(context)
                    .getColor(R.color.initials_bitmap_background_color), false, desiredWidth,
                    desiredHeight, textSize);
        }
        return generatedBitmap;
    }

    /**
     * The function will create initials bitmap with given colors and
     * textSize
     * @param context application context
     * @param initialString initial letters as string
     * @param width initial with
     * @param height initial height
     * @param textSize for initials text
     * @return Bitmap
     */
    public static Bitmap createInitialsBitmapWithColors(Context context, String initialString, int width,
                                                         int height, int textSize) {
        // Same colors as createInitialsBitmap, but the caller sets the size and text size, and the
        // empty-string check is skipped.
        return drawInitialsBitmap(context, initialString, Color.WHITE,
                citrix.android.content.Context.getResources(context).getColor(R.color.initials_bitmap_background_color),
                false, width, height, textSize);
    }

    /**
     * The function will create initial bitmap with given border
     * @param context
     * @param initialsString
     * @param initialLetterColor
     * @param initialBackgroundColor
     * @param isBorderEnabled
     */
    public static Bitmap createInitialsBitmapWithBorder(Context context, String initialsString, int initialLetterColor,
                                                        int initialBackgroundColor, boolean isBorderEnabled) {
        // Uses the standard contact size and text size. Only the colors and the border are up to
        // the caller.
        final int width = (int) citrix.android.content.Context.getResources(context)
                .getDimension(R.dimen.quick_contact_width);
        final int height = (int) citrix.android.content.Context.getResources(context)
                .getDimension(R.dimen.quick_contact_height);
        final int textSize = (int) citrix.android.content.Context.getResources(context)
                .getDimension(R.dimen.initials_textSize);
        return drawInitialsBitmap(context, initialsString, initialLetterColor, initialBackgroundColor, isBorderEnabled,
                width, height, textSize);
    }

    /**
     * This function will create initials bitmap with given letter color,
     * background color, border, width, height, textSize
     *
     * @param context application context
     * @param initialsString initials as string
     * @param initialLetterColor rgb color for initial letter
     * @param backgroundColor rgb color for background
     * @param isBordered for bordered bitmap
     * @param width initial with
     * @param height initial height
     * @param textSize size of text in given initial
     * @return Bitmap
     */
    public static Bitmap drawInitialsBitmap(Context context, String initialsString, int initialLetterColor,
            int backgroundColor, boolean isBordered, int width, int height, int textSize) {
        // A new bitmap of exactly width × height is returned for each call. initialsString must be
        // non-null, because its length is read below.
        final Bitmap localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(localBitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (isBordered) {
            // Both branches fill the whole bitmap with the background first. The bordered branch
            // then adds a ring in the letter color.
            canvas.drawColor(backgroundColor);
            paint.setColor(initialLetterColor);
            paint.setStyle(Paint.Style.STROKE);
            int strokeWidth = (int) citrix.android.content.Context.getResources(context)
                    .getDimension(R.dimen.vip_image_selected_boundary_stroke_width);
            paint.setStrokeWidth(strokeWidth);
            // The ring is centered at height/2 in both directions, so it is centered horizontally
            // only when width equals height. It is inset by strokeWidth so it stays inside the
            // bitmap.
            canvas.drawCircle(height/2, height/2, height / 2 - strokeWidth, paint);
        } else {
            canvas.drawColor(backgroundColor);
        }
        final Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(initialLetterColor);
        paint2.setTextAlign(Paint.Align.CENTER);
        // SRC_IN draws text only where the canvas is already opaque. A fully transparent
        // backgroundColor would therefore hide the letters.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint2.setTextSize(textSize);
        paint2.setTypeface(Typeface.DEFAULT);
        Rect localRect = new Rect();
        // The measured bounds give the text's pixel height, which is used to center it vertically.
        paint2.getTextBounds(initialsString, 0, initialsString.length(), localRect);
        // Center alignment places the text at width/2 horizontally. The baseline sits at (height +
        // text height) / 2, which centers the glyph box. For example, height 40 with text 14 high
        // gives baseline 27, so the text spans about 13 to 27.
        canvas.drawText(initialsString, width / 2, (height + Math.abs(localRect.height())) / 2, paint2);
        return localBitmap;
    }

    /**
     * A general method for showing certificate details
     */
    public static void showCertificateContact(Activity activeActivity, EmailAddress emailAddress,
                                              Uri certificateUri, SMimeData.ERR errorCode, long accountId, boolean showEditOptions) {

        // Nothing happens when there is no activity or no address. errorCode must be non-null,
        // because its value is always read below.
        if (activeActivity == null || emailAddress == null) {
            return;
        }

        final String email = emailAddress.getAddress();
        final String displayName = emailAddress.getPersonal();

        // The mailto uri carries the address, so the receiving screen can show the contact that
        // owns it or offer to create one.
        Intent intent = citrix.android.content.Intent.createObject("com.pelvaro.contacts.action.SHOW_OR_CREATE_CONTACT",
                Uri.fromParts("mailto", email, null));
        // The name extra is added only when the address has a display name.
        if (!TextUtils.isEmpty(displayName)) {
            citrix.android.content.Intent.putExtra(intent, "name", displayName);
        }
        citrix.android.content.Intent.setFlags(intent, 524288);
        citrix.android.content.Intent.putExtra(intent, "ACCOUNT_ID", accountId);
        if (certificateUri != null)
            citrix.android.content.Intent.putExtra(intent,
                    "com.pelvaro.contacts.activities.ContactDetailActivity.CERTIFICATE_URI", certificateUri);
        // The error code travels as its numeric value, and it is sent even when there is no
        // certificate uri.
        citrix.android.content.Intent.putExtra(intent,
                "com.pelvaro.contacts.activities.ContactDetailActivity.CERTIFICATE_ERR", errorCode.getValue());
        citrix.android.content.Intent.putExtra(intent,
                "com.pelvaro.contacts.activities.ContactDetailActivity.SHOW_EDIT", showEditOptions);

        // In the multi-pane configuration the screen is started for a result and told that a layer
        // sits below it. Otherwise it is a plain start with no result.
        if (CalendarUtils.getConfigBool(activeActivity, R.bool.multiple_pane_config)) {
            citrix.android.content.Intent.putExtra(intent, "LayerPresentBelow", true);
            citrix.android.app.Activity.startActivityForResult(activeActivity, intent, 3);
        } else {
            citrix.android.app.Activity.startActivity(activeActivity, intent);
        }
    }

    /** Opens the contact's detail screen within the given account. */
    public static void openContactForAccount(Uri lookupUri, long accountId, Activity activity) {
        // The account id extra lets the detail screen show the contact within that account.
        Intent intent = com.pelvaro.contacts.activities.ContactDetailActivity.createViewIntent(activity, lookupUri);
        citrix.android.content.Intent.putExtra(intent, "ACCOUNT_ID", accountId);
        citrix.android.app.Activity.startActivity(activity, intent);
    }

    /**
     * Return the contacts mailbox for this account.
     *
     * @param accountId for the Email account/Exchange whose mailbox is to be fetched.
     * @param context   for the calling Activity.
     * @return          id of Contacts mailbox corresponding to Exchange account.
     */
    private static long getContactsMailboxId(long accountId, Context context) {
        // -1 means "no account" on input and "no mailbox" on output. Both the missing-account and
        // missing-mailbox cases return it.
        if (accountId == -1) {
            return -1;
        }

        // Looks up this account's mailbox of the fixed type passed here. The method returns that
        // mailbox's id, or -1 when it is absent.
        Mailbox mailbox = Mailbox.restoreMailboxOfType(context, accountId,
            66);
        return ((mailbox == null) ? -1 : mailbox.getId());
    }

    public static void syncExchangeContactSettings(final Context context) {
        // The method works only when both read and write contacts permission are granted.
        // Otherwise it does nothing and leaves the synced flag unset.
        boolean hasContactPermissions = citrix.android.content.Context.checkSelfPermission(context,
            Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
            citrix.android.content.Context.checkSelfPermission(context,
            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (hasContactPermissions) {
            // The synced preference is set once permission is present, before any rows are checked
            // or written.
            AccountPreferences.getInstance(context).setContactSettingsSynced(true);

            Cursor c = null;
            final AccountManager am = AccountManager.get(context);
            final Account[] mAccounts =
                am.getAccountsByType("com.pelvaro.exchange");
            // Each account of this type gets a contacts Settings row, unless it already has one.
            for (final Account acct : mAccounts) {
                ContentProviderClient cpc = null;
                try {
                    // A fresh provider client is acquired for each account and released in
                    // finally, including on the continue path.
                    cpc = citrix.android.content.Context.getContentResolver(context)
                        .acquireContentProviderClient(android.provider.ContactsContract.AUTHORITY_URI);
                    final String[] whereArgs = new String[2];
                    whereArgs[0] = acct.name;
                    whereArgs[1] = "com.pelvaro.exchange";
                    final String where = Settings.ACCOUNT_NAME + " = ? AND " +
                        Settings.ACCOUNT_TYPE + " = ?";

                    // Matches Settings rows by account name and by the fixed account type string.
                    c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                        Settings.CONTENT_URI, new String[]{Settings.ACCOUNT_NAME}, where, whereArgs, null);
                    // The continue still runs the finally block, so this cursor and the client are
                    // closed before the next account.
                    if (c != null && c.getCount() > 0) {
                        // There is already a Settings row for the current account
                        continue;
                    }
                    final ContentValues cv = new ContentValues();
                    cv.put(Settings.ACCOUNT_NAME, acct.name);
                    cv.put(Settings.ACCOUNT_TYPE, acct.type);

                    // Make ungrouped contacts of the Exchange account visible.
                    cv.put(Settings.UNGROUPED_VISIBLE, true);
                    // The caller-is-sync-adapter parameter marks this insert as coming from a sync
                    // adapter.
                    cpc.insert(Settings.CONTENT_URI
                        .buildUpon()
                        .appendQueryParameter(android.provider.ContactsContract.CALLER_IS_SYNCADAPTER,
                            "true").build(), cv);
                } catch (RemoteException e) {
                    // A remote failure for one account is logged, and the loop goes on with the
                    // next account.
                    LogHelper.error(TAG, LogHelper.formatStackTrace(e));
                } finally {
                    if (c != null)
                        c.close();
                    if (cpc != null)
                        cpc.release();
                }
            }
        }
    }
    // send VCard uri
    public static void sendVCardUris(Uri VCardUri, long mailboxId,
        Activity context) {
        // The mailbox id is wrapped in a one-element array because shareContacts takes several
        // ids.
        long[] mailboxIds = new long[]{mailboxId};
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(VCardUri);
        // Builds the vCard file asynchronously, then passes the resulting URIs and the mailbox to
        // shareContacts on the main thread. If the write failed, the list passed on is empty.
        ContactUtils.fetchVCardUris(context, uriList, uris -> LocalContactSyncUtility.shareContacts(context,uris,mailboxIds));
    }

    /**
     * Returns the inflated action body text of the given entry, or null if there is none.
     */
    public static String getActionBodyText(DataKind kind, ContentValues entryValues, Context context) {
        // A kind without an action body yields null, and so does an inflation that produces null.
        if (kind.getActionBody() == null) {
            return null;
        }

        final CharSequence actionBody = kind.getActionBody().inflateUsing(context, entryValues);
        return (actionBody == null) ? null : actionBody.toString();
    }

    /**
     * Returns true if the data5 value of the given entry is an integer.
     * Returns false otherwise
     */
    public static boolean isNumericData5(ContentValues entryValues) {
        // data5 is read as a string, so a null or missing value returns false before any parsing.
        final String rawValue = entryValues.getAsString("data5");
        if (rawValue == null) {
            return false;
        }
        try {
            // The value must parse as a Java int. "42" and "-5" pass, while " 5", "4.2" and
            // "2147483648" (one past the int maximum) fail.
            Integer.valueOf(rawValue);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Look up the names of the accounts for the given ids and returns them in the map
     */
    public static HashMap<Long, String> getAccountNamesById(android.content.ContentResolver contentResolver,
            long[] accountIds) {
        HashMap<Long, String> accountNames = new HashMap<>();
        // Selects the account rows whose _id is in the given list. Ids with no row are simply
        // absent from the returned map.
        final String accountWhere = "_id IN " + CommonUtils.toSqlLongInList(accountIds);
        final String[] columns = {"_id", "account_name"};
        // try-with-resources closes the cursor on every path and accepts a null cursor, which the
        // check below handles.
        try (Cursor accountCursor = ContentResolver.query(contentResolver, ContactsContract.Accounts.CONTENT_URI,
                columns, accountWhere, null, null)) {
            if (accountCursor != null && accountCursor.moveToFirst()) {
                do {
                    // Column 0 is _id and column 1 is account_name, in the order of the projection
                    // above.
                    accountNames.put(accountCursor.getLong(0), accountCursor.getString(1));
                } while (accountCursor.moveToNext());
            }
        }
        return accountNames;
    }

    /**
     * Loads the GAL photo of the given GAL entry into the image view, falling back
     * to an initials bitmap of the address.
     */
    public static void loadContactImage(final Context context, final ImageView imageView, final String galId,
                                        final String address, final String displayName, final Integer tag,
                                        io.reactivex.disposables.CompositeDisposable mDisposer) {
        // The tag marks which item this view currently shows. The async result is applied only if
        // the tag is unchanged, so a recycled view never gets a stale image.
        imageView.setTag(tag);
        // Only a valid id triggers a background lookup. Any other id gets an initials bitmap
        // immediately, on the calling thread.
        if (com.pelvaro.exchange.provider.GalResult.GalData.isValidId(galId)) {
            // The subscription is added to the caller's disposer, so the caller can dispose it and
            // cancel delivery when the view goes away.
            mDisposer.add(io.reactivex.Single.fromCallable(() -> {
                final Uri.Builder builder = ExchangeDirectoryProvider.GAL_CONTENT_URI.buildUpon();
                builder.appendPath(galId);
                final Uri galItemUri = builder.build();
                final android.content.ContentResolver contentResolver =
                        citrix.android.content.Context.getContentResolver(context);
                Cursor galItemCursor = ContentResolver.query(contentResolver,
                        galItemUri, com.pelvaro.contacts.list.GalContactQuery.Query.PROJECTION, null, null, null);
                Bitmap bitmap = null;
                if (galItemCursor != null) {
                    try {
                        if (galItemCursor.moveToFirst()) {
                            final byte[] galImage = galItemCursor
                                    .getBlob(galItemCursor.getColumnIndex("galphoto"));
                            if (galImage != null) {
                                // decodeContactPhoto can return null for undecodable bytes. That
                                // case is handled by the fallback on the return line below.
                                bitmap = decodeContactPhoto(context,galImage, address);
                            }
                        }
                    } finally {
                        galItemCursor.close();
                    }
                }
                // Without a usable photo the result falls back to initials. In RxJava 2,
                // fromCallable signals an error when the callable returns null, so a missing
                // initials bitmap ends in onError.
                return bitmap == null ? getCircularInitialsBitmap(context, address) : bitmap;
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        showBitmap((Bitmap)o);
                    }

                    public void showBitmap(final Bitmap bitmap) {
                        // The tag is compared by reference to the Integer captured at call time. A
                        // null bitmap leaves the current image as it is.
                        if (bitmap != null && tag == imageView.getTag()) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogHelper.debug(TAG, "Setting intials bitmap as there was no image in the GalImageStore");
                        // On error, initials are set only if the view still belongs to this
                        // request.
                        if (tag == imageView.getTag()) {
                            setInitialsBitmap(context, imageView, address);
                        }
                    }
                }));
        } else {
            setInitialsBitmap(context, imageView, address);
        }
    }

    /**
     * Returns the protocol name that matches the protocol id.
     */
    public static String getImProtocolName(int protocol) {
        // Unknown ids return null. Callers must handle null for any value outside 0 to 7.
        switch (protocol) {
            case 0:
                return "AIM";
            case 1:
                return "MSN";
            case 4:
                return "QQ";
            case 5:
                return "GTalk";
            case 3:
                return "SKYPE";
            case 2:
                return "Yahoo";
            case 6:
                return "ICQ";
            case 7:
                return "JABBER";
            default:
                return null;
        }
    }

    /**
     * Callback for fetchVCardUris. It is called on the main thread with the URIs of the vCard
     * files that were written.
     */
    public interface VCardUriListener{
        void vCardUriFetchCompleted(ArrayList<Uri> uriList);
    }

    /**
     * Task running in background thread to look up the default account and its contacts mailbox
     */
    public static class AccountLookupTask extends AsyncTask<Void,Void,Void>{
        /**
         * Both ids start at -1, which is what the listener receives when no default account or no
         * contacts mailbox exists.
         */
        private long accountId = -1;
        private long mailboxId = -1;
        private OnTaskCompletedListener listener;
        private Context context;

        public AccountLookupTask(Context theContext,OnTaskCompletedListener theListener){
            listener = theListener;
            context = theContext;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread. AsyncTask makes these writes visible to onPostExecute
            // on the main thread.
            accountId = com.pelvaro.emailcommon.provider.Account.getDefaultAccountId(context);
            // getContactsMailboxId returns -1 at once when the account id is -1, so no mailbox
            // lookup happens then.
            mailboxId = getContactsMailboxId(accountId, context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so the listener is called there.
            notifyTaskCompleted(aVoid);
        }

        protected void notifyTaskCompleted(Void aVoid){
            // A null listener is allowed, and the results are then dropped.
            if (listener != null) {
                listener.onTaskCompleted(accountId, mailboxId);
            }
        }
    }

    /**
     * Receives the default account id and its contacts mailbox id, either of which may be -1.
     */
    public interface OnTaskCompletedListener {
        void onTaskCompleted(long accountId, long mailboxId);
    }
}
