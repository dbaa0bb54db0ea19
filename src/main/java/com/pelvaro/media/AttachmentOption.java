package com.pelvaro.media;

import com.pelvaro.mail.droid.cigna.R;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvaro.LogHelper;

import java.util.ArrayList;

/**
 * Property holder for an attachment option.
 */
public abstract class AttachmentOption implements Parcelable {

  private static final String TAG = "AttachmentOption";

  public static final String EXTRA_ATTACHMENT_OPTIONS = "com.pelvaro.common.intent.extra.ATTACHMENT_OPTIONS";

  // The ID to be used for the option in a Menu
  private int mOptionId;

  // Resource ID for the icon to be used for the option in a Menu
  private int mIconId;

  // Resource ID for the string that will appear next to the icon in a Menu
  private int mNameString;

  public AttachmentOption(int optionId, int iconId, int nameString) {
    mOptionId = optionId;
    mIconId = iconId;
    mNameString = nameString;
  }

  public int getOptionId() {
    return mOptionId;
  }

  public int getNameString() {
    return mNameString;
  }

  public int getIconId() {
    return mIconId;
  }

  /**
   * Method to be implemented for the action to be taken when the option is
   * clicked.
   * 
   * @param activity
   */
  public abstract void onClick(Activity activity);

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(mOptionId);
    out.writeInt(mIconId);
    out.writeInt(mNameString);
  }

  public AttachmentOption(Parcel in) {
    mOptionId = in.readInt();
    mIconId = in.readInt();
    mNameString = in.readInt();
  }

  /**
   * Gets the attachment ID of an attachment content URI, taken from its
   * second path segment.
   * 
   * @param uri
   *          attachment content URI
   * @return attachment ID (<code>-1</code> if the attachment ID cannot be
   *         parsed from the content URI)
   */
  protected Long getAttachmentIdFromUri(String uri) {
    Long attachmentId = -1L;

    try {
      attachmentId = Long.parseLong(Uri.parse(uri).getPathSegments().get(1));
    } catch (NumberFormatException | IndexOutOfBoundsException | NullPointerException e) {
      LogHelper.info(TAG, "Failed to get attachment ID from content URI");
    }

    return attachmentId;
  }

  /**
   * Populates the Menu with the given attachment options.
   * 
   * @param menu
   *          the Menu where the attachment options will be shown
   * @param supportedOptions
   *          the supported options
   */
  public static void populateAttachmentOptions(Menu menu, ArrayList<AttachmentOption> supportedOptions) {
    // The menu is cleared first, so a null or empty list leaves it with no items.
    menu.clear();
    if (supportedOptions != null) {
      int order = 0;
      boolean isAttachToMailActionButton = false;
      for (AttachmentOption attachmentOption : supportedOptions) {
        int optionId = attachmentOption.getOptionId();
        // Items get ascending order values from 0, so they appear in list order.
        MenuItem menuItem = menu.add(Menu.NONE, optionId, order++, attachmentOption.getNameString());
        menuItem.setIcon(attachmentOption.getIconId());
        if (optionId == R.id.attachToMail) {
          menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
          isAttachToMailActionButton = true;
        } else if (optionId == R.id.openElsewhere && !isAttachToMailActionButton) {
          menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
      }
    }
  }
}
