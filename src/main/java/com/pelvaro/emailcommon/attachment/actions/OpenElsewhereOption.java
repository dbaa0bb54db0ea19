/*
 * Attachment menu entry that opens an attachment in a different app. It keeps the attachment id,
 * content type, content URI and display name, and writes them to a Parcel after the base class's
 * fields; the Parcel constructor reads them back in the same order. On a tap it reads the
 * attachment option list from the current activity's intent extra and passes it, with the stored
 * values, to AttachmentActions.openAttachment.
 */
package com.pelvaro.emailcommon.attachment.actions;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import citrix.android.content.Intent;

import com.pelvaro.media.AttachmentOption;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class OpenElsewhereOption extends AttachmentOption implements Parcelable {
    private long mAttachmentId;
    private String mContentType;
    private String mAttachmentName;
    private String mContentUri;

    public OpenElsewhereOption(String contentType, String contentUri, String attachmentName) {
        super(R.id.openElsewhere, R.drawable.ico_share_svg, R.string.open_with_different_application);
        mAttachmentId = getAttachmentIdFromUri(contentUri);
        mContentType = contentType;
        mContentUri = contentUri;
        mAttachmentName = attachmentName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(mAttachmentId);
        // The order is type, URI, then name, which is not the declaration order; the Parcel
        // constructor reads in exactly this order.
        out.writeString(mContentType);
        out.writeString(mContentUri);
        out.writeString(mAttachmentName);
    }

    public static final Parcelable.Creator<OpenElsewhereOption> CREATOR
            = new Parcelable.Creator<OpenElsewhereOption>() {
        public OpenElsewhereOption createFromParcel(Parcel in) {
            return new OpenElsewhereOption(in);
        }

        public OpenElsewhereOption[] newArray(int size) {
            return new OpenElsewhereOption[size];
        }
    };

    public OpenElsewhereOption(Parcel in) {
        super(in);
        mAttachmentId = in.readLong();
        mContentType = in.readString();
        mContentUri = in.readString();
        mAttachmentName = in.readString();
    }

    @Override
    public void onClick(Activity activity) {
        // The option list is not stored in this object; it comes from whatever intent launched the
        // current activity.
        ArrayList options = Intent.getParcelableArrayListExtra(activity.getIntent(), "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS");
        AttachmentActions.openAttachment(activity, mAttachmentId, mAttachmentName, mContentUri, mContentType, options);
    }
}
