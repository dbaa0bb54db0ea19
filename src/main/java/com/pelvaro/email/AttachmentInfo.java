/*
 * Describes one attachment, built from an EmailContent.Attachment, a cursor over PROJECTION,
 * another AttachmentInfo, or a bare name and path. Every constructor ends in computePermissions,
 * which works out whether the attachment may be previewed, viewed or installed, and which security
 * bits apply. It starts from storage and MIME checks, then clears rights and adds bits for blocked
 * extensions, message flags, APK install settings, types nothing can open, and the
 * application/worxweb permission. createOpenIntent and createOpenIntentForUri build a VIEW intent
 * whose in-app target setIntentDataAndComponent picks by MIME type. computePermissions also builds
 * that intent to ask the package manager whether any activity answers it. Equality and hashing use
 * the attachment id alone.
 */
package com.pelvaro.email;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.calendar.eventinfo.EventInfoActivity;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.activities.ContactDetailActivity;
import com.pelvaro.email.activity.MessageFileView;
import com.pelvaro.email.provider.MediaStoreProvider;
import com.pelvaro.emailcommon.attachment.PolarisAttachmentHandler;
import com.pelvaro.emailcommon.attachment.QuickEditAttachmentHandler;
import com.pelvaro.emailcommon.mime.MimeBodyParser;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.media.audio.AudioPreview;
import com.pelvaro.media.html.HtmlFilePreview;
import com.pelvaro.media.imageviewer.ImagePreview;
import com.pelvaro.media.video.MovieActivity;
import com.pelvaro.media.zip.ZipViewer;
import com.pelvaro.smime.activity.ImportCertificateActivity;

public class AttachmentInfo {
    /**
     * Column order matters: the Cursor constructor reads indexes 0 to 12 in exactly this order,
     * and the contentUri column becomes the name.
     */
    public static final String[] PROJECTION = new String[]{"_id", "size", "fileName", "mimeType", "accountKey", "flags", "contentId", "contentUri", "messageKey", "eventId", "isOffline", "attachmentType", "messageTimestamp"};
    public final String fileName;
    public final String mimeType;
    public final long size;
    protected Context context;
    public final boolean canPreview;
    /**
     * Filled from computePermissions' canOpenInternally result, not from canOpen, so it can be
     * true while canPreview is false.
     */
    public final boolean canView;
    public final boolean canInstall;
    /**
     * Holds the bits passed to the constructor, ORed with those computePermissions adds.
     * setSecurityFlags can later replace them without rechecking anything.
     */
    private int securityFlags;
    public final long accountKey;
    public final int flags;
    public final String contentId;
    /**
     * Holds the content URI, or the path for the four-argument constructor. getDisplayName falls
     * back to the resolved URI when it is empty.
     */
    private final String name;
    private boolean offline;
    public final int attachmentType;
    public final long timestamp;
    /**
     * Holds the message id when attachmentType is 0, and otherwise the event id, as the main
     * constructor chooses.
     */
    public final long messageKey;
    private long attachmentId;

    public AttachmentInfo(Context context, EmailContent.Attachment attachment) {
        this(context, attachment.getId(), attachment.mSize, attachment.mFileName, attachment.mMimeType, attachment.mAccountKey, attachment.mFlags, attachment.mContentId, attachment.mContentUri, attachment.mMessageKey, attachment.mEventId, attachment.mIsOffline, attachment.mAttachmentType, attachment.mMessageTimestamp, 0);
    }

    /**
     * The isOffline column counts as true only when it is above zero.
     */
    public AttachmentInfo(Context context, Cursor cursor) {
        this(context, cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getLong(8), cursor.getLong(9), cursor.getInt(10) > 0, cursor.getInt(11), cursor.getLong(12), 0);
    }

    /**
     * The other info's display name becomes the name, and the event id passed is 0. Its security
     * bits are the starting flags for computePermissions. Because a non-zero attachmentType takes
     * messageKey from the event id, such a copy gets messageKey 0.
     */
    public AttachmentInfo(Context context, AttachmentInfo info) {
        this(context, info.attachmentId, info.size, info.fileName, info.mimeType, info.accountKey, info.flags, info.contentId, info.getDisplayName(), info.messageKey, 0L, info.offline, info.attachmentType, info.timestamp, info.securityFlags);
    }

