/*
 * Attachment menu entry that opens the item an attachment came from, identified by a source key
 * and an attachment type. Both values are written to a Parcel after the base class's fields and
 * read back in the same order. The label is the view_original_event string when the type is 1 and
 * the base class's label otherwise, and a tap passes both values to
 * AttachmentActions.openSourceItem.
 */
package com.pelvaro.emailcommon.attachment.actions;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvaro.media.AttachmentOption;
import com.pelvaro.mail.droid.cigna.R;

public class ViewOriginalOption extends AttachmentOption implements Parcelable {
    private long mSourceKey;
    private int mAttachmentType;

    public ViewOriginalOption(long sourceKey, int attachmentType) {
        super(R.id.openOriginalItem, R.drawable.ico_info_svg, R.string.view_original_email);
        mSourceKey = sourceKey;
        mAttachmentType = attachmentType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(mSourceKey);
        out.writeInt(mAttachmentType);
    }

    public static final Parcelable.Creator<ViewOriginalOption> CREATOR
            = new Parcelable.Creator<ViewOriginalOption>() {
        public ViewOriginalOption createFromParcel(Parcel in) {
            return new ViewOriginalOption(in);
        }

        public ViewOriginalOption[] newArray(int size) {
            return new ViewOriginalOption[size];
        }
    };

    public ViewOriginalOption(Parcel in) {
        super(in);
        mSourceKey = in.readLong();
        mAttachmentType = in.readInt();
    }

    @Override
    public int getNameString() {
        // Only type 1 changes the label; every other value keeps the base class's string.
        return mAttachmentType == 1 ? R.string.view_original_event : super.getNameString();
    }

    @Override
    public void onClick(Activity activity) {
        AttachmentActions.INSTANCE.openSourceItem(activity, mSourceKey, mAttachmentType);
    }
}
