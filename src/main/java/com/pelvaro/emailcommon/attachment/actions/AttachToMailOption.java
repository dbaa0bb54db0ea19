/*
 * Attachment menu entry that, when tapped, builds an intent that attaches this attachment to mail
 * for the given account, and then starts it. It keeps only the attachment id, which the base class
 * parses from the URI, and the account key, and it passes between components as a Parcelable.
 */
package com.pelvaro.emailcommon.attachment.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvaro.media.AttachmentOption;
import com.pelvaro.mail.droid.cigna.R;

public class AttachToMailOption extends AttachmentOption implements Parcelable {
    private long mAttachmentId;
    private long mAccountKey;

    public AttachToMailOption(String attachmentUri, long accountKey) {
        super(R.id.attachToMail, R.drawable.ico_attachment_svg, R.string.attach_to_mail);
        mAttachmentId = getAttachmentIdFromUri(attachmentUri);
        mAccountKey = accountKey;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base class's fields are written first and read first by the Parcel constructor, so
        // the two longs must follow in this same order.
        super.writeToParcel(out, flags);
        out.writeLong(mAttachmentId);
        out.writeLong(mAccountKey);
    }

    public static final Parcelable.Creator<AttachToMailOption> CREATOR
            = new Parcelable.Creator<AttachToMailOption>() {
        public AttachToMailOption createFromParcel(Parcel in) {
            return new AttachToMailOption(in);
        }

        public AttachToMailOption[] newArray(int size) {
            return new AttachToMailOption[size];
        }
    };

    public AttachToMailOption(Parcel in) {
        super(in);
        mAttachmentId = in.readLong();
        mAccountKey = in.readLong();
    }

    @Override
    public void onClick(Activity activity) {
        Intent attachToMailIntent = AttachmentActions.INSTANCE.createAttachToMailIntent(activity, mAccountKey, mAttachmentId);
        // When AttachmentActions returns a null intent, the tap does nothing.
        if (attachToMailIntent == null) {
            return;
        }
        citrix.android.app.Activity.startActivity(activity, attachToMailIntent);
    }
}