    /**
     * For a file outside the mail store, the size, account, message key and id are -1 and the
     * flags are 0. The MIME type is kept exactly as given, not resolved from the file name.
     */
    public AttachmentInfo(Context context, String name, String fileName, String mimeType) {
        this.size = -1L;
        this.accountKey = -1L;
        this.flags = 0;
        this.contentId = "";
        this.offline = false;
        this.attachmentType = -1;
        this.timestamp = 0L;
        this.messageKey = -1L;
        this.attachmentId = -1L;
        this.context = context;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.name = name;
        // computePermissions reads mimeType, fileName, flags and context, so it must run only
        // after these are assigned.
        AttachmentInfo.Permissions info = this.computePermissions(0, this.accountKey);
        this.canPreview = info.canOpen;
        this.canView = info.canView;
        this.canInstall = info.canInstall;
        this.securityFlags = info.flagBits;
    }

    public AttachmentInfo(Context context, long attachmentId, long size, String fileName, String mimetype, long accountKey, int flags, String contentId, String name, long messageKey, long eventId, boolean isOffline, int attachmentType, long timestamp, int securityFlags) {
        this.context = context;
        this.size = size;
        this.fileName = fileName;
        // The stored type comes from resolveMimeType using the file name, so it may differ from
        // the mimetype argument.
        this.mimeType = AttachmentUtilities.resolveMimeType(fileName, mimetype);
        this.attachmentId = attachmentId;
        this.accountKey = accountKey;
        this.flags = flags;
        this.contentId = contentId;
        this.name = name;
        this.offline = isOffline;
        this.attachmentType = attachmentType;
        this.timestamp = timestamp;
        if (this.attachmentType == 0) {
            this.messageKey = messageKey;
        } else {
            this.messageKey = eventId;
        }

        // Must stay after the fields above, since computePermissions reads mimeType, fileName,
        // flags and context.
        AttachmentInfo.Permissions info = this.computePermissions(securityFlags, this.accountKey);
        this.canPreview = info.canOpen;
        this.canView = info.canView;
        this.canInstall = info.canInstall;
        this.securityFlags = info.flagBits;
    }

    public long getId() {
        return this.attachmentId;
    }

    public void setId(long id) {
        this.attachmentId = id;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public int getSecurityFlags() {
        return this.securityFlags;
    }

    public void setSecurityFlags(int securityFlags) {
        this.securityFlags = securityFlags;
    }

    /**
     * Returns canOpen, canOpenInternally, canInstall and the updated bits as the Permissions
     * fields canOpen, canView, canInstall and flagBits. Later checks overwrite earlier ones: for
     * an APK, canOpen is recomputed from canOpenInternally, and the no-handler branch can set
     * canOpenInternally true again even after a blocked extension cleared it.
     */
    private AttachmentInfo.Permissions computePermissions(int securityFlags, long accountKey) {
        boolean canOpenInternally = CommonUtils.isExternalStorageMounted();
        boolean isGenericType = MimeBodyParser.mimeTypeMatches(this.mimeType, AttachmentUtilities.GENERIC_MIME_TYPES);
        // canOpen starts true only for MIME types matching GENERIC_MIME_TYPES and not matching
        // EMPTY_STRING_ARRAY.
        boolean canOpen = isGenericType && !MimeBodyParser.mimeTypeMatches(this.mimeType, AttachmentUtilities.EMPTY_STRING_ARRAY);

        String fileExtension = AttachmentUtilities.getFileExtension(this.fileName);

        // An empty or missing extension never counts as blocked.
        if (!TextUtils.isEmpty(fileExtension) && CommonUtils.containsObject(AttachmentUtilities.BLOCKED_EXTENSIONS, fileExtension)) {
            securityFlags |= 1;
            canOpenInternally = false;
            canOpen = false;
        }

        // Flag 512 is checked first: when both 512 and 2048 are set, only security bit 32 is
        // added.
        if ((this.flags & 512) != 0) {
            securityFlags |= 32;
            canOpenInternally = false;
            canOpen = false;
        } else if ((this.flags & 2048) != 0) {
            securityFlags |= 1024;
            canOpenInternally = false;
            canOpen = false;
        }

        boolean canInstall = false;
        fileExtension = AttachmentUtilities.getFileExtension(this.fileName);
        if (!TextUtils.isEmpty(fileExtension) && CommonUtils.containsObject(AttachmentUtilities.APK_EXTENSIONS, fileExtension)) {
            // Settings.Secure.getInt returns the default 0 when the setting is absent, which is
            // treated the same as installs being off.
            boolean canInstallPackages = Settings.Secure.getInt(citrix.android.content.Context.getContentResolver(context), "install_non_market_apps", 0) != 0;
            // Example: storage mounted, extension not blocked and the setting on gives true for
            // canOpen, canInstall and canOpenInternally. With the setting off, all three become
            // false and bit 8 is added.
            canOpen = canOpenInternally & canInstallPackages;
            if (!canInstallPackages) {
                securityFlags |= 8;
                canInstall = canOpen;
                canOpenInternally = canOpen;
            } else {
                canInstall = canOpen;
                canOpenInternally = canOpen;
            }
        }

        // Uses the same open intent that launches the file, with account 0, so resolveUri returns
        // the raw URI. The list is empty when no activity resolves it.
        boolean isHandledByExternalApp = !PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(context), this.createOpenIntent(context, 0L), 0).isEmpty();
        // Only types that no activity answers and neither in-app handler supports reach this
        // branch, and it always clears canOpen. canOpenInternally then needs
        // EmailPolicyManager.isSharefileEnabled plus either Email.isStarted or
        // CommonUtils.hasShareFileApp.
        if (!isHandledByExternalApp && !PolarisAttachmentHandler.isSupported(this.mimeType) && !QuickEditAttachmentHandler.isSupportedMimeType(this.mimeType)) {
            canOpenInternally = EmailPolicyManager.isSharefileEnabled(this.context) && (Email.isStarted() || CommonUtils.hasShareFileApp(this.context));
            if (!canOpenInternally) {
                securityFlags |= 4;
            }

            if (this.mimeType.equals("application/worxsettings")) {
                securityFlags |= 512;
            }
            canOpen = false;
        }

        // For application/worxweb, the app's own package must hold the browser preference-importer
        // permission. A checkPermission result of 0 means the permission is granted.
        if (this.mimeType.equals("application/worxweb")) {
            boolean hasBrowserPerm = citrix.android.content.pm.PackageManager.checkPermission(citrix.android.content.Context.getPackageManager(context), "com.pelvaro.browser.permission.PREFERENCE_IMPORTER", citrix.android.content.Context.getPackageName(context)) == 0;
            if (!hasBrowserPerm) {
                securityFlags |= 4;
                canOpen = false;
            }
        }

        return new AttachmentInfo.Permissions(canOpen, canOpenInternally, canInstall, securityFlags);
    }

