/*
 * Attachment menu entry that toggles offline availability; its option id, icon and label switch
 * between the save and remove variants according to mIsOffline. A tap on an attachment that isn't
 * offline first checks the message timestamp against the offline age policy, shows an alert if the
 * check fails, and otherwise asks AttachmentController to save it. A tap on an offline attachment
 * removes it, first asking for confirmation and then finishing the activity when mSourceKey is -1.
 * Both paths update mIsOffline, and the Parcel carries it as a byte.
 */
package com.pelvaro.emailcommon.attachment.actions;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.media.AttachmentOption;
import com.pelvaro.mail.droid.cigna.R;

public class SaveOfflineOption extends AttachmentOption implements Parcelable {
    private long mAttachmentId;
    /**
     * Decides both which action onClick runs and which id, icon and label the menu shows.
     */
    private boolean mIsOffline;
    private static String TAG = "OfflineOption";
    private long mMsgTimestamp;
    /**
     * With -1, removeOffline asks for confirmation and finishes the activity; any other value
     * removes the copy at once.
     */
    private long mSourceKey;

    public SaveOfflineOption(String attachmentUri, boolean isOffline, long msgTimestamp, long sourceKey) {
        super(R.id.saveOffline, R.drawable.ico_download_svg, R.string.save_offline_access);
        mAttachmentId = getAttachmentIdFromUri(attachmentUri);
        mIsOffline = isOffline;
        mMsgTimestamp = msgTimestamp;
        mSourceKey = sourceKey;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(mAttachmentId);
        // Stored as one byte, 1 or 0; the Parcel constructor reads any non-zero byte as true.
        out.writeByte((byte) (mIsOffline ? 1 : 0));
        out.writeLong(mMsgTimestamp);
        out.writeLong(mSourceKey);
    }

    public static final Parcelable.Creator<SaveOfflineOption> CREATOR
            = new Parcelable.Creator<SaveOfflineOption>() {
        public SaveOfflineOption createFromParcel(Parcel in) {
            return new SaveOfflineOption(in);
        }

        public SaveOfflineOption[] newArray(int size) {
            return new SaveOfflineOption[size];
        }
    };

    public SaveOfflineOption(Parcel in) {
        super(in);
        mAttachmentId = in.readLong();
        mIsOffline = in.readByte() != 0;
        mMsgTimestamp = in.readLong();
        mSourceKey = in.readLong();
    }

    @Override
    public void onClick(Activity activity) {
        if (mIsOffline) {
            removeOffline(activity);
        } else {
            saveOffline(activity);
        }
    }

    /**
     * Provides the option icon.
     *
     * @return Remove Offline option icon only if attachment is available offline. For all other
     * cases, it will provide Save Offline option icon.
     */
    @Override
    public int getIconId() {
        if (mIsOffline) {
            return R.drawable.ico_delete_svg;
        } else {
            return super.getIconId();
        }
    }

    /**
     * Provides the option text.
     *
     * @return Remove Offline option text only if attachment is available offline. For all other
     * cases, it will provide Save Offline option text.
     */
    @Override
    public int getNameString() {
        if (mIsOffline) {
            return R.string.remove_offline_access;
        } else {
            return super.getNameString();
        }
    }

    /**
     * Provide different Option Id for Save Offline and Remove Offline.
     *
     * @return Remove Offline option Id only if attachment is available offline. For all other
     * cases, it will provide Save Offline option Id.
     */
    @Override
    public int getOptionId() {
        if (mIsOffline) {
            return R.id.removeOffline;
        } else {
            return super.getOptionId();
        }
    }

    private void saveOffline(Context context) {
        // When the age policy rejects the message, an alert quoting the allowed number of days is
        // shown and nothing is saved.
        if (!AttachmentActions.isWithinAgeLimit(context, mIsOffline, mMsgTimestamp)) {
            LogHelper.info(TAG, "The attachment cannot be saved offline for the policy restriction");
            Resources resources = citrix.android.content.Context.getResources(context);

            CommonUtils.showAlertDialog(context,
                    resources.getQuantityString(R.plurals.cannot_save_attachment_dialog_title, 1),
                    resources.getQuantityString(R.plurals.cannot_save_attachment_dialog_text, 1, EmailPolicyManager.getOfflineDocumentsDays(context)),
                    null,
                    null,
                    null, citrix.android.content.Context.getString(context, android.R.string.ok), null);

            return;
        }
        // An id of -1 means none was parsed from the URI, so nothing is saved and the option stays
        // in its save state.
        if (mAttachmentId != -1) {
            AttachmentController.getInstance(context).saveOffline(new long[]{mAttachmentId});
            // Set here so that the next getOptionId, getIconId and getNameString calls give the
            // remove variant.
            mIsOffline = true;
        }
    }

    @VisibleForTesting
    void removeOffline(Activity activity) {
        // With a source key of -1 the user must confirm; confirming removes the offline copy and
        // finishes the activity, while cancel only dismisses the dialog.
        if(mSourceKey == -1L){
            CommonUtils.showAlertDialog(activity,
                    citrix.android.app.Activity.getString(activity, R.string.remove_offline_attachment_warning_title),
                    citrix.android.app.Activity.getString(activity, R.string.remove_offline_attachment_warning_message),
                    (dialog, which) -> {
                        mIsOffline = onRemoveOfflineConfirmation(activity);
                        activity.finish();
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                    },
                    null,
                    citrix.android.app.Activity.getString(activity, R.string.remove_offline_confirm_text),
                    citrix.android.app.Activity.getString(activity, android.R.string.cancel));
        } else{
            mIsOffline = onRemoveOfflineConfirmation(activity);
        }
    }

    @VisibleForTesting
    boolean onRemoveOfflineConfirmation(Context context) {
        // Returns the new offline state: false after a removal, and true when the id is -1, so the
        // option keeps showing the remove variant.
        if(mAttachmentId != -1){
            AnalyticsReporter.sendEvent("AttachmentView", AttachmentActions.getViewTag(), "AttachmentRemoveOffline", 1, context);
            AttachmentController.getInstance(context).removeOffline(new long[]{mAttachmentId});
            return false;
        }
        return true;
    }
}
