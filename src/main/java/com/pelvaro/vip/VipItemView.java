/*
 * Builds a vertical tile with a circular image above a one-line label, used for VIP contacts and
 * for the special all and add items. The id from setContactId drives styling: -1 and -2 keep full
 * opacity, while other contacts show at 0.6 until selected. setImage and setText must run before
 * select, deselect, the remove-mode methods or setResouceId, since those use imageView and
 * textView directly. Remove mode swaps the image for a remove icon and hides the label, and
 * restoreImage puts the stored circle bitmap back.
 */
package com.pelvaro.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.contacts.ContactUtils;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.BitmapLoader;
import com.pelvaro.mail.droid.cigna.R;

public class VipItemView extends LinearLayout {
    private TextView textView;
    private ImageView imageView;
    private ImageInfo contactInfo;

    private boolean removeMode = false;
    // -1 is the "all" item, -2 the add button
    private long contactId = -1;
    /**
     * Converts dp sizes to pixels; at density 2.0, for example, the 48 dp image is 96 px.
     */
    private final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    private Bitmap removeBitmap;
    private Bitmap removeFillBitmap;

    public VipItemView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        // Both remove icons are loaded once per tile, at construction.
        removeBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.ico_remove_svg);
        removeFillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_remove_fill_svg);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams vipItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 17 dp right margin spaces tiles placed in a row.
        vipItemParams.setMargins(0, 0, (int) (17 * displayMetrics.density), 0);
        setLayoutParams(vipItemParams);
    }

    public void setImage(int resouceId) {
        ImageInfo info = new ImageInfo();

        info.bitmap = BitmapLoader.loadBitmap(getContext(), resouceId);
        setImage(info);
    }

    /**
     * Each call creates and adds a new ImageView. The passed ImageInfo is kept, and its bitmap is
     * replaced by the circle-cropped version, so the caller's object changes too.
     */
    public void setImage(ImageInfo imageInfo) {
        int dp48 = (int) (48 * displayMetrics.density);

        imageView = new ImageView(getContext());
        contactInfo = imageInfo;
        contactInfo.bitmap = ContactUtils.createCircleBitmap(contactInfo.bitmap);
        imageView.setImageBitmap(contactInfo.bitmap);
        // Reads contactId, so the id must be set before setImage for the dimming to match;
        // VipListBuilder sets it first.
        if (contactId != -2L && contactId != -1L) {
            imageView.setAlpha(0.6f);
        }
        int dp3 = (int) (3 * displayMetrics.density);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp48, dp48);
        imageParams.setMargins(0, dp3, 0, dp3);
        imageView.setLayoutParams(imageParams);
        addView(imageView);
    }

    public void setText(String text) {
        int dp48 = (int) (48 * displayMetrics.density);
        int dp28 = (int) (28 * displayMetrics.density);
        // The first call creates and adds the label; later calls only change its text.
        if (textView == null) {
            textView = citrix.android.widget.TextView.createObject(this.getContext());
            textView.setText(text);
            textView.setTextSize(12.0F);
            textView.setSingleLine();
            textView.setTextColor(citrix.android.content.Context.getResources(Email.getAppContext()).getColor(R.color.vip_gray));
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(dp48, dp28);
            textView.setLayoutParams(textParams);
            addView(textView);
        } else
            textView.setText(text);

    }

    private void setImageSelectedState(boolean selected) {

        // The all item redraws its own initials bitmap instead of using contactInfo.
        if (contactId == -1L) {
            updateAllImage(selected);
            return;
        }

        // Tiles with an icon name get regenerated initials, drawn with white and the theme color
        // when selected; tiles without one keep their bitmap and only change opacity.
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.iconName)) {

            Bitmap tempBitmap = selected ? ContactUtils.createInitialsBitmapWithBorder(getContext(), contactInfo.iconName, Color.WHITE, citrix.android.content.Context.getResources(getContext()).getColor(R.color.app_theme_color), false)
                    : ContactUtils.createInitialsBitmap(getContext(), contactInfo.iconName);

            contactInfo.bitmap = ContactUtils.createCircleBitmap(tempBitmap);
            imageView.setImageBitmap(contactInfo.bitmap);
        }
        imageView.setAlpha((selected ? 1f : 0.6f));
    }

    /**
     * Selected: white fill and theme border, wrapped in a selection boundary at 54 dp with no
     * margin. Unselected: theme fill and white border at 48 dp with 3 dp margins. 48 + 3 + 3 = 54
     * keeps the height the same in both states.
     */
    private void updateAllImage(boolean selected) {
        int backgroundColor = selected ? Color.WHITE : citrix.android.content.Context.getResources(this.getContext()).getColor(R.color.app_theme_color);
        int borderColor = selected ? citrix.android.content.Context.getResources(this.getContext()).getColor(R.color.app_theme_color) : Color.WHITE;
        LinearLayout.LayoutParams imageParams;
        if (selected) {
            Bitmap selectionBitmap = ContactUtils.createSelectedBoundaryBitmap(
                    ContactUtils.createInitialsBitmapWithBorder(getContext(),
                            citrix.android.content.Context.getResources(this.getContext()).getString(R.string.vip_all),
                            backgroundColor, borderColor, !selected), getContext());
            imageView.setImageBitmap(selectionBitmap);

            int dp54 = (int) (54 * displayMetrics.density);

            imageParams = new LinearLayout.LayoutParams(dp54, dp54);
            imageParams.setMargins(0, 0, 0, 0);
        } else {
            imageView.setImageBitmap(ContactUtils.createInitialsBitmapWithBorder(getContext(), citrix.android.content.Context.getResources(this.getContext()).getString(R.string.vip_all),
                    backgroundColor, borderColor, !selected));

            int dp48 = (int) (48 * displayMetrics.density);
            int dp3 = (int) (3 * displayMetrics.density);
            imageParams = new LinearLayout.LayoutParams(dp48, dp48);
            imageParams.setMargins(0, dp3, 0, dp3);
        }
        imageView.setLayoutParams(imageParams);
    }

    public void select() {
        setImageSelectedState(true);
        textView.setTextColor(citrix.android.content.Context.getResources(Email.getAppContext()).getColor(R.color.app_theme_color));
    }

    public void deselect() {
        // The add tile has no selected image, so only its label color resets.
        if (contactId != -2L) {
            setImageSelectedState(false);
        }

        textView.setTextColor(citrix.android.content.Context.getResources(Email.getAppContext()).getColor(R.color.vip_gray));
    }

    public void enterRemoveMode() {
        imageView.setImageBitmap(removeBitmap);
        // Alpha 0 hides the label but keeps its space, so the row does not shift.
        textView.setAlpha(0);
        removeMode = true;
    }

    public void exitRemoveMode() {
        removeMode = false;
    }

    public void resetRemoveIcon() {
        imageView.setImageBitmap(removeFillBitmap);
        // Unlike enterRemoveMode, this fades the label out by animation.
        textView.animate().alpha(0);
        removeMode = false;
    }

    public void restoreImage(boolean selected) {
        // Shows the bitmap last stored by setImage or setImageSelectedState and fades the label
        // back in.
        imageView.setImageBitmap(contactInfo.bitmap);
        imageView.setAlpha(selected ? 1f : 0.6f);
        textView.animate().alpha(1);
    }

    public boolean isRemoveMode() {
        return removeMode;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setResouceId(int id) {
        // Sets the id on the image, not on this layout, so lookups by that id find the ImageView.
        imageView.setId(id);
    }

    /**
     * A non-empty iconName lets the tile redraw initials when selection changes; bitmap is the
     * image currently shown.
     */
    public static class ImageInfo {
        private String iconName;
        private Bitmap bitmap;

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

    }
}