    /**
     * Resolves the URI for accountId, then sets the data, type, flags and in-app target. For zip
     * types it also adds the stored attachment file's path, located by the account id and the id
     * parsed from the resolved URI.
     */
    public Intent createOpenIntent(Context context, long accountId) {
        Uri uri = this.resolveUri(context, accountId);
        long attachmentId = AttachmentUtilities.getAttachmentId(uri);
        Intent intent = citrix.android.content.Intent.createObject("android.intent.action.VIEW");
        this.setIntentDataAndComponent(intent, uri, context, accountId);
        // PKCS#12 files go to ImportCertificateActivity only when ExchangeConfig enables
        // certificate import. The type check ignores case, and the file name and account id are
        // added as extras.
        if (ExchangeConfig.isCertificateImportEnabled() && "application/x-pkcs12".equalsIgnoreCase(this.mimeType)) {
            citrix.android.content.Intent.setComponent(intent, new ComponentName(context, ImportCertificateActivity.class));
            citrix.android.content.Intent.putExtra(intent, "attachment_name", this.fileName);
            citrix.android.content.Intent.putExtra(intent, "attachment_acct_id", accountId);
        }

        if ("application/zip".equalsIgnoreCase(this.mimeType) || "application/x-zip-compressed".equalsIgnoreCase(this.mimeType)) {
            citrix.android.content.Intent.putExtra(intent, ZipViewer.EXTRA_FILE_PATH, AttachmentUtilities.getAttachmentFile(context, accountId, attachmentId).getPath());
        }

        return intent;
    }

    /**
     * Works like createOpenIntent, but takes the URI from the caller and has no certificate-import
     * branch. The zip file path comes from MediaStoreProvider for that URI.
     */
    public Intent createOpenIntentForUri(Context context, Uri uri, long accountId) {
        Intent intent = citrix.android.content.Intent.createObject("android.intent.action.VIEW");
        this.setIntentDataAndComponent(intent, uri, context, accountId);
        if ("application/zip".equalsIgnoreCase(this.mimeType) || "application/x-zip-compressed".equalsIgnoreCase(this.mimeType)) {
            citrix.android.content.Intent.putExtra(intent, ZipViewer.EXTRA_FILE_PATH, MediaStoreProvider.resolveMediaFile(context, uri).getPath());
        }

        return intent;
    }

