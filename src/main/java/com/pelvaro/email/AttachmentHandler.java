/*
 * Serves as ProxyConfig's callback for files reached through the proxy. shouldHandle decides
 * whether the app takes a file. onHandled wraps the file in an AttachmentInfo and starts the
 * emailcommon attachment handler with a listener whose only working part is an open-elsewhere
 * option. onRequestEvent passes event attachments straight to AttachmentActions. The
 * supported-type test used by shouldHandle and onHandled accepts any MIME type that
 * PolarisAttachmentHandler or QuickEditAttachmentHandler supports.
 */
package com.pelvaro.email;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import core.attachment.error.AttachmentError;

import citrix.android.content.Intent;

import com.pelvaro.emailcommon.attachment.PolarisAttachmentHandler;
import com.pelvaro.emailcommon.attachment.QuickEditAttachmentHandler;
import com.pelvaro.emailcommon.attachment.actions.AttachmentActions;
import com.pelvaro.emailcommon.attachment.actions.OpenElsewhereOption;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.media.proxy.ProxyConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Decides whether a proxied file is opened inside the app and, if so, opens it through
 * the attachment handlers of emailcommon.attachment.
 */
public class AttachmentHandler implements ProxyConfig.ProxyCallback {
    @Override
    public boolean shouldHandle(Context context, String content, String title, String mimeType) {
        // Supported types are always taken. Other types are taken only when they are not
        // application/zip and an open intent built for them names a component.
        boolean handled = true;
        if (!isSupportedType(mimeType)) {
            if (mimeType.equals("application/zip")) {
                handled = false;
            } else if (Intent.getComponent(new AttachmentInfo(context, content, title, mimeType).createOpenIntent(context, -1L)) == null) {
                handled = false;
            }
        }

        return handled;
    }

    private boolean isSupportedType(String mimeType) {
        return PolarisAttachmentHandler.isSupported(mimeType) || QuickEditAttachmentHandler.isSupportedMimeType(mimeType);
    }

    @Override
    public void onHandled(Context context, String content, String title, String mimeType) {
        // The file path becomes a content URI under the email file provider authority, the same
        // string that EmailFileProviderInfo returns. The listener's option below captures this
        // URI.
        final String uri = FileProvider.getUriForFile(context, "com.pelvaro.mail.emailfileprovider", new File(content)).toString();
        // Progress, ready and error callbacks and the handler's background work are all ignored.
        com.pelvaro.emailcommon.attachment.AttachmentHandler.AttachmentListener listener =
                new com.pelvaro.emailcommon.attachment.AttachmentHandler.AttachmentListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFileReady(@NonNull Context context, @NonNull String attachmentUri, @NonNull String mimeType, @NonNull String title) {
            }

            @Override
            public void onError(AttachmentError error) {
            }

            @Override
            public void addSubscription(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            @NonNull
            public ArrayList<AttachmentOption> getMediaList(AttachmentInfo attachmentInfo) {
                ArrayList<AttachmentOption> options = new ArrayList<>();
                // The single option opens the file elsewhere using the attachment's MIME type and
                // file name but the provider URI built above, never the raw path.
                options.add(new OpenElsewhereOption(attachmentInfo.mimeType, uri, attachmentInfo.fileName));
                return options;
            }
        };
        // Supported types keep the raw path as the name, so the in-app handlers get the file
        // itself. Other types get the provider URI instead.
        AttachmentInfo info = this.isSupportedType(mimeType) ? new AttachmentInfo(context, content, title, mimeType) : new AttachmentInfo(context, uri, title, mimeType);
        com.pelvaro.emailcommon.attachment.AttachmentHandler.start(context, info, listener);
    }

    @Override
    public void onRequestEvent(Activity activity, long eventId, String uri, String mimeType, String title) {
        // Event attachments skip shouldHandle and go straight to AttachmentActions with the
        // caller's event id and URI.
        AttachmentActions.openAttachment(activity, eventId, uri, mimeType, title,  null);
    }
}