    /**
     * The first matching rule wins. EML or RFC 822 messages go to MessageFileView with the account
     * id. vCards get account extras but no component. Calendar goes to EventInfoActivity when the
     * ICS flag is on. Other text goes to HtmlFilePreview, zip to ZipViewer, and then video, audio
     * and image types go to their viewers.
     */
    private void setIntentDataAndComponent(Intent intent, Uri uri, Context context, long accountId) {
        citrix.android.content.Intent.setDataAndType(intent, uri, this.mimeType);
        citrix.android.content.Intent.addFlags(intent, 524289);
        if (!"application/eml".equalsIgnoreCase(this.mimeType) && !"message/rfc822".equalsIgnoreCase(this.mimeType)) {
            if ("text/x-vcard".equalsIgnoreCase(this.mimeType) || "text/vcard".equalsIgnoreCase(this.mimeType)) {
                ContactDetailActivity.putAccountExtras(context, intent, accountId);
            } else if (FeatureFlags.isIcsAttachmentSupport() && "text/calendar".equalsIgnoreCase(this.mimeType)) {
                citrix.android.content.Intent.setComponent(intent, new ComponentName(context, EventInfoActivity.class));
            } else if (this.mimeType.matches("text/.*") && !this.mimeType.matches("text/calendar")) {
                citrix.android.content.Intent.setComponent(intent, new ComponentName(context, HtmlFilePreview.class));
            } else if ("application/zip".equalsIgnoreCase(this.mimeType) || "application/x-zip-compressed".equalsIgnoreCase(this.mimeType)) {
                citrix.android.content.Intent.putExtra(intent, ZipViewer.EXTRA_FILE_NAME, this.fileName);
                citrix.android.content.Intent.setComponent(intent, new ComponentName(context, ZipViewer.class));
            } else if (this.mimeType.matches("video/.*")) {
                citrix.android.content.Intent.setComponent(intent, new ComponentName(context, MovieActivity.class));
            } else if (this.mimeType.matches("audio/.*")) {
                citrix.android.content.Intent.setComponent(intent, new ComponentName(context, AudioPreview.class));
            } else if (this.mimeType.matches("image/gif") || this.mimeType.matches("image/.*")) {
                citrix.android.content.Intent.setComponent(intent, new ComponentName(context, ImagePreview.class));
            }
        } else {
            citrix.android.content.Intent.putExtra(intent, "ACCOUNT_ID", accountId);
            citrix.android.content.Intent.setComponent(intent, new ComponentName(context, MessageFileView.class));
        }

    }

    public String getDisplayName() {
        // The fallback resolves the URI using this info's own account key and the context stored
        // at construction.
        return TextUtils.isEmpty(this.name) ? this.resolveUri(this.context, this.accountKey).toString() : this.name;
    }

    /**
     * Builds the raw URI from key and attachment id. Only a positive key triggers the
     * content-resolver data-path lookup, so 0 and -1 return the raw URI.
     */
    public Uri resolveUri(Context context, long key) {
        Uri uri = AttachmentUtilities.buildRawUri(key, this.attachmentId);
        if (key > 0L) {
            uri = AttachmentUtilities.getDataPath(citrix.android.content.Context.getContentResolver(context), uri);
        }

        return uri;
    }

    public boolean isPreviewable() {
        return this.canPreview || this.canView;
    }

    @Override
    public int hashCode() {
        long id = this.attachmentId;
        // Folds the 64-bit id into an int the way Long.hashCode does. For example, id 5 gives 5
        // and id -1 gives 0.
        return (int) (id ^ id >>> 32);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object != null && object.getClass() == this.getClass()) {
            AttachmentInfo other = (AttachmentInfo) object;
            return other.attachmentId == this.attachmentId;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Example output: {Attachment 12:report.pdf,application/pdf,2048}.
        StringBuilder builder = new StringBuilder();
        builder.append("{Attachment ");
        builder.append(this.attachmentId);
        builder.append(":");
        builder.append(this.fileName);
        builder.append(",");
        builder.append(this.mimeType);
        builder.append(",");
        builder.append(this.size);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Carries computePermissions' four results back to the constructors. canView holds the
     * canOpenInternally value.
     */
    private class Permissions {
        private boolean canOpen;
        private boolean canView;
        private boolean canInstall;
        private int flagBits;

        public Permissions(boolean canOpen, boolean canView, boolean canInstall, int flagBits) {
            this.canOpen = canOpen;
            this.canView = canView;
            this.canInstall = canInstall;
            this.flagBits = flagBits;
        }
    }
}
